package com.gp.client.chart.axis.frame;

import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.Insets;

/**
 * A thick-walled open box drawn under and behind the plot: a floor slab frameSize thick, a back
 * wall and, where the owner has one, a side wall, both height high above the floor and frameSize
 * thick. A thick frame decoration makes the walls as high as the plot; a tray makes them as high as
 * they are thick, so they form a rim.
 * <p>
 * The inner faces of the walls take the frame background and the floor the light colour; of the
 * slab, top faces are painted in the light colour, front and end faces in the dark colour, every
 * face with the outline colour around it. The room below the floor and in front of the side wall is
 * the room the owner's tick lengths keep; layout adds the room the back wall needs behind the
 * depth.
 */
class MxThickFrame {

    private final MxWalledFrameDecoration owner;

    /** Thickness of the slab and of the walls. */
    int frameSize;

    /** Height of the walls above the floor. */
    int height;

    private final MxPolygon face = new MxPolygon(4);

    MxThickFrame(MxWalledFrameDecoration owner, int height) {
        this.owner = owner;
        this.height = height;
    }

    /**
     * Adds the thickness of the back wall, taken along the depth, above the plot and on the side
     * the depth goes to.
     */
    void layout(Insets in) throws MxLayoutFailedException {
        // thicknessY grows the top inset by the wall's vertical thickness.
        in.top += thicknessY();
        if (owner.dx >= 0) {
            in.right += thicknessX();
        } else {
            // thicknessX is negative when dx < 0, so subtracting it grows the left inset. With dx
            // = -20, dy = 10 and frameSize 8, tx is -8 and ty is 4, so the left inset grows by 8
            // and the top by 4.
            in.left -= thicknessX();
        }
    }

    /**
     * Fails when the plot is no longer larger than two wall thicknesses, or the depth no longer
     * fits it.
     */
    void check() throws MxLayoutFailedException {
        int extent = owner.getExtentX();
        int plotHeight = owner.getHeight();
        // Shift binds tighter than <, so the tests compare against twice the thickness. With
        // frameSize 10, an extent below 20 fails.
        if (extent < frameSize << 1 || plotHeight < frameSize << 1
                || Math.abs(owner.dx) > extent || owner.dy > plotHeight) {
            throw new MxLayoutFailedException(owner.dx, owner.dy);
        }
    }

    void paintFrame(MxGraphics g) {
        int dx = owner.dx;
        int dy = owner.dy;
        int ox = owner.getOriginX();
        int oy = owner.getOriginY();
        int cx = owner.getCornerX();
        int cy = owner.getCornerY();
        int tx = thicknessX();
        int ty = thicknessY();
        int fs = frameSize;
        boolean depth = dx != 0 || dy != 0;
        boolean sideWall = owner.hasSideWall();
        // the side wall stands on the far edge, and its slab reaches outwards from there
        int sx = dx > 0 ? ox : cx;
        int sy = dx > 0 ? oy : cy;
        // out points away from the plot: to the left of the origin when dx > 0, to the right of
        // the corner otherwise.
        int out = dx > 0 ? -fs : fs;

        // inner faces: back wall, side wall and floor
        owner.fillBackground(g, height);
        if (sideWall) {
            g.drawBackground(sx, sy - height, sx, sy, dx, -dy, owner.styles.background, null);
        }
        if (depth) {
            fill(g, ox, oy, cx, cy, cx + dx, cy - dy, ox + dx, oy - dy, owner.styles.lightColor);
        }

        // the floor slab: its front face and, on the open side, its end face
        fill(g, ox, oy, cx, cy, cx, cy + fs, ox, oy + fs, owner.styles.darkColor);
        if (dx != 0) {
            // The end face sits on the open side: the corner when dx > 0, the origin when dx < 0.
            int ex = dx > 0 ? cx : ox;
            int ey = dx > 0 ? cy : oy;
            fill(g, ex, ey, ex + dx, ey - dy, ex + dx, ey - dy + fs, ex, ey + fs, owner.styles.darkColor);
        }

        // the back wall slab, behind the back plane: its top face and its end on the open side
        if (depth) {
            int bx0 = ox + dx;
            int by0 = oy - dy;
            int bx1 = cx + dx;
            int by1 = cy - dy;
            // with a side wall the top face reaches over the corner the two walls share
            if (sideWall && dx > 0) {
                // The face is widened on the side-wall side by the slab thickness, so the top
                // faces of both walls meet.
                bx0 += out;
            } else if (sideWall) {
                bx1 += out;
            }
            // The top face lies height above the back floor edge, with thickness (tx, -ty) further
            // along the depth.
            fill(g, bx0, by0 - height, bx1, by1 - height, bx1 + tx, by1 - height - ty, bx0 + tx, by0 - height - ty,
                 owner.styles.lightColor);
            // dx = 0 counts as the right end, as in the floor edge of the parent.
            int ex = dx >= 0 ? cx + dx : ox + dx;
            int ey = dx >= 0 ? by1 : by0;
            // The end face runs from the wall top down to the underside of the slab.
            fill(g, ex, ey - height, ex + tx, ey - height - ty, ex + tx, ey - ty + fs, ex, ey + fs,
                 owner.styles.darkColor);
        }

        // the side wall slab: its top face and its front face
        if (sideWall) {
            fill(g, sx, sy - height, sx + dx, sy - dy - height, sx + dx + out, sy - dy - height, sx + out, sy - height,
                 owner.styles.lightColor);
            fill(g, sx + out, sy - height, sx, sy - height, sx, sy + fs, sx + out, sy + fs, owner.styles.darkColor);
        }
    }

    /**
     * The back wall is frameSize thick along the depth direction: the depth vector scaled so that
     * its larger component is frameSize. Without depth it has no thickness.
     */
    private int thicknessX() {
        // dy is not taken as an absolute value, so it is assumed to be non-negative. With dx = 30,
        // dy = 15 and frameSize 10, d is 30.
        int d = Math.max(Math.abs(owner.dx), owner.dy);
        // The float division keeps the fraction until rounding. In the example above, tx is 10 and
        // ty is round(15 * 10 / 30) = 5.
        return d == 0 ? 0 : Math.round((float) owner.dx * frameSize / d);
    }

    private int thicknessY() {
        int d = Math.max(Math.abs(owner.dx), owner.dy);
        return d == 0 ? 0 : Math.round((float) owner.dy * frameSize / d);
    }

    /**
     * Fills the quadrilateral and draws the outline around it.
     */
    private void fill(MxGraphics g, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, Color c) {
        face.reset();
        face.append(x0, y0).append(x1, y1).append(x2, y2).append(x3, y3);
        // The outline is drawn after the fill, so it lies on top of it.
        g.fillPolygon(face, c);
        g.drawPolygon(face, owner.styles.outline);
    }
}
