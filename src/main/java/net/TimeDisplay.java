/*
 * Timer that re-arms itself every interval on Clock and prints the clock to stderr as
 * hours:minute.second, e.g. 25:1.1 for 1 day 1 h 1 min 1 s.
 */
package net;

/**
 * @brief 時間概略顯示
 */
public class TimeDisplay implements Timer {
  protected long interval;
  
  /**
   * @brief Constructor
   */
  public TimeDisplay(long interval) {
    this.interval = interval;
    timeout();
  }
  
  public void timeout() {
    Clock.start(this, interval, false);
    System.err.print(toString() + "     \r");
  }
  
  /**
   * @brief 取得目前時間的文字描述
   */
  public String toString() {
    return new Time(Clock.getTime()).toString(1, 1, 2);
  }
}
