/*
 * Configures the field size, transmission range and node count, then starts the window. It adds
 * the Draw and Tools2 menus, registers the Draw menu as a decorator, and installs the popup menu.
 */
package test;

import net.Field;

import test.msg.PopupMenu2;

import win3.Frame;
import win3.ToolsMenu;

public class Main {

	public static void main(String[] args) {
		Field.FIELD_SIZE_X = 300;
		Field.FIELD_SIZE_Y = 300;
		Field.FIELD_SIZE_Z = 200;
		Field.TRANS_RANGE = 100;
		ToolsMenu.NUMBER_OF_NODES = 30;

		// Set before Frame.init so that the nodes are created as this package's Node.
		Frame.NodeFactory.nodeClass = Node.class;
		Frame.init();
		// Read after init, so it holds the field that init left in Frame.field.
		Global.field = Frame.field;
		
		//配置插入的 Menu
		DrawMenu drawMenu = new DrawMenu("Draw", Frame.frame);
		Frame.frame.menuBar.add(drawMenu);
		ToolsMenu2 toolsMenu2 = new ToolsMenu2("Tools2", Frame.frame);
		Frame.frame.menuBar.add(toolsMenu2);
		// Lays out the menu bar again so the added menus appear.
		Frame.frame.menuBar.validate();
		
		//配置插入的 Decorator
		Frame.frame.fieldPane.controler.decorators.addLast(drawMenu);
		
		//配置插入 PopupMenu2
		Frame.frame.fieldPane.controler.popupMenu2 = new PopupMenu2();
		
		Frame.syn();
	}

}
