/*
 * Ordered long collection backed by an array with spare slots at both ends. Appends and prepends
 * double the array at an edge, and indexOf returns the position relative to firstIndex. clear sets
 * both indices to 0, so the next prepend grows the array first.
 */
package com.gp.client.chart.axis.axis.util;

public class MxLongOrderedCollection {

	private long[] vlist;

	private int lastIndex;

	private int firstIndex;

	public MxLongOrderedCollection() {
		vlist = new long[0x40];
		lastIndex = vlist.length >> 2;
		firstIndex = vlist.length >> 2;
	}

	public void append(long o) {
		if (lastIndex == vlist.length) {
			long[] newList = new long[vlist.length * 2];
			// Growing at the back keeps every element at its old slot, so firstIndex stays valid
			// unchanged.
			System.arraycopy(vlist, firstIndex, newList, firstIndex, lastIndex
					- firstIndex);
			vlist = newList;
		}
		vlist[lastIndex++] = o;
	}

	public void prepend(long o) {
		if (firstIndex == 0) {
			long[] newList = new long[vlist.length * 2];
			System.arraycopy(vlist, 0, newList, vlist.length, lastIndex);
			firstIndex += vlist.length;
			lastIndex += vlist.length;
			vlist = newList;
		}
		vlist[--firstIndex] = o;
	}

	public long get(int i) {
		return vlist[i + firstIndex];
	}

	public void set(int i, long o) {
		vlist[i + firstIndex] = o;
	}

	public int size() {
		return lastIndex - firstIndex;
	}

	public int indexOf(long i) {
		for (int n = firstIndex; n < lastIndex; n++) {
			if (vlist[n] == i) {
				return n - firstIndex;
			}
		}
		return -1;
	}

	public boolean contains(long i) {
		return indexOf(i) != -1;
	}

	public long[] toArray() {
		long[] res = new long[lastIndex - firstIndex];
		System.arraycopy(vlist, firstIndex, res, 0, lastIndex - firstIndex);
		return res;
	}

	public void clear() {
		lastIndex = 0;
		firstIndex = 0;
	}
}
