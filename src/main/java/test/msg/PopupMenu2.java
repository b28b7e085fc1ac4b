/*
 * Context menu for a node, with four actions that all run while holding Synchronizer.entity.
 * setNode records the node that was clicked. "Set Dest" remembers that node as the destination for
 * later floods. "Send FloodMsg" starts a flood from the clicked node toward that destination.
 * "Update CDS" recomputes every node's CDS and then refreshes the highlight.
 */
package test.msg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import test.Global;
import test.Highlight;
import test.Message;
import test.Node;

import win3.Controler;
import win3.Synchronizer;

public class PopupMenu2 extends Controler.PopupMenu implements ActionListener {

	private static final long serialVersionUID = 0L;

	public PopupMenu2() {
		JMenuItem item;
		
		item = new JMenuItem("Set Dest");
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Show Info");
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Update CDS");
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Send FloodMsg");
		item.addActionListener(this);
		this.add(item);
	}
	
	protected Node node;
	@Override
	public void setNode(net.Node node) {
		this.node = (Node)node;
	}
	
	/**
	 * Kept across menu uses, and null until "Set Dest" has been chosen.
	 */
	protected Node dest;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock keeps these changes from interleaving with other code that synchronizes on the
		// same object.
		synchronized (Synchronizer.entity) {
			String cmd = e.getActionCommand();
			System.out.println(cmd);
			if(cmd.equals("Set Dest")) {
				dest = node;
			} else if(cmd.equals("Show Info")) {
				System.out.println(node);
			} else if(cmd.equals("Update CDS")) {
				for(net.Node node : Global.field.getAll()) {
					((Node)node).cds.update();
				}
				// Runs only after every node's CDS has been updated, so the highlight sees a
				// consistent state.
				Highlight.update();
			} else if(cmd.equals("Send FloodMsg")) {
				Message.Common common = new Message.Common();
				common.source = this.node;
				common.dest = dest;
				Message msg = new FloodMsg(common);
				// ADDRESS_NO stands for "no sender". The source appends itself to the path and
				// picks the first forward just as any relay would.
				node.receive(msg, Message.ADDRESS_NO);
			}
		}
	}

}
