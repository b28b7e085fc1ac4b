/*
 * Helpers for a Field: random placement retried until the network is connected, a breadth-first
 * connectivity check, and saving and loading node positions as lines of id,x,y,z. Saving sorts by
 * id, and loading into an existing array relies on ids counting from 1.
 */
package net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

public class Util {
  /**
   * @brief 加入確保聯通的Node
   */
  public static boolean addConnectedNodes(Field field, Node[] nodes, int tries) {
    int i = 0;
    while (i < tries) {
      i++;
      // The attempt number is printed to stdout, overwriting the same console line.
      System.out.print("        \r" + i);
      // Each attempt clears the field first, so no node keeps a position from an earlier layout.
      deleteAll(field);
      addNodesRandom(field, nodes);
      if (isNetworkConnected(field)) {
        return true;
      }
    }
    // After all tries have run without a connected layout, the field is left empty.
    deleteAll(field);
    return false;
  }
  
  /**
   * @brief 刪除所有Node
   */
  public static void deleteAll(Field field) {
    Node[] nodes = field.getAll();
    for (int i = 0; i < nodes.length; i++) {
      field.delete(nodes[i]);
    }
  }
  
  /**
   * @brief 隨意加入Node
   */
  public static void addNodesRandom(Field field, Node[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      float x = Constants.random.nextFloat() * Field.FIELD_SIZE_X;
      float y = Constants.random.nextFloat() * Field.FIELD_SIZE_Y;
      float z = Constants.random.nextFloat() * Field.FIELD_SIZE_Z;
      field.add(nodes[i], x, y, z);
    }
  }
  
  /**
   * @brief 確認在Field中的節點是否聯通
   */
  public static boolean isNetworkConnected(Field field) {
    Node[] nodes = field.getAll();
    LinkedList<Node> wait = new LinkedList<Node>();
    HashSet<Node> connected = new HashSet<Node>();
    // Breadth-first search from nodes[0]; an empty field counts as connected.
    if (nodes.length > 0) wait.addLast(nodes[0]);
    while (wait.size() > 0) {
      Node temp = wait.removeFirst();
      // Neighbours use the shared TRANS_RANGE rather than each node's own range, and the result
      // includes temp itself, which is how nodes[0] enters connected.
      Node[] connectedNodes = field.getInRange(temp.getX(), temp.getY(), temp
          .getZ(), Field.TRANS_RANGE);
      for (int i = 0; i < connectedNodes.length; i++) {
        if (!connected.contains(connectedNodes[i])) {
          connected.add(connectedNodes[i]);
          wait.addLast(connectedNodes[i]);
        }
      }
    }
    // The network counts as connected when the search reached as many nodes as getAll returned.
    return connected.size() == nodes.length;
  }
  
  /**
   * @class IdComparator
   * 
   *        給Util.saveNodes與Util.loadNodes使用的比較器
   */
  protected static class IdComparator implements Comparator<Node> {
    public int compare(Node o1, Node o2) {
      return o1.getId() - o2.getId();
    }
  }
  
  /**
   * @brief 將Field中的Node儲存，沒有Node則不儲存
   */
  public static boolean saveNodes(Field field, String filename)
      throws IOException {
    return saveNodes(field.getAll(), filename);
  }
  
  /**
   * @brief 存檔函式
   */
  public static boolean saveNodes(Node[] nodes, String filename)
      throws IOException {
    if (nodes.length == 0) {
      return false;
    }
    // This sorts the caller's array in place, so the file is written in ascending id order.
    Arrays.sort(nodes, new IdComparator());
    BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
    try {
      for (int i = 0; i < nodes.length; i++) {
        // Each line is id,x,y,z ended by CRLF, the format both loadNodes methods parse.
        writer.write(nodes[i].getId() + "," + nodes[i].getX() + ","
            + nodes[i].getY() + "," + nodes[i].getZ() + "\r\n");
      }
    } finally {
      writer.close();
    }
    return true;
  }
  
  /**
   * @brief 將檔案內儲存的Node位置加入nodes中有的元素
   */
  public static void loadNodes(String filename, Node[] nodes)
      throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(filename));
    // The field is local; what lasts is the effect of add on each node, which sets its position, a
    // range of TRANS_RANGE and onField.
    Field field = new Field();
    String line = "";
    try {
      while (true) {
        line = reader.readLine();
        if (line == null)
          break;
        if (line.length() == 0)
          continue;
        // Blank lines are skipped; any other line must hold four comma-separated numbers, or
        // parsing throws.
        String[] parts = line.split(",");
        int id = Integer.parseInt(parts[0]);
        float x = Float.parseFloat(parts[1]);
        float y = Float.parseFloat(parts[2]);
        float z = Float.parseFloat(parts[3]);
        // Ids are taken as 1-based: id k goes to nodes[k-1], so every id in the file must be
        // between 1 and nodes.length.
        field.add(nodes[id - 1], x, y, z);
      }
    } finally {
      reader.close();
    }
  }
  
  /**
   * @brief 將檔案中儲存的Node位置建立Node元素
   */
  public static Node[] loadNodes(String filename) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(filename));
    Field field = new Field();
    String line = "";
    try {
      while (true) {
        line = reader.readLine();
        if (line == null)
          break;
        if (line.length() == 0)
          continue;
        String[] parts = line.split(",");
        int id = Integer.parseInt(parts[0]);
        float x = Float.parseFloat(parts[1]);
        float y = Float.parseFloat(parts[2]);
        float z = Float.parseFloat(parts[3]);
        // Each line creates a new Node, so a repeated id yields two nodes; getAll gathers them all
        // and they are sorted by id.
        field.add(new Node(id), x, y, z);
      }
    } finally {
      reader.close();
    }
    Node[] nodes = field.getAll();
    Arrays.sort(nodes, new IdComparator());
    return nodes;
  }
}
