/*
 * Scans at most the first 1024 bytes of a document for tag text and keeps each tag as a TagToken.
 * From these it lazily derives the meta tags and a map from http-equiv to content. Each byte
 * becomes one char, so only single-byte markup characters are recognised. The constructor runs the
 * scan once, and the quote and tag flags persist across it. A tag still open when the limit or the
 * end of data is reached is dropped.
 */
package jp.gr.java_conf.yamato.utils.net;

import app.html.sanitize.TagName;
import app.html.sanitize.TagToken;
import app.util.CollectionUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HtmlHeadExtractor {
    private List<TagToken> tags;
    private List<TagToken> metaTags;
    private Map<String, String> httpEquivMap;
    private boolean inSingleQuote = false;
    private boolean inDoubleQuote = false;
    private boolean inTag = false;
    private byte[] data;

    /**
     * For duplicate http-equiv names, the later meta tag overwrites the earlier entry.
     */
    private void putHttpEquivEntries(Map<String, String> httpEquivMap) {
        for (TagToken metaTag : getMetaTags()) {
            Map<String, String> attributes = metaTag.getAttributes();
            if (attributes.containsKey("http-equiv") && attributes.containsKey("content")) {
                httpEquivMap.put(attributes.get("http-equiv"), attributes.get("content"));
            }
        }
    }

    /**
     * Toggles one quote kind only outside the other, so in content="a'b" the apostrophe is
     * ignored. Returns true while either quote is open, outside tags as well as inside them. The
     * closing quote returns false and is handled below as an ordinary char.
     */
    private boolean updateQuoteState(char c) {
        if (c == '\'' && !inDoubleQuote) {
            inSingleQuote = !inSingleQuote;
        }
        if (c == '"' && !inSingleQuote) {
            inDoubleQuote = !inDoubleQuote;
        }
        return inSingleQuote | inDoubleQuote;
    }

    private void parseTags() {
        ByteArrayInputStream is = new ByteArrayInputStream(data); // ByteArrayInputStreamはclose不要
        StringBuilder buffer = new StringBuilder();
        tags = new ArrayList<>();

        // Stops after 1024 bytes or at the end of data, whichever comes first.
        for (int i = 0; i < 1024; ++i) {
            int b = is.read();
            if (b == -1) {
                break;
            }
            char c = (char)b;
            // Inside quotes, < and > are not delimiters; the char is kept only if a tag is open.
            if (updateQuoteState(c)) {
                if (inTag) {
                    buffer.append(c);
                }
                continue;
            }
            if (!inTag) {
                if (c == '<') {
                    buffer.append(c);
                    inTag = true;
                }
                continue;
            }
            if (c == '>') {
                buffer.append(c);
                String tag = buffer.toString();
                // Text between < and > that TagToken rejects is discarded, and scanning resumes
                // outside a tag.
                if (TagToken.isTag(tag)) {
                    tags.add(new TagToken(tag, false));
                }
                buffer.delete(0, buffer.length());
                inTag = false;
            } else {
                buffer.append(c);
            }
        }
    }

    HtmlHeadExtractor(byte[] byteData) {
        this.data = byteData;
        parseTags();
    }

    public Map<String, String> getHttpEquivMap() {
        // Built once on the first call; later calls reuse it.
        if (httpEquivMap == null) {
            httpEquivMap = CollectionUtils.caseInsensitiveMap();
            putHttpEquivEntries(httpEquivMap);
        }
        return Collections.unmodifiableMap(httpEquivMap);
    }

    public List<TagToken> getMetaTags() {
        if (metaTags == null) {
            metaTags = new ArrayList<>();
            TagName meta = TagName.intern("meta");
            for (TagToken tag : tags) {
                // Tag names are compared as TagName values, with equals against the interned meta
                // name.
                if (tag.getTagName().equals(meta)) {
                    metaTags.add(tag);
                }
            }
        }
        return Collections.unmodifiableList(metaTags);
    }

}
