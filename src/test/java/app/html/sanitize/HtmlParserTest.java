/*
 * Parses a small page with the default tag policy, then checks the title, the text lines left
 * after skipping title, script and style, and how numeric character references decode.
 */
package app.html.sanitize;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class HtmlParserTest {

    private static final String PAGE = "<html><head><title>Prices</title>"
            + "<style>p { color: red; }</style><script>var x = 1;</script></head>"
            + "<body><h1>Today</h1><p>Apples 120 yen</p><div>Pears <b>98</b> yen</div></body></html>";

    @Test
    public void titleAndTextLinesLeaveTitleScriptAndStyleOut() {
        HtmlElement root = HtmlParser.parseHtml(PAGE, TagPolicy.defaultLevel);
        assertEquals("Prices", HtmlParser.getTitle(root));
        Set<TagName> ignored = new HashSet<>();
        ignored.add(TagName.intern("title"));
        ignored.add(TagName.intern("script"));
        ignored.add(TagName.intern("style"));
        List<String> lines = HtmlParser.extractText(root, ignored);
        // The bold child splits the div's text into three separate lines.
        assertEquals(Arrays.asList("Today", "Apples 120 yen", "Pears", "98", "yen"), lines);
    }

    @Test
    public void numericEntitiesDecodeWholeCodePointsAndKeepInvalidOnes() {
        // Hex and decimal forms of one supplementary code point both become a surrogate pair; the
        // negative reference is left as written.
        assertEquals("Grin \uD83D\uDE00 \uD83D\uDE00 &#-65;",
                HtmlParser.decodeEntities("Grin &#x1F600; &#128512; &#-65;"));
    }
}
