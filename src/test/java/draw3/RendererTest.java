/*
 * Checks the draw3.Renderer camera only through its public calls: a text round trip, the bounds of
 * setViewDistance, and that turns keep a distance below those bounds. Each test builds a fresh
 * camera from renderer(), so the tests share no state.
 */
package draw3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RendererTest {

	static Renderer renderer() {
		// The second array is the view center, as the bounds test reads it back unchanged from
		// getViewCenter.
		return new Renderer(new double[] { 300, 300, 100 }, new double[] { 150, 150, 100 }, new double[] { 0, 0, 1 });
	}

	static double[] numbers(Renderer r) {
		// The text form is parsed as space-separated doubles, so the round trip is compared within
		// 1e-9 and not as exact strings.
		return Arrays.stream(r.toString().split(" ")).mapToDouble(Double::parseDouble).toArray();
	}

	@Test
	void textRoundTripKeepsTheCamera() {
		Renderer r = renderer();
		r.moveHorizontal(0.7);
		r.moveVertical(0.4);
		r.rotate(0.2);
		assertArrayEquals(numbers(r), numbers(new Renderer(r.toString())), 1e-9);
	}

	@Test
	void setViewDistanceKeepsWithinItsBounds() {
		Renderer r = renderer();
		double distance = r.getViewDistance();
		// A refused value returns false and leaves the distance as it was.
		assertFalse(r.setViewDistance(2 * Renderer.DISTANCE_POINT_PLANE));
		assertFalse(r.setViewDistance(Renderer.MAX_VIEW_DISTANCE + 1));
		assertEquals(distance, r.getViewDistance(), 1e-9);
		assertTrue(r.setViewDistance(Renderer.MAX_VIEW_DISTANCE));
		assertEquals(Renderer.MAX_VIEW_DISTANCE, r.getViewDistance(), 1e-6);
		assertArrayEquals(new double[] { 150, 150, 100 }, r.getViewCenter());
	}

	@Test
	void turnsKeepADistanceOutsideTheZoomRange() {
		Renderer r = renderer();
		assertTrue(r.moveCenter(new double[] { 290, 290, 100 }));
		double distance = r.getViewDistance();
		// Moving the center close puts the distance below twice DISTANCE_POINT_PLANE, a value
		// setViewDistance refuses; both turns must keep it rather than push it back into range.
		assertTrue(distance < 2 * Renderer.DISTANCE_POINT_PLANE);
		r.moveHorizontal(0.5);
		assertEquals(distance, r.getViewDistance(), 1e-9);
		r.moveVertical(0.5);
		assertEquals(distance, r.getViewDistance(), 1e-9);
	}
}
