/*
 * Sequential cursor over the tokens HtmlTokenizer produces from a string; next advances one token,
 * and rewind steps back one so a token can be read again.
 */
package app.html.sanitize;

import java.util.List;

public class TokenReader {
	private List<String> tokens;
	private int index;
	private int size;

	
	public TokenReader(final String html) {
		this.tokens = new HtmlTokenizer(html).getTokens();
		this.index = 0;
		this.size = this.tokens.size();
	}
	
	public void rewind() {
		--this.index;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public boolean hasNext() {
		return this.index < this.size;
	}
	
	public String next() {
		return this.tokens.get(this.index++);
	}
}
