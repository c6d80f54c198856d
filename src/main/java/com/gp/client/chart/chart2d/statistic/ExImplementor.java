/*
 * Base class for statistical chart painters. A subclass receives the owning MxStatisticalChart,
 * assigns the model field, and implements layout and paint against the chart's axes and bounds.
 * Two shared helpers are provided: one draws a dashed horizontal grid from either y axis, and the
 * other builds the table legend text from the statistics of the first sequence.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.text.NumberFormat;

/**
 * This abstract class implements a common interface implemented by the subclasses, which specify a style 
 * of statistical chart.  
 */
public abstract class ExImplementor {

	protected ExImplementor(MxStatisticalChart chart){
		this.chart = chart;
	}
	/**
	 * Paints the graph
	 **/
	public abstract void paint(MxGraphics graphics);
	/**
	 * Calculates internal layout
	 **/
	public abstract void layout(MxGraphics graphic) throws MxLayoutFailedException;
	
	/**
	 * Paints the grid.
	 */
	protected void paintGrid(MxGraphics graphics) {
		MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
		MxRectangle bounds = chart.getBounds();
		// gridStyle value 1 draws at the primary y axis labels and 2 at the secondary y axis; any
		// other value draws nothing, and listing default first does not change how the switch
		// matches.
		switch (style.gridStyle.value()) {
			default: break;
			case 1:{
				for(int i = 0; i < chart.yAxis.getLabelCount(); i++) {
					int y = chart.yAxis.getLabelPositionY(i);
					// Skips lines within 1 px of the top edge or 2 px of the bottom edge; dashes
					// are 3 px long and repeat every 6 px across the width.
					if(y <= bounds.y + 1 || y >= bounds.y + bounds.height - 2)
						continue;
					for(int j = 0; j < bounds.width; j += 6)
						graphics.drawLine(bounds.x + j, y, bounds.x + j + 3, y);
				} }
				break;
			case 2:{
				for(int i = 0; i < chart.yAxis2.getLabelCount(); i++) {
					int y = chart.yAxis2.getLabelPositionY(i);
					if(y <= bounds.y + 1 || y >= bounds.y + bounds.height - 2)
						continue;
					for(int j = 0; j < bounds.width; j += 6)
						graphics.drawLine(bounds.x + j, y, bounds.x + j + 3, y);
				} }
				break;
		}
	}	
	
	/**
	 * Assembles the legends for the actual chart.
	 */
	public MxLegendElement[]  getLegendElements () {
		// A model with no rows yields null rather than an empty array, so callers must handle
		// null.
		if(model.getRowCount() == 0)
			return null;
		MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
		// Every statistic comes from sequence 0, whatever the row count.
		ExSequence seq = model.sequence[0];
		NumberFormat nf = style.xAxis.labelFormat.getNumberFormat();
		StringBuffer text = new StringBuffer()
			.append(model.getRowLabelAt(0)).append("\t\n")
			.append("Mean(µ):\t").append(nf.format(seq.mean())).append('\n')
			.append("Stddev(σ):\t").append(nf.format(seq.stddev())).append('\n')
			.append("Skew:\t").append(nf.format(seq.skew())).append('\n')
			.append("Kurtosis:\t").append(nf.format(seq.kurtosis())).append('\n')
			.append("SEM:\t").append(nf.format(seq.SEM())).append('\n')
			.append("Min:\t").append(nf.format(seq.min())).append('\n')
			.append("Max:\t").append(nf.format(seq.max())).append('\n')
			.append("Median:\t").append(nf.format(seq.median())).append('\n');
			// VaR lines appear only when a VaR type is set; the level is shown as a percentage
			// (0.95 as 95%), while both values are computed at 1 − level.
			if(style.valueAtRisk.type != MxStatisticalChartStyle.VarType.NONE) {
				text.append("VaR@").append(NumberFormat.getPercentInstance().format(style.valueAtRisk.level))
				.append("(actual):\t").append(NumberFormat.getInstance().format(seq.varActual((float)1f - style.valueAtRisk.level))).append('\n')
				.append("VaR@").append(NumberFormat.getPercentInstance().format(style.valueAtRisk.level))
				.append("(normal):\t").append(NumberFormat.getInstance().format(seq.varNormal((float)1f - style.valueAtRisk.level))).append('\n');
			}
			String legendText = text.toString();
			// One element is created per row, all sharing the same text and no fill tag.
			MxLegendElement[] elements = new MxLegendElement[model.getRowCount()];
			for(int i = 0; i < elements.length; i++) {
				MxLegendElement tableLegend = new MxTableLegendElement(null, null);
				tableLegend.setText(legendText);
				tableLegend.setTagFillStyle(null);
				elements[i] = tableLegend;
			}
			return elements;
	}
	
	/** The statistical chart being painted.  */
	protected final MxStatisticalChart chart;
	/** Model of the chart, e.g. {@link MxHistogramModel}  */
	protected MxStatisticalModel model;
	
}
