package com.novell.nds.dirxml.util.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A byte array based implementation of a JavaMail javax.activation.DataSource.
 * <p>
 * Instances of this class are provided as input to javax.activation.DataHandler
 * objects.
 * @see javax.activation.DataHandler
 */
public class ByteArrayDataSource implements DataSource {

    /**
     * Creates a new instance of a ByteArrayDataSource
     * @param data byte[] data
     * @param mime java.lang.String MIME type
     * 
     * @throws
    	java.lang.IllegalArgumentException
    	If data or mime type are null
     */
    public ByteArrayDataSource(byte[] data, String mime) {
        if (data == null || mime == null)
            throw new IllegalArgumentException();
        
        this.data = data;
        this.mimeType = mime;
    }

    public InputStream getInputStream() throws IOException {
        // Each call returns a fresh stream positioned at the start, so the content can be read any
        // number of times.
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() throws IOException {
        // This source is read-only; any attempt to write fails.
        throw new IOException("ByteArrayDataSource does not support writing");
    }

    public String getContentType() {
        return mimeType;
    }

    public String getName() {
        return "";
    }

    private byte[] data;
    private String mimeType;
}
