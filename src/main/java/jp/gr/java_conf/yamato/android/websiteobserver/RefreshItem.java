package jp.gr.java_conf.yamato.android.websiteobserver;

/**
 * Checks the page now; the row shows loading until the agent answers with a status.
 */
class RefreshItem extends AgentRequestItem {

    RefreshItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_REFRESH");
    }

    @Override
    protected void onClick() {
        owner.activity.statusAdapter.setLoading(index, true, true);
        super.onClick();
    }
}
