/*
 * Fetches one observed page as a step of a transform pipeline. The constructor builds an
 * HttpConnection from the IHttp settings and keeps the URL. transform connects, reads the response
 * and, for status 200, parses the HTML to get its title and its text. The result is wrapped in a
 * FetchResult token; the incoming token is not read, and a connection failure yields null instead
 * of a token.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.jobs.http;

import app.html.sanitize.HtmlElement;
import app.html.sanitize.HtmlParser;
import app.html.sanitize.TagName;
import app.html.sanitize.TagPolicy;
import app.transform.Transform;
import app.transform.model.Token;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.gr.java_conf.yamato.android.websiteobserver.ObserverUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.jobs.http.result.FetchResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.utils.net.HttpConnection;
import jp.gr.java_conf.yamato.utils.net.HttpResponse;

public class HttpFetcher implements Transform {

	/**
	 * Destroyed in the finally block of transform, whether or not the request succeeded.
	 */
	private HttpConnection connection;
	private String url;

	public HttpFetcher(IHttp http) throws IOException {
		connection = ObserverUtils.createConnection(http);
		url = http.getURL();
	}

	@Override
	public Token transform(Token token) {
		List<String> textList = null;
		HttpResponse response;
		try {
			connection.connect();
			response = connection.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the stack trace is printed and null is returned; the finally block
			// still destroys the connection.
			return null;
		} finally {
			connection.destroy();
		}

		// Any status other than 200, or a null body, keeps the empty title and a null text list,
		// but the status code is still recorded in the result.
		int responseCode = response.getResponseCode();
		String title = "";
		if (responseCode == 200) {
			String html = response.getHttpContent().getText();
			if (html != null) {
				HtmlElement element = HtmlParser.parseHtml(html, TagPolicy.defaultLevel);
				title = HtmlParser.getTitle(element);
				// Text inside title, script and style elements is left out of the extracted list;
				// the title is taken separately just above.
				Set<TagName> ignoredTags = new HashSet<>();
				ignoredTags.add(TagName.intern("title"));
				ignoredTags.add(TagName.intern("script"));
				ignoredTags.add(TagName.intern("style"));
				textList = HtmlParser.extractText(element, ignoredTags);
			}
		}

		return new FetchResult(Serializations.createIHttpResult(url, responseCode, title, textList));
	}
}
