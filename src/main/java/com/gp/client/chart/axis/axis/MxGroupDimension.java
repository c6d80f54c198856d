/*
 * Lays out a category axis whose labels are fixed strings, stored as char arrays. When the axis is
 * sectioned, the constructor drops repeated labels. map records the pixel step between labels.
 * Positions are computed from the label index, the label count and the mapped extent. A string
 * label is first found by its index and then turned into a position.
 */
package com.gp.client.chart.axis.axis;

import com.gp.client.text.MxAxisRenderer;

import java.util.ArrayList;

public class MxGroupDimension extends MxDimension {
    private char[][] labelArray;
    private final boolean bIsBucketed;
    private int step;

    public MxGroupDimension(final String[] labels, final boolean isBucketed, final boolean isSectioned) {
        bIsBucketed = isBucketed;

        final ArrayList<char[]> list = new ArrayList<char[]>();
        // labels already taken, used to skip duplicates
        final ArrayList<String> seen = new ArrayList<String>();
        for (int i = 0; i < labels.length; i++) {
            // An unsectioned axis keeps every label, duplicates included. For a sectioned axis
            // only the first occurrence is kept, found by a linear scan of seen.
            if (!isSectioned || !seen.contains(labels[i])) {
                seen.add(labels[i]);
                list.add(labels[i].toString().toCharArray());
            }
        }
        labelArray = list.toArray(new char[list.size()][]);
    }

    public int getLabelPosition(String label) {
        int length = label.length();
        // Lengths are compared first, then characters one by one, and the first matching label
        // wins. A label that is not present throws.
        for (int i = 0; i < labelArray.length; i++) {
            if (length == labelArray[i].length) {
                char[] charset = labelArray[i];
                boolean bFound = true;
                for (int j = 0; j < length; j++) {
                    if (charset[j] != label.charAt(j)) {
                        bFound = false;
                        break;
                    }
                }
                if (bFound) {
                    return getLabelPosition(i);
                }
            }
        }
        throw new RuntimeException("Invalid label:" + label);
    }

    public char[][] getLabelArray(final MxAxisRenderer axisRenderer) {
        return labelArray;
    }

    public int getLabelPosition(int node) {
        int x = 0;
        final int labelCount;
        if(bIsBucketed) {
            labelCount = labelArray.length;
            // A bucketed axis shifts every label by half a slot. For example, extent 300 with 3
            // labels gives x = 50 and positions 50,150,250. Unbucketed, the same labels sit at
            // 0,150,300.
            x = extent() / labelCount / 2;
        } else {
            labelCount = labelArray.length - 1;
        }
        return ((node * extent()) / Math.max(labelCount, 1)) + x;
    }

    public int getPositionX(int right) {
        return getLabelPosition(right);
    }

    public void map(int areaSize) {
        super.map(areaSize);
        // The divisor matches getLabelPosition, so sizeAt returns the distance between
        // neighbouring labels.
        step = areaSize / Math.max(bIsBucketed ? labelArray.length : labelArray.length - 1, 1);
    }

    public boolean isGroupDimension() {
        return true;
    }

    public boolean isBucketed() {
        return bIsBucketed;
    }

    public int sizeAt(int node) {
        return step;
    }

    public final int getLabelCount() {
        return labelArray.length;
    }

    public final char[] getLabel(final int i) {
        return labelArray[i];
    }
}
