/*
 * Shared state: the network field and one Highlight, which sets the transparent line color when
 * created.
 */
package test;

import net.Field;

public class Global {

	public static Field field;
	public static Highlight highlight = new Highlight();
	
}
