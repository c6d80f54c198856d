/*
 * Front end that sends drawing calls to either a static FShape or an FMorphShape, converting
 * pixels to twips by multiplying by 20. Calls that take arrays or Polygons scale the caller's
 * arrays in place, delegate, then divide them back. If the delegate throws, the arrays stay
 * scaled. Methods with a leading underscore pass values through unchanged, so their callers must
 * already supply twips. Choose the morph style before init, because init and done act only on the
 * currently selected shape.
 */
package com.gp.image.graphics.flash.api;

import com.gp.api.styles.MxMorphStyle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FLineStyle;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Flash .swf Shape Builder
 * <BR>Builds either a normal or a morph shape, chosen by the morph style.
 * Pixel coordinates are converted to twips before being passed on.
 */
public final class FShapeBuilder {

    public int id;
    private final FShape normalShape;
    private final FMorphShape morphShape;
    /**
     * Always one of the two final fields: normalShape unless a morph style was set.
     */
    private FAbstractShape shape;
    private MxFillStyle startFill;
    private AffineTransform startMatrix;

    public FShapeBuilder() {
        normalShape = new FShape();
        morphShape = new FMorphShape();
        shape = normalShape;
    }

    public void setMorphStyle( MxMorphStyle.MorphStyle morphStyle ) {
        if ( morphStyle != null ) {
            shape = morphShape;
            // Values 0 to 3 are copied into flags. Any other value still selects the morph shape
            // but leaves flags at its previous setting.
            switch ( morphStyle.value() ) {
                case 0:
                    morphShape.flags = 0;
                    break;

                case 1:
                    morphShape.flags = 1;
                    break;

                case 2:
                    morphShape.flags = 2;
                    break;

                case 3:
                    morphShape.flags = 3;
                    break;
            }
        } else {
            shape = normalShape;
        }
    }

    public void init( int shapeId, FRectangle bounds ) throws IOException {
        this.id = shapeId;
        shape._init( shapeId, bounds );
    }

    public void done( FOutputStream output ) throws IOException {
        shape._done( output );
    }

    public void setStyles( FLineStyle lineStyle, FFillStyle fillStyle ) throws IOException {
        // A fill matrix is built only for a morph shape that has a start fill and a gradient fill.
        // FShape._styles never reads the matrix anyway.
        if ( startFill != null && shape != normalShape ) {
            if ( fillStyle instanceof FFillStyle.Gradient ) {
                if ( startMatrix == null ) {
                    startMatrix = new AffineTransform();
                }
                AffineTransform matrix = ((FFillStyle.Gradient)fillStyle).matrix;
                // The one startMatrix instance is reused. Copying the gradient matrix and then
                // appending scale(20, 20) maps pixel-based gradient space into twips.
                startMatrix.setTransform( matrix );
                startMatrix.scale( 20, 20 );

                shape._styles( lineStyle, fillStyle, startMatrix );
            } else {
                shape._styles( lineStyle, fillStyle, null );
            }
        } else {
            shape._styles( lineStyle, fillStyle, null );
        }
    }

    /**
     * Morph Only
     */
    public void setStartFill( MxFillStyle fillStyle ) {
        this.startFill = fillStyle;
    }

    public int getState() {
        return shape.getState();
    }

    public void rect( int x, int y, int w, int h ) throws IOException {
        x *= 20;
        y *= 20;
        w *= 20;
        h *= 20;
        // The same scaled rectangle fills both argument groups.
        shape._rect( x, y, w, h, x, y, w, h );
    }

    public void oval( int x, int y, int w, int h, int arcWidth, int arcHeight ) throws IOException {
        shape._oval(
                x * 20,
                y * 20,
                w * 20,
                h * 20,
                arcWidth * 20,
                arcHeight * 20 );
    }

    public void animatedPolygon( Polygon p, int x, int y ) throws IOException {
        up20( p.xpoints, p.ypoints, p.npoints );
        // Only the offset is multiplied here; the polygon's own points were scaled in place just
        // above.
        shape._poly( p, x * 20, y * 20 );
        dn20( p.xpoints, p.ypoints, p.npoints );
    }

