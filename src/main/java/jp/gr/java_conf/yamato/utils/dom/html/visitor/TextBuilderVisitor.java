/*
 * Concatenates every piece a TextVisitor emits into one string, in visit order and without
 * separators of its own.
 */
package jp.gr.java_conf.yamato.utils.dom.html.visitor;

/**
 * DOMツリーの各ノードから文字列を抽出します．
 */
public class TextBuilderVisitor extends TextVisitor {
	private final StringBuilder builder;

	/**
	 * ノードから文字列を抽出します．
	 * 
	 * @param topLevelTextOnly 最上位ノードの文字列だけを抽出します．
	 */
	public TextBuilderVisitor(boolean topLevelTextOnly) {
		super(topLevelTextOnly);

		builder = new StringBuilder();
	}

	@Override
	public void appendText(String text) {
		builder.append(text);
	}

	/**
	 * Returns everything appended so far; it can be called during a traversal or after it.
	 */
	public String getText() {
		return builder.toString();
	}
}
