package com.gp.client.graphics;

import com.gp.client.awt.MxPolygon;

import java.awt.Polygon;

/**
 * Polygon renderer that splits non-straight gradients into two halves at the middle.<br>
 *
 */
public class MxGradient2PolygonRenderer extends MxGradient3PolygonRenderer 
{
public MxGradient2PolygonRenderer(MxGraphics g)
{
    super(g);
}

public void drawRectangle(int x, int y, int w, int h, MxLineStyle ls, MxFillStyle fs)
{
    // A zero width or height encloses no area and draws nothing, not even the frame.
    if(w == 0 ||  h == 0 )
        return;
                          
    if(fs == null || fs.isStraight()) 
        super.drawRectangle(x,y,w,h, ls, fs);
    else
        drawParalel(x,y, x + w ,y,
                 0,h, ls, fs, x,y, x + w ,y, 
                 0,h, null, true); 
}             

/*
 * Draw a polygon in geometrical domain is a parallelogram .
 * The (x1,y1) , (x2,y2) represent the first side.<br>
 * The dx, dy define the offset of the opposite side<br>
 */ 
public void drawParalel(int x1, int y1, 
                        int x2, int y2, 
                        int dx, int dy, MxLineStyle ls, MxFillStyle fs,
                        int x3, int y3,
                        int x4, int y4,
                        int dx2,int dy2, 
                        MxFillStyle fs2, boolean paintGammaPlane)
{
    // A zero offset or a zero-length first side makes a degenerate parallelogram, so nothing is
    // drawn.
    if(dx == 0 && dy == 0 )
        return;
                                  
    if(x1 == x2 && y1 == y2 )
        return;
                          
    if(fs != null && fs.isStraight() == false)
    {                                                                     
        g.setLineStyle(ls);
        g.setFillStyle(fs);         
        float u,mid,l;
            
        u   = fs.getUBound();   //upper bound
        l   = fs.getLBound();   //lower bound    
        // mid is the fraction of the shape where the gradient reaches 0.5. Example: l=0.2, u=0.8
        // gives mid=0.5; l=0, u=0.5 gives mid=1. When u equals l, mid is NaN or infinite.
        mid = (0.5f - l)/(u - l);       // calc the MXGradient middle formula            
        
        if(fs.isVertical() == false)
        {                        
            // horizontal gradient           
            int _dx = Math.round( dx*mid );  
            // The offset is split at mid. Example: dx=10, mid=0.3 gives _dx=3, and the second half
            // covers the other 7, so the two halves share an edge with no gap.
            int _dy = Math.round( dy*mid );  
            //left  part of the grandient             
            fs.setRange(l, 0.5f);                        
            // Halves are drawn without the line style so no seam is outlined; the frame is drawn
            // once later over the whole shape.
            super.drawParalel(x1,y1,x2,y2,_dx,_dy, null, fs, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);                        
            //right part of the grandient             
            fs.setRange(0.5f, u);
            super.drawParalel(x1+_dx,y1+_dy,x2+_dx,y2+_dy,dx-_dx,dy-_dy, null, fs, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);
            //restore FillStyle range
            fs.setRange(l, u);                      
        }
        else
        {
            // vertical gradient: split the first side at the middle
            int xC = x1 + Math.round( (x2-x1)*mid );
            // A vertical gradient splits the first side instead of the offset; both halves keep
            // the full (dx,dy) depth.
            int yC = y1 + Math.round( (y2-y1)*mid );        
                        
            //top part of the grandient             
            fs.setRange(l, 0.5f);                        
            super.drawParalel(x1,y1,xC,yC,dx,dy, null, fs, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);                        
            //bottom part of the grandient             
            fs.setRange(0.5f, u);
            super.drawParalel(xC,yC,x2,y2,dx,dy, null, fs, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);
            //restore FillStyle range
            fs.setRange(l, u);
        }    
        // paint a frame
        if(ls != null)   
            super.drawParalel(x1,y1, x2,y2,dx,dy,ls, null, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);                        
        
        // Returns early so the unsplit drawing below does not paint over the halves.
        return;
    }                
        
    // draw one-side polygon        
    super.drawParalel(x1,y1, x2,y2,dx,dy,ls, fs, x3,y3,x4,y4,dx2,dy2,fs2,paintGammaPlane);                        
}

/*
 * Draw a quadrilateral with corners (x1,y1), (x2,y2), (x3,y3), (x4,y4).
 */ 

public void drawBounded(int x1,int y1, int x2,int y2, int x3,int y3, int x4,int y4,
                        MxLineStyle ls,  MxFillStyle fs,  
                        int x5,int y5, int x6,int y6, int x7,int y7, int x8,int y8,
                        MxFillStyle fs2, boolean paintGammaPlane)
{
    // Collapsed quadrilaterals, where opposite sides coincide, have no area and are skipped.
    if(x1 == x4 && y1 == y4 && x2 == x3 && y2 == y3)
        return;

    if(x1 == x2 && y1 == y2 && x4 == x3 && y4 == y3)
        return;
                   
    if( fs == null || fs.isStraight() )                                
        super.drawBounded(x1,y1,x2,y2,x3,y3,x4,y4, ls, fs,
                          x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);
    else                 
    {       
        // draw a polygon using FillStyles
        // solid fill uses the middle color of the FillStyle
        g.getSolidFill().color = fs.getMiddleColor();
        float u,mid,l;            
        u   = fs.getUBound();   //upper bound
        l   = fs.getLBound();   //lower bound    
        mid = (0.5f - l)/(u - l);       // calc the MXGradient middle formula                    
                
        if( fs.isVertical() )
        {                
            // vertical gradient            
            int x12 = x1 + Math.round( (x2-x1)*mid );
            // Points on sides 1-2 and 4-3 at mid split the quadrilateral into two halves that
            // share the edge (x12,y12)-(x34,y34).
            int y12 = y1 + Math.round( (y2-y1)*mid );        
            int x34 = x4 + Math.round( (x3-x4)*mid );
            int y34 = y4 + Math.round( (y3-y4)*mid );
            //top part of the gradient                        
            fs.setRange(l, 0.5f);                        
            super.drawBounded(x1,y1,x12,y12,x34,y34,x4,y4, null,fs,
                              x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);                        
                       
            //bottom part of the gradient                        
            fs.setRange(0.5f, u);
            super.drawBounded(x34,y34,x3,y3,x2,y2,x12,y12, null,fs,
                              x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);            
                     
            //restore FillStyle range
            fs.setRange(l, u);
        }
        else
        {
            //horizontal gradient            
            int x14 = x1 + Math.round( (x4-x1)*mid );
            // For horizontal gradients, sides 1-4 and 2-3 are split instead.
            int y14 = y1 + Math.round( (y4-y1)*mid );        
            int x23 = x2 + Math.round( (x3-x2)*mid );
            int y23 = y2 + Math.round( (y3-y2)*mid );
            //top part of the gradient                        
            fs.setRange(l, 0.5f);                        
            super.drawBounded(x1,y1,x2,y2,x23,y23,x14,y14, null,fs,
                              x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);                        
                       
            //bottom part of the gradient            
            fs.setRange(0.5f, u);
            super.drawBounded(x14,y14,x23,y23,x3,y3,x4,y4, null,fs,
                              x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);
            
           //restore FillStyle range
            fs.setRange(l, u);
        }
        // paint a frame
        if(ls != null)   
            super.drawBounded(x1,y1, x2,y2,x3,y3,x4,y4, ls, null,
                              x5,y5,x6,y6,x7,y7,x8,y8,fs2,paintGammaPlane);                        
    }                                    
 
}


/*
 * Draw a polygon along a path shifted by (dx,dy).<br>                            
 * Splits the gradient if fs.isVertical() == true;
 */ 

public void drawPathParalel(Polygon path, int dx, int dy, MxLineStyle ls, MxFillStyle fs)
{
    if(fs == null || fs.isStraight()|| fs.isVertical() == false ) 
        super.drawPathParalel(path, dx, dy, ls, fs );
    else                 
    {    
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        
        float u,l;
        MxPolygon p; 
        
        u = fs.getUBound();
        l = fs.getLBound();
        // Split index within the path vertices. Example: 11 points, mid=0.5 gives n=6 after
        // rounding. The first piece takes points 0..n and the second starts at n, so point n is
        // shared and no gap opens between the halves.
        int n = Math.round(path.npoints*((0.5f - l)/(u - l)) );
        
        //top  part of the grandient             
        fs.setRange(l, 0.5f);                        
        p = new MxPolygon(path,0,n+1);
        super.drawPathParalel( p, dx, dy, null, fs);                        
              
        //botton part of the grandient             
        fs.setRange(0.5f, u);
        p = new MxPolygon(path,n,path.npoints-n);
        super.drawPathParalel(p, dx, dy, null, fs);                        
       
        //restore FillStyle range
        fs.setRange(l, u);
           
        // paint a frame
        if(ls != null)   
            super.drawPathParalel(path, dx, dy, ls, null );                        
    }                                        
}

/*
 * Return if a path with this fill style can be drawn smoothly
 */
public boolean canSmoothPath(MxFillStyle fs)
{
    // Only vertical gradients need splitting by point index; all other cases are passed on
    // unsplit.
    return (fs == null || fs.isStraight() || fs.isVertical() == false);    
}
/*
 * Draw a polygon as triangle from point (x,y) to pathSegment
 */ 

public void drawPathVertex(int x, int y, Polygon pathSegment, MxLineStyle ls, MxFillStyle fs)
{
    if(fs == null || fs.isStraight() || fs.isVertical() == false ) 
    {
        super.drawPathVertex(x, y, pathSegment, ls, fs );
    }
    else                 
    {    
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        
        float u,l;
        MxPolygon p; 
        
        u = fs.getUBound();
        l = fs.getLBound();
        // Same split as in drawPathParalel, applied to the segment that forms the base of the
        // triangle fan from (x,y).
        int n = Math.round(pathSegment.npoints*((0.5f - l)/(u - l)) );
        
        //top  part of the grandient             
        fs.setRange(l, 0.5f);                        
        p = new MxPolygon(pathSegment,0,n+1);
        super.drawPathVertex( x, y, p, null, fs);                        
              
        //botton part of the grandient             
        fs.setRange(0.5f, u);
        p = new MxPolygon(pathSegment,n,pathSegment.npoints-n);
        super.drawPathVertex( x, y, p, null, fs);                        
       
        //restore FillStyle range
        fs.setRange(l, u);
           
        // paint a frame
        if(ls != null)   
            super.drawPathVertex( x, y,pathSegment, ls, null );                        
    }                                        
}


/*
 * Draw a polygon between two paths.<br>                           
 * Splits the gradient if fs.isVertical() == true;
 */ 

public void drawPathBounded(Polygon p1, Polygon p2, MxLineStyle ls, MxFillStyle fs)
{
    if(fs == null || fs.isStraight()|| fs.isVertical() == false ) 
    {
        super.drawPathBounded(p1, p2, ls, fs );
    }
    else                 
    {    
        // at first draw top half, then - bottom half
        boolean antialias = g.isAntialiasing();
        // Antialiasing is switched off while the halves are drawn, so their shared edge does not
        // show a blended seam; the previous setting is restored at the end.
        g.setAntialiasing(false);
        
        float u,mid,l;
        u = fs.getUBound();
        l = fs.getLBound();
        mid = (0.5f - l)/(u - l);
        // Each path is split at its own index because the two paths may have different numbers of
        // points.
        int n1 = Math.round(p2.npoints*mid) ;
        int n2 = Math.round(p1.npoints*mid) ;
        
        //top  part of the grandient             
        fs.setRange(l, 0.5f);                        
        MxPolygon mp1 = new MxPolygon(p1, 0, n2+1);
        MxPolygon mp2 = new MxPolygon(p2, 0, n1+1);
        super.drawPathBounded(  mp1,mp2, null, fs);                        
              
        //bottom part of the grandient             
        fs.setRange(0.5f, u);
        mp1 = new MxPolygon(p1, n2, p1.npoints - n2);
        mp2 = new MxPolygon(p2, n1, p2.npoints - n1);
        super.drawPathBounded(mp1, mp2, null, fs);                        
        //restore FillStyle range
        fs.setRange(l, u);
        // paint a frame
        if(ls != null)   
            super.drawPathBounded(p1, p2, ls, null );                        
        
        // This restore is skipped if a draw call above throws.
        g.setAntialiasing(antialias);
    }                                        
}


}
