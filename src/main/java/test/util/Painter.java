/*
 * Static helpers over draw3.Field's colour and thickness maps. clear empties both maps. setRed
 * paints each consecutive node pair in a path red at thickness 7.
 */
package test.util;

import draw3.Field;

import java.awt.Color;
import java.util.LinkedList;

import test.Node;

public class Painter {

	public static void clear() {
		Field.color.clear();
		Field.thickness.clear();
	}

	public static void setRed(LinkedList<Node> path) {
		Node[] array = path.toArray(new Node[0]);
		int sz = array.length;
		for(int i = 0; i < sz - 1; i++) {
			int id1 = array[i].getId();
			int id2 = array[i + 1].getId();
			// The swap puts the smaller id first to match Update's key format, so a path step 7→3
			// becomes key "3-7".
			if(id1 > id2) {
				int t = id1;
				id1 = id2;
				id2 = t;
			}
			String key = id1 + "-" + id2;
			Field.color.put(key, Color.RED);
			Field.thickness.put(key, 7);
		}
	}

}