    public void animatedPolyline( Polygon p, int x, int y ) throws IOException {
        up20( p.xpoints, p.ypoints, p.npoints );
        shape._line( p, x * 20, y * 20 );
        dn20( p.xpoints, p.ypoints, p.npoints );
    }

    public void animlinedPolyline( int[] x, int[] y, int len, int width, int height, int hfudge, int vfudge ) throws IOException {
        up20( x, y, len );
        // The width and hfudge arguments are not passed on; the height and vfudge values are
        // scaled to twips.
        shape._animline( x, y, len, height * 20, vfudge * 20 );
        dn20( x, y, len );
    }

    public void line( int x1, int y1, int x2, int y2 ) throws IOException {
        // The pen moves to the scaled start, and the line is passed as a delta computed in pixels
        // and then scaled: (2, 3) to (5, 3) gives _move(40, 60) and then _line(60, 0).
        shape._move( x1 * 20, y1 * 20 );
        shape._line( (x2 - x1) * 20,
                (y2 - y1) * 20 );
    }

    public void line( double x1, double y1, double x2, double y2 ) throws IOException {
        // Each product is truncated after scaling: x1 = 1.26 becomes 25.2, which is sent as 25.
        shape._move( (int)(x1 * 20),
                (int)(y1 * 20) );
        shape._line( (int)((x2 - x1) * 20),
                (int)((y2 - y1) * 20) );
    }

    public void polygon( int[] x, int[] y, int len, boolean closed ) throws IOException {
        // For a closed polygon, 2 * len entries are scaled and restored, for example entries 0 to
        // 7 when len is 4, so the arrays must be at least that long.
        up20( x, y, closed ? len * 2 : len );
        shape._poly( x, y, len, closed );
        dn20( x, y, closed ? len * 2 : len );
    }

    public void polyline( int[] x, int[] y, int len ) throws IOException {
        up20( x, y, len );
        shape._line( x, y, len, false );
        dn20( x, y, len );
    }

    public void pathVertex( int x, int y, Polygon p ) throws IOException {
        up20( p.xpoints, p.ypoints, p.npoints );
        shape._pathVertex( x * 20, y * 20, p );
        dn20( p.xpoints, p.ypoints, p.npoints );
    }

    public void pathParalel( Polygon p, int offx, int offy, boolean draw ) throws IOException {
        up20( p.xpoints, p.ypoints, p.npoints );
        shape._pathParalel( p, offx * 20, offy * 20, draw );
        dn20( p.xpoints, p.ypoints, p.npoints );
    }

    public void pathBounded( Polygon p, Polygon upper ) throws IOException {
        up20( p.xpoints, p.ypoints, p.npoints );
        up20( upper.xpoints, upper.ypoints, upper.npoints );
        // Both polygons are in twips during the call and are restored afterwards.
        shape._pathBounded( p, upper );
        dn20( p.xpoints, p.ypoints, p.npoints );
        dn20( upper.xpoints, upper.ypoints, upper.npoints );
    }

    /**
     * Multiply by twips int array
     */
    private void up20( int[] x, int[] y, int len ) {
        for ( int i = 0; i < len; i++ ) {
            x[i] *= 20;
            y[i] *= 20;
        }
    }

    /**
     * Divide by twips int array
     */
    private void dn20( int[] x, int[] y, int len ) {
        for ( int i = 0; i < len; i++ ) {
            // Integer division restores the exact original because each value was multiplied by
            // exactly 20 beforehand: 7 becomes 140 and then 7 again.
            x[i] /= 20;
            y[i] /= 20;
        }
    }

    public void _line( int x1, int y1, int x2, int y2 ) throws IOException {
        shape._line( x1, y1, x2, y2 );
    }

    public void _line( int x, int y ) throws IOException {
        shape._line( x, y );
    }

    public void _move( int x, int y ) throws IOException {
        shape._move( x, y );
    }

    public void _curve( int x1, int y1, int x2, int y2 ) throws IOException {
        shape._curve( x1, y1, x2, y2 );
    }

    public void _curve( int cx, int cy, int x, int y, int c2x, int c2y, int c1x, int c1y ) throws IOException {
        shape._curve( cx, cy, x, y, c2x, c2y, c1x, c1y );
    }

    public void _move( int first, int second, int third, int fourth ) throws IOException {
        shape._move( first, second, third, fourth );
    }
}
