/*
 * File menu whose two items load and save the nodes of Frame.field as text files, through one
 * JFileChooser that starts in the working directory and shows .txt files and folders. Loading
 * replaces every node in the field with new ones created at the loaded positions and repaints;
 * saving writes the current field. Both do their field work while holding Synchronizer.entity, so
 * painting and input handling see either the old or the new field, never half of each.
 */
package win3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.Field;
import net.Node;
import net.Util;

public class FileMenu extends JMenu{
	private static final long serialVersionUID = 0;
	protected class TextFileFilter extends FileFilter{
		public boolean accept(File f){
			// The check ignores case, and directories pass so the user can browse into them.
			return f.getName().toLowerCase().endsWith(".txt") || f.isDirectory();
		}
		public String getDescription(){
			return "Text files";
		}
	}

	private Frame frame;
	private JFileChooser fileChooser;

	public FileMenu(String title, Frame frame){
		// Constructor
		super(title);
		this.frame = frame;

		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File("."));
		fileChooser.setFileFilter(new TextFileFilter());

		JMenuItem loadMenuItem = new JMenuItem("Load Nodes");
		add(loadMenuItem);
		loadMenuItem.addActionListener(new LoadNodesActionListener());

		JMenuItem saveMenuItem = new JMenuItem("Save Nodes");
		add(saveMenuItem);
		saveMenuItem.addActionListener(new SaveNodesActionListener());
	}

	protected class LoadNodesActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			fileChooser.rescanCurrentDirectory();
			if(fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION){
				File f = fileChooser.getCurrentDirectory();
				// The path joins the chooser's current directory and the selected file name.
				String path = f.getPath() + File.separator
						+ fileChooser.getSelectedFile().getName();
				try{
					synchronized(Synchronizer.entity){
						// The file is read first; the old nodes are removed and the factory reset
						// only once it has loaded, so a bad file leaves the field as it was.
						Node[] newNodes = Util.loadNodes(path);
						Field.NODES = 0;
						Util.deleteAll(Frame.field);
						Frame.nodeFactory.reset();
						Field.NODES = newNodes.length;
						for(Node n : newNodes){
							// Nodes are recreated through the factory, which was just reset,
							// keeping the IDs from the file.
							Node n1 = Frame.nodeFactory.create(n.getId());
							Frame.field.add(n1, n.getX(), n.getY(), n.getZ());
						}
						draw3.Field.clearHighlights();
						frame.fieldPane.repaint();
					}
				}catch(Exception e2){
					Frame.handleException(e2);
				}
			}
		}
	}

	protected class SaveNodesActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			fileChooser.rescanCurrentDirectory();
			if(fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION){
				File f = fileChooser.getCurrentDirectory();
				String path = f.getPath() + File.separator
						+ fileChooser.getSelectedFile().getName();
				// .txt is added unless the name already ends with it in any case: "net" becomes
				// "net.txt", and "A.TXT" is kept.
				if(!path.toLowerCase().endsWith(".txt"))
					path += ".txt";

				try{
					synchronized(Synchronizer.entity){
						Util.saveNodes(Frame.field, path);
					}
				}catch(Exception e2){
					// Save errors are shown in a dialog and printed to stdout. Load errors go to
					// Frame.handleException instead.
					JOptionPane.showMessageDialog(frame, e2.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
					e2.printStackTrace(System.out);
				}
			}
		}
	}
}
