/*
 * Gives a response's status code, its body as HttpContent, and the raw header text.
 */
package jp.gr.java_conf.yamato.utils.net;

public interface HttpResponse {

    int getResponseCode();

    HttpContent getHttpContent();

    String getHeaderField();

}
