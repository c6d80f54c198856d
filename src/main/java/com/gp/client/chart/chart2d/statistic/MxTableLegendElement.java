package com.gp.client.chart.chart2d.statistic;

import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.FontMetrics;

class MxTableLegendElement extends MxLegendElement {

	public MxTableLegendElement(final String textX, final String textY) {
		super(textX, textY);
	}

	/**
	 * Draws each line split at its tab: the left part at x, the right part right-aligned to the element width.
	 */
	@Override
	public void draw(final MxGraphics g, int x, int y, final int maxWidth, final Color background) {
		final FontMetrics fm = getFontMetrics();
	    final int h = fm.getHeight();
	    y += fm.getAscent();
	    // runs holds four ints per line, and only the first two, start and end, are read. count is
	    // in ints, not lines.
	    for (int index = 0; index < count; index += 4) {
	    	int p = runs[index];
	    	while ((p < runs[index + 1]) && (chars[p] != '\t')) {
	    		p++;
	    	}
	    	// A line with no tab draws the whole line unsplit.
	    	if (p == runs[index + 1]) {
		    	g.drawChars(chars, runs[index], runs[index + 1] - runs[index], x, y, background);
	    	} else {
		    	g.drawChars(chars, runs[index], p - runs[index], x, y, background);
		    	g.drawChars(chars, p + 1, runs[index + 1] - p - 1, x + width - fm.charsWidth(chars, p + 1, runs[index + 1] - p - 1), y, background);
	    	}
	    	y += h;
	    }
	}


}
