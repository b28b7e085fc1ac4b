/*
 * Holds one polyline or polygon record and prints its header fields, followed by its points as x/y
 * pairs wrapped four to a line.
 */
package draw3;

class Polygon{
	int object_code = 2;
	int sub_type = 3;
	int line_style=0, thickness = 1, pen_color = 0, fill_color=0, depth=800, pen_style = 1, area_fill = -1;
	double style_val = 6.4;
	int join_style = 0, cap_style = 0, radius = 12, forward_arrow = 0, backward_arrow = 0, npoints;

	int[][] points;
	/**
	 * npoints comes from the array length, and the caller's array is kept as given, not copied.
	 */
	public Polygon(int[][] points){
		npoints = points.length;
		this.points = points;
	}
	public void setting1(){
		line_style=2;
		fill_color = 0;
		depth = 800;
		area_fill = -1;
	}
	public String toString(){
		String s = object_code+" "+sub_type+" "+line_style+" "+thickness+" "+pen_color+" "
				+fill_color+" "+depth+" "+pen_style+" "+area_fill+" "+style_val+" "
				+join_style+" "+cap_style+" "+radius+" "+forward_arrow+" "+backward_arrow+" "+npoints;
		//four points per line
		int nextLine = 0;
		// Each group of four points starts on a new CRLF-prefixed indented line, e.g. six points
		// print as four pairs, then two.
		for (int i = 0; i < points.length; i++){
			if (nextLine == 0){
				s+="\r\n       ";
			}
			s+=" "+points[i][0]+" "+points[i][1];
			nextLine++;
			if (nextLine == 4){
				nextLine = 0;
			}
		}
		return s;
	}
}
