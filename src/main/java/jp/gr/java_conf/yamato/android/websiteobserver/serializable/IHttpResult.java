/*
 * Serializable contract for a URL, an int response code, a title and text lines, each with a
 * getter and setter; CHttpResult implements it by plain field storage.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;
import java.util.List;

public interface IHttpResult extends Serializable {

	public int getResponseCode();

	public List<String> getTextList();

	public String getTitle();

	public String getURL();

	public void setResponseCode(final int responseCode);

	public void setTextList(final List<String> textList);

	public void setTitle(final String title);

	public void setURL(final String url);

}
