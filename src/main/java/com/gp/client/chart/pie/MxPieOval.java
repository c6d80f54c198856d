package com.gp.client.chart.pie;

import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;

import java.awt.Polygon;

/**
 * An ellipse in screen coordinates, given by its bounding box.<br>
 * Angles are whole degrees, 0 at 3 o'clock and growing counter-clockwise; since screen y grows
 * downward, the point at angle t is (cx + a*cos t, cy - b*sin t). The centre and the semi-axes
 * are those the pie renderers use: cx = x + width/2 and a = width/2, both rounded down.
 */
public class MxPieOval extends MxRectangle {

    /**
     * Sine of every whole degree 0..359; the cosine is read 90 degrees further on.
     */
    private static final float[] SIN = new float[360];

    static {
        for (int i = 0; i < 360; i++) {
            SIN[i] = (float) Math.sin(Math.toRadians(i));
        }
    }

    public MxPieOval() {
    }

    /**
     * Any angle is accepted; it is brought into 0..359 first.
     */
    public static float sin(int deg) {
        return SIN[norm(deg)];
    }

    public static float cos(int deg) {
        // cos t equals sin(t + 90), so one table serves both.
        return SIN[norm(deg + 90)];
    }

    /**
     * The angle in 0..359: norm(360) is 0 and norm(-20) is 340.
     */
    public static int norm(int deg) {
        // floorMod keeps the result non-negative, whereas -20 % 360 would be -20 and fail as an
        // index.
        return Math.floorMod(deg, 360);
    }

    /**
     * The quarter the angle lies in, counted from 0 without normalising, so that 450 gives 5.
     * Slice stop angles run up to 719, and splitting a slice relies on the quadrant of its stop
     * being no smaller than that of its start.
     */
    public static int quadrant(int deg) {
        // floorDiv rounds toward minus infinity: -1 gives -1, not 0.
        return Math.floorDiv(deg, 90);
    }

    /**
     * Sets the oval from its centre and semi-axes; setOval(o.cx(), o.cy(), o.a(), o.b()) gives
     * the oval that o is drawn as.
     */
    public void setOval(int cx, int cy, int a, int b) {
        // For odd sizes the round trip loses a pixel. A width of 11 gives a = 5, and setOval makes
        // it 10.
        setBounds(cx - a, cy - b, a << 1, b << 1);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * Horizontal semi-axis.
     */
    public int a() {
        return width >> 1;
    }

    /**
     * Vertical semi-axis.
     */
    public int b() {
        return height >> 1;
    }

    /**
     * A new oval on the same centre moved by (dx, dy), with the semi-axes scaled by sx and sy;
     * this oval is left as it is. Doughnut holes and rings are made this way, and a raised ring
     * passes dy = -depth.
     */
    public MxPieOval transformed(double sx, double sy, int dx, int dy) {
        MxPieOval o = new MxPieOval();
        // The scaled semi-axes are rounded to the nearest pixel. a = 50 with sx = 0.45 gives 23.
        o.setOval(cx() + dx, cy() + dy, (int) Math.round(a() * sx), (int) Math.round(b() * sy));
        return o;
    }

    /**
     * The angle of the point (x, y) seen from the centre, 0..359. The offsets are divided by the
     * semi-axes first, so a point on the oval gives back the angle it was drawn at.
     */
    public int angleTo(int x, int y) {
        // Math.max(1, ...) avoids dividing by zero for an oval with no width or height.
        double dx = (double) (x - cx()) / Math.max(1, a());
        // The subtraction is reversed because screen y grows downward, so a point above the centre
        // gives a positive dy.
        double dy = (double) (cy() - y) / Math.max(1, b());
        // atan2 returns -180..180. norm maps, for example, -90 to 270.
        return norm((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))));
    }

    /**
     * Empties p and puts the point of the oval at angle into it as its only point.
     */
    public void coordsAt(MxPolygon p, int angle) {
        p.reset();
        p.addPoint(cx() + Math.round(a() * cos(angle)), cy() - Math.round(b() * sin(angle)));
        p.invalidate();
    }

    /**
     * Appends the points of the arc from start over sweep degrees to p, one point per degree and
     * shifted by (dx, dy). A negative sweep runs clockwise; a sweep of 0 appends one point.
     */
    public void retrieve(Polygon p, int start, int sweep, int dx, int dy) {
        int cx = cx() + dx;
        int cy = cy() + dy;
        int a = a();
        int b = b();
        int step = sweep < 0 ? -1 : 1;
        // The bound is inclusive, so a sweep of 90 appends 91 points, both ends included.
        for (int i = 0, n = Math.abs(sweep); i <= n; i++) {
            int t = start + i * step;
            p.addPoint(cx + Math.round(a * cos(t)), cy - Math.round(b * sin(t)));
        }
    }
}
