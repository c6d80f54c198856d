/*
 * Holds a locale as optional language, country and variant strings, and converts to and from
 * java.util.Locale; a null language stands for the system default.
 */
package com.gp.api.styles.format;

import com.gp.api.styles.MxStructure;

import java.util.Locale;

/**
 * Locale support
 */
public class MxLocaleStyle extends MxStructure{

	public MxLocaleStyle() {
	  
	}
	
	public String lang;
	public String country;
	public String variant;
	
	{
	  lang = country = variant = null;
	}
	
	public Locale getLocale() {
		// Uses only the parts that are set. With lang "en" and country null the result is new
		// Locale("en", ""), and variant is then ignored.
		return lang == null ? null : (country == null ? new Locale(lang, "") : variant == null ? new Locale(lang, country) : new Locale(lang, country, variant));
	}
	
	public void setLocale(Locale locale) {
		if (locale == null)
			variant = country = lang = null;
		else
		{
			// Locale returns empty strings for missing parts, so afterwards country and variant
			// are empty rather than null.
			lang = locale.getLanguage();
			country = locale.getCountry();
			variant = locale.getVariant();
		}
	}
	
	public String toString() {
		Locale locale = getLocale();
		return locale == null ? "System default" : locale.getDisplayName();
	}
}
