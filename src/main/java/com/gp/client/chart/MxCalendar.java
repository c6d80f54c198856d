/*
 * Draws a month calendar: a title with the month name and year, a row of weekday names, then six
 * weeks of day cells with the selected date highlighted. paint narrows bounds, calls paintImpl and
 * restores them afterwards. paintImpl builds the 6x7 grid of Calendar cells on first use and keeps
 * it until setDate clears it. Month and weekday names come from populateLabels, which takes field
 * lengths from the date format pattern and uses the locale; it reruns on every paint and on
 * setLocale.
 */
package com.gp.client.chart;

import com.gp.api.model.MxWidgetModel;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MxCalendar extends MxWidget
{
	public MxCalendar(MxLicenseKey key)
	{
		super(key);
	}

	public MxWidgetModel getModel()
	{
		return null;
	}

	public void setModel(MxWidgetModel model)
	{
	}

	private FontMetrics fm;

	public void paint(MxGraphics g)
	{
		// The field fm is read by paintImpl, colWidth, rowHeight, titleHeight and preferredWidth,
		// so it must be set before any of them run.
		this.fm = g.getFontMetrics(this.style.font);

		// With both arguments null this only makes new label arrays and refills them, so the names
		// follow the current locale on every paint.
		init(null, null);

		// Bounds are changed below, and this copy restores them at the end.
		MxRectangle b = new MxRectangle(bounds);

		super.paint(g);

		paintDecoration(g);

		g.createPopup(this.style);

		// Drawing starts one pixel in from the left edge and stops one pixel short of the right
		// edge.
		this.bounds.x++;
		this.bounds.width -= 2;

		paintImpl(g);

		b.copyInto(this.bounds);
	}

	private Calendar date = GregorianCalendar.getInstance();
	private String[] days;
	private String[] months;

	// alignment codes of the day numbers inside their cells
	private int hAlign = 2;
	/**
	 * In paintImpl, hAlign 0 centres the number and 4 ends it 3 pixels from the right; any other
	 * value, such as the default 2, starts it 4 pixels from the left. vAlign 0 centres it, 3 puts
	 * the baseline 4 pixels above the bottom, and any other value puts it just below the top.
	 */
	private int vAlign = 1;
	private SimpleDateFormat dateFormat;
	private Locale locale = Locale.getDefault();
	/**
	 * Six weeks of seven cells, each its own Calendar; null means build() fills it on the next
	 * paint.
	 */
	private java.util.Calendar[][] list;

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
		// Keeps the current pattern but formats in the new locale; populateLabels then reads the
		// names in that locale through getLocale.
		this.dateFormat = new SimpleDateFormat(getDateFormat().toPattern(), locale);
		populateLabels();
	}

	public Date getDate()
	{
		return date.getTime();
	}

	public void setDate(Date date)
	{
		this.date.setTime(date);
		// The Calendar is updated in place, so the cached grid no longer matches and is dropped.
		this.list = null;
	}

	private void init(String pattern, Locale locale)
	{
		if (null != locale)
			setLocale(locale);
		if (null != pattern && null != locale)
			dateFormat = new SimpleDateFormat(pattern, locale);


		days = new String[7];
		months = new String[12];

		populateLabels();
	}

	protected void paintImpl(MxGraphics g)
	{
		g.setFont(this.style.font);

		Color deepBg = this.style.background.minColor;
		build();
		Color fg = this.style.foreground;
		Color fgr = new Color(128,0,0);

		paintTitle(g);

		int x = this.bounds.x;
		int y = this.bounds.y + titleHeight();

		int colWidth = colWidth();
		int rowHeight = fm.getHeight();
		// i walks DAY_OF_WEEK values from the first day of the week, wrapping from 7 to 1; with
		// Monday (2) first it goes 2 to 7 and then 1, which gives seven headers.
		int i = this.date.getFirstDayOfWeek();
		int firstDay = i;
		do {
			g.drawString(days[i-1],
				x+colWidth/2 - fm.stringWidth(days[i-1])/2,
				y+rowHeight/2 + fm.getAscent()/2,
				fg);

			if(++i == 8) i = 1;
			x += colWidth;
		} while(i != firstDay);

		y += rowHeight;

		// The six grid rows share the height left below the title and the header row.
		rowHeight = rowHeight();

		// Cells are indexed by DAY_OF_WEEK minus one; build() stores each day of a week at that
		// index.
		for (int r=0; r<this.list.length; r++)
		{
			java.util.Calendar[] row = this.list[r];
			x = this.bounds.x;
			i = firstDay;
			do
			{
				drawBevelRect(g, x,y,colWidth, rowHeight);

				String text = Integer.toString(row[i-1].get(Calendar.DAY_OF_MONTH));

				int tx = x+4;
				switch (this.hAlign)
				{
					case 0: tx = x + colWidth/2 - fm.stringWidth(text)/2; break;
					case 4: tx = x + colWidth - fm.stringWidth(text)-3; break;
				}

				int ty = y + fm.getAscent()+2;
				switch (this.vAlign)
				{
					case 0: ty = y + rowHeight/2 + fm.getAscent()/2; break;
					case 3: ty = y + rowHeight-4; break;
				}

				// Each cell is a clone of date moved by whole days, so it keeps the time of day
				// and zone, and equals can match the selected day.
				if (row[i-1].equals(this.date))
				{
						g.setInteractive(0, date.get(Calendar.DAY_OF_MONTH), null, "", null);
						g.fillRect(x+1, y+1, colWidth-1, rowHeight-1, deepBg.darker());
						g.resetInteractive();

						// Selected cell: a darker fill, top and left edges redrawn in the base
						// colour, then a white number over a fg or dark red copy one pixel up and
						// left.
						g.drawLine(x+1, y+1, x+colWidth-2, y+1, deepBg);
						g.drawLine(x+1, y+1, x+1, y+rowHeight-2, deepBg);
						g.drawString(text, tx-1, ty-1, (row[i-1].get(Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY  ? fg : fgr));
						g.drawString(text, tx, ty, Color.white);
				}
				else if (row[i-1].get(java.util.Calendar.MONTH) == this.date.get(java.util.Calendar.MONTH))
				{
					g.setInteractive(0, row[i-1].get(Calendar.DAY_OF_MONTH), null, "", null);
					g.fillRect(x+1, y+1, colWidth-1, rowHeight-1, MxFillStyle.TransparentColor);
					g.resetInteractive();

					// Days of the shown month: a white copy one pixel up and left, then the number
					// in fg, or in dark red on Sundays.
					g.drawString(text, tx-1, ty-1, Color.white);
					g.drawString(text, tx, ty, (row[i-1].get(Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY  ? fg : fgr));
				}
				else
				{
					// Days from the neighbouring months are drawn gray, with no fill.
					g.drawString(text, tx, ty, Color.gray);
				}

				if(++i == 8) i = 1;
				x += colWidth;
			} while(i != firstDay);

			y += rowHeight;
		}
	}

	private int colWidth()
	{
		// A column is at least as wide as the widest weekday name, even if seven columns then
		// overflow bounds.
		return Math.max(this.bounds.width/7, preferredWidth());
	}

	public int rowHeight()
	{
		// Example: height 200, font height 14 and title height 20 leave 166, so each of the six
		// rows gets 27 pixels.
		return (this.bounds.height - fm.getHeight() - titleHeight())/6;
	}

	/**
	 * The grid is built once and cached; setDate clears the cache, so the next paint rebuilds
	 * the cells for the new date.
	 */
	private void build()
	{
		if(this.list != null) return;
		java.util.Calendar ref = (java.util.Calendar)this.date.clone();
		int month = ref.get(Calendar.MONTH);
		int year = ref.get(Calendar.YEAR);
		ref.set(year, month, 1);
		// Steps back from the first of the month to the first day of the week on or before it,
		// e.g. with weeks starting on Sunday and the first on a Wednesday, it moves back 3 days.
		ref.add(Calendar.DATE, -((ref.get(Calendar.DAY_OF_WEEK) - ref.getFirstDayOfWeek() + 7) % 7));
		// Six weeks are always enough, because the first row holds at most six days of the
		// previous month, and 6 + 31 = 37 days fit in 42 cells.
		this.list = new java.util.Calendar[6][];
		for(int w = 0; w < this.list.length; w++)
		{
			this.list[w] = new java.util.Calendar[7];
			for(int d = 0; d < 7; d++)
			{
				// Cells are stored by DAY_OF_WEEK rather than by d, which is the index paintImpl
				// reads. The clone gives the next cell its own object instead of moving the one
				// just stored.
				this.list[w][ref.get(Calendar.DAY_OF_WEEK)-1] = ref;
				ref = (java.util.Calendar)ref.clone();
				ref.add(java.util.Calendar.DATE, 1);
			}
		}
	}

	private int preferredWidth()
	{
		int prefWidth = 0;
		for(int d = 0; d < 7; d++)
		{
			prefWidth = Math.max(fm.stringWidth(days[d]), prefWidth);
		}
		return prefWidth;
	}

	private int preferredMonthWidth()
	{
		int prefWidth = 0;
		for(int d = 0; d < 12; d++)
		{
			prefWidth = Math.max(fm.stringWidth(months[d]), prefWidth);
		}

		// Adds 16 pixels of padding to the widest month name, so the title box does not change
		// size from month to month.
		return prefWidth+16;
	}

	private void drawBevelRect(MxGraphics g, int x, int y, int w, int h)
	{
		// Dark gray outline, with a white line just inside the top and left edges.
		g.drawRect(x, y, w, h, Color.darkGray);
		g.drawLine(x+1, y+1, x+w-1, y+1, Color.white);
		g.drawLine(x+1, y+1, x+1, y+h-1, Color.white);
	}

	private int titleHeight()
	{
		return fm.getHeight()+6;
	}

	private void paintTitle(MxGraphics g)
	{
		// Uses the graphics' current font, which paintImpl set to the style font just before
		// calling this.
		FontMetrics fm = g.getFontMetrics();
		int x = this.bounds.x;
		int rowHeight = titleHeight()-2;
		int colWidth = preferredMonthWidth();
		int y = this.bounds.y + 1;
		int ty = y + rowHeight/2 + fm.getAscent()/2 - 1;

		drawBevelRect(g, x, y, colWidth, rowHeight);

		String text = this.months[this.date.get(Calendar.MONTH)];
		int tx = x + colWidth/2 - fm.stringWidth(text)/2;

		g.drawString(text, tx-1, ty-1, Color.white);
		g.drawString(text, tx, ty, style.foreground);

		x += colWidth + 4;
		// The year box fits five digits plus 16 pixels of padding and sits 4 pixels right of the
		// month box.
		colWidth = fm.stringWidth("00000") + 16;
		text = Integer.toString(this.date.get(Calendar.YEAR));

		drawBevelRect(g, x, y, colWidth, rowHeight);

		tx = x + colWidth/2 - fm.stringWidth(text)/2;

		g.drawString(text, tx-1, ty-1, Color.white);
		g.drawString(text, tx, ty, style.foreground);
	}

	private void populateLabels()
	{
		if (this.months == null)
			this.months = new String[12];
		if (this.days == null)
			this.days = new String[7];

		String pattern = getDateFormat().toPattern();
		// Only the length of each field is taken from the pattern; with the default "EEE, MMMM dd
		// yyyy", months use "MMMM" and days use "EEE".
		SimpleDateFormat monthFormat = new SimpleDateFormat(getPattern(pattern, 'M'), getLocale());
		SimpleDateFormat dayFormat = new SimpleDateFormat(getPattern(pattern, 'E'), getLocale());
		java.util.Calendar c = Calendar.getInstance();
		// day 1 exists in every month, so setting the month cannot roll over
		c.set(Calendar.DAY_OF_MONTH, 1);
		for (int i=0; i<12; i++)
		{
			c.set(Calendar.MONTH, i);
			this.months[i] = monthFormat.format(c.getTime());
		}
		// After the loop c is on 1 December of the current year. This moves it back to the Sunday
		// of that week, so days[0] holds Sunday's name and index DAY_OF_WEEK - 1 fits every read
		// of days.
		c.add(Calendar.DATE, 1-c.get(Calendar.DAY_OF_WEEK));
		for (int i=0; i<7; i++)
		{
			this.days[i] = dayFormat.format(c.getTime());
			c.add(Calendar.DATE, 1);
		}
	}

	private static String getPattern(String pattern, char ch)
	{
		StringBuffer buf = new StringBuffer(16);
		// Returns the run of ch starting at its first appearance, e.g. 'M' in "dd MMM yy" gives
		// "MMM"; if ch is absent, it returns 16 copies of ch.
		int pos = pattern.indexOf(ch);
		if (pos == -1)
		{
			for (int i=0; i<16;i++)
				buf.append(ch);
		}
		else
		{
			while (pos < pattern.length())
			{
				if (pattern.charAt(pos++) == ch)
					buf.append(ch);
				else
					break;
			}
		}
		return buf.toString();
	}

	private SimpleDateFormat getDateFormat()
	{
		if (this.dateFormat == null)
			this.dateFormat = new SimpleDateFormat("EEE, MMMM dd yyyy");
		return this.dateFormat;
	}

	public void mouseDragged(Point fp, Point cp, boolean flags)
	{
	}

	public String getHtmlDescription()
	{
		return "";
	}
}
