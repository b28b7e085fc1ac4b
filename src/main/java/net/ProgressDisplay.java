package net;

/**
 * @brief 程式的進度

 * @class ProgressDisplay
 * 
 *        顯示程式的執行進度，讓使用者了解還有多久才會結束。
 */
public class ProgressDisplay {
  protected int totalSteps;
  protected int curStep;
  
  /**
   * @brief Constructor
   * 
   * @param totalSteps
   *          總共有多少步驟
   */
  public ProgressDisplay(int totalSteps) {
    this.totalSteps = totalSteps;
    this.curStep = 0;
  }
  
  /**
   * @brief 現在要換到下一個步驟
   */
  public void next() {
    curStep++;
    // "\r" returns to the line start so each call overwrites the last; the spaces blank out
    // leftover characters.
    System.err.print(curStep + "/" + totalSteps + "     \r");
  }
}
