package com.gp.client.graphics;

import com.gp.client.chart.pie.MxPieOval;

import java.awt.Color;

/**
 * This assists in the creation of circles and ovals.<br>
 * This class maintains an oval bounding box consisting of
 * a center, a width, and a height, and builds arcs of it
 * out of line, quadratic and cubic segments.
 */

public abstract class MxArcBuilder extends MxPieRenderer {

    /**
     * Degrees to radians, about PI / 180.
     */
    private static final float degToRad = 0.017453292F;

    /**
     * Sets the oval bounds, scaled by 20, and shifts the
     * current path state by the change of the center.
     */

    public void setBounds (MxPieOval oval, int xOffs, int yOffs) {
        // Keeps the old center so the stored path points, which are relative to the center, can be
        // moved by the change in center.
        int ocx = cx, ocy = cy;

        if (oval == null) {
            // Coordinates are scaled by 20, and a missing oval becomes a zero-size oval at the
            // offset point.
            setBounds (xOffs*20, yOffs*20, 0, 0);
        }
        else {
            setBounds ((oval.x() + xOffs)*20, (oval.y() + yOffs)*20, oval.width()*20, oval.height()*20);
        }

        int dx = ocx - cx;
        int dy = ocy - cy;

        thisV.x0 += dx;
        thisV.y0 += dy;

        thisV.x1 += dx;
        thisV.y1 += dy;

        startX += dx;
        startY += dy;
    }

    /**
     * Moves the current point to the center of the oval.
     */

    public void center () {
        // Swap first so the previous point is kept in lastV, which move() compares against.
        swap ();

        thisV.x0 = 0;
        thisV.y0 = 0;

        move ();
    }

    /**
     * Moves the current point to the given angle on the oval.
     *
     * @param angle The angle in degrees.
     */

    public void move (int angle) {
        to (angle);
        move ();
    }

    public void reset () {
        isDirty = false;
    }

    /**
     * Force the shape to be closed.
     */

    public void close () {
        // Points are relative to the center, so the relative step back to the start is the start
        // minus the current point.
        lineTo (startX - thisV.x0, startY - thisV.y0);
        isDirty = false;
    }

    /**
     * Draws an arc of the oval.
     *
     * @param angle The start angle in degrees.
     * @param degrees The extent of the arc in degrees; may be negative.
     */

    public void arc (int angle, int degrees) {
        // Cubic segments cover 60 degrees each and quadratic ones 30; the step carries the sign of
        // the sweep.
        int deltaAngle = isCubic() ? (degrees >= 0 ? 60 : -60) : (degrees >= 0 ? 30 : -30);

        if (angle > 0) {

            /* Positive start angle: split arcs crossing 360 or 0. */

            if (angle > 360 && angle + degrees < 360) {
                // Arcs that cross 0 or 360 degrees are split there, so each part is emitted with
                // start angles normalized around zero.
                move (angle);
                arc (angle - 360, 360 - angle, deltaAngle);
                arc (0, angle + degrees - 360, deltaAngle);
                return;
            }
            if (angle + degrees > 360) {
                move (angle);
                arc (angle - 360, 360 - angle, deltaAngle);
                arc (0, angle + degrees - 360, deltaAngle);
                return;
            }
            if (angle < -degrees) {
                move (angle);
                arc (angle, -angle, deltaAngle);
                arc (0, angle + degrees, deltaAngle);
                return;
            }
        }
        else {

            /* Non-positive start angle: split arcs crossing 0 or -360. */

            if (angle + degrees > 0) {
                move (angle);
                arc (angle, -angle, deltaAngle);
                arc (0, angle + degrees, deltaAngle);
                return;
            }
            if (angle + degrees < -360) {
                move (angle);
                arc (angle, -360 - angle, deltaAngle);
                arc (0, angle + degrees + 360, deltaAngle);
                return;
            }
        }

        move (angle);
        arc (angle, degrees, deltaAngle);
    }

    /**
     * Emits segments from angle over the given degrees,
     * in steps of deltaAngle.
     */

