/*
 * Records hop results per message. A static map ties each Message.Common to a Record of DATA hop
 * slots, each starting at -1. add fills slot i, creating the record on first use. write saves the
 * comment lines and then one space-separated line per record. reset replaces both static
 * collections.
 */
package test.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import test.Message;

public class Record {

	public static int DATA = 4;

	/**
	 * The array is sized from DATA at construction, so changing DATA later affects only new
	 * records.
	 */
	public int[] hop = new int[DATA];
	{
		for(int i = 0; i < hop.length; i++) {
			hop[i] = -1;
		}
	}

	public String toString() {
		String ret = "";
		for(int i = 0; i < hop.length; i++) {
			ret += hop[i];
			if(i != hop.length - 1) {
				ret += " ";
			}
		}
		return ret;
	}

	public void fromString(String line) {
		// The line must hold at least DATA whitespace-separated integers, such as "3 -1 5 2";
		// extra values are ignored.
		String[] array = line.split("\\s+");
		for(int i = 0; i < DATA; i++) {
			hop[i] = Integer.parseInt(array[i]);
		}
	}

	public static void reset() {
		comment = new LinkedList<String>();
		map = new HashMap<Message.Common, Record>();
	}

	public static LinkedList<String> comment = new LinkedList<String>();
	public static HashMap<Message.Common, Record> map = new HashMap<Message.Common, Record>();

	public static void add(Message.Common common, int i, int hop) {
		// There is one Record per Common key, so repeated add calls for the same message fill
		// different slots of one record.
		Record record = map.get(common);
		if(record == null) {
			record = new Record();
			map.put(common, record);
		}
		record.hop[i] = hop;
	}

	public static void write(String filename) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
		for(String line : comment) {
			// Lines end in CRLF. Record lines follow HashMap iteration order, not the order of
			// insertion.
			writer.write(line + "\r\n");
		}
		for(Record record : map.values()) {
			writer.write(record + "\r\n");
		}
		writer.close();
	}
}
