/*
 * Exercises the definitions classes of this package by hand and, given two file names, applies a
 * definitions file to an XML document. With no arguments, main runs six test routines in turn
 * against one shared GCDefinitions and prints its XML form. With two arguments it loads
 * definitions from the first file, parses the second as DOM, calls apply and prints the resulting
 * document. Each test builds values through GCValue.construct, sets values, ranges, DN formats or
 * enum choices, and appends the accepted ones; each case that should fail expects a GCVException
 * with a given code. Failures show up as lines starting with "BAD:" on standard error instead of
 * as thrown exceptions.
 */
package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.dom.DOMWriter;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and
 * serves only as a command-line entry point.
 */
public abstract class GCTest
{
	/**
	 * With no arguments, runs the built-in tests; otherwise applies the definitions
	 * file (first argument) to the replacement document (second argument).
	 */
	public static void main (String[] args)
	{
		// Any Throwable from either mode ends up in the single catch below, including the
		// argument-count error; the catch prints the stack trace to standard error instead of
		// ending with a failure status.
		try
		{
			if (args.length == 0)
			{
				// One definitions object is shared by all tests in this order. testDefinitions
				// must run first: its check that the inserted "string2" comes first and its final
				// emptiness check assume the definitions start out empty, and it removes every
				// value it adds. Later tests use distinct name prefixes, so their appends never
				// clash as duplicate names.
				GCDefinitions gc = new GCDefinitions();
				testDefinitions(gc);
				testString(gc);
				testInteger(gc);
				testReal(gc);
				testBoolean(gc);
				testDN(gc);
				testEnum(gc);
				// The dump shows every value the tests appended, including any that a setter
				// wrongly accepted, since those cases still call appendValue after printing their
				// BAD line.
				displayXML(gc.toXml());
			}
			else
			if (args.length >= 2)
			{
				// Arguments past the second are ignored; exactly one argument falls through to the
				// IllegalArgumentException.
				GCDefinitions gc = loadFromFile(args[0]);
				Document data = parseFromFile(args[1]);
				// apply works on the parsed document itself; its boolean result only decides
				// whether the message is printed, and the document is displayed either way.
				if (gc.apply(data))
					System.out.println("\nMade replacements\n");
				displayXML(data);
			}
			else
				throw new IllegalArgumentException("need source defs doc and source replacement doc");
		}
		catch (Throwable any)
		{
			any.printStackTrace(System.err);
		}
	}
	private static GCDefinitions loadFromFile(String fname) throws IOException, GCVException
	{
		// The whole file is read into memory and handed to GCDefinitions.construct as raw bytes;
		// this method does no parsing itself, so problems with the definitions content surface
		// from construct as a GCVException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(fname);
		// read returns -1 only at end of stream, so every byte of the file is copied, one byte per
		// call.
		for (int valin; (valin = fis.read()) != -1; )
			baos.write(valin);
		fis.close();
		baos.close();
		return GCDefinitions.construct(baos.toByteArray());
	}
	private static Document parseFromFile(String fname) throws Exception
	{
		XMLParser parser = XMLParserFactory.newParser(); 			// Create a parser object.
		Document doc = parser.parse(fname);
		// The parser reports problems through anyErrors instead of throwing from parse, so this
		// check keeps a malformed replacement document from reaching apply; the thrown message
		// carries the parser's error text, which main prints.
		if (parser.anyErrors())
			throw new Exception("Bad replacement doc: " + parser.getErrorMsgString());
		return doc;
	}
	/**
	 * Serializes a DOM document to standard output; used both for the XML form of the test
	 * definitions and for the document after replacements.
	 */
	private static void displayXML (Document doc)
		throws IOException
	{
		DOMWriter w = new DOMWriter(doc, System.out, "US-ASCII"); // The writer is using ASCII encoding.
		w.setIndent(true); // Enable indentation
		w.setWriteDeclaration(true); // Write XML declaration
		w.write(); // Write DOM onto the given Output
	}
	/**
	 * Checks name uniqueness, positional insertion and both removal paths on the shared
	 * definitions, leaving them empty when every step succeeds.
	 */
	private static void testDefinitions (GCDefinitions gc)
	{
		try
		{
			GCValue s1 = GCValue.construct("string1", "this is a test string", GCValue.TYPE_STRING);
			s1.setValue("hey");
			gc.appendValue(s1);
			// s2 has the same name as s1 but a different description; the test still expects
			// appendValue to fail with ERR_DUPLICATE_VALUE_NAME.
			GCValue s2 = GCValue.construct("string1", "this is a another test string", GCValue.TYPE_STRING);
			s2.setValue("ho");
			try
			{
				gc.appendValue(s2);
				System.err.println("BAD: testDefinitions: able to add duplicate value name");
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_DUPLICATE_VALUE_NAME)
					System.err.println("BAD: testDefinitions: wrong exception code when adding duplicate value name");
			}
			GCValue s3 = GCValue.construct("string2", "this is a yet another test string", GCValue.TYPE_STRING);
			s3.setValue("away");
			// insertValue places s3 before the value named "string1"; with only s1 present the
			// expected order is string2, string1, which the next check confirms by reading the
			// first element.
			gc.insertValue(s3, "string1");
			if (!((GCValue)gc.iterator().next()).getName().equals("string2"))
				System.err.println("BAD: testDefinitions: value insertion didn't work");
			// The first next() on a fresh iterator returns "string2"; removing through the
			// iterator must change the definitions themselves, so a new iterator afterwards must
			// start at "string1".
			Iterator it = gc.iterator();
			it.next();
			it.remove();
			if (!((GCValue)gc.iterator().next()).getName().equals("string1"))
				System.err.println("BAD: testDefinitions: remove through iterator didn't work");
			// A false result from removeValue counts as failure; once "string1" is gone the
			// definitions must hold nothing, so hasNext on a new iterator must be false.
			if (!gc.removeValue("string1"))
				System.err.println("BAD: testDefinitions: removeValue didn't work");
			if (gc.iterator().hasNext())
				System.err.println("BAD: testDefinitions: removeValue didn't work");
		}
		catch (GCVException any)
		{
			// An unexpected GCVException ends only the rest of this test; main still goes on with
			// the next one.
			System.err.println("testDefinitions: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * Covers an unset string, a normal one, and two setValue inputs that must be refused: null
	 * with ERR_VALUE_NULL, and text holding the character with code 31 with
	 * ERR_VALUE_INVALID_CHAR.
	 */
	private static void testString (GCDefinitions gc)
	{
		try
		{
			// Empty string value:
			GCStringValue emptyString = (GCStringValue)GCValue.construct("test-string-1", "Empty string value", GCValue.TYPE_STRING);
			// Appended without any setValue call, so it keeps whatever value construct gave it,
			// and appendValue must accept that initial state.
			gc.appendValue(emptyString);
			// Non-empty string value:
			GCStringValue stuffString = (GCStringValue)GCValue.construct("test-string-2", "Non-empty string value", GCValue.TYPE_STRING);
			stuffString.setValue("non-empty string");
			gc.appendValue(stuffString);
			// Null string value:
			GCStringValue nullString = (GCStringValue)GCValue.construct("test-string-3", "Null string value", GCValue.TYPE_STRING);
			// In each negative case the setter sits in its own try. If it throws, the catch only
			// checks the code; if it wrongly succeeds, the BAD line is printed and the value is
			// still appended. A throw from that appendValue lands in the same catch and is checked
			// against the same code.
			try
			{
				nullString.setValue(null);
				System.err.println("BAD: testString: able to set null string value");
				gc.appendValue(nullString);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testString: wrong exception code when setting null string value");
			}
			// Invalid character string value:
			GCStringValue badString = (GCStringValue)GCValue.construct("test-string-4", "Invalid XML chars string value", GCValue.TYPE_STRING);
			try
			{
				badString.setValue("test: " + ((char)31) + " : more stuff");
				System.err.println("BAD: testString: able to invalid XML char string value");
				gc.appendValue(badString);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testString: wrong exception code when setting null string value");
			}
		}
		catch (GCVException any)
		{
			System.err.println("testString: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * Integer values: unconstrained, one-sided and two-sided ranges that must accept in-range
	 * text, then rejection of bad characters, values outside int, values outside a set range, null
	 * and empty text, and unparsable bounds. It ends with clamping of an unset value when a bound
	 * is set.
	 */
	private static void testInteger (GCDefinitions gc)
	{
		try
		{
			// Non-constrained integer value:
			GCIntegerValue nonconstrInt = (GCIntegerValue)GCValue.construct("test-integer-1", "Non-constrained integer value", GCValue.TYPE_INTEGER);
			nonconstrInt.setValue("100");
			gc.appendValue(nonconstrInt);
			// Constrained integer value:
			GCIntegerValue constrIntLo = (GCIntegerValue)GCValue.construct("test-integer-2", "Low range constrained integer value", GCValue.TYPE_INTEGER);
			// With only a lower bound of 0, "1" lies above it and must be accepted; the next value
			// mirrors this with an upper bound of 0 and "-1".
			constrIntLo.setRangeLo(0);
			constrIntLo.setValue("1");
			gc.appendValue(constrIntLo);
			GCIntegerValue constrIntHi = (GCIntegerValue)GCValue.construct("test-integer-3", "High range constrained integer value", GCValue.TYPE_INTEGER);
			constrIntHi.setRangeHi(0);
			constrIntHi.setValue("-1");
			gc.appendValue(constrIntHi);
			GCIntegerValue constrIntRg = (GCIntegerValue)GCValue.construct("test-integer-4", "Range constrained integer value", GCValue.TYPE_INTEGER);
			// Bounds 0 and 3 with "2" strictly inside them, so none of these positive cases says
			// whether the bounds themselves are inclusive.
			constrIntRg.setRangeLo(0);
			constrIntRg.setRangeHi(3);
			constrIntRg.setValue("2");
			gc.appendValue(constrIntRg);
			// Invalid character integer value:
			GCIntegerValue badInt = (GCIntegerValue)GCValue.construct("test-integer-5", "Invalid char integer value", GCValue.TYPE_INTEGER);
			try
			{
				// "1x" begins like a number, so the test expects the trailing letter to fail the
				// whole value with ERR_VALUE_INVALID_CHAR instead of yielding a partial 1.
				badInt.setValue("1x");
				System.err.println("BAD: testInteger: able to set integer value with invalid character");
				gc.appendValue(badInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testInteger: wrong exception code when setting integer value with invalid character");
			}
			// Too big integer value:
			GCIntegerValue bigInt = (GCIntegerValue)GCValue.construct("test-integer-6", "Too big integer value", GCValue.TYPE_INTEGER);
			try
			{
				// The sum is done in long: Integer.MAX_VALUE is 2147483647, so the text is
				// "2147483648", one past the int range; in int arithmetic the addition would wrap
				// to Integer.MIN_VALUE and give valid text. The expected code is
				// ERR_VALUE_OUT_OF_RANGE even though no range was set.
				bigInt.setValue(Long.toString(((long)Integer.MAX_VALUE) + 1L));
				System.err.println("BAD: testInteger: able to set too-large integer value");
				gc.appendValue(bigInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testInteger: wrong exception code when setting too-large integer value");
			}
			// Too small integer value:
			GCIntegerValue smallInt = (GCIntegerValue)GCValue.construct("test-integer-7", "Too small integer value", GCValue.TYPE_INTEGER);
			try
			{
				// The same in the other direction: Integer.MIN_VALUE - 1 in long gives
				// "-2147483649", which must also give ERR_VALUE_OUT_OF_RANGE.
				smallInt.setValue(Long.toString(((long)Integer.MIN_VALUE) - 1L));
				System.err.println("BAD: testInteger: able to set too-small integer value");
				gc.appendValue(smallInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testInteger: wrong exception code when setting too-small integer value");
			}
			// Out of range low integer value:
			GCIntegerValue rglowInt = (GCIntegerValue)GCValue.construct("test-integer-8", "Out of range low integer value", GCValue.TYPE_INTEGER);
			try
			{
				// Lower bound -1 with value "-2", one below it; the bound setter is inside the try
				// too, so a throw from either call is checked against the same code.
				rglowInt.setRangeLo(-1);
				rglowInt.setValue("-2");
				System.err.println("BAD: testInteger: able to set out-of-range-low integer value");
				gc.appendValue(rglowInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testInteger: wrong exception code when setting out-of-range-low integer value");
			}
			// Out of range high integer value:
			GCIntegerValue rghighInt = (GCIntegerValue)GCValue.construct("test-integer-9", "Out of range high integer value", GCValue.TYPE_INTEGER);
			try
			{
				// Upper bound 2 with value "3", one above it.
				rghighInt.setRangeHi(2);
				rghighInt.setValue("3");
				System.err.println("BAD: testInteger: able to set out-of-range-high integer value");
				gc.appendValue(rghighInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testInteger: wrong exception code when setting out-of-range-high integer value");
			}
			// null integer value:
			GCIntegerValue nullInt = (GCIntegerValue)GCValue.construct("test-integer-10", "null integer value", GCValue.TYPE_INTEGER);
			try
			{
				nullInt.setValue(null);
				System.err.println("BAD: testInteger: able to set null integer value");
				gc.appendValue(nullInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testInteger: wrong exception code when setting null integer value");
			}
			// empty integer value:
			GCIntegerValue emptyInt = (GCIntegerValue)GCValue.construct("test-integer-11", "empty integer value", GCValue.TYPE_INTEGER);
			try
			{
				// Empty text is expected to be reported with ERR_VALUE_NULL, the same code as
				// null, not as an invalid character.
				emptyInt.setValue("");
				System.err.println("BAD: testInteger: able to set empty integer value");
				gc.appendValue(emptyInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testInteger: wrong exception code when setting empty integer value");
			}
			// Invalid lo range integer value:
			GCIntegerValue invrangeloInt = (GCIntegerValue)GCValue.construct("test-integer-12", "invalid lo range integer value", GCValue.TYPE_INTEGER);
			try
			{
				// The String overload of setRangeLo must parse its argument; "fish" is no number
				// and must give ERR_BAD_RANGE_VALUE, a different code from the one setValue uses
				// for bad text.
				invrangeloInt.setRangeLo("fish");
				System.err.println("BAD: testInteger: able to set invalid lo range value");
				gc.appendValue(invrangeloInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_RANGE_VALUE)
					System.err.println("BAD: testInteger: wrong exception code when setting invalid lo range value");
			}
			// Invalid hi range integer value:
			GCIntegerValue invrangehiInt = (GCIntegerValue)GCValue.construct("test-integer-13", "invalid hi range integer value", GCValue.TYPE_INTEGER);
			try
			{
				invrangehiInt.setRangeHi("fish");
				System.err.println("BAD: testInteger: able to set invalid hi range value");
				gc.appendValue(invrangehiInt);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_RANGE_VALUE)
					System.err.println("BAD: testInteger: wrong exception code when setting invalid hi range value");
			}
			// No value is set before the bound; the test expects setRangeLo("3") to move the
			// current value to the bound, so getValue must return exactly "3". appendValue runs
			// before the check, so the value stays in the definitions even if the check fails.
			GCIntegerValue adjustLoInt = (GCIntegerValue)GCValue.construct("test-integer-14", "Adjust value to range lo", GCValue.TYPE_INTEGER);
			adjustLoInt.setRangeLo("3");
			gc.appendValue(adjustLoInt);
			if (!adjustLoInt.getValue().equals("3"))
				System.err.println("BAD: testInteger: value not adjusted when setting range lo");
			// Mirror case: an upper bound of "-3" must pull the unset value down to "-3".
			GCIntegerValue adjustHiInt = (GCIntegerValue)GCValue.construct("test-integer-15", "Adjust value to range hi", GCValue.TYPE_INTEGER);
			adjustHiInt.setRangeHi("-3");
			gc.appendValue(adjustHiInt);
			if (!adjustHiInt.getValue().equals("-3"))
				System.err.println("BAD: testInteger: value not adjusted when setting range hi");
		}
		catch (GCVException any)
		{
			System.err.println("testInteger: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * The same cases as the integer tests applied to real values, with the size limits taken from
	 * Double.MAX_VALUE instead of the int range.
	 */
	private static void testReal (GCDefinitions gc)
	{
		try
		{
			// Non-constrained real value:
			GCRealValue nonconstrReal = (GCRealValue)GCValue.construct("test-real-1", "Non-constrained real value", GCValue.TYPE_REAL);
			nonconstrReal.setValue("1234.5678");
			gc.appendValue(nonconstrReal);
			// Constrained real value:
			GCRealValue constrRealLo = (GCRealValue)GCValue.construct("test-real-2", "Low range constrained real value", GCValue.TYPE_REAL);
			// Lower bound 3.3 with "4.2" above it; the next value mirrors it with an upper bound
			// of -3.3 and "-4.2".
			constrRealLo.setRangeLo(3.3);
			constrRealLo.setValue("4.2");
			gc.appendValue(constrRealLo);
			GCRealValue constrRealHi = (GCRealValue)GCValue.construct("test-real-3", "High range constrained real value", GCValue.TYPE_REAL);
			constrRealHi.setRangeHi(-3.3);
			constrRealHi.setValue("-4.2");
			gc.appendValue(constrRealHi);
			GCRealValue constrRealRg = (GCRealValue)GCValue.construct("test-real-4", "Range constrained real value", GCValue.TYPE_REAL);
			constrRealRg.setRangeLo(0.0);
			constrRealRg.setRangeHi(3.5);
			constrRealRg.setValue("2.1");
			gc.appendValue(constrRealRg);
			// Invalid character real value:
			GCRealValue badReal = (GCRealValue)GCValue.construct("test-real-5", "Invalid char real value", GCValue.TYPE_REAL);
			try
			{
				// "1.x" has a valid integer part and decimal point, so only the letter after the
				// point makes it invalid.
				badReal.setValue("1.x");
				System.err.println("BAD: testReal: able to set real value with invalid character");
				gc.appendValue(badReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testReal: wrong exception code when setting real value with invalid character");
			}
			// Too big real value:
			GCRealValue bigReal = (GCRealValue)GCValue.construct("test-real-6", "Too big real value", GCValue.TYPE_REAL);
			try
			{
				// Builds text for a number beyond Double.MAX_VALUE. The "0.0" pattern writes the
				// value as plain digits with no exponent, 309 digits before the point, starting
				// with 1. Raising that first digit to 2 gives about 2.797 × 10^308, which is above
				// the largest double, and the test expects ERR_VALUE_OUT_OF_RANGE.
				String maxStr = new DecimalFormat("0.0").format(Double.MAX_VALUE);
				char leadDigit = maxStr.charAt(0);
				leadDigit++;
				maxStr = leadDigit + maxStr.substring(1);
				bigReal.setValue(maxStr);
				System.err.println("BAD: testReal: able to set too-large real value");
				gc.appendValue(bigReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testReal: wrong exception code when setting too-large real value");
			}
			// Too small real value:
			GCRealValue smallReal = (GCRealValue)GCValue.construct("test-real-7", "Too small real value", GCValue.TYPE_REAL);
			try
			{
				// The same construction for the negative limit: the formatted text starts with
				// "-", so the digit to raise is at index 1 and the rest is taken from index 2,
				// giving about -2.797 × 10^308.
				String maxStr = new DecimalFormat("0.0").format(-Double.MAX_VALUE);
				char leadDigit = maxStr.charAt(1);
				leadDigit++;
				maxStr = "-" + leadDigit + maxStr.substring(2);
				smallReal.setValue(maxStr);
				System.err.println("BAD: testReal: able to set too-small real value");
				gc.appendValue(smallReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testReal: wrong exception code when setting too-small real value");
			}
			// Out of range low real value:
			GCRealValue rglowReal = (GCRealValue)GCValue.construct("test-real-8", "Out of range low real value", GCValue.TYPE_REAL);
			try
			{
				// Lower bound -1.0 with value "-2.0"; the next case uses an upper bound of 2.0 and
				// "3.0".
				rglowReal.setRangeLo(-1.0);
				rglowReal.setValue("-2.0");
				System.err.println("BAD: testReal: able to set out-of-range-low real value");
				gc.appendValue(rglowReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testReal: wrong exception code when setting out-of-range-low real value");
			}
			// Out of range high real value:
			GCRealValue rghighReal = (GCRealValue)GCValue.construct("test-real-9", "Out of range high real value", GCValue.TYPE_REAL);
			try
			{
				rghighReal.setRangeHi(2.0);
				rghighReal.setValue("3.0");
				System.err.println("BAD: testReal: able to set out-of-range-high real value");
				gc.appendValue(rghighReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testReal: wrong exception code when setting out-of-range-high real value");
			}
			// null real value:
			GCRealValue nullReal = (GCRealValue)GCValue.construct("test-real-10", "null real value", GCValue.TYPE_REAL);
			try
			{
				nullReal.setValue(null);
				System.err.println("BAD: testReal: able to set null real value");
				gc.appendValue(nullReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testReal: wrong exception code when setting null real value");
			}
			// empty real value:
			GCRealValue emptyReal = (GCRealValue)GCValue.construct("test-real-11", "empty real value", GCValue.TYPE_REAL);
			try
			{
				// As for integers, empty text is expected to give ERR_VALUE_NULL.
				emptyReal.setValue("");
				System.err.println("BAD: testReal: able to set empty real value");
				gc.appendValue(emptyReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testReal: wrong exception code when setting empty real value");
			}
			// Invalid lo range real value:
			GCRealValue invrangeloReal = (GCRealValue)GCValue.construct("test-real-12", "invalid lo range real value", GCValue.TYPE_REAL);
			try
			{
				// Unparsable bound text for the String overloads; both "1.x" here and "2.x" below
				// must give ERR_BAD_RANGE_VALUE.
				invrangeloReal.setRangeLo("1.x");
				System.err.println("BAD: testReal: able to set invalid lo range value");
				gc.appendValue(invrangeloReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_RANGE_VALUE)
					System.err.println("BAD: testReal: wrong exception code when setting invalid lo range value");
			}
			// Invalid hi range real value:
			GCRealValue invrangehiReal = (GCRealValue)GCValue.construct("test-real-13", "invalid hi range real value", GCValue.TYPE_REAL);
			try
			{
				invrangehiReal.setRangeHi("2.x");
				System.err.println("BAD: testReal: able to set invalid hi range value");
				gc.appendValue(invrangehiReal);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_RANGE_VALUE)
					System.err.println("BAD: testReal: wrong exception code when setting invalid hi range value");
			}
			// The unset value is clamped to a lower bound of "3.5". The check compares strings, so
			// the value must be rendered exactly as "3.5"; the same holds for "-3.5" below.
			GCRealValue adjustLoReal = (GCRealValue)GCValue.construct("test-real-14", "Adjust value to range lo", GCValue.TYPE_REAL);
			adjustLoReal.setRangeLo("3.5");
			gc.appendValue(adjustLoReal);
			if (!adjustLoReal.getValue().equals("3.5"))
				System.err.println("BAD: testReal: value not adjusted when setting range lo");
			GCRealValue adjustHiReal = (GCRealValue)GCValue.construct("test-real-15", "Adjust value to range hi", GCValue.TYPE_REAL);
			adjustHiReal.setRangeHi("-3.5");
			gc.appendValue(adjustHiReal);
			if (!adjustHiReal.getValue().equals("-3.5"))
				System.err.println("BAD: testReal: value not adjusted when setting range hi");
		}
		catch (GCVException any)
		{
			System.err.println("testReal: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * Boolean values: "true" and "false" must be accepted and null must give ERR_VALUE_NULL, while
	 * both empty text and "1" must give ERR_VALUE_OUT_OF_RANGE. That differs from the integer and
	 * real tests, where empty text counts as null.
	 */
	private static void testBoolean (GCDefinitions gc)
	{
		try
		{
			// True boolean value:
			GCBooleanValue trueBool = (GCBooleanValue)GCValue.construct("boolean-value-1", "true boolean value", GCValue.TYPE_BOOLEAN);
			trueBool.setValue("true");
			gc.appendValue(trueBool);
			// False boolean value:
			GCBooleanValue falseBool = (GCBooleanValue)GCValue.construct("boolean-value-2", "false boolean value", GCValue.TYPE_BOOLEAN);
			falseBool.setValue("false");
			gc.appendValue(falseBool);
			// null boolean value:
			GCBooleanValue nullbool = (GCBooleanValue)GCValue.construct("boolean-value-3", "null boolean value", GCValue.TYPE_BOOLEAN);
			try
			{
				nullbool.setValue(null);
				System.err.println("BAD: testBoolean: able to set null boolean value");
				gc.appendValue(nullbool);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testReal: wrong exception code when null boolean value");
			}
			// empty boolean value:
			GCBooleanValue emptybool = (GCBooleanValue)GCValue.construct("boolean-value-4", "empty boolean value", GCValue.TYPE_BOOLEAN);
			try
			{
				emptybool.setValue("");
				System.err.println("BAD: testBoolean: able to set empty boolean value");
				gc.appendValue(emptybool);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testBoolean: wrong exception code when empty boolean value");
			}
			// Invalid boolean value:
			GCBooleanValue invbool = (GCBooleanValue)GCValue.construct("boolean-value-5", "invalid boolean value", GCValue.TYPE_BOOLEAN);
			try
			{
				invbool.setValue("1");
				System.err.println("BAD: testBoolean: able to set invalid boolean value");
				gc.appendValue(invbool);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testBoolean: wrong exception code when invalid boolean value");
			}
		}
		catch (GCVException any)
		{
			System.err.println("testBoolean: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * DN values: six accepted examples across the formats, one invalid format code, one invalid
	 * custom delimiter string, and one malformed value per standard format. Each malformed value
	 * has an empty component made by a doubled separator and is expected to give
	 * ERR_VALUE_INVALID_CHAR.
	 */
	private static void testDN (GCDefinitions gc)
	{
		try
		{
			// Slash DN value:
			GCDNValue dndef1 = (GCDNValue)GCValue.construct("dn-value-1", "slash dn value", GCValue.TYPE_DN);
			// No setDNType call, so the test expects the initial format to accept
			// backslash-separated names. The Java literal holds single backslashes at runtime:
			// examplecorp\boneheads\admin.
			dndef1.setValue("examplecorp\\boneheads\\admin");
			gc.appendValue(dndef1);
			// Qualified-slash DN value:
			GCDNValue dndef2 = (GCDNValue)GCValue.construct("dn-value-2", "slash dn value", GCValue.TYPE_DN);
			// In every later case the format is set before setValue, and the same name is written
			// with the separators and attribute prefixes of that format: backslashes, dots or
			// commas, with or without prefixes such as CN=.
			dndef2.setDNType(GCDNValue.DN_TYPE_QSLASH);
			dndef2.setValue("O=examplecorp\\OU=boneheads\\CN=admin");
			gc.appendValue(dndef2);
			// Dot DN value:
			GCDNValue dndef3 = (GCDNValue)GCValue.construct("dn-value-3", "dot dn value", GCValue.TYPE_DN);
			dndef3.setDNType(GCDNValue.DN_TYPE_DOT);
			dndef3.setValue("admin.boneheads.examplecorp");
			gc.appendValue(dndef3);
			// Qualified-dot DN value:
			GCDNValue dndef4 = (GCDNValue)GCValue.construct("dn-value-4", "qualified-dot dn value", GCValue.TYPE_DN);
			dndef4.setDNType(GCDNValue.DN_TYPE_QDOT);
			dndef4.setValue("CN=admin.OU=boneheads.O=examplecorp");
			gc.appendValue(dndef4);
			// LDAP DN value:
			GCDNValue dndef5 = (GCDNValue)GCValue.construct("dn-value-5", "ldap dn value", GCValue.TYPE_DN);
			dndef5.setDNType(GCDNValue.DN_TYPE_LDAP);
			dndef5.setValue("cn=admin,ou=boneheads,o=examplecorp");
			gc.appendValue(dndef5);
			// Custom DN value:
			GCDNValue dndef6 = (GCDNValue)GCValue.construct("dn-value-6", "custom dn value", GCValue.TYPE_DN);
			// setCustomDNType takes a delimiter description string instead of a format constant;
			// the test expects this eight-character string to be accepted, along with a value in
			// the matching style.
			dndef6.setCustomDNType("00..+~*\\");
			dndef6.setValue("CN~admin.OU~boneheads.O~examplecorp");
			gc.appendValue(dndef6);
			// Invalid DN type:
			GCDNValue badDNType = (GCDNValue)GCValue.construct("dn-value-7", "invalid dn type", GCValue.TYPE_DN);
			try
			{
				// 8 is a format code the test expects setDNType itself to reject with
				// ERR_BAD_DN_FORMAT, which is why the BAD line comes before setValue here.
				badDNType.setDNType(8);
				System.err.println("BAD: testDN: able to set invalid dn type");
				badDNType.setValue("O=examplecorp\\OU=boneheads\\CN=admin");
				gc.appendValue(badDNType);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_DN_FORMAT)
					System.err.println("BAD: testDN: wrong exception code when setting invalid dn type");
			}
			// Invalid custom DN types:
			GCDNValue badCDNType = (GCDNValue)GCValue.construct("dn-value-8", "invalid dn type", GCValue.TYPE_DN);
			try
			{
				// The same string as the accepted custom type without its final backslash, seven
				// characters long; setCustomDNType is expected to reject it with
				// ERR_BAD_DN_DELIMS.
				badCDNType.setCustomDNType("00..+~*");
				System.err.println("BAD: testDN: able to set invalid custom dn delims");
				badCDNType.setValue("CN~admin.OU~boneheads.O~examplecorp");
				gc.appendValue(badCDNType);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_BAD_DN_DELIMS)
					System.err.println("BAD: testDN: wrong exception code when setting invalid custom dn delims type");
			}
			// Invalid slash dn:
			GCDNValue badsdef = (GCDNValue)GCValue.construct("dn-value-9", "invalid slash dn", GCValue.TYPE_DN);
			try
			{
				badsdef.setDNType(GCDNValue.DN_TYPE_SLASH);
				// The literal "\\\\" is two backslashes at runtime, leaving an empty component
				// between examplecorp and boneheads.
				badsdef.setValue("examplecorp\\\\boneheads\\admin");
				System.err.println("BAD: testDN: able to set invalid slash dn");
				gc.appendValue(badsdef);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testDN: wrong exception code when setting invalid slash dn");
			}
			// Invalid qualified-slash dn:
			GCDNValue badqsdef = (GCDNValue)GCValue.construct("dn-value-10", "invalid qualified-slash dn", GCValue.TYPE_DN);
			try
			{
				badqsdef.setDNType(GCDNValue.DN_TYPE_QSLASH);
				badqsdef.setValue("O=examplecorp\\\\OU=boneheads\\CN=admin");
				System.err.println("BAD: testDN: able to set invalid qualified-slash dn");
				gc.appendValue(badqsdef);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testDN: wrong exception code when setting invalid qualified-slash dn");
			}
			// Invalid dot dn:
			GCDNValue baddotdef = (GCDNValue)GCValue.construct("dn-value-11", "invalid dot dn", GCValue.TYPE_DN);
			try
			{
				baddotdef.setDNType(GCDNValue.DN_TYPE_DOT);
				baddotdef.setValue("admin.boneheads..examplecorp");
				System.err.println("BAD: testDN: able to set invalid dot dn");
				gc.appendValue(baddotdef);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testDN: wrong exception code when setting invalid dot dn");
			}
			// Invalid qualified-dot dn:
			GCDNValue badqddef = (GCDNValue)GCValue.construct("dn-value-12", "invalid qualified-dot dn", GCValue.TYPE_DN);
			try
			{
				badqddef.setDNType(GCDNValue.DN_TYPE_QDOT);
				badqddef.setValue("CN=admin.OU=boneheads..O=examplecorp");
				System.err.println("BAD: testDN: able to set invalid qualified-dot dn");
				gc.appendValue(badqddef);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testDN: wrong exception code when setting invalid qualified-dot dn");
			}
			// Invalid ldap dn:
			GCDNValue badldefs = (GCDNValue)GCValue.construct("dn-value-13", "invalid ldap dn", GCValue.TYPE_DN);
			try
			{
				badldefs.setDNType(GCDNValue.DN_TYPE_LDAP);
				badldefs.setValue("cn=admin,,ou=boneheads,o=examplecorp");
				System.err.println("BAD: testDN: able to set invalid ldap dn");
				gc.appendValue(badldefs);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testDN: wrong exception code when setting invalid ldap dn");
			}
		}
		catch (GCVException any)
		{
			System.err.println("testDN: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
	/**
	 * Enum values: building choice lists by append and insert, setting a value among them, and
	 * removing the chosen choice. It also checks that values or choices that are absent, missing,
	 * empty or contain the character with code 31 are rejected.
	 */
	private static void testEnum (GCDefinitions gc)
	{
		try
		{
			// Enum with one choice:
			GCEnumValue oneChoiceEnum = (GCEnumValue)GCValue.construct("enum-value-1", "enum with one choice", GCValue.TYPE_ENUM);
			// The one-choice and two-choice enums are appended without setValue, so appendValue
			// must accept the state left after adding choices.
			oneChoiceEnum.appendEnumChoice("one", "this is one");
			gc.appendValue(oneChoiceEnum);
			// Enum with two choices:
			GCEnumValue twoChoiceEnum = (GCEnumValue)GCValue.construct("enum-value-2", "enum with two choices", GCValue.TYPE_ENUM);
			twoChoiceEnum.appendEnumChoice("one", "this is one");
			twoChoiceEnum.appendEnumChoice("two", "this is two");
			gc.appendValue(twoChoiceEnum);
			// Enum with three choices
			GCEnumValue threeChoiceEnum = (GCEnumValue)GCValue.construct("enum-value-3", "enum with three choices", GCValue.TYPE_ENUM);
			threeChoiceEnum.appendEnumChoice("uno", "this is one");
			threeChoiceEnum.appendEnumChoice("dos", "this is two");
			threeChoiceEnum.appendEnumChoice("tres", "this is three");
			threeChoiceEnum.setValue("dos");
			gc.appendValue(threeChoiceEnum);
			// Insertion:
			GCEnumValue insertionEnum = (GCEnumValue)GCValue.construct("enum-value-4", "enum with three choices", GCValue.TYPE_ENUM);
			insertionEnum.appendEnumChoice("eins", "this is one");
			insertionEnum.appendEnumChoice("vier", "this is four");
			// insertEnumChoice puts the new choice before the one named by the last argument; the
			// overload on the next line does the same with an EnumChoice object and a looked-up
			// reference. Starting from eins, vier, this gives eins, zwei, drei, vier.
			insertionEnum.insertEnumChoice("zwei", "this is two", "vier");
			insertionEnum.insertEnumChoice(new GCEnumValue.EnumChoice("drei", "this is three"), insertionEnum.getEnumChoice("vier"));
			insertionEnum.setValue("drei");
			gc.appendValue(insertionEnum);
			// The iterator is read four times with no hasNext check, so a list shorter than four
			// makes next() throw instead of printing a BAD line.
			Iterator it = insertionEnum.iterator();
			if (!((GCEnumValue.EnumChoice)it.next()).getValue().equals("eins"))
				System.err.println("BAD: testEnum: insertEnumChoice didn't work");
			if (!((GCEnumValue.EnumChoice)it.next()).getValue().equals("zwei"))
				System.err.println("BAD: testEnum: insertEnumChoice didn't work");
			if (!((GCEnumValue.EnumChoice)it.next()).getValue().equals("drei"))
				System.err.println("BAD: testEnum: insertEnumChoice didn't work");
			if (!((GCEnumValue.EnumChoice)it.next()).getValue().equals("vier"))
				System.err.println("BAD: testEnum: insertEnumChoice didn't work");
			// Deletion:
			GCEnumValue deletionEnum = (GCEnumValue)GCValue.construct("enum-value-5", "enum deletion test", GCValue.TYPE_ENUM);
			deletionEnum.appendEnumChoice("one", "this is one");
			deletionEnum.appendEnumChoice("three", "this is three");
			deletionEnum.appendEnumChoice("two", "this is two");
			// The current value "three" is then removed as a choice, and the test expects the
			// value to become "one". Because "two" follows "three", this means falling back to the
			// first remaining choice, not the next one.
			deletionEnum.setValue("three");
			deletionEnum.removeEnumChoice("three");
			gc.appendValue(deletionEnum);
			if (!deletionEnum.getValue().equals("one"))
				System.err.println("BAD: testEnum: insertEnumChoice deletion didn't work");
			// Set value without choices:
			GCEnumValue nochoicesEnum = (GCEnumValue)GCValue.construct("enum-value-6", "enum with no choices", GCValue.TYPE_ENUM);
			try
			{
				// Setting a value before any choice exists must give ERR_MISSING_ENUM_CHOICES
				// rather than an out-of-range code.
				nochoicesEnum.setValue("one");
				System.err.println("BAD: testEnum: able to set value before setting choices");
				gc.appendValue(nochoicesEnum);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_MISSING_ENUM_CHOICES)
					System.err.println("BAD: testEnum: wrong exception code when setting value before choices");
			}
			// Set invalid value:
			GCEnumValue invalidValueEnum = (GCEnumValue)GCValue.construct("enum-value-7", "enum with invalid value", GCValue.TYPE_ENUM);
			try
			{
				invalidValueEnum.appendEnumChoice("uno", "this is one");
				invalidValueEnum.appendEnumChoice("dos", "this is two");
				// "one" is not among the choices "uno" and "dos", so setValue must fail with
				// ERR_VALUE_OUT_OF_RANGE.
				invalidValueEnum.setValue("one");
				System.err.println("BAD: testEnum: able to set invalid value");
				gc.appendValue(invalidValueEnum);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_OUT_OF_RANGE)
					System.err.println("BAD: testEnum: wrong exception code when setting invalid value");
			}
			// Invalid empty choice:
			GCEnumValue emptyChoiceEnum = (GCEnumValue)GCValue.construct("enum-value-8", "enum with empty choice", GCValue.TYPE_ENUM);
			try
			{
				// Choice values get the same checks as string values: empty text must give
				// ERR_VALUE_NULL, and in the next case the character with code 31 must give
				// ERR_VALUE_INVALID_CHAR.
				emptyChoiceEnum.appendEnumChoice("", "this is one");
				System.err.println("BAD: testEnum: able to set empty enum choice");
				gc.appendValue(emptyChoiceEnum);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_NULL)
					System.err.println("BAD: testEnum: wrong exception code when setting empty choice");
			}
			// Invalid character choice:
			GCEnumValue invalidChoiceEnum = (GCEnumValue)GCValue.construct("enum-value-9", "enum with invalid choice", GCValue.TYPE_ENUM);
			try
			{
				invalidChoiceEnum.appendEnumChoice("hey " + ((char)31) + " there", "this is one");
				System.err.println("BAD: testEnum: able to set invalid enum choice");
				gc.appendValue(invalidChoiceEnum);
			}
			catch (GCVException any)
			{
				if (any.getCode() != GCVException.ERR_VALUE_INVALID_CHAR)
					System.err.println("BAD: testEnum: wrong exception code when setting invalid choice");
			}
		}
		catch (GCVException any)
		{
			System.err.println("testEnum: Unexpected GCVException:");
			any.printStackTrace(System.err);
		}
	}
}
