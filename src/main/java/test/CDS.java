/*
 * Decides whether a host acts as a gateway, using only the nodes within transmission range of it.
 * update fetches those nodes from the shared field and stores the result in isGateway. The first
 * static updateGateway joins any two of them whose own distance is also within range, and the
 * second applies the test to that graph.
 */
package test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import net.Field;

public class CDS {
	
	public CDS(net.Node host) {
		this.host = host;
	}
	
	/**
	 * Starts true, and each update call overwrites it.
	 */
	public boolean isGateway = true;
	protected net.Node host;
	
	public void update() {
		net.Node[] nodes = Global.field.getInRange(host.getX(), host.getY(), host.getZ(), Field.TRANS_RANGE);
		isGateway = updateGateway(host, nodes);
	}
	
	public static boolean updateGateway(net.Node host, net.Node[] nodes) {
		
		// Squared range, so pairs are compared by squared distance and no square root is needed.
		int r2 = Field.TRANS_RANGE * Field.TRANS_RANGE;
		HashMap<net.Node, HashSet<net.Node>> link = new HashMap<net.Node, HashSet<net.Node>>();
		for (net.Node node : nodes) {
			link.put(node, new HashSet<net.Node>());
		}
		// Each unordered pair is checked once, and the link is stored in both directions.
		for (int i = 0; i < nodes.length; i++) {
			net.Node a = nodes[i];
			for (int j = i + 1; j < nodes.length; j++) {
				net.Node b = nodes[j];
				float dx = a.getX() - b.getX();
				float dy = a.getY() - b.getY();
				float dz = a.getZ() - b.getZ();
				if (dx * dx + dy * dy + dz * dz <= r2) {
					link.get(a).add(b);
					link.get(b).add(a);
				}
			}
		}
		
		return updateGateway(host, nodes, link);
	}
	
	public static boolean updateGateway(net.Node host, net.Node[] nodes, HashMap<net.Node, HashSet<net.Node>> link) {
		//单独主机，无需更新
		if (nodes.length < 2) {
			return false;
		}
		//网络是全连的图，无需更新
		boolean complete = true;
		for (HashSet<net.Node> hashSet : link.values()) {
			// In a complete graph every node links to all n-1 others.
			if (hashSet.size() != nodes.length - 1) {
				complete = false;
				break;
			}
		}
		if (complete) {
			return false;
		}
		
		HashSet<net.Node> lower = new HashSet<net.Node>(); //比host的id小的节点集合
		net.Node root = null;
		int hostId = host.getId();
		for (net.Node node : nodes) {
			if (node.getId() < hostId) {
				lower.add(node);
				// The root is the first lower-id node in array order.
				if (root == null) root = node;
			}
		}
		if (lower.size() == 0) { //host的id是最小的，为网关
			return true;
		}
		
		HashSet<net.Node> visited = new HashSet<net.Node>();
		LinkedList<net.Node> queue = new LinkedList<net.Node>();
		visited.add(root);
		queue.addLast(root);
		while (queue.size() > 0) {
			// Only lower-id nodes are expanded. Higher-id nodes are marked visited when reached,
			// but their neighbors are not followed. Example: ids 1, 4 and 7, host 5, links 1-7 and
			// 4-7. Starting from 1 reaches only 7, so 2 of 3 nodes are visited and the result is
			// true.
			for (net.Node x : link.get(queue.removeFirst())) {
				if (visited.contains(x)) continue;
				visited.add(x);
				if (lower.contains(x)) {
					queue.addLast(x);
				}
			}
		}
		
		//有连不上的，为网关
		return (visited.size() != nodes.length);
	}
	
}
