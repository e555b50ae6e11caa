/*
 * Adds a category string to E1Status through one getter and one setter.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public interface E2Status extends E1Status {

	public String getCategory();

	public void setCategory(final String _category);

}
