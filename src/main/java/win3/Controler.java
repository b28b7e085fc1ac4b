/*
 * Turns mouse, wheel and key input on the topology panel into changes of the Renderer camera, of
 * the selected and hovered node IDs, and of node positions in Frame.field. On each paint the
 * background is filled, then updateField rebuilds field3 from Frame.field, marks the hovered and
 * selected nodes and runs the decorators, and the result is drawn and labelled. Screen points are
 * turned into centre-origin, y-up coordinates before reverseRender, and getNode does the inverse
 * for hit tests. Handlers and painting share selectedNode, mouseOverNode, the modifier flags and
 * the last press point, and FieldPane calls them under the Synchronizer.entity lock.
 */
package win3;

import draw3.Field;
import draw3.Renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JPopupMenu;

import net.Node;

/**
 * ネットワークトポロジを表示するパネルの制御クラス。ユーザの行ったインタラクションに従ってRendererの設定を変化させる。
 */
public class Controler{
	/**
	 * Node popup: mousePressed3 calls setNode with the hovered network node just before showing
	 * it, so a subclass can build its items for that node.
	 */
	public static abstract class PopupMenu extends JPopupMenu{
		abstract public void setNode(Node n);
	}
	/**
	 * Hooks run at the end of each updateField, after the hover and selection marks, so a
	 * decorator can override those colours or thicknesses on the freshly built field.
	 */
	public static interface Decorator{
		public void decorate(Field f);
	}

	// 表示するフィールド。rendererとネットワークトポロジの情報からupdateField()で生成される。
	public Field field3;
	// フィールドを描画するコンポーネント。
	public FieldPane fieldPane;
	// フィールドを２次元投影するために使用される変換マトリクス。
	public Renderer renderer;
	/**
	 * Shown on a right press over empty space; when null, such a press does nothing.
	 */
	public JPopupMenu popupMenu1;
	public PopupMenu popupMenu2;
	public LinkedList<Decorator> decorators = new LinkedList<Decorator>();
	public Object info = null;

	// 選択されたノードのID。
	public int selectedNode = -1;
	// マウスカーソルが乗っているノードのID。
	public int mouseOverNode = -1;

	/**
	 * Static, so a change recolours the background of every panel on its next paint.
	 */
	public static Color BACKGROUND_COLOR = new Color(200, 255, 255);
	/**
	 * When false, paint labels only the hovered node.
	 */
	public static boolean SHOW_ALL_LABELS = false;

	// 前回マウスボタンが押された時の、直前のマウスカーソルの位置。
	protected int x0, y0;
	protected int dx0, dy0;

	// Define initial coordinates systems
	public void init(){
		selectedNode = -1;
		mouseOverNode = -1;
		// The camera starts at the far x and y corner, halfway up in z, looking at the field
		// centre with z up; the view distance is the sum of the three field sizes, and the view is
		// then turned by π/9 (20 degrees) horizontally and vertically.
		double[] c1 = { net.Field.FIELD_SIZE_X, net.Field.FIELD_SIZE_Y, net.Field.FIELD_SIZE_Z/2 };
		double[] c2 = { net.Field.FIELD_SIZE_X/2, net.Field.FIELD_SIZE_Y/2, net.Field.FIELD_SIZE_Z/2 }; // Center
		double[] up =  { 0.0, 0.0, 1.0 }; // Up
		renderer = new Renderer(c1, c2, up);
		renderer.setViewDistance(net.Field.FIELD_SIZE_X+net.Field.FIELD_SIZE_Y+net.Field.FIELD_SIZE_Z);

		renderer.moveHorizontal(-Math.PI*0.4/3.6);
		renderer.moveVertical(Math.PI*0.4/3.6);
	}

	/**
	 * Adopts the given Renderer as it is, holding the caller's object, so later moves here also
	 * change it there.
	 */
	public void init(Renderer r){
		selectedNode = -1;
		mouseOverNode = -1;
		renderer = r;
	}

	/**
	 * Called from paint for every frame, so field3 always reflects the current network positions
	 * and camera.
	 */
	public void updateField(){
		int w = fieldPane.getWidth();
		int h = fieldPane.getHeight();

		field3 = new Field(Frame.field, renderer, w, h);

		for(Field.Node n : field3.nodes){
			// A node that is both hovered and selected gets both marks.
			if(n.source.getId() == mouseOverNode) n.thickness++;
			if(n.source.getId() == selectedNode) n.color = Color.RED;
		}

		for(Decorator decorator : decorators){
			decorator.decorate(field3);
		}
	}

