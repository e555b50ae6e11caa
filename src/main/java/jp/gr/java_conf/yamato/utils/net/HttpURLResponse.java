/*
 * Wraps a completed response: the status code, the raw header text, and an HttpURLContent built
 * from the body with the HTTP content type and language. A null body becomes an empty array, so
 * getHttpContent never returns null. Header fields are parsed lazily on demand.
 */
package jp.gr.java_conf.yamato.utils.net;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpURLResponse implements HttpResponse, Serializable {

    private static final long serialVersionUID = 1L;
    private final int mResponseCode;
    private final String mHeaderField;
    private Map<String, List<String>> mHeaderFieldsCaseInsensitive;
    private HttpContent mHttpContent;

    public HttpURLResponse(int responseCode, String headerField, byte[] byteData,
                           String contentTypeInHttp, String contentLanguageInHttp) {
        this.mResponseCode = responseCode;
        this.mHeaderField = headerField;
        // The content is resolved eagerly here, including the head scan and the charset.
        this.mHttpContent = (byteData != null) ? (new HttpURLContent(byteData, contentTypeInHttp,
                contentLanguageInHttp)) : new HttpURLContent(new byte[]{}, contentTypeInHttp,
                contentLanguageInHttp);
    }

    @Override
    public String getHeaderField() {
        return mHeaderField;
    }

    public Map<String, List<String>> getHeaderFieldsCaseInsensitive() {
        // Without header text there is nothing to parse, so null is returned instead of an empty
        // map.
        if (mHeaderField == null) {
            return null;
        }
        if (mHeaderFieldsCaseInsensitive == null) {
            // Parsed once with HttpConnector.parseHeaders and cached for later calls.
            mHeaderFieldsCaseInsensitive = HttpConnector.parseHeaders(mHeaderField);
        }
        return mHeaderFieldsCaseInsensitive;
    }

    @Override
    public HttpContent getHttpContent() {
        return mHttpContent;
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

}
