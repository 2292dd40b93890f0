// Small replacement of outside XML toolkit code for this project; the XPath 1.0 number rules,
// handed on to Xalan's XPath objects.
package com.novell.xml.xpath;

import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XString;

/**
 * Conversions between strings and numbers by the rules of the XPath 1.0 number() and string()
 * functions.
 */
public class NumberValue
{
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
		return new XString(text).num();
	}

	/**
	 * Returns the number as XPath string() writes it: "NaN", "Infinity", "-Infinity", whole
	 * numbers without a decimal point ("3", also for -0), others in plain decimal form with no
	 * exponent and as few digits as tell the double apart ("3.5", "0.0001").
	 */
	public static String getStringValue(double value)
	{
		return new XNumber(value).str();
	}
}
