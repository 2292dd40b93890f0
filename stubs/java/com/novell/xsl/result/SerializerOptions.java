// Small replacement of outside code for this project: the output options a Stylesheet uses
// when it writes its result to a stream.
package com.novell.xsl.result;

/**
 * Encoding and media type of a stylesheet's stream output; null means not set.
 */
public class SerializerOptions
{
    private String encoding;
    private String mediaType;

    public SerializerOptions()
    {
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }
}
