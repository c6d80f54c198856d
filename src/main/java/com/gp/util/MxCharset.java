/*
 * Builds, once per class, a shared 36-entry table that maps indices 0-9 to the digits and 10-35 to
 * the letters A-Z. The first constructor call fills it while holding the lock on the class object.
 */
package com.gp.util;

/**
 * Rakam ve büyük harflerden oluşan karakter setini içerir.
 */
public class MxCharset
{
	final protected static int mval = 1679615;

	protected static char thisc[];

	static Class mxCharsetClass;

	public MxCharset()
	{
		if (thisc == null)
		{
			Class c;
			if (mxCharsetClass == null)
			{
				c = classForName("com.gp.util.MxCharset");
				mxCharsetClass = c;
			}
			else
			{
				c = mxCharsetClass;
			}
			synchronized (c)
			{
				thisc = new char[36];
				for (char ch = 'A'; ch <= 'Z'; ch++)
				{
					// For example, 'C' (67) lands at 67 + 10 - 65 = 12.
					thisc[ch + 10 - 65] = ch;
				}
				for (char ch = '0'; ch <= '9'; ch++)
				{
					thisc[ch - 48] = ch;
				}
			}
		}
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
