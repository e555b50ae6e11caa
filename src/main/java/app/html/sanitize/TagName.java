/*
 * Canonical lowercase tag names: intern keeps one instance per name in a static map, so matching
 * names compare equal by identity.
 */
package app.html.sanitize;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TagName {
	private static Map<String, TagName> tagNames = new HashMap<>();
	
	private final String name;
	
	
	private TagName(final String name) {
		this.name = name;
	}
	
	public static TagName intern(final String name) {
		String aName = name.toLowerCase(Locale.ENGLISH);
		
		if (!tagNames.containsKey(aName)) {
			tagNames.put(aName, new TagName(aName));
		}
		
		return tagNames.get(aName);
	}
	
	/**
	 * True when this name is '/' plus the other's name; e.g. '/div' closes 'div'.
	 */
	public boolean closes(final TagName other) {
		return this.name.startsWith("/") && TagName.intern(this.name.substring(1)).equals(other);
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
