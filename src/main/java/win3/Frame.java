/*
 * Builds the application window and the state its menus share. init creates the net.Field first
 * and then the Frame, so the field exists while the window is built and can be reached through
 * Frame.field. The constructor places a FieldPane with File, Tools, View and Setting menus, then
 * shows the packed window against the screen's top-right corner. NodeFactory hands out rising ids
 * and creates nodes of a configurable class by reflection, and handleException reports errors in a
 * dialog.
 */
package win3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import net.Field;
import net.Node;

public class Frame extends JFrame {
	private static final long serialVersionUID = 0;
	
	public static final int NODE_SIZE = 9;
	public static final int LABEL_SIZE = 12;
	
	public static Field field;
	public static NodeFactory nodeFactory = new NodeFactory();
	
	public FieldPane fieldPane = new FieldPane();
	
	/**
	 * Assigned by init. Until then handleException passes a null owner, so its dialog is not tied
	 * to the window.
	 */
	public static Frame frame;
	
	public FileMenu fileMenu;
	public ToolsMenu toolsMenu;
	public ViewMenu viewMenu;
	public SettingMenu settingMenu;
	
	public JMenuBar menuBar;
	
	public static void init() {
		field = new Field();
		frame = new Frame();
	}
	
	/**
	 * Protected so the window is built through init, which also sets the static frame reference.
	 */
	protected Frame() {
		fieldPane.init();
		
		this.fieldPane.setPreferredSize(new Dimension(800, 600));
		this.setTitle("EASIM 3D");
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(fieldPane, BorderLayout.CENTER);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		
		menuBar = new JMenuBar();
		fileMenu = new FileMenu("File", this);
		menuBar.add(fileMenu);
		toolsMenu = new ToolsMenu("Tools", this);
		menuBar.add(toolsMenu);
		viewMenu = new ViewMenu("View", this);
		menuBar.add(viewMenu);
		settingMenu = new SettingMenu("Setting", this);
		menuBar.add(settingMenu);
		this.setJMenuBar(menuBar);
		
		// Packing first makes getWidth and getHeight reflect the 800x600 pane plus the menu bar
		// and decorations. With a 1920-wide screen and an 816-wide window, x is 1104, so the
		// window sits flush with the right edge at the top.
		this.pack();
		int width = this.getWidth();
		int height = this.getHeight();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds(
				screenSize.width - width, 
				0, 
				width, 
				height);
		this.setVisible(true);
		
		// Starts the node count at zero, matching a fresh NodeFactory whose id is 0.
		net.Field.NODES = 0;
	}
	
	public static void handleException(Exception e) {
		// The stack trace is printed into an in-memory buffer so the whole trace can be shown as
		// the dialog text.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(bo));
		JOptionPane.showMessageDialog(Frame.frame, bo.toString(), "Exception", JOptionPane.ERROR_MESSAGE);  // dialog
	}
	
	/** Factory to create nodes */
	public static class NodeFactory {
		/**
		 * Must have a public constructor taking one int, because getConstructor only finds public
		 * constructors.
		 */
		public static Class<? extends Node> nodeClass = Node.class;

		protected int id = 0;

		/** Create a node with the next id, raised to at least the given id */
		public Node create(int newNodeId) {
			// Ids only rise during the factory's life. From id 3, create(0) gives 4, create(10)
			// gives 10, and the next create(0) gives 11.
			id++;
			if (id < newNodeId)
				id = newNodeId;
			return newNode(id);
		}

		/** Should be called after deleting all nodes in the field */
		public void reset() {
			id = 0;
		}

		/** Instantiates nodeClass through its (int) constructor */
		public Node newNode(int newNodeId) {
			try {
				// Any reflective failure is shown to the user and ends the process. The return of
				// null only satisfies the return type, since System.exit does not return normally.
				Constructor<? extends Node> constructor = nodeClass.getConstructor( int.class );
				return constructor.newInstance(newNodeId);
			} catch (Exception e) {
				handleException(e);
				System.exit(0);
				return null;
			}
		}
	}
	
	/**
	 * Synchronizer.start loops forever on the calling thread, so this call does not return.
	 */
	public static void syn() {
		Synchronizer.start();
	}
}
