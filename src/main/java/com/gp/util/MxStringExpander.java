/*
 * Expands templates by replacing $(name) with values from a map filled by setArgument, and by
 * turning \$, \n and \t into a dollar sign, newline and tab. A leading \, ' or & inside the
 * parentheses selects quote escaping or angle-bracket encoding of the value. The result is built
 * in one shared buffer, which toString returns until the next expand.
 */
package com.gp.util;

import java.util.HashMap;

public abstract class MxStringExpander
{
	private final StringBuffer sb = new StringBuffer();

	private final HashMap map = new HashMap();

	/**
	 * Bu sınıfı kullanmadan önce bütün argümanların sıfırlanması için 'reset' methodu kullanılmalıdır.
	 */
	public void reset()
	{
		map.clear();
	}

	public void setArgument(String name, Object value)
	{
		map.put(name, value);
	}

	public Object getArgument(String name)
	{
		return map.get(name);
	}

	/**
	 * Verilen metni genişletir.
	 */
	public String expand(String input)
	{
		// Clearing the shared buffer discards the previous result that toString returned.
		sb.setLength(0);
		for (int i = 0; i < input.length(); i++)
		{
			switch (input.charAt(i))
			{
			case '\\':
				if (i < input.length() - 1)
				{
					switch (input.charAt(i + 1))
					{
					case '$':
						sb.append('$');
						i++;
						break;
					case 'n':
						sb.append('\n');
						i++;
						break;
					case 't':
						sb.append('\t');
						i++;
						break;
					default:
						// Any other escape keeps only the backslash; the following character is
						// read on the next pass.
						sb.append(input.charAt(i));
					}
					break;
				}
				else
				{
					sb.append(input.charAt(i));
					break;
				}

			case '$':
				if (i < input.length() - 1)
				{
					if (input.charAt(i + 1) == '(')
					{
						// The first ')' ends the tag, so a name cannot contain one. For example,
						// "$(name)" at i = 0 gives index 6 and a tag at offset 2 with length 4,
						// "name".
						int index = input.indexOf(')', i + 2);
						if (index != -1)
						{
							expandtag(input, i + 2, index - i - 2);
							i = index;
							break;
						}
					}
				}
			// A '$' that does not open a complete tag falls through to here and is copied as is.
			default:
				sb.append(input.charAt(i));
			}
		}
		return sb.toString();
	}

	private void expandtag(String input, int start, int length)
	{
		boolean isQuote = (input.charAt(start) == '\\');
		boolean isHTML = (input.charAt(start) == '&');
		boolean isSingle = (input.charAt(start) == '\'');
		// The prefix character is dropped from the lookup key, so $(\name) and $(name) read the
		// same argument.
		String key = (isQuote || isHTML || isSingle ? input.substring(start + 1, start + length) : input.substring(start, start + length));

		Object value = map.get(key);
		if (value != null)
		{
			if (isQuote || isSingle)
			{
				escape(sb, value.toString(), isQuote);
			}
			else if (isHTML)
			{
				encode(sb, value.toString());
			}
			else
			{
				sb.append(value.toString());
			}
		}
		else
		{
			// Unknown names are written back unchanged, prefix included.
			sb.append("$(");
			for (int i = 0; i < length; i++)
			{
				sb.append(input.charAt(start + i));
			}
			sb.append(')');
		}
	}

	public String toString()
	{
		return sb.toString();
	}

	private static void escape(StringBuffer sb, String str, boolean isLiteral)
	{
		for (int i = 0; i < str.length(); i++)
		{
			switch (str.charAt(i))
			{
			case '"':
				// Backslash tags escape double quotes; single-quote tags replace them with a
				// single quote.
				if (isLiteral)
					sb.append("\\\"");
				else
					sb.append('\'');
				break;

			case '\0':
				sb.append("\\\0");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\t':
				sb.append("\t");
				break;
			case '\r':
				sb.append(" ");
				break;
			case '\\':
				sb.append("\\\\");
				break;

			default:
				sb.append(str.charAt(i));
				break;
			}
		}
	}

	private static void encode(StringBuffer sb, String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			switch (str.charAt(i))
			{
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(str.charAt(i));
				break;
			}
		}
	}
}
