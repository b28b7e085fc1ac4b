/*
 * Paces the simulation clock against wall time. SynEntity.start loops forever on its calling
 * thread. While isRunning is set, each pass advances Clock by SYN_INTERVAL and then waits until
 * real time catches up with simulated time. pause and resume only flip the volatile flag that the
 * loop reads.
 */
package win3;

import net.Clock;
import net.Constants;

public class Synchronizer {
  /**
   * Each step advances 100 ms of simulated time.
   */
  public static long SYN_INTERVAL = 100 * Constants.MILLI_SECOND; // ns

  /**
   * Other code synchronizes on this object to change the network between steps, since each step
   * runs while holding its lock.
   */
  public static SynEntity entity = new SynEntity();

  public static volatile boolean isRunning = true;

  public static void start() {
    entity.start();
  }
  
  public static void resume() {
    isRunning = true;
  }
  
  public static void pause() {
    isRunning = false;
  }

  public static class SynEntity {
    private long startRealTime;

    private long startSimTime;
    
    /** Runs the simulation clock forever, pacing simulated time to real time */
    public void start() {
      // Lowest priority, so other threads such as the UI are favoured over the pacing loop.
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      // All spans are in nanoseconds; the millisecond clock is scaled by MILLI_SECOND.
      startRealTime = System.currentTimeMillis() * Constants.MILLI_SECOND;
      startSimTime = Clock.getTime();

      while (true) {
        synchronized(this) {
          if (isRunning) {
            Clock.run(SYN_INTERVAL);
          } else {
            // While paused, the baselines are reset on every pass, with the simulated start placed
            // one interval back. The real span is then about 0 and the simulated span is
            // SYN_INTERVAL, so each paused pass waits about 100 ms instead of spinning. After
            // resume, pacing counts from that moment and does not try to catch up the paused time.
            startRealTime = System.currentTimeMillis() * Constants.MILLI_SECOND;
            startSimTime = Clock.getTime()-SYN_INTERVAL;
          }
          long currentRealTime = System.currentTimeMillis() * Constants.MILLI_SECOND;
          long currentSimTime = Clock.getTime();

          long realTimeSpan = currentRealTime - startRealTime;
          long simTimeSpan = currentSimTime - startSimTime;

          // Converts the lead of simulated time over real time into milliseconds. For example, 500
          // ms simulated against 420 ms real gives a wait of 80. A zero or negative lead skips the
          // wait, so the next step runs at once.
          long wait = (simTimeSpan-realTimeSpan) / Constants.MILLI_SECOND;
          if (wait > 0) {
            try {
              // Waiting releases the monitor on this entity, so menu actions can take the lock
              // during the pause. An interrupt only ends the wait early.
              wait(wait);
            } catch(InterruptedException e) {}
          }
        }
      }
    }
  }
}