    private void arc (int angle, int degrees, int deltaAngle) {
        // Emits intermediate points every deltaAngle; for example 150 degrees with cubic steps
        // emits at 60 and 120, and the remaining 30 is emitted after the loop.
        for (int theta = deltaAngle; Math.abs(theta) < Math.abs(degrees); theta += deltaAngle) {
            to (angle + theta);

            emit ();
        }

         /* Be sure to have 'degrees' emitted. */

        to (angle + degrees);

        /* When last point is different from current. */

        if (!thisV.same (lastV)) {
            emit ();
        }
    }

    /**
     * A chunk of edge.
     */

    private static final class Line {
        float x0, y0;
        float x1, y1;
        long dx, dy; /* Differentials. */
        long bdx; /* Intercept multiplied by dx. */
        double theta;

        void compute () {
            dx = Math.round(x1 - x0);
            dy = Math.round(y1 - y0);
            // bdx is the line's y-intercept times dx, kept in integers so that emit2 can intersect
            // two tangents with cross products.
            bdx = Math.round(dx*y0 - x0*dy);
        }

        /**
         * Same position.
         */

        boolean same (Line b) {
            return b.x0 == x0 && b.y0 == y0;
        }
    }

    protected boolean isDirty = false;
    private float startX, startY;

    private Line lastV = new Line ();
    private Line thisV = new Line ();

    private void move () {
        // The first move on a path starts a subpath and records its start for close(); later moves
        // are drawn as connecting lines, so a shape stays one outline.
        if (isDirty) {
            if (!lastV.same (thisV)) {
                lineTo (thisV.x0 - lastV.x0, thisV.y0 - lastV.y0);
            }
        }
        else {
            isDirty = true;
            startX = thisV.x0;
            startY = thisV.y0;

            moveTo (cx + thisV.x0, cy + thisV.y0);
        }
    }

    /**
     * Move out the starting vector.
     */

    private void to (int theta) {
        swap ();

        while (theta < 0) {
            theta += 360;
        }

        while (theta >= 360) {
            theta -= 360;
        }

        // Angles are stored negated because screen y grows downward.
        thisV.theta = -degToRad*theta;

        float sn = MxPieOval.sin(360 - theta);
        float cs = MxPieOval.cos(360 - theta);

        thisV.x0 = cs*halfw;
        thisV.y0 = sn*halfh;
        // (x1, y1) is a second point along the tangent at (x0, y0), scaled by the oval's half
        // axes.
        thisV.x1 = thisV.x0 - sn*halfw;
        thisV.y1 = thisV.y0 + cs*halfh;

        thisV.compute ();
    }

    /**
     * Exchange the this and last pointers.
     */

    private void swap () {
        Line tmp = lastV;

        lastV = thisV;
        thisV = tmp;
    }

    protected boolean isCubic ()  {
        return true;
    }

    /**
     * Compute the control points for either a quadratic
     * or a cubic line to join two lines.
     */

    private void emit () {
        if (isCubic()) {
            emit3 ();
        }
        else {
            emit2 ();
        }
    }

    /**
     * Compute the control points for the quadratic case.
     */

    private void emit2 () {
        // Cross product of the two tangent directions; it is zero when they are parallel, and then
        // no intersection exists and a line is drawn.
        long divisor = thisV.dy*lastV.dx - lastV.dy*thisV.dx;

        if (divisor == 0) {

            /* Straight line. */

            lineTo (thisV.x0 - lastV.x0, thisV.y0 - lastV.y0);
        }
        else {

            /* Create a quadratic line through the intersection of both tangents. */

            double x = (double) (lastV.bdx*thisV.dx - thisV.bdx*lastV.dx)/divisor;
            double y;

            /* When this tangent is vertical, use the last one. */

            if (Math.round(thisV.dx*20) == 0) {
                y = (x*lastV.dy + lastV.bdx)/lastV.dx;
            }
            else {
                y = (x*thisV.dy + thisV.bdx)/thisV.dx;
            }

            float fx = (float) x, fy = (float) y;

            curveTo (fx - lastV.x0, fy - lastV.y0, thisV.x0 - fx, thisV.y0 - fy);
        }
    }

