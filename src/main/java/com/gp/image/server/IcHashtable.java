/*
 * A size-bounded Hashtable that maps MxChartDescription keys to IcImage entries. When the table is
 * full, put evicts about the oldest tenth of the entries, judged by IcImage.when(). gc drops
 * expired entries, mem sums the entry lengths and getHTML renders the entries as an HTML table.
 * All public instance methods are synchronized on the table itself.
 */
package com.gp.image.server;

import com.gp.api.jsp.MxChartDescription;
import com.gp.image.server.cache.IcImage;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IcHashtable extends Hashtable {
	/**
	 * A value of zero or below disables eviction, because put also checks MAXSIZE > 0.
	 */
	final int MAXSIZE;

	public IcHashtable(int maxsize) {
		MAXSIZE = maxsize;
	}

	public synchronized Object put(Object key, Object value) {
		// The size is checked before inserting, so replacing a key that is already present still
		// triggers eviction when the table is full.
		if ((size() >= MAXSIZE) && (MAXSIZE > 0)) doRemoveLRU(); // Remove least recently used elements.

		return super.put(key, value);
	}

	/**
	 * A linear scan over the values that compares guid; it returns null when nothing matches.
	 */
	public synchronized IcImage find(String guid) {
		for (Enumeration e = elements(); e.hasMoreElements();) {
			IcImage ice = (IcImage)e.nextElement();
			if (ice.guid.equals(guid)) return ice;
		}

		return null;
	}

	/**
	 * Each expired entry is destroyed during the scan, and its key is removed only afterwards, in
	 * a second pass.
	 */
	public synchronized void gc() {
		Vector dest = new Vector();

		for (Enumeration en = keys(); en.hasMoreElements();) {
			MxChartDescription key = (MxChartDescription)en.nextElement();
			IcImage entry = (IcImage)get(key);

			if (entry.expired()) {
				entry.destroy();
				dest.addElement(key);
			}
		}

		for (Enumeration en = dest.elements(); en.hasMoreElements();) remove(en.nextElement());
	}

	public synchronized long mem() {
		long result = 0;

		for (Enumeration e = elements(); e.hasMoreElements();)
			result += ((IcImage)e.nextElement()).length();

		return result;
	}

	public synchronized String getHTML() {
		return doReport();
	}

	/**
	 * Converts milliseconds to hours:minutes:seconds, and hours are not wrapped; for example,
	 * 3723000 ms gives 1 h, 2 min, 3 s and so "01:02:03".
	 */
	public static String formatTimePeriod(long duration) {
		long timePeriod = duration;

		long secs = ((timePeriod /= 1000) % 60);
		long mins = ((timePeriod /= 60) % 60);
		long hours = ((timePeriod /= 60));

		return dec(hours, 2) + ":" + dec(mins, 2) + ":" + dec(secs, 2);
	}

	private String doReport() {
		if (size() == 0) return "";

		StringBuffer result = new StringBuffer(1024);
		result.append("<TABLE>\n<TR><TH>UID</TH><TH>Type</TH><TH>Extent</TH><TH>Size</TH><TH>Time</TH><TH>Count</TH></TR>\n");
		
		for (Enumeration en = keys(); en.hasMoreElements();) {
			MxChartDescription key = (MxChartDescription)en.nextElement();
			IcImage cacheItem = (IcImage)get(key);

			result.append("<TR>");
			result.append("<TD>").append((new File(cacheItem.guid)).getName()).append("</TD>");
			result.append("<TD>").append(cacheItem.isFileImage() ? "File" : "Ram").append("</TD>");
			result.append("<TD>").append(key.width).append('@').append(key.height).append("</TD>");
			result.append("<TD>").append(cacheItem.length()).append("</TD>");
			result.append("<TD>").append(formatTimePeriod(cacheItem.age())).append("</TD>");
			result.append("<TD align=right>").append(cacheItem.refcount()).append("</TD>");
			result.append("</TR>\n");
		}

		result.append("</TABLE>");

		return result.toString();
	}

	/**
	 * With digits = 2, a value below 10 gets one leading '0' (3 gives "03") and a value of 10 or
	 * more is printed as it is.
	 */
	private static String dec(long value, int digits) {
		StringBuffer result = new StringBuffer();
		digits--;

		while (true) {
			digits--;
			if (value >= (0xa ^ digits)) return result.append(value).toString();
			result.append('0');
		}
	}

	/**
	 * Builds ascending arrays of the reso oldest timestamps and their keys by placing each key at
	 * its binary-search position and shifting later slots right. It then removes and destroys
	 * those keys; reso is MAXSIZE / 10 with a minimum of 1, so 25 gives 2.
	 */
	private void doRemoveLRU() {
		int reso = Math.max(1, MAXSIZE / 10);
		long[] dates;
		Object[] ks = new Object[reso];
		dates = new long[reso];

		int i = 0;

		for (Enumeration en = keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			long when = when(key);
			int where = indexForInsertion(dates, when, i);
			
			if (where < reso) {
				if (where < i) { // Move right.
					// The shift count is capped so nothing is written past the last slot; once the
					// arrays are full, the newest kept entry falls off the end.
					int count = Math.min(reso-1,i) - where;
					System.arraycopy(ks, where, ks, where+1, count);
					System.arraycopy(dates, where, dates, where+1, count);
				}
				ks[where] = key;
				dates[where] = when;

				if (i < reso) i++;
			} 
		}

		for (int j = 0; j < i; j++) ((IcImage)remove(ks[j])).destroy();
	}

	/**
	 * Returns the insertion point among the first i sorted dates: 0 when the list is empty or when
	 * is earliest, i when when is latest, otherwise a binary search; for [10,20,30] and 25 it
	 * returns 2.
	 */
	private static int indexForInsertion(long[] dates, long when, int i) {
		if ((i == 0) || (dates[0] > when)) return 0; // At left.
		if (dates[i-1] < when) return i; 	// At right!

		long L = 0, R = i-1; // Normal processing.
		
		while (L+1 < R) {
			long cur = (L+R)/2;

			if (when < dates[(int)cur]) R = cur;
			else L = cur;
		}

		return (int)R;
	}

	private long when(Object key) {
		return ((IcImage)get(key)).when().getTime();
	}
}
