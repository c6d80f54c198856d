/*
 * Describes how numbers and dates should be formatted, and builds the matching java.text formatter
 * on demand. A Style constant chooses the kind of formatter. The public fields hold optional
 * settings such as locale, pattern, time zone, leniency and digit counts, where null keeps the
 * library default. getFormat sends number styles to getNumberFormat and the rest to getDateFormat.
 * Each call builds a new formatter from the current field values, so changing a field affects only
 * formatters built afterwards.
 */
package com.gp.api.styles.format;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Format style for numbers and dates
 */
public class MxFormatStyle extends MxStructure {

	/**
	 * Each style carries a second code. The date and time styles carry DateFormat's SHORT, MEDIUM,
	 * LONG or FULL, DATEPATTERN carries None, and the number styles and NONE carry
	 * Integer.MAX_VALUE, which marks them as number formats.
	 */
	public static class Style extends MxConstants {

		public static final int
			None = -1,
			Pattern = 0,
			Number = 1,
			Integer = 2,
			Percent = 3,
			Currency = 4,
			Choice = 5,

			DatePattern = 16,
			ShortDate = 17,
			ShortTime = 18,
			MediumDate = 19,
			MediumTime = 20,
			LongDate = 21,
			LongTime = 22,
			FullDate = 23,
			FullTime = 24,
			ShortDateTime = 25,
			MediumDateTime = 26
			;

		public static final Style
			NONE = new Style(None, "None"),

			NUMBER = new Style(Number, "Number"),
			INTEGER = new Style(Integer, "Integer"),
			PERCENT = new Style(Percent, "Percent"),
			CURRENCY = new Style(Currency, "Currency"),
			PATTERN = new Style(Pattern, "Pattern"),
			CHOICE = new Style(Choice, "Choice"),
			
			DATEPATTERN = new Style(DatePattern, "DateTimePattern", None),

			SHORTDATE = new Style(ShortDate, "ShortDate", DateFormat.SHORT),
			MEDIUMDATE = new Style(MediumDate, "MediumDate", DateFormat.MEDIUM),
			LONGDATE = new Style(LongDate, "LongDate", DateFormat.LONG),
			FULLDATE = new Style(FullDate, "FullDate", DateFormat.FULL),

			SHORTTIME = new Style(ShortTime, "ShortTime", DateFormat.SHORT),
			MEDIUMTIME = new Style(MediumTime, "MediumTime", DateFormat.MEDIUM),
			LONGTIME = new Style(LongTime, "LongTime", DateFormat.LONG),
			FULLTIME = new Style(FullTime, "FullTime", DateFormat.FULL),

			SHORTDATETIME = new Style(ShortDateTime, "ShortDateTime", DateFormat.SHORT),
			MEDIUMDATETIME = new Style(MediumDateTime, "MediumDateTime", DateFormat.MEDIUM)
			;

		public boolean isNumberFormat() {
			// True only for styles built with the two-argument constructor, so NONE also counts as
			// a number style and goes to getNumberFormat.
			return style == java.lang.Integer.MAX_VALUE;
		}

		private final int style;

		public boolean isPattern() {
			// These are the styles whose output is defined by the pattern field rather than by the
			// locale.
			return value == Pattern || value == DatePattern || value == Choice;
		}

		private Style(int value, String name) {
			this(value, name, java.lang.Integer.MAX_VALUE);
		}

		private Style(int value, String name, int style) {
			super(value, name);
			this.style = style;
		}

	}

	public MxFormatStyle() {
	}

	public MxFormatStyle(Style style) {
		this.style = style;
	}

