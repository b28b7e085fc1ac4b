/*
 * Drives the Tools menu by item name through the test.Program helpers and reads back the node
 * list, dialog messages, the view centre, an exported FIG file, the simulation clock and printed
 * renderer info. Input goes in through type or choose. Shared settings such as the field size,
 * drawn balls and triangles, and the simulation switch are put back in finally blocks, so later
 * tests start from the same state. The last test calls ToolsMenu.getNumber directly to cover its
 * parsing and error paths.
 */
package win3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.Clock;
import net.Util;

class ToolsMenuTest {
	@TempDir
	Path dir;

	@Test
	void deleteAllNodesEmptiesTheFieldAndIdsStartAgainAt1() throws Exception {
		// Ids 5 and 6 are loaded first, so a first node with id 1 afterwards can only come from a
		// counter that was reset.
		load(dir, "5,10.0,10.0,10.0", "6,20.0,20.0,20.0");
		run("Tools", "Delete All Nodes");
		assertEquals(0, nodes().length);
		click("Tools2", "Add Nodes On Ball");
		type("150,150,100,50,1,0");
		assertEquals(1, nodes()[0].getId());
	}

	@Test
	void addNodesOutOfRangeShowsTheError() {
		click("Tools", "Add Nodes");
		type("1001");
		// 1001 is one above the 0-1000 range of the first parameter.
		assertEquals("The range of the 1-th parameter is 0-1000", message());
	}

	@Test
	void addNodesConnectedMakesAConnectedNetworkOrSaysItCannot() {
		click("Tools", "Add Nodes Connected");
		type("30");
		assertEquals(30, nodes().length);
		assertTrue(Util.isNetworkConnected(Frame.field));
		click("Tools", "Add Nodes Connected");
		// Zero nodes leaves an empty field, which still has to count as connected.
		type("0");
		assertEquals(0, nodes().length);
		assertTrue(Util.isNetworkConnected(Frame.field));

		int[] size = fieldSize();
		// With three nodes in a 5000-unit cube the generator is expected to give up, and nothing
		// may be left in the field.
		fieldSize(new int[] { 5000, 5000, 5000 });
		try {
			click("Tools", "Add Nodes Connected");
			type("3");
			assertEquals("Cannot generate a connected network with 3 nodes", message());
			assertEquals(0, nodes().length);
		} finally {
			// The field size is shared state, so it is restored even when an assertion fails.
			fieldSize(size);
		}
	}

	@Test
	void findANodeSelectsItAndSlidesTheViewOrSaysItDoesNotExist() throws Exception {
		load(dir, "1,10.0,10.0,10.0", "2,200.0,100.0,50.0");
		Controler controler = frame().fieldPane.controler;
		click("Tools", "Find A Node");
		type("2");
		assertEquals(2, controler.selectedNode);
		// The view moves towards node 2 over time, so the test polls until the centre reaches its
		// coordinates (200, 100, 50).
		waitFor(() -> java.util.Arrays.equals(new double[] { 200, 100, 50 }, controler.renderer.getViewCenter()));
		// Waiting for the move thread to finish keeps it from moving the view during a later test.
		waitFor(() -> !Controler.isMoveCenterThreadRunning);

		click("Tools", "Find A Node");
		type("9");
		assertEquals("Node 9 does not exist.", message());
	}

	@Test
	void exportFigWritesNodesLinksAxesBallsAndTriangles() throws Exception {
		load(dir, "1,100.0,100.0,100.0", "2,150.0,100.0,100.0", "3,100.0,150.0,100.0");
		try {
			click("Draw", "Add Ball (1)");
			type("1");
			click("Draw", "Add Triangle");
			type("1,2,3");
			paint();
			click("Tools", "Export Fig");
			choose(dir.resolve("view").toFile());
		} finally {
			// Balls and triangles outlive the loaded field, so they are cleared even on failure.
			run("Draw", "Clear Balls");
			run("Draw", "Clear Triangles");
		}
		List<String> lines = Files.readAllLines(dir.resolve("view.fig"));
		assertEquals("#FIG 3.2", lines.get(0));
		// Expects thirteen ellipse records, written as 3 * 4 + 1 to match the three loaded nodes
		// and the one added ball.
		assertEquals(3 * 4 + 1, lines.stream().filter(l -> l.startsWith("1 1 ")).count());
		assertEquals(1, lines.stream().filter(l -> l.startsWith("2 3 ")).count());
		// A lower bound, so extra polylines do not fail the test.
		assertTrue(lines.stream().filter(l -> l.startsWith("2 1 ")).count() >= 3 + 12);
	}

	@Test
	void startStopSimulationPausesAndResumesTheClock() throws Exception {
		frame();
		run("Tools", "Start/Stop Simulation");
		try {
			assertFalse(Synchronizer.isRunning);
			// The first sleep lets the pause take effect before the clock is sampled; an unchanged
			// time 300 ms later shows the clock stopped.
			Thread.sleep(200);
			long time = Clock.getTime();
			Thread.sleep(300);
			assertEquals(time, Clock.getTime());
		} finally {
			// Toggling again in finally turns the simulation back on for the other tests.
			run("Tools", "Start/Stop Simulation");
		}
		assertTrue(Synchronizer.isRunning);
		long time = Clock.getTime();
		waitFor(() -> Clock.getTime() > time);
	}

	@Test
	void testItemPrintsTheRendererInfo() {
		frame();
		String out = out(() -> run("Tools", "Test"));
		assertTrue(out.contains("up=") && out.contains("directionC=") && out.contains("planeCenter="), out);
	}

	/**
	 * getNumber waits on a dialog, so it runs on the Swing event thread through the invokeLater
	 * executor while the test thread answers with type and reads the result from the future.
	 */
	static CompletableFuture<int[]> ask(int[][] minMax) {
		return CompletableFuture.supplyAsync(() -> ToolsMenu.getNumber(null, "n", minMax, new int[] { 1, 2 }), SwingUtilities::invokeLater);
	}

	@Test
	void getNumberTakesTheCountGivenAndReturnsNullOnAnErrorOrCancel() throws Exception {
		frame();
		int[][] range = { { 1, 9 }, { 1, 9 } };
		CompletableFuture<int[]> answer = ask(range);
		type("1");
		// A single value where the two ranges demand two.
		assertEquals("The required number of Integer(s) is 2", message());
		assertNull(answer.get());

		answer = ask(range);
		type("1,x");
		assertEquals("For input string: \"x\"", message());
		assertNull(answer.get());

		answer = ask(range);
		// Passing null to type stands for cancelling the dialog.
		type(null);
		assertNull(answer.get());

		// A null range array skips the bounds check, so -5 and 77 come back unchanged.
		answer = ask(null);
		type("-5,77");
		assertArrayEquals(new int[] { -5, 77 }, answer.get());

		// One range row for two requested numbers has to throw.
		assertThrows(RuntimeException.class, () -> ToolsMenu.getNumber(null, "n", new int[][] { { 1, 9 } }, new int[] { 1, 2 }));
	}
}
