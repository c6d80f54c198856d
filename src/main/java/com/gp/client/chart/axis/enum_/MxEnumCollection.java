package com.gp.client.chart.axis.enum_;

import com.gp.client.graphics.MxGraphics;

/**
 * Overlapps two or more series enumerations.
 */
public class MxEnumCollection implements MxEnumInterface {

    /**
     * The enumerations
     */
    private MxEnumInterface[] enums;

    /**
     * The number of enumerations held, might differ from enums.length
     */
    private int count = 0;

    /**
     * True if this is a single line enumeration
     */
    private boolean bIsSingleRow = true;

    /**
     * Minimum and maximum plotted value.
     */
    private double min = Double.MAX_VALUE,max = -Double.MAX_VALUE;

    /**
     * Creates an empty collection with the given initial capacity
     */
    public MxEnumCollection(int capacity) {
        enums = new MxEnumInterface[capacity];
    }

    /**
     * Builds a collection of the given size from a list of enumerations
     */
    public MxEnumCollection(MxEnumInterface[] mel,int length) {
        enums = new MxEnumInterface[length];
        System.arraycopy(mel,0,enums,0,length);
        count = length;
    }

    /**
     * Add an enumeration to the collection
     */
    public void add(MxEnumInterface mei) {
        // Capacity doubles when full; a zero capacity would stay zero and the store would fail.
        if (count==enums.length) {
            // must increase capacity
            MxEnumInterface[] newems = new MxEnumInterface[enums.length*2];
            System.arraycopy(enums,0,newems,0,enums.length);
            enums = newems;
        }
        enums[count++] = mei;
    }

    public int size() {
        return count;
    }

    public MxEnumInterface get(int index) {
        return enums[index];
    }

    /**
     * Returns the smallest value plotted
     */
    public double getMinY() {
        // With no members this returns Double.MAX_VALUE, and getMaxY returns -Double.MAX_VALUE, so
        // an empty collection leaves merged bounds unchanged.
        double minY = Double.MAX_VALUE;
        for (int i=0; i<count; i++) {
            minY = Math.min(enums[i].getMinY(),minY);
        }
        return minY;
    }

    public void checkCurve() {
        for (int i=0; i<count; i++) {
            enums[i].checkCurve();
        }
    }

    /**
     * Returns the largest value plotted
     */
    public double getMaxY() {
        double maxY = -Double.MAX_VALUE;
        for (int i=0; i<count; i++) {
            maxY = Math.max(enums[i].getMaxY(),maxY);
        }
        return maxY;
    }

    /**
     * Draws this enumerations with the given renderer
     */
    public void draw(MxGraphics g,MxShapeRenderer renderer,int level,boolean b3D) {
        for (int i=0; i<count; i++) {
            enums[i].draw(g,renderer,level,b3D);
        }
    }
    /**
     * Initializes this enumeration
     */
    public void init() {
        for (int i=0; i<count; i++) {
            enums[i].init();
        }
    }
    /**
     * Returns 1 for a single row, or more
     */
    public int getZIndexExtent() {
        // bIsSingleRow is set true and never changed here, so the extent is always 1 whatever the
        // member count.
        if (bIsSingleRow) {
            return 1;
        } else {
            int extent = 0;
            for (int i=0; i<count; i++) {
                extent += enums[i].getZIndexExtent();
            }
            return extent;
        }
    }

    /**
     * Reverses the order of column enumeration
     */
    public void setColReversed(boolean b) {
        for (int i=0; i<count; i++) {
            enums[i].setColReversed(b);
        }
    }

}
