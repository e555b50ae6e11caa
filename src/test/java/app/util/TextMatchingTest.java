/*
 * Checks case-insensitive phrase search over a text and lenient number parsing that keeps signs
 * and leading-dot fractions.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class TextMatchingTest {

    @Test
    public void substringMatchesSkipOverlapsAndKeepThePhraseCase() {
        String[] found = StringUtils.findSubstringMatches(new String[] {"aa"}, "xaAa");
        Arrays.sort(found);
        // Matches at offsets 1 and 2 overlap, so only the first is kept, spelled as it appears in
        // the text.
        assertArrayEquals(new String[] {"aA"}, found);
        found = StringUtils.findSubstringMatches(new String[] {"sale", null, ""}, "Sale! sale today");
        Arrays.sort(found);
        // The null and empty phrases add nothing.
        assertArrayEquals(new String[] {"Sale", "sale"}, found);
    }

    @Test
    public void lenientDoublesKeepTheirSign() {
        assertEquals(-0.5, NumberUtils.parseLenientDouble("-.5", 0), 0.0);
        assertEquals(0.5, NumberUtils.parseLenientDouble(".5", 0), 0.0);
        assertEquals(-12.0, NumberUtils.parseLenientDouble("-12", 0), 0.0);
        assertEquals(1234.5, NumberUtils.parseLenientDouble("$1,234.5 USD", 5), 0.0);
        // The same text parses with a second argument of 5 but gives null with 4.
        assertNull(NumberUtils.parseLenientDouble("$1,234.5 USD", 4));
        assertNull(NumberUtils.parseLenientDouble("none", 10));
    }
}
