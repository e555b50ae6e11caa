package jp.gr.java_conf.yamato.utils.node;

/**
 * ツリーを構成する各ノードに対して処理を適用するための定義を行います。<br>
 *
 */
public interface NodeVisitor {

	/**
	 * ノードを訪問します。
	 *
	 * @param node ツリー内のノード
	 */
	void visit(Node node) throws VisitorException;
}
