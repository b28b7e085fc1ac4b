/*
 * Starts the program as a user would and checks its menus, that its clock runs by itself, and that
 * Tools > Add Nodes makes numbered nodes.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static test.Program.*;

import java.util.Arrays;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import net.Clock;
import win3.Frame;

class MainTest {

	@Test
	void startShowsTheMenusRunsTheClockAndAddsNodes() {
		Frame frame = frame();
		String[] menus = Arrays.stream(frame.menuBar.getComponents()).map(c -> ((JMenu) c).getText()).toArray(String[]::new);
		assertArrayEquals(new String[] { "File", "Tools", "View", "Setting", "Draw", "Tools2" }, menus);
		long time = Clock.getTime();
		// The clock moving on shows the program advances it without the test calling run.
		waitFor(() -> Clock.getTime() > time);

		click("Tools", "Add Nodes");
		type("12");
		net.Node[] nodes = nodes();
		assertEquals(12, nodes.length);
		for (int i = 0; i < nodes.length; i++) {
			assertEquals(i + 1, nodes[i].getId());
			// Nodes added from the menu are test.Node, with ids 1 to 12 in order.
			assertEquals(Node.class, nodes[i].getClass());
		}
	}
}
