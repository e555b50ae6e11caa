/*
 * Exposes a response body as text; HttpURLContent implements it.
 */
package jp.gr.java_conf.yamato.utils.net;

public interface HttpContent {

    String getText();

}
