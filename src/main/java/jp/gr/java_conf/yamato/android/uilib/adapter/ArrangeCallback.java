/*
 * Declares move notifications, given as a start position and then pairs of positions, plus item
 * removal; the nested listener receives the same three move events.
 */
package jp.gr.java_conf.yamato.android.uilib.adapter;

public interface ArrangeCallback<T> {

    void onMoveStarted(int first);

    void onMove(int first, int second);

    void onMoveFinished(int first, int second);

    /**
     * 要素取り出し
     * @param position 取り出す元の位置
     * @return remove した要素
     */
    T removeItem(int position);

    interface ArrangeListener<T> {
        void onMoveStarted(int first);

        void onMove(int first, int second);

        void onMoveFinished(int first, int second);
    }

}
