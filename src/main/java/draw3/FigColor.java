/*
 * Assigns FIG color numbers to AWT colors, keyed by a six-digit lowercase hex "rrggbb" string that
 * colorCode and getColorCode build. The eight basic colors are preset as 0 to 7. Any other color
 * gets the next number from 32 on its first getColor call, and a "0 number #rrggbb" line is
 * appended to userColors. That shared string must be written out only after every color has been
 * requested.
 */
package draw3;

import java.awt.Color;
import java.util.HashMap;

class FigColor {
	protected static int nextColor = 32;
	protected static HashMap<String, Integer> colors = new HashMap<>();
	public static String userColors = "";
	
	/**
	 * Gives two lowercase hex digits for a value from 0 to 255; e.g. 171 gives d=10 and r=11, so
	 * "ab".
	 */
	protected static String colorCode(int nr) {
		int d = nr / 16, r = nr % 16;
		String res = "";
		if(d <= 9)
			res += "" + d;
		else
			res += "" + (char)('a' + (d-10));
		if(r <= 9)
			res += "" + r;
		else
			res += "" + (char)('a' + (r-10));
		return res;
	}
	protected static String getColorCode(Color color) {
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		return colorCode(red) + colorCode(green) + colorCode(blue);
	}
	public static int getColor(Color color) {
		String colorCode = getColorCode(color);
		Integer code = colors.get(colorCode);
		if(code != null)
			return code;
		int c = nextColor++;
		colors.put(colorCode, c);
		FigColor fc = new FigColor();
		fc.color_number = c;
		fc.string = colorCode;
		userColors += fc + "\r\n";
		return c;
	}
	int object_code = 0;
	int color_number;
	String string;
	FigColor() {}
	
	static {
		// Runs after the static fields above are initialized, so colors already exists; these
		// presets keep the basic colors out of userColors.
		colors.put(getColorCode(Color.BLACK), 0);	//0 	Black	rgb(  0,  0,  0)
		colors.put(getColorCode(Color.BLUE), 1);	//1 	Blue	rgb(  0,  0,255)
		colors.put(getColorCode(Color.GREEN), 2);	//2 	Green	rgb(  0,255,  0)
		colors.put(getColorCode(Color.CYAN), 3);	//3 	Cyan	rgb(  0,255,255)
		colors.put(getColorCode(Color.RED), 4);	//4 	Red	rgb(255,  0,  0)
		colors.put(getColorCode(Color.MAGENTA), 5);	//5 	Magenta	rgb(255,  0,255)
		colors.put(getColorCode(Color.YELLOW), 6);	//6 	Yellow	rgb(255,255,  0)
		colors.put(getColorCode(Color.WHITE), 7);	//7 	White	rgb(255,255,255)
	}

	public String toString() {
		return object_code+" "+color_number+" #"+string;
	}
}