	public void mouseClicked1(int x, int y){
	}
	public void mouseClicked2(int x, int y){
	}
	public void mouseClicked3(int x, int y){
	}

	/**
	 * The press point becomes the drag origin. With Ctrl and Alt held, pressing a node deletes it
	 * from Frame.field, and pressing empty space creates a node with nodeFactory.create(0) under
	 * the cursor and selects it.
	 */
	public void mousePressed1(int x, int y){
		x0 = x;
		y0 = y;
		if(altPressed && ctrlPressed){
			Field.Node n = getNode(x, y);
			if(n != null){
				Frame.field.delete(n.source);
			}else{
				int w = fieldPane.getWidth();
				int h = fieldPane.getHeight();

				// Convert to the centre-origin, y-up coordinates reverseRender expects; on a
				// 400x300 pane a press at (250, 100) becomes (50, 50).
				x -= w/2;
				y = h/2 - y;

				// The view centre serves as the reference point for reverseRender, as the node's
				// own point0 does when dragging.
				double[] centerPoint = renderer.getViewCenter();
				double[] p0 = renderer.reverseRender(centerPoint, x, y);

				Node n1 = Frame.nodeFactory.create(0);
				Frame.field.add(n1, (float)p0[0], (float)p0[1], (float)p0[2]);
				selectedNode = n1.getId();
			}
			fieldPane.repaint();
		}else{
			// 選択状態変更
			boolean toBeRepainted = false;
			// Pressing a node other than the selected one, or empty space, first clears the
			// selection; pressing over a node then selects it. With A selected and the cursor over
			// B, one press selects B, and pressing A again keeps A.
			if(selectedNode != -1){
				if(selectedNode != mouseOverNode){
					selectedNode = -1;
					toBeRepainted = true;
				}
			}
			if(selectedNode == -1){
				if(mouseOverNode != -1){
					selectedNode = mouseOverNode;
					toBeRepainted = true;
				}
			}

			// Alt+press centres the view on the node just selected; nothing moves when the press
			// hit empty space.
			if(altPressed) moveCenter();

			if(toBeRepainted) fieldPane.repaint();
		}
	}
	public void mousePressed2(int x, int y){
	}
	public void mousePressed3(int x, int y){
		button = BUTTON3;
		// Uses the hover state left by mouseMoved rather than a new hit test at (x, y).
		if(mouseOverNode == -1){
			if(popupMenu1 != null) popupMenu1.show(fieldPane, x, y);
		}else{
			if(popupMenu2 != null){
				Node n = getNode(Frame.field, mouseOverNode);
				popupMenu2.setNode(n);
				popupMenu2.show(fieldPane, x, y);
			}
		}
	}
	public void mouseReleased(int x, int y){
	}

	// マウスのドラッグ時の制御。マウスがドラッグされたときに呼ばれる。第一引数、第二引数にはドラッグされた
	// 後のマウスカーソルの位置が渡される。本メソッドでは、現在の表示を表すRenderer中のマトリクスが変更される。
	public void mouseDragged(int x, int y){
		// Without Ctrl a drag orbits the camera, 500 pixels turning it by π; dragging 100 pixels
		// right turns it by -π/5 horizontally.
		int dx = x - x0;
		int dy = y - y0;

		if(!ctrlPressed){
			double hRadian = -Math.PI * dx / 500;
			double vRadian = Math.PI * dy / 500;
			renderer.moveHorizontal(hRadian);
			renderer.moveVertical(vRadian);
			fieldPane.repaint();
		}else{
			// With Ctrl held, the selected node follows the cursor. Its projection is taken from
			// field3 as built by the last paint, and the new position is written to Frame.field.
			if(selectedNode == -1) return;
			if(field3 == null) return;

			Field.Node n = null;
			for(Field.Node nn : field3.nodes){
				if(nn.source.getId() == selectedNode) n = nn;
			}
			if(n == null) return;

			int w = fieldPane.getWidth();
			int h = fieldPane.getHeight();

			int cx = x - w/2;
			int cy = h/2 - y;

			double[] p0 = renderer.reverseRender(n.point0, cx, cy);
			Frame.field.move(n.source, (float)p0[0], (float)p0[1], (float)p0[2]);
			fieldPane.repaint();
		}

		// Reached only after a handled drag step; the early returns in Ctrl mode leave x0 and y0
		// at the older point, so a later orbit covers the whole distance since then.
		this.x0 = x;
		this.y0 = y;
	}

