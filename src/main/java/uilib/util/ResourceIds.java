/*
 * Holds int constants in groups named by the prefixes abc_, common_ and uilib_, plus two others.
 * Each field is a public static final int set from a literal, so it is a compile-time constant
 * that the Java compiler copies into every class that reads it. A changed value reaches such a
 * class only after that class is recompiled. The values are all distinct and in ascending order,
 * so they can also serve as switch case labels.
 */
package uilib.util;

public final class ResourceIds {

    /**
     * The abc_ group has 27 constants rising by one each, in the order listed, up to 2131624039.
     */
    public static final int abc_action_bar_home_description = 2131624013;
    public static final int abc_action_bar_up_description = 2131624014;
    public static final int abc_action_menu_overflow_description = 2131624015;
    public static final int abc_action_mode_done = 2131624016;
    public static final int abc_activity_chooser_view_see_all = 2131624017;
    public static final int abc_activitychooserview_choose_application = 2131624018;
    public static final int abc_capital_off = 2131624019;
    public static final int abc_capital_on = 2131624020;
    public static final int abc_menu_alt_shortcut_label = 2131624021;
    public static final int abc_menu_ctrl_shortcut_label = 2131624022;
    public static final int abc_menu_delete_shortcut_label = 2131624023;
    public static final int abc_menu_enter_shortcut_label = 2131624024;
    public static final int abc_menu_function_shortcut_label = 2131624025;
    public static final int abc_menu_meta_shortcut_label = 2131624026;
    public static final int abc_menu_shift_shortcut_label = 2131624027;
    public static final int abc_menu_space_shortcut_label = 2131624028;
    public static final int abc_menu_sym_shortcut_label = 2131624029;
    public static final int abc_prepend_shortcut_label = 2131624030;
    public static final int abc_search_hint = 2131624031;
    public static final int abc_searchview_description_clear = 2131624032;
    public static final int abc_searchview_description_query = 2131624033;
    public static final int abc_searchview_description_search = 2131624034;
    public static final int abc_searchview_description_submit = 2131624035;
    public static final int abc_searchview_description_voice = 2131624036;
    public static final int abc_shareactionprovider_share_with = 2131624037;
    public static final int abc_shareactionprovider_share_with_application = 2131624038;
    public static final int abc_toolbar_collapse_description = 2131624039;
    /**
     * A gap separates this group from the one above; its 18 common_ constants again rise by one
     * each.
     */
    public static final int common_google_play_services_enable_button = 2131624060;
    public static final int common_google_play_services_enable_text = 2131624061;
    public static final int common_google_play_services_enable_title = 2131624062;
    public static final int common_google_play_services_install_button = 2131624063;
    public static final int common_google_play_services_install_text = 2131624064;
    public static final int common_google_play_services_install_title = 2131624065;
    public static final int common_google_play_services_notification_channel_name = 2131624066;
    public static final int common_google_play_services_notification_ticker = 2131624067;
    public static final int common_google_play_services_unknown_issue = 2131624068;
    public static final int common_google_play_services_unsupported_text = 2131624069;
    public static final int common_google_play_services_update_button = 2131624070;
    public static final int common_google_play_services_update_text = 2131624071;
    public static final int common_google_play_services_update_title = 2131624072;
    public static final int common_google_play_services_updating_text = 2131624073;
    public static final int common_google_play_services_wear_update_text = 2131624074;
    public static final int common_open_on_phone = 2131624075;
    public static final int common_signin_button_text = 2131624076;
    public static final int common_signin_button_text_long = 2131624077;
    /**
     * These two values are consecutive with each other and separated from the groups on both
     * sides.
     */
    public static final int search_menu_title = 2131624128;
    public static final int status_bar_notification_info_overflow = 2131624129;
    /**
     * The 28 uilib_ constants rise by one to the end of the class. Each value is a literal, so a
     * new name needs a value chosen by hand that keeps every value distinct.
     */
    public static final int uilib_colon = 2131624141;
    public static final int uilib_command_delete = 2131624142;
    public static final int uilib_command_mkdir = 2131624143;
    public static final int uilib_command_open = 2131624144;
    public static final int uilib_command_props = 2131624145;
    public static final int uilib_command_send = 2131624146;
    public static final int uilib_dialog_cancel = 2131624147;
    public static final int uilib_dialog_completion_failure_message = 2131624148;
    public static final int uilib_dialog_completion_success_message = 2131624149;
    public static final int uilib_dialog_completion_title = 2131624150;
    public static final int uilib_dialog_message_confirm_delete = 2131624151;
    public static final int uilib_dialog_message_confirm_override = 2131624152;
    public static final int uilib_dialog_multi_file = 2131624153;
    public static final int uilib_dialog_ok = 2131624154;
    public static final int uilib_dialog_option = 2131624155;
    public static final int uilib_dialog_progress_message = 2131624156;
    public static final int uilib_dialog_progress_title = 2131624157;
    public static final int uilib_dialog_return = 2131624158;
    public static final int uilib_dialog_title_confirm = 2131624159;
    public static final int uilib_dialog_title_mkdir = 2131624160;
    public static final int uilib_dialog_title_props = 2131624161;
    public static final int uilib_values_directory = 2131624162;
    public static final int uilib_values_file = 2131624163;
    public static final int uilib_values_last_modified = 2131624164;
    public static final int uilib_values_location = 2131624165;
    public static final int uilib_values_name = 2131624166;
    public static final int uilib_values_size = 2131624167;
    public static final int uilib_values_type = 2131624168;
}
