/*
 * Holds a fetched body with its content type, language and charset. The HTTP header values are
 * recorded, then overridden by any http-equiv value found in the body's first 1024 bytes through
 * HtmlHeadExtractor. The charset comes first from the charset parameter of the chosen content
 * type, then from any meta charset attribute, which wins; if neither resolves, UTF-8 is used.
 * Decoded text is built once and cached. The head scan and charset are transient and are rebuilt
 * after deserialization.
 */
package jp.gr.java_conf.yamato.utils.net;

import app.html.sanitize.TagToken;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpURLContent implements HttpContent, Serializable {

    private static final long serialVersionUID = -9142929024241261198L;
    private byte[] mByteData;
    private String mContentType; // 最終的に適用するべきContent-Type
    private String mContentTypeInHttp; // HTTPレスポンスで返されたContent-Type
    private String mContentTypeInHtml; // HTML内のmetaタグ、http-equivに埋め込まれたContent-Type
    private String mContentLanguage; // 最終的に適用するべきContent-Language
    private String mContentLanguageInHttp; // HTTPレスポンスで返されたContent-Language
    private String mContentLanguageInHtml; // HTML内のmetaタグ、http-equivに埋め込まれたContent-Language
    private String mText;
    private transient Charset mCharset;

    private transient List<TagToken> mMetaTagList;
    private transient HtmlHeadExtractor mHtmlHeadExtractor;
    private Map<String, String> mHttpEquivMapCaseInsensitive;

    /**
     * Compiles the pattern on every call and returns capture group 1 of the first match, or null
     * when nothing matches.
     */
    private String extractFirst(String page, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(page);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Created on first use, so a deserialized object rescans mByteData when readObject resolves
     * the charset.
     */
    private HtmlHeadExtractor getHtmlHeadExtractor() {
        if (mHtmlHeadExtractor == null) {
            mHtmlHeadExtractor = new HtmlHeadExtractor(mByteData);
        }
        return mHtmlHeadExtractor;
    }

    private Map<String, String> getHttpEquivMapCaseInsensitive() {
        if (mHttpEquivMapCaseInsensitive == null) {
            mHttpEquivMapCaseInsensitive = getHtmlHeadExtractor().getHttpEquivMap();
        }
        return mHttpEquivMapCaseInsensitive;
    }

    private List<TagToken> getMetaTagList() {
        if (mMetaTagList == null) {
            mMetaTagList = getHtmlHeadExtractor().getMetaTags();
        }
        return mMetaTagList;
    }

    /**
     * Every meta tag with a charset is applied in order without breaking, so the last valid one
     * wins. An unknown name prints a stack trace and keeps the previous charset.
     */
    private void resolveCharsetHtml5() {
        for (TagToken metaTag : getMetaTagList()) {
            Map<String, String> attributes = metaTag.getAttributes();
            if (attributes.containsKey("charset")) {
                try {
                    mCharset = Charset.forName(attributes.get("charset"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run after resolveContentAttrs, which sets mContentType; a meta charset applied later
     * overrides the result.
     */
    private void resolveCharsetHttpEquiv() {
        String contentType = mContentType;
        if (contentType == null) {
            return;
        }
        // Content-Typeのcharset指定を取り出す
        String resolvedCharset = extractFirst(contentType, "(?i)charset\\s*=\\s*(\\S+)");
        // The match ignores case, so "text/html; charset=Shift_JIS" yields "Shift_JIS". When there
        // is no match, or the name is illegal or unsupported, mCharset keeps its previous value.
        if (resolvedCharset != null) {
            try {
                mCharset = Charset.forName(resolvedCharset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resolveContentAttrs(String contentTypeInHttp, String contentLanguageInHttp) {
        mContentTypeInHttp = contentTypeInHttp;
        // The value from the body wins whenever it is present, even if the HTTP header also has
        // one.
        mContentTypeInHtml = getHttpEquivMapCaseInsensitive().get("Content-Type");
        mContentType = (mContentTypeInHtml == null) ? mContentTypeInHttp : mContentTypeInHtml;

        mContentLanguageInHttp = contentLanguageInHttp;
        mContentLanguageInHtml = getHttpEquivMapCaseInsensitive().get("Content-Language");
        mContentLanguage = (mContentLanguageInHtml == null) ? mContentLanguageInHttp :
                mContentLanguageInHtml;
    }

    public HttpURLContent(byte[] byteData, String contentTypeInHttp,
                          String contentLanguageInHttp) {
        mByteData = byteData;
        // Order matters: attributes first, then the content-type charset, then the meta charset so
        // that it has the last word.
        resolveContentAttrs(contentTypeInHttp, contentLanguageInHttp);
        resolveCharsetHttpEquiv();
        resolveCharsetHtml5();
    }

    /**
     * The charset and the head scan are not serialized. The charset is resolved again from the
     * stored content type and body, as the constructor does.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        resolveCharsetHttpEquiv();
        resolveCharsetHtml5();
    }

    public byte[] getByte() {
        return mByteData;
    }

    public int getByteSize() {
        return mByteData.length;
    }

    public Charset getCharset() {
        // Falls back to UTF-8 when no charset was resolved, without storing it.
        return (mCharset != null) ? mCharset : Charset.forName("UTF-8");
    }

    public String getCharsetName() {
        return getCharset().name();
    }

    public String getContentLanguage() {
        return mContentLanguage;
    }

    public String getContentLanguageInHtml() {
        return mContentLanguageInHtml;
    }

    public String getContentLanguageInHttp() {
        return mContentLanguageInHttp;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getContentTypeInHtml() {
        return mContentTypeInHtml;
    }

    public String getContentTypeInHttp() {
        return mContentTypeInHttp;
    }

    @Override
    public String getText() {
        // Decoded once with the charset current at that time; the cached string is serialized, so
        // it survives deserialization.
        if (mText == null) {
            mText = new String(mByteData, getCharset());
        }
        return mText;
    }

}
