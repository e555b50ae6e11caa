/*
 * Abstract tree node that holds its parent, depth and terminal flag. Subclasses supply children
 * through childCount() and iterator(), and setDepth() and hasChildren() depend on both.
 */
package jp.gr.java_conf.yamato.utils.node;

/**
 * ツリーを構成するノード。
 * 親ノードと深さを保持し、直下の子ノードを反復できます。
 */

public abstract class Node implements Iterable<Node> {
	private Node parent = null;

	private int depth = 0;

	private boolean terminal = false;
	private boolean hidden = false;
	private boolean modified = false;
	private int cachedChildCount = 0;

	public Node() {
	}

	/**
	 * 直下の子ノードの数を返します。
	 *
	 * @return zero(if not composite)
	 */
	public abstract int childCount();

	/**
	 * このノードと子孫ノードの深さを設定します。
	 *
	 * @param depth depth, zero-based. 0 is ROOT
	 */
	protected final void setDepth(int depth) {
		this.depth = depth;
		// Recurses through every descendant, so each one ends up one deeper than its parent.
		for (Node child : this) {
			child.setDepth(this.depth + 1);
		}
	}

	/**
	 * 親ノードを設定します。既に親がある場合、null以外は設定できません。
	 *
	 * @param parent 親ノード
	 */
	protected final void setParent(Node parent) {
		// Detaching with null is always allowed, but a node that already has a parent must be
		// detached before it can get a new one.
		if (parent != null && this.parent != null) {
			throw new IllegalStateException("parent already set");
		}
		this.parent = parent;
	}

	public final void accept(NodeVisitor visitor) throws VisitorException {
		// Only the visitor decides whether to go on into the children.
		visitor.visit(this);
	}

	public final int getDepth() {
		return depth;
	}

	public final boolean hasChildren() {
		return childCount() > 0;
	}

	public final boolean isTerminal() {
		return terminal;
	}

	/**
	 * rootではnull
	 *
	 * @return 親ノード
	 */
	public final Node getParent() {
		return parent;
	}
}
