/*
 * Sends one HTTP HEAD, GET or POST request through HttpURLConnection and stores the result as an
 * HttpResponse. The constructor opens a connection for the URL, and request properties and the
 * redirect flag may be changed only until connect() succeeds. connect() sends the request and can
 * follow 3xx responses by reopening the connection at the Location URL. It then reads and decodes
 * the body for a 200 answer and builds the response. The static helpers turn header maps into CRLF
 * text and back, and connect() uses them to rebuild the response headers as a case-insensitive
 * map.
 */
package jp.gr.java_conf.yamato.utils.net;

import app.util.CollectionUtils;
import app.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpConnector implements HttpConnection {
	/**
	 * Fallback User-Agent built from the running JVM's java.version property;
	 * configureConnection() uses it only when the http.agent system property is unset.
	 */
	public static final String USER_AGENT = "Java/" + System.getProperty("java.version");

	private HttpURLConnection connection;
	private URL url;
	private String headerText;		// リクエスト行とリクエストヘッダをテキスト形式で保持します。
	private String requestBody;
	/**
	 * Filled by connect() from the latest response; getContentEncoding() and connect() read the
	 * encoding, Location, Content-Type and Content-Language from it.
	 */
	Map<String, List<String>> responseHeaders;
	private boolean connected = false;
	private int method;				// 1: HEAD, 2: GET, 3: POST
	private int bufferSize = 1024;	// getで受け取ったデータ(body部分)を取り出すときのデータサイズ(byte)
	/**
	 * Kept on this object as well as on the connection, because configureConnection() opens a
	 * fresh connection for each redirect and must apply the flag again.
	 */
	private boolean followRedirects = false;
	private HttpResponse response;

	/**
	 * 指定したURLへの接続を初期化します。
	 */
	public HttpConnector(URL url) throws IOException {
		this.url = url;
		this.method = 2;	// GET
		// The connection is opened here so that request properties can be set on it before
		// connect() is called.
		configureConnection();
	}

	/**
	 * HTTP Header Field部分を生成します。nameがnullのとき、そのHeader valueはHeader Fieldの
	 * 続きであると見なし、前のField部と連結して出力します。
	 *
	 * @param headers "The field-names are listed in it in no specific order,
	 *   and each may appear more than once."と定義されているため、
	 *   Mapに保持できないので、Map&lt;String, List&lt;String&gt;&gt;とします。
	 */
	public static String formatHeaders(Map<String, List<String>> headers) {
		try {
			String ret = "";
			for (String key : headers.keySet()) {
				for (String value : headers.get(key)) {
					// A null key, such as the status line in HttpURLConnection.getHeaderFields(),
					// yields the bare value, e.g. "HTTP/1.1 200 OK\r\n".
					if (key != null) {
						ret += key + ": ";
					}
					ret += value + "\r\n";
				}
			}
			return ret;
		} catch (Exception e) {
			// Any failure while iterating, such as a null map or a null value list, returns this
			// marker text instead of throwing.
			return "Error occurred";
		}
	}

	/**
	 * HTTPヘッダマップから、指定keyに対応する値を取得します。
	 * 値リストの先頭が返ります。
	 *
	 * @param headers HTTP headerのMap
	 * @param key 取り出す値のkey
	 * @return 値。対応する値がない場合、null を返します。
	 */
	public static String getHeaderValue(Map<String, List<String>> headers, String key) {
		// The key matches without regard to case only if the map itself compares keys that way, as
		// the maps from parseHeaders() are built to do.
		List<String> values = headers.get(key);
		if (values != null && values.size() > 0) {
			return values.get(0);
		}

		return null;
	}

	/**
	 * 複数行あると値が [0]-[n] に分割されます。単一行のfieldはそのまま読み込みますが、
	 * 値部分にCRLF、続くSPACEまたはTABが含まれる場合、CRLFまでMapのkey部を継続するものとして
	 * 読み込むべきですが、現在の実装ではそのようなfieldがあった場合の動作は未定義で、できません。
	 *
	 * @param headerFields ex."user-agent: ... BSD)\r\nContent-Type: ..."
	 * @return ex.{"user-agent": ["... BSD)"], "Content-Type": ["..."]}
	 */
	public static Map<String, List<String>> parseHeaders(String headerFields) {
		if (headerFields == null) {
			return null;
		}

		// テキスト→各行の配列へ。
		String[] lines = headerFields.replace("\r\n", "\n").replace("\r", "\n").split("\n");

		Map<String, List<String>> ret = CollectionUtils.caseInsensitiveMap();
		for (int i = 0; i < lines.length; i++) {
			// Splits only at the first colon, so "X: a:b" gives the key "X" and the value "a:b"
			// after trimming.
			String[] keyValue = lines[i].split(":", 2);
			// Lines with no colon, such as the status line "HTTP/1.1 200 OK" or a blank line, are
			// dropped.
			if (keyValue.length != 2) {	// empty(CRLFのみの行)/error
				continue;
			}

			keyValue[0] = keyValue[0].trim();

			List<String> values = ret.get(keyValue[0]);
			if (values == null) {
				values = new ArrayList<String>();
				ret.put(keyValue[0], values);
			}
			// A repeated field name appends in order, so two Set-Cookie lines give a two-element
			// list.
			values.add(keyValue[1].trim());
		}

		// Only the outer map is read-only; the value lists inside it are still the ArrayLists
		// filled above.
		return Collections.unmodifiableMap(ret);
	}

	private void writeBody(String requestBody) throws IOException {
		OutputStreamWriter out = null;
		try {
			// The writer uses the platform default charset; connect() calls this after
			// connection.connect() and before the response code is read.
			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(requestBody);
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	// responseHeaderに対して呼ぶ
	private String getContentEncoding() {
		// Maps any value that contains "gzip" (e.g. "x-gzip") to gzip and then checks for
		// "deflate"; gzip wins if both appear, and "none" means the body is read as is.
		String encoding = getHeaderValue(responseHeaders, "Content-Encoding");
		if (encoding != null) {
			encoding = encoding.toLowerCase(Locale.ENGLISH);

			if (encoding.contains("gzip")) {
				return "gzip";
			} else if (encoding.contains("deflate")) {
				return "deflate";
			}
		}

		return "none";
	}

	/**
	 * コンストラクタ以外のメソッドで、urlが変わった場合、引数なしで再呼出可能とする。
	 *
	 * @throws IOException
	 */
	private void configureConnection() throws IOException {
		// A new, unconnected connection replaces any previous one, and the properties set on the
		// old one are lost, which is why connect() saves a copy of them first.
		connection = (HttpURLConnection) url.openConnection();
		// When this is true, HttpURLConnection itself follows redirects that keep the protocol, so
		// the loop in connect() mostly sees those it leaves, such as a change between http and
		// https.
		connection.setInstanceFollowRedirects(followRedirects);

		// method must be 1, 2 or 3; any other value throws before any header is set.
		switch (method) {
		case 1: {	// HEAD
			connection.setRequestMethod("HEAD");
			connection.setDoOutput(false);
			break;
		}
		case 2: {	// GET
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			break;
		}
		case 3: {	// POST
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			break;
		}
		default: {
			throw new IllegalArgumentException();
		}
		}

		String userAgent = System.getProperty("http.agent");
		if (userAgent == null) {
			userAgent = USER_AGENT;
		}

		connection.setRequestProperty("Accept", "text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
		connection.setRequestProperty("User-Agent", userAgent);
		//連結要求のタイムアウトをミリ秒（ms）で指定
		connection.setConnectTimeout(30000);
		//入力ストリームのタイムアウトを設定する
		connection.setReadTimeout(30000);
	}

	/**
	 * レスポンスボディを読み込み、ストリームを閉じます。
	 * invoke from connect only.
	 *
	 * @throws IOException
	 */
	private byte[] readBody() throws IOException {
		InputStream in = null;
		try {
			String encoding = getContentEncoding();
			switch (encoding) {
			case "gzip": {
				in = new GZIPInputStream(connection.getInputStream());
				break;
			}
			case "deflate": {
				in = new InflaterInputStream(connection.getInputStream());
				break;
			}
			default: {
				in = connection.getInputStream();
			}
			}

			// Reads to the end of the stream in bufferSize chunks; closing the decoder in finally
			// also closes the connection's stream wrapped inside it.
			return StreamUtils.readBytes(in, bufferSize);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	// HTTP 1.1のみ対応
	private void buildRequestHeader() {
		// The text is built only on the first call; every later call returns the cached headerText
		// unchanged.
		if (headerText == null) {
			headerText = "";
			switch (method) {
			case 1: {
				headerText += "HEAD ";
				break;
			}
			case 2: {
				headerText += "GET ";
				break;
			}
			case 3: {
				headerText += "POST ";
				break;
			}
			default: {
				headerText += "XXX ";
			}
			}

			// url.getFile() holds both the path and the query; a URL with only a host gives "" and
			// becomes "/".
			headerText += (url.getFile().isEmpty() ? "/" : url.getFile()) + " HTTP/1.1\r\n";
			// Host and Connection lines are added only when they are not among the request
			// properties already set on the connection.
			headerText += formatHeaders(connection.getRequestProperties());
			if (connection.getRequestProperty("Host") == null) {
				headerText += "Host: " + url.getHost() + "\r\n";
			}
			if (connection.getRequestProperty("Connection") == null) {
				headerText += "Connection: keep-alive\r\n";
			}
		}
	}

	// ------------
	//	interface

	@Override
	public HttpResponse getResponse() {
		// Valid only after a successful connect(); disconnect() clears the flag, so this throws
		// again after it.
		if (! connected) {
			throw new IllegalStateException();
		}

		return response;
	}

	@Override
	public void setRequestProperty(String key, String value) {
		// Request properties can change only before connect() has succeeded.
		if (connected) {
			throw new IllegalStateException();
		}

		connection.setRequestProperty(key, value);
	}

	@Override
	public void setFollowRedirects(boolean follow) {
		if (connected) {
			throw new IllegalStateException();
		}

    	// Stored on this object for connections reopened on redirect, and also applied to the
    	// current connection now.
    	followRedirects = follow;
    	connection.setInstanceFollowRedirects(follow);
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}

		connected = false;
	}


	/**
	 * 接続してレスポンスを受け取ります。
	 * followRedirectsがtrueのとき、3xxのLocationに従って最大30回まで接続し直します。
	 *
	 * @return レスポンスコード
	 */
	@Override
	public int connect() throws IOException {
		if (connected) {
			throw new IllegalStateException();
		}

		// Redirectのとき上書きされるのでcopyしておく。
		Map<String, List<String>> requestProperties = connection.getRequestProperties();
		// Fixes the request text to the starting URL before the first send, so getHeaderField()
		// shows the original request.
		buildRequestHeader();

		String headers = "";
		int responseCode = 0;
		// At most 30 requests are made; if every answer is a redirect, the code and headers of the
		// 30th are what is returned.
		for (int redirectCount = 0; redirectCount < 30; redirectCount++) {
			connection.connect();
			// For POST the body is written right after connecting and before getResponseCode(),
			// which completes the exchange.
			if (method == 3) {
				writeBody(requestBody);
			}
			responseCode = connection.getResponseCode();
			// The headers are flattened to text and parsed again, which gives the case-insensitive
			// map and the text stored in the response.
			headers = formatHeaders(connection.getHeaderFields());
			responseHeaders = parseHeaders(headers);

			// Only codes 300–399 are followed, and only when followRedirects is true; e.g. 200 or
			// 404 stop here, while 302 goes on to the Location check.
			if (! followRedirects || responseCode < 300 || responseCode >= 400) {
				break;
			}

			// Redirect
			String location = getHeaderValue(responseHeaders, "Location");
			// A 3xx answer without a Location header ends the loop, and that 3xx becomes the
			// result.
			if (location == null) {
				break;
			}

			disconnect();
			// 相対URLのLocationにも対応する
			url = new URL(url, location);
			// The new connection keeps the same method, so a POST is sent again as a POST with the
			// same body on the next pass.
			configureConnection();

			for (String key : requestProperties.keySet()) {
				if (key != null) {
					for (String value : requestProperties.get(key)) {
						setRequestProperty(key, value);
					}
				}
			}
		}

		byte[] body = null;
		String mimeType = null;
		String language = null;
		// The body is read only for GET or POST with exactly 200; HEAD and other codes such as 204
		// or 404 leave the body, type and language null.
		if ((method == 2 || method == 3) && responseCode == 200) {
			body = readBody();
			mimeType = getHeaderValue(responseHeaders, "Content-Type");
			language = getHeaderValue(responseHeaders, "Content-Language");
		}

		response = new HttpURLResponse(responseCode, headers, body, mimeType, language);

		// Set last, so an IOException above leaves the object unconnected and getResponse() still
		// throwing.
		connected = true;
		return responseCode;
	}

	@Override
	public void destroy() {
		disconnect();

		// Clears all references; after this the setters and connect() have no connection to work
		// on.
		url = null;
		requestBody = null;
		connection = null;
		response = null;
	}

	@Override
	public String getHeaderField() {
		// Builds the text from the current connection if it has not been built yet, so a call
		// before connect() fixes it at that moment.
		buildRequestHeader();
		return headerText;
	}
}
