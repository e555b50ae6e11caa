/*
 * Iterator with no elements, returned by CompositeNode while it has no child list; next() returns
 * null instead of throwing, and remove() always throws.
 */
package jp.gr.java_conf.yamato.utils.node;

import java.util.Iterator;

/**
 * <code>Iterator&lt;Node&gt;</code>の空iterator実装クラス
 *
 */
class EmptyNodeIterator implements Iterator<Node> {
	final CompositeNode potentialParent;

	/**
	 * @param owner このIteratorが参照する可能性をあたえる親ノード
	 */
	EmptyNodeIterator(CompositeNode owner) {
		this.potentialParent = owner;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public Node next() {
		return null;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
