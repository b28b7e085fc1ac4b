/*
 * Checks Time's text forms, the clock displays and ProgressDisplay, reading what they print on
 * System.err through Program.err.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static test.Program.err;

import org.junit.jupiter.api.Test;

import test.Message;
import win3.Synchronizer;

class TimeTest {

	@Test
	void timeAsText() {
		// 86400 + 7200 + 180 + 4 = 93784 seconds plus 5 ms, which the default text shows as
		// seconds:milliseconds.
		Time time = new Time(Constants.DAY + 2 * Constants.HOUR + 3 * Constants.MINUTE + 4 * Constants.SECOND + 5 * Constants.MILLI_SECOND);
		assertEquals("93784:5", time.toString());
		// With these arguments the same time reads as 26 hours, then 3 minutes and 4 seconds.
		assertEquals("26:3.4", time.toString(1, 1, 2));
		assertEquals(":93784005", time.toString(3, 0, 1));
	}

	@Test
	void timeDisplaysPrintTheClockOnEveryStep() {
		synchronized (Synchronizer.entity) {
			TimeDisplay[] displays = new TimeDisplay[2];
			err(() -> {
				displays[0] = new TimeDisplay(Message.DELAY);
				displays[1] = new test.util.TimeDisplay();
			});
			// Both displays are built inside err, so anything they print on start does not reach
			// the console; the lock keeps the clock still between run and the checks.
			String printed = err(() -> Clock.run(Message.DELAY));
			assertEquals(":" + Clock.getTime() / Constants.MILLI_SECOND, displays[1].toString());
			assertTrue(printed.contains(new Time(Clock.getTime()).toString(1, 1, 2) + "     \r"), printed);
			assertTrue(printed.contains(displays[1] + "     \r"), printed);
			assertTrue(Clock.cancel(displays[0]));
			assertTrue(Clock.cancel(displays[1]));
		}
	}

	@Test
	void progressDisplayCountsTheSteps() {
		// Each next prints step/total, padding spaces and a carriage return, so the console line
		// overwrites itself.
		ProgressDisplay progress = new ProgressDisplay(5);
		assertEquals("1/5     \r2/5     \r", err(() -> {
			progress.next();
			progress.next();
		}));
	}
}
