/*
 * Turns the status and comparison of a SiteSettings into editable widgets and back. Values pass
 * through private fields: loadFromObservation fills them, setupView copies them into the views and
 * wires the helper listeners, and applyToObservation reads the views straight into the status.
 * Repeat, notification and network settings are stored as bit flags, with 0x8000 meaning
 * notifications on, 1 sound and 2 vibration. On API 26 and later a channel spinner takes the place
 * of the sound and vibration boxes. Depending on setAppCompat, either the framework or the
 * appcompat AlertDialog is built.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.AppPreferences;
import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.SiteSettings;
import jp.gr.java_conf.yamato.android.websiteobserver.service.NotificationHelper;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import uilib.dialog.builder.AbstractDialogBuilder;
import uilib.dialog.builder.DialogProvider;
import uilib.dialog.builder.ListDialogBuilder;
import uilib.dialog.presenter.DialogHolder;

/**
 * Base for the observation settings dialog. It loads values from a SiteSettings in the constructor
 * and builds the views once in create. It writes the values back on save. Subclasses supply the
 * content view, wrap it, and store their own comparison.
 */
public abstract class ObservationDialog implements DialogProvider {

    /**
     * Receives the slot id and the observation when a save passes validation; if it is null the
     * save button does nothing.
     */
    SiteSettings.SettingsCallback saveCallback;
    private Context context;
    /**
     * The dialog built by create, kept so SaveClickListener can dismiss it.
     */
    Dialog dialog;
    AppPreferences preferences;

    private boolean appCompat = false;
    /**
     * Set by create so that a second call throws instead of rebuilding the views.
     */
    private boolean created = false;
    /**
     * True on API 26 (Android O) and later; it selects the channel spinner over the sound and
     * vibration boxes, and in NumberObservationDialog it also selects the layout.
     */
    protected boolean channelsSupported = false;

    /**
     * Slot ids offered in slotSpinner; the selected one is passed to saveCallback.
     */
    private Set<Integer> ids;
    /** 変更中の Title */
    private String title;
    /** 変更中のカテゴリ */
    private String category;
    /**
     * The interval is split into hours and minutes for the two text fields.
     */
    private int intervalHours;
    private int intervalMinutes;
    /**
     * Whole-number target error taken from an E1Comparison, 5 by default.
     */
    private int targetError;
    /** 変更中の繰返しモード */
    private int repeatingMode;
    /** 変更中の通知モード */
    private int notificationMode;
    /**
     * Bit 1 set means the observation runs on Wi-Fi only.
     */
    private int networkRestriction;

    SiteSettings observation;
    private EditText titleField;
    EditText categoryField;
    private Button categoryButton;
    EditText hoursField;
    EditText minutesField;
    EditText targetErrorField;
    Spinner slotSpinner;
    private CheckBox repeatingBox;
    private CheckBox notificationBox;
    CheckBox soundBox;
    CheckBox vibrationBox;
    Spinner channelSpinner;
    private CheckBox wifiBox;


    /**
     * The show listener replaces the positive button's click handler with saveListener, so a
     * rejected save leaves the dialog open.
     */
    private DialogInterface.OnShowListener showListener = new DialogShowListener(this);
    View.OnClickListener saveListener = new SaveClickListener(this);

    public ObservationDialog(Context activity, Set<Integer> ids, SiteSettings observation, SiteSettings.SettingsCallback saveCallback) {
        this.context = activity;
        channelsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        preferences = new AppPreferences(activity);
        this.ids = ids;
        this.observation = observation;
        this.saveCallback = saveCallback;
        // This runs before any subclass constructor body, so subclass fields still hold their
        // defaults here; the views are made only later, in create.
        loadFromObservation();
    }

