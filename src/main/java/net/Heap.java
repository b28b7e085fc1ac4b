/*
 * Array-backed binary min-heap of (long value, object) pairs: add sifts a new entry up, remove
 * moves the last entry to the root and sifts it down. The array grows to 2*size+1 when full and
 * shrinks the same way when under a quarter used; peek, peekValue and remove need size() > 0,
 * which Clock and TimeHeap check first.
 */
package net;

import java.util.Arrays;

/*
 * Heap
 * The element with smallest value will be put at top.
 */
public final class Heap {
	// Inner class
	static final class Elem {
		long value;
		Object elem;
	}
	
	/*
	 * Data Format:
	 *   0=..=size-1: HeapEntries
	 */
	private int size = 0;
	private Elem[] data;
	public Heap(int initialcapacity) {
		data = new Elem[initialcapacity];
	}
	public int size() {
		return size;
	}
	public void add(long value,Object elem) {
		Elem newelem = new Elem();
		newelem.value = value;
		newelem.elem = elem;
		if (size == data.length) {
			data = Arrays.copyOf(data,2 * size + 1);
		}
		data[size] = newelem;
		reheapUp(size);
		size++;
	}
	public long peekValue() {
		return data[0].value;
	}
	public Object peek() {
		return data[0].elem;
	}
	public Object remove() {
		Elem obj = data[0];
		data[0] = null;
		size--;
		if (size == 0) {
			return obj.elem;
		}
		else {
			data[0] = data[size];
			data[size] = null;
		}
		// E.g. capacity 128 with size falling to 31 gives 31 < 32, so the array is cut to 63
		// slots.
		if (size < data.length / 4) {
			data = Arrays.copyOf(data,2 * size + 1);
		}
		reheapDown(0);
		return obj.elem;
	}
	private void reheapDown(int index) {
		while (index * 2 + 1 < size) {
			int lchild = index * 2 + 1;
			int rchild = index * 2 + 2;
			int smaller = lchild;
			if ((rchild < size) && (data[lchild].value > data[rchild].value)) {
				smaller = rchild;
			}
			if (data[smaller].value > data[index].value) {
				break;
			}
			Elem temp = data[index];
			data[index] = data[smaller];
			data[smaller] = temp;
			index = smaller;
		}
	}
	private void reheapUp(int index) {
		while (index > 0) {
			int parent = (index - 1) / 2;
			// Equal values keep moving up, so entries with the same value come out in no
			// guaranteed order.
			if (data[parent].value < data[index].value)
				break;
			Elem temp = data[index];
			data[index] = data[parent];
			data[parent] = temp;
			index = parent;
		}
	}
}