    /**
     * Tests whether a line's angle is zero.
     */

    private boolean isZeroTheta (Line v) {
        return Math.abs(v.theta) < 2*Float.MIN_VALUE;
    }

    /**
     * Normalizes a line's angle into the range -PI to +PI.
     */

    private double zeroTheta (Line v) {
        return
            v.theta > 0
                ? v.theta <= Math.PI
                    ? v.theta
                    : v.theta - 2*Math.PI
                : v.theta >= -Math.PI
                    ? v.theta
                    : v.theta + 2*Math.PI;
    }

    /**
     * Compute the control points for a cubic between two points.
     */

    private void emit3 ()
    {
        float angle = (float) (lastV.theta - thisV.theta);

        // When one angle is zero, the sweep is taken from the other angle folded into -PI..PI, so
        // a sweep across 0 and 360 is not read as almost a full turn.
        if (isZeroTheta(lastV)) {
            angle = -(float) zeroTheta (thisV);
        }
        else if (isZeroTheta(thisV)) {
            angle = (float) zeroTheta (lastV);
        }
        else if (angle > Math.PI) {
            angle = (float) (2*Math.PI - angle);
        }
        else if (angle < -Math.PI) {
            angle = (float) (2*Math.PI + angle);
        }

        float c0x, c0y, c1x, c1y;

        // Control points lie along each tangent at angle/3 of the tangent length, the usual cubic
        // approximation of a circular arc of that angle.
        float s = 3/angle;

        c0x = -(lastV.x1 - lastV.x0)/s;
        c0y = -(lastV.y1 - lastV.y0)/s;

        c1x = -(thisV.x1 - thisV.x0)/s;
        c1y = -(thisV.y1 - thisV.y0)/s;

        cubicTo (
            c0x, c0y, /* cpA */
            thisV.x0 - c1x - lastV.x0 - c0x, thisV.y0 - c1y - lastV.y0 - c0y, /* cpB */
            c1x, c1y /* cpC */
        );
    }

    protected abstract void moveTo (float x, float y);
    protected abstract void lineTo (float x, float y);
    protected abstract void curveTo (float x0, float y0, float x1, float y1);
    protected abstract void cubicTo (float x0, float y0, float x1, float y1, float x2, float y2);

    /**
     * Draws a pie slice side and fills its face with a radial gradient.
     */

    public void gradientH (
        MxPieOval ovalA, MxPieOval ovalB,
        int angle, int degrees,
        int mode, MxFillStyleGradient gradient,
        int depth,
        int px, int py,
        boolean vertical
    ) {
        gradientHDraw (gradient, ovalA, ovalB, px, py, angle, degrees, depth, mode);

        Color[] colors = new Color[] { gradient.getLowerColor(), gradient.getMiddleColor(), gradient.getUpperColor() };
        int[] colorIndexes = new int[] { 0, 128, 255 };

        if (ovalB != null) {
            // With an inner oval the gradient starts at the inner radius; for example areas a() 50
            // and 100 give a first stop at 127.
            colorIndexes[0] = 255*ovalB.a()/ovalA.a();
            // The middle stop lies halfway between the first stop and 255.
            colorIndexes[1] = colorIndexes[0]/2 + colorIndexes[2]/2;
        }

        initRadialGradient (
            colors, colorIndexes,
            ovalA.cx() + px, ovalA.cy() + py,
            ovalA.width(), ovalA.height()
        );

        gradientHFill (ovalB, px, py, angle, degrees, ovalA);
    }

    protected final void gradientHFill (
        MxPieOval B,
        int px, int py,
        int angle, int degrees,
        MxPieOval A
    ) {
        reset ();

        if (B != null) {
            // With an inner oval its arc is traced backwards before the outer one, giving a ring
            // segment; without one, the slice starts at the center.
            arc (B, px, py, angle + degrees, -degrees);
        }
        else {
            center (A, px, py);
        }

        arc (A, px, py, angle, degrees);
        close ();

        draw ();
    }