	/**
	 * Defaults to NUMBER; every getter reads this field and the ones below fresh on each call.
	 */
	public Style style = Style.NUMBER;
	public MxLocaleStyle locale = new MxLocaleStyle();
	public String pattern = null;
	public String timezone = null;
	public Boolean lenient;
	public String currency = null;
	public Integer groupingSize = null;
	public Integer minIntegerDigits = null;
	public Integer maxIntegerDigits = null;
	public Integer minFractionDigits = null;
	public Integer maxFractionDigits = null;
	public Integer multiplier = null;

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(style.toString()).append(' ');
		// The pattern is printed only for pattern styles, and the locale only when a language is
		// set.
		if (style.isPattern())
			buff.append('[').append(pattern).append(']');
		if (locale.lang != null)
			buff.append(" [").append(locale).append(']');
		return buff.toString();
	}

	public Format getFormat() {
		return style.isNumberFormat() ? (Format) getNumberFormat() : (Format) getDateFormat();
	}

	public String getFormatPattern() {
		// For pattern styles this returns the pattern field as it is, which may be null. Otherwise
		// it builds a formatter and returns its localized pattern, or an empty string when the
		// formatter is neither a DecimalFormat nor a SimpleDateFormat.
		if (style.isPattern())
			return pattern;
		if (style.isNumberFormat()) {
			NumberFormat f = getNumberFormat();
			if (f instanceof DecimalFormat)
				return ((DecimalFormat) f).toLocalizedPattern();
		}
		else
		{
			DateFormat f = getDateFormat();
			if (f instanceof SimpleDateFormat)
				return ((SimpleDateFormat) f).toLocalizedPattern();
		}
		return "";
	}

	/**
	 * Gets a NumberFormat for specified locale
	 */
	public NumberFormat getNumberFormat() {
		// A null locale makes every factory call below use the JVM default locale.
		Locale locale = this.locale.getLocale();
		// CHOICE or PATTERN with a null or empty pattern falls through to the switch, which has no
		// case for them and so yields a plain number format. These two early returns also skip the
		// grouping and digit settings applied below.
		if (style == Style.CHOICE && pattern != null && pattern.length() > 0)
			return new ChoiceFormat(pattern);
		if (style == Style.PATTERN && pattern != null && pattern.length() > 0)
			return locale == null ? new DecimalFormat(this.pattern) : new DecimalFormat(this.pattern, new DecimalFormatSymbols(locale));
		NumberFormat f = null;
		switch (style.value()) {
			case Style.Number :
				f = locale == null ? NumberFormat.getInstance() : NumberFormat.getInstance(locale);
				break;
			case Style.Currency:
				f = locale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(locale);
				break;
			case Style.Percent:
				f = locale == null ? NumberFormat.getPercentInstance() : NumberFormat.getPercentInstance(locale);
				break;
			// Integer shows no fraction digits and parses only the integer part, so "12.7" parses
			// as 12.
			case Style.Integer:
				f = locale == null ? NumberFormat.getNumberInstance() : NumberFormat.getNumberInstance(locale);
				f.setMaximumFractionDigits(0);
				if (f instanceof DecimalFormat)
					((DecimalFormat) f).setDecimalSeparatorAlwaysShown(false);
				f.setParseIntegerOnly(true);
				break;
			default:
				f = locale == null ? NumberFormat.getInstance() : NumberFormat.getInstance(locale);
				break;
		}
		// These overrides run after the style setup, so a set maxFractionDigits replaces the 0
		// chosen for Integer.
		if (f instanceof DecimalFormat) {
			if (groupingSize != null)
				((DecimalFormat) f).setGroupingSize(groupingSize.intValue());
			if (multiplier != null)
				((DecimalFormat) f).setMultiplier(multiplier.intValue());
		}
		if (minFractionDigits != null)
			f.setMinimumFractionDigits(minFractionDigits.intValue());
		if (maxFractionDigits != null)
			f.setMaximumFractionDigits(maxFractionDigits.intValue());
		if (minIntegerDigits != null)
			f.setMinimumIntegerDigits(minIntegerDigits.intValue());
		if (maxIntegerDigits != null)
			f.setMaximumIntegerDigits(maxIntegerDigits.intValue());
		return f;
	}
	/**
	 * Gets todays date as current timezone and locale
	 */
	public Calendar getToday() {
		// Each of the four cases calls the Calendar factory that takes exactly the settings
		// present; a null locale or zone keeps the default.
		Locale locale = this.locale.getLocale();
		TimeZone zone = getTimeZone();
		if (locale == null) {
			return zone == null ? Calendar.getInstance() : Calendar.getInstance(zone);
		}
		else
		{
			return zone == null ? Calendar.getInstance(locale) : Calendar.getInstance(zone, locale);
		}
	}
	/**
	 * Returns timezone based on id in this.timezone string
	 */
	public TimeZone getTimeZone() {
		// A null or empty id yields null, so callers keep the default zone; an id that TimeZone
		// does not recognize yields GMT.
		return timezone == null || timezone.length() == 0 ? null : TimeZone.getTimeZone(timezone);
	}
	/**
	 * Gets a DateFormat for specified locale
	 */
	public DateFormat getDateFormat() {
		Locale locale = this.locale.getLocale();
		DateFormat df = null;
		// The pattern is used only with DATEPATTERN. DATEPATTERN with an empty pattern reaches the
		// default case instead.
		if (style == Style.DATEPATTERN && pattern != null && pattern.length() > 0) {
			df = locale == null ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, locale);
		}
		else
		{
			switch (style.value()) {
				case Style.ShortDate:
				case Style.MediumDate:
				case Style.LongDate:
				case Style.FullDate :
					df = locale == null ? DateFormat.getDateInstance(style.style) : DateFormat.getDateInstance(style.style, locale);
					break;
				case Style.ShortTime:
				case Style.MediumTime:
				case Style.LongTime:
				case Style.FullTime :
					df = locale == null ? DateFormat.getTimeInstance(style.style) : DateFormat.getTimeInstance(style.style, locale);
					break;
				case Style.ShortDateTime:
				case Style.MediumDateTime :
					df = locale == null ? DateFormat.getDateTimeInstance(style.style, style.style) : DateFormat.getDateTimeInstance(style.style, style.style, locale);
					break;
				default:
					// Reached by DATEPATTERN without a pattern and by the number styles; this
					// branch ignores the locale.
					df = DateFormat.getInstance();
					break;
			}
		}
		// Zone and leniency are applied after every branch, including the pattern branch.
		TimeZone zone = getTimeZone();
		if (zone != null)
			df.setTimeZone(zone);
		if (lenient != null)
			df.setLenient(lenient.booleanValue());
		return df;
	}
}
