/*
 * Checks the Setting menu on the shared program. Field size and node radius are static, so each
 * test saves them and restores them in finally, keeping later tests on the usual sizes.
 */
package win3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


class SettingMenuTest {
	@TempDir
	Path dir;

	/**
	 * Paints first so the count reflects the current settings.
	 */
	static int lines() {
		paint();
		return frame().fieldPane.controler.field3.lines.length;
	}

	@Test
	void setFieldLengthChangesTheBoxOrShowsTheError() {
		int[] size = fieldSize();
		run("Tools", "Delete All Nodes");
		try {
			click("Setting", "Set Field Length");
			type("400,300,250");
			assertArrayEquals(new int[] { 400, 300, 250 }, fieldSize());
			key(KeyEvent.VK_BACK_SLASH);
			lines();
			// One drawn line must end at the new far corner (400,300,250).
			assertTrue(Arrays.stream(frame().fieldPane.controler.field3.lines)
					.anyMatch(l -> Arrays.equals(new double[] { 400, 300, 250 }, l.point02)));

			click("Setting", "Set Field Length");
			type("0,1,1");
			// 0 is outside 1-5000 for the first parameter, so a message shows and the size stays
			// at 400.
			assertEquals("The range of the 1-th parameter is 1-5000", message());
			assertEquals(400, fieldSize()[0]);
		} finally {
			fieldSize(size);
		}
	}

	@Test
	void setNodeSizeChangesTheDrawnRadius() throws Exception {
		load(dir, "1,150.0,150.0,100.0");
		double radius = drawn(1).radius;
		try {
			click("Setting", "Set Node Size");
			type("18");
			assertEquals(18, draw3.Field.NODE_RADIUS);
			paint();
			// Size 18 doubles the drawn radius; finally sets NODE_RADIUS back to 9.
			assertEquals(2 * radius, drawn(1).radius, 1e-6);
		} finally {
			draw3.Field.NODE_RADIUS = 9;
		}
	}

	@Test
	void showHideTogglesAxisBoxAndLabels() {
		run("Tools", "Delete All Nodes");
		key(KeyEvent.VK_BACK_SLASH);
		// Box and axes together draw 12 lines, the axes alone 3, and none with both hidden.
		assertEquals(12, lines());
		run("Setting", "Show/Hide Box");
		assertEquals(3, lines());
		run("Setting", "Show/Hide Axis");
		assertEquals(0, lines());
		run("Setting", "Show/Hide Box");
		run("Setting", "Show/Hide Axis");
		assertEquals(12, lines());

		boolean labels = Controler.SHOW_ALL_LABELS;
		run("Setting", "Show/Hide All Labels");
		assertNotEquals(labels, Controler.SHOW_ALL_LABELS);
		run("Setting", "Show/Hide All Labels");
		assertEquals(labels, Controler.SHOW_ALL_LABELS);
	}
}
