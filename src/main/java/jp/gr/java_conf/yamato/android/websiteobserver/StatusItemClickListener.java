/*
 * Opens an action menu when a row of StatusActivity's site list is tapped. The tapped position is
 * mapped through the arrange adapter's map to an index in the status adapter, and the status state
 * decides which actions appear. For example, state 2 offers Start, states 3 and 4 offer Stop,
 * states 5 and 7 offer Restart, and Show Results appears only when the status has a result. A
 * status in state 5 is also changed to 7 and sent to the agent service before the menu opens. The
 * items receive this listener together with the index or the settings, so each action targets the
 * tapped site.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import uilib.dialog.presenter.DialogHolder;
import uilib.dialog.builder.AbstractDialogBuilder;
import uilib.dialog.builder.ListDialogBuilder;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;

class StatusItemClickListener implements
        AdapterView.OnItemClickListener {

    final StatusActivity activity;

    StatusItemClickListener(StatusActivity a) {

        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is where the row appears on screen, and the map translates it to the site's
        // index in statusAdapter, which every action below uses. For example, if the map holds 4
        // at position 0, tapping the top row acts on site 4.
        int sortedIndex = activity.arrangeAdapter.getArrangeMap().get(position);

        SiteSettings settings = activity.statusAdapter.getItem(sortedIndex);
        // An empty slot gets no menu.
        if (settings == null) return;

        IStatus status = settings.getStatus();
        // A missing status or state 0 gets no menu.
        if (status == null || status.getState() == 0) {
            return;
        }

        // All eleven items are built up front, although each state shows only some of them.
        final ListDialogBuilder.ListItem item1 = new OpenUrlItem(this, activity.getString(R.string._open_url_), settings);
        final ListDialogBuilder.ListItem item2 = new RefreshItem(this, activity.getString(R.string._refresh_), sortedIndex);
        final ListDialogBuilder.ListItem item3 = new RestartItem(this, activity.getString(R.string._restart_), sortedIndex);
        final ListDialogBuilder.ListItem item4 = new OpenUrlAndRestartItem(this, activity.getString(R.string._open_url_and_restart), sortedIndex);
        final ListDialogBuilder.ListItem item5 = new ResettingItem(this, activity.getString(R.string._resetting_), settings, sortedIndex);
        final ListDialogBuilder.ListItem item6 = new CurrentSettingsItem(this, activity.getString(R.string._current_settings_), settings, sortedIndex);
        final ListDialogBuilder.ListItem item7 = new ShowResultsItem(this, activity.getString(R.string._show_results_), sortedIndex, settings);
        final ListDialogBuilder.ListItem item8 = new LogItem(this, activity.getString(R.string._log_), status, sortedIndex);
        final ListDialogBuilder.ListItem item9 = new StartItem(this, activity.getString(R.string._start_), sortedIndex);
        final ListDialogBuilder.ListItem item10 = new StopItem(this, activity.getString(R.string._stop_), sortedIndex);
        final ListDialogBuilder.ListItem item11 = new DeleteItem(this, activity.getString(R.string._delete_), sortedIndex);

        AbstractDialogBuilder builder = null;

        // Every case keeps the same relative order: Open URL first, Log always present, and
        // Current Settings, Resetting and Delete as the last three.
        switch (status.getState()) {
            // State 2 offers Start, and offers Show Results only when there is a result.
            case 2:
                if (status.hasResult()) {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item7,
                            item8,
                            item9,
                            item6,
                            item5,
                            item11});
                }
                else {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item8,
                            item9,
                            item6,
                            item5,
                            item11});
                }
                break;

            // State 3 is the only state that offers Refresh; it also offers Stop.
            case 3:
                if (status.hasResult()) {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item2,
                            item7,
                            item8,
                            item10,
                            item6,
                            item5,
                            item11});
                }
                else {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item2,
                            item8,
                            item10,
                            item6,
                            item5,
                            item11});
                }
                break;

            // State 4 offers Stop but not Refresh.
            case 4:
                if (status.hasResult()) {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item7,
                            item8,
                            item10,
                            item6,
                            item5,
                            item11});
                }
                else {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item8,
                            item10,
                            item6,
                            item5,
                            item11});
                }
                break;

            // States 5 and 7 share one menu. Restart and Open URL and Restart appear only when
            // there is a result.
            case 5:
            case 7:
                // A state-5 status is set to 7 and sent with REQUEST_CHANGE for this index. A
                // later tap on a status that is already at 7 skips the send.
                if (status.getState() == 5) {
                    status.setState(7);
                    Intent intent = new Intent()
                            .setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_CHANGE")
                            .putExtra("extra_status", status);
                    ForegroundServiceManager.startAgentService(activity, sortedIndex, intent);
                }

                if (status.hasResult()) {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item3,
                            item4,
                            item7,
                            item8,
                            item6,
                            item5,
                            item11});
                }
                else {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item8,
                            item6,
                            item5,
                            item11});
                }
                break;

            // States -1 and 6 get no Start, Stop, Refresh or Restart actions.
            case -1:
            case 6:
                if (status.hasResult()) {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item7,
                            item8,
                            item6,
                            item5,
                            item11});
                }
                else {
                    builder = new ListDialogBuilder(activity, status.getTitle(), new ListDialogBuilder.ListItem[]{
                            item1,
                            item8,
                            item6,
                            item5,
                            item11});
                }
                break;

            // Any other state leaves builder null, so no dialog opens.
            default:
        }
        if (builder != null) {
            // The dialog style follows the activity's appcompat setting, and the dialog is shown
            // through the activity's dialogHost.
            builder.setUseCompat(activity.appcompatDialog);
            new DialogHolder(activity.dialogHost, builder).show();
        }
    }
}
