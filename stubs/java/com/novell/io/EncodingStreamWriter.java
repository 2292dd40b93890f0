// Small replacement of outside code for this project: a Writer that encodes to a stream and
// reports the characters its charset cannot encode.
package com.novell.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Writes characters to a stream in a charset. A character the charset cannot encode is not
 * written: the write throws CharEncodingException with its code point, after everything before
 * it has been written, so the caller can write a substitute and go on. A surrogate pair is one
 * character: its high half waits for the low half, and the exception (if any) comes from
 * writing the low half. A lone surrogate is written as the charset's replacement byte(s).
 */
public class EncodingStreamWriter extends Writer
{
    private OutputStream out;
    private String charsetName;
    private CharsetEncoder encoder;
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private char pendingHigh;
    private boolean hasPendingHigh;

    public EncodingStreamWriter(OutputStream out, String charsetName)
        throws UnsupportedEncodingException
    {
        this.out = out;
        this.charsetName = charsetName;
        try
        {
            encoder = Charset.forName(charsetName).newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        }
        catch (IllegalArgumentException e)
        {
            throw new UnsupportedEncodingException(charsetName);
        }
    }

    public void write(char[] cbuf, int off, int len) throws IOException
    {
        ensureOpen();
        for (int i = off; i < off + len; i++)
        {
            char c = cbuf[i];
            if (hasPendingHigh)
            {
                hasPendingHigh = false;
                if (Character.isLowSurrogate(c))
                {
                    encode(new char[] { pendingHigh, c });
                    continue;
                }
                writeReplacement();
            }

            if (Character.isHighSurrogate(c))
            {
                pendingHigh = c;
                hasPendingHigh = true;
            }
            else if (Character.isLowSurrogate(c))
            {
                writeReplacement();
            }
            else
            {
                encode(new char[] { c });
            }
        }
    }

    /**
     * Encodes one character (one char, or a surrogate pair) and writes its bytes.
     */
    private void encode(char[] ch) throws IOException
    {
        CharBuffer in = CharBuffer.wrap(ch);
        bytes.clear();
        CoderResult cr = encoder.encode(in, bytes, false);
        if (cr.isError())
        {
            throw new CharEncodingException(Character.codePointAt(ch, 0), charsetName);
        }
        writeBytes();
    }

    private void writeReplacement() throws IOException
    {
        bytes.clear();
        bytes.put(encoder.replacement());
        writeBytes();
    }

    private void writeBytes() throws IOException
    {
        bytes.flip();
        out.write(bytes.array(), 0, bytes.limit());
    }

    public void flush() throws IOException
    {
        ensureOpen();
        out.flush();
    }

    /**
     * Ends the encoding (a lone high surrogate left over becomes the replacement), then flushes
     * and closes the stream.
     */
    public void close() throws IOException
    {
        if (out == null)
        {
            return;
        }
        if (hasPendingHigh)
        {
            hasPendingHigh = false;
            writeReplacement();
        }
        bytes.clear();
        encoder.encode(CharBuffer.allocate(0), bytes, true);
        encoder.flush(bytes);
        writeBytes();
        out.close();
        out = null;
    }

    private void ensureOpen() throws IOException
    {
        if (out == null)
        {
            throw new IOException("Writer closed");
        }
    }
}
