/*
 * Keeps items in a Heap keyed by their time, alongside its own current time: peek and remove
 * release an item only once it is due, and moveTime advances the time but stops at the earliest
 * queued item, so callers can step from event to event.
 */
package net;

/**
 * @brief 事件排程
 */
public class TimeHeap<E> {
  protected Heap heap;
  protected long currentTime;
  
  /**
   * @brief 堆積元素
   */
  protected class HeapItem implements Comparable<HeapItem> {
    public long time;
    public E elem;
    
    public int compareTo(HeapItem obj) {
      // Heap orders items by the long passed to add, not by this comparison.
      long diff = this.time - obj.time;
      if (diff == 0L)
        return 0;
      else if (diff < 0L)
        return -1;
      return 1;
    }
    
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
      HeapItem other = (HeapItem) obj;
      return elem.equals(other.elem);
    }
  }
  
  /**
   * @brief Constructor
   * 
   * @param capacity
   *          初始容量
   * @param initialTime
   *          初始時間
   */
  public TimeHeap(int capacity, long initialTime) {
    heap = new Heap(capacity);
    currentTime = initialTime;
  }
  
  /** 取得目前還有幾個元素 */
  public int size() {
    return heap.size();
  }
  
  /** 取得目前時間 */
  public long getTime() {
    return currentTime;
  }
  
  /** 在指定時間新增元素 */
  public void add(long time, E elem) {
    // Items may not be scheduled in the past; a time equal to the current time is accepted and is
    // due at once.
    if (time < currentTime) {
      throw new IllegalArgumentException("time");
    }
    HeapItem newelem = new HeapItem();
    newelem.time = time;
    newelem.elem = elem;
    heap.add(time, newelem);
  }
  
  /** 回傳最小時間的元素 */
  @SuppressWarnings("unchecked")
  public E peek() {
    if (heap.size() == 0)
      return null;
    HeapItem obj = (HeapItem) heap.peek();
    if (obj.time > currentTime)
      return null;
    return obj.elem;
  }
  
  /** 回傳並移除最小時間的元素 */
  @SuppressWarnings("unchecked")
  public E remove() {
    if (heap.size() == 0)
      return null;
    HeapItem task = (HeapItem) heap.peek();
    
    if (task.time > currentTime)
      return null;
    heap.remove();
    return task.elem;
  }
  
  /** 移動時間 */
  @SuppressWarnings("unchecked")
  public long moveTime(long newTime) {
    if (newTime <= currentTime)
      return 0L;
    if (heap.size() != 0) {
      HeapItem task = (HeapItem) heap.peek();
      // E.g. current time 10 with the earliest item at 15: moveTime(20) sets the time to 15 and
      // returns 5, while a newTime not after the current time returns 0.
      if (newTime > task.time)
        newTime = task.time;
    }
    long jump = newTime - currentTime;
    currentTime = newTime;
    return jump;
  }
}
