/*
 * Builds a small image tile that a TexturePaint repeats to fill shapes. The color-and-style
 * constructor draws one of several 8x8 patterns in the fill color over white, chosen by the style
 * number. The image constructor wraps a supplied image instead. getPaint returns a new
 * TexturePaint over that tile, anchored at the tile bounds.
 */
package com.gp.client.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * This class provides texture.<br>
 * use Java TexturePaint class.<br>
 */

public class MxFillStyleTexture extends MxFillStyle 
{
private final int type;

private static Polygon rhombus;
private static Polygon triangle;
/**
 * The 8x8 tile size is shared by every pattern-built texture; bounds holds this same object.
 */
private static Rectangle2D rect = new Rectangle2D.Float(0,0,8,8);

private final Rectangle2D bounds;
private BufferedImage image;

public boolean isTexture() {return true; }
    
public MxFillStyleTexture(Color color, int style)
{
    // The fill color and type must be set before buildImage runs, because it reads both.
    setFillColor(color);
    this.type  = style;
    this.bounds = rect;       
    buildImage (); 
}    
                    
public MxFillStyleTexture(Image image)
{
    // -1 marks an image-backed texture, so the pattern switch is never run for it.
    this.type = -1;        
    bounds = new Rectangle2D.Float(0,0, image.getWidth(null), image.getHeight(null) );        
    buildImage(image);        
}                

public Paint getPaint()
{
    return new TexturePaint(getImage(), bounds );
}        

public BufferedImage getImage()
{
    return image; 
} 

private void buildImage(Image image)
{
    if(image instanceof BufferedImage)
        this.image = (BufferedImage ) image;
    else
    {
        // Non-buffered images are drawn into a 4-byte ABGR buffer, which keeps the source's alpha
        // channel.
        this.image = new BufferedImage(image.getWidth(null), 
                                       image.getHeight(null)   , BufferedImage.TYPE_4BYTE_ABGR);                
        Graphics g = this.image.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }
}

private void buildImage()
{
    Graphics2D g;
        
    initShapes();        
    // TYPE_3BYTE_BGR has no alpha, so the white fill makes every pixel the pattern leaves
    // uncovered opaque white.
    image = new BufferedImage((int)bounds.getWidth(), (int)bounds.getHeight(), BufferedImage.TYPE_3BYTE_BGR); 
    g = (Graphics2D) image.getGraphics();
    g.setColor(Color.white);
    g.fill(bounds);
    g.setColor(color);            
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
              
    // A style value with no case leaves the tile plain white.
    switch( type )
    {
       // Fills the top-left and bottom-right 4x4 quarters, a checkerboard once tiled.
       case 0:        
        g.fillRect(0,0,4,4);
        g.fillRect(4,4,4,4);
        break;
        
       case 1:
        g.drawLine( 0,0,8,0);
        g.drawLine( 0,4,8,4);
        break;            
        
       case 2:
        g.drawLine( 2,0,8,6);
        g.drawLine( 0,2,6,8);
        break;            

       // Eight 2x2 squares at alternating positions, which gives a finer checkerboard than case 0.
       case 5:
        g.fillRect(0,0,2,2);
        g.fillRect(4,0,2,2);
        g.fillRect(2,2,2,2);
        g.fillRect(6,2,2,2);

        g.fillRect(4,4,2,2);
        g.fillRect(0,4,2,2);
        g.fillRect(6,6,2,2);
        g.fillRect(2,6,2,2);        
        break;           
        
       case 3:        
        g.fillPolygon(triangle);
        break;
        
       case 4:
        g.fillPolygon(rhombus);
        break;            
    }
        
    g.dispose();        
}        

private void initShapes() 
{
    // The polygons are static and built once for all instances; the inner check stops a second
    // thread from rebuilding them after it takes the lock.
    if(rhombus == null)
    {
        synchronized(this)
        {
            if(rhombus == null)
            {
                rhombus = new Polygon();
                rhombus.addPoint(1,4);
                rhombus.addPoint(4,1);
                rhombus.addPoint(7,4);
                rhombus.addPoint(4,7);                  
            
                triangle = new Polygon();
                triangle.addPoint(4,0);
                triangle.addPoint(0,6);
                triangle.addPoint(8,6);
            }
        }
    }        
}

private IndexColorModel getColorModel()
{
    byte[] r = new byte[2];
    byte[] g = new byte[2];
    byte[] b = new byte[2];
    byte[] a = new byte[2];
    // In index 0, each component is the byte -1, which is 255, so the entry is opaque white; index
    // 1 holds the fill color with its own alpha.
    r[0]=g[0]=b[0]=a[0]= (byte) -1;   
    r[1] = (byte) color.getRed();
    g[1] = (byte) color.getGreen();            
    b[1] = (byte) color.getBlue();
    a[1] = (byte) color.getAlpha();
    return new IndexColorModel(1, 2, r,g,b,a);
}                

}
