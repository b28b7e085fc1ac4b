/*
 * Shared random generator seeded from the wall clock, and time units in nanoseconds, the tick
 * Clock uses; e.g. DAY = 86,400,000,000,000.
 */
package net;

import java.util.Random;

/**
 * @brief 一些可能會需要的常數
 */
public class Constants {
	// Random
	public static final Random random = new Random(System.currentTimeMillis());

	// Units of time
	public static final long NANO_SECOND = 1;
	public static final long MICRO_SECOND = 1000 * NANO_SECOND;
	public static final long MILLI_SECOND = 1000 * MICRO_SECOND;
	public static final long SECOND = 1000 * MILLI_SECOND;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
}
