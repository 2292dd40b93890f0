// Small replacement of outside XML toolkit code for this project; the XPath 1.0 number rules,
// done with java.lang.Double and java.math.BigDecimal.
package com.novell.xml.xpath;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Conversions between strings and numbers by the rules of the XPath 1.0 number() and string()
 * functions.
 */
public class NumberValue
{
	/** XPath Number with an optional minus: no plus sign, no exponent. */
	private static final Pattern NUMBER = Pattern.compile("-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");

	private NumberValue()
	{
	}

	/**
	 * Returns the number the text stands for, NaN if it is no number. XML white space around the
	 * number is allowed ("  -1.5\n" is -1.5; "1e5", "+1", "1,5", "" and null are NaN). Numbers
	 * beyond the range of double give an infinity.
	 */
	public static double convertToNumber(String text)
	{
		if (text == null)
			return Double.NaN;
		String s = trim(text);
		if (!NUMBER.matcher(s).matches())
			return Double.NaN;
		return Double.parseDouble(s);
	}

	/**
	 * Returns the number as XPath string() writes it: "NaN", "Infinity", "-Infinity", whole
	 * numbers without a decimal point ("3", also for -0), others in plain decimal form with no
	 * exponent and as few digits as tell the double apart ("3.5", "0.0001").
	 */
	public static String getStringValue(double value)
	{
		if (Double.isNaN(value))
			return "NaN";
		if (Double.isInfinite(value))
			return value > 0 ? "Infinity" : "-Infinity";
		if (value == 0)
			return "0";
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}

	private static String trim(String s)
	{
		int start = 0;
		int end = s.length();
		while (start < end && isSpace(s.charAt(start)))
			start++;
		while (end > start && isSpace(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	private static boolean isSpace(char c)
	{
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
