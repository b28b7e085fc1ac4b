/*
 * Restyles the drawn links so that the gateway nodes and the links between them stand out.
 */
package test;

import draw3.Field;

import java.awt.Color;

//作用是改变连线显示，突出层次结构
public class Highlight {

	public static Color REMOVED_LINE_COLOR = Color.LIGHT_GRAY;
	
	public Highlight() {
		// Runs once, when Global creates its instance.
		Field.TRANSPARENT_COLOR = REMOVED_LINE_COLOR;
	}
	
	/**
	 * First resets every node to thickness 1 and every node pair to gray, thickness 1, whether or
	 * not the pair is in range. Then it raises gateway nodes to thickness 2 and gives links
	 * between two gateways the normal line color at thickness 2. Link keys put the smaller id
	 * first, for example "3-12". Every node must be this package's Node, because of the cast.
	 */
	public static void update() {
		net.Node[] all = Global.field.getAll();
		for (net.Node a : all) {
			String id = "" + a.getId();
			Field.thickness.put(id, 1);
			for (net.Node b : all) {
				if (a == b) continue;
				if (a.getId() > b.getId()) continue;
				String link = a.getId() + "-" + b.getId();
				Field.color.put(link, Color.GRAY);
				Field.thickness.put(link, 1);
			}
		}
		for (net.Node na : all) {
			Node a = (Node) na;
			if (!a.cds.isGateway) continue;
			String id = "" + a.getId();
			Field.thickness.put(id, 2);
			for (net.Node nb : all) {
				Node b = (Node) nb;
				if (b == null) continue;
				if (!b.cds.isGateway) continue;
				if (a.getId() > b.getId()) continue;
				String link = a.getId() + "-" + b.getId();
				Field.color.put(link, Field.LINE_COLOR);
				Field.thickness.put(link, 2);
			}
		}
	}
	
}
