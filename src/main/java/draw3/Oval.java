/*
 * Holds the fields of one ellipse record and prints them with toString as a single space-separated
 * line in a fixed field order. setting0 fixes the geometry as a circle, and setting1 to setting4
 * apply style presets (line style, fill colour, depth, area fill) to the same instance.
 */
package draw3;

class Oval{
	int object_code = 1;
	int sub_type = 1;
	int line_style, thickness = 1, pen_color = 0, fill_color, depth, pen_style = 1, area_fill = -1;
	double style_val = 6.4;
	int direction = 1, angle = 0, center_x, center_y, radius_x, radius_y, start_x, start_y, end_x, end_y;

	/**
	 * Sets a circle: radius_y copies radius_x, and start/end are opposite bounding-box corners,
	 * e.g. center (100,50) and radius 10 give start (90,40) and end (110,60).
	 */
	public void setting0(int center_x, int center_y, int radius_x){
		this.center_x = center_x;
		this.center_y = center_y;
		this.radius_x = radius_x;
		this.radius_y = radius_x;
		start_x = center_x-radius_x;
		start_y = center_y-radius_x;
		end_x = center_x+radius_x;
		end_y = center_y+radius_x;
	}
	public void setting1(){
		line_style=2;
		fill_color = 0;
		depth = 800;
		area_fill = -1;
	}
	public void setting2(int depth){
		line_style=1;
		fill_color = 7;
		this.depth = depth;
		area_fill = 20;
	}
	public void setting3(int depth){
		line_style=0;
		fill_color = 7;
		this.depth = depth;
		area_fill = 20;
	}
	public void setting4(int depth){
		line_style=0;
		fill_color = 4;
		this.depth = depth;
		area_fill = 30;
	}
	/**
	 * Field order here defines the output line, so reordering fields changes the record.
	 */
	public String toString(){
		return object_code+" "+sub_type+" "+line_style+" "+thickness+" "+pen_color+" "
			+fill_color+" "+depth+" "+pen_style+" "+area_fill+" "+style_val+" "
			+direction+" "+angle+" "+center_x+" "+center_y+" "+radius_x+" "+radius_y+" "
			+start_x+" "+start_y+" "+end_x+" "+end_y;
	}
}
