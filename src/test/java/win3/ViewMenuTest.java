/*
 * Checks the View menu's save, load and preset items against the frame's Controler renderer and
 * the field size. Saving writes two lines: the field size, then the renderer's toString. Loading
 * reads the same format back, and a file missing the camera line must report the exception and
 * leave the earlier size in place. Tests that change the field size restore it in finally.
 */
package win3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.Field;

class ViewMenuTest {
	@TempDir
	Path dir;

	@Test
	void saveViewWritesTheFieldSizeAndTheCamera() throws Exception {
		Controler controler = frame().fieldPane.controler;
		click("View", "Save View");
		choose(dir.resolve("view").toFile());
		assertEquals(List.of(Field.FIELD_SIZE_X + " " + Field.FIELD_SIZE_Y + " " + Field.FIELD_SIZE_Z, controler.renderer.toString()),
				Files.readAllLines(dir.resolve("view.txt")));
	}

	@Test
	void loadViewRestoresFieldSizeAndCameraAndAShortFileShowsTheException() throws Exception {
		Controler controler = frame().fieldPane.controler;
		int[] size = fieldSize();
		// The second line's fourth to sixth values (50, 100, 25) become the view centre; the
		// distance from the first three, (50, 100, 500), is 500 - 25 = 475.
		Path file = Files.write(dir.resolve("v.txt"), List.of("100 200 50", "50.0 100.0 500.0 50.0 100.0 25.0 0.0 1.0 0.0"));
		Path shortFile = Files.write(dir.resolve("short.txt"), List.of("400 400 100"));
		try {
			click("View", "Load View");
			choose(file.toFile());
			assertArrayEquals(new int[] { 100, 200, 50 }, fieldSize());
			assertArrayEquals(new double[] { 50, 100, 25 }, controler.renderer.getViewCenter(), 1e-9);
			assertEquals(475, controler.renderer.getViewDistance(), 1e-9);

			click("View", "Load View");
			choose(shortFile.toFile());
			// The short file has no camera line, so loading fails with a NullPointerException in
			// the message and its 400 400 100 size is not applied.
			assertTrue(message().contains("NullPointerException"));
			assertArrayEquals(new int[] { 100, 200, 50 }, fieldSize());
		} finally {
			fieldSize(size);
		}
	}

	@Test
	void viewPresetsAimTheCameraAndKeepTheZoom() {
		Controler controler = frame().fieldPane.controler;
		// Integer halves of the field size, matching the centres the presets are expected to
		// produce.
		int x = Field.FIELD_SIZE_X / 2, y = Field.FIELD_SIZE_Y / 2, z = Field.FIELD_SIZE_Z / 2;
		String[] presets = { "Set View Center", "Set View O", "Set View XY", "Set View XZ", "Set View YZ" };
		// Each row is the expected centre of the preset at the same index.
		double[][] centers = { { x, y, z }, { 0, 0, 0 }, { x, y, 0 }, { x, 0, z }, { 0, y, z } };
		double distance = controler.renderer.getViewDistance();
		for (int i = 0; i < presets.length; i++) {
			run("View", presets[i]);
			assertArrayEquals(centers[i], controler.renderer.getViewCenter(), 1e-9, presets[i]);
			// Each preset moves only the centre; the zoom distance must stay as it was.
			assertEquals(distance, controler.renderer.getViewDistance(), 1e-6, presets[i]);
		}
	}
}
