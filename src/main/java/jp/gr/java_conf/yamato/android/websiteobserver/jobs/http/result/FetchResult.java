/*
 * Token carrying the IHttpResult that HttpFetcher builds; the result is fixed at construction and
 * read back with getResult.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.jobs.http.result;

import app.transform.model.Token;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttpResult;

public class FetchResult extends Token {

	private final IHttpResult result;

	public FetchResult(IHttpResult result) {
		this.result = result;
	}

	public IHttpResult getResult() {
		return result;
	}
}
