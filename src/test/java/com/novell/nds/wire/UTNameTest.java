/*
 * Checks that UTName.IsSpecialDN returns the canonical special name for slash and dot forms in any
 * case, gives null for ordinary or unterminated names, and copes with trailing spaces.
 */
package com.novell.nds.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UTNameTest {
    @Test
    public void recognisesSpecialNamesInSlashAndDotForm() {
        assertEquals("[Root]", UTName.IsSpecialDN("\\[Root]", null));
        assertEquals("[Root]", UTName.IsSpecialDN(".[root].", null));
        assertNull(UTName.IsSpecialDN("\\org\\users", null));
    }

    @Test
    public void nameEndingInSpacesDoesNotThrow() {
        assertNull(UTName.IsSpecialDN("\\[Root  ", null));
        assertEquals("[Root Template]", UTName.IsSpecialDN("\\[Root  Template] ", null));
    }
}
