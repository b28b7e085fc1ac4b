/*
 * Builds a Tools menu with one item that asks for a centre, a radius, a node count and a minimum
 * spacing. It then places that many new nodes at random points about the given distance from the
 * centre. A new point is rejected while any existing node lies within the spacing distance.
 */
package test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import net.Constants;
import net.Field;

import win3.Frame;
import win3.ToolsMenu;

public class ToolsMenu2 extends JMenu {

	private static final long serialVersionUID = 0L;

	public ToolsMenu2(String name, Frame frame) {
		super(name);
		this.frame = frame;
		JMenuItem item;
		item = new JMenuItem("Add Nodes On Ball");
		this.add(item);
		item.addActionListener(new AddNodesOnBallActionListener());
	}

	public Frame frame;
	
	protected class AddNodesOnBallActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] posRange = {0, 1000};
			int[] numRange = {0, 100};
			// Coordinates and radius are bounded to 0..1000 and N and D to 0..100. The defaults
			// are the field centre, R=100, N=50 and D=50.
			int[][] range = {posRange, posRange, posRange, posRange, numRange, numRange};
			int[] def = {Field.FIELD_SIZE_X / 2, Field.FIELD_SIZE_Y / 2, Field.FIELD_SIZE_Z / 2, 100, 50, 50};
			int[] result = ToolsMenu.getNumber(frame.fieldPane, "X,Y,Z,R,N,D", range, def);
			// A null result ends the action without adding nodes.
			if(result == null) { return; }
			int x = result[0];
			int y = result[1];
			int z = result[2];
			int r = result[3];
			int n = result[4];
			int d = result[5];
			for(int i = 0; i < n; i++) {
				int count = 0;
				float X, Y, Z;
				// Random points are retried until none is too close. After 10000 failed tries the
				// loop shows an error and stops, and the nodes already added stay in the field.
				do {
					if(++count > 10000) {
						JOptionPane.showMessageDialog(frame, "Cannot add node#" + (i + 1) + ".", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Both angles range over 0..2π. Before jitter each point lies at distance r
					// from the centre; for example r=100, phi=0, theta=0 gives (x+100, y, z). Each
					// axis then adds under one unit of random offset.
					double phi = 2 * Math.PI * Constants.random.nextDouble();
					double theta = 2 * Math.PI * Constants.random.nextDouble();
					X = x + (float)(r * Math.cos(phi) * Math.cos(theta) + Constants.random.nextDouble());
					Y = y + (float)(r * Math.sin(phi) * Math.cos(theta) + Constants.random.nextDouble());
					Z = z + (float)(r * Math.sin(theta) + Constants.random.nextDouble());
				}
				while(Frame.field.getInRange(X, Y, Z, d).length != 0);
				
				// Add!
				net.Node node = Frame.nodeFactory.create(0);
				// The node joins the field at once, so later getInRange checks also keep the
				// spacing between the newly added nodes.
				Frame.field.add(node, X, Y, Z);
			}
		}
		
	}

}
