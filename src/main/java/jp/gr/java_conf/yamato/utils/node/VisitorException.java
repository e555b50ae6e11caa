/*
 * Checked exception for failures raised while visiting nodes; it carries only the original cause.
 */
package jp.gr.java_conf.yamato.utils.node;

/**
 * ノードの訪問中に発生した例外を包みます。<br>
 *
 */
public class VisitorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause 訪問中に発生した例外
	 */
	public VisitorException(Throwable cause) {
		super(cause);
	}
}
