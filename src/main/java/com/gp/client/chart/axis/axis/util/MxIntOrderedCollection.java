/*
 * Ordered int collection over a backing array with spare slots at both ends, where every public
 * index is relative to firstIndex. It adds linear search and removal by position to append and
 * prepend.
 */
package com.gp.client.chart.axis.axis.util;

public class MxIntOrderedCollection {

	private int[] vlist;

	private int lastIndex;

	private int firstIndex;

	public MxIntOrderedCollection() {
		vlist = new int[0x40];
		lastIndex = vlist.length >> 2;
		firstIndex = vlist.length >> 2;
	}

	public void append(int o) {
		if (lastIndex == vlist.length) {
			int[] newList = new int[vlist.length * 2];
			System.arraycopy(vlist, firstIndex, newList, firstIndex, lastIndex
					- firstIndex);
			vlist = newList;
		}
		vlist[lastIndex++] = o;
	}

	public void prepend(int o) {
		if (firstIndex == 0) {
			int[] newList = new int[vlist.length * 2];
			// Growing at the front copies the old contents into the upper half, so both indices
			// shift by the old length: with 64 slots and lastIndex 10, firstIndex becomes 64 and
			// lastIndex 74 in a 128-slot array.
			System.arraycopy(vlist, 0, newList, vlist.length, lastIndex);
			firstIndex += vlist.length;
			lastIndex += vlist.length;
			vlist = newList;
		}
		vlist[--firstIndex] = o;
	}

	public int get(int i) {
		return vlist[i + firstIndex];
	}

	public void set(int i, int o) {
		vlist[i + firstIndex] = o;
	}

	public int size() {
		return lastIndex - firstIndex;
	}

	/**
	 * Returns the logical position of the first match, scanning from the front.
	 */
	public int indexOf(int i) {
		for (int n = firstIndex; n < lastIndex; n++) {
			if (vlist[n] == i) {
				return n - firstIndex;
			}
		}
		return -1;
	}

	public boolean contains(int i) {
		return indexOf(i) != -1;
	}

	public int[] toArray() {
		int[] res = new int[lastIndex - firstIndex];
		System.arraycopy(vlist, firstIndex, res, 0, lastIndex - firstIndex);
		return res;
	}

	public void clear() {
		lastIndex = 0;
		firstIndex = 0;
	}

	/**
	 * Removing the head or the tail only moves an index; a middle element is closed up by shifting
	 * the later elements left one slot, so removing index 1 of [a, b, c, d] copies c and d down.
	 */
	public void remove(int i) {
		if (i == 0) {
			firstIndex++;
		} else if (i == lastIndex - firstIndex - 1) {
			lastIndex--;
		} else {
			System.arraycopy(vlist, firstIndex + i + 1, vlist, firstIndex + i,
					lastIndex - firstIndex - i - 1);
			lastIndex--;
		}
	}
}
