/*
 * Adapts the base class's drawing calls to a wrapped Java2D context. Each shape method first fills
 * with the fill style's paint, if a fill style is set, and then strokes with the line style's
 * color, if a line style is set, so a null style skips that pass. setGraphics must be called
 * before drawing: it installs the context, resets any attached image map and sets the antialiasing
 * hints. When an image map is attached and the base class holds an annotation or user action,
 * fills and images also record their geometry in the map. newGraphics chooses the font-handling
 * subclass from a static environment flag.
 */
package com.gp.image.graphics.swing;

import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGradient2PolygonRenderer;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

abstract public class MxAWTGraphics extends MxGraphics {
	
	/**
	 * Clip that was in effect before the first non-null setClipRect call; null means there is no
	 * saved clip to restore.
	 */
	private Shape	clip;

	protected Graphics2D  g;
	/**
	 * Static, so it is shared by all instances: strokes for widths 0 to 15, built on first use by
	 * setPenWidth.
	 */
	private static BasicStroke[] pens;
	
	/**
	 * Antialiasing state captured by saveHints so that loadHints can put it back after a fill.
	 */
	private boolean			  isAntialiasing;
	protected MxFillStyle     fillStyle;
	protected MxLineStyle     lineStyle;

	/**
	 * Optional; while null, isInteractive is false and no areas are recorded.
	 */
	private MxAWTMap 		  map;
	
	public static final MxAWTGraphics newGraphics() {
		// The flag is fixed once in the environment class's static initializer, so every instance
		// in a run takes the same font path.
		return MxGraphicsEnvironment.useSoftwareFontRendering ? (MxAWTGraphics) new MxFontSoftwareGraphics() : (MxAWTGraphics) new MxFontPlatformGraphics();
	}

	public static final MxAWTGraphics newGraphics(Graphics graphics) {
		MxAWTGraphics g = newGraphics();
		// The passed Graphics must really be a Graphics2D, or this cast throws ClassCastException.
		g.setGraphics((Graphics2D)graphics);
		return g;
	}
	
	public void setImageMap(MxAWTMap map) {
		this.map = map;
	}
	
	/**
	 * Reused by the float drawLine, so each call does not allocate a new shape.
	 */
	private final Line2D.Float lineShape = new Line2D.Float();

	public void translate(double tx, double ty) {
		g.translate(tx,ty);
	}
	
	public void rotate(double theta) {
		g.rotate(theta);
	}	
	
	public void shear(double shx, double shy) {
		g.shear(shx,shy);
	}		
	
	public void scale(double sx, double sy) {
		g.scale(sx,sy);
	}	
	
	/**
	 * Non-null calls intersect with the current clip and can nest; null restores the saved clip.
	 * Example: clipping to A and then to B leaves A∩B, and a later null call returns to the clip
	 * from before A.
	 */
	public void setClipRect(MxRectangle clipRect) {
		// Saved only on the first non-null call, so nested calls keep the outermost original.
		if(clip == null && clipRect != null) {
			clip = g.getClip();
		}
		if (clipRect == null) {
			g.setClip(clip);
		} else {
			g.clip(clipRect);
		}
		// Cleared after restoring, so the next non-null call saves a fresh original.
		if(clipRect == null) {
			clip = null;
		}
	}
	
	public AffineTransform getTransform() {
		return g.getTransform();
	}
	
	public void setTransform(AffineTransform at) {
		g.setTransform(at);
	}
	
	public void setLineStyle(MxLineStyle style) {
		lineStyle = style;
	}	
	public void setFillStyle(MxFillStyle style) {
		fillStyle = style;
	}
	
