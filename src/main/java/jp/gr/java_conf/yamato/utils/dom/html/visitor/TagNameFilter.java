/*
 * Selects HtmlElement containers by tag name for NodeCollector. The single-name constructor wraps
 * the name in a new HashSet, and each other constructor delegates down to the one that passes mode
 * and acceptsSelf to the superclass.
 */
package jp.gr.java_conf.yamato.utils.dom.html.visitor;

import app.html.sanitize.HtmlElement;
import app.html.sanitize.TagName;

import jp.gr.java_conf.yamato.utils.node.Node;
import jp.gr.java_conf.yamato.utils.node.NodeCollector;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects container elements whose name, read from getTagToken().getTagName(), is in the set. Text
 * leaves never match.
 */
public class TagNameFilter extends NodeCollector {
    private final Set<TagName> tagNames;

    public TagNameFilter(TagName tagName) {
        this(new HashSet<TagName>(Arrays.asList(tagName)));
    }

    public TagNameFilter(Set<TagName> tagNames) {
        // Defaults to mode 0 and acceptsSelf false.
        this(tagNames, 0);
    }

    public TagNameFilter(Set<TagName> tagNames, int mode) {
        this(tagNames, mode, false);
    }

    public TagNameFilter(Set<TagName> tagNames, int mode,
            boolean acceptsSelf) {
        super(mode, acceptsSelf);

        // The set is kept by reference, so later changes to it change what matches.
        this.tagNames = tagNames;
    }

    @Override
    protected boolean accepts(Node node) {
        if (!(node instanceof HtmlElement)) {
            return false;
        }

        HtmlElement htmlNode = (HtmlElement)node;

        // Non-containers are rejected before getTagToken is read.
        if (!htmlNode.isContainer()) {
            return false;
        }

        return tagNames.contains(htmlNode.getTagToken().getTagName());
    }
}
