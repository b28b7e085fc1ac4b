/*
 * Sends mouse, wheel and key events to the shared program's field pane and checks the camera and
 * the nodes through Controler. The events go through Program on the event thread, so each check
 * sees their full effect.
 */
package win3;

import static java.awt.event.KeyEvent.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static test.Program.*;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draw3.Math3;
import draw3.Renderer;

class ControlerTest {
	@TempDir
	Path dir;

	@Test
	void mouseAndKeysLookAround() throws Exception {
		load(dir, "1,150.0,150.0,100.0", "2,50.0,50.0,50.0");
		Controler controler = frame().fieldPane.controler;
		int[] p = at(2);
		mouse(MOUSE_MOVED, p[0], p[1], NOBUTTON);
		// Moving over a node sets mouseOverNode; a left press then selects it.
		assertEquals(2, controler.mouseOverNode);
		mouse(MOUSE_PRESSED, p[0], p[1], BUTTON1);
		assertEquals(2, controler.selectedNode);

		String view = controler.renderer.toString();
		mouse(MOUSE_DRAGGED, p[0] + 100, p[1], NOBUTTON);
		assertNotEquals(view, controler.renderer.toString());

		double distance = controler.renderer.getViewDistance();
		wheel(1);
		// One wheel step divides the view distance by 1.05, and the minus key undoes it.
		assertEquals(distance / 1.05f, controler.renderer.getViewDistance(), 1e-6);
		key(VK_MINUS);
		assertEquals(distance, controler.renderer.getViewDistance(), 1e-6);

		double[] center = controler.renderer.getViewCenter().clone();
		key(VK_ALT, true);
		wheel(1);
		key(VK_UP);
		key(VK_ALT, false);
		// While Alt is held, the wheel and the up key move the center instead, together by 30, and
		// leave the distance alone.
		assertEquals(30, Math3.distance(center, controler.renderer.getViewCenter()), 1e-6);
		assertEquals(distance, controler.renderer.getViewDistance(), 1e-6);

		// Each of these keys must change the camera text.
		for (int code : new int[] { VK_UP, VK_DOWN, VK_LEFT, VK_RIGHT, VK_COMMA, VK_PERIOD, VK_EQUALS }) {
			view = controler.renderer.toString();
			key(code);
			assertNotEquals(view, controler.renderer.toString(), getKeyText(code));
		}

		key(VK_SPACE);
		// Space moves the center to the selected node 2 on a separate thread; the test waits for
		// that thread to end so it cannot overwrite the reset that follows.
		waitFor(() -> Arrays.equals(new double[] { 50, 50, 50 }, controler.renderer.getViewCenter()));
		waitFor(() -> !Controler.isMoveCenterThreadRunning);
		key(VK_BACK_SLASH);
		// The backslash key puts the center back at (150,150,100).
		assertArrayEquals(new double[] { 150, 150, 100 }, controler.renderer.getViewCenter());
	}

	@Test
	void ctrlAddsDeletesAndMovesNodes() throws Exception {
		load(dir, "1,150.0,150.0,100.0");
		Controler controler = frame().fieldPane.controler;
		key(VK_CONTROL, true);
		try {
			key(VK_ALT, true);
			// Ctrl+Alt click on an empty spot adds node 2 there and selects it; a Ctrl+Alt click
			// on it deletes it again.
			mouse(MOUSE_PRESSED, 40, 40, BUTTON1);
			assertEquals(2, nodes().length);
			assertEquals(2, controler.selectedNode);
			paint();
			int[] p = at(2);
			assertEquals(40, p[0], 1);
			assertEquals(40, p[1], 1);
			mouse(MOUSE_PRESSED, p[0], p[1], BUTTON1);
			assertEquals(1, nodes().length);
			key(VK_ALT, false);

			paint();
			p = at(1);
			mouse(MOUSE_MOVED, p[0], p[1], NOBUTTON);
			mouse(MOUSE_PRESSED, p[0], p[1], BUTTON1);
			// A Ctrl drag moves node 1 on screen by the same offset as the mouse.
			mouse(MOUSE_DRAGGED, p[0] + 60, p[1] - 30, NOBUTTON);
			paint();
			assertArrayEquals(new int[] { p[0] + 60, p[1] - 30 }, at(1));

			Renderer renderer = controler.renderer;
			double depth = renderer.getDepth(drawn(1).point0);
			wheel(1);
			paint();
			// A Ctrl wheel step moves the node's depth by 1/1.05, and the opposite step brings it
			// back.
			assertEquals(depth / 1.05f, renderer.getDepth(drawn(1).point0), 1e-3);
			wheel(-1);
			paint();
			assertEquals(depth, renderer.getDepth(drawn(1).point0), 1e-3);
		} finally {
			key(VK_ALT, false);
			key(VK_CONTROL, false);
		}
	}
}
