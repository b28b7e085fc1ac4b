package net;

/**
 * @brief 控制物件可以被加入排程
 */
public interface Timer {
	/**
	 * @brief 時間到
	 */
	public void timeout();
}
