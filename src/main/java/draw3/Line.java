/*
 * Holds one two-point FIG polyline, which toString prints as a header line followed by an indented
 * line with the four coordinates.
 */
package draw3;

class Line {
	int object_code = 2;
	int sub_type = 1;
	int line_style;	//0=solid, 1=dashed, 2=dotted
	int thickness = 1;
	int pen_color = 0;
	int fill_color = 7;
	int depth = 800;
	int pen_style = 1;
	int area_fill = -1; //<0=not filled
	double style_val = 1.0;
	int join_style = 0;
	int cap_style = 0;
	int radius = 12;
	int forward_arrow = 0;
	int backward_arrow = 0;
	int npoints = 2;
	int x1, y1;
	int x2, y2;
	public Line() {}
	/**
	 * Orders the endpoints so that x1 <= x2, and for vertical lines y1 <= y2; e.g. (5,3,2,7)
	 * becomes (2,7,5,3).
	 */
	public void setting0(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if(this.x1 > this.x2) {
			this.x1 = x2;
			this.y1 = y2;
			this.x2 = x1;
			this.y2 = y1;
		} else if(this.x1 == this.x2 && this.y1 > this.y2) {
			this.x1 = x2;
			this.y1 = y2;
			this.x2 = x1;
			this.y2 = y1;
		}
	}
	/**
	 * Per the field comment, style 2 is dotted; setting2 switches back to solid with the given
	 * thickness.
	 */
	public void setting1() {
		this.line_style = 2;
	}
	public void setting2(int thickness) {
		this.line_style = 0;
		this.thickness = thickness;
	}
	public String toString() {
		return object_code+" "+sub_type+" "+line_style+" "+thickness+" "+pen_color
				+" "+fill_color+" "+depth+" "+pen_style+" "+area_fill+" "+style_val
				+" "+join_style+" "+cap_style+" "+radius+" "+forward_arrow+" "+backward_arrow
				+" "+npoints+"\r\n       "+x1+" "+y1+" "+x2+" "+y2;
	}
}
