/*
 * Drives a shared, static simulated clock: start queues a (timer, sequence) pair in a min-heap
 * keyed by due time, and run advances the time and pops every due entry into run0, which calls
 * timeout only if that sequence is still current. An odd sequence means a run is pending; an even
 * one means the timer is idle or cancelled.
 */
package net;

import java.util.HashMap;

/**
 * @brief 讓指定的Timer可以控制時間經過
 */
public final class Clock {
	/*
	 * 沒有時區,沒有日期
	 * 時間最大值:292.47年...
	 */
	/*
	 * Invariant:
	 *   array: {seq,count}
	 */
	private static HashMap<Timer,int[]> timers = new HashMap<Timer,int[]>();
	private static Heap heap = new Heap(128);
	private static long currentTime;
	
	/**
	 * @brief 取得現在時間
	 */
	public static long getTime() {
		return currentTime;
	}
	
	/**
	 * @brief 重設Clock (時間會變成0)
	 */
	public static void reset() {
		timers = new HashMap<Timer,int[]>();		
		heap = new Heap(128);
		currentTime = 0;
	}
	
	/**
	 * @brief 經過指定的期間
	 * @return 是否有Timer運作
	 */
	public static boolean run(long period) {
		if (period < 0) {
			throw new IllegalArgumentException("period < 0");
		}
		// Time jumps to the end of the period before any entry is popped, so getTime inside a
		// timeout returns that end, e.g. start(t,5,false) then run(8) fires t with getTime() == 8.
		currentTime += period;
		boolean rtn = false;
		while ((heap.size() != 0) && (heap.peekValue() <= currentTime)) {
			Object[] obj = (Object[]) heap.remove();
			run0((Timer) obj[0],(Integer) obj[1]);
			rtn = true;
		}
		return rtn;
	}
	
	/*
	 * 處理從heap中取出的項目：count減一，只有seq與目前的seq相符時才執行timeout
	 * (已取消或被重新啟動的舊項目會被略過)。
	 */
	protected static void run0(Timer target,int seq) {
		int[] count = timers.get(target);
		// count[1] counts this timer's entries still in the heap, stale ones included; the map
		// entry is dropped only when the last of them is popped.
		count[1]--;
		if (count[1] <= 0) {
			timers.remove(target);
		}
		if (seq == count[0]) {
			count[0]++;
			target.timeout();
		}
	}

	/**
	 * @brief 啟動指定Timer
	 * @param force 若Timer正在忙，是否強制後面的變成執行
	 * @return 是否啟動Timer成功
	 */
	public static boolean start(Timer timer,long time,boolean force) {
		int[] count = timers.get(timer);
		if (count == null) {
			count = new int[2];
			count[0] = 1;
			count[1] = 1;
		}
		else {
			if ((count[0] % 2) == 0) {
				count[0]++;
			}
			else if (!force) {
				/*
				 * errmsg:"blocked"
				 */
				return false;
			}
			else {
				// Adding 2 keeps the sequence odd while making the entry already queued stale, so
				// only the new one fires.
				count[0] = count[0] + 2;
			}
			count[1]++;
		}
		timers.put(timer,count);
		long t = currentTime + time;
		Object[] obj = new Object[2];
		obj[0] = timer;
		obj[1] = count[0];
		heap.add(t,obj);
		return true;
	}
	/**
	 * @brief 取消指定Timer
	 * @return 是否取消成功
	 */
	public static boolean cancel(Timer timer) {
		int[] count = timers.get(timer);
		if (count == null) {
			/*
			 * errmsg:"non-existent"
			 */
			return false;
		}
		else if ((count[0] % 2) == 0) {
			/*
			 * errmsg:"blocked"
			 */
			return false;
		}
		count[0]++;
		return true;
	}
}
