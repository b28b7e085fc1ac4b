/*
 * Builds the Setting menu, whose items change static display settings and then repaint the field
 * pane. The field size on three axes and the node radius are read through ToolsMenu.getNumber. The
 * axis, box and all-labels items each flip a boolean flag. The listeners write shared static
 * fields on net.Field, draw3.Field and Controler directly, without taking the Synchronizer lock
 * that ToolsMenu uses.
 */
package win3;

import draw3.Field;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class SettingMenu extends JMenu {
	private static final long serialVersionUID = 0;
	
	public static int NUMBER_OF_NODES = 100;
	
	public Frame frame;

	public SettingMenu(String label, Frame frame) {
		super(label);

		this.frame = frame;

		JMenuItem setFieldLengthItem = new JMenuItem("Set Field Length");
		this.add(setFieldLengthItem);
		setFieldLengthItem.addActionListener(new SetFieldLengthActionListener());

		JMenuItem setNodeSizeItem = new JMenuItem("Set Node Size");
		this.add(setNodeSizeItem);
		setNodeSizeItem.addActionListener(new SetNodeSizeActionListener());
		
		JMenuItem showAxisItem = new JMenuItem("Show/Hide Axis");
		this.add(showAxisItem);
		showAxisItem.addActionListener(new ShowAxisActionListener());
		
		JMenuItem showBoxItem = new JMenuItem("Show/Hide Box");
		this.add(showBoxItem);
		showBoxItem.addActionListener(new ShowBoxActionListener());
		
		JMenuItem showAllLabelsItem = new JMenuItem("Show/Hide All Labels");
		this.add(showAllLabelsItem);
		showAllLabelsItem.addActionListener(new ShowAllLabelsActionListener());
	}
	
	protected class SetFieldLengthActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int min = 1;
			int max = 5000;
			// Each axis accepts 1 to 5000. The dialog is prefilled with the current sizes, and
			// input such as "200,300,50" sets X to 200, Y to 300 and Z to 50. A null result means
			// the user cancelled or the input was rejected, and the sizes stay as they were.
			int[][] minMax = {{min, max}, {min, max}, {min, max}};
			int[] init = {net.Field.FIELD_SIZE_X, net.Field.FIELD_SIZE_Y, net.Field.FIELD_SIZE_Z};
			int[] ns = ToolsMenu.getNumber(frame.fieldPane, "Field Size", minMax, init);
			if(ns == null)
				return;
			net.Field.FIELD_SIZE_X = ns[0];
			net.Field.FIELD_SIZE_Y = ns[1];
			net.Field.FIELD_SIZE_Z = ns[2];
			frame.fieldPane.repaint();
		}
	}

	protected class SetNodeSizeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int min = 1;
			int max = 100;
			int[][] minMax = {{min, max}};
			// The cast fills the dialog with a whole number, so a radius that holds a fraction is
			// shown truncated. The accepted value is an integer from 1 to 100.
			int[] init = {(int)draw3.Field.NODE_RADIUS};
			int[] ns = ToolsMenu.getNumber(frame.fieldPane, "Node Size", minMax, init);
			if(ns == null)
				return;
			draw3.Field.NODE_RADIUS = ns[0];
			frame.fieldPane.repaint();
		}
	}
	
	protected class ShowAxisActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				// Flips the flag, then repaints so the pane is drawn with the new setting. Any
				// exception raised here is shown in a dialog instead of escaping the event
				// handler.
				if (draw3.Field.DRAW_AXIS)
					draw3.Field.DRAW_AXIS = false;
				else
					draw3.Field.DRAW_AXIS = true;
				frame.fieldPane.repaint();
			} catch (Exception ex) {
				Frame.handleException(ex);
			}
		}
	}
	
	protected class ShowBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				if (draw3.Field.DRAW_BOX)
					draw3.Field.DRAW_BOX = false;
				else
					draw3.Field.DRAW_BOX = true;
				frame.fieldPane.repaint();
			} catch (Exception ex) {
				Frame.handleException(ex);
			}
		}
	}
	
	protected class ShowAllLabelsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try{
				// Same toggle-and-repaint pattern as the axis and box items, but on the Controler
				// flag for showing all labels.
				if (Controler.SHOW_ALL_LABELS)
					Controler.SHOW_ALL_LABELS = false;
				else
					Controler.SHOW_ALL_LABELS = true;
				frame.fieldPane.repaint();
			}catch(Exception ex){
				Frame.handleException(ex);
			}
		}
	}
}
