/*
 * Tests TimeHeap, which hands out an item only once the heap's time has reached it, and the plain
 * Heap, which removes items in value order.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

class HeapTest {

	@Test
	void timeHeapGivesDueItemsInTimeOrder() {
		TimeHeap<String> heap = new TimeHeap<String>(1, 10);
		heap.add(30, "c");
		heap.add(15, "a");
		heap.add(20, "b");
		assertNull(heap.peek());
		assertNull(heap.remove());
		// From the starting time 10, moveTime(100) advances only to the next item's time, 15, and
		// returns the step, 5; the next call goes from 15 to 20.
		assertEquals(5, heap.moveTime(100));
		assertEquals("a", heap.peek());
		assertEquals("a", heap.remove());
		assertEquals(5, heap.moveTime(100));
		assertEquals("b", heap.remove());
		assertEquals(0, heap.moveTime(20));
		// At time 20, an item at 19 is in the past and is refused; only c remains.
		assertThrows(IllegalArgumentException.class, () -> heap.add(19, "late"));
		assertEquals(1, heap.size());
	}

	@Test
	void heapRemovesInValueOrderWhileItGrowsAndShrinks() {
		Heap heap = new Heap(0);
		// Seeded values in 0..49 repeat, so duplicates are covered, and 300 adds to a heap created
		// with 0 make it grow.
		long[] values = new Random(1).longs(300, 0, 50).toArray();
		for (long v : values) heap.add(v, v);
		Arrays.sort(values);
		for (long v : values) {
			assertEquals(v, heap.peekValue());
			assertEquals(v, heap.remove());
		}
		assertEquals(0, heap.size());
	}
}
