/*
 * Serializable value object that carries a URL string, an int response code, a title and a list of
 * text lines; each getter returns one field and each setter replaces one field, with no validation
 * or conversion.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

public class CHttpResult implements IHttpResult {

	private static final long serialVersionUID = 4189538155686443450L;
	private String url;
	private int responseCode;
	private String title;
	private List<String> textList;

	/**
	 * Package-private, so only code in this package creates instances; the list is kept as the
	 * reference passed in, so later edits to it show through getTextList.
	 */
	CHttpResult(final String url, final int responseCode, final String title, final List<String> textList) {
		this.url = url;
		this.responseCode = responseCode;
		this.title = title;
		this.textList = textList;
	}

	@Override
	public int getResponseCode() {
		return this.responseCode;
	}

	@Override
	public List<String> getTextList() {
		return this.textList;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getURL() {
		return this.url;
	}

	@Override
	public void setResponseCode(final int _responseCode) {
		this.responseCode = _responseCode;
	}

	@Override
	public void setTextList(final List<String> _textList) {
		this.textList = _textList;
	}

	@Override
	public void setTitle(final String _title) {
		this.title = _title;
	}

	@Override
	public void setURL(final String _url) {
		this.url = _url;
	}

}
