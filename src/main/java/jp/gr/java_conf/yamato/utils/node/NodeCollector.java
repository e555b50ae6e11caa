/*
 * Depth-first visitor that gathers the nodes its subclass's accepts() approves, with a mode that
 * decides which of them are kept. Modes 0 and 20 keep every accepted node, 1 does not descend into
 * accepted nodes, 10 and 11 stop at the first match, and 2 and 12 keep the deepest matches found
 * below a match. The tracking fields hold the state of one traversal, so one instance serves one
 * walk.
 */
package jp.gr.java_conf.yamato.utils.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ツリー(Node)構造から必要なノードを収集するVisitor。
 *
 */
public abstract class NodeCollector implements NodeVisitor {
	private final List<Node> collected = new ArrayList<Node>();
	private boolean acceptsSelf;
	private int mode;
	private int depth;
	private boolean firstVisit;
	private boolean finished;
	private boolean collecting;
	private int collectDepth;
	private int maxDepth;
	private List<Node> pending;

	/**
	 *
	 * @param mode collectorのmode。0, 1, 2, 10, 11, 12, 20のいずれか。
	 * @param acceptsSelf <code>true</code>のとき、terminalなノードの子は走査しません。
	 *
	 */
	public NodeCollector(int mode, boolean acceptsSelf) {
		this.acceptsSelf = acceptsSelf;
		this.mode = mode;
		depth = 0;
		firstVisit = true;
		finished = false;
		collecting = false;
		collectDepth = 0;
		maxDepth = 0;
		pending = new ArrayList<Node>();
	}


	/**
	 * 収集した順序に従って返します。
	 */
	public List<Node> getCollectedNodes() {
		return Collections.unmodifiableList(collected);
	}

	/**
	 * NodeVisitor interfaceの実装です。
	 * nodeを境界値としてpruning search(枝刈り)します。
	 */
	@Override
	public void visit(Node node) throws VisitorException {
		if (finished) {
			return;
		}

		// Mode 20 never collects the first node visited, which is the root, so it yields only
		// accepted children.
		boolean isCollected = (! firstVisit || mode != 20) && accepts(node);
		if (firstVisit) {
			firstVisit = false;
		}

		if (isCollected) { // 収集対象の場合
			switch (mode) {
			case 0: {
				collected.add(node);
				break;
			}
			case 1: {
				// 子は走査しない
				collected.add(node);
				return;
			}
			case 20: {
				collected.add(node);
				break;
			}
			case 10:
			case 11: {
				collected.add(node);
				finished = true;
				return;
			}
			case 2:
			case 12: {
				if (! collecting) { // 初回
					collecting = true;
					collectDepth = depth;
					maxDepth = collectDepth;
					pending.clear();
					pending.add(node);
				} else {
					// A deeper match, e.g. at depth 3 when the pending nodes are at depth 2,
					// replaces the pending list; shallower matches are ignored.
					if (depth > maxDepth) {
						maxDepth = depth;
						pending.clear();
					}

					if (depth == maxDepth) {
						pending.add(node);
					}
				}
				break;
			}
			default: {
				throw new IllegalArgumentException("wrong mode setting");
			}
			}
		}

		// 子ノードを深さ優先で走査する
		boolean skipChildren = (acceptsSelf && node.isTerminal()) || (mode == 20 && depth > 0);

		if (node.hasChildren() && ! skipChildren) {
			for (Node child: node) {
				depth++;
				child.accept(this);
				depth--;
			}
		}


		// Runs after the subtree has been walked, so pending holds the deepest matches found below
		// this node.
		if (collecting && isCollected) {
			switch (mode) {
			case 2: {
				collected.addAll(pending);
				maxDepth = depth;
				pending.clear();

				// Collecting ends only when the first match, which sits at collectDepth, has
				// finished its subtree.
				if (depth == collectDepth) {
					collecting = false;
				}
				break;
			}
			case 12: {
				// Mode 12 keeps only the first of the deepest pending nodes and then ends the
				// whole traversal.
				if (pending.size() > 0) {
					collected.add(pending.get(0));
				}
				collecting = false;
				finished = true;
				break;
			}
			}
		}
	}

	/**
	 * 各NodeVisitorのnode取捨選択施策を実装します。
	 *
	 * @return 選択するとtrue
	 */
	protected abstract boolean accepts(Node node);
}
