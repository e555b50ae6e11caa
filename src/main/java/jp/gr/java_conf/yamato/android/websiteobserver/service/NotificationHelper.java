/*
 * Builds, shows and cancels app notifications through NotificationManagerCompat, and on Android O
 * and later registers a fixed set of notification channels before first use. Each build, show or
 * cancel call first runs ensureChannels. ensureChannels creates the channels once per process
 * under the class lock, then sets a static flag so later calls return at once. Builders come with
 * title, text, small icon and auto-cancel already set. Callers choose the channel id and the
 * notification id, for example one of the public id constants here.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class NotificationHelper {

    /**
     * Ids passed to showNotification and cancelNotification; posting again with an id already in
     * use replaces that notification.
     */
    public static int idForeground = 1;
    public static int idUpdate = 10;
    public static int idAlarm = 20;
    public static int idDetected = 101;

    /**
     * Static, so it resets with the process and the channels are registered again after a restart;
     * registering an existing channel id again does not create a duplicate.
     */
    private static boolean channelsCreated = false;

    public static int getNotificationIcon() {
        return R.mipmap.ic_notification;
    }

    // bit 2 counts as 2, bit 1 as 1
    public static int mapFlagsToIndex(int notificationFlags) {
        int result = 0;
        boolean hasFirstFlag = ( (notificationFlags & 1) == 1 );
        boolean hasSecondFlag = ( (notificationFlags & 2) == 2 );
        // Example: flags 3 gives 2 + 1 = 3, flags 2 gives 2 and flags 1 gives 1. Other bits are
        // ignored, so the result is always between 0 and 3.
        if ( hasSecondFlag ) result = 2;
        if ( hasFirstFlag ) result++;
        return result;
    }



    public static NotificationCompat.Builder buildNotification(Context context, String channelId, final String title, final String message) {
        return buildNotificationWithIcon(context, channelId, title, message, getNotificationIcon());
    }

    public static NotificationCompat.Builder buildNotificationWithIcon(Context context, String channelId, final String title, final String message, int iconId) {
        // Registers the channels before the caller can post to channelId, which on O and later
        // must name an existing channel.
        ensureChannels(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(iconId)
                .setAutoCancel(true);
        return builder;
    }

    synchronized private static void ensureChannels(Context context) {
        if ( channelsCreated ) return;
        // Below O the flag is still set, so the SDK check is skipped after the first call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannels(context);
        channelsCreated = true;
    }

    public static void cancelNotification(Context context, int id) {
        ensureChannels(context);
        NotificationManagerCompat manager = getNotificationManager(context);
        manager.cancel(id);
    }

    public static void showNotification(Context context, int id, NotificationCompat.Builder builder) {
        ensureChannels(context);
        NotificationManagerCompat manager = getNotificationManager(context);
        // build() runs on each call, so a caller can change the builder and show it again under
        // the same id to update the notification.
        manager.notify(id, builder.build());
    }

    public static int getNotificationSmallIcon() {
        return R.drawable.ic_event_note_24dp_white;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannels(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE );
        // An exception here leaves channelsCreated false, so the next ensureChannels call tries
        // again.
        if ( manager == null ) throw new IllegalStateException("couldn't get NOTIFICATION_SERVICE");

        // Foreground
        NotificationChannel channel_foreground = new NotificationChannel("foreground_service", context.getString(R.string.noti_channel_foreground), NotificationManager.IMPORTANCE_LOW);
        // Low importance, no lights, vibration or badge, and private lock-screen visibility, so
        // the notification content is hidden there.
        channel_foreground.setDescription(context.getString(R.string.noti_channel_description_foreground));
        channel_foreground.enableLights(false);
        channel_foreground.enableVibration(false);
        channel_foreground.setShowBadge(false);
        channel_foreground.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel_foreground.setBypassDnd(false);
        channel_foreground.setLightColor(Color.YELLOW);
        // Once a channel exists on a device, the app can no longer change its importance or
        // vibration, so editing these settings only affects new installs.
        manager.createNotificationChannel(channel_foreground);

        // Group
        manager.createNotificationChannelGroup(new NotificationChannelGroup("group_custom", context.getString(R.string.noti_channel_group_custom)));

        // Channels
        // custom_1
        NotificationChannel channel_custom_1 = new NotificationChannel("custom_1", context.getString(R.string.noti_channel_custom_1), NotificationManager.IMPORTANCE_LOW);
        // The custom channels reuse their display name as the description and join group_custom,
        // which is registered just above.
        channel_custom_1.setDescription(context.getString(R.string.noti_channel_custom_1));
        channel_custom_1.setGroup("group_custom");
        channel_custom_1.enableLights(false);
        channel_custom_1.enableVibration(false);
        channel_custom_1.setShowBadge(false);
        channel_custom_1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel_custom_1.setBypassDnd(false);
        channel_custom_1.setLightColor(Color.YELLOW);
        manager.createNotificationChannel(channel_custom_1);

        // custom_2
        NotificationChannel channel_custom_2 = new NotificationChannel("custom_2", context.getString(R.string.noti_channel_custom_2), NotificationManager.IMPORTANCE_DEFAULT);
        // Differs from custom_1 only in its default importance, which lets its notifications make
        // sound.
        channel_custom_2.setDescription(context.getString(R.string.noti_channel_custom_2));
        channel_custom_2.setGroup("group_custom");
        channel_custom_2.enableLights(false);
        channel_custom_2.enableVibration(false);
        channel_custom_2.setShowBadge(false);
        channel_custom_2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel_custom_2.setBypassDnd(false);
        channel_custom_2.setLightColor(Color.YELLOW);
        manager.createNotificationChannel(channel_custom_2);

        // custom_3
        NotificationChannel channel_custom_3 = new NotificationChannel("custom_3", context.getString(R.string.noti_channel_custom_3), NotificationManager.IMPORTANCE_LOW);
        // Low importance like custom_1, but with vibration enabled.
        channel_custom_3.setDescription(context.getString(R.string.noti_channel_custom_3));
        channel_custom_3.setGroup("group_custom");
        channel_custom_3.enableLights(false);
        channel_custom_3.enableVibration(true);
        channel_custom_3.setShowBadge(false);
        channel_custom_3.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel_custom_3.setBypassDnd(false);
        channel_custom_3.setLightColor(Color.YELLOW);
        manager.createNotificationChannel(channel_custom_3);

        // custom_4
        NotificationChannel channel_custom_4 = new NotificationChannel("custom_4", context.getString(R.string.noti_channel_custom_4), NotificationManager.IMPORTANCE_DEFAULT);
        // Combines default importance with vibration, the most intrusive settings of the four
        // custom channels.
        channel_custom_4.setDescription(context.getString(R.string.noti_channel_custom_4));
        channel_custom_4.setGroup("group_custom");
        channel_custom_4.enableLights(false);
        channel_custom_4.enableVibration(true);
        channel_custom_4.setShowBadge(false);
        channel_custom_4.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel_custom_4.setBypassDnd(false);
        channel_custom_4.setLightColor(Color.YELLOW);
        manager.createNotificationChannel(channel_custom_4);
    }

    private static NotificationManagerCompat getNotificationManager(Context context) {
        return NotificationManagerCompat.from(context);
    }
}