    protected final void gradientHDraw (
        MxFillStyleGradient gradient,
        MxPieOval A, MxPieOval B,
        int px, int py,
        int angle, int degrees,
        int depth, int mode
    ) {
        if (mode == 2 || mode == 3) {
            init (null, gradient.getUpperColor()); // Use top.
            arc (A, px, py, angle, degrees);
            // The same arc is traced back shifted down by depth, closing the side band of the
            // slice.
            arc (A, px, py + depth, angle + degrees, -degrees);
            close ();
            draw ();
            reset ();
        }
        else {
             /* Use bottom. */

            if (B != null) {
                init (null, gradient.getLowerColor());
                arc (B, px, py, angle, degrees);
                arc (B, px, py + depth, angle + degrees, -degrees);
                close ();
                draw ();
                reset ();
            }
        }
    }

    /**
     * Initializes a radial gradient fill.
     */

    protected abstract void initRadialGradient (
        Color[] colors, int[] colorIndexes,
        int _cx, int _cy,
        int width, int height
    );

    /**
     * Draws a pie slice one degree at a time, each step in its gradient color.
     */

    public final void gradientV (
        MxPieOval A, MxPieOval B,
        int angle, int degrees,
        int offset, int depth,
        int mode,
        MxFillStyleGradient gradient,
        int columns,
        int px, int py
    ) {
        int colorIndex = offset;
        int deltaColorIndex = offset + depth + degrees;

        float theta = -angle*degToRad; /* The start angle. */

        // Column height is scaled by 20, like all other coordinates here.
        int height = columns*20;

        // Half the width and height, scaled by 20; that is, width times 20 divided by 2.
        int ddx = A.width()*10;
        int ddy = A.height()*10;
        int cdx = B == null ? 0 : B.width()*10, cdy = B == null ? 0 : B.height()*10;

        int y0 = (int) Math.round(ddy*Math.sin(theta));
        int x0 = (int) Math.round(ddx*Math.cos(theta));
        int dy0 = (B == null ? 0 : (int) Math.round(cdy*Math.sin(theta)));
        int dx0 = (B == null ? 0 : (int) Math.round(cdx*Math.cos(theta)));

        int cx = (A.cx() + px)*20, cy = (A.cy() + py)*20;

        for (int clock = 1; clock <= degrees; ++clock) {
            // The color index goes up by one for each degree over a range of offset + depth +
            // degrees.
            Color color = gradient.getGradientColor (Math.round(colorIndex), deltaColorIndex);

            init (color, color);

             /* Line to new position, then create line that connects 'top' and 'bottom'. */

            theta = -(angle + clock)*degToRad;

            // These values are truncated while the starting values were rounded, so the first
            // strip may be off by one unit.
            int y1 = (int) (ddy*Math.sin(theta));
            int x1 = (int) (ddx*Math.cos(theta));
            int dy1 = (B == null ? 0 : (int) Math.round(cdy*Math.sin(theta)));
            int dx1 = (B == null ? 0 : (int) Math.round(cdx*Math.cos(theta)));

            if (mode == 2 || mode == 3) {
                moveTo (cx + dx0, cy + dy0);
                lineTo (x0 - dx0, y0 - dy0);
                if (height > 0) {
                    lineTo (0, height);
                    lineTo (x1 - x0, y1 - y0);
                    lineTo (0, -height);
                }
                else {
                    lineTo (x1 - x0, y1 - y0);
                }
                lineTo (dx1 - x1, dy1 - y1);
                lineTo (dx0 - dx1, dy0 - dy1);
            }
            else {
                moveTo (cx + x0, cy + y0);
                lineTo (dx0 - x0, dy0 - y0);
                if (height > 0 && B != null) {
                    lineTo (0, height);
                    lineTo (dx1 - dx0, dy1 - dy0);
                    lineTo (0, -height);
                }
                lineTo (x1 - dx1, y1 - dy1);
                lineTo (x0 - x1, y0 - y1);
            }

            // The end of this strip becomes the start of the next one, so adjacent strips share an
            // edge.
            x0 = x1;
            y0 = y1;
            dx0 = dx1;
            dy0 = dy1;

            draw ();

            colorIndex += 1;
        }
    }
}
