package app.html.sanitize;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TagPolicy {
	/** Default policy level. */
	public static int defaultLevel = 2;

	
	private static final String[][] basicTags = new String[][] { { "a" }, { "abbr" }, { "acronym" }, { "address" }, { "applet" }, { "article" }, { "aside" }, { "audio" }, { "b" }, { "bdi" }, { "bdo" }, { "big" }, { "blink" }, { "blockquote" }, { "body" }, { "button" },
				{ "canvas" }, { "caption" }, { "center" }, { "cite" }, { "code" }, { "colgroup", "/table", "caption", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr" }, { "command" }, { "comment" }, { "datalist" }, { "dd", "/dl", "dt", "dd" },
				{ "del" }, { "details" }, { "dfn" }, { "dir" }, { "div" }, { "dl" }, { "dt", "/dl", "dt", "dd" }, { "em" }, { "fieldset" }, { "figcaption" }, { "figure" }, { "font" }, { "footer" }, { "form" }, { "frameset" }, { "h1" }, { "h2" }, { "h3" }, { "h4" }, { "h5" }, { "h6" },
				{ "head" }, { "header" }, { "hgroup" }, { "html" }, { "i" }, { "iframe" }, { "ilayer" }, { "ins" }, { "kbd" }, { "label" }, { "layer" }, { "legend" }, { "li", "/dir", "/menu", "/ol", "/ul", "li" }, { "listing" }, { "map" }, { "mark" }, { "marquee" }, { "menu" }, { "meter" }, { "multicol" },
				{ "nav" }, { "nobr" }, { "noembed" }, { "noframes" }, { "nolayer" }, { "noscript" }, { "object" }, { "ol" }, { "optgroup" }, { "option", "/select", "optgroup", "/optgroup", "option" }, { "output" }, { "p", "p" }, { "pre" }, { "progress" }, { "q" }, { "rb", "/ruby", "rb", "rbc", "/rbc", "rp", "rt", "rtc" },
				{ "rbc", "/ruby", "rbc", "rp", "rt", "rtc" }, { "rp", "/ruby", "rb", "rbc", "rp", "rt", "rtc" }, { "rt", "/ruby", "rb", "rbc", "rp", "rt", "rtc", "/rtc" }, { "rtc", "/ruby", "rb", "rbc", "rp", "rtc" }, { "ruby" }, { "s" }, { "samp" }, { "script" }, { "section" },
				{ "select" }, { "server" }, { "small" }, { "span" }, { "strike" }, { "strong" }, { "style" }, { "sub" }, { "summary" }, { "sup" }, { "table" }, { "tbody", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" },
				{ "td", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr", "/tr", "th", "td" }, { "textarea" }, { "tfoot", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" },
				{ "th", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr", "/tr", "th", "td" }, { "thead", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" }, { "time" }, { "title" },
				{ "tr", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr" }, { "tt" }, { "u" }, { "ul" }, { "var" }, { "video" }, { "xmp" } };

	/** Empty tag list, used for level 1. */
	public static final String[][] noTags = new String[][] { new String[] { } };

	/** Raw text tags, used for level 2. */
	public static final String[][] rawTextTags = new String[][] { { "noscript" }, { "script" }, { "style" }, { "title" } };

	/** Table related tags, used for level 10. */
	public static final String[][] tableTags = new String[][] { { "caption" }, { "colgroup", "/table", "caption", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr" }, { "table" }, { "tbody", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" },
				{ "td", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr", "/tr", "th", "td" }, { "tfoot", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" },
				{ "th", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr", "/tr", "th", "td" }, { "thead", "/table", "caption", "col", "colgroup", "thead", "tbody", "tfoot" },
				{ "tr", "/table", "caption", "col", "colgroup", "thead", "/thead", "tbody", "/tbody", "tfoot", "/tfoot", "tr" }, { "tt" }, { "script" }, { "style" } };

	
	/** All allowed tags in the policy. */
	private Set<TagName> tagNames;
	

	/** All allowed children tags. Map is indexed by parent. */
	private Map<TagName, Set<TagName>> childTags;
	
	
	/**
	 * Constructs a default policy with the given level.
	 * @param tagLevel tag policy level.
	 */
	public TagPolicy(final int tagLevel) {
		String[][] tags = getTagsForLevel(tagLevel);

		this.tagNames = new HashSet<>();
		this.childTags = new HashMap<>();

		this.load(tags);
	}
	
	/**
	 * Returns all allowed tags for the level.
	 * @param tagLevel tag policy level.
	 */
	private static synchronized String[][] getTagsForLevel(final int tagLevel) {
		switch (tagLevel) {
			case 1:
				return TagPolicy.noTags;
				
			case 2:
				return TagPolicy.rawTextTags;

			case 10:
				return TagPolicy.tableTags;
				
			default:
				return TagPolicy.basicTags;
		}		
	}
	
	/**
	 * Loads tag policy from the given array.
	 * @param tags array of allowed tags with optional children listed after the tag name.
	 */
	public void load(final String[][] tags) {
		this.tagNames.clear();
		this.childTags.clear();
		
		for (String[] row : tags) {
			if (row.length > 0) {
				TagName parent = TagName.intern(row[0]);
				
				this.tagNames.add(parent);
				
				if (row.length > 1) {
					Set<TagName> children = new HashSet<>();
					
					for (int col = 1; col < row.length; ++col) {
						children.add(TagName.intern(row[col]));
					}
					
					this.childTags.put(parent, children);
				}
			}
		}
	}

	/**
	 * Returns true if the tag is allowed by this policy.
	 * @param tag tag name without brackets.
	 */
	public boolean isAllowed(final TagName tag) {
		return this.tagNames.contains(tag);
	}
	
	/**
	 * Returns true if the child tag is listed for the parent tag in this policy.
	 * @param child child tag name without brackets.
	 * @param parent parent tag name without brackets.
	 */
	public boolean isChildAllowed(final TagName child, final TagName parent) {
		Set<TagName> children = this.childTags.get(parent);
		
		return (children != null) && children.contains(child);
	}
	
	/**
	 * Removes the tag from this policy.
	 * @param tag tag name without brackets.
	 */
	public void remove(final TagName tag) {
		this.tagNames.remove(tag);
		this.childTags.remove(tag);
	}
}
