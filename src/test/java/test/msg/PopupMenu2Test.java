/*
 * Right-clicks nodes of a four-node chain and picks items from their popup, checking printed
 * output and highlights. The chain is reloaded before each test, so every test starts from the
 * same nodes.
 */
package test.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draw3.Field;
import win3.Synchronizer;

class PopupMenu2Test {
	@TempDir
	Path dir;

	@BeforeEach
	void chain() throws Exception {
		// Four nodes 70 apart on a line at y 150, z 100.
		load(dir, "1,50.0,150.0,100.0", "2,120.0,150.0,100.0", "3,190.0,150.0,100.0", "4,260.0,150.0,100.0");
	}

	/** Right-clicks the node and picks the item of its popup. */
	static void popup(int id, String name) {
		int[] p = at(id);
		// The move first marks the node under the mouse, so the right press opens that node's
		// popup.
		mouse(MouseEvent.MOUSE_MOVED, p[0], p[1], MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1], MouseEvent.BUTTON3);
		JPopupMenu menu = frame().fieldPane.controler.popupMenu2;
		onEdt(() -> {
			for (Component c : menu.getComponents()) {
				if (((JMenuItem) c).getText().equals(name)) ((JMenuItem) c).doClick();
			}
			// The popup is hidden on the event thread so the next popup call starts from a closed
			// menu.
			menu.setVisible(false);
		});
	}

	@Test
	void floodMessageReachesTheDestAndPaintsItsPathRed() {
		String out = out(() -> {
			popup(4, "Set Dest");
			popup(1, "Send FloodMsg");
			// Once the last link is red, taking and releasing the lock waits for the handler
			// holding it, so all its output is captured.
			waitFor(() -> Color.RED.equals(Field.color.get("3-4")));
			synchronized (Synchronizer.entity) {
			}
		});
		assertTrue(out.contains(" > 1 > 2 > 3 > 4"), out);
		assertEquals(Color.RED, Field.color.get("1-2"));
		assertEquals(Color.RED, Field.color.get("2-3"));
	}

	@Test
	void showInfoPrintsTheNode() {
		assertTrue(out(() -> popup(2, "Show Info")).contains("2(120.0,150.0,100.0)"));
	}

	@Test
	void updateCdsThickensGatewaysAndTheLinksBetweenThem() {
		popup(1, "Update CDS");
		paint();
		// Update CDS from node 1 makes nodes 2 and 3 gateways, drawn at thickness 2; end nodes 1
		// and 4 stay at 1.
		assertEquals(1, drawn(4).thickness);
		assertEquals(2, drawn(2).thickness);
		assertEquals(2, drawn(3).thickness);
		assertEquals(2, Field.thickness.get("2-3"));
		assertEquals(1, Field.thickness.get("1-2"));
		assertTrue(Arrays.stream(frame().fieldPane.controler.field3.lines).anyMatch(l -> l.thickness == 2));
	}
}
