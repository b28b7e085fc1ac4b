/*
 * Drives the Draw and Tools2 menus of the shared running program and checks the shapes DrawMenu
 * keeps and those draw3 paints. Each test first loads or deletes nodes, because the program and
 * its static state outlive a single test.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.Constants;

class DrawMenuTest {
	@TempDir
	Path dir;

	static final String[] FOUR = { "1,100.0,100.0,100.0", "2,150.0,100.0,100.0", "3,100.0,150.0,100.0", "4,100.0,100.0,150.0" };

	static DrawMenu draw() {
		// Index 4 is the fifth menu, Draw, in the order MainTest asserts.
		return (DrawMenu) frame().menuBar.getMenu(4);
	}

	@Test
	void ballsOfOneToFourNodesAndAMissingId() throws Exception {
		load(dir, FOUR);
		run("Draw", "Clear Balls");
		click("Draw", "Add Ball (1)");
		type("1");
		click("Draw", "Add Ball (2)");
		type("1,2");
		click("Draw", "Add Ball (3)");
		type("1,2,3");
		click("Draw", "Add Ball (4)");
		type("1,2,3,4");
		// A ball is {x, y, z, radius} through its nodes: one node gives radius 0, nodes 1 and 2
		// give center (125,100,100) and radius 25, three give (125,125,100) and 25√2, four give
		// (125,125,125) and 25√3.
		assertArrayEquals(new double[] { 100, 100, 100, 100 }, draw().balls.get(0), 1e-9);
		assertArrayEquals(new double[] { 125, 100, 100, 25 }, draw().balls.get(1), 1e-9);
		assertArrayEquals(new double[] { 125, 125, 100, 25 * Math.sqrt(2) }, draw().balls.get(2), 1e-9);
		assertArrayEquals(new double[] { 125, 125, 125, 25 * Math.sqrt(3) }, draw().balls.get(3), 1e-9);
		paint();
		assertEquals(4, frame().fieldPane.controler.field3.balls.length);
		key(KeyEvent.VK_ALT, true);
		// Alt with the wheel moves the view until ball 0 gets no drawn center; the export must
		// still write its file.
		wheel(70);
		key(KeyEvent.VK_ALT, false);
		paint();
		assertNull(frame().fieldPane.controler.field3.balls[0].center);
		click("Tools", "Export Fig");
		choose(dir.resolve("behind").toFile());
		assertTrue(Files.exists(dir.resolve("behind.fig")));

		click("Draw", "Add Ball (2)");
		type("1,9");
		// An unknown id is reported by name in a message dialog.
		assertEquals("Node 9 does not exist.", message());
		run("Draw", "Clear Balls");
		assertTrue(draw().balls.isEmpty());
	}

	@Test
	void trianglesOfThreeNodesAndOfAllTriplesInRange() throws Exception {
		// Node 5 is far from the rest, so Add All Triangles yields only the four triples of nodes
		// 1 to 4.
		load(dir, FOUR[0], FOUR[1], FOUR[2], FOUR[3], "5,290.0,290.0,190.0");
		run("Draw", "Clear Triangles");
		click("Draw", "Add Triangle");
		type("1,2,4");
		assertEquals(1, draw().triangles.size());
		assertArrayEquals(new double[] { 100, 100, 150 }, draw().triangles.get(0)[2]);
		paint();
		assertEquals(1, frame().fieldPane.controler.field3.triangles.length);

		run("Draw", "Add All Triangles");
		assertEquals(4, draw().triangles.size());
		run("Draw", "Clear Triangles");
		assertTrue(draw().triangles.isEmpty());
	}

	@Test
	void nodesOnABallKeepApartOrSayThereIsNoRoom() {
		run("Tools", "Delete All Nodes");
		click("Tools2", "Add Nodes On Ball");
		// Center 150,150,100, radius 50, five nodes more than 10 apart; each placed node is
		// checked to lie within 2 of the radius.
		type("150,150,100,50,5,10");
		net.Node[] nodes = nodes();
		assertEquals(5, nodes.length);
		for (net.Node a : nodes) {
			double[] p = { a.getX(), a.getY(), a.getZ() };
			assertEquals(50, Math2.distance(p, new double[] { 150, 150, 100 }), 2);
			for (net.Node b : nodes) {
				assertTrue(a == b || Greedy.distance(a, b) > 10);
			}
		}

		click("Tools2", "Add Nodes On Ball");
		// Radius 0 leaves no room for two nodes 100 apart, so a message names node#1 and the five
		// earlier nodes remain.
		type("150,150,100,0,2,100");
		assertEquals("Cannot add node#1.", message());
		assertEquals(5, nodes().length);
	}
}
