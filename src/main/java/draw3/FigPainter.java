/*
 * Exports a Field to a FIG file. The constructor calls paint, which turns triangles, balls, nodes
 * and visible lines into FIG object text in buf, then writes the header, the user color lines
 * FigColor gathered during painting, and buf. Field coordinates have their origin at the view
 * center with y pointing up; each one is shifted by half the width or height, flipped in y and
 * scaled by TIMES. Lines, node ovals and node text take depths from getDepth, which uses the
 * shared depths list to stack later overlapping objects in front of earlier ones.
 */
package draw3;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

public class FigPainter {
	public static int TIMES = 10;
	protected StringBuffer buf;
	protected Field field;
	protected int width, height;
	protected LinkedList<int[]> depths = new LinkedList<int[]>();
	static protected Graphics2D graphics2D;
	public FigPainter(Field field, String filename, int width, int height) throws IOException {
		this.field = field;
		this.width = width;
		this.height = height;
		buf = new StringBuffer();
		paint();
		BufferedWriter w = new BufferedWriter(new FileWriter(filename));
		// The header has to come after paint, because user color lines exist only once paint has
		// requested the colors, and they must precede the objects that use them; the resolution
		// field is 80*TIMES, which is 800 for TIMES=10.
		w.write("#FIG 3.2\r\nPortrait\r\nCenter\r\nMetric\r\nA4\r\n100.0\r\nSingle\r\n-2\r\n"+(80*TIMES)+" 2\r\n");
		if(FigColor.userColors.length() > 0)
			w.write(FigColor.userColors);
		w.write(buf.toString());
		w.close();
	}
	/**
	 * Pads the box by one unit on each side after truncation, then returns one less than the
	 * smallest depth among the recorded boxes it overlaps, or 900 if it overlaps none; e.g. a
	 * first box gets 900, a second overlapping it 899, and a third overlapping both 898. The box
	 * is recorded, so every call affects later ones.
	 */
	public int getDepth(double x1, double y1, double x2, double y2) {
		int defaultDepth = 900;
		//the box: int minx, miny, maxx, maxy, depth
		if(x1 > x2) {
			double tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if(y1 > y2) {
			double tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		int minx = (int)x1-1;
		int miny = (int)y1-1;
		int maxx = (int)x2+1;
		int maxy = (int)y2+1;
		for(int[] b : depths) {
			boolean disjoint =
				maxx < b[0] || b[2] < minx
			   	|| maxy < b[1] || b[3] < miny;
			if(disjoint)
				continue;
			if(defaultDepth >= b[4])
				defaultDepth = b[4]-1;
		}
		depths.addLast(new int[]{minx, miny, maxx, maxy, defaultDepth});
		return defaultDepth;
	}
	public void paint() {
		//paint objects
		for(int i = 0; i < field.triangles.length; i++) {
			Field.Triangle tri = field.triangles[i];
			if(tri == null)
				continue;
			paintTriangle(tri);
		}
		for(int i = 0; i < field.balls.length; i++) {
			Field.Ball ball = field.balls[i];
			if(ball.center == null)
				continue;
			paintBall(ball);
		}
		// Walking in reverse gives lower-index nodes smaller depths, so they lie in front of the
		// higher-index nodes they overlap.
		for(int i = field.nodes.length-1; i >= 0; i--) {
			Field.Node node = field.nodes[i];
			if(node.color == Field.TRANSPARENT_COLOR || node.point == null)
				continue;
			paintNode(node);
		}
		//paint lines
		for(Field.Line line : field.lines) {
			if(line.color == Field.TRANSPARENT_COLOR)
				continue;
			// E.g. width 400, height 300 and point (10, 20) give (210, 130).
			double x1 = width/2f + line.point1[0], y1 = height/2f - line.point1[1];
			double x2 = width/2f + line.point2[0], y2 = height/2f - line.point2[1];
			// A line is kept when at least one endpoint lies inside the view; a line crossing the
			// view with both ends outside is dropped.
			boolean render =
				x1 >= 0 && x1 <= width && y1 >= 0 && y1 <= height
				   || x2 >= 0 && x2 <= width && y2 >= 0 && y2 <= height;
			if(!render)
				continue;
			paintLine(x1, y1, x2, y2, line);
		}
	}
	public void paintTriangle(Field.Triangle tri) {
		int[][] points = new int[tri.points.length+1][2];
		for(int i = 0; i < tri.points.length; i++) {
			// Uses integer half sizes and truncates before scaling, so triangle vertices fall on
			// multiples of TIMES.
			points[i][0] = TIMES * (int)(width/2 + tri.points[i][0]);
			points[i][1] = TIMES * (int)(height/2 - tri.points[i][1]);
		}
		// Repeating the first vertex closes the polygon.
		points[tri.points.length] = points[0];
		Polygon p = new Polygon(points);
		p.thickness = 0;
		p.area_fill = 20;
		p.fill_color = FigColor.getColor(Field.TRIANGLE_COLOR);
		p.depth = 902;
		buf.append(p+"\r\n");
	}
	public void paintBall(Field.Ball ball) {
		Oval o = new Oval();
		double x = width/2f + ball.center[0];
		double y = height/2f - ball.center[1];
		o.center_x = (int)(x * TIMES);
		o.center_y = (int)(y * TIMES);
		o.radius_x = (int)(ball.radius * TIMES);
		o.radius_y = (int)(ball.radius * TIMES);
		o.start_x = o.center_x - o.radius_x;
		o.start_y = o.center_y - o.radius_y;
		o.end_x = o.center_x + o.radius_x;
		o.end_y = o.center_y + o.radius_y;
		o.thickness = 1;
		o.line_style = 0;
		o.pen_color = FigColor.getColor(Field.BALL_COLOR);
		o.depth = 901;
		buf.append(o+"\r\n");
	}
	public void paintLine(double x1, double y1, double x2, double y2, Field.Line line) {
		Line l = new Line();
		l.line_style = 0;
		l.x1 = (int)(x1 * TIMES);
		l.y1 = (int)(y1 * TIMES);
		l.x2 = (int)(x2 * TIMES);
		l.y2 = (int)(y2 * TIMES);
		l.thickness = line.thickness;
		l.pen_color = FigColor.getColor(line.color);
		l.depth = getDepth(x1, y1, x2, y2);
		buf.append(l+"\r\n");
	}
	public void paintNode(Field.Node node) {
		double x = width/2f + node.point[0];
		double y = height/2f - node.point[1];
		// Tests the circle's bounding square against the view.
		boolean render =
				x+node.radius >= 0 && x-node.radius <= width && y+node.radius >= 0 && y-node.radius <= height;
		if(!render)
			return;
		double r = (int)node.radius;
		int t = node.thickness;
		String text = node.label;
		//real drawing
		final double FACTOR1 = 4.0 / 5.0;
		final double FACTOR2 = 4.0 / 10.0;
		final double FACTOR3 = 16.0 / 50.0;
		// The highlights sit up and left of the center by 0.36r; with r=50 the four circles have
		// radii 50, 40, 20 and 16, and the two small ones are centered 18 units up and left. Each
		// later fillOval overlaps the earlier ones, so getDepth puts it in front.
		double d2 = (FACTOR2+FACTOR3) / 2;
		double x2 = x - d2*r;
		double y2 = y - d2*r;
		Color color1 = new Color(250,220,180);
		Color color2 = new Color(250,200,150);
		Color color3 = new Color(250,230,200);
		Color color4 = new Color(250,240,230);
		fillOval(node.color, color1, x, y, r, t);
		fillOval(node.color, color2, x, y, FACTOR1*r, 0);
		fillOval(node.color, color3, x2, y2, FACTOR2*r, 0);
		fillOval(node.color, color4, x2, y2, FACTOR3*r, 0);
		if(text != null && text.trim().length() != 0)
			paintText(text.split("\\\\n"), x, y, r, node.color);
	}
	public void fillOval(Color pencolor, Color fillcolor, double x, double y, double r, int t) {
		// Growing the radius by half the outline thickness puts the outline outside r; e.g. r=20
		// and t=4 give a 22-unit oval.
		r += t/2f;
		Oval o = new Oval();
		o.center_x = (int)(x * TIMES);
		o.center_y = (int)(y * TIMES);
		o.radius_x = (int)(r * TIMES);
		o.radius_y = (int)(r * TIMES);
		o.start_x = o.center_x - o.radius_x;
		o.start_y = o.center_y - o.radius_y;
		o.end_x = o.center_x + o.radius_x;
		o.end_y = o.center_y + o.radius_y;
		o.thickness = t;
		o.line_style = 0;
		o.pen_color = FigColor.getColor(pencolor);
		o.fill_color = FigColor.getColor(fillcolor);
		// The second half-thickness makes the depth box reach the outline's outer edge, which is
		// 24 in that example.
		r += t/2f;
		o.depth = getDepth(x-r, y-r, x+r, y+r);
		o.area_fill = 20;
		buf.append(o+"\r\n");
	}
	public void paintText(String[] strings, double xx, double yy, double r, Color color) {
		// Starts with the circle diameter shared among the lines and shrinks the size until the
		// text block's diagonal fits within the diameter; once the size drops below 8, nothing is
		// painted.
		int r2 = (int)(TIMES * r);
		int size = 2*r2/strings.length;
		while(size >= 8) {
			Font font = new Font(Field.NODE_TEXT_FONT, Font.PLAIN, size);
			FontMetrics fm = getFontMetrics(font);
			int length = 0;
			for(int i = 0; i < strings.length; i++) {
				int l = fm.stringWidth(strings[i]);
				if(l > length)
					length = l;
			}
			int height = size * strings.length;
			int size2 = length*length + height*height - 4*r2*r2;
			if(size2 > 0) {
				int newsize = (int)(size / Math.sqrt( (length*length+height*height) / (4.0*r2*r2) ));
				if(newsize < size)
					size = newsize;
				else
					size--;
				continue;
			}
			int x = (int)(TIMES * xx);
			int y = (int)(TIMES * yy);
			// Centers the widest line horizontally.
			int startX = x - length/2;
			// startY is the baseline of the last line; each earlier line sits one size higher.
			int startY = y + height/2 - (int)(size*0.22);
			// All lines of text share one depth, computed after the node's ovals, so the text sits
			// in front of them.
			int depth = getDepth(xx-r, yy-r, xx+r, yy+r);
			//paint
			int fontsize = size / TIMES;
			for(int i = 0; i < strings.length; i++) {
				Text text = new Text();
				text.x = startX;
				text.y = startY - (strings.length - 1 - i) * size;
				// FIG text strings end with the characters \001.
				text.string = strings[i] + "\\001";
				text.font_size = fontsize;
				text.height = -fontsize;
				text.length = length;
				text.depth = depth;
				text.color = FigColor.getColor(color);
				buf.append(text+"\r\n");
			}
			break;
		}
	}
	/**
	 * Lazily builds one small offscreen Graphics2D, shared by all painters and used only to
	 * measure fonts.
	 */
	static protected FontMetrics getFontMetrics(Font font) {
		if(graphics2D == null) {
			BufferedImage bufferedImage = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			graphics2D = bufferedImage.createGraphics();
		}
		return graphics2D.getFontMetrics(font);
	}
}
