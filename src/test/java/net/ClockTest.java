/*
 * Drives the static Clock by hand with Clock.run while holding Synchronizer.entity, so the running
 * program's own clock work cannot interleave. Counter counts its timeouts and, while count is
 * below repeat, arms itself again from inside timeout. The tests pin down the start rules: a
 * second non-forced start of an armed timer fails, a forced start moves its due time, and cancel
 * succeeds only on an armed timer.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import win3.Synchronizer;

/** Runs under the program's clock lock, in steps of nanoseconds, so a running program is not disturbed. */
class ClockTest {
	/**
	 * repeat defaults to 0, so count < repeat is false after the first timeout and the timer fires
	 * once.
	 */
	static class Counter implements Timer {
		int count;
		int repeat;

		public void timeout() {
			count++;
			if (count < repeat) Clock.start(this, 10, false);
		}
	}

	@Test
	void timersStartRestartWithForceCancelAndRun() {
		synchronized (Synchronizer.entity) {
			Counter plain = new Counter(), forced = new Counter(), cancelled = new Counter();
			assertTrue(Clock.start(plain, 10, false));
			// plain is still armed, so this start is refused and its due time stays at 10.
			assertFalse(Clock.start(plain, 5, false));
			assertTrue(Clock.start(forced, 10, false));
			// The forced start moves forced from 10 to 30: it has not fired after the first
			// run(20) but has after the second, at 40.
			assertTrue(Clock.start(forced, 30, true));
			assertTrue(Clock.start(cancelled, 10, false));
			assertTrue(Clock.cancel(cancelled));
			long time = Clock.getTime();
			Clock.run(20);
			assertEquals(time + 20, Clock.getTime());
			assertEquals(1, plain.count);
			assertEquals(0, forced.count);
			Clock.run(20);
			assertEquals(1, plain.count);
			assertEquals(1, forced.count);
			assertEquals(0, cancelled.count);
		}
	}

	@Test
	void aTimeoutMayRestartItsTimerAndOnlyAnArmedTimerCancels() {
		synchronized (Synchronizer.entity) {
			Counter periodic = new Counter();
			periodic.repeat = 3;
			assertFalse(Clock.cancel(periodic));
			Clock.start(periodic, 10, false);
			// Runs to 50; the timer fires at 10, 20 and 30, and the third timeout sees count 3,
			// equal to repeat, so it does not rearm and the last two runs do nothing.
			for (int i = 0; i < 5; i++) Clock.run(10);
			assertEquals(3, periodic.count);
			assertFalse(Clock.cancel(periodic));

			Counter again = new Counter();
			Clock.start(again, 10, false);
			Clock.cancel(again);
			assertFalse(Clock.cancel(again));
			// After a cancel, start arms the timer afresh; it fires once in the first run(10) and
			// nothing is left for the second.
			assertTrue(Clock.start(again, 10, false));
			Clock.run(10);
			Clock.run(10);
			assertEquals(1, again.count);
		}
	}
}
