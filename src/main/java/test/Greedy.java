/*
 * Greedy geographic routing and handling of delivered messages. next picks a forwarding node by
 * distance to the destination, and onDelivered either draws and prints the route or records it.
 */
package test;

import java.util.LinkedList;

import test.util.Painter;
import test.util.Record;

import win3.Frame;

public class Greedy {
	
	public static double distance(net.Node a, net.Node b) {
		float dx = a.getX() - b.getX();
		float dy = a.getY() - b.getY();
		float dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
	
	//贪婪路由算法
	public static net.Node next(net.Node node, net.Node dest, net.Node[] arr) {
		// Starting from the current node's own distance means only a strictly closer candidate is
		// chosen. It returns null when none is closer. On ties the earlier candidate is kept.
		double min = distance(node, dest);
		net.Node next = null;
		for (net.Node a : arr) {
			if (a == node) continue;
			double dis = distance(a, dest);
			if (min > dis) {
				min = dis;
				next = a;
			}
		}
		return next;
	}
	
	public static void onDelivered(Message.Common com, int succ, LinkedList<Node> path) {
		if (Frame.field != null) {
			Painter.clear();
			Painter.setRed(path);
			System.out.println();
			for (Node x : path) {
				System.out.print(" > " + x.getId());
			}
			System.out.println();
		} else {
			// Records the hop count. A path of 4 nodes is stored as 3.
			Record.add(com, succ, path.size() - 1);
		}
	}

}
