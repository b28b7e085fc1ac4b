/*
 * Builds the Tools menu. Its actions rebuild the node network, find and centre a node, export the
 * view to a .fig file, start or stop the simulation, and print renderer info. getNumber is a
 * shared input helper, also used by SettingMenu, that reads comma-separated integers and checks
 * each against its own range. Actions that change or read the network synchronize on
 * Synchronizer.entity, so they run between simulation steps and not during one.
 */
package win3;

import draw3.Field;
import draw3.FigPainter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.Node;
import net.Util;

public class ToolsMenu extends JMenu {
	private static final long serialVersionUID = 0;
	
	public static int NUMBER_OF_NODES = 100;
	/**
	 * Remembers the last accepted count on this menu, so the next dialog is prefilled with it.
	 */
	public int numberOfNodes = NUMBER_OF_NODES;
	
	public Frame frame;
	
	protected JFileChooser fileChooser;

	public ToolsMenu(String label, Frame frame) {
		super(label);
		
		this.frame = frame;
		
		fileChooser = new JFileChooser();
		// "." is the process working directory. The filter lists .fig files (in any letter case)
		// and directories.
		fileChooser.setCurrentDirectory(new File("."));
		fileChooser.setFileFilter(new FigFileFilter());
		
		JMenuItem deleteAllNodesItem = new JMenuItem("Delete All Nodes");
		this.add(deleteAllNodesItem);
		deleteAllNodesItem.addActionListener(new DeleteAllNodesActionListener());
		
		JMenuItem addNodesItem = new JMenuItem("Add Nodes");
		this.add(addNodesItem);
		addNodesItem.addActionListener(new AddNodesActionListener());
		
		JMenuItem addNodesConnectedItem = new JMenuItem("Add Nodes Connected");
		this.add(addNodesConnectedItem);
		addNodesConnectedItem.addActionListener(new AddNodesConnectedActionListener());
		
		JMenuItem findNodeItem = new JMenuItem("Find A Node");
		this.add(findNodeItem);
		findNodeItem.addActionListener(new FindANodeActionListener());
		
		JMenuItem exportFigItem = new JMenuItem("Export Fig");
		this.add(exportFigItem);
		exportFigItem.addActionListener(new ExportFigActionListener());
		
		JMenuItem simulationItem = new JMenuItem("Start/Stop Simulation");
		this.add(simulationItem);
		simulationItem.addActionListener(new SimulationActionListener());
		
		JMenuItem testItem = new JMenuItem("Test");
		this.add(testItem);
		testItem.addActionListener(new TestActionListener());
	}
	
	protected class FigFileFilter extends FileFilter {
		public boolean accept(File f) {
			return f.getName().toLowerCase().endsWith(".fig") || f.isDirectory();
		}

		public String getDescription() {
			return "Fig files";
		}
	}
	
	
	/**
	 * Single-value form of the helper. It returns the number, or null if the user cancelled or the
	 * input was rejected.
	 */
	public static Integer getNumber(Component parent, String message, int min, int max, int init) {
		int[][] minMax = {{min, max}};
		int[] inits = {init};
		int[] ns = getNumber(parent, message, minMax, inits);
		if(ns == null)
			return null;
		return ns[0];
	}
	
	/**
	 * Builds a prefill such as "3,4" and puts a range hint such as "1-10,1-20" in the dialog
	 * title. A minMax whose length differs from init's throws before any dialog is shown.
	 */
	public static int[] getNumber(Component parent, String message, int[][] minMax, int[] init) {
		String initStr = "";
		for (int i=0; i<init.length; i++) {
			initStr += init[i];
			if(i != init.length-1)
				initStr += ",";
		}
		String hintStr = "";
		if(minMax != null) {
			if(minMax.length != init.length)
				throw new RuntimeException("minMax.length != init.length");
			for (int i=0; i<minMax.length; i++) {
				hintStr += minMax[i][0] + "-" + minMax[i][1] ;
				if(i != init.length-1)
					hintStr += ",";
			}
		}
		
		// Cancelling the dialog gives null, which is passed back unchanged.
		String inputValue = (String) JOptionPane.showInputDialog(parent, message, "Number Input "+hintStr, JOptionPane.QUESTION_MESSAGE, null, null, initStr);
		if(inputValue == null)
			return null;
		try{
			int[] result = new int[init.length];
			// split drops trailing empty pieces, so "1,2," counts as two parts. Integer.parseInt
			// rejects empty or space-padded pieces, which reach the error dialog.
			String[] parts = inputValue.split(",");
			if(parts.length != init.length)
				throw new NumberFormatException("The required number of Integer(s) is " + init.length);
			for (int i=0; i<init.length; i++) {
				result[i] = Integer.parseInt(parts[i]);
				// Checks each parsed value against its own range. The first value out of range
				// stops parsing, and its 1-based position is named in the message.
				if(minMax!=null && minMax[i]!=null 
						&& (result[i]<minMax[i][0] || result[i]>minMax[i][1]))
					throw new NumberFormatException("The range of the " + (i+1) + "-th parameter is " + minMax[i][0] + "-" + minMax[i][1]);
			}
			return result;
		}catch (NumberFormatException ex) {
			// After the message, the caller gets null, just as if the user had cancelled.
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	protected class DeleteAllNodesActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// Holds the simulation lock so the nodes are not removed in the middle of a step. The
			// factory is reset so the next nodes are numbered again from 1.
			synchronized(Synchronizer.entity) {
				Util.deleteAll(Frame.field);
				Frame.nodeFactory.reset();
				net.Field.NODES = 0;
				draw3.Field.clearHighlights();
				frame.fieldPane.repaint();
			}
		}
	}
	
