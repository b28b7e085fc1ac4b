/*
 * Adds a Swing menu that lets the user overlay spheres and triangles built from node positions on
 * the 3D view. Each menu item has its own listener, which asks for node ids, resolves them with
 * getNode, appends to balls or triangles, and repaints. decorate hands both lists to the drawing
 * field as arrays.
 */
package test;

import draw3.Field;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import win3.Controler;
import win3.Frame;
import win3.Synchronizer;
import win3.ToolsMenu;

public class DrawMenu extends JMenu implements Controler.Decorator {

	private static final long serialVersionUID = 0L;
	
	@Override
	public void decorate(Field field) {
		// Copies the lists into fresh arrays, so later menu actions do not change what an earlier
		// call handed over.
		field.setBalls(balls.toArray(new double[0][]));
		field.setTriangles(triangles.toArray(new double[0][][]));
	}
	
	public Frame frame;
	/**
	 * Each entry is {x, y, z, radius}, the same layout that Math2.getDisk and getBall return.
	 */
	public LinkedList<double[]> balls = new LinkedList<>();
	/**
	 * Each entry holds three {x, y, z} points.
	 */
	public LinkedList<double[][]> triangles = new LinkedList<double[][]>();
	
	public DrawMenu(String name, Frame frame) {
		super(name);
		this.frame = frame;
		
		JMenuItem clearBalls = new JMenuItem("Clear Balls");
		add(clearBalls);
		clearBalls.addActionListener(new ClearBallsActionListener());
		
		JMenuItem clearTriangles = new JMenuItem("Clear Triangles");
		add(clearTriangles);
		clearTriangles.addActionListener(new ClearTrianglesActionListener());
		
		JMenuItem addBall1 = new JMenuItem("Add Ball (1)");
		add(addBall1);
		addBall1.addActionListener(new AddBall1ActionListener());
		
		JMenuItem addBall2 = new JMenuItem("Add Ball (2)");
		add(addBall2);
		addBall2.addActionListener(new AddBall2ActionListener());
		
		JMenuItem addBall3 = new JMenuItem("Add Ball (3)");
		add(addBall3);
		addBall3.addActionListener(new AddBall3ActionListener());
		
		JMenuItem addBall4 = new JMenuItem("Add Ball (4)");
		add(addBall4);
		addBall4.addActionListener(new AddBall4ActionListener());
		
		JMenuItem addTriangle = new JMenuItem("Add Triangle");
		add(addTriangle);
		addTriangle.addActionListener(new AddTriangleActionListener());

		JMenuItem addAllTriangles = new JMenuItem("Add All Triangles");
		add(addAllTriangles);
		addAllTriangles.addActionListener(new AddAllTriangleActionListener());
		
	}
	
	/**
	 * Runs under the Synchronizer.entity lock while scanning the drawn nodes. If ids repeat, the
	 * last match wins. It returns null when no 3D field exists or the id is absent. Otherwise it
	 * casts the match's source to this package's Node.
	 */
	protected Node getNode(int id) {
		synchronized (Synchronizer.entity) {
			Controler controler = frame.fieldPane.controler;
			if (controler.field3 == null) return null;
			Field.Node node3 = null;
			for (Field.Node node : controler.field3.nodes) {
				if (node.source.getId() == id) {
					node3 = node;
				}
			}
			if (node3 == null) return null;
			return (Node)node3.source;
		}
	}
	
