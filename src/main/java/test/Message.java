/*
 * Base message type. Common holds the data a message shares across hops, and each Message carries
 * its own path. next and getClone are the routing and copying points; here next returns ADDRESS_NO
 * and getClone returns the same instance.
 */
package test;

import java.util.HashMap;
import java.util.LinkedList;

import net.Constants;

public class Message {

	public static long DELAY = Constants.MILLI_SECOND;
	/**
	 * Negative values, so they cannot clash with the positive node ids used elsewhere.
	 */
	public static int ADDRESS_ANY = -1;
	public static int ADDRESS_NO = -2;
	
	public static class Common {
		
		protected static int msgIdCount = 0;
		
		public int msgId;
		public Node source;
		public Node dest;
		public HashMap<String, Integer> info = new HashMap<String, Integer>();
		
		/**
		 * Ids count up from 1, one per Common constructed.
		 */
		public Common() {
			msgIdCount += 1;
			this.msgId = msgIdCount;
		}
		
		@Override
		public String toString() {
			// Needs source and dest to be set.
			return msgId + " " + source.getId() + " " + dest.getId();
		}
		
	}
	
	protected int recvAddr = ADDRESS_ANY;
	
	public Common common;
	public LinkedList<Node> path = new LinkedList<>();
	
	public Message(Common common) {
		this.common = common;
	}
	
	//进行路由选择
	public int next(Node node, int succ) {
		return ADDRESS_NO;
	}
	
	public Message getClone() {
		// Returns the same instance, so the caller and the result share common and path.
		return this;
	}
	
}
