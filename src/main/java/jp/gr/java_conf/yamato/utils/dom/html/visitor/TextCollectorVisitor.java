/*
 * Keeps each piece a TextVisitor emits as its own list entry, in visit order, over the whole tree.
 */
package jp.gr.java_conf.yamato.utils.dom.html.visitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DOMツリーの各ノードから文字列を収集します．
 */
public class TextCollectorVisitor extends TextVisitor {
	private final List<String> texts;

	/**
	 * ノードから文字列を収集します．
	 */
	public TextCollectorVisitor() {
		super();

		texts = new ArrayList<String>();
	}

	@Override
	public void appendText(String text) {
		texts.add(text);
	}

	/**
	 * The view reflects texts added by later visits, but callers cannot change it.
	 */
	public List<String> getTexts() {
		return Collections.unmodifiableList(texts);
	}
}
