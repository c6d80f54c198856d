/*
 * Keeps byte arrays in order in one backing array whose live range runs from firstIndex up to
 * lastIndex, so both append and prepend are cheap. Either end doubles the array when it runs out
 * of room, and get and set map logical index i to slot i + firstIndex.
 */
package com.gp.client.chart.axis.axis.util;

public class MxByteArrayOrderedCollection {

	private byte[][] vlist;

	private int lastIndex;

	private int firstIndex;

	public MxByteArrayOrderedCollection() {
		vlist = new byte[0x40][];
		// Both indices start at slot 16 of 64, which leaves room for 16 prepends before the array
		// has to grow.
		lastIndex = vlist.length >> 2;
		firstIndex = vlist.length >> 2;
	}

	public void append(byte[] o) {
		if (lastIndex == vlist.length) {
			byte[][] newList = new byte[vlist.length * 2][];
			System.arraycopy(vlist, firstIndex, newList, firstIndex, lastIndex
					- firstIndex);
			vlist = newList;
		}
		vlist[lastIndex++] = o;
	}

	public void prepend(byte[] o) {
		if (firstIndex == 0) {
			byte[][] newList = new byte[vlist.length * 2][];
			System.arraycopy(vlist, 0, newList, vlist.length, lastIndex);
			firstIndex += vlist.length;
			lastIndex += vlist.length;
			vlist = newList;
		}
		vlist[--firstIndex] = o;
	}

	public byte[] get(int i) {
		return vlist[i + firstIndex];
	}

	public void set(int i, byte[] o) {
		vlist[i + firstIndex] = o;
	}

	public int size() {
		return lastIndex - firstIndex;
	}

	public byte[][] toArray() {
		byte[][] res = new byte[lastIndex - firstIndex][];
		System.arraycopy(vlist, firstIndex, res, 0, lastIndex - firstIndex);
		return res;
	}

	public void clear() {
		lastIndex = 0;
		firstIndex = 0;
	}
}
