// Small replacement of outside code for this project: thrown by EncodingStreamWriter for a
// character its charset cannot encode.
package com.novell.io;

import java.io.IOException;

/**
 * A character could not be encoded; getValue() gives its Unicode code point.
 */
public class CharEncodingException extends IOException
{
    private int value;

    public CharEncodingException(int value, String charsetName)
    {
        super("Character U+" + Integer.toHexString(value).toUpperCase()
            + " cannot be encoded in " + charsetName);
        this.value = value;
    }

    /**
     * Returns the code point of the character (above 0xFFFF for a surrogate pair).
     */
    public int getValue()
    {
        return value;
    }
}
