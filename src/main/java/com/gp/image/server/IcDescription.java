/*
 * Holds the parameters of a chart request in public fields and turns them into an
 * MxChartDescription. The scalar settings are copied across. The style XML is parsed, its morph
 * effects are turned off and the href and target overrides are applied. The content XML is parsed,
 * falling back to the old format, and then the style and the model are serialized back to XML.
 */
package com.gp.image.server;

import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxPatternFormatter;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.compatibility.ExModelHandler;
import com.gp.xml.compatibility.ExStyleHandler;

import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.SAXException;

public class IcDescription {
	/**
	 * The raw XML of the chart content and the chart style; getDescription parses both.
	 */
	public String xcnt = new String();
	public String xstl = new String();

	public String type = "PNG";
	public int width = 300, height = 300;

	public int rsel = -1, csel = -1;
	public String bgimage = new String();

	public String href = new String();
	public String target = new String();

	public int ratio = 100;
	
	public boolean no_cache = false;
	public boolean html = false;
	private final MxServerProperties properties;
	
	public IcDescription(MxServerProperties properties) {
		this.properties = properties;
	}

	/**
	 * If the style fails to parse, it is printed to standard error and rethrown as
	 * MxRuntimeException; if the model fails to parse, it goes through the old-format reader
	 * instead.
	 */
	public MxChartDescription getDescription() {
		MxChartDescription desc = new MxChartDescription(properties);

		desc.type = type;
		desc.width = width;
		desc.height = height;
		desc.rsel = rsel;
		desc.csel = csel;
		desc.ratio = ratio;
		desc.no_cache = no_cache;
        desc.html = html;

		MxChartStyle S;

		try {
			S = ExStyleHandler.parse(xstl);
			// Both morph settings are forced to NONE, so the rendered style carries no morph
			// effect.
			S.elements.morph.morph = MxMorphStyle.MorphStyle.NONE;
			S.elements.morph.stage = MxMorphStyle.MorphStage.NONE;
			
			// Only a non-empty href replaces the action, and it is converted with toNewFormat
			// first.
			if ((href != null) && (href.length() > 0)) {
				S.elements.action = MxPatternFormatter.toNewFormat(href);
			}

			if ((target != null) && (target.length() > 0)) {
				S.elements.target = target;
			}
		} catch (SAXException e) {
			System.err.println("Failed to convert style: " + e.getMessage());
			System.err.println(xstl);

			throw new MxRuntimeException(e);
		}

		MxChartModel cnt;

		try {
			cnt = (MxChartModel) ExModelHandler.parse(xcnt);
		} catch (SAXException e) {
			// Fall back to the old format.
            cnt = MxChartModel.fromXML(xcnt, null);
		}

		// With fewer than two rows, the legend is hidden.
		if (cnt.getRowCount() < 2) {
			S.legend.isVisible = false;
		}

		desc.style = S.toXML();
		desc.model = cnt.toXML();

		return desc;
	}

	/**
	 * Appends s to a fixed file path, opening and closing the file on each call; an IOException is
	 * rethrown as MxRuntimeException.
	 */
	private static void writeTo(String s) {
		try {
			FileWriter rder = new FileWriter("C:\\blackstone\\error.txt", true);
			rder.write(s);
			rder.close();
		} catch (IOException e) {
			throw new MxRuntimeException(e);
		}
	}
}
