/*
 * Holds one text record and writes it as a single space-separated line of codes, styling, depth,
 * font, sizes and position, ending with the string.
 */
package draw3;

class Text {
	int object = 4;//文字列

	int sub_type = 0;
	int color = 0;
	int depth;

	int pen_style = 1;
	int font = 12;
	int font_size;
	int angle = 0;
	int font_flags = 4;
	int height;
	int length;
	int x, y;//座標
	String string;//文字列

	public Text() {}

	public Text(int _x, int _y, String _string, int _font_size, int _length, int _depth) {
		x = _x;
		y = _y;
		// "\\001" appends a backslash and the digits 001 as four plain characters.
		string = _string + "\\001";
		font_size = _font_size;
		height = -_font_size;
		length = _length;
		depth = _depth;
	}

	@Override
	public String toString() {
		// font_size is printed as a double, so 12 becomes 12.0.
		return object + " " + sub_type + " " + color + " " + depth + " " + pen_style + " " + font + " "
				+ (double) font_size + " " + angle + " " + font_flags + " " + height + " " + length + " " + x + " " + y
				+ " " + string;
	}
}