    private View setupView(LayoutInflater inflater) {
        // The subclass layout must contain every id looked up below, or findViewById returns null
        // and the setup calls fail.
        View contentView = createContentView(inflater);

        // Viewに関連付ける
        slotSpinner = (Spinner)contentView.findViewById(R.id.spinner1);
        titleField = (EditText)contentView.findViewById(R.id.edTitle);
        categoryField = (EditText)contentView.findViewById(R.id.edCategory);
        hoursField = (EditText)contentView.findViewById(R.id.edHours);
        minutesField = (EditText)contentView.findViewById(R.id.edMinutes);
        targetErrorField = (EditText)contentView.findViewById(R.id.edTargetError);
        categoryButton = (Button)contentView.findViewById(R.id.btnSelectCategory);
        repeatingBox = (CheckBox)contentView.findViewById(R.id.chkRepeating);
        notificationBox = (CheckBox)contentView.findViewById(R.id.chkNotification);
        soundBox = (CheckBox)contentView.findViewById(R.id.chkSound);
        vibrationBox = (CheckBox)contentView.findViewById(R.id.chkVibration);
        channelSpinner = (Spinner)contentView.findViewById(R.id.spinner_noti_channel);
        wifiBox = (CheckBox)contentView.findViewById(R.id.chkOnlyWiFi);

        // 各項目をセットアップする
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                new ArrayList<>(ids)
        );
        // The adapter lists the slot ids in the set's iteration order; on save the selection is
        // read back as an Integer.
        slotSpinner.setAdapter(adapter);
        titleField.setText(title);
        categoryField.setText(category);
        hoursField.setText(String.valueOf(intervalHours));
        minutesField.setText(String.valueOf(intervalMinutes));
        targetErrorField.setText(String.valueOf(targetError));

        titleField.setSelectAllOnFocus(true);
        categoryField.setSelectAllOnFocus(true);
        hoursField.setSelectAllOnFocus(true);
        minutesField.setSelectAllOnFocus(true);
        targetErrorField.setSelectAllOnFocus(true);