	protected class AddNodesActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// A count of 0 gives an empty array, which clears the field and adds nothing.
			Integer number = getNumber(frame.fieldPane, "Number of Nodes", 0, 1000, numberOfNodes);
			if(number == null)
				return;
			numberOfNodes = number;

			synchronized(Synchronizer.entity) {
				// Replaces the existing network instead of adding to it. After the reset,
				// create(0) numbers the new nodes 1 to n.
				Util.deleteAll(Frame.field);
				Frame.nodeFactory.reset();
				net.Field.NODES = numberOfNodes;
				Node[] nodes = new Node[net.Field.NODES];
				for (int i=0; i<nodes.length; i++)
					nodes[i] = Frame.nodeFactory.create(0);
				Util.addNodesRandom(Frame.field, nodes);
				draw3.Field.clearHighlights();
				frame.fieldPane.repaint();
			}
		}
	}
	
	protected class AddNodesConnectedActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			Integer number = getNumber(frame.fieldPane, "Number of Nodes", 0, 1000, numberOfNodes);
			if(number == null)
				return;
			numberOfNodes = number;
			
			synchronized(Synchronizer.entity) {
				Util.deleteAll(Frame.field);
				Frame.nodeFactory.reset();
				net.Field.NODES = numberOfNodes;
				Node[] nodes = new Node[net.Field.NODES];
				for (int i=0; i<nodes.length; i++)
					nodes[i] = Frame.nodeFactory.create(0);
				boolean result = Util.addConnectedNodes(Frame.field, nodes, 1000);
				// On failure only the node count is set back to zero before the message. The
				// dialog is shown while the lock is held, so the simulation stays blocked until it
				// is dismissed.
				if(!result) {
					net.Field.NODES = 0;
					JOptionPane.showMessageDialog(frame, "Cannot generate a connected network with " + numberOfNodes + " nodes", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				draw3.Field.clearHighlights();
				frame.fieldPane.repaint();
			}
		}
		
	}
	
	protected class FindANodeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Accepts ids from 1 to 5000. The drawn field is searched under the lock so that nodes
			// cannot change during the scan.
			Integer number = getNumber(frame.fieldPane, "Node ID", 1, 5000, 1);
			if(number == null)
				return;
			
			synchronized(Synchronizer.entity) {
				Controler controler = frame.fieldPane.controler;
				// With no drawn field there is nothing to search, so the action returns without a
				// message.
				if(controler.field3 == null)
					return;
				draw3.Field.Node node = null;
				// A linear scan that matches on the source node's id. If ids repeat, the last
				// match is kept.
				for (draw3.Field.Node aNode : controler.field3.nodes) {
					if (aNode.source.getId() == number.intValue())
						node = aNode;
				}
				if(node == null) {
					JOptionPane.showMessageDialog(frame, "Node " + number + " does not exist.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Stores the id, not the node, as the selection, then asks the controller to
				// centre the view.
				controler.selectedNode = number;
				controler.moveCenter();
			}
		}
	}
	
	protected class ExportFigActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				Field field3 = frame.fieldPane.controler.field3;
				if(field3 == null)
					return;
				
				fileChooser.rescanCurrentDirectory();
				int result = fileChooser.showSaveDialog(frame); 
				if (result == JFileChooser.APPROVE_OPTION) {
					File path = fileChooser.getCurrentDirectory();
					// The path is built from the chooser's current directory and the chosen name.
					// ".fig" is appended unless the name already ends with it in any case, so
					// "net" becomes "net.fig" while "A.FIG" is kept.
					String fileName = path.getPath()+File.separator+fileChooser.getSelectedFile().getName();
					if(!fileName.toLowerCase().endsWith(".fig"))
						fileName += ".fig";
					
					// Runs under the simulation lock and passes the pane's current pixel width and
					// height.
					synchronized(Synchronizer.entity) {
						int x = frame.fieldPane.getWidth();
						int y = frame.fieldPane.getHeight();
						new FigPainter(field3, fileName, x, y);
					}
				}
			}catch (IOException ex) {
				Frame.handleException(ex);
			}
		}
	}

	protected class TestActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			frame.fieldPane.controler.renderer.printInfo();
		}
	}
	
	protected class SimulationActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Flips the shared flag. The loop sees the change on its next pass.
			if(Synchronizer.isRunning) {
				Synchronizer.pause();
			} else {
				Synchronizer.resume();
			}
		}
	}
}
