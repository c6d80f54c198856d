/*
 * Holds doubles in order in a backing array with free room at both ends, and doubles the array
 * when append or prepend reaches an edge. Logical index i is slot i + firstIndex, and size is the
 * gap between the two indices.
 */
package com.gp.client.chart.axis.axis.util;

public class MxDoubleOrderedCollection {

	private double[] vlist;
	private int lastIndex;
	private int firstIndex;

	public MxDoubleOrderedCollection() {
		this(0x40, 0.25f);
	}

	public MxDoubleOrderedCollection(int initCapacity, float offset) {
		vlist = new double[initCapacity];
		// The offset is the fraction of capacity left free for prepends; the defaults of 64 and
		// 0.25 put both indices at slot 16.
		lastIndex = (int) (vlist.length * offset);
		firstIndex = (int) (vlist.length * offset);
	}

	public void append(double o) {
		if (lastIndex == vlist.length) {
			double[] newList = new double[vlist.length * 2];
			System.arraycopy(vlist, firstIndex, newList, firstIndex, lastIndex
					- firstIndex);
			vlist = newList;
		}
		vlist[lastIndex++] = o;
	}

	public void prepend(double o) {
		if (firstIndex == 0) {
			double[] newList = new double[vlist.length * 2];
			System.arraycopy(vlist, 0, newList, vlist.length, lastIndex);
			firstIndex += vlist.length;
			lastIndex += vlist.length;
			vlist = newList;
		}
		vlist[--firstIndex] = o;
	}

	public double get(int i) {
		return vlist[i + firstIndex];
	}

	public void set(int i, double o) {
		vlist[i + firstIndex] = o;
	}

	/**
	 * Returns the last element
	 */
	public double last() {
		return vlist[lastIndex - 1];
	}

	public int size() {
		return lastIndex - firstIndex;
	}

	public double[] toArray() {
		double[] res = new double[lastIndex - firstIndex];
		System.arraycopy(vlist, firstIndex, res, 0, lastIndex - firstIndex);
		return res;
	}

	public void clear() {
        // Resets to a quarter of the current capacity rather than to the constructor's offset, so
        // after growth to 128 slots both indices restart at 32.
        lastIndex = firstIndex = vlist.length >> 2;
	}
}