	/**
	 * A null context disposes the current one and leaves g null, so drawing calls must not follow
	 * until a real context is set.
	 */
	public void setGraphics(Graphics2D g) {
		if (g == null) {
			if (this.g != null)
				this.g.dispose();
			this.g = g;
			return;
		}
		this.g = g;
		// A new context starts a new drawing, so areas recorded for the old one are dropped.
		if(map != null) {
			map.reset();
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	public void dispose() {
	    if (g != null)
	      g.dispose();
	  }

	  /**
	   * Relies on the antialiasing hint having been set, as setGraphics does.
	   */
	  public boolean isAntialiasing() {
	    return g.getRenderingHint(RenderingHints.KEY_ANTIALIASING).
				equals(RenderingHints.VALUE_ANTIALIAS_ON);
	  }

	  public void setAntialiasing(boolean a) {
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	      					a ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	  }

	  protected void buildPolygonRenderer() {
	    polygonRenderer=new MxGradient2PolygonRenderer(this);
	  }

	  protected void buildCurveRenderer() {
	    curveRenderer=new MxSwingCurveRenderer(this);
	  }

	  protected void buildPieRenderer() {
	    pieRenderer=new MxSwingPieRenderer(this);
	  }

	  /**
	   * Fills the band between two paths by walking path1 forward and path2 backward. Example:
	   * path1 (0,0),(10,0) and path2 (0,5),(10,5) give n=4, x {0,10,10,0} and y {0,0,5,5}.
	   * path1.npoints stays unchanged, but its arrays may be replaced by larger ones.
	   */
	  public void drawPathBounded(Polygon path1, Polygon path2) {

		if (path1.npoints == 0 || path2.npoints == 0) {
			return;
		}
		
	    if (fillStyle != null) {
	    	// close the area by appending path2 in reverse order to path1
	    	int n=path1.npoints+path2.npoints;
	    	path1.xpoints = ensure(path1.xpoints, n, path1.npoints);
	    	path1.ypoints = ensure(path1.ypoints, n, path1.npoints);
	    	for (int i=0;i<path2.npoints;i++) {
	    		// Index n-i-1 puts path2's first point last, so the ring closes back along path2.
	    		path1.xpoints[n-i-1]=path2.xpoints[i];
	    		path1.ypoints[n-i-1]=path2.ypoints[i];
	    	}
	    	g.setPaint(  fillStyle.getPaint() );
	    	fillPolygon( path1.xpoints, path1.ypoints, n);
	    }
	    if (lineStyle != null) {
	      	g.setColor(lineStyle.color);
	      	g.drawPolyline(path1.xpoints, path1.ypoints, path1.npoints);
	      	g.drawPolyline(path2.xpoints, path2.ypoints, path2.npoints);
	      	// The two end lines close the outline that the two polylines leave open.
	      	g.drawLine(
	      		path1.xpoints[0],
	      		path1.ypoints[0],
	      		path2.xpoints[0],
	      		path2.ypoints[0]
	      	);
	      	g.drawLine(
		      		path1.xpoints[path1.npoints-1],
		      		path1.ypoints[path1.npoints-1],
		      		path2.xpoints[path2.npoints-1],
		      		path2.ypoints[path2.npoints-1]
		      	);
	    }
	    
	  }
	  
	  /**
	   * Draws the path closed through one extra point. addPoint may grow the arrays, and
	   * decrementing npoints afterwards restores the caller's count while the point stays in the
	   * array.
	   */
	  public void drawPathVertex(int x, int y, Polygon path) {
		  
		  path.addPoint(x,y);
		  
		  if (fillStyle != null) {
			  g.setPaint(fillStyle.getPaint());
			  fillPolygon(path.xpoints, path.ypoints, path.npoints);
		  }
		  if (lineStyle != null) {			  
			  g.setColor(lineStyle.color);
			  g.drawPolygon(path);
		  }
		  
		  // remove the temporarily added vertex again
		  path.npoints--;
		  
	  }
	  
	  /**
	   * Fills the band between the path and a copy of it shifted by (dx,dy); n is npoints doubled.
	   * Example: path (0,0),(10,0) with dx=0 and dy=5 gives x {0,10,10,0} and y {0,0,5,5}.
	   */
	  public void drawPathParalel(Polygon path, int dx, int dy) {
		    if (fillStyle != null) {		    	
		    	int n = path.npoints<<1;
		    	path.xpoints = ensure(path.xpoints, n, path.npoints);
		    	path.ypoints = ensure(path.ypoints, n, path.npoints);
		    	for (int i=0;i<path.npoints;i++) {
		    		path.xpoints[n-1-i]=path.xpoints[i]+dx;
		    		path.ypoints[n-1-i]=path.ypoints[i]+dy;
		    	}
		    	g.setPaint(fillStyle.getPaint());
		    	fillPolygon(path.xpoints, path.ypoints, n);
		    }
		    if (lineStyle != null && path.npoints > 0) {
		    	g.setColor(lineStyle.color);
		    	g.drawPolyline(path.xpoints, path.ypoints, path.npoints);
		    	// Shifts the path in place to draw the copy; the next translate restores the
		    	// caller's coordinates.
		    	path.translate(dx, dy);
		    	g.drawPolyline(path.xpoints, path.ypoints, path.npoints);
		    	path.translate(-dx, -dy);		    	
		    	g.drawLine(path.xpoints[0], path.ypoints[0], path.xpoints[0] + dx, path.ypoints[0] + dy);
		    	g.drawLine(path.xpoints[path.npoints-1], path.ypoints[path.npoints-1],
		    			   path.xpoints[path.npoints-1] + dx, path.ypoints[path.npoints-1] + dy);
		    }
		    
		  }

	  // grows the array to at least n entries, keeping the first size values
	  private static int[] ensure(int[] a, int n, int size) {
		if (a.length < n) {
			int[] b = new int[n];
			System.arraycopy(a, 0, b, 0, size);
			return b;
		}
		return a;
	}

	  public void drawThickLine(int[] x, int[] y, int n,int lineWidth,int cap,int join, int miterLimit,int mode){
	   
	    // Requires lineStyle to be set. The stroke is reset to width 1 afterwards, whatever width
	    // was in use before the call.
	    setPenWidth(lineWidth);
	    g.setColor(lineStyle.color);
		if (isInteractive()) {
				map.addPolyline(this,x,y,n,lineWidth);
		}
	    g.drawPolyline(x,y,n);			
	    setPenWidth(1);
	  }	  
	  
	  public void drawLine(int x1, int y1, int x2, int y2) {
	    if(lineStyle!=null) {
	      g.setColor(lineStyle.color);
	      g.drawLine(x1,y1,x2,y2);
	    }
	  }
	  
	  public void drawLine(float x1, float y1, float x2, float y2) {
	    if(lineStyle!=null) {
	      g.setColor(lineStyle.color);
	      lineShape.setLine(x1,y1,x2,y2);
	      g.draw(lineShape);
	    }
	  }	  

	  public void drawRect(int x, int y, int width, int height) {
	    if (fillStyle != null) {
	      g.setPaint(  fillStyle.getPaint() );
	      fillRect(x, y, width, height);
	    }
	    if (lineStyle != null) {
	      g.setColor(lineStyle.color);
	      g.drawRect(x, y, width, height);
	    }
	  }

	  public void drawOval(int x, int y, int w, int h,int cx,int cy) {
	    if (fillStyle != null) {
	      g.setPaint(fillStyle.getPaint());
	     	fillOval(x, y, w, h);
	    }
	    if (lineStyle != null) {
	      	g.setColor(lineStyle.color);
	      	g.drawOval(x, y, w, h);
	    }
	  }

	  public void drawPolygon(int x[],int y[],int n,boolean closed) {

		if (fillStyle != null) {
			g.setPaint(fillStyle.getPaint());
	      	fillPolygon(x, y, n);
	    }
	    if (lineStyle != null) {
	      // Outlines are drawn only for two or more points.
	      if (n>1) {
	      	g.setPaint(lineStyle.color);
	      	g.drawPolygon(x, y, n);
	      }
	    }

	  }

	  public void drawPolyline(int x[], int y[], int n) {
	  	if (lineStyle != null) {	  	
			g.setColor(lineStyle.color);
			g.drawPolyline(x,y,n);
		}
	  }

	  public void drawImage(MxImageHeap.ImageEntry  img,int xPos, int yPos,int width, int height) {
		// The area is recorded even when the image itself is null and nothing is drawn.
		if (isInteractive()) {
			map.addRectangle(this, xPos, yPos, width, height);
		}
		if (img.getImage() != null) {
			g.drawImage(img.getImage(), xPos, yPos, width, height, null);
		}
	  }
	  
	  private void fillPolygon( int xPoints[], int yPoints[],
			int nPoints) {
			
		// Fewer than two points neither draw nor record an area.
		if (nPoints < 2) return;
	    
		if (isInteractive()) {
	    	map.addPolygon(this,xPoints,yPoints,nPoints);
		}
		
		// Gradient fills are drawn without antialiasing, and the previous state is restored
		// afterwards.
		saveHints();
		g.fillPolygon(xPoints,yPoints,nPoints);
		loadHints();
	  }

	  private void fillRect(int x, int y, int width,int height) {
		if (isInteractive()) {
	    	map.addRectangle(this,x,y,width,height);
		}
		saveHints();
		g.fillRect(x,y,width,height);
		loadHints();
	  }

	  private void fillOval(int x, int y, int width,int height) {
		if (isInteractive()) {
			map.addOval(x,y,width,height,this);
		}
		saveHints();
		g.fillOval(x,y,width,height);
		loadHints();
	  }
	  
	  public void clear() {
	  }
	  
	  public MxAWTMap getImageMap() {
		return map;
	  }
	  /**
	   * Widths 0 to 15 reuse cached strokes, and negative widths clamp to pens[0]. Width 20
	   * allocates a new BasicStroke(20), while -3 uses pens[0].
	   */
	  public void setPenWidth(int width) {
	  	
	  	if (pens == null) {
	  		synchronized (this) {
	  			if (pens == null) {
			  		pens = new BasicStroke[16];
			  		for (int i=0; i<pens.length; i++)
			  			pens[i] = new BasicStroke(i);
	  			}
	  		}
	  	}
	  	
		if (width >= pens.length) {
			g.setStroke(new BasicStroke(width));
		} else {
			g.setStroke(pens[ Math.max(0,width) ]);
		}
		
	  }
	  
	  private void saveHints() {
	  	isAntialiasing = isAntialiasing();
	  	// Needs a non-null fillStyle; every fill helper is reached only after its caller has
	  	// checked fillStyle.
	  	if (fillStyle.isGradient()) {
	  		setAntialiasing(false);
	  	}
	  }
	  
	  private void loadHints() {
	  	setAntialiasing(isAntialiasing);
	  }
	  
	  public Graphics2D getGraphics() {
	  	return g;
	  }
	  
	  public boolean isInteractive() {
	  	// annotation and useraction are fields inherited from the base class.
	  	return (map != null) && (annotation != null || useraction != null);
	  }
	  
}
