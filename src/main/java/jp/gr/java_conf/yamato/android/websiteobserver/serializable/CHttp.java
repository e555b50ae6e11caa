/*
 * Request settings for one observed site: the URL plus values named after HTTP request headers
 * (User-Agent, X-Requested-With, Accept, Accept-Encoding, Accept-Language and Accept-Charset),
 * each in a plain field with a getter and a setter. HttpFetcher hands the whole object to
 * ObserverUtils.createConnection and keeps getURL for the result it builds.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public class CHttp implements IHttp {

	private static final long serialVersionUID = 7315632727367474114L;
	/**
	 * URL stored as given; nothing here checks its form.
	 */
	private String url;

	private String userAgent;
	private String xRequestedWith;
	private String accept;
	private String acceptEncoding;
	private String acceptLanguage;
	private String acceptCharset;

	/**
	 * Package-private; every value is stored as passed, so a null header value stays null.
	 */
	CHttp( String url,
							 String userAgent, String xRequestedWith,String accept, String acceptEncoding,
							 String acceptLanguage, String acceptCharset) {

		this.url = url;

		this.userAgent = userAgent;
		this.xRequestedWith = xRequestedWith;
		this.accept = accept;
		this.acceptEncoding = acceptEncoding;
		this.acceptLanguage = acceptLanguage;
		this.acceptCharset = acceptCharset;
	}


	@Override
	public String getURL() {
		return url;
	}

	@Override
	public String getUserAgent() {
		return userAgent;
	}

	@Override
	public String getXRequestedWith() {
		return xRequestedWith;
	}

	@Override
	public String getAccept() {
		return accept;
	}

	@Override
	public String getAcceptEncoding() {
		return acceptEncoding;
	}

	@Override
	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	@Override
	public String getAcceptCharset() {
		return acceptCharset;
	}

	@Override
	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public void setXRequestedWith(String xRequestedWith) {
		this.xRequestedWith = xRequestedWith;
	}

	@Override
	public void setAccept(String accept) {
		this.accept = accept;
	}

	@Override
	public void setAcceptEncoding(String acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
	}

	@Override
	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	@Override
	public void setAcceptCharset(String acceptCharset) {
		this.acceptCharset = acceptCharset;
	}

}
