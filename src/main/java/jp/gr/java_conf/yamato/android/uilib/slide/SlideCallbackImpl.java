/*
 * Holds a SlideListView as an implementation of the method-less SlideCallback.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

class SlideCallbackImpl implements SlideListAdapter.SlideCallback {
    final SlideListView listView;

    SlideCallbackImpl(SlideListView listView) {
        this.listView = listView;
    }

}
