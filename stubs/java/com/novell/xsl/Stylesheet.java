// Small replacement of outside code for this project: an XSLT stylesheet that hands the work on
// to Xalan.
package com.novell.xsl;

import com.novell.xml.dom.DocumentFactory;
import com.novell.xsl.result.DOMResultHandler;
import com.novell.xsl.result.SerializerOptions;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.templates.ElemMessage;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * A compiled XSLT stylesheet. Load it once with load(), then run it with process() as often as
 * needed; one instance serves one thread at a time.
 *
 * Problems are reported to the error handler: error() for errors, warning() for warnings. A
 * handler that throws XSLException stops the call, which then throws that exception; a handler
 * that returns lets the call go on (a fatal error still ends it, but the call returns
 * normally). Without an error handler errors throw XSLException and warnings are dropped.
 * Each xsl:message goes to the message handler (dropped without one).
 */
public class Stylesheet
{
    private ClassLoader classLoader;
    private URL baseURI;
    private Templates templates;
    private ErrorHandler errorHandler;
    private MessageHandler messageHandler;
    private DOMResultHandler resultHandler;
    private OutputStream serializerStream;
    private SerializerOptions serializerOptions;
    private int serializerOptionsPrecedence;
    private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    public Stylesheet()
    {
        this(null);
    }

    /**
     * @param loader class loader that finds the Java extension classes the stylesheet calls;
     *               null uses the caller thread's context class loader.
     */
    public Stylesheet(ClassLoader loader)
    {
        classLoader = loader;
    }

    /**
     * Compiles a stylesheet document. Relative references in it (xsl:include, xsl:import,
     * document()) resolve against the base URI set before; without one, against the document's
     * own URI if it has one.
     */
    public void load(Document stylesheet) throws XSLException
    {
        templates = null;

        String systemId = (baseURI != null) ? baseURI.toString() : stylesheet.getDocumentURI();
        Listener listener = new Listener();
        ClassLoader previous = enterClassLoader();
        try
        {
            TransformerFactory factory = new org.apache.xalan.processor.TransformerFactoryImpl();
            factory.setErrorListener(listener);
            templates = factory.newTemplates(new DOMSource(stylesheet, systemId));
            if (templates == null)
            {
                listener.reportError("The stylesheet could not be compiled");
            }
        }
        catch (TransformerException | RuntimeException e)
        {
            listener.reportFailure(e);
        }
        finally
        {
            leaveClassLoader(previous);
        }
    }

    /**
     * Sets the base URI (a URL) against which the stylesheet's relative references resolve; it
     * is taken by load() for the stylesheet and by process() for the source document. Null
     * clears it.
     */
    public void setBaseURI(String uri) throws MalformedURLException
    {
        baseURI = (uri == null) ? null : new URL(uri);
    }

    public URL getBaseURI()
    {
        return baseURI;
    }

    /**
     * Makes process() append its result nodes to the handler's document (instead of writing to
     * the serializer stream).
     */
    public void setResultHandler(DOMResultHandler handler)
    {
        resultHandler = handler;
        serializerStream = null;
    }

    /**
     * Makes process() write its result to this stream, serialized as the stylesheet's
     * xsl:output and the serializer options say (instead of building a DOM result).
     */
    public void setSerializerStream(OutputStream stream)
    {
        serializerStream = stream;
        resultHandler = null;
    }

    /**
     * Returns a new SerializerOptions with the encoding and media type the stylesheet's
     * xsl:output sets (null where it sets none), or null before a stylesheet is loaded.
     */
    public SerializerOptions getSerializerOptions()
    {
        if (templates == null)
        {
            return null;
        }

        // get() sees only what xsl:output set; getProperty() also sees the defaults.
        Properties props = templates.getOutputProperties();
        SerializerOptions opts = new SerializerOptions();
        opts.setEncoding((String) props.get(OutputKeys.ENCODING));
        String mediaType = (String) props.get(OutputKeys.MEDIA_TYPE);
        if (mediaType == null && props.get(OutputKeys.METHOD) != null)
        {
            // An explicit method brings its usual media type (html: text/html, text: text/plain).
            mediaType = props.getProperty(OutputKeys.MEDIA_TYPE);
        }
        opts.setMediaType(mediaType);
        return opts;
    }

    /**
     * Sets the encoding and media type used for stream output.
     *
     * @param precedence non-zero: the options' values win over the stylesheet's xsl:output;
     *                   0: they only fill in what xsl:output leaves unset.
     */
    public void setSerializerOptions(SerializerOptions opts, int precedence)
    {
        serializerOptions = opts;
        serializerOptionsPrecedence = precedence;
    }

    /**
     * Sets a top-level xsl:param for the following process() calls. A DOM node value is seen
     * by the stylesheet as a node-set; a null value removes the parameter.
     */
    public void setParameter(String name, Object value)
    {
        if (value == null)
        {
            parameters.remove(name);
        }
        else
        {
            parameters.put(name, value);
        }
    }

    public void clearParameters()
    {
        parameters.clear();
    }

    public ErrorHandler getErrorHandler()
    {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler handler)
    {
        errorHandler = handler;
    }

    public MessageHandler getMessageHandler()
    {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler handler)
    {
        messageHandler = handler;
    }

