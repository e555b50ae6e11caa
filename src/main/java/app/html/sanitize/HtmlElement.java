package app.html.sanitize;

import java.util.HashSet;
import java.util.Set;

import jp.gr.java_conf.yamato.utils.dom.html.visitor.TextBuilderVisitor;
import jp.gr.java_conf.yamato.utils.dom.html.visitor.TextVisitor;
import jp.gr.java_conf.yamato.utils.node.CompositeNode;
import jp.gr.java_conf.yamato.utils.node.VisitorException;

/**
 * Represents an HTML element.
 *
 */
public class HtmlElement extends CompositeNode {
	/** node name */
	private final String name;
	/** whether node is a container */
	private boolean container;
	/** tag token of this node, null if not a container */
	private final TagToken tagToken;
	/** the end tag */
	private String endTag;
	
	/**
	 * Constructor.
	 * This is the root node.
	 */
	public HtmlElement() {
		// The root is always a container named "<root>", with its end tag set from the start.
		super();
		this.name = "<root>";
		this.container = true;
		this.tagToken = new TagToken(this.name, false);
		this.endTag = "</root>";
	}
	/**
	 * Constructor.
	 * @param name node name
	 */
	public HtmlElement(final String name) {
		super();
		this.name = name;
		// Only names TagToken.isTag accepts become containers; for others tagToken, and so
		// getTagToken(), is null.
		this.container = TagToken.isTag(name);
		this.tagToken = this.container ? new TagToken(name, false) : null;
		// endTag stays null until setEndTag is called.
		this.endTag = null;
	}
	/**
	 * set end tag.
	 * @param endTag end tag name
	 */
	public void setEndTag(final String endTag) {
		this.endTag = endTag;
	}
	/**
	 * get end tag.
	 * @return end tag name
	 */
	public String getEndTag() {
		return this.endTag;
	}
	/**
	 * get node name.
	 * @return node name
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * get the tag token.
	 * @return tag token, or null
	 */
	public TagToken getTagToken() {
		return this.tagToken;
	}
	/**
	 * Returns the text in this node.
	 * 
	 * @return the text in this node
	 */
	public String getText()
	{
	    // Entities are decoded except under script and style, and tags are left out.
	    Set<TagName> noDecodeTags = new HashSet<TagName>();
	    noDecodeTags.add(TagName.intern("script"));
	    noDecodeTags.add(TagName.intern("style"));

	    TextBuilderVisitor   visitor    = new TextBuilderVisitor( true);
	    TextVisitor.Config   config    = visitor.getConfig();

	    config.setDecodeEntities(true);
	    config.setNoDecodeTags(noDecodeTags);
	    config.setIgnoreTags(true);
	    try {
		// A VisitorException stops the walk, and the text gathered so far is still returned.
		this.accept(visitor);
	    } catch (VisitorException ignored) {
		// ignored
	    }
	    return ( visitor.getText());
	}
	/**
	 * is this node a container?
	 * @return true if container, false otherwise
	 */
	public boolean isContainer() {
		return this.container;
	}
	/**
	 * get node name.
	 * @return node name
	 */
	@Override
	public String toString() {
		return this.name;
	}
	
}
