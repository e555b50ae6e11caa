/*
 * Declares an HTTP connection: request properties, redirect following, connecting, reading the
 * response and header text, and releasing it with destroy.
 */
package jp.gr.java_conf.yamato.utils.net;

import java.io.IOException;

public interface HttpConnection {

    void setRequestProperty(String field, String value);

    void setFollowRedirects(boolean f);

    int connect() throws IOException;

    HttpResponse getResponse();

    String getHeaderField();

    void destroy();

}
