/*
 * Serializable string accessors for a URL and six values named after HTTP request headers: Accept,
 * Accept-Charset, Accept-Encoding, Accept-Language, User-Agent and X-Requested-With.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;

public interface IHttp extends Serializable {

	public String getAccept();

	public String getAcceptCharset();

	public String getAcceptEncoding();

	public String getAcceptLanguage();

	public String getURL();

	public String getUserAgent();

	public String getXRequestedWith();

	public void setAccept(final String _accept);

	public void setAcceptCharset(final String _acceptCharset);

	public void setAcceptEncoding(final String _acceptEncoding);

	public void setAcceptLanguage(final String _acceptLanguage);

	public void setURL(final String _url);

	public void setUserAgent(final String _userAgent);

	public void setXRequestedWith(final String _xRequestedWith);

}
