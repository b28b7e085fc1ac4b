/*
 * A self-rescheduling timer that recolours the line drawn between each node pair once per clock
 * second. update first marks every pair grey at thickness 1. It then marks each pair of nodes
 * whose cds.isGateway is set with Field.LINE_COLOR at thickness 2.
 */
package test;

import draw3.Field;

import java.awt.Color;

import net.Clock;
import net.Constants;
import net.Timer;

public class Update implements Timer {

	public static Color REMOVED_LINE_COLOR = Color.GRAY;

	public Update() {
		// Registers the grey used for dropped links as draw3.Field's transparent colour, the same
		// colour update writes for non-gateway pairs.
		Field.TRANSPARENT_COLOR = REMOVED_LINE_COLOR;
		
		timeout();
	}

	@Override
	public void timeout() {
		// Reschedule before updating, every second of clock time; the constructor's call starts
		// the cycle.
		Clock.start(this, Constants.SECOND, false);
		update();
	}
	
	public static void update() {
		
		net.Node[] nodes = Global.field.getAll();
		
		// Initialize
		for(net.Node n1 : nodes) {
			for(net.Node n2 : nodes) {
				// Keys put the smaller id first, so a pair such as 3 and 7 gets the single key
				// "3-7".
				if(n1 != n2 && n1.getId() <= n2.getId()) {
					String key = n1.getId() + "-" + n2.getId();
					Field.color.put(key, REMOVED_LINE_COLOR);
					Field.thickness.put(key, 1);
				}
			}
		}
		
		// Draw new lines
		for(net.Node e1 : nodes) {
			Node n1 = (Node)e1;
			if(!n1.cds.isGateway) {continue;}
			for(net.Node e2 : nodes) {
				Node n2 = (Node)e2;
				if(n2 == null) {continue;}
				if(!n2.cds.isGateway) {continue;}
				// Uses the same smaller-first key. Because n1 may equal n2 here, a gateway also
				// writes its own key, such as "5-5".
				if(n1.getId() <= n2.getId()) {
					String key = n1.getId() + "-" + n2.getId();
					Field.color.put(key, Field.LINE_COLOR);
					Field.thickness.put(key, 2);
				}
			}
		}
		
	}


}
