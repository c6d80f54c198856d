/*
 * Builds an HTML client-side image map from the shapes drawn while graphics are interactive. Each
 * shape becomes one AREA tag, assembled in map between open and close and stored in areas. Popup
 * tables are written into tag whenever the annotation changes, and getHtml then appends the MAP
 * element after them. reset clears all of this and seeds a new popup id.
 */
package com.gp.image.graphics.swing;

import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxPopup;

import java.util.ArrayList;

public class MxImageMap extends MxAWTMap {
	
	/**
	 * Annotation of the last area; a new popup table is built only when it changes.
	 */
	private String lastAnnotation;
	/**
	 * Popup id that is advanced for each new annotation and referenced by the event handlers.
	 */
	private char[] lastId = {'G','P','A','A','A'};
	private ArrayList areas = new ArrayList();
	final private StringBuffer map = new StringBuffer(1024);
	final private StringBuffer tag = new StringBuffer(1024);
	
	public void addPolyline(MxAWTGraphics g, int[] x, int[] y, int n, int t) {
		if(!hasContents(g)) {
			return;
		}
		throw new RuntimeException("Not implemented");
	}

	public void addPolygon(MxAWTGraphics g, int[] x, int[] y, int n) {
		if(!hasContents(g)) {
			return;
		}
		
		// axis-aligned quadrilaterals are emitted as rectangles
		if( n==4 && ( x[0]==x[1] && x[2]==x[3] && y[0]==y[3] && y[1]==y[2] || 
				y[0]==y[1] && y[2]==y[3] && x[0]==x[3] && x[1]==x[2] ) ) {	
			open(g,"rect");
			map.append(Math.min(x[0],x[2])).append(',').append(Math.min(y[0],y[2])).append(',').
				append(Math.max(x[0],x[2])).append(',').append(Math.max(y[0],y[2])); 
		} else {
			open(g,"poly");
			append(x,y,n);
		}
		close(g);
	}
	
	public void addRectangle(MxAWTGraphics g, int x, int y, int w, int h) {
		if(!hasContents(g)) {
			return;
		}
		open(g,"rect");
		// Rect coords are left,top,right,bottom. For example, x=2, y=3, w=10 and h=4 give
		// 2,3,12,7.
		map.append(x).append(',').append(y).append(',').append(x+w).append(',').append(y+h); 
		close(g);
	}
	
	public void addOval(int x, int y, int w, int h, MxAWTGraphics g) {
		// Ovals are recorded as their bounding rectangle.
		addRectangle(g,x,y,w,h);
	}
	
	public void reset() {
		map.setLength(0);
		tag.setLength(0);
		areas.clear();
		lastAnnotation = null;
		// Embeds the current time so that ids differ between maps; the trailing letters serve as
		// the counter.
		lastId = new StringBuffer().append("GP").append(System.currentTimeMillis()).append("AAAA").toString().toCharArray();
	}
	
	public String getHtml(String mapName,String emitBeforeClose) {
		if(areas.size()==0) {
			return null;
		}	
		
		tag.append("<MAP name=").append(mapName).append(">\n").append("<AREA shape='rect' coords='0,0,1,1'>\n");
		
		// Reverse order puts the last-drawn shape first, and in HTML image maps the first matching
		// area receives the event.
		for (int i=areas.size()-1;i>=0;i--) {
			tag.append(areas.get(i));	
		}
		
		tag.append("</MAP>\n");					
		tag.append(emitBeforeClose);
		return tag.toString();
	}

	private void open(MxAWTGraphics g, String type) {
		// Clears map before buildAnnotation, which may write a popup table into tag.
		map.setLength(0);
		buildAnnotation(g);				
		map.append("<AREA shape=\"").append(type).append("\" coords=\"");
	}

	private void close(MxAWTGraphics g) {
		map.append('\"');
		String userAction = g.getUserAction();
		String userTarget = g.getUserTarget();
		// href is written only for a non-empty action, and target only together with it.
		if (userAction != null && userAction.length() > 0) {
			map.append(" href=\"").append(escapeAttribute(userAction)).append("\"");
			if (userTarget != null && userTarget.length() > 0) {
				map.append(" target=\"").append(escapeAttribute(userTarget)).append("\"");
			}
		}
		if (lastAnnotation != null && lastAnnotation.length()>0) {
			// Other show-on values add no event handlers.
			switch(g.getPopup().getShowOn().value()) {
				case 1:
					// popup follows the mouse while hovering
					emitSetVisible("onMouseover",true);			
					emitSetVisible("onMouseout", false);
					emitMoveTag("onMousemove");	
					break;
				case 2:
					// popup is shown while the mouse button is held
					emitSetVisible("onMousedown",true);
					emitSetVisible("onMouseup",false);
					emitSetVisible("onMouseout", false);
					emitMoveTag("onMousemove");
					break;
				default:
					break;
			}
			
		}
		map.append(">\n");
		areas.add(map.toString());
		map.setLength(0);
	}

	// keeps a value from breaking out of a double-quoted HTML attribute
	private static String escapeAttribute(String value) {
		return value.replace("\"", "&quot;");
	}
	
	/**
	 * Produces, for example, onMouseover='xx_set_visible("ID",event,true)', with the id in double
	 * quotes inside single quotes.
	 */
	private void emitSetVisible(String id, boolean setVisible) {
		map.append(' ');
		map.append(id);
		map.append("='");
		map.append("xx_set_visible");
		map.append("(\"");
		map.append(lastId);
		map.append("\",event,");
		map.append(setVisible);
		map.append(")'");
	}

	private void emitMoveTag(String id) {
		map.append(' ');
		map.append(id);
		map.append("='");
		map.append("xx_move_tag");
		map.append("(\"");
		map.append(lastId);
		map.append("\",event)'");
	}

	private void append(int[] x, int[] y, int n) {
		for(int i=0; i<n; i++) {
			if(i>0) {
				map.append(',');
			}
			map.append(x[i]).append(',').append(y[i]);
		}
	}
	
	private void buildAnnotation(MxGraphics g) {
		String buf = g.getAnnotation();
		// A null annotation clears lastAnnotation, so the next non-null one builds a table again,
		// even if it equals the earlier one.
		if(buf == null) {
			lastAnnotation = buf;
		} else if (lastAnnotation == null || !lastAnnotation.equals(buf)) {
			lastAnnotation = buf;
			MxPopup pop = g.getPopup();
			pop.layout(g.getFontMetrics(pop.getFont()),lastAnnotation);
			// advance the id like a counter over 'A'..'Z' to get a new popup id
			for (int i=lastId.length-1;i>=0;i--) {
				// Example: ...AZ becomes ...BA, because the Z resets to A and the loop carries
				// into the character before it.
				if (lastId[i] != 'Z') {
					lastId[i]++;
					break;
				} else
					lastId[i]='A';
			}
			// The table goes into tag under the new id, so it precedes the MAP element in the
			// getHtml output.
			pop.table(tag,lastId);
		}
	}

}
