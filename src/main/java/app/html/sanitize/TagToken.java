package app.html.sanitize;

import app.util.CollectionUtils;

import java.util.Collections;
import java.util.Map;

public class TagToken {
	/**
	 * Full tag content, between < and >, trimmed, and there are no spaces
	 * before and after the = signs.
	 * e.g. <div name = "value" key = value> becomes
	 * div name="value" key=value
	 */
	private final String content;
	
	private final int length;
	
	private int pos;
	
	/**
	 * Tag name from the content, always lower case.
	 */
	private TagName tagName;
	
	/**
	 * Attribute list, from content.
	 */
	private Map<String, String> attributes;
	
	
	/**
	 * Constructs a tag token from the given raw content. The raw content starts with +&lt;+ and
	 * ends with +&gt;+, such as +&lt;div key = "value"&gt;+.
	 * @param raw raw tag content, starting with &lt; and ending with &gt;.
	 * @param check if true raw is checked to be a tag.
	 */
	public TagToken(final String raw, final boolean check) {
		if (check && !TagToken.isTag(raw)) {
			throw new IllegalArgumentException("not tag");
		}	
		
		this.content = raw.substring(1, raw.length() - 1).replaceAll("\\s*=\\s*", "=").trim();
		this.length = this.content.length();
		this.pos = 0;
	}

	/**
	 * Parses all attributes from the content.
	 * @param attrs map to fill with the attributes.
	 */
	private void parseAttributes(Map<String, String> attrs) {
		this.pos = 0;
		this.tagName = TagName.intern(this.nextWord());
		
		while (this.hasMore()) {
			String[] fields = this.nextWord().split("=", 2);

			switch (fields.length) {
				case 1:
					attrs.put(fields[0], null);
					break;
					
				case 2:
					fields[1] = fields[1].replaceFirst("^[\"']","").replaceFirst("[\"']$","");
					attrs.put(fields[0], fields[1]);
					break;
			}
		}
	}

	/**
	 * Returns true if raw string is a tag.
	 * @param raw string.
	 */
	public static boolean isTag(final String raw) {
		return (raw.length() >= 3) && raw.startsWith("<") && raw.endsWith(">") && !Character.isWhitespace(raw.charAt(1));
 	}
	
	/**
	 * Returns all attributes in the tag.
	 */
	public Map<String, String> getAttributes() {
		if (this.attributes == null) {
			this.attributes = CollectionUtils.caseInsensitiveMap();
			this.parseAttributes(this.attributes);
		}
		
		return Collections.unmodifiableMap(this.attributes);
	}
	
	/**
	 * Returns tag name of this tag.
	 */
	public TagName getTagName() {
		if (this.tagName == null) {
			this.pos = 0;

			this.tagName = TagName.intern(this.nextWord());
		}
		
		return this.tagName;
	}
	
	/**
	 * Returns true if there are words left for reading.
	 */
	public boolean hasMore() {
		return (this.pos < this.length);
	}

	/**
	 * Returns next word in the content. +null+ if there is no next word.
	 */
	public String nextWord() {
		int start = this.pos;
		
		if (start < this.length) {
			for (; start < this.length; ++start) {
				char current = this.content.charAt(start);
				
				if (!Character.isWhitespace(current)) { 
					this.pos = start;
					
					break;
				}
			}

			boolean quoted = false;
			char quoteChar = 0;
			int end;
			
			for (end = this.pos; end < this.length; ++end) {
				char current = this.content.charAt(end);
				
				if (!quoted) {
					if (Character.isWhitespace(this.content.charAt(end))) {
						String word = this.content.substring(this.pos, end);
						
						this.pos = end + 1;
						
						return word;
					}

					if ((current == '\'') || (current == '"')) {
						quoted = true;
						quoteChar = current;
					}
				} else if (((current == '\'') && (quoteChar == '\'')) || ((current == '"') && (quoteChar == '"'))) {
					quoted = false;
					quoteChar = 0;
				}
			}
			
			String word = this.content.substring(this.pos, end);
			
			this.pos = this.length;
			
			return word;
		}
		
		return null;
	}
}
