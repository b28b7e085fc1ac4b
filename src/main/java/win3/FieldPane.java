/*
 * Swing panel that draws the topology through its Controler and passes input to it. init must run
 * before the panel is shown or gets events: it creates and initialises the Controler, makes the
 * panel focusable so key events arrive, registers the listeners and starts a low-priority thread
 * that requests repaints periodically while Synchronizer.isRunning is set. Each call into the
 * Controler from a listener or from paint is made while holding Synchronizer.entity, so input
 * handling, painting and other users of that lock run one at a time.
 */
package win3;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

import net.Constants;

/**
 * ネットワークトポロジを表示するユーザインタフェースの中心。
 */
public class FieldPane extends JPanel{
	private static final long serialVersionUID = 0;

	/**
	 * Created by init.
	 */
	public Controler controler;

	// Initializer
	public void init(){
		controler = new Controler(this);
		controler.init();

		// Keyboard input
		setFocusable(true);

		// Mouse input
		setupMouseEventHandlers();

		// 周期的な再描画を行うスレッドを生成する。生成後、実行を開始する。
		new RepaintThread().start();  // 再描画を行う
	}

	// マウスイベントの設定。各種イベント毎に、ロジック部分であるControlerの各メソッドが呼ばれる。
	// ここで一括でイベントを受け取り、各種メソッドに振り分ける。
	class FieldMouseListener implements MouseListener{
		/**
		 * Events from buttons other than 1 to 3 are ignored.
		 */
		public void mouseClicked(MouseEvent e){
			synchronized(Synchronizer.entity){
				if(e.getButton() == MouseEvent.BUTTON1){
					controler.mouseClicked1(e.getX(), e.getY());
				}else if(e.getButton() == MouseEvent.BUTTON2){
					controler.mouseClicked2(e.getX(), e.getY());
				}else if(e.getButton() == MouseEvent.BUTTON3){
					controler.mouseClicked3(e.getX(), e.getY());
				}
			}
		}
		public void mousePressed(MouseEvent e){
			synchronized(Synchronizer.entity){
				if(e.getButton() == MouseEvent.BUTTON1){
					controler.mousePressed1(e.getX(), e.getY());
				}else if(e.getButton() == MouseEvent.BUTTON2){
					controler.mousePressed2(e.getX(), e.getY());
				}else if(e.getButton() == MouseEvent.BUTTON3){
					controler.mousePressed3(e.getX(), e.getY());
				}
			}
		}
		/**
		 * A release is forwarded whatever the button.
		 */
		public void mouseReleased(MouseEvent e){
			synchronized(Synchronizer.entity){
				controler.mouseReleased(e.getX(), e.getY());
			}
		}
		public void mouseEntered(MouseEvent e){
		}
		public void mouseExited(MouseEvent e){
		}
	}
	class FieldMouseMotionListener implements MouseMotionListener{
		public void mouseDragged(MouseEvent e){
			synchronized(Synchronizer.entity){
				controler.mouseDragged(e.getX(), e.getY());
			}
		}
		public void mouseMoved(MouseEvent e){
			synchronized(Synchronizer.entity){
				controler.mouseMoved(e.getX(), e.getY());
			}
		}
	}
	class FieldKeyListener implements KeyListener{
		public void keyTyped(KeyEvent e){}
		public void keyPressed(KeyEvent e){
			synchronized(Synchronizer.entity){
				controler.keyPressed(e.getKeyCode());
			}
		}
		public void keyReleased(KeyEvent e){
			synchronized(Synchronizer.entity){
				controler.keyReleased(e.getKeyCode());
			}
		}
	}
	class FieldMouseWheelListener implements MouseWheelListener{
		public void mouseWheelMoved(MouseWheelEvent e){
			// The notch count is read before taking the lock; Controler negates it for distance
			// and forward moves.
			int n = e.getWheelRotation();
			synchronized(Synchronizer.entity){
				controler.mouseWheelMoved(n);
			}
		}
	}
	/**
	 * Also registers the key listener.
	 */
	private void setupMouseEventHandlers(){
		addMouseListener(new FieldMouseListener());
		addMouseMotionListener(new FieldMouseMotionListener());
		addMouseWheelListener(new FieldMouseWheelListener());
		addKeyListener(new FieldKeyListener());
	}

	// 周期的な再描画を行うスレッドのクラス。
	class RepaintThread extends Thread{
		// 描画用のスレッドは、指定した周期で繰り返し実行される。
		public synchronized void run(){
			// run is synchronized because this.wait needs the thread's own monitor; without it
			// wait throws IllegalMonitorStateException.
			setPriority(Thread.MIN_PRIORITY);
			while(true){
				try{
					// While isRunning is false no repaint is requested, but the loop keeps waiting
					// and checking.
					if(Synchronizer.isRunning){
						repaint();
					}
					// SYN_INTERVAL is divided by MILLI_SECOND to get milliseconds, so an interval
					// of 50 ms waits 50. One under a millisecond gives wait(0), which waits until
					// notified.
					this.wait(Synchronizer.SYN_INTERVAL / Constants.MILLI_SECOND);
				}catch(InterruptedException e){
				}
			}
		}
	}

	// paint メソッドは、本体である Controler のメソッドを呼ぶだけで実際の処理は全て Controler に任せる。
	public void paint(Graphics g){
		// super.paint is not called; Controler fills the whole area with the background itself.
		synchronized(Synchronizer.entity){
			controler.paint(g);
		}
	}
}
