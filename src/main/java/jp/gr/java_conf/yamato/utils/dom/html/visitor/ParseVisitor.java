/*
 * Builds an element tree from a token stream. visit refills the given HtmlElement with children
 * and recurses through accept for each tag the TagPolicy allows as a container, so nesting depth
 * follows call depth. currentTag and position hold the open element and the tokenizer index just
 * after its start tag. A level ends on a tag that closes currentTag, or on a tag the policy
 * reports through isChildAllowed, which is pushed back with rewind. Running out of tokens inside
 * an open element is an error.
 */
package jp.gr.java_conf.yamato.utils.dom.html.visitor;

import app.html.sanitize.HtmlElement;
import app.html.sanitize.TagName;
import app.html.sanitize.TagPolicy;
import app.html.sanitize.TagToken;
import app.html.sanitize.TokenReader;

import jp.gr.java_conf.yamato.utils.node.Node;
import jp.gr.java_conf.yamato.utils.node.NodeVisitor;
import jp.gr.java_conf.yamato.utils.node.VisitorException;

public class ParseVisitor implements NodeVisitor {
    private TokenReader tokenizer;
    private TagName currentTag;
    private TagPolicy filter;
    /**
     * Starts at -1 and is only read for the failure message while currentTag is non-null.
     */
    private int position;

    public ParseVisitor(TokenReader tokenizer, TagPolicy filter) {
        this.tokenizer = tokenizer;
        this.filter = filter;
        currentTag = null;
        position = -1;
    }

    /**
     * Carries the tag left open when parsing failed; visit wraps it in a VisitorException.
     */
    public static class ParseException extends Exception {
        private static final long serialVersionUID = -3200180059089899777L;
        private TagName tagName;

        public ParseException(String message, TagName tagName) {
            super(message);

            this.tagName = tagName;
        }

        public TagName getTagName() {
            return tagName;
        }
    }

    @Override
    public void visit(Node node) throws VisitorException {
        if (!(node instanceof HtmlElement)) {
            throw new IllegalArgumentException("node not html node");
        }

        HtmlElement htmlNode = (HtmlElement)node;
        // Existing children are dropped, so visiting the same root twice reparses rather than
        // appends.
        htmlNode.clearChildren();

        HtmlElement newNode;

        while (tokenizer.hasNext()) {
            String token = tokenizer.next();

            if (!TagToken.isTag(token)) {
                htmlNode.addChild(new HtmlElement(token));
                continue;
            }

            TagToken tagToken = new TagToken(token, false);
            TagName tagName = tagToken.getTagName();

            // At top level currentTag is null, so a stray closing tag there falls through and
            // becomes a plain child.
            if (currentTag != null) {
                if (tagName.closes(currentTag)) {
                    htmlNode.setEndTag(token);
                    return;
                }

                if ((filter != null)
                        && (filter.isChildAllowed(tagName, currentTag))) {
                    tokenizer.rewind();
                    return;
                }
            }

            newNode = new HtmlElement(token);

            // With no filter, no tag nests: each one becomes a flat child of this node.
            if ((filter == null) || (!filter.isAllowed(tagName))) {
                htmlNode.addChild(newNode);
                continue;
            }

            // Saved and restored around the recursion so this level resumes with its own open tag
            // after the child returns.
            TagName tmpCurrentTag = currentTag;
            int tmpPosition = position;
            currentTag = tagName;
            position = tokenizer.getIndex();

            newNode.accept(this);

            currentTag = tmpCurrentTag;
            position = tmpPosition;

            htmlNode.addChild(newNode);
        }

        // Reached only when tokens run out while an element is open; position then points just
        // after that element's start tag.
        if (currentTag != null) {
            throw new VisitorException(new ParseException("parse failed at "
                    + position + "(" + currentTag.toString() + ")", currentTag));
        }
    }
}
