/*
 * Tests net.Field's range lookup and move, and the Util helpers for connectivity and for loading
 * places from text. ids sorts the ids so that results compare independently of the order
 * getInRange returns them.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FieldTest {

	static int[] ids(Node[] nodes) {
		return Arrays.stream(nodes).mapToInt(Node::getId).sorted().toArray();
	}

	@Test
	void getInRangeLooksAcrossGridCellsAndAtNegativePlaces() {
		Field field = new Field(10);
		field.add(new Node(1), 0, 0, 0);
		field.add(new Node(2), -25, 0, 0);
		field.add(new Node(3), -17, -17, -3);
		field.add(new Node(4), 20, 20, 0);
		field.add(new Node(5), 0, 0, 25.5f);
		// From the origin: node 2 at 25 lies exactly on the radius and is included; node 3 is at
		// about 24.2 (sqrt(289+289+9)); node 4 (about 28.3) and node 5 (25.5) are out.
		assertArrayEquals(new int[] { 1, 2, 3 }, ids(field.getInRange(0, 0, 0, 25)));
		// From (-21,-9,-1) with radius 12: node 2 is at about 9.9 (sqrt(16+81+1)), node 3 at about
		// 9.2 (sqrt(16+64+4)), node 1 at about 22.9.
		assertArrayEquals(new int[] { 2, 3 }, ids(field.getInRange(-21, -9, -1, 12)));

		// Radius 0 finds only a node exactly at the point, here node 4.
		Node moved = field.getInRange(20, 20, 0, 0)[0];
		field.move(moved, -30, -30, -30);
		assertArrayEquals(new int[] { 4 }, ids(field.getInRange(-30, -30, -30, 0)));
		// The old place must now be empty, so move also drops the node from its old lookup, while
		// getAll still holds all five.
		assertEquals(0, field.getInRange(20, 20, 0, 1).length);
		assertEquals(5, field.getAll().length);
	}

	@Test
	void networkIsConnectedOnlyWhenEveryNodeIsWithinReach() {
		Field field = new Field();
		Node far = new Node(3);
		field.add(new Node(1), 0, 0, 0);
		// Neighbours exactly TRANS_RANGE apart count as linked; one unit more breaks the chain
		// between nodes 2 and 3.
		field.add(new Node(2), Field.TRANS_RANGE, 0, 0);
		field.add(far, 2 * Field.TRANS_RANGE, 0, 0);
		assertTrue(Util.isNetworkConnected(field));
		field.move(far, 2 * Field.TRANS_RANGE + 1, 0, 0);
		assertFalse(Util.isNetworkConnected(field));
	}

	@Test
	void loadNodesPlacesTheGivenNodesById(@TempDir Path dir) throws Exception {
		// Lines are id,x,y,z; the empty line is skipped, and the id, not the file order, picks the
		// node a line sets.
		Path file = Files.write(dir.resolve("nodes.txt"), List.of("2,1.5,2.5,3.5", "", "1,4.0,5.0,6.0"));
		Node[] nodes = { new Node(1), new Node(2) };
		Util.loadNodes(file.toString(), nodes);
		assertArrayEquals(new float[] { 4, 5, 6 }, new float[] { nodes[0].getX(), nodes[0].getY(), nodes[0].getZ() });
		assertArrayEquals(new float[] { 1.5f, 2.5f, 3.5f }, new float[] { nodes[1].getX(), nodes[1].getY(), nodes[1].getZ() });
	}
}
