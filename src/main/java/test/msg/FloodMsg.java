/*
 * Floods a message through the network. Each node forwards a given msgId to everyone in range at
 * most once. When a copy reaches the destination, the path length is stored in the shared common
 * info and Greedy.onDelivered is called.
 */
package test.msg;

import java.util.LinkedList;

import test.Greedy;
import test.Message;
import test.Node;

public class FloodMsg extends Message {

	public FloodMsg(Common common) {
		super(common);
	}

	@Override
	public Message getClone() {
		FloodMsg msg = new FloodMsg(this.common);
		msg.path = new LinkedList<Node>(path);
		return msg;
	}

	@Override
	public int next(Node now, int previous) {
		
		// The common object is shared by all clones, so once one copy arrives, every other copy
		// stops spreading.
		if(common.info.get("FloodMsg.hop") != null) { return ADDRESS_NO; } // for termination
		
		String key = "FloodMsg." + common.msgId;
		// This per-node marker stops a node relaying the same msgId twice.
		if(now.info.containsKey(key)) { return ADDRESS_NO; }
		now.info.put(key, 0);
		
		if(now == common.dest) {
			// The stored value counts nodes, including the source and destination; source→A→dest
			// stores 3.
			common.info.put("FloodMsg.hop", path.size());
			
			Greedy.onDelivered(common, 0, path);
			
			return ADDRESS_NO;
		}
		
		return ADDRESS_ANY; // Broadcast
	}
}
