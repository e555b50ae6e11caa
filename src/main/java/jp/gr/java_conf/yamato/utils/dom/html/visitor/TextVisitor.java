/*
 * Walks an HtmlElement tree depth-first and passes pieces of it to appendText: a container's start
 * tag, then its children, then its end tag. Text leaves are trimmed and entity-decoded as Config
 * directs, and subclasses only decide where the pieces go. buffer holds the indentation for the
 * current depth: it grows by the prefix before children and shrinks after them. When
 * appendSeparator is on, each piece is emitted as indentation + text + lineSeparator.
 */
package jp.gr.java_conf.yamato.utils.dom.html.visitor;

import app.html.sanitize.HtmlElement;
import app.html.sanitize.HtmlParser;
import app.html.sanitize.TagName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.gr.java_conf.yamato.utils.node.Node;
import jp.gr.java_conf.yamato.utils.node.NodeVisitor;
import jp.gr.java_conf.yamato.utils.node.VisitorException;

/**
 * DOMツリーの各ノードから文字列を抽出するための抽象クラスです．
 */
public abstract class TextVisitor implements NodeVisitor {
	/**
	 * {@link TextVisitor}の実行を制御するための設定を保持します．
	 */
	public static class Config {
		private boolean appendSeparator;
		private String lineSeparator;
		private String prefix;
		private boolean ignoreTags;
		private Set<TagName> skippedTags;
		private boolean trimText;
		private boolean decodeEntities;
		private Set<TagName> noDecodeTags;

		/**
		 * 設定を初期化します．
		 */
		public Config() {
			reset();
		}

		/**
		 * 設定を初期化します．
		 * 
		 * @return {@code this}
		 */
		public Config reset() {
			// By default tags and text are emitted raw, with no separators, and entities are
			// decoded except under script or style.
			appendSeparator = false;
			lineSeparator = System.getProperty("line.separator");
			prefix = "";
			ignoreTags = false;
			// reset installs new sets, so sets passed to the setters earlier are no longer used.
			skippedTags = new HashSet<TagName>();
			trimText = false;
			decodeEntities = true;
			noDecodeTags = new HashSet<TagName>();
			noDecodeTags.add(TagName.intern("script"));
			noDecodeTags.add(TagName.intern("style"));

			return this;
		}

		/**
		 * 文字列を変換しない親要素名の一覧を設定します．
		 * 
		 * @param noDecodeTags 文字列を変換しない親要素名の一覧
		 * @return {@code this}
		 */
		public Config setNoDecodeTags(Set<TagName> noDecodeTags) {
			// Stored by reference; it must not be null while decodeEntities is on and a text leaf
			// has a container ancestor.
			this.noDecodeTags = noDecodeTags;

			return this;
		}

		/**
		 * テキストノードの文字列を変換するかどうかを設定します．
		 * 
		 * @param decodeEntities {@code true}にするとテキストノードの文字列を変換します．
		 * @return {@code this}
		 */
		public Config setDecodeEntities(boolean decodeEntities) {
			this.decodeEntities = decodeEntities;

			return this;
		}

		/**
		 * 無視するHTML要素名の一覧を設定します．
		 * 
		 * @param skippedTags 無視するHTML要素名の一覧
		 * @return {@code this}
		 */
		public Config setSkippedTags(Set<TagName> skippedTags) {
			// Stored by reference; it must not be null because visit checks it for every
			// container.
			this.skippedTags = skippedTags;

			return this;
		}

		/**
		 * 要素のタグ文字列を出力しないように設定します．
		 * 
		 * @param ignoreTags {@code true}にすると開始タグと終了タグの文字列を出力しません．
		 * @return {@code this}
		 */
		public Config setIgnoreTags(boolean ignoreTags) {
			this.ignoreTags = ignoreTags;

			return this;
		}
	}

	private final Config config;
	private final StringBuilder buffer;
	/**
	 * When true, the children of nodes whose isTerminal is true are not visited.
	 */
	private boolean topLevelOnly = false;

	/**
	 * 初期化します．
	 */
	public TextVisitor() {
		this(false);
	}

	/**
	 * 初期化します．
	 * 
	 * @param topLevelOnly 最上位ノードの文字列だけを抽出します．
	 */
	public TextVisitor(boolean topLevelOnly) {
		this.topLevelOnly = topLevelOnly;

		config = new Config();
		buffer = new StringBuilder();
	}

	/**
	 * Undoes appendPrefix by cutting prefix.length() chars from the end of buffer. For example,
	 * with prefix "  " and buffer "    " it leaves "  ".
	 */
	private void removePrefix() {
		if (config.appendSeparator) {
			int bufferLength = buffer.length();
			int length = config.prefix.length();

			if (bufferLength >= length)
				buffer.delete(bufferLength - length, bufferLength);
		}
	}

	private void appendPrefix() {
		if (config.appendSeparator)
			buffer.append(config.prefix);
	}

	/**
	 * 出力を制御するための設定を取得します．
	 * 
	 * @return 設定
	 */
	public Config getConfig() {
		return config;
	}

	protected abstract void appendText(String text);

	@Override
	public void visit(Node node) throws VisitorException {
		boolean container = node instanceof HtmlElement;

		if (container) {
			HtmlElement htmlNode = (HtmlElement)node;

			// A skipped container returns before its tags and children are visited, so its whole
			// subtree is left out.
			if (htmlNode.isContainer()
					&& config.skippedTags.contains(htmlNode.getTagToken()
							.getTagName()))
				return;

			// With ignoreTags, only text leaves are output; container start tags are dropped
			// too.
			if (!config.ignoreTags || !htmlNode.isContainer()) {
				String text = htmlNode.getName();

				if (!htmlNode.isContainer()) {
					if (config.trimText)
						text = text.trim();

					if (config.decodeEntities) {
						// Climbs the parent chain to the root; the first ancestor container in
						// noDecodeTags turns decoding off, so text anywhere inside script or style
						// stays raw by default.
						HtmlElement parentNode = htmlNode;
						boolean decode = true;

						while (true) {
							// Every parent is cast to HtmlElement, so all ancestors of a text leaf
							// must be HtmlElement nodes.
							parentNode = (HtmlElement)parentNode.getParent();

							if (parentNode == null)
								break;

							if (parentNode.isContainer()
									&& config.noDecodeTags.contains(parentNode
											.getTagToken().getTagName())) {
								decode = false;

								break;
							}
						}

						// decode stays true only when no ancestor is in noDecodeTags. Only
						// then are entities decoded.
						if (decode)
							text = HtmlParser.decodeEntities(text);
					}
				}

				// With appendSeparator on, buffer "  " and text "a" give "  a" followed by
				// lineSeparator; otherwise the text is emitted alone.
				appendText(config.appendSeparator ? buffer + text
						+ config.lineSeparator : text);
			}
		}

		// Non-HtmlElement nodes emit nothing themselves, but their children are still visited
		// here.
		if (node.hasChildren() && (!topLevelOnly || !node.isTerminal())) {
			appendPrefix();

			Iterator<Node> iterator = node.iterator();

			while (iterator.hasNext())
				iterator.next().accept(this);

			removePrefix();
		}

		if (container) {
			HtmlElement htmlNode = (HtmlElement)node;

			// End tags follow the children; a container whose getEndTag is null emits nothing
			// here.
			if (htmlNode.isContainer() && !config.ignoreTags) {
				String text = htmlNode.getEndTag();

				if (text != null)
					appendText(config.appendSeparator ? buffer + text
							+ config.lineSeparator : text);
			}
		}
	}
}
