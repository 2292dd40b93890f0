/*
 * Checks that DSWire fields stay aligned when read back: a null string reads as an empty one
 * without shifting the next field, and reads and a skip still land right when a
 * BufferedInputStream delivers the bytes seven at a time.
 */
package com.novell.nds.wire;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class DSWireTest {
    @Test
    public void nullStringReadsBackEmptyAndTheNextFieldStaysInPlace() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DSWire.WPutString(out, null);
        DSWire.WPutInt32(out, 7);
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals("", DSWire.WGetString(in));
        // 7 must follow directly, so the null string wrote a complete field and nothing was lost
        // or added.
        assertEquals(7, DSWire.WGetInt32(in));
    }

    @Test
    public void fieldsEndingInsideABufferAreSkippedWhole() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DSWire.WPutString(out, "A");
        DSWire.WPutInt32(out, 7);
        DSWire.WPutInt32(out, 8);
        DSWire.WPutInt32(out, 9);
        // The 7-byte buffer ends inside the string's terminator, the next one inside the skipped
        // word.
        InputStream in = new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()), 7);
        assertEquals("A", DSWire.WGetString(in));
        assertEquals(7, DSWire.WGetInt32(in));
        // The value 8 is skipped unread; reading 9 next shows the skip consumed the whole 32-bit
        // field, even across a buffer refill.
        DSWire.WSkipInt32(in);
        assertEquals(9, DSWire.WGetInt32(in));
    }
}