        // ボタンにOnClickListener を設定する
        categoryButton.setOnClickListener(new SelectCategoryClickListener(this));
        // 繰返し箇所のチェックボックスをセットアップする
        if ((repeatingMode & 1) == 1) {
            // Bit 1 of repeatingMode is inverted: when it is set the observation does not repeat,
            // so the box is unchecked; e.g. mode 0 checks it.
            repeatingBox.setChecked(false);
        } else {
            repeatingBox.setChecked(true);
        }
        // 通知箇所のチェックボックスをセットアップする
        if (!channelsSupported) {
            // 0x8000 (32768) is the notification-on flag; without it the sound and vibration boxes
            // are disabled, but they keep their own checked state from bits 1 and 2.
            if ((notificationMode & 0x8000) == 0x8000) {
                notificationBox.setChecked(true);
                soundBox.setEnabled(true);
                vibrationBox.setEnabled(true);
            } else {
                notificationBox.setChecked(false);
                soundBox.setEnabled(false);
                vibrationBox.setEnabled(false);
            }
            if ((notificationMode & 1) == 1) {
                soundBox.setChecked(true);
            } else {
                soundBox.setChecked(false);
            }
            if ((notificationMode & 2) == 2) {
                vibrationBox.setChecked(true);
            } else {
                vibrationBox.setChecked(false);
            }
            notificationBox.setOnClickListener(new SoundVibrationToggleListener(this));
        } else {
            // Channels are picked from the notification_channels array; applyToObservation maps
            // positions 1, 2 and 3 to sound, vibration and both.
            ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(
                    getContext(),
                    R.array.notification_channels,
                    android.R.layout.simple_spinner_item
            );

            // Specify the layout to use when the list of choices appears
            channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            channelSpinner.setAdapter(channelAdapter);
            if ((notificationMode & 0x8000) == 0x8000) {
                notificationBox.setChecked(true);
                channelSpinner.setEnabled(true);
            } else {
                notificationBox.setChecked(false);
                channelSpinner.setEnabled(false);
            }
            // The selected channel comes from NotificationHelper.mapFlagsToIndex and is set
            // whether or not notifications are on.
            channelSpinner.setSelection(NotificationHelper.mapFlagsToIndex(notificationMode));
            notificationBox.setOnClickListener(new ChannelToggleListener(this));
        }
        // Wi-Fi検知ボックスをセットアップする
        if ((networkRestriction & 1) == 1)
            wifiBox.setChecked(true);
        else
            wifiBox.setChecked(false);
        // The subclass wraps the filled view, e.g. in a ScrollView, and that result becomes the
        // dialog content.
        return wrapContent(contentView);
    }

    /**
     * Both buttons get null listeners: the negative one simply closes the dialog, and showListener
     * rewires the positive one when the dialog is shown. The keyboard stays hidden when the dialog
     * opens, and a touch outside cancels it.
     */
    private Dialog createDialog() {
        if (appCompat) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            builder.setTitle(R.string.title_starting_observation);
            builder.setPositiveButton(R.string._execute_, null);
            builder.setNegativeButton(R.string._cancel_, null);
            androidx.appcompat.app.AlertDialog appCompatDialog = builder.create();
            // Views are inflated with the built dialog's own inflater, so setupView runs after
            // builder.create rather than before it.
            appCompatDialog.setView(setupView(appCompatDialog.getLayoutInflater()));
            appCompatDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            appCompatDialog.setCanceledOnTouchOutside(true);
            appCompatDialog.setOnShowListener(showListener);
            return appCompatDialog;
        } else {
            AlertDialog frameworkDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_starting_observation)
                    .setPositiveButton(R.string._execute_, null)
                    .setNegativeButton(R.string._cancel_, null)
                    .create();
            frameworkDialog.setView(setupView(frameworkDialog.getLayoutInflater()));
            frameworkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            frameworkDialog.setCanceledOnTouchOutside(true);
            frameworkDialog.setOnShowListener(showListener);
            return frameworkDialog;
        }
    }

    private void loadFromObservation() {
        int[] times;
        // A status that is present must also be an E2Status and an E1Status, or the casts throw
        // ClassCastException.
        IStatus status = observation.getStatus();
        if (status != null) {
            title = status.getTitle();
            category = ((E2Status)status).getCategory();
            repeatingMode = status.getRepeatingMode();
            notificationMode = status.getNotificationMode();
            networkRestriction = ((E1Status)status).getNetworkRestriction();
            // Element 1 of toIntPair's result is used as hours and element 0 as minutes.
            times = SiteSettings.toIntPair(status.getInterval());
            intervalHours = times[1];
            intervalMinutes = times[0];
        } else {
            // 初期設定
            title = "No title";
            category = "";
            // 繰返しモード(0:繰返し する)
            repeatingMode = 0;
            // 通知モード(32768:通知 する, 0:音 しない, 0:振動 しない)
            notificationMode = 32768;
            // 新規作成の場合のデフォルト値 0
            networkRestriction = 0;
            // A new observation takes the last saved interval from preferences, or 21600000 ms
            // (six hours) if none is saved.
            times = SiteSettings.toIntPair(preferences.getLong("key_job_interval", 21600000L));
            intervalHours = times[1];
            intervalMinutes = times[0];
        }
        IComparison comparison = observation.getComparison();
        // Anything but an E1Comparison, including null, gives the default target error of 5; the
        // cast to int drops any fraction.
        if (comparison != null && comparison instanceof E1Comparison) {
            targetError = (int)((E1Comparison)comparison).getTargetError();
        } else {
            targetError = 5;
        }
    }

    /**
     * 設定ダイアログに表示されている値をObservationオブジェクトにセットする。
     */
    final void applyToObservation() {
        // 各項目を取得する
        String title = this.titleField.getText().toString();
        // The interval that follows converts hours and minutes to milliseconds as 60000 × (60h +
        // m); e.g. 1 and 30 give 5400000. Unparseable text counts as 0, and the status takes the
        // result as is, so SaveClickListener is left to reject intervals under one minute.
        String category = this.categoryField.getText().toString();
        // 時間間隔を取得し、ミリ秒に変換する
        long interval = 1000L * 60 * (
                60 * NumberUtils.parseIntOr(hoursField.getText().toString(), 0) + NumberUtils.parseIntOr(minutesField.getText().toString(), 0)
        );
        // 変化率
        int targetError = NumberUtils.parseIntOr(targetErrorField.getText().toString(), 0);

        // 繰返しモードを算出する
        int repeatingMode = !repeatingBox.isChecked() ? 1 : 0;
        // 通知モードを算出する
        int notificationMode = notificationBox.isChecked() ? 32768 : 0;
        // Without channels, bits 1 and 2 follow the sound and vibration boxes, and they are kept
        // even when notifications are off.
        if (!channelsSupported) {
            if (soundBox.isChecked()) {
                notificationMode |= 1;
            }
            if (vibrationBox.isChecked()) {
                notificationMode |= 2;
            }
        } else {
           // チャンネルの選択位置から音(1)・振動(2)のフラグを算出する
           int selection = channelSpinner.getSelectedItemPosition();
           // Position 0, or any other value, adds no flag; e.g. position 3 with notifications on
           // gives 32768 | 3 = 32771.
           switch (selection) {
               case 1:
                   notificationMode |= 1;
                   break;
               case 2:
                   notificationMode |= 2;
                   break;
               case 3:
                   notificationMode |= 1 | 2;
                   break;
           }
        }

        // ネットワークの制限を算出する
        int networkRestriction = !wifiBox.isChecked() ? 0 : 1;

        // observation に保存する
        IStatus status = observation.getStatus();
        // With no status, only the target error below is saved.
        if (status != null) {
            status.setTitle(title);
            ((E2Status)status).setCategory(category);
            status.setInterval(interval);
            status.setRepeatingMode(repeatingMode);
            status.setNotificationMode(notificationMode);
            ((E1Status)status).setNetworkRestriction(networkRestriction);
            // Every save also sets life to 100 and clears the result flag, the timestamp, and the
            // initial and current doubles.
            status.setLife(100);
            status.setHasResult(false);
            status.setTimeStamp(0);
            status.setInitialDouble(0);
            status.setCurrentDouble(0);
        }
        IComparison comparison = observation.getComparison();
        // instanceof is false for null, so a missing comparison is skipped.
        if (comparison instanceof E1Comparison) {
            ((E1Comparison)comparison).setTargetError(targetError);
        }
    }

    /**
     * カテゴリを選択するためのダイアログを表示する。
     */
    final void selectCategory() {
        // The set is copied into an array in iteration order, and any slot the iterator cannot
        // fill becomes an empty string. The same array feeds both the list and
        // CategoryItemClickListener, so a clicked position names the item shown.
        Set<String> items = observation.getCategories();
        String[] categories = new String[items.size()];
        Iterator<String> it = items.iterator();
        for (int i = 0; i < categories.length; i++) {
            if (it.hasNext()) {
                categories[i] = it.next();
            } else {
                categories[i] = "";
            }
        }
        AbstractDialogBuilder builder = new ListDialogBuilder(
                getContext(),
                R.string.title_select_category,
                categories,
                new CategoryItemClickListener(this, categories)
        );
        // The picker follows the observation's appcompat setting and is shown through its dialog
        // host, not through this dialog.
        builder.setUseCompat(observation.isAppCompat());
        DialogHolder holder = new DialogHolder(observation.getDialogHost(), builder);
        holder.show();
    }

    @Override
    public Dialog create() {
        // A second call throws IllegalStateException; the flag is set only after createDialog
        // returns, so a build that fails can be tried again.
        if (created)
            throw new IllegalStateException("dialog already created");
        dialog = createDialog();
        created = true;
        return dialog;
    }

    /**
     * createContentView inflates the layout that holds the common ids, and wrapContent finishes
     * the subclass widgets and returns the dialog content. On save, saveComparison writes the
     * subclass values right after applyToObservation.
     */
    protected abstract View createContentView(LayoutInflater inflater);
    protected abstract View wrapContent(View contentView);
    protected abstract void saveComparison();

    /**
     * Takes effect only if set before create, which reads it when building the dialog.
     */
    public void setAppCompat(boolean appCompat) {
        this.appCompat = appCompat;
    }

    @Override
    public Context getContext() {
        return context;
    }

    protected final SiteSettings getObservation() {
        return observation;
    }
}
