/*
 * Merges two attribute filters, one for the subscriber side and one for the publisher side, into a
 * single DOM document. The document has a root filter element with one filter-class per class and
 * one filter-attr per attribute, each marked sync on the side or sides that listed it. Each source
 * is either a legacy binary list, parsed by the byte-array overload of initFilterList with the
 * little-endian read helpers, or an element holding allow-class and allow-attr descendants, parsed
 * by the Element overload. Both overloads yield a map from class name to a set of attribute names,
 * sorted and de-duplicated by this object's case-insensitive compare, with wildcard-class
 * attributes folded into every named class. upgradeFilters then walks the subscriber map, consumes
 * matching publisher entries, and finally emits what is left on the publisher side.
 */
package com.novell.nds.dirxml.engine.rules.util;

import com.novell.xml.dom.DocumentFactory;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts a native filter list or allow-class filter elements into the filter format.
 */
public class FilterUpgrader implements Comparator
{
    /**
     * The instance itself is the comparator handed to every TreeMap and TreeSet built here, and it
     * holds no state of its own.
     */
    public FilterUpgrader()
    {
    }

    /**
     * @param subscriberSource a byte array representing a native, old filter or an Element object that represents the
     *                         filter section of the driver, including the subscriberSource filter.
     * @param publisherSource  a byte array representing a native, old filter or an Element object that represents the
     *                         filter section of the driver, including the publisherSource filter.
     * @return an xml document in the filter format.
     * @throws UpgradeException if an error occurs.
     */
    public Document upgradeFilters(Object subscriberSource, Object publisherSource) throws UpgradeException
    {
        // Any failure other than an UpgradeException is wrapped in an UpgradeException by the
        // catch below, including a ClassCastException from a source that is neither an Element nor
        // a byte array.
        try
        {
            TreeMap subscriberMap;

            // A null source fails the instanceof test and goes to the byte-array overload, where
            // the null cast succeeds and an empty map comes back, so that side contributes no
            // classes.
            if (subscriberSource instanceof Element)
            {
                subscriberMap = initFilterList((Element) subscriberSource);
            }
            else
            {
                subscriberMap = initFilterList((byte[]) subscriberSource);
            }

            TreeMap publisherMap;

            if (publisherSource instanceof Element)
            {
                publisherMap = initFilterList((Element) publisherSource);
            }
            else
            {
                publisherMap = initFilterList((byte[]) publisherSource);
            }

            Document doc = DocumentFactory.newDocument();
            Element root = doc.createElementNS(null, FILTER);
            doc.appendChild(root);

            // Subscriber classes are emitted first, in case-insensitive order, and publisher-only
            // classes follow after this loop, so the whole list is not one sorted sequence. For
            // example, subscriber {User} and publisher {Group, User} yield User then Group.
            Iterator i = subscriberMap.entrySet().iterator();

            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry) i.next();

                String className = (String) entry.getKey();
                Element classElement = doc.createElementNS(null, FILTER_CLASS);
                root.appendChild(classElement);
                classElement.setAttributeNS(null, CLASS_NAME, className);
                classElement.setAttributeNS(null, SUBSCRIBER, SYNC);

                TreeSet subscriberAttrList = (TreeSet) entry.getValue();
                // Removing the class here, rather than just reading it, leaves in publisherMap
                // only the classes the subscriber side lacks, and the second loop then emits
                // those.
                TreeSet publisherAttrList = (TreeSet) publisherMap.remove(className);

                if (publisherAttrList != null)
                {
                    classElement.setAttributeNS(null, PUBLISHER, SYNC);
                }

                Iterator k = subscriberAttrList.iterator();

                while (k.hasNext())
                {
                    String attrName = (String) k.next();
                    Element attrElement = doc.createElementNS(null, FILTER_ATTR);
                    classElement.appendChild(attrElement);
                    attrElement.setAttributeNS(null, ATTR_NAME, attrName);
                    attrElement.setAttributeNS(null, SUBSCRIBER, SYNC);

                    if (publisherAttrList != null)
                    {
                        // Removing a shared attribute marks it for both channels and keeps it out
                        // of the publisher-only loop below, so no attribute appears twice under
                        // one class.
                        if (publisherAttrList.remove(attrName))
                        {
                            attrElement.setAttributeNS(null, PUBLISHER, SYNC);
                        }
                    }
                }

                // Whatever survives the removals above exists only on the publisher side and is
                // appended after all subscriber attributes.
                if (publisherAttrList != null)
                {
                    Iterator j = publisherAttrList.iterator();

                    while (j.hasNext())
                    {
                        String attrName = (String) j.next();
                        Element attrElement = doc.createElementNS(null, FILTER_ATTR);
                        classElement.appendChild(attrElement);
                        attrElement.setAttributeNS(null, ATTR_NAME, attrName);
                        attrElement.setAttributeNS(null, PUBLISHER, SYNC);
                    }
                }
            }

