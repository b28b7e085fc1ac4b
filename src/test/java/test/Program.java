package test;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import win3.FieldPane;
import win3.Frame;

/** The one running program of a test JVM, started as a user starts it, and its dialogs answered. */
public class Program {

	public static synchronized Frame frame() {
		if (Frame.frame == null) {
			Thread main = new Thread(() -> Main.main(new String[0]));
			main.setDaemon(true);
			main.start();
		}
		waitFor(() -> Frame.frame != null && Frame.frame.fieldPane.controler.popupMenu2 != null);
		return Frame.frame;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
	}

	public static void onEdt(Runnable r) {
		try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
	}

	public static JMenuItem item(String menu, String name) {
		for (Component m : frame().menuBar.getComponents()) {
			if (!((JMenu) m).getText().equals(menu)) continue;
			for (Component i : ((JMenu) m).getMenuComponents()) {
				if (((JMenuItem) i).getText().equals(name)) return (JMenuItem) i;
			}
		}
		throw new AssertionError(menu + " > " + name);
	}

	/** Clicks a menu item without waiting, so its dialogs can be answered. */
	public static void click(String menu, String name) {
		JMenuItem item = item(menu, name);
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Clicks a menu item and waits until its action is done. */
	public static void run(String menu, String name) {
		click(menu, name);
		onEdt(() -> {});
	}

	static <T> T find(Container c, Class<T> type) {
		return find(c, type, t -> true);
	}

	/** The first component of the type in the tree under c that passes the test. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		for (Component child : c.getComponents()) {
			T t = child instanceof Container ? find((Container) child, type, test) : null;
			if (t != null) return t;
		}
		return null;
	}

	static <T> T dialog(Class<T> type) {
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) found[0] = find(w, type);
				if (found[0] != null) return true;
			}
			return false;
		});
		return type.cast(found[0]);
	}

	static void press(JOptionPane pane, String text) {
		onEdt(() -> find(pane, AbstractButton.class, b -> text.equals(b.getText())).doClick());
		onEdt(() -> {});
	}

	/** Answers the number input; null cancels it. */
	public static void type(String text) {
		JOptionPane pane = dialog(JOptionPane.class);
		if (text != null) onEdt(() -> find(pane, JTextField.class).setText(text));
		press(pane, text == null ? "Cancel" : "OK");
	}

	/** Reads the message of the showing message dialog and closes it. */
	public static String message() {
		JOptionPane pane = dialog(JOptionPane.class);
		String text = (String) pane.getMessage();
		press(pane, "OK");
		return text;
	}

	/** Picks the file in the showing file chooser and approves it. */
	public static void choose(File file) {
		JFileChooser chooser = dialog(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		onEdt(() -> {});
	}

	/** Replaces the nodes by File > Load Nodes of a file holding these lines, resets the view and paints. */
	public static void load(Path dir, String... lines) throws Exception {
		Path file = Files.write(dir.resolve("nodes.txt"), Arrays.asList(lines));
		click("File", "Load Nodes");
		choose(file.toFile());
		key(KeyEvent.VK_BACK_SLASH);
		paint();
	}

	public static void paint() {
		FieldPane pane = frame().fieldPane;
		onEdt(() -> pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight()));
	}

	public static int[] fieldSize() {
		return new int[] { net.Field.FIELD_SIZE_X, net.Field.FIELD_SIZE_Y, net.Field.FIELD_SIZE_Z };
	}

	public static void fieldSize(int[] size) {
		net.Field.FIELD_SIZE_X = size[0];
		net.Field.FIELD_SIZE_Y = size[1];
		net.Field.FIELD_SIZE_Z = size[2];
	}

	public static net.Node[] nodes() {
		net.Node[] nodes = Frame.field.getAll();
		Arrays.sort(nodes, Comparator.comparingInt(net.Node::getId));
		return nodes;
	}

	public static draw3.Field.Node drawn(int id) {
		for (draw3.Field.Node n : frame().fieldPane.controler.field3.nodes) {
			if (n.source.getId() == id) return n;
		}
		return null;
	}

	/** Screen place of a drawn node: {x, y}. */
	public static int[] at(int id) {
		FieldPane pane = frame().fieldPane;
		double[] p = drawn(id).point;
		return new int[] { (int) (pane.getWidth() / 2 + p[0]), (int) (pane.getHeight() / 2 - p[1]) };
	}

	public static void mouse(int type, int x, int y, int button) {
		FieldPane pane = frame().fieldPane;
		onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, type, 0, 0, x, y, 1, false, button)));
	}

	public static void key(int code, boolean pressed) {
		FieldPane pane = frame().fieldPane;
		KeyEvent e = new KeyEvent(pane, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		onEdt(() -> {
			for (KeyListener l : pane.getKeyListeners()) {
				if (pressed) l.keyPressed(e); else l.keyReleased(e);
			}
		});
	}

	public static void key(int code) {
		key(code, true);
		key(code, false);
	}

	public static void wheel(int rotation) {
		FieldPane pane = frame().fieldPane;
		onEdt(() -> pane.dispatchEvent(new MouseWheelEvent(pane, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
	}

	/** What the program prints on System.out while the action runs. */
	public static String out(Runnable action) {
		return capture(false, action);
	}

	/** What is printed on System.err while the action runs. */
	public static String err(Runnable action) {
		return capture(true, action);
	}

	static String capture(boolean err, Runnable action) {
		PrintStream old = err ? System.err : System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream stream = new PrintStream(bytes, true);
		if (err) System.setErr(stream); else System.setOut(stream);
		try {
			action.run();
		} finally {
			if (err) System.setErr(old); else System.setOut(old);
		}
		return bytes.toString();
	}
}
