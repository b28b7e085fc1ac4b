/*
 * Builds a Swing menu whose items swap the 3D view's camera. Five items set a fixed camera placed
 * from the field extents, and two load or save a text file holding the field size and camera.
 * Every handler works on the renderer at frame.fieldPane.controler, hands a new Renderer to
 * controler.init and then repaints fieldPane. The preset items keep the current view distance,
 * while loading takes the whole camera from the file and also overwrites the static Field sizes.
 * Both file items share one chooser, so the directory left by one dialog is where the next one
 * opens.
 */
package win3;

import draw3.Renderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import net.Field;

public class ViewMenu extends JMenu {
	private static final long serialVersionUID = 0;
	
	public static int NUMBER_OF_NODES = 100;

	/**
	 * Frame
	 */
	public Frame frame;
	
	/**
	 * Datei öffnen / speichern
	 */
	protected JFileChooser fileChooser;

	/**
	 * Erzeugt das Menu für die Ansicht
	 */
	public ViewMenu(String string, Frame frame) {

		super(string);

		this.frame = frame;

		// The chooser starts in the process's working directory and is kept for the menu's
		// lifetime, so later dialogs reopen wherever the user last navigated.
		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File("."));
		
		fileChooser.setFileFilter(new TextFileFilter());

		JMenuItem loadItem = new JMenuItem("Load View");
		add(loadItem);
		loadItem.addActionListener(new LoadViewActionListener());

		JMenuItem saveItem = new JMenuItem("Save View");
		add(saveItem);
		saveItem.addActionListener(new SaveViewActionListener());
		
		JMenuItem setViewCenterItem = new JMenuItem("Set View Center");
		add(setViewCenterItem);
		setViewCenterItem.addActionListener(new SetViewCenterActionListener());
		
		JMenuItem setViewOItem = new JMenuItem("Set View O");
		add(setViewOItem);
		setViewOItem.addActionListener(new SetViewOActionListener());
		
		JMenuItem setViewXYItem = new JMenuItem("Set View XY");
		add(setViewXYItem);
		setViewXYItem.addActionListener(new SetViewXYActionListener());
		
		JMenuItem setViewXZItem = new JMenuItem("Set View XZ");
		add(setViewXZItem);
		setViewXZItem.addActionListener(new SetViewXZActionListener());
		