	// マウスの移動時の制御。マウスが移動される毎に呼ばれる。マウスカーソルが何らかのノードに重なったら、そのノ
	// ードのIDをmouseOverNodeに記録する。重なるノードが無くなった時は、mouseOverNodeに-1が記録される。
	public void mouseMoved(int x, int y){
		Field.Node n = getNode(x, y);
		boolean toBeRepainted = false;

		// Repaints only when the hover changes, either leaving a node or moving straight from one
		// node to another.
		if(mouseOverNode != -1){
			if(n == null || mouseOverNode != n.source.getId()){
				mouseOverNode = -1;
				toBeRepainted = true;
			}
		}
		if(mouseOverNode == -1){
			if(n != null){
				mouseOverNode = n.source.getId();
				toBeRepainted = true;
			}
		}

		if(toBeRepainted) fieldPane.repaint();
	}

	// マウスホイール操作の制御。マウスホイールが動かされたときに呼ばれる。
	public void mouseWheelMoved(int n){
		// A plain wheel changes the view distance, Alt moves the camera, and Ctrl changes the
		// hovered node's depth. A rotation of -2 calls changeDistance(2), which multiplies the
		// distance by about 1.1025.
		if(!ctrlPressed){
			if(!altPressed){
				changeDistance(-n);
			}else{
				moveForward(-n);
			}
		}else{
			if(mouseOverNode == -1) return;
			if(field3 == null) return;

			Field.Node node = null;
			for(Field.Node nn : field3.nodes){
				if(nn.source.getId() == mouseOverNode) node = nn;
			}
			if(node == null) return;

			// Each positive notch divides the depth by 1.05 unless that would bring it to
			// DISTANCE_POINT_PLANE or below; each negative notch multiplies it by 1.05. From depth
			// 100, n = 2 gives about 90.7.
			double depth = renderer.getDepth(node.point0);
			if(n > 0){
				for(int i = 0; i < n; i++){
					if(depth / 1.05f > Renderer.DISTANCE_POINT_PLANE){
						depth /= 1.05f;
					}
				}
			}else{
				for(int i = 0; i < -n; i++){
					depth *= 1.05f;
				}
			}

			// The new point is stored in Frame.field; the repaint rebuilds field3 from it.
			double[] p = renderer.changeDepth(node.point0, depth);
			Frame.field.move(node.source, (float)p[0], (float)p[1], (float)p[2]);
			fieldPane.repaint();
		}
	}

	/**
	 * Ctrl and Alt are tracked here and in keyReleased rather than read from events. Up and Down
	 * tilt the view, or with Alt step it 15 units through moveForward, and minus and equals change
	 * the distance by one 1.05 step.
	 */
	public void keyPressed(int c){
		switch(c){
		case KeyEvent.VK_SPACE:
			moveCenter();
			break;
		case KeyEvent.VK_BACK_SLASH:
			resetView();
			break;
		case KeyEvent.VK_CONTROL:
			ctrlPressed = true;
			break;
		case KeyEvent.VK_ALT:
			altPressed = true;
			break;
		case KeyEvent.VK_UP:
			if(!altPressed){
				moveViewPointDown();
			}else{
				moveForward(-1);
			}
			break;
		case KeyEvent.VK_DOWN:
			if(!altPressed){
				moveViewPointUp();
			}else{
				moveForward(1);
			}
			break;
		case KeyEvent.VK_LEFT:
			moveViewPointRight();
			break;
		case KeyEvent.VK_RIGHT:
			moveViewPointLeft();
			break;
		case KeyEvent.VK_PERIOD:
			rotateLeft();
			break;
		case KeyEvent.VK_COMMA:
			rotateRight();
			break;
		case KeyEvent.VK_MINUS:
			changeDistance(1);
			break;
		case KeyEvent.VK_EQUALS:
			changeDistance(-1);
			break;
		}
	}

	public void keyReleased(int c){
		switch(c){
		case KeyEvent.VK_CONTROL:
			ctrlPressed = false;
			break;
		case KeyEvent.VK_ALT:
			altPressed = false;
			break;
		}
	}

	// Static constants
	public static final int BUTTON1 = 1;
	public static final int BUTTON2 = 2;
	public static final int BUTTON3 = 3;

	// Input state
	private int button;
	/**
	 * Read by mousePressed1, mouseDragged, mouseWheelMoved and the arrow keys.
	 */
	protected boolean ctrlPressed = false;
	protected boolean altPressed = false;