	protected class ClearBallsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			DrawMenu.this.balls.clear();
			DrawMenu.this.frame.fieldPane.repaint();
		}
	}
	
	protected class AddBall1ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			Integer res = ToolsMenu.getNumber(DrawMenu.this.frame.fieldPane, "Node ID", 1, 5000, 1);
			// A null reply from the number dialog leaves both lists unchanged; every add action
			// does the same.
			if (res == null) return;
			Node node = DrawMenu.this.getNode(res);
			if (node == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else {
				// Centered on the node, with the transmission range as radius.
				double[] ball = {node.getX(), node.getY(), node.getZ(), net.Field.TRANS_RANGE};
				DrawMenu.this.balls.addLast(ball);
				DrawMenu.this.frame.fieldPane.repaint();
			}
		}
	}

	protected class AddBall2ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			int[][] range = {{1, 5000}, {1, 5000}};
			int[] res = ToolsMenu.getNumber(DrawMenu.this.frame.fieldPane, "2 Node IDs", range, new int[]{1, 2});
			if (res == null) return;
			// Every id is resolved before any check, and only the first missing one is reported.
			Node a = DrawMenu.this.getNode(res[0]);
			Node b = DrawMenu.this.getNode(res[1]);
			if (a == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[0] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (b == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[1] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else {
				double[] p1 = {a.getX(), a.getY(), a.getZ()};
				double[] p2 = {b.getX(), b.getY(), b.getZ()};
				double x = (p1[0] + p2[0]) / 2;
				double y = (p1[1] + p2[1]) / 2;
				double z = (p1[2] + p2[2]) / 2;
				// The sphere has the segment between the two nodes as its diameter. Example:
				// (0,0,0) and (6,8,0) give center (3,4,0) and radius 5.
				double[] ball = {x, y, z, 0};
				ball[3] = Math2.distance(ball, p1);
				DrawMenu.this.balls.addLast(ball);
				DrawMenu.this.frame.fieldPane.repaint();
			}
		}
	}

	protected class AddBall3ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			int[][] range = {{1, 5000}, {1, 5000}, {1, 5000}};
			int[] res = ToolsMenu.getNumber(DrawMenu.this.frame.fieldPane, "3 Node IDs", range, new int[]{1, 2, 3});
			if (res == null) return;
			Node a = DrawMenu.this.getNode(res[0]);
			Node b = DrawMenu.this.getNode(res[1]);
			Node c = DrawMenu.this.getNode(res[2]);
			if (a == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[0] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (b == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[1] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (c == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[2] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else {
				double[] p1 = {a.getX(), a.getY(), a.getZ()};
				double[] p2 = {b.getX(), b.getY(), b.getZ()};
				double[] p3 = {c.getX(), c.getY(), c.getZ()};
				// Circle through the three nodes, stored as {x, y, z, r}. If the points are
				// collinear, the values are not finite.
				double[] ball = Math2.getDisk(p1, p2, p3);
				DrawMenu.this.balls.addLast(ball);
				DrawMenu.this.frame.fieldPane.repaint();
			}
		}
	}
	
	protected class AddBall4ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			int[][] range = {{1, 5000}, {1, 5000}, {1, 5000}, {1, 5000}};
			int[] res = ToolsMenu.getNumber(DrawMenu.this.frame.fieldPane, "4 Node IDs", range, new int[]{1, 2, 3, 4});
			if (res == null) return;
			Node a = DrawMenu.this.getNode(res[0]);
			Node b = DrawMenu.this.getNode(res[1]);
			Node c = DrawMenu.this.getNode(res[2]);
			Node d = DrawMenu.this.getNode(res[3]);
			if (a == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[0] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (b == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[1] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (c == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[2] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (d == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[3] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else {
				double[] p1 = {a.getX(), a.getY(), a.getZ()};
				double[] p2 = {b.getX(), b.getY(), b.getZ()};
				double[] p3 = {c.getX(), c.getY(), c.getZ()};
				double[] p4 = {d.getX(), d.getY(), d.getZ()};
				// Sphere through all four nodes. If the points are coplanar, the values are not
				// finite.
				double[] ball = Math2.getBall(p1, p2, p3, p4);
				DrawMenu.this.balls.addLast(ball);
				DrawMenu.this.frame.fieldPane.repaint();
			}
		}
	}
	
	protected class ClearTrianglesActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			DrawMenu.this.triangles.clear();
			DrawMenu.this.frame.fieldPane.repaint();
		}
	}
	
	protected class AddTriangleActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			int[][] range = {{1, 5000}, {1, 5000}, {1, 5000}};
			int[] res = ToolsMenu.getNumber(DrawMenu.this.frame.fieldPane, "3 Node IDs", range, new int[]{1, 2, 3});
			if (res == null) return;
			Node a = DrawMenu.this.getNode(res[0]);
			Node b = DrawMenu.this.getNode(res[1]);
			Node c = DrawMenu.this.getNode(res[2]);
			if (a == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[0] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (b == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[1] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else if (c == null) {
				JOptionPane.showMessageDialog(DrawMenu.this.frame, "Node " + res[2] + " does not exist." , "ERROR", JOptionPane.ERROR_MESSAGE);
			} else {
				double[] p1 = {a.getX(), a.getY(), a.getZ()};
				double[] p2 = {b.getX(), b.getY(), b.getZ()};
				double[] p3 = {c.getX(), c.getY(), c.getZ()};
				// The triangle keeps the three point arrays as separate rows.
				double[][] triangle = {p1, p2, p3};
				DrawMenu.this.triangles.addLast(triangle);
				DrawMenu.this.frame.fieldPane.repaint();
			}
		}
	}

	protected class AddAllTriangleActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Replaces any triangles added earlier, rather than appending to them.
			DrawMenu.this.triangles.clear();
			synchronized (Synchronizer.entity) {
				// Node positions are read under the same lock that getNode uses.
				net.Node[] nodes = Frame.field.getAll();
				for (int i = 0; i < nodes.length; i++) {
					double[] p1 = {nodes[i].getX(), nodes[i].getY(), nodes[i].getZ()};
					for (int j = i + 1; j < nodes.length; j++) {
						double[] p2 = {nodes[j].getX(), nodes[j].getY(), nodes[j].getZ()};
						// A pair that is out of range skips the whole inner loop over k. Only
						// triples with all three sides within range are kept, each once with i < j
						// < k.
						if (Math2.distance(p1, p2) > net.Field.TRANS_RANGE) continue;
						for (int k = j + 1; k < nodes.length; k++) {
							double[] p3 = {nodes[k].getX(), nodes[k].getY(), nodes[k].getZ()};
							if (Math2.distance(p1, p3) > net.Field.TRANS_RANGE) continue;
							if (Math2.distance(p2, p3) > net.Field.TRANS_RANGE) continue;
							// The same p1 and p2 arrays are shared by every triangle built from
							// that i and j.
							DrawMenu.this.triangles.addLast(new double[][]{p1, p2, p3});
						}
					}
				}
			}
			DrawMenu.this.frame.fieldPane.repaint();
		}
	}
	
	
}
