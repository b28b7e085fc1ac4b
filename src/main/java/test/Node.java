/*
 * Relays simulated radio messages between nodes. receive clones the incoming message, appends this
 * node to the clone's path, and asks the message where to go next. send stores the chosen address
 * and starts a MessageTimer. After Message.DELAY the timer delivers the message to every node
 * within Field.TRANS_RANGE of the sender whose id matches. With ADDRESS_ANY it delivers to every
 * node in range.
 */
package test;

import java.util.HashMap;

import net.Clock;
import net.Field;
import net.Timer;

public class Node extends net.Node {
	
	public HashMap<String, Integer> info = new HashMap<String, Integer>();
	public CDS cds = new CDS(this);
	
	public Node(int id) {
		super(id);
	}
	
	public void receive(Message message, int previous) {
		
		Message msg = message.getClone(); 
		msg.path.addLast(this);
		
		// The message object decides the next hop, so any routing rule lives in the Message
		// subclass and not in the node.
		int next = msg.next(this, previous);
		if(next != Message.ADDRESS_NO) {
			send(msg, next);
		}
	}
	
	public void send(Message message, int dest) {
		message.recvAddr = dest;
		MessageTimer timer = new MessageTimer();
		timer.message = message;
		timer.source = this;
		Clock.start(timer, Message.DELAY, false);
	}
	
	public static class MessageTimer implements Timer {

		@Override
		public void timeout() {
			// Range is measured from the sender's position when the timer fires, not when send was
			// called.
			net.Node[] nodes = Global.field.getInRange(source.getX(), source.getY(), source.getZ(), Field.TRANS_RANGE);
			int dest = message.recvAddr;
			for(net.Node node : nodes) {
				// ADDRESS_ANY addresses every node in range
				if(dest == Message.ADDRESS_ANY || node.getId() == dest) {
					((Node)node).receive(message, source.getId());
				}
			}
		}
		public Message message;
		public Node source;
	}
	
	public String toString() {
		return getId() + "(" + getX() + "," + getY() + "," + getZ() + ")";
	}
}