	// コンストラクタ。フィールドを描画するコンポーネントを設定する。
	public Controler(FieldPane f){
		fieldPane = f;
	}

	// マウスカーソルが乗っているノードを調べるメソッド。特定のスクリーン座標を指定すると、その座標にあるノー
	// ドの情報が得られる。指定位置にノードが無い場合は、nullが返される。
	public Field.Node getNode(int x, int y){
		// Hit test against the projections in field3 from the last paint, so it returns null
		// before the first paint. The first node in array order whose disc strictly contains the
		// point wins: a node projected at (0, 0) with radius 5 on a 400x300 pane is hit at (203,
		// 150), since 9 < 25.
		if(field3 == null) return null;

		int w = fieldPane.getWidth();
		int h = fieldPane.getHeight();

		for(Field.Node n : field3.nodes){
			if(n.point == null) continue;
			double nx = w/2 + n.point[0];
			double ny = h/2 - n.point[1];
			double r = n.radius;
			double dx = nx - x;
			double dy = ny - y;
			if(dx*dx + dy*dy < r*r) return n;
		}
		return null;
	}

	// 各種設定を初期設定値にまで戻すメソッド。これまで行ったマウス操作は無効化される。
	public void resetView(){
		// init also clears the selection and hover and replaces the Renderer with a new one.
		init();
		fieldPane.repaint();
	}

	// 極座標系の半径の成分を操作して、表示距離を制御するためのメソッド。Rendererの表示距離を変更する。
	public void changeDistance(int n){
		// Each step multiplies or divides by 1.05; distance 100 with n = -2 gives about 90.7. A
		// repaint is requested only when setViewDistance returns true.
		if(n == 0) return;
		double d = renderer.getViewDistance();
		if(n < 0){
			for(int i = 0; i < -n; i++) d /= 1.05f;
		}else{
			for(int i = 0; i < n; i++) d *= 1.05f;
		}
		if(renderer.setViewDistance(d)) fieldPane.repaint();
	}

	// 選択されたノードを表示の中央に持ってくるメソッド。選択されたノードが無い時は何もしない。
	public void moveCenter(){
		// Looks up the selected node's point0 in the field3 from the last paint and starts an
		// animated move towards it.
		if(selectedNode == -1) return;

		for(int i = field3.nodes.length-1; i >= 0; i--){
			Field.Node n = field3.nodes[i];
			if(n.source.getId() == selectedNode) moveCenterSlow(n.point0);
		}
	}
	public void moveCenterSlow(double[] center){
		// A new thread is started on each call; the running flag makes overlapping ones give up.
		MoveCenterThread thread = new MoveCenterThread();
		thread.center = center;
		thread.start();
	}
	/**
	 * This flag is static, so it is shared by all Controler instances. A thread that finds it set
	 * returns at once and its target is dropped. The check is made under the lock, where the flag
	 * is set.
	 */
	protected static boolean isMoveCenterThreadRunning = false;
	protected class MoveCenterThread extends Thread{
		public double[] center;
		public void run(){
			synchronized(Synchronizer.entity){
				if(isMoveCenterThreadRunning) return;
				isMoveCenterThreadRunning = true;
				// renderer.moveCenterSlow advances one step and keeps the loop going while it
				// returns true. wait(1) releases Synchronizer.entity between steps, so painting
				// and input handling can run during the animation.
				while(renderer.moveCenterSlow(center)){
					fieldPane.repaint();
					try{
						Synchronizer.entity.wait(1);
					}catch(InterruptedException err){
					}
				}
				isMoveCenterThreadRunning = false;
			}
		}
	}

	// 以下、表示の移動系。
	public void moveViewPointUp(){
		// The view-point and rotate methods each turn the view by one degree (π/180).
		renderer.moveVertical(Math.PI / 180);
		fieldPane.repaint();
	}
	public void moveViewPointDown(){
		renderer.moveVertical(-Math.PI / 180);
		fieldPane.repaint();
	}
	public void moveViewPointLeft(){
		renderer.moveHorizontal(-Math.PI / 180);
		fieldPane.repaint();
	}
	public void moveViewPointRight(){
		renderer.moveHorizontal(Math.PI / 180);
		fieldPane.repaint();
	}
	public void rotateLeft(){
		renderer.rotate(-Math.PI / 180);
		fieldPane.repaint();
	}
	public void rotateRight(){
		renderer.rotate(Math.PI / 180);
		fieldPane.repaint();
	}
	public void moveForward(int n){
		// Each unit of n moves the camera 15 units, with the sign reversed.
		renderer.moveForward(-15.0f * n);
		fieldPane.repaint();
	}

