/*
 * Tests Greedy's choice of the next hop and the no-window delivery path that records hops into
 * Record, writes them and parses them back. line places nodes 1, 2, ... on the x axis and is
 * shared by other tests.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.Field;
import test.util.Record;
import win3.Frame;
import win3.Synchronizer;

class GreedyTest {

	/** Nodes 1, 2, ... placed on the field along the x axis. */
	static Node[] line(Field field, float... xs) {
		Node[] nodes = new Node[xs.length];
		for (int i = 0; i < xs.length; i++) {
			nodes[i] = new Node(i + 1);
			field.add(nodes[i], xs[i], 0, 0);
		}
		return nodes;
	}

	@Test
	void nextIsTheNodeNearestTheDestIfNearerThanTheNodeItself() {
		Node[] n = line(new Field(), 0, 60, 90, 300, 200);
		// Going from x 0 toward the dest at 300, n[2] at 90 (210 away) is the nearest listed node.
		assertSame(n[2], Greedy.next(n[0], n[3], new net.Node[] { n[0], n[1], n[2] }));
		// n[4] at 200 is 100 from the dest, nearer than n[1] (240) or n[2] (210), so there is no
		// next hop.
		assertNull(Greedy.next(n[4], n[3], new net.Node[] { n[4], n[1], n[2] }));
	}

	@Test
	void withoutAWindowDeliveriesAreRecordedWrittenAndReadBack(@TempDir Path dir) throws Exception {
		Record.reset();
		Record.comment.add("# hops");
		Message.Common common = new Message.Common();
		LinkedList<Node> path = new LinkedList<Node>(List.of(line(new Field(), 0, 50, 100, 150)));
		synchronized (Synchronizer.entity) {
			Field field = Frame.field;
			// With Frame.field null, onDelivered takes the no-window path; the lock keeps other
			// threads from seeing null, and finally gives the running program its field back even
			// if the call throws.
			Frame.field = null;
			try {
				Greedy.onDelivered(common, 1, path);
			} finally {
				Frame.field = field;
			}
		}
		Path file = dir.resolve("record.txt");
		Record.write(file.toString());
		List<String> lines = Files.readAllLines(file);
		// A four-node path is 3 hops, stored in slot 1 as passed to onDelivered, with -1 in every
		// other slot.
		assertEquals(List.of("# hops", "-1 3 -1 -1"), lines);
		Record back = new Record();
		back.fromString(lines.get(1));
		assertArrayEquals(new int[] { -1, 3, -1, -1 }, back.hop);
	}
}
