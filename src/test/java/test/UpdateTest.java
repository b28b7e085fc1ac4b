/*
 * Tests that building an Update highlights lines at once and again after a clock period.
 * Global.field is swapped for a fresh field under the lock and restored, with highlights cleared,
 * in finally.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import draw3.Field;
import net.Clock;
import win3.Synchronizer;

class UpdateTest {

	@Test
	void updateHighlightsGatewayLinksAgainOnEveryPeriod() {
		synchronized (Synchronizer.entity) {
			net.Field old = Global.field;
			Global.field = new net.Field();
			try {
				Node[] n = GreedyTest.line(Global.field, 0, 70, 140, 210);
				for (Node node : n) {
					// Every node's CDS is updated before Update is built, so gateway state exists
					// to highlight.
					node.cds.update();
				}
				Update update = new Update();
				assertEquals(Field.LINE_COLOR, Field.color.get("2-3"));
				assertEquals(2, Field.thickness.get("2-3"));
				// Link 1-2 touches node 1, which is not a gateway in this chain, so it gets
				// REMOVED_LINE_COLOR at thickness 1.
				assertEquals(Update.REMOVED_LINE_COLOR, Field.color.get("1-2"));
				assertEquals(1, Field.thickness.get("1-2"));

				Field.color.clear();
				// After clearing the colors, running 1000 * 1000000 ns, one second, must restore
				// the 2-3 highlight through Update's timer.
				Clock.run(1000 * 1000000L);
				assertEquals(Field.LINE_COLOR, Field.color.get("2-3"));
				assertTrue(Clock.cancel(update));
			} finally {
				Global.field = old;
				Field.clearHighlights();
			}
		}
	}
}