            // Only classes not matched by the subscriber loop remain, so each of them gets just
            // publisher=sync.
            i = publisherMap.entrySet().iterator();

            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry) i.next();

                String className = (String) entry.getKey();
                Element classElement = doc.createElementNS(null, FILTER_CLASS);
                root.appendChild(classElement);
                classElement.setAttributeNS(null, CLASS_NAME, className);
                classElement.setAttributeNS(null, PUBLISHER, SYNC);

                Iterator k = ((TreeSet) entry.getValue()).iterator();

                while (k.hasNext())
                {
                    String attrName = (String) k.next();
                    Element attrElement = doc.createElementNS(null, FILTER_ATTR);
                    classElement.appendChild(attrElement);
                    attrElement.setAttributeNS(null, ATTR_NAME, attrName);
                    attrElement.setAttributeNS(null, PUBLISHER, SYNC);
                }
            }

            return doc;
        }
        catch (UpgradeException e)
        {
            throw (e);
        }
        catch (Throwable t)
        {
            throw new UpgradeException(t);
        }
    }


    /**
     * Initialize object class list table.
     */
    private TreeMap initFilterList(byte[] filterAttrs) throws Exception
    {
        // Keys compare ignoring case through compare, so "User" and "user" share one entry, and
        // the spelling read first is the one kept.
        TreeMap result = new TreeMap(this);

        if ((filterAttrs == null) || (filterAttrs.length <= 0))
        {
            return result;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(filterAttrs);
        boolean wild = false;

        // skip the two leading header values
        readLoHiInt(bais);
        readLoHiInt(bais);
        // After the header comes a class count, then for each class a length-prefixed name, an
        // attribute count and that many length-prefixed attribute names; every integer is four
        // bytes, little-endian.
        int classCount = readLoHiInt(bais);

        for (int i = 0; i < classCount; i++)
        {
            String className = readLoHiString(bais);

            // The wildcard name matches in any case, and the flag lets the merge below be skipped
            // when no wildcard class appeared.
            if ((!wild) && className.equalsIgnoreCase(WILDCARD))
            {
                wild = true;
            }

            // A class listed twice gets its attribute lists merged into one set, rather than the
            // second list replacing the first.
            TreeSet list = (TreeSet) result.get(className);

            if (null == list)
            {
                list = new TreeSet(this);
                result.put(className, list);
            }

            int objectAttrCount = readLoHiInt(bais);

            for (int j = 0; j < objectAttrCount; j++)
            {
                String attrName = readLoHiString(bais);
                list.add(attrName);
            }
        }

        // The wildcard class is dropped and its attributes are added to every other class; if it
        // was the only class, the map comes back empty. For example, {*: [CN], User: [Surname]}
        // becomes {User: [CN, Surname]}.
        if (wild)
        {
            TreeSet wildList = (TreeSet) result.remove(WILDCARD);

            if (wildList != null)
            {
                Iterator i = result.entrySet().iterator();

                while (i.hasNext())
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    TreeSet list = (TreeSet) entry.getValue();
                    list.addAll(wildList);
                }
            }
        }

        return result;
    }

    /**
     * Initialize object class list table.
     */
    private TreeMap initFilterList(Element filterAttrs) throws Exception
    {
        TreeMap result = new TreeMap(this);

        if (filterAttrs == null)
        {
            return result;
        }

        // getElementsByTagNameNS matches descendants at any depth in document order, so nested
        // allow-class elements are found too, and the allow-attr search below likewise reaches any
        // depth under its class.
        NodeList allowedList = filterAttrs.getElementsByTagNameNS(null, ALLOW_CLASS);

        for (int i = 0; i < allowedList.getLength(); i++)
        {
            Element objElement = (Element) allowedList.item(i);

            String className = objElement.getAttributeNS(null, CLASS_NAME);
            TreeSet list = (TreeSet) result.get(className);

            if (list == null)
            {
                list = new TreeSet(this);
                result.put(className, list);
            }

            NodeList allowedAttrsList = objElement.getElementsByTagNameNS(null, ALLOW_ATTR);

            for (int j = 0; j < allowedAttrsList.getLength(); j++)
            {
                String attrName = ((Element) allowedAttrsList.item(j)).getAttributeNS(null, ATTR_NAME);
                list.add(attrName);
            }
        }

        // This is the same wildcard merge as in the byte-array overload, done unconditionally here
        // because remove simply returns null when no wildcard class was read.
        TreeSet wildList = (TreeSet) result.remove(WILDCARD);

        if (wildList != null)
        {
            Iterator i = result.entrySet().iterator();

            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry) i.next();
                TreeSet list = (TreeSet) entry.getValue();
                list.addAll(wildList);
            }
        }

        return result;
    }

    public int compare(Object o1, Object o2)
    {
        // Compares the string forms ignoring case; returning 0 for names that differ only in case
        // is what makes the maps and sets treat them as one entry.
        return o1.toString().compareToIgnoreCase(o2.toString());
    }

    private static int readLoHiInt(InputStream is) throws IOException
    {
        int ch1 = is.read();
        int ch2 = is.read();
        int ch3 = is.read();
        int ch4 = is.read();

        // read returns -1 at end of stream, and OR-ing the four values gives a negative result if
        // any one of them is negative, so a read that comes up even one byte short raises
        // EOFException.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
        }

        // The first byte is the least significant, so bytes 03 00 00 00 give 3.
        return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
    }

    private static char readLoHiChar(InputStream is) throws IOException
    {
        int ch1 = is.read();
        int ch2 = is.read();

        if ((ch1 | ch2) < 0)
        {
            throw new EOFException();
        }

        // Two bytes, low byte first, form one UTF-16 code unit.
        return (char) ((ch2 << 8) + (ch1 << 0));
    }

    private static String readLoHiString(InputStream is) throws IOException
    {
        char c;
        // The length prefix is a byte count that includes the two-byte zero terminator, so (len /
        // 2) - 1 chars hold the text.
        int len = readLoHiInt(is);
        int extrabytes = len % 4;
        char a[] = new char[(len / 2) - 1];
        int i = 0;

        // Characters are read until a zero unit rather than up to len, so the terminator both ends
        // the string and is consumed from the stream.
        for (; (c = readLoHiChar(is)) != 0; i++)
        {
            a[i] = c;
        }

        // Skips len % 4 padding bytes. For example, with len 10, four chars and the terminator use
        // 10 bytes and 2 more are skipped, so the next value starts 16 bytes after the length
        // prefix began.
        for (int j = 0; j++ < extrabytes;)
        {
            is.read();
        }

        return String.copyValueOf(a, 0, i);
    }

    // constants
    public static final String FILTER = "filter";
    public static final String FILTER_CLASS = "filter-class";
    public static final String CLASS_NAME = "class-name";
    public static final String SUBSCRIBER = "subscriber";
    public static final String PUBLISHER = "publisher";
    public static final String FILTER_ATTR = "filter-attr";
    public static final String ATTR_NAME = "attr-name";
    public static final String SYNC = "sync";
    public static final String WILDCARD = "*";
    public static final String DRIVER_FILTER = "driver-filter";
    public static final String ALLOW_CLASS = "allow-class";
    public static final String ALLOW_ATTR = "allow-attr";
}
