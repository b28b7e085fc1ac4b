/*
 * Builds a screen-space snapshot of a 3D node network from a net.Field and paints it with AWT. The
 * constructor projects each node through a Renderer and culls oversized or off-panel circles. It
 * then builds a line for each in-range node pair, plus optional axis and box edges, and cuts each
 * line in 3D where it enters a node sphere. Each piece is projected and clipped to the panel
 * border, then cut again in 2D where it passes behind a visible node's circle. The static style
 * values and the color and thickness highlight maps are shared by every instance and read only
 * while constructing, so changes show up in the next Field built. After construction, setBalls and
 * setTriangles project extra shapes with the stored renderer, and paint draws everything in a
 * fixed layer order.
 */
package draw3;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class Field {
	/**
	 * World-space radius of every node sphere; used for the 3D line cuts directly and, through
	 * Renderer.getLength, for each node's screen circle size.
	 */
	public static double NODE_RADIUS;
	/**
	 * A node whose projected radius exceeds this many screen units is culled like an off-panel
	 * node.
	 */
	public static int MAX_CIRCLE_RADIUS;
	public static int NODE_THICKNESS;
	public static int LINE_THICKNESS;
	public static String NODE_TEXT_FONT;
	public static Color NODE_COLOR;
	public static Color LINE_COLOR;
	/**
	 * Compared by reference (==) in paint and paintNode, so only a line or node holding this exact
	 * Color object is skipped; while it is null, only a null color matches.
	 */
	public static Color TRANSPARENT_COLOR;
	public static Color X_AXIS_COLOR;
	public static Color Y_AXIS_COLOR;
	public static Color Z_AXIS_COLOR;
	public static Color BOX_COLOR;
	public static Color BOUND_COLOR;
	public static Color BALL_COLOR;
	public static Color TRIANGLE_COLOR;
	
	static {
		NODE_RADIUS = 9;
		MAX_CIRCLE_RADIUS = 1000;
		NODE_THICKNESS = 1;
		LINE_THICKNESS = 1;
		NODE_TEXT_FONT = "Courier New";
		NODE_COLOR = new Color(70, 45, 0);
		LINE_COLOR = new Color(0, 0, 50);
		TRANSPARENT_COLOR = null;
		X_AXIS_COLOR = new Color(100, 0, 0);
		Y_AXIS_COLOR = new Color(0, 70, 0);
		Z_AXIS_COLOR = new Color(0, 0, 120);
		BOX_COLOR = new Color(150, 150, 150);
		BOUND_COLOR = new Color(200, 200, 200);
		BALL_COLOR = new Color(0, 64, 64);
		TRIANGLE_COLOR = new Color(100, 200, 255);
	}
	
	
	/**
	 * Read only by the constructor; DRAW_BOX matters only while DRAW_AXIS is true.
	 */
	public static boolean DRAW_AXIS = true;
	public static boolean DRAW_BOX = true;
	
	/**
	 * Keys are a node id as text for nodes and "lowId-highId" for lines; entries override the
	 * default style when a Field is constructed.
	 */
	public static HashMap<String, Color> color = new HashMap<String, Color>();
	public static HashMap<String, Integer> thickness = new HashMap<String, Integer>();
	
	/**
	 * Resets highlight state for Fields built afterwards; already built Fields keep the styles
	 * copied into their nodes and lines.
	 */
	public static void clearHighlights() {
		TRANSPARENT_COLOR = null;
		color.clear();
		thickness.clear();
	}
	
	
	/**
	 * point0 is the world position and point the projected one; point is null and radius NaN when
	 * the node was not projected or was culled, and paint skips such nodes.
	 */
	public static class Node {
		public net.Node source;
		public double[] point0;
		public double[] point;
		public double radius;
		public String label;
		public Color color = NODE_COLOR;
		public int thickness = NODE_THICKNESS;
	}
	
	/**
	 * point01/point02 are world endpoints and point1/point2 projected endpoints; the copy
	 * constructor assigns the same array references rather than copying the arrays.
	 */
	public static class Line {
		public Color color = LINE_COLOR;
		public int thickness = LINE_THICKNESS;
		public double[] point01;
		public double[] point02;
		public double[] point1;
		public double[] point2;
		public Line() {}
		public Line(Line line) {
			this.color = line.color;
			this.thickness = line.thickness;
			this.point01 = line.point01;
			this.point02 = line.point02;
			this.point1 = line.point1;
			this.point2 = line.point2;
		}
	}
	
	/**
	 * center is in screen coordinates and radius in screen units, both produced by setBalls.
	 */
	public static class Ball {
		public double[] center;
		public double radius;
	}
	
	/**
	 * Projected polygon vertices; setTriangles stores a null entry instead when any vertex fails
	 * to project.
	 */
	public static class Triangle {
		public double[][] points;
	}
	
	
	/**
	 * The constructor treats a null from render as "not visible" and a null from renderLine as a
	 * piece to drop; getLength turns a world length at a world position into a screen length.
	 */
	public interface Renderer {
		public double[] render(double[] point3);
		public double[][] renderLine(double[][] line3);
		public double getDepth(double[] point3);
		public double getDepth();
		public double getLength(double[] position, double length);
		
	}
	
	/**
	 * Sorted by ascending renderer depth of each world position; culled nodes stay in the array
	 * with a null point.
	 */
	public Node[] nodes;
	public Line[] lines;
	
	/**
	 * Start empty so paint works before setBalls or setTriangles is called.
	 */
	public Ball[] balls = new Ball[0];
	public Triangle[] triangles = new Triangle[0];
	
	public Renderer renderer;
	
	
	/**
	 * Trims a segment to the part between two clip points assumed to lie on its line. Each clip
	 * point is classified as -1 when inOrder(clip, start, end) holds, +1 when inOrder(start, end,
	 * clip) holds, and 0 otherwise. For example, pos0 = 0 and pos1 = 1 return {clip[0], line[1]}.
	 */
	protected static double[][] getSegment(double[][] line, double[][] clip) {
		int pos0 = 0;
		int pos1 = 0;
		if (Math3.inOrder(clip[0], line[0], line[1])) {
			pos0 = -1;
		} else if (Math3.inOrder(line[0], line[1], clip[0])) {
			pos0 = 1;
		}
		if (Math3.inOrder(clip[1], line[0], line[1])) {
			pos1 = -1;
		} else if (Math3.inOrder(line[0], line[1], clip[1])) {
			pos1 = 1;
		}
		
		// Both clip points on the same side means there is no overlap, so the caller drops the
		// line.
		if ((pos0 == -1 && pos1 == -1) || (pos0 == 1 && pos1 == 1)) {
			return null;
		}
		// The clip points bracket the whole segment, so the same array is returned untouched.
		if ((pos0 == -1 && pos1 == 1) || (pos0 == 1 && pos1 == -1)) {
			return line;
		}
		if (pos0 == -1 && pos1 == 0) {
			return new double[][]{line[0], clip[1]};
		}
		if (pos0 == 0 && pos1 == -1) {
			return new double[][]{line[0], clip[0]};
		}
		if (pos0 == 0 && pos1 == 1) {
			return new double[][]{clip[0], line[1]};
		}
		if (pos0 == 1 && pos1 == 0) {
			return new double[][]{clip[1], line[1]};
		}
		// Both clip points fall inside, so the clip range itself is the visible part.
		if (pos0 == 0 && pos1 == 0) {
			return new double[][]{clip[0], clip[1]};
		}
		throw new RuntimeException("Error state.");
	}
	
	/**
	 * Orders nodes by renderer.getDepth of their world position, ascending, with equal depths
	 * comparing as 0.
	 */
	protected static class DepthComparator implements Comparator<Node> {
		protected Renderer renderer;
		public DepthComparator(Renderer renderer) {
			this.renderer = renderer;
		}
		@Override
		public int compare(Node node1, Node node2) {
			double depth1 = this.renderer.getDepth(node1.point0);
			double depth2 = this.renderer.getDepth(node2.point0);
			if (depth1 < depth2) {
				return -1;
			}
			if (depth1 > depth2) {
				return 1;
			}
			return 0;
		}
		
	}
	
	/**
	 * Cuts a world line out of the node spheres, then projects each remaining piece; a piece whose
	 * renderLine result is null is dropped.
	 */
	public static Line[] getSegments3(Line line, double[][] spherePoints, Renderer renderer, int panelWidth, int panelHeight) {
		double[][][] segments = getSegments3(new double[][]{line.point01, line.point02}, spherePoints);
		
		LinkedList<Line> segments2 = new LinkedList<Line>();
		for (double[][] segment : segments) {
			// Each piece inherits color and thickness from the whole line and keeps its own world
			// endpoints alongside the projected ones.
			Line line2 = new Line(line);
			double[][] segment2 = renderer.renderLine(segment);
			if (segment2 != null) {
				line2.point01 = segment[0];
				line2.point02 = segment[1];
				line2.point1 = segment2[0];
				line2.point2 = segment2[1];
				segments2.add(line2);
			}
		}
		return segments2.toArray(new Line[0]);
	}
	
	/**
	 * Returns the pieces of a world line lying outside every sphere of NODE_RADIUS around
	 * spherePoints. A zero-length line yields no pieces. The first piece gets fresh copies of the
	 * endpoints, so later cuts never alias the caller's arrays.
	 */
	public static double[][][] getSegments3(double[][] line, double[][] spherePoints) {
		if (line[0][0] == line[1][0] && line[0][1] == line[1][1] && line[0][2] == line[1][2]) {
			return new double[0][][];
		}
		double[][][] segments = new double[1][2][3];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				segments[0][i][j] = line[i][j];
			}
		}
		// Null entries are allowed; the constructor leaves trailing or culled slots null.
		for (double[] point : spherePoints) {
			if (point == null) {
				continue;
			}
			// Cheap rejection per axis: a sphere lying wholly beyond both endpoints on one axis
			// cannot touch the line. With NODE_RADIUS 9, a sphere at x = 100 and endpoints at x =
			// 0 and 50 give 91 > 0 and 91 > 50, so it is skipped.
			if (point[0] + NODE_RADIUS < line[0][0] && point[0] + NODE_RADIUS < line[1][0]) {
				continue;
			}
			if (point[0] - NODE_RADIUS > line[0][0] && point[0] - NODE_RADIUS > line[1][0]) {
				continue;
			}
			if (point[1] + NODE_RADIUS < line[0][1] && point[1] + NODE_RADIUS < line[1][1]) {
				continue;
			}
			if (point[1] - NODE_RADIUS > line[0][1] && point[1] - NODE_RADIUS > line[1][1]) {
				continue;
			}
			if (point[2] + NODE_RADIUS < line[0][2] && point[2] + NODE_RADIUS < line[1][2]) {
				continue;
			}
			if (point[2] - NODE_RADIUS > line[0][2] && point[2] - NODE_RADIUS > line[1][2]) {
				continue;
			}
			// The squared radius is passed. Each ball is intersected with the whole line, and the
			// resulting chord is subtracted from every current piece.
			double[][] segment = Math3.getBallLineIntersection(line, point, NODE_RADIUS * NODE_RADIUS);
			if (segment != null && segment.length > 1) {
				segments = getSegments3(segments, segment);
			}
		}
		return segments;
	}
	
	/**
	 * Subtracts one chord from each piece, using the same -1/0/+1 classification of the chord ends
	 * as getSegment. Pieces the chord misses are kept, covered pieces are dropped, a
	 * half-overlapped piece is shortened, and a piece containing the chord splits in two.
	 */
	protected static double[][][] getSegments3(double[][][] lines, double[][] segment) {
		LinkedList<double[][]> segments = new LinkedList<double[][]>();
		for (double[][] line : lines) {
			int pos0 = 0;
			int pos1 = 0;
			if (Math3.inOrder(segment[0], line[0], line[1])) {
				pos0 = -1;
			} else if (Math3.inOrder(line[0], line[1], segment[0])) {
				pos0 = 1;
			}
			if (Math3.inOrder(segment[1], line[0], line[1])) {
				pos1 = -1;
			} else if (Math3.inOrder(line[0], line[1], segment[1])) {
				pos1 = 1;
			}
			
			if ((pos0 == -1 && pos1 == -1) || (pos0 == 1 && pos1 == 1)) {
				// The piece is rewrapped in a new array but shares the endpoint arrays.
				segments.addLast(new double[][]{line[0], line[1]});
			} else if ((pos0 == -1 && pos1 == 1) || (pos0 == 1 && pos1 == -1)) {
				continue;
			} else if (pos0 == -1 && pos1 == 0) {
				segments.addLast(new double[][]{segment[1], line[1]});
			} else if (pos0 == 0 && pos1 == -1) {
				segments.addLast(new double[][]{segment[0], line[1]});
			} else if (pos0 == 0 && pos1 == 1) {
				segments.addLast(new double[][]{line[0], segment[0]});
			} else if (pos0 == 1 && pos1 == 0) {
				segments.addLast(new double[][]{line[0], segment[1]});
			} else if (pos0 == 0 && pos1 == 0) {
				// Swaps the chord ends when inOrder(line[0], segment[1], segment[0]) holds, so the
				// first kept piece ends at segment[0] and the second starts at segment[1]; without
				// it the two pieces could overlap the chord.
				if (Math3.inOrder(line[0], segment[1], segment[0])) {
					segment = new double[][]{segment[1], segment[0]};
				}
				segments.addLast(new double[][]{line[0], segment[0]});
				segments.addLast(new double[][]{segment[1], line[1]});
			} else {
				throw new RuntimeException("Error state.");
			}
		}
		return segments.toArray(new double[0][][]);
	}
	
	/**
	 * 2D counterpart of the sphere cut: splits a projected line where it crosses the screen circle
	 * of a visible node, but only for nodes that isLineBehind says lie in front of the line. It
	 * reads this.nodes, so it must run after the nodes are built.
	 */
	protected Line[] getSegments2(Line line) {
		double[][][] segments = new double[1][2][2];
		segments[0][0][0] = line.point1[0];
		segments[0][0][1] = line.point1[1];
		segments[0][1][0] = line.point2[0];
		segments[0][1][1] = line.point2[1];
		
		for (Node node : this.nodes) {
			if (node.point == null) {
				continue;
			}
			// Same per-axis rejection as the 3D cut, using each node's own screen radius.
			if (node.point[0] + node.radius < line.point1[0] && node.point[0] + node.radius < line.point2[0]) {
				continue;
			}
			if (node.point[0] - node.radius > line.point1[0] && node.point[0] - node.radius > line.point2[0]) {
				continue;
			}
			if (node.point[1] + node.radius < line.point1[1] && node.point[1] + node.radius < line.point2[1]) {
				continue;
			}
			if (node.point[1] - node.radius > line.point1[1] && node.point[1] - node.radius > line.point2[1]) {
				continue;
			}
			double[][] segment = Math2.getCircleLineIntersection(new double[][]{line.point1, line.point2}, new double[]{node.point[0], node.point[1]}, node.radius * node.radius);
			// A circle only hides the line when both an intersection chord exists and the node is
			// in front, so lines passing in front of a node stay whole.
			if (segment != null && segment.length > 1 && isLineBehind(line, node, this.renderer)) {
				segments = getSegments3(segments, segment);
			}
		}
		
		// Every piece keeps the world endpoints of the whole line, not of the piece.
		Line[] segments2 = new Line[segments.length];
		for (int i = 0; i < segments.length; i++) {
			segments2[i] = new Line(line);
			segments2[i].point1 = segments[i][0];
			segments2[i].point2 = segments[i][1];
		}
		return segments2;
	}
	
	/**
	 * Decides whether a world line passes behind a node. It meets the line with a plane through
	 * the node center built with the line's direction, then compares depths, where a smaller node
	 * depth counts as the node being in front. When the crossing point is outside the segment, the
	 * node is in front if it is no deeper than both endpoints and behind if it is at least as deep
	 * as both; otherwise the crossing depth decides.
	 */
	protected static boolean isLineBehind(Line line, Node node, Renderer renderer) {
		double[] vector2 = new double[]{line.point01[0] - line.point02[0], line.point01[1] - line.point02[1], line.point01[2] - line.point02[2]};
		double[][] plane = new double[][]{node.point0, vector2};
		double[][] line3 = new double[][]{line.point01, line.point02};
		double[] crossPoint = Math3.getPlaneLineIntersection(line3, plane);
		double depthNode = renderer.getDepth(node.point0);
		double depthCrossPoint = renderer.getDepth(crossPoint);
		
		if (Math3.inOrder(line3[0], crossPoint, line3[1])) {
			return depthNode < depthCrossPoint;
		} else {
			double depthPoint01 = renderer.getDepth(line.point01);
			double depthPoint02 = renderer.getDepth(line.point02);
			if (depthNode <= depthPoint01 && depthNode <= depthPoint02) {
				return true;
			}
			if (depthNode >= depthPoint01 && depthNode >= depthPoint02) {
				return false;
			}
			return depthNode < depthCrossPoint;
		}
	}
	
	
	public Field(net.Field field, Renderer renderer, int panelWidth, int panelHeight) {
		this.renderer = renderer;
		
		LinkedList<Node> nodes = new LinkedList<Node>();
		LinkedList<Line> lines = new LinkedList<Line>();
		
		for (net.Node node0 : field.getAll()) {
			Node node = new Node();
			
			node.point0 = new double[]{node0.getX(), node0.getY(), node0.getZ()};
			// Panel coordinates are centered on the origin with y growing upward, matching paint's
			// mapping.
			node.point = renderer.render(node.point0);
			if (node.point == null) {
				node.radius = Double.NaN;
			} else {
				node.radius = renderer.getLength(node.point0, NODE_RADIUS);
				// Culls huge circles and circles wholly outside the panel; panelWidth / 2 uses
				// integer division. With width 800, a node at x = -420 with radius 15 gives -405 <
				// -400, so it is culled.
				if (node.radius > MAX_CIRCLE_RADIUS || node.point[0] + node.radius < -panelWidth / 2 || node.point[0] - node.radius > panelWidth / 2 || node.point[1] + node.radius < -panelHeight / 2 || node.point[1] - node.radius > panelHeight / 2) {
					node.radius = Double.NaN;
					node.point = null;
				}
			}
			// Culled nodes still get a source, because the line loop below iterates over every
			// node, visible or not.
			node.source = node0;
			
			if (node.point != null) {
				// The label is the node id as text, and it is also the key into the highlight
				// maps.
				node.label = node0.getId() + "";
				Color c = color.get(node.label);
				if (c != null) {
					node.color = c;
				}
				Integer t = thickness.get(node.label);
				if (t != null) {
					node.thickness = t;
				}
			}

			nodes.add(node);
		}
		this.nodes = nodes.toArray(new Node[0]);
		// Sorting must follow node creation; paint relies on this order to draw deeper nodes
		// first.
		Arrays.sort(this.nodes, new DepthComparator(renderer));
		
		
		// Only visible nodes cut lines, so a culled node leaves no gap in the lines through it.
		HashSet<net.Node> node0s = new HashSet<net.Node>();
		for (Node node : this.nodes) {
			if (node.point != null) {
				node0s.add(node.source);
			}
		}
		
		for (Node node : this.nodes) {
			net.Node node0 = node.source;
			net.Node[] range = field.getInRange(node0.getX(), node0.getY(), node0.getZ(), net.Field.TRANS_RANGE);
			
			// Sized for the whole range; slots past index stay null and are skipped by
			// getSegments3. The endpoint nodes' own spheres are included when visible, so lines
			// start and end at sphere surfaces.
			double[][] spherePoints = new double[range.length][];
			int index = 0;
			for (net.Node node00 : range) {
				if (node0s.contains(node00)) {
					spherePoints[index] = new double[]{node00.getX(), node00.getY(), node00.getZ()};
					index++;
				}
			}
				
			
			for (net.Node node00 : range) {
				// The strict id comparison emits each pair once, from the lower id, and never
				// pairs a node with itself.
				if (node0.getId() < node00.getId()) {
					Line line = new Line();
					line.point01 = new double[]{node0.getX(), node0.getY(), node0.getZ()};
					line.point02 = new double[]{node00.getX(), node00.getY(), node00.getZ()};
					
					// Matches the "lowId-highId" map key format.
					String key = node0.getId() + "-" + node00.getId();
					Color c = color.get(key);
					if (c != null) {
						line.color = c;
					}
					Integer t = thickness.get(key);
					if (t != null) {
						line.thickness = t;
					}
					
					Line[] lines2 = getSegments3(line, spherePoints, renderer, panelWidth, panelHeight);
					for (Line line2 : lines2) {
						lines.add(line2);
					}
				}
			}
		}
		
		if (DRAW_AXIS) {
			// Indexed per node with nulls for culled ones, so axis and box edges are cut only by
			// visible spheres.
			double[][] spherePoints = new double[this.nodes.length][];
			for (int i = 0; i < this.nodes.length; i++) {
				if (this.nodes[i].point != null) {
					spherePoints[i] = this.nodes[i].point0;
				}
			}
			// Three axis lines, or twelve when the box is drawn; slots 0 to 2 are re-styled as
			// thick axes below, and the rest keep BOX_COLOR with default thickness. These lines
			// ignore the highlight maps.
			Line[] specialLines = new Line[3];
			if (DRAW_BOX) {
				specialLines = new Line[12];
			}
			for (int i = 0; i < specialLines.length; i++) {
				specialLines[i] = new Line();
				specialLines[i].color = BOX_COLOR;
			}
			double[] o000 = {0, 0, 0};
			double[] o001 = {0, 0, net.Field.FIELD_SIZE_Z};
			double[] o010 = {0, net.Field.FIELD_SIZE_Y, 0};
			double[] o011 = {0, net.Field.FIELD_SIZE_Y, net.Field.FIELD_SIZE_Z};
			double[] o100 = {net.Field.FIELD_SIZE_X, 0, 0};
			double[] o101 = {net.Field.FIELD_SIZE_X, 0, net.Field.FIELD_SIZE_Z};
			double[] o110 = {net.Field.FIELD_SIZE_X, net.Field.FIELD_SIZE_Y, 0};
			double[] o111 = {net.Field.FIELD_SIZE_X, net.Field.FIELD_SIZE_Y, net.Field.FIELD_SIZE_Z};
			
			specialLines[0].color = Z_AXIS_COLOR;
			specialLines[0].thickness = 3;
			specialLines[0].point01 = o000;
			specialLines[0].point02 = o001;
			
			specialLines[1].color = Y_AXIS_COLOR;
			specialLines[1].thickness = 3;
			specialLines[1].point01 = o000;
			specialLines[1].point02 = o010;
			
			specialLines[2].color = X_AXIS_COLOR;
			specialLines[2].thickness = 3;
			specialLines[2].point01 = o000;
			specialLines[2].point02 = o100;
			
			if (DRAW_BOX) {
				// The nine remaining edges of the box spanned by the origin and the FIELD_SIZE
				// corner.
				specialLines[3].point01 = o010;
				specialLines[3].point02 = o011;
				specialLines[4].point01 = o100;
				specialLines[4].point02 = o101;
				specialLines[5].point01 = o110;
				specialLines[5].point02 = o111;
				
				specialLines[6].point01 = o001;
				specialLines[6].point02 = o011;
				specialLines[7].point01 = o100;
				specialLines[7].point02 = o110;
				specialLines[8].point01 = o101;
				specialLines[8].point02 = o111;
				specialLines[9].point01 = o001;
				specialLines[9].point02 = o101;
				specialLines[10].point01 = o010;
				specialLines[10].point02 = o110;
				specialLines[11].point01 = o011;
				specialLines[11].point02 = o111;
			}
			
			for (int i = 0; i < specialLines.length; i++) {
				Line line = specialLines[i];
				Line[] lines2 = getSegments3(line, spherePoints, renderer, panelWidth, panelHeight);
				for (Line line2 : lines2) {
					lines.add(line2);
				}
			}
		}
		
		// panel border edges and the ranges in which an intersection with each edge counts
		double[][][] planes = new double[][][]{
				{{panelWidth / 2, panelHeight / 2}, {-panelWidth / 2, panelHeight / 2}},
				{{-panelWidth / 2, panelHeight / 2}, {-panelWidth / 2, -panelHeight / 2}},
				{{-panelWidth / 2, -panelHeight / 2}, {panelWidth / 2, -panelHeight / 2}},
				{{panelWidth / 2, -panelHeight / 2}, {panelWidth / 2, panelHeight / 2}},
				};
		// An edge hit counts only when it lies within the edge's span; the coordinate fixed by the
		// edge is left unbounded.
		double[][][] planeBounds = new double[][][]{
				{{-panelWidth / 2, Double.NEGATIVE_INFINITY}, {panelWidth / 2, Double.POSITIVE_INFINITY}},
				{{Double.NEGATIVE_INFINITY, -panelHeight / 2}, {Double.POSITIVE_INFINITY, panelHeight / 2}},
				{{-panelWidth / 2, Double.NEGATIVE_INFINITY}, {panelWidth / 2, Double.POSITIVE_INFINITY}},
				{{Double.NEGATIVE_INFINITY, -panelHeight / 2}, {Double.POSITIVE_INFINITY, panelHeight / 2}},
		};
		LinkedList<Line> lines2 = new LinkedList<Line>();
		// Collects up to two distinct border hits per projected line. A corner hit found on two
		// edges repeats the same point and is ignored by the distance check, while a third
		// distinct point throws with both the projected and world lines in the message.
		for (Line line : lines) {
			double[][] segment = new double[][]{line.point1, line.point2};
			double[] point0 = null;
			double[] point1 = null;
			for (int i = 0; i < planes.length; i++) {
				double[][] plane = planes[i];
				double[] point = Math2.getLineLineIntersection(plane, segment);
				if (point != null) {
					if (!(point[0] < planeBounds[i][0][0]) && !(point[0] > planeBounds[i][1][0]) && !(point[1] < planeBounds[i][0][1]) && !(point[1] > planeBounds[i][1][1])) {
						if (point0 == null) {
							point0 = point;
						} else if (Math2.distance(point0, point) != 0) {
							if (point1 == null) {
								point1 = point;
							} else if (Math2.distance(point1, point) != 0) {
								double[][] line0 = new double[][]{line.point01, line.point02};
								throw new RuntimeException("Error state.\r\n" +
										"line = " + Math3.toString(segment) + "\r\n" +
										"line0 = " + Math3.toString(line0) + "\r\n");
							}
						}
					}
				}
			}
			// Only lines with two distinct border points reach getSegment, which keeps the part of
			// the line between them; any other line, or one with no part between the points, is
			// left out of lines2.
			if (point1 != null) {
				double[][] segment2 = getSegment(segment, new double[][]{point0, point1});
				if (segment2 != null) {
					Line line2 = new Line(line);
					line2.point1 = segment2[0];
					line2.point2 = segment2[1];
					lines2.addLast(line2);
				}
			}
		}
		
		// The 2D circle cut runs last, on lines already clipped to the panel.
		LinkedList<Line> lines3 = new LinkedList<Line>();
		for (Line line : lines2) {
			Line[] lines0 = getSegments2(line);
			for (Line line0 : lines0) {
				lines3.addLast(line0);
			}
		}
		this.lines = lines3.toArray(new Line[0]);
	}
	
	
	/**
	 * Draws in layers: filled triangles, ball outlines, then nodes from the last array entry to
	 * the first, so smaller-depth nodes cover larger-depth ones, and lines on top. Screen position
	 * is (w/2 + x, h/2 - y), so on an 800x600 panel the point (100, 50) lands at pixel (500, 250).
	 */
	public void paint(Graphics g, int panelWidth, int panelHeight) {
		g.setColor(TRIANGLE_COLOR);
		for (int i = 0; i < this.triangles.length; i++) {
			if (this.triangles[i] != null) {
				int[] xPoints = new int[this.triangles[i].points.length];
				int[] yPoints = new int[this.triangles[i].points.length];
				for (int j = 0; j < this.triangles[i].points.length; j++) {
					xPoints[j] = panelWidth / 2 + (int)this.triangles[i].points[j][0];
					yPoints[j] = panelHeight / 2 - (int)this.triangles[i].points[j][1];
				}
				g.fillPolygon(xPoints, yPoints, this.triangles[i].points.length);
			}
		}
		
		g.setColor(BALL_COLOR);
		for (int i = 0; i < this.balls.length; i++) {
			if (this.balls[i].center == null) continue;
			double x = panelWidth / 2 + this.balls[i].center[0];
			double y = panelHeight / 2 - this.balls[i].center[1];
			double r = this.balls[i].radius;
			g.drawOval((int)(x - r), (int)(y - r), (int)(2 * r), (int)(2 * r));
		}
		
		for (int i = this.nodes.length - 1; i >= 0; i--) {
			Node node = this.nodes[i];
			if (node.point == null) {
				continue;
			}
			paintNode(g, node, panelWidth, panelHeight);
		}
		
		for (Line line : this.lines) {
			// Reference comparison, so only the exact TRANSPARENT_COLOR object hides a line.
			if (line.color == TRANSPARENT_COLOR) {
				continue;
			}
			double x1 = panelWidth / 2 + line.point1[0];
			double y1 = panelHeight / 2 - line.point1[1];
			double x2 = panelWidth / 2 + line.point2[0];
			double y2 = panelHeight / 2 - line.point2[1];
			// A line is drawn when at least one endpoint is inside the panel.
			if (!(x1 < 0 || x1 > panelWidth || y1 < 0 || y1 > panelHeight) || !(x2 < 0 || x2 > panelWidth || y2 < 0 || y2 > panelHeight)) {
				g.setColor(line.color);
				if (line.thickness == 1) {
					g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
				} else {
					// Thicker lines become a quad offset on each side by half the thickness along
					// a unit perpendicular. With thickness 3 and direction (0, 1), the corners sit
					// 1.5 above and below each endpoint before the int cast.
					double[] direction = Math3.getNormalizedDirection(Math2.getPerpendicularDirection(new double[]{x2 - x1, y2 - y1}));
					int[] xPoints = new int[4];
					xPoints[0] = (int)(x1 - direction[0] * line.thickness / 2);
					xPoints[1] = (int)(x1 + direction[0] * line.thickness / 2);
					xPoints[2] = (int)(x2 + direction[0] * line.thickness / 2);
					xPoints[3] = (int)(x2 - direction[0] * line.thickness / 2);
					int[] yPoints = new int[4];
					yPoints[0] = (int)(y1 - direction[1] * line.thickness / 2);
					yPoints[1] = (int)(y1 + direction[1] * line.thickness / 2);
					yPoints[2] = (int)(y2 + direction[1] * line.thickness / 2);
					yPoints[3] = (int)(y2 - direction[1] * line.thickness / 2);
					g.fillPolygon(xPoints, yPoints, 4);
				}
			}
		}
	}
	
	/**
	 * Draws a shaded disk in layers: an outer ring in the node color, thickness units wider than
	 * radius, then a base disk, an inner disk at 4/5 radius, and two highlight disks shifted
	 * up-left. For radius 10 and thickness 1, the radii are 11, 10, 8, 4 and 2.4, and the
	 * highlight center is offset by 3.2 on each axis.
	 */
	public static void paintNode(Graphics g, Node node, int panelWidth, int panelHeight) {
		if (node.color == TRANSPARENT_COLOR) {
			return;
		}
		
		double x = panelWidth / 2 + node.point[0];
		double y = panelHeight / 2 - node.point[1];
		// Skips a circle that lies wholly outside the panel.
		if (x + node.radius < 0 || x - node.radius > panelWidth || y + node.radius < 0 || y - node.radius > panelHeight) {
			return;
		}
		
		double radius = node.radius;
		String text = node.label;
		
		double radius01 = radius + node.thickness;
		double radius1 = radius * 4 / 5;
		double radius2 = radius * 4 / 10;
		double radius3 = radius * 12 / 50;
		
		double x2 = x - (radius2 + radius3) / 2;
		double y2 = y - (radius2 + radius3) / 2;
		
		Color color = node.color;
		Color color1 = new Color(250, 220, 180);
		Color color2 = new Color(250, 200, 150);
		Color color3 = new Color(250, 230, 200);
		Color color4 = new Color(250, 240, 230);
		
		g.setColor(color);
		g.fillOval((int)(x - radius01), (int)(y - radius01), (int)(2 * radius01), (int)(2 * radius01));
		g.setColor(color1);
		g.fillOval((int)(x - radius), (int)(y - radius), (int)(2 * radius), (int)(2 * radius));
		g.setColor(color2);
		g.fillOval((int)(x - radius1), (int)(y - radius1), (int)(2 * radius1), (int)(2 * radius1));
		g.setColor(color3);
		g.fillOval((int)(x2 - radius2), (int)(y2 - radius2), (int)(2 * radius2), (int)(2 * radius2));
		g.setColor(color4);
		g.fillOval((int)(x2 - radius3), (int)(y2 - radius3), (int)(2 * radius3), (int)(2 * radius3));
		// Restored so the label is drawn in the node's color.
		g.setColor(node.color);
		
		if (text == null || text.trim().length() == 0) {
			return;
		}
		
		// The regex matches a literal backslash followed by n, so that two-character sequence, not
		// a real newline, splits the label into lines.
		String[] lines = text.split("\\\\n");
		paintText(g, lines, x, y, radius);
	}
	/**
	 * Picks the largest font whose text block fits in the circle, starting at 2r divided by the
	 * number of lines. A block fits when w² + h² ≤ (2r)². Otherwise the size is scaled down by the
	 * overflow ratio, or by 1 when the scaling would not shrink it. Nothing is drawn once the size
	 * drops below 8.
	 */
	public static void paintText(Graphics g, String[] lines, double x, double y, double radius) {
		int size = (int)(radius * 2 / lines.length);
		FontMetrics fm = null;
		while (size >= 8) {
			Font font = new Font(NODE_TEXT_FONT, Font.PLAIN, size);
			fm = g.getFontMetrics(font);
			int w = 0;
			for (int i = 0; i < lines.length; i++) {
				int w2 = fm.stringWidth(lines[i]);
				if (w2 > w) {
					w = w2;
				}
			}
			int h = size * lines.length;
			// shrink the font until the text block fits inside the circle
			if (w * w + h * h > radius * radius * 4) {
				// Example: r = 10, w = 24 and h = 20 give 976 against 400, so the size goes from
				// 20 to (int)(20 / 1.562) = 12.
				int size2 = (int)(size / Math.sqrt((w * w + h * h) / (radius * radius * 4)));
				if (size2 < size) {
					size = size2;
				} else {
					size--;
				}
			} else {
				g.setFont(font);
				double x0 = x - w / 2;
				// drawString takes a baseline, so each line's baseline is (i + 1) * size below the
				// block top, lifted by 0.22 * size; w / 2 is integer division.
				double y0 = y - h / 2 - size * 0.22f;
				for (int i = 0; i < lines.length; i++) {
					g.drawString(lines[i], (int)x0, (int)(y0 + (i + 1) * size));
				}
				
				return;
			}
		}
	}
	
	/**
	 * Each row holds x, y, z and a world radius at index 3; the radius is converted to screen size
	 * at the ball center. A ball whose center cannot be projected keeps a null center and is
	 * skipped when painting.
	 */
	public void setBalls(double[][] balls) {
		this.balls = new Ball[balls.length];
		for (int i = 0; i < this.balls.length; i++) {
			this.balls[i] = new Ball();
			this.balls[i].center = this.renderer.render(balls[i]);
			this.balls[i].radius = this.renderer.getLength(balls[i], balls[i][3]);
		}
	}
	/**
	 * Uses the stored renderer, so it must run after construction. A polygon may have any number
	 * of vertices, and if any one fails to project the whole entry becomes null so paint skips it.
	 */
	public void setTriangles(double[][][] triangles) {
		this.triangles = new Triangle[triangles.length];
		for (int i = 0; i < this.triangles.length; i++) {
			this.triangles[i] = new Triangle();
			this.triangles[i].points = new double[triangles[i].length][];
			for (int j = 0; j < triangles[i].length; j++) {
				this.triangles[i].points[j] = this.renderer.render(triangles[i][j]);
				if (this.triangles[i].points[j] == null) {
					this.triangles[i] = null;
					break;
				}
			}
		}
	}
}
