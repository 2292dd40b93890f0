/*
 * Builds engine documents: createDoc makes a new DOM document whose nds root and child are created
 * without a namespace, and returns the child, so callers fill it in directly.
 */
package com.novell.nds.dirxml.engine;

import com.novell.xml.dom.DocumentFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Documents of the engine's &lt;nds&gt; grammar. Namespace is null.
 */
public class NdsDtd
{
    /**
     * Creates a new document whose &lt;nds&gt; root holds an element of the given name, and
     * returns that element.
     */
    public static Element createDoc(String name)
    {
        Document doc = DocumentFactory.newDocument();
        Element root = doc.createElementNS(null, "nds");
        doc.appendChild(root);
        Element el = doc.createElementNS(null, name);
        root.appendChild(el);
        return el;
    }
}
