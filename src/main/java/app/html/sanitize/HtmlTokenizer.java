/*
 * Splits an HTML string into a flat list of string tokens: text runs, whole tags with their
 * brackets, comments, and the raw body of script and style elements. The constructor runs the
 * whole scan, so getTokens is ready once the object exists. A state number picks the reader for
 * the current position. Each reader consumes characters, appends one token if it is non-empty, and
 * sets the state for the next reader. Outside pre elements, whitespace in text is collapsed.
 */
package app.html.sanitize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HtmlTokenizer {
	private Set<String> rawTags;
	private List<String> tokens;
	private String html;
	private int length;
	private int position;
	/**
	 * 0 text, 1 tag, 2 raw body of script or style, 3 comment; tokenize dispatches on it.
	 */
	private int state;
	/**
	 * True between a pre tag and its closing tag; text whitespace is then kept as is.
	 */
	private boolean preformatted;
	/**
	 * Per text run: whether a non-whitespace character has been kept yet, and whether whitespace
	 * is waiting to become one space before the next kept character.
	 */
	private boolean started;
	private boolean pendingSpace;
	/**
	 * Lowercase name of the open raw tag whose closing tag ends the raw body.
	 */
	private String rawTagName;
	
	
	public HtmlTokenizer(final String html) {
		this.rawTags = new HashSet<>();
		this.tokens = new ArrayList<>();
		
		this.html = html;
		this.length = html.length();
		
		this.position = 0;
		
		this.state = 0;		// text
		this.preformatted =  false;
		this.started = false;
		this.pendingSpace = false;
		this.rawTagName = "";
		
		this.rawTags.add("script");
		this.rawTags.add("style");
		
		this.tokenize();
	}
	
	private void addToken(final StringBuilder text) {
		String token = text.toString();
		
		// Empty tokens are dropped, so whitespace-only text outside pre and the gap between
		// adjacent tags add nothing.
		if (token.length() > 0) {
			this.tokens.add(token);
		}
	}
	
	/**
	 * Outside pre, this drops leading whitespace and collapses each whitespace run to one space.
	 * Trailing whitespace is also dropped, since a pending space is written only before a later
	 * character; e.g. '  a \n b ' gives 'a b'.
	 */
	private void appendChar(final StringBuilder text, final char ch) {
		if (!this.preformatted) {
			if (!this.started) {
				if (!Character.isWhitespace(ch)) {
					text.append(ch);
					this.started = true;
				}

				return;
			} else if (Character.isWhitespace(ch)) {
				this.pendingSpace = true;
				
				return;
			} else if (this.pendingSpace) {
				text.append(' ');
				this.pendingSpace = false;
			}
		}

		text.append(ch);
	}
	
	private void readComment() {
		StringBuilder token = new StringBuilder();

		while (this.position < this.length) {
			char ch = this.html.charAt(this.position);
			
			// Ends after a '>' preceded by two dashes, keeping the '>' in the token; with no such
			// end the comment runs to the end of input.
			if ((ch == '>') && (this.position >= 2) && (this.html.substring(this.position - 2, this.position).equals("--"))) {
				token.append(ch);
				++this.position;

				this.state = 0;
				
				break;
			}

			token.append(ch);
			++this.position;
		}
		
		this.addToken(token);
	}
	
	private void readRawText() {
		StringBuilder token = new StringBuilder();

		while (this.position < this.length) {
			char ch = this.html.charAt(this.position);
			
			// Stops before '</' plus the raw tag name in any case, leaving it for readTag; e.g.
			// 'x</SCRIPT>' after a script tag yields token 'x' and state 1.
			if ((ch == '<') && ((this.position + 1 + this.rawTagName.length()) < this.length) && (this.html.substring(this.position, this.position + 1 + this.rawTagName.length() + 1).equalsIgnoreCase("</" + this.rawTagName))) {
				this.state = 1;
				
				break;
			}
			
			token.append(ch);
			++this.position;
		}
		
		this.addToken(token);
	}
	
	private void readTag() {
		StringBuilder token = new StringBuilder();
		String tag = "";
		
		while (this.position < this.length) {
			char ch = this.html.charAt(this.position);
			
			// The name is everything after '<' up to the first whitespace or '>', lowercased; e.g.
			// '<Pre class=a>' gives 'pre' and '</pre>' gives '/pre'.
			if (((ch == '>') || Character.isWhitespace(ch)) && tag.equals("")) {
				if (token.length() > 0) {
					tag = token.substring(1).toLowerCase(Locale.ENGLISH);
				} else {
					tag = "";	// <>
				}
			}
			
			if (ch == '>') {
				if (this.rawTags.contains(tag)) {
					this.state = 2;
					this.rawTagName = tag;
				} else {
					if (tag.equals("pre")) {
						this.preformatted = true;
					} else if (tag.equals("/pre")) {
						this.preformatted = false;
					}
					
					this.state = 0;
				}

				token.append(ch);
				++this.position;

				break;
			}

			token.append(ch);

			++this.position;			
		}
		
		this.addToken(token);
	}
		
	private void readText() {
		StringBuilder token = new StringBuilder();

		while (this.position < this.length) {
			char ch = this.html.charAt(this.position);
			
			if ((ch == '<') && ((this.position + 3) < this.length) && this.html.substring(this.position + 1, this.position + 4).equals("!--")) {
				this.state = 3;
				
				break;
			}
			
			// A '<' followed by whitespace, '>' or '<', or standing last in the input, stays in
			// the text.
			if ((ch == '<') && (this.position + 1 < this.length)) {
				char next = this.html.charAt(this.position + 1);
				
				if ((! Character.isWhitespace(next)) && (next != '>') && (next != '<')) {
					// HTML tag found.
					this.state = 1;
					
					break;
				}
			}

			this.appendChar(token, ch);
			++this.position;
		}
		
		this.addToken(token);
		// Clears the whitespace state so the next text run starts fresh.
		this.resetFlags();
	}
	
	private void tokenize() {
		while (this.position < this.length) {
			switch (this.state) {
				// text or other content outside HTML tags
				case 0:
					this.readText();
					break;

				// HTML tag
				case 1:
					this.readTag();
					break;
					
				// HTML tag of raw type
				case 2:
					this.readRawText();
					break;
					
				// HTML comment
				case 3:
					this.readComment();
					break;
			}
		}
	}
	
	private void resetFlags() {
		this.started = false;
		this.pendingSpace = false;
	}
	
	public List<String> getTokens() {
		return this.tokens;
	}
}
