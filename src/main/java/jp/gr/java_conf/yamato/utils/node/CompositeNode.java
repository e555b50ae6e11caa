/*
 * Holds child nodes in insertion order in a list that is created on the first add. Each added
 * child gets its parent and depth set, and an empty iterator is supplied while no list exists.
 */
package jp.gr.java_conf.yamato.utils.node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * objectリスト(childList)をchildrenとして持つNode。
 * Node自身はterminalでない(children無しも可能)。
 * 子ノードの順序を保持する。
 */
public class CompositeNode extends Node {
	private List<Node> children;

	public CompositeNode() {
	}

	// ------------
	//	Inheritance

	@Override
	public int childCount() {
		return (children != null) ? children.size() : 0;
	}

	/**
	 * このノードに子を追加します。
	 *
	 * @param child 追加する子
	 */
	public void addChild(Node child) {
		// setParent throws if the child already has a parent, so a node can't join two composites;
		// setDepth also renumbers the child's descendants, e.g. parent depth 2 gives the child 3
		// and grandchildren 4.
		child.setParent(this);
		child.setDepth(getDepth() + 1);

		if (children == null) {
			children = new ArrayList<Node>();
		}
		children.add(child);
	}

	/**
	 * 直下の子ノードの参照を消します。<br>
	 * 子ノードの親情報を消し、深さを0に戻します。
	 * その子のchildrenは消さない。
	 *
	 */
	public void clearChildren() {
		if (children != null) {
			// Each child is reset to depth 0, and through setDepth its own descendants are
			// renumbered from there.
			for (Node node: this) {
				node.setParent(null);
				node.setDepth(0);
			}
			children.clear();
		}
	}

	/**
	 * このノード直下の子ノードのIteratorを作成します。
	 *
	 * @return このノード直下の子ノードのIterator
	 */
	@Override
	public Iterator<Node> iterator() {
		return (children != null) ? children.iterator() : new EmptyNodeIterator(this);
	}
}
