/*
 * Splits a nanosecond count into days down to nanoseconds by repeated division and remainder, and
 * formats chosen units with '.' between them and ':' before the smaller part.
 */
package net;

/*
 * Time
 * 將時間(奈秒)拆解為 天.時.分.秒.毫秒.微秒.奈秒
 */
public class Time {
	protected int day;
	public int getDay() {
		return day;
	}
	protected int hour;
	public int getHour() {
		return hour;
	}
	protected int minute;
	public int getMinute() {
		return minute;
	}
	protected int second;
	public int getSecond() {
		return second;
	}
	protected int milliSecond;
	public int getMilliSecond() {
		return milliSecond;
	}
	protected int microSecond;
	public int getMicroSecond() {
		return microSecond;
	}
	protected int nanoSecond;
	public int getNanoSecond() {
		return nanoSecond;
	}
	/**
	 * Constructor
	 * @param time Time
	 */
	public Time(long time) {
		// E.g. 90,061,001,002,003 ns gives 1 day, 1 hour, 1 minute, 1 second, 1 ms, 2 µs and 3 ns.
		day = (int) (time / Constants.DAY);
		time %= Constants.DAY;
		hour = (int) (time / Constants.HOUR);
		time %= Constants.HOUR;
		minute = (int) (time / Constants.MINUTE);
		time %= Constants.MINUTE;
		second = (int) (time / Constants.SECOND);
		time %= Constants.SECOND;
		milliSecond = (int) (time / Constants.MILLI_SECOND);
		time %= Constants.MILLI_SECOND;
		microSecond = (int) (time / Constants.MICRO_SECOND);
		time %= Constants.MICRO_SECOND;
		nanoSecond = (int) (time / Constants.NANO_SECOND);
	}
	/**
	 * @see toString(3,1,1);
	 */
	public String toString() {
		return toString(3,1,1);
	}
	/**
	 * 單位索引:天=0,時=1,分=2,秒=3,毫=4,微=5,奈=6
	 * @param from ':'之前最後一個單位的索引，較大的單位會換算累加進來
	 * @param prec ':'之前顯示幾個單位
	 * @param upto ':'之後顯示幾個單位
	 */
	public String toString(int from,int prec,int upto) {
		long[] showParameters = new long[] { 24,60,60,1000,1000,1000 };
		long[] showValues = new long[] {
				day,hour,minute,second,milliSecond,microSecond,nanoSecond
		};
		// Prepare Values than used and recalculate
		for (int i = 0;i<from - prec + 1;i++) {
			showValues[i + 1] += showValues[i] * showParameters[i];
		}
		// toString
		String ans = "";
		for (int i = from - prec + 1;i<=from;i++) {
			if (i != from - prec + 1) {
				ans += ".";
			}
			ans += "" + showValues[i];
		}
		// With upto 0 no ':' is written; values are never zero-padded.
		if (upto != 0) {
			ans += ":";
		}
		for (int i = from + 1;i<=from + upto;i++) {
			if (i != from + 1) {
				ans += ".";
			}
			ans += "" + showValues[i];
		}
		return ans;
	}
}