	// パネルに表示を行うメソッド。paint()はこのメソッドを呼び出すだけである。
	public void paint(Graphics g){
		// The whole frame is built and drawn under Synchronizer.entity, so handlers and the
		// centring thread cannot change the field halfway through.
		synchronized(Synchronizer.entity){
			// アンチエイリアシングが有効になる設定
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			int w = fieldPane.getWidth();
			int h = fieldPane.getHeight();

			// 背景を描画
			g.setColor(BACKGROUND_COLOR);
			g.fillRect(0, 0, w, h);

			// フィールドを更新し、パラメータを設定
			updateField();

			// フィールドを描画
			if(field3 != null){
				field3.paint(g, w, h);

				// ラベルの描画
				for(int i = field3.nodes.length-1; i >= 0; i--){
					if(field3.nodes[i].point == null) continue;
					if(!SHOW_ALL_LABELS && field3.nodes[i].source.getId() != mouseOverNode) continue;
					Field.Node n = field3.nodes[i];
					int nx = (int)n.point[0];
					int ny = (int)n.point[1];
					int radius = (int)n.radius;
					// Inverse of the conversion in mousePressed1: back to top-left origin with y
					// down.
					nx += w/2;
					ny = h/2 - ny;

					// ラベルを描く位置が表示領域の外ならスキップ
					if(nx + radius < 0) continue;
					if(nx - radius > w) continue;
					if(ny + radius < 0) continue;
					if(ny - radius > h) continue;

					String nodeName = n.source.toString();
					if(nodeName == null) continue;
					// The label is anchored 7 pixels above the top of the disc. Alignment 0x0004
					// gives left-aligned text placed above that y, with a box drawn around it.
					paintLabel(g, nodeName, Frame.LABEL_SIZE, nx, ny - radius - 7, 0x0004);
				}
			}

			// ふちどり
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, w - 1, h - 1);
		}
	}

	// KEY_ANTIALIASING: VALUE_ANTIALIAS_ON, VALUE_ANTIALIAS_OFF, VALUE_ANTIALIAS_DEFAULT
	// TEXT_ANTIALIASING: VALUE_TEXT_ANTIALIAS_ON, VALUE_TEXT_ANTIALIAS_OFF, VALUE_TEXT_ANTIALIAS_DEFAULT
	// FRACTIONALMETRICS: VALUE_FRACTIONALMETRICS_ON, VALUE_FRACTIONALMETRICS_OFF, VALUE_FRACTIONALMETRICS_DEFAULT

	// alignment:
	// 0 - left aligned, drawn above y
	// 1 - rightAligned
	// 2 - bottomAligned
	// 4 - surrounded
	public static void paintLabel(Graphics g, String text, int fontSize, int x, int y, int alignment){
		// The label width is that of the widest line. Bit 0x1 moves x left by that width, a clear
		// bit 0x2 moves y up by the text height so the text sits above y, and bit 0x4 adds an
		// outline. Two lines at size 12 without 0x2 move y up 24, putting the baselines at the
		// original y-12 and y.
		String[] linesText = text.split("\n");
		Font labelFont = new Font(Field.NODE_TEXT_FONT, Font.PLAIN, fontSize);
		FontMetrics fm = g.getFontMetrics(labelFont);

		int labelW = 0;
		for(int i = 0; i < linesText.length; i++){
			int lineW = fm.stringWidth(linesText[i]);
			if(labelW < lineW) labelW = lineW;
		}
		if((alignment & 0x0001) == 1) x -= labelW;
		if((alignment & 0x0002) == 0) y -= fontSize * linesText.length;

		// 背景を描画
		g.setColor(Color.WHITE);
		g.fillRect(x - 3, y - 3, labelW + 4, fontSize * linesText.length + 6);

		g.setColor(Color.BLACK);
		g.setFont(labelFont);
		for(int i = 0; i < linesText.length; i++){
			g.drawString(linesText[i], x, y + fontSize * (i+1));
		}
		if((alignment & 0x0004) == 0x0004) g.drawRect(x - 3, y - 3, labelW + 4, fontSize * linesText.length + 6);
	}
	/**
	 * Linear search of tg.getAll(); returns null when no node has the ID.
	 */
	public static Node getNode(net.Field tg, int id){
		for(Node n : tg.getAll()){
			if(n.getId() == id) return n;
		}
		return null;
	}
}
