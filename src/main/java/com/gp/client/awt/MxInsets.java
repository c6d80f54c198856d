/*
 * Mutable AWT insets with helpers that shrink or grow a rectangle by them and merge two sets of
 * insets.
 */
package com.gp.client.awt;

import java.awt.Insets;
import java.awt.Rectangle;

public class MxInsets extends Insets {
    public MxInsets(int t, int l, int b, int r) {
        super(t, l, b, r);
    }
    public MxInsets() {
        super(0, 0, 0, 0);
    }
    public MxInsets(Insets i) {
        super(i.top, i.left, i.bottom, i.right);
    }
    public void copyInto(Insets copy) {
        copy.top    = top;
        copy.bottom = bottom;
        copy.left   = left;
        copy.right  = right;
    }
    /**
     * inset and unset are exact inverses, so a caller can shrink a rectangle, draw, and then
     * restore it.
     */
    public void inset(Rectangle q) {
        q.x += left;
        q.width  -= (left + right);
        q.y += top;
        q.height -= (top + bottom);
    }
    public void unset(Rectangle q) {
        q.x     -= left;
        q.width  += (left + right);        
        q.y     -= top;
        q.height += (top + bottom);
    }
    /**
     * Keeps the larger value on each side (left 3 and 5 give 5), then zeroes the argument so its
     * insets are counted only once.
     */
    public void inject(MxInsets i) {
        left    = Math.max(left, i.left);
        right   = Math.max(right, i.right);
        top     = Math.max(top, i.top);
        bottom  = Math.max(bottom, i.bottom);
        i.clear();
    }
    public String toString() {
        return (new StringBuffer()).append("l: ").append(left).append(" r: ").append(right).append(" t: ").append(top).append(" b: ").append(bottom).toString();
    }
    public void clear() {
        left = right = top = bottom = 0;
    }
}
