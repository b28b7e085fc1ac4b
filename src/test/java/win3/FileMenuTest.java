/*
 * Checks File > Save Nodes and Load Nodes on the shared program, answering the file chooser and
 * message dialogs through Program.
 */
package win3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMenuTest {
	@TempDir
	Path dir;

	@Test
	void saveNodesWritesSortedLinesAndNothingForAnEmptyField() throws Exception {
		load(dir, "3,30.0,3.0,3.0", "1,10.0,1.0,1.0", "2,20.0,2.0,2.0");
		click("File", "Save Nodes");
		choose(dir.resolve("saved").toFile());
		// The chosen name gets .txt appended, and lines come out sorted by id whatever order they
		// were loaded in.
		assertEquals(List.of("1,10.0,1.0,1.0", "2,20.0,2.0,2.0", "3,30.0,3.0,3.0"), Files.readAllLines(dir.resolve("saved.txt")));

		run("Tools", "Delete All Nodes");
		click("File", "Save Nodes");
		choose(dir.resolve("empty").toFile());
		// With no nodes, no file is written.
		assertFalse(Files.exists(dir.resolve("empty.txt")));
	}

	@Test
	void loadNodesReplacesTheNodesAndABadFileShowsTheException() throws Exception {
		click("Tools", "Add Nodes");
		type("5");
		// The load replaces the five added nodes rather than adding to them.
		load(dir, "4,10.0,20.0,30.0", "7,40.0,50.0,60.0");
		net.Node[] nodes = nodes();
		assertEquals(2, nodes.length);
		assertEquals(4, nodes[0].getId());
		assertEquals(7, nodes[1].getId());
		assertEquals(40f, nodes[1].getX());
		assertEquals(50f, nodes[1].getY());
		assertEquals(60f, nodes[1].getZ());
		assertEquals(test.Node.class, nodes[1].getClass());

		Path bad = Files.write(dir.resolve("bad.txt"), List.of("1,x,2,3"));
		click("File", "Load Nodes");
		choose(bad.toFile());
		// An unparsable number shows a message naming NumberFormatException, and the two nodes
		// from before stay.
		assertTrue(message().contains("NumberFormatException"));
		assertEquals(2, nodes().length);
	}
}
