/*
 * Turns a color, texture and image name into a fill chosen by the paint kind. Gradient bounds come
 * from the percentage fields min and max. MxElementStyle supplies per-row colors and textures,
 * falling back to palette colors from getUniqueColor.
 */
package com.gp.api.styles;

import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.elements.MxTextureStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxFillStyleTexture;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.Color;
import java.io.FileNotFoundException;

public final class MxPaintStyle extends MxStructure
{
    public MxPaletteStyle palette = MxPaletteStyle.STANDARD;
    public MxElementStyle.Paint paint = MxElementStyle.Paint.SHADE;

    public boolean isVertical = false;

    public int min = 0;
    public int max = 50;

    /**
     * Converts percent to a fraction, clamped at 0 from below; max() clamps at 1 from above. The
     * defaults give 0.0 and 0.5, and max=150 gives 1.0.
     */
    public float min () {
        return Math.max (0f, min / 100f);
    }

    public float max () {
        return Math.min (max / 100f, 1f);
    }

    public MxResourceRef image = new MxResourceRef ();

    /**
     * Shade and Light build a gradient, Pattern a colored texture, and Image a texture from the
     * named image. An image that is not found breaks out to the solid fill, as do Plain and any
     * other kind.
     */
    public MxFillStyle getFillStyle
    (
        Color        color,
        MxTextureStyle texture,        
        String   sample
    )
    {
        switch (paint.value())
        {
            case MxElementStyle.Paint.Shade:
            case MxElementStyle.Paint.Light: {
                return new MxFillStyleGradient3 (paint, color, min(), max(), isVertical);
            }
            case MxElementStyle.Paint.Pattern: {
                return new MxFillStyleTexture (color, texture.value ());
            }
            case MxElementStyle.Paint.Image:
            {
                try {
                    return new MxFillStyleTexture (MxImageHeap.getImageEntry (sample).getImage ());
                }
                catch (FileNotFoundException e) {
                    break;
                }                
            }
        }

        return new MxFillStyleSolid (color);
    }

    public MxFillStyle getSampleStyle ()
    {
        // The sample uses palette entry 0 and texture 0.
        return getFillStyle (palette.getColor(0), MxTextureStyle.getUniqueTexture(0), image.value);
    }

    public Color getUniqueColor (int index) {
        return palette.getColor (index);
    }

    /**
     * Gives the paint name, followed by the image reference in brackets for Image or the palette
     * text in brackets for other kinds except Pattern, which shows the bare name.
     */
    public String toString ()
    {
        StringBuffer buffer = new StringBuffer ();
        
        buffer.append (paint.toString());

        switch (paint.value())
        {
            case MxElementStyle.Paint.Image: {
                buffer.append (" [").append (image.toString()).append (']');
                break;
            }
            case MxElementStyle.Paint.Pattern: {
                break;
            }
            default: {
                buffer.append (" [").append (palette.toString ()).append (']');  
            }
        }

        return buffer.toString();
    }

}
