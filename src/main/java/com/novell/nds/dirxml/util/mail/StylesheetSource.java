package com.novell.nds.dirxml.util.mail;

import com.novell.xml.dom.NodeImpl;
import com.novell.xsl.ErrorHandler;
import com.novell.xsl.Stylesheet;
import com.novell.xsl.XSLException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * A holder for XSL stylesheets. The stylesheets are loaded from the file system on demand.
 */
public class StylesheetSource extends XmlDocumentSource {
    // Map from base name (as String) to List of StylesheetEntry objects.
    private Map mapByPath = new TreeMap();

    // Map from URI (as String) to List of StylesheetEntry objects.
    private Map mapByURI = new TreeMap();

    /**
     * Constructs a StylesheetSource to open files from the specified baseDirectory. The format
     * argument describes the "display name" used for instances of this class.
     */
    public StylesheetSource(String format, File baseDir) {
        super(format, baseDir);
    }

    /**
     * Acquires a Stylesheet from this stylesheet source. If an unused Stylesheet is available, it
     * is returned; otherwise a new one is constructed, acquired, and returned.
     * 
     * Multiple Stylesheets can be acquired for the same name, which can allow multithreaded uses
     * of Stylesheet's, which are not inherently reentrant.
     * 
     * Note that acquiring a stylesheet, for a particular name, may return a new stylesheet, if all
     * other stylesheets made from this name are in use by other threads. Consequently, changes made
     * to the content of the file referred to by the name of the acquired stylesheet, may not affect
     * the stylesheet acquired from this method, if other stylesheets made from the name had been
     * previously acquired.
     * 
     * The returned stylesheet can be released from the caller (or simply discarded by the caller)
     * using the releaseStylesheet() method of this class.
     */
    public synchronized Stylesheet getStylesheet(String name) throws IOException {
        // Get the stylesheets already built for this name, if any.
        List list = (List) mapByPath.get(name);
        if (list != null) {
            // Search for the first unused stylesheet.
            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                StylesheetEntry entry = (StylesheetEntry) itr.next();
                Thread inUse = entry.getInUse();
                // An entry is reusable when it is free or held by a thread that has died. The last
                // case reclaims stylesheets whose holder ended without releasing them. One this
                // thread holds is not handed out again, as a stylesheet is not reentrant.
                if (inUse == null || !inUse.isAlive()) {
                    entry.setInUse(Thread.currentThread());
                    return entry.getStylesheet();
                }
            }
        }

        // No unused stylesheets for this name; build a new stylesheet.
        StylesheetEntry entry = new StylesheetEntry(constructStylesheet(name));

        // Add the stylesheet to the maps.
        if (list == null) {
            // Both maps share this one list object. The URI key comes from the first stylesheet
            // built for the name. Every stylesheet for a name is built from the same cached
            // document, so all of them share that base URI.
            list = new LinkedList();
            mapByPath.put(name, list);
            mapByURI.put(entry.getStylesheet().getBaseURI().toString(), list);
        }
        // New entries go at the tail, while released entries are moved to the head. The search
        // above therefore finds recently freed stylesheets before busy ones.
        list.add(entry);

        // Mark the stylesheet in use by this thread.
        entry.setInUse(Thread.currentThread());

        return entry.getStylesheet();
    }

    /**
     * Releases a Stylesheet, acquired from getStylesheet(); the caller must not use the Stylesheet
     * after calling this method.
     */
    public synchronized void releaseStylesheet(Stylesheet s) {
        // Get the StylesheetEntry for this stylesheet.
        List list = (List) mapByURI.get(s.getBaseURI().toString());
        if (list == null) {
            // Was not acquired from this StylesheetSource.
            return;
        }

        // Search for the StylesheetEntry containing this stylesheet.
        ListIterator itr = list.listIterator();
        int i = 0;
        while (itr.hasNext()) {
            StylesheetEntry entry = (StylesheetEntry) itr.next();
            if (entry.getStylesheet() == s) {

                // Only the acquiring thread may release an entry. A call from any other thread
                // leaves the entry marked in use until its holder releases it or dies.
                if (entry.getInUse() == Thread.currentThread()) {
                    // Mark the stylesheet as not in use by this thread.
                    entry.resetInUse();
                } else {
                    // Cannot release stylesheet acquired by another thread.
                    return;
                }

                // Moving the freed entry to the head lets the next acquire reach it without
                // scanning past entries still in use.
                if (i != 0) {
                    // If the stylesheet wasn't the first in the list,
                    // remove it, and add it to the head of the list.
                    itr.remove();
                    list.add(0, entry);
                }

                return;
            }
            i++;
        }

        // Stylesheet was not acquired from this StylesheetSource.
    }

    /**
     * Constructs a new Stylesheet from the specified file.
     */
    private Stylesheet constructStylesheet(String name) throws IOException {
        try {
            // Get the document containing the stylesheet defintion.
            Document doc = getXmlDocument(name);

            // Create the stylesheet.
            Stylesheet ss = new Stylesheet(getClass().getClassLoader());
            // The handler present before loading is restored even when loading throws. Any handler
            // change made during load does not outlive it.
            ErrorHandler eh = ss.getErrorHandler();
            try {
                // The stylesheet takes the document's base URI, which releaseStylesheet later uses
                // as its lookup key.
                ss.setBaseURI(((NodeImpl) doc).getBaseURI());
                ss.load(doc);
            } finally {
                ss.setErrorHandler(eh);
            }
            return ss;
        } catch (XSLException ex) {
            // The XSLException reaches callers only as text inside an IOException, so callers
            // handle a single exception type.
            throw new IOException(ex.toString());
        }
    }

    /**
     * Pairs a stylesheet with the thread holding it; a null thread means the entry is free. It is
     * only touched while the owning source's lock is held.
     */
    private static class StylesheetEntry {
        private Stylesheet stylesheet;

        private Thread inUse;

        StylesheetEntry(Stylesheet s) {
            stylesheet = s;
            inUse = null;
        }

        Stylesheet getStylesheet() {
            return stylesheet;
        }

        Thread getInUse() {
            return inUse;
        }

        void setInUse(Thread t) {
            inUse = t;
        }

        void resetInUse() {
            inUse = null;
        }
    }
}
