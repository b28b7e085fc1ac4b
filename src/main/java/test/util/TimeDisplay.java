/*
 * Shows the current clock time formatted as time.toString(3, 0, 1), and passes Message.DELAY to
 * the base display.
 */
package test.util;

import net.Clock;
import net.Time;

import test.Message;

public class TimeDisplay extends net.TimeDisplay {

	public TimeDisplay() {
		super(Message.DELAY);
	}

	public String toString() {
		Time time = new Time(Clock.getTime());
		return time.toString(3, 0, 1);
	}

}