    /**
     * Runs the stylesheet on a source node (a null source is taken as an empty document). The
     * source's base URI is the stylesheet's base URI.
     *
     * @param result where the result goes for this call only; null uses the result handler or
     *               serializer stream set before.
     */
    public void process(Node source, DOMResultHandler result) throws XSLException
    {
        Listener listener = new Listener();

        if (templates == null)
        {
            listener.reportError("No stylesheet is loaded");
            return;
        }

        ClassLoader previous = enterClassLoader();
        try
        {
            Transformer transformer = templates.newTransformer();
            transformer.setErrorListener(listener);

            for (Map.Entry<String, Object> entry : parameters.entrySet())
            {
                transformer.setParameter(entry.getKey(), entry.getValue());
            }

            if (source == null)
            {
                source = DocumentFactory.newDocument();
            }

            Result target;
            if (result != null)
            {
                target = new DOMResult(result.getDocument());
            }
            else if (resultHandler != null)
            {
                target = new DOMResult(resultHandler.getDocument());
            }
            else if (serializerStream != null)
            {
                applySerializerOptions(transformer);
                useJavaEncodingName(transformer);
                target = new StreamResult(serializerStream);
            }
            else
            {
                listener.reportError("No result handler or serializer stream is set");
                return;
            }

            String systemId = (baseURI != null) ? baseURI.toString() : null;
            transformer.transform(new DOMSource(source, systemId), target);
        }
        catch (TransformerException | RuntimeException e)
        {
            listener.reportFailure(e);
        }
        finally
        {
            leaveClassLoader(previous);
        }
    }

    private void applySerializerOptions(Transformer transformer)
    {
        if (serializerOptions == null)
        {
            return;
        }

        Properties own = templates.getOutputProperties();
        setOutput(transformer, own, OutputKeys.ENCODING, serializerOptions.getEncoding());
        setOutput(transformer, own, OutputKeys.MEDIA_TYPE, serializerOptions.getMediaType());
    }

    private void setOutput(Transformer transformer, Properties own, String key, String value)
    {
        if (value != null && (serializerOptionsPrecedence != 0 || own.get(key) == null))
        {
            transformer.setOutputProperty(key, value);
        }
    }

    /**
     * Gives Xalan the encoding of text output under Java's name for it: Xalan's serializer finds
     * ISO-8859-1 to ISO-8859-9 under these names with a Java name that Java lacks ("8859-1"), and
     * then writes text output as one character reference per character; under Java's names
     * (ISO8859_1) it finds them right. Names Java does not know stay. Other output methods are
     * left alone, as they write the name (in the XML declaration or the HTML META element).
     */
    private void useJavaEncodingName(Transformer transformer)
    {
        if ("text".equals(transformer.getOutputProperty(OutputKeys.METHOD)))
        {
            String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
            try
            {
                transformer.setOutputProperty(OutputKeys.ENCODING,
                    new OutputStreamWriter(OutputStream.nullOutputStream(), encoding).getEncoding());
            }
            catch (UnsupportedEncodingException e)
            {
                // Xalan warns about it and writes UTF-8, as before.
            }
        }
    }

    private ClassLoader enterClassLoader()
    {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        if (classLoader != null)
        {
            thread.setContextClassLoader(classLoader);
        }
        return previous;
    }

    private void leaveClassLoader(ClassLoader previous)
    {
        Thread.currentThread().setContextClassLoader(previous);
    }

    /**
     * Hands Xalan's errors, warnings and messages on to the handlers of the stylesheet, for one
     * load or process call.
     */
    private class Listener implements ErrorListener
    {
        // The exception the error handler threw (or the one made for a missing handler). Once it
        // is set nothing more is reported, and load() or process() throws it.
        private XSLException thrown;

        // A fatal error was reported; Xalan ends the call with an exception for that same error,
        // which is then not reported again.
        private boolean fatal;

        public void warning(TransformerException e) throws TransformerException
        {
            // Xalan reports xsl:message as a warning located at the xsl:message element.
            if (e.getLocator() instanceof ElemMessage)
            {
                message(e.getMessage());
            }
            else if (errorHandler != null && thrown == null)
            {
                errorHandler.warning(e.getMessageAndLocation());
            }
        }

        public void error(TransformerException e) throws TransformerException
        {
            report(e);
        }

        public void fatalError(TransformerException e) throws TransformerException
        {
            if (!fatal)
            {
                fatal = true;
                report(e);
            }
            // Xalan cannot go on after a fatal error; the exception ends the call.
            throw e;
        }

        private void report(TransformerException e) throws TransformerException
        {
            try
            {
                reportError(e.getMessageAndLocation());
            }
            catch (XSLException x)
            {
                throw new TransformerException(x);
            }
        }

        /**
         * Reports an error to the error handler; throws what it throws, or throws the error
         * without a handler.
         */
        void reportError(String msg) throws XSLException
        {
            if (thrown != null)
            {
                throw thrown;
            }
            if (errorHandler == null)
            {
                thrown = new XSLException(msg);
                throw thrown;
            }
            try
            {
                errorHandler.error(msg);
            }
            catch (XSLException x)
            {
                thrown = x;
                throw x;
            }
        }

        /**
         * Ends a call that Xalan ended with an exception: throws what the handler threw, or
         * reports the exception unless it is the fatal error already reported.
         */
        void reportFailure(Exception e) throws XSLException
        {
            if (thrown != null)
            {
                throw thrown;
            }
            if (fatal)
            {
                return;
            }
            fatal = true;
            reportError((e instanceof TransformerException)
                ? ((TransformerException) e).getMessageAndLocation()
                : e.toString());
        }

        private void message(String text)
        {
            if (messageHandler == null)
            {
                return;
            }
            Document doc = DocumentFactory.newDocument();
            DocumentFragment fragment = doc.createDocumentFragment();
            fragment.appendChild(doc.createTextNode(text));
            messageHandler.message(fragment);
        }
    }
}
