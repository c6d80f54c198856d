/*
 * Uses the inherited map in multi-valued mode, set in the constructor, so one media key can hold
 * several aliases; register simply delegates to the two-argument define.
 */
package com.gp.image.server;

import java.util.ArrayList;

public class IcFMTable extends IcTable {
	public void define(String custom) {
		map.define(custom);
	}

	public IcFMTable() {
		map.isMulti = true;
	}

	public void define(String custom, String av) {
		map.define(custom, av);
	}

	public void register(String custom, String av) {
		define(custom, av);
	}

	public ArrayList getAliases(String media) {
		return (ArrayList)map.get(media);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}
}