		JMenuItem setViewYZItem = new JMenuItem("Set View YZ");
		add(setViewYZItem);
		setViewYZItem.addActionListener(new SetViewYZActionListener());

	} //ViewMenu()
	
	/**
	 * Lists names ending in ".txt" in any case, such as "VIEW.TXT", and also lists directories so
	 * the user can still move between folders in the dialog.
	 */
	protected class TextFileFilter extends FileFilter {

		public boolean accept(File f) {
			return f.getName().toLowerCase().endsWith(".txt") || f.isDirectory();
		}

		public String getDescription() {
			return "Text files";
		}

	} //TextFileFilter
	

	/**
	 * Blick von oben auf die XY-Ebene
	 */
	protected class SetViewXYActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {					
			// The distance is read from the renderer about to be replaced so the zoom survives the
			// switch; the new renderer gets it back before init installs it. Here the eye sits
			// over the middle of the top face and looks straight down at the middle of the bottom
			// face, with -x as screen up.
			double viewDistance = frame.fieldPane.controler.renderer.getViewDistance();
			double[] viewPoint = new double[] {Field.FIELD_SIZE_X/2, Field.FIELD_SIZE_Y/2, Field.FIELD_SIZE_Z};
			double[] center = new double[] {Field.FIELD_SIZE_X/2, Field.FIELD_SIZE_Y/2, 0};
			double[] up = new double[] {-1.0, 0, 0};
			Renderer renderer = new Renderer(viewPoint, center, up);
			renderer.setViewDistance(viewDistance);
			frame.fieldPane.controler.init(renderer);		
			frame.fieldPane.repaint();
		}
	} //SetViewXYActionListener
	
	/**
	 * Z-Achse nach oben 
	 */
	protected class SetViewXZActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {					
			double viewDistance = frame.fieldPane.controler.renderer.getViewDistance();
			// Eye at the middle of the y = FIELD_SIZE_Y face, looking along -y to the middle of
			// the y = 0 face, with z as screen up.
			double[] viewPoint = new double[] {Field.FIELD_SIZE_X/2, Field.FIELD_SIZE_Y, Field.FIELD_SIZE_Z/2};
			double[] center = new double[] {Field.FIELD_SIZE_X/2, 0, Field.FIELD_SIZE_Z/2};
			double[] up = new double[] {0, 0, 1.0};
			Renderer renderer = new Renderer(viewPoint, center, up);
			renderer.setViewDistance(viewDistance);
			frame.fieldPane.controler.init(renderer);		
			frame.fieldPane.repaint();
		}
	} //SetViewXZActionListener
	
	/**
	 * Z-Achse nach oben 
	 */
	protected class SetViewYZActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {					
			double viewDistance = frame.fieldPane.controler.renderer.getViewDistance();
			// Eye at the middle of the x = FIELD_SIZE_X face, looking along -x to the middle of
			// the x = 0 face, with z as screen up.
			double[] viewPoint = new double[] {Field.FIELD_SIZE_X, Field.FIELD_SIZE_Y/2, Field.FIELD_SIZE_Z/2};
			double[] center = new double[] {0, Field.FIELD_SIZE_Y/2, Field.FIELD_SIZE_Z/2};
			double[] up = new double[] {0, 0, 1.0};
			Renderer renderer = new Renderer(viewPoint, center, up);
			renderer.setViewDistance(viewDistance);
			frame.fieldPane.controler.init(renderer);		
			frame.fieldPane.repaint();
		}
	} //SetViewYZActionListener
	
	
	/**
	 * Blickpunkt nach o 
	 */
	protected class SetViewOActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {					
			double viewDistance = frame.fieldPane.controler.renderer.getViewDistance();
			// Eye at the far corner, aimed at the origin corner, so the whole box is seen along
			// its space diagonal.
			double[] viewPoint = new double[] {Field.FIELD_SIZE_X, Field.FIELD_SIZE_Y, Field.FIELD_SIZE_Z};
			double[] center = new double[] {0, 0, 0};
			double[] up = new double[] {0, 0, 1.0};
			Renderer renderer = new Renderer(viewPoint, center, up);
			renderer.setViewDistance(viewDistance);
			frame.fieldPane.controler.init(renderer);		
			frame.fieldPane.repaint();
		}
	} //SetViewOActionListener
	
	/**
	 * Blickpunkt in die Mitte 
	 */
	protected class SetViewCenterActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {					
			double viewDistance = frame.fieldPane.controler.renderer.getViewDistance();
			// Same corner eye as the O view but aimed at the box's middle; for a 32 by 16 by 8
			// field the target is (16, 8, 4).
			double[] viewPoint = new double[] {Field.FIELD_SIZE_X, Field.FIELD_SIZE_Y, Field.FIELD_SIZE_Z};
			double[] center = new double[] {Field.FIELD_SIZE_X/2, Field.FIELD_SIZE_Y/2, Field.FIELD_SIZE_Z/2};
			double[] up = new double[] {0, 0, 1.0};
			Renderer renderer = new Renderer(viewPoint, center, up);
			renderer.setViewDistance(viewDistance);
			frame.fieldPane.controler.init(renderer);		
			frame.fieldPane.repaint();
		}
	} //SetViewCenterActionListener
	
	
	/**
	 * Lädt eine Ansichtseinstellung
	 */
	protected class LoadViewActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {

			try {
				//File-Dialog zum Oeffnen anzeigen
				fileChooser.rescanCurrentDirectory();
				int answer = fileChooser.showOpenDialog(frame);
				
				//Abbrechen?
				if(answer != JFileChooser.APPROVE_OPTION)
					return;
				
				File file = fileChooser.getCurrentDirectory();
				// The path is rebuilt from the chooser's current directory and the selected file's
				// bare name, so the file is looked up in the directory the dialog was showing.
				String pathname = file.getPath()+ File.separator + fileChooser.getSelectedFile().getName();
				
				//Datei lesen
				BufferedReader reader = new BufferedReader(new FileReader(pathname));
				// The file must hold at least two lines. A missing line leaves this null, and the
				// later split or trim then throws into Frame.handleException, so the field size
				// and renderer stay unchanged.
				String sizeLine = reader.readLine();
				String cameraLine = reader.readLine();						
				reader.close();
				
				//"32 16 8" -> {"32", "16", "8"}
				String[] sizes = sizeLine.split("\\s+");
				
				//Renderer
				Renderer renderer = new Renderer(cameraLine.trim());
				
				//FieldSize anpassen
				Field.FIELD_SIZE_X = Integer.parseInt(sizes[0].trim());
				// Each size comes from a whitespace-separated token; leading spaces give an empty
				// first token and fewer than three tokens index past the array, and both throw
				// into the catch below.
				Field.FIELD_SIZE_Y = Integer.parseInt(sizes[1].trim());
				Field.FIELD_SIZE_Z = Integer.parseInt(sizes[2].trim());
				
				// The renderer is built from the camera line before any size is assigned, and init
				// runs only after all three sizes have parsed.
				frame.fieldPane.controler.init(renderer);								
				frame.fieldPane.repaint();					
								
			} catch(Exception e) {
				// Any failure from the dialog, file access or parsing ends up here instead of
				// propagating out of the Swing event handler.
				Frame.handleException(e);
			}
			
		} //actionPerformed
				
	} //LoadViewActionListener
	

	/**
	 * Speichert eine Ansichtseinstellung
	 */
	protected class SaveViewActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {

			try {				
				//File-Dialog zum Speichern anzeigen
				fileChooser.rescanCurrentDirectory();
				int answer = fileChooser.showSaveDialog(frame);
				
				//Abbrechen?
				if(answer != JFileChooser.APPROVE_OPTION)
					return;
				
				File file = fileChooser.getCurrentDirectory();
				String pathname = file.getPath()+ File.separator + fileChooser.getSelectedFile().getName();
				
				//*.txt
				if(!pathname.toLowerCase().endsWith(".txt")) {
					// A missing extension is added case-insensitively, so "view" becomes
					// "view.txt" while "VIEW.TXT" is kept, which keeps saved files visible under
					// the text filter.
					pathname = pathname + ".txt";					
				}
				
				//Datei schreiben
				BufferedWriter writer = new BufferedWriter(new FileWriter(pathname));								
				// The first line, such as "32 16 8", is the layout that loading splits on
				// whitespace into X, Y and Z.
				writer.write(Field.FIELD_SIZE_X + " " + Field.FIELD_SIZE_Y + " " + Field.FIELD_SIZE_Z + "\r\n");
				Renderer renderer = frame.fieldPane.controler.renderer;
				// The second line is the renderer's string form; loading passes it back, trimmed,
				// to the Renderer(String) constructor, so the two formats must stay in step.
				writer.write(renderer + "\r\n");									
				writer.close();				
								
			} catch(Exception e) {
				Frame.handleException(e);
			}
			
		} //actionPerformed
						
	} //SaveViewActionListener
		
} //ViewMenu
