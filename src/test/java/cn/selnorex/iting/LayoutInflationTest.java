/*
 * Runs one table-driven Robolectric test over LAYOUTS. Each row's "id:type" text is split into
 * pairs, and each type is resolved to a Class through typeName before the layout is inflated. The
 * layout is then inflated from the app's own resources, and each listed id is looked up under the
 * root and checked against its class. The xUtils setup, drawee initialisation and themed context
 * are created once, ahead of the loop, and every row shares them. Two further rules hold per row:
 * layouts named fragment_ must have a ViewGroup root, and image views whose ids end in _login or
 * _share must each show a different source drawable.
 */
package cn.selnorex.iting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * Inflates every layout the code names and checks that it holds each id its class looks up or
 * binds ({@code @ViewInject}, findViewById, the AppBaseFragment title bar), with the bound type.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {
    /**
     * Layout, then "id:type" pairs: each id its class binds or looks up, with the type the class
     * casts it to. A bare type is in android.widget, "v." is cn.selnorex.iting.view., an empty id
     * is the root.
     */
    private static final String[][] LAYOUTS = {
            {"custom_city_time_zone_list", "tv_customCityTimeZone_city:TextView"},
            {"item_crown_type", "img_crown_type:ImageView tv_crown_type:TextView"},
            {"adapter_watchface_custom", "civ_watch_custom:v.CircleImageView iv_watchface_del:ImageView"},
            {"adapter_display", "iv_icon:ImageView tv_title:TextView switch_setting:Switch v_display_bottom_line:View"},
            {"layout_workout_date", "tv_workout_date:TextView pb_workout:ProgressBar"},
            {"view_workout_empty", ""},
            {"view_workout_head", "tv_total_duration:TextView tv_total_distance:TextView tv_dis_unit:TextView tv_total_time:TextView tv_total_calories:TextView"},
            {"view_workout_item", "img_exercise_type:ImageView tv_exercise_type:TextView tv_exercise_time:TextView tv_exercise_hours:TextView tv_exercise_cal:TextView layout_dis:LinearLayout tv_exercise_distance:TextView tv_dis_unit:TextView layout_heart_rate:LinearLayout tv_heart_rate:TextView img_goto:ImageView"},
            {"adapter_goal", "iv_icon:ImageView tv_title:TextView tv_target:TextView tv_unit:TextView v_goal_bottom_line:View"},
            {"custom_reminders_list", "cl_settingReminders:androidx.constraintlayout.widget.ConstraintLayout tv_settingReminders_title:TextView tv_settingReminders_date_icon:TextView tv_settingReminders_date:TextView tv_settingReminders_time:TextView tv_settingReminders_repeat:TextView"},
            {"adapter_request_permission", "iv_icon:ImageView tv_des:TextView view_line:View"},
            {"adpater_search_city", "tv_city:TextView"},
            {"adapter_sport_chart", "iv_clock:ImageView tv_title:TextView tv_date:TextView iv_calendar:ImageView tv_value:TextView tv_unit:TextView tv_avg:TextView view_start:View chart:v.ChartView scv_sleep:v.SleepChartView ll_sleep:LinearLayout tv_sleep_awake:TextView tv_sleep_light:TextView tv_sleep_deep:TextView ll_calorie:LinearLayout tv_dynamic_calorie:TextView tv_static_calorie:TextView"},
            {"adapter_sport_group_chart", "rv_content:RecyclerView"},
            {"dialog_album_camera_select", "tv_dialog_album:TextView tv_dialog_camera:TextView tv_dialog_cancel:TextView"},
            {"dialog_common_tip", "tv_title:TextView tv_des:TextView view_line:View tv_cancel:TextView tv_ok:TextView"},
            {"dialog_date_set", "tv_dialogSetDate_year:TextView tv_dialogSetDate_week_month_day:TextView date_view_pager:v.CustomCalendarViewPager date_year_list:v.CustomYearSetView tv_dialog_cancel:v.CustomTextView tv_dialog_ok:v.CustomTextView"},
            {"dialog_set_time", "tv_dialogSetTime_hour:TextView tv_dialogSetTime_point:TextView tv_dialogSetTime_min:TextView tv_dialogSetTime_am:TextView tv_dialogSetTime_pm:TextView csv_dialogSetTime_clock:v.CustomSetTimeView tv_dialog_cancel:v.CustomTextView tv_dialog_ok:v.CustomTextView"},
            {"dialog_single_choice", "tv_dialogSingleChoice_title:TextView rv_dialogSingleChoice_list:RecyclerView tv_dialogSingleChoice_cancel:TextView tv_dialogSingleChoice_ok:TextView"},
            {"dialog_progress", "iv_icon:ImageView tv_app_name:TextView tv_msg:TextView"},
            {"dialog_permission_refuse", "tv_tip:TextView tv_cancel:TextView tv_setting:TextView"},
            {"dialog_round_progress_bar", "rpb_ota:v.TextRoundProgressBar"},
            {"dialog_fragment_auto", "img_close:ImageView tv_go_auto:TextView tv_go_battery:TextView"},
            {"activity_guide", "pager_content:ViewPager ll_dot:LinearLayout"},
            {"activity_user_guide", "pager_content:ViewPager ll_dot:LinearLayout"},
            {"activity_main", "pager_content:ViewPager fragment_container:FrameLayout layout_tab:LinearLayout"},
            {"fragment_activity", "iv_title_left:ImageView tv_left:TextView tv_title:TextView iv_title_right_second:ImageView iv_title_right_first:ImageView tv_ota_upgrade_tip:TextView tv_a_gps_upgrade_tip:TextView srl_container:com.scwang.smartrefresh.layout.SmartRefreshLayout rv_activity:RecyclerView"},
            {"fragment_alarm_list", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView rv_reminder:RecyclerView ll_empty:LinearLayout btn_add_reminder:Button iv_add_reminder:ImageView"},
            {"fragment_reminder_list", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView rv_reminder:RecyclerView ll_empty:LinearLayout btn_add_reminder:Button iv_add_reminder:ImageView"},
            {"fragment_background_run_permission", ""},
            {"fragment_calorie_monthly", "tv_date:TextView tv_value:TextView chart_monthly:v.ChartView"},
            {"fragment_camera_time_failed", "iv_back:ImageView tv_title:TextView btn_try_again:Button"},
            {"fragment_camera_time", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView capture_surfaceview:v.CameraSurfaceView img_scan_box:ImageView"},
            {"fragment_connect_bind_unbind", ""},
            {"fragment_connect_open_bluetooth", ""},
            {"fragment_connect_start_tip", ""},
            {"fragment_connect_wrist_band_pair", ""},
            {"fragment_weather_setting", ""},
            {"fragment_x11_watchface", ""},
            {"fragment_start", ""},
            {"fragment_connect_pair_result", "tv_title:TextView iv_result:ImageView tv_result:TextView tv_des:TextView btn_next:Button"},
            {"fragment_connect_qr_code_pair", "iv_back:ImageView tv_title:TextView csv_scan:v.CameraSurfaceView iv_scan_box:ImageView"},
            {"fragment_connect_qr_code_tip", "iv_back:ImageView tv_title:TextView tv_right:TextView tv_qr_open_tip:TextView btn_next:Button"},
            {"fragment_connect_watch_type", "tv_title:TextView rv_watch_type:RecyclerView"},
            {"fragment_connect_wrist_band_tip", "iv_back:ImageView tv_title:TextView tv_right:TextView iv_bind_watch:ImageView tv_open_ble_title:TextView tv_open_ble_des:TextView btn_next:Button"},
            {"fragment_crown_setting", "iv_back:ImageView tv_title:TextView iv_crown:ImageView iv_crown_multi:LinearLayout img_crown_add_top:ImageView img_crown_add_down:ImageView layout_crown_type:LinearLayout tv_crown_tip:TextView tv_type_description:TextView tv_country:TextView img_next:ImageView layout_crown_type_down:LinearLayout tv_crown_tip_down:TextView tv_type_description_down:TextView tv_country_down:TextView img_next_down:ImageView rv_crown_type:RecyclerView"},
            {"fragment_custom_dial", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView rv_custom_dial:RecyclerView ll_widget_normal:LinearLayout ll_wallpaper:LinearLayout ll_dial:LinearLayout ll_second_hands:LinearLayout rv_widgets:RecyclerView ll_widget_sel:LinearLayout iv_sel_icon:ImageView tv_sel_title:TextView iv_sel_close:ImageView ll_wallpaper_sel:LinearLayout iv_camera:ImageView iv_photo:ImageView rv_sel_dial:RecyclerView rv_second_hands:RecyclerView btn_save:Button"},
            {"fragment_device_unbind", "iv_back:ImageView tv_title:TextView btn_unpair_device:Button"},
            {"fragment_device_unit", "iv_back:ImageView tv_title:TextView ll_kg_km:LinearLayout iv_km_Kg:ImageView ll_pound_miles:LinearLayout iv_pound_miles:ImageView"},
            {"fragment_display", "iv_back:ImageView tv_title:TextView rv_display:RecyclerView"},
            {"fragment_fiq", "iv_back:ImageView tv_title:TextView wv_faq:android.webkit.WebView"},
            {"fragment_feed_back", "iv_back:ImageView tv_title:TextView et_content:EditText tv_count:TextView ll_img_container:LinearLayout iv_add:ImageView btn_submit:Button"},
            {"fragment_feedback_result", "iv_back:ImageView tv_title:TextView iv_result:ImageView tv_result:TextView tv_des:TextView btn_next:Button"},
            {"fragment_forget_password", "iv_back:ImageView tv_title:TextView cet_email:v.CommonEditTextView btn_send:Button"},
            {"fragment_heart_rate", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView switch_auto_track:Switch ll_frequency:LinearLayout ssv_frequency:v.SettingSelectView switch_alert:Switch ll_range:LinearLayout ssv_low_hr:v.SettingSelectView ssv_high_hr:v.SettingSelectView ssv_hrv:v.SettingSwitchView"},
            {"fragment_inactivity_alert", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView switch_alert:Switch ll_time:LinearLayout ssv_start:v.SettingSelectView ssv_end:v.SettingSelectView ssv_after:v.SettingSelectView ll_week:LinearLayout ll_week_day:LinearLayout"},
            {"fragment_info", "iv_back:ImageView tv_title:TextView ssv_app_version:v.SettingSelectView ssv_firmware_version:v.SettingSelectView ssv_sn:v.SettingSelectView ssv_agps:v.SettingSelectView"},
            {"fragment_l42_city_time_zone", "iv_back:ImageView tv_title:TextView tv_settingsWatchFaceL42APEdit_img:v.l42a.CustomWatchFaceL42APCityTimeZoneView tv_save_time_zone:TextView"},
            {"fragment_custom_dial_l42a", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView cwv_l42a_img:v.l42a.CustomWatchFaceL42APCustomView iv_select_points:ImageView tv_func_tip:TextView ll_l42a_background_container:LinearLayout rb_background_color_sel:RadioButton rb_background_photo_sel:RadioButton ll_background_color_bar_container:LinearLayout ccv_background_color:v.l42a.CustomWatchFaceL42APCustomColorBarView ccv_background_brightness:v.l42a.CustomWatchFaceL42APCustomColorBrightnessView ll_background_photo_container:LinearLayout iv_camera:ImageView iv_photo:ImageView iv_background_photo_close:ImageView btn_background_next:Button ll_l42a_widget_type_container:LinearLayout rv_widget_type_select:RecyclerView btn_widget_type_prev:Button btn_widget_type_next:Button Ll_l42a_widget_color_container:LinearLayout rv_widget_color_select:RecyclerView ll_widget_color_container:LinearLayout tv_widget_color_back:ImageView ccv_widget_color_color:v.l42a.CustomWatchFaceL42APCustomColorBarView ccv_widget_color_brightness:v.l42a.CustomWatchFaceL42APCustomColorBrightnessView btn_widget_color_prev:Button"},
            {"fragment_watch_face_l42a", "tv_title:TextView tv_settingsWatchFace_bg:TextView vp_settingsWatchFace_img:ViewPager tv_watchFace_tip:TextView tv_settingsWatchFace_custom_photo_text:TextView tv_settingsWatchFace_customize:TextView"},
            {"fragment_leader_search", "iv_back:ImageView tv_title:TextView cet_search:v.CommonEditTextView rv_search:RecyclerView"},
            {"fragment_leader_user_detail", "iv_back:ImageView tv_title:TextView iv_icon:SimpleDraweeView tv_name:TextView btn_follow:TextView ll_today:LinearLayout tv_today:TextView ll_medals:LinearLayout tv_medals:TextView rv_today:RecyclerView ll_medals_container:LinearLayout tv_total_medals:TextView rv_medals:RecyclerView rl_add_friend:RelativeLayout btn_add_friend:Button"},
            {"fragment_leaders", "ll_buddy:LinearLayout tv_buddy:TextView ll_world:LinearLayout tv_world:TextView iv_search:ImageView srl_container:com.scwang.smartrefresh.layout.SmartRefreshLayout rv_buddy:RecyclerView rv_world:RecyclerView ll_buddy_self_leader:LinearLayout tv_rank:TextView iv_icon:SimpleDraweeView tv_name:TextView iv_champ:ImageView ll_step_like:LinearLayout tv_steps:TextView ll_like:LinearLayout tv_like_count:TextView iv_like:ImageView ll_world_self_leader:LinearLayout"},
            {"fragment_leard_praise", "iv_back:ImageView tv_title:TextView rv_praise:RecyclerView"},
            {"fragment_login", "tv_right:TextView cet_email:v.CommonEditTextView cet_password:v.CommonEditTextView ll_remember_me:LinearLayout cb_remember_me:CheckBox tv_forgot_password:TextView btn_login:Button iv_wechat_login:ImageView iv_twitter_login:ImageView iv_google_login:ImageView iv_facebook_login:ImageView"},
            {"fragment_register", "tv_right:TextView cet_email:v.CommonEditTextView cet_password:v.CommonEditTextView ll_check:LinearLayout cb_agree_privacy:CheckBox tv_agree_privacy:TextView btn_register:Button"},
            {"fragment_register_detail", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView iv_head_icon:SimpleDraweeView cet_name:v.CenterIconEditTextView stv_sex:v.SelectTextView ll_user_info:LinearLayout ll_birthday:LinearLayout tv_date:TextView tv_unit_system:TextView tv_height:TextView tv_weight:TextView btn_save:Button btn_edit_userinfo:Button"},
            {"fragment_reminder", "iv_back:ImageView tv_title:TextView rv_reminder:RecyclerView et_reminder_title:TextView ll_week_day:LinearLayout tv_reminder_time:TextView tv_alert_type:TextView btn_save:Button"},
            {"fragment_request_permission", "tv_title:TextView rv_request_permission:RecyclerView btn_agree:Button"},
            {"fragment_reset_pwd", "iv_back:ImageView tv_title:TextView edt_old_pwd:v.CommonEditTextView edt_new_pwd:v.CommonEditTextView edt_enter_again:v.CommonEditTextView btn_save:Button"},
            {"fragment_s21_watchface", "tv_title:TextView sv_s21_watchface:ScrollView ll_watch_face_container:LinearLayout"},
            {"fragment_timezone_choice", "iv_back:ImageView tv_title:TextView country_search:v.CommonEditTextView tv_clean:TextView rv_dialogCityTimeZone_list:RecyclerView letter_view:v.LetterView"},
            {"fragment_manual_time", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView tv_view_tip:TextView mrv_manualCalibrationRegulatorView:v.ManualCalibrationRegulatorView iv_decrease:ImageView iv_increase:ImageView btn_next:Button"},
            {"fragment_notification", "iv_back:ImageView tv_title:TextView rv_notification:RecyclerView"},
            {"fragment_ota_ready", "iv_back:ImageView btn_ota_ready:Button"},
            {"fragment_ota_result", "iv_back:ImageView iv_title_left:ImageView giv_ota_result:pl.droidsonroids.gif.GifImageView tv_ota_result:TextView btn_ota_result:Button"},
            {"fragment_ota_updateing", "pd_ota_ing:v.TextProgressBar"},
            {"fragment_perset_sleep", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView switch_auto_sleep:Switch ll_time:LinearLayout ssv_bed_time:v.SettingSelectView ssv_awake_time:v.SettingSelectView"},
            {"fragment_phone_find", "tv_ok:TextView"},
            {"fragment_photo_cut", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView ucrop:com.yalantis.ucrop.view.UCropView tv_done:TextView"},
            {"fragment_policy", "tv_title:TextView tv_policy_content:TextView btn_disagree:Button btn_agree:Button"},
            {"fragment_settings_create_reminder_p03", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView et_settingsCreateReminder_title:EditText tv_settingsCreateReminder_date:TextView tv_settingsCreateReminder_date_add:v.CustomTextView tv_settingsCreateReminder_date_line:v.CustomTextView tv_settingsCreateReminder_time:TextView tv_settingsCreateReminder_time_add:v.CustomTextView tv_settingsCreateReminder_su:v.CustomTextView tv_settingsCreateReminder_m:v.CustomTextView tv_settingsCreateReminder_tu:v.CustomTextView tv_settingsCreateReminder_w:v.CustomTextView tv_settingsCreateReminder_th:v.CustomTextView tv_settingsCreateReminder_f:v.CustomTextView tv_settingsCreateReminder_sa:v.CustomTextView tv_settingsCreateReminder_repeat:TextView tv_settingsCreateReminder_repeat_add:v.CustomTextView tv_settingsCreateReminder_repeat_line:v.CustomTextView btn_createReminder:Button"},
            {"fragment_settings", "sl_settings:v.SettingScrollView ll_user_info:LinearLayout iv_head:SimpleDraweeView tv_name:TextView tv_mail:TextView stv_setting_bottom:v.SettingTableView tv_setting:TextView ll_setting_container:LinearLayout tv_advanced:TextView ll_advanced_container:LinearLayout stv_setting_top:v.SettingTableView"},
            {"fragment_settings_reminders_p03", "iv_back:ImageView tv_title:TextView rv_settingReminders_list:RecyclerView tv_settingsReminders_middle_add_tip:TextView tv_settingsReminders_middle_add:TextView tv_settingsReminders_bottom_add:TextView"},
            {"fragment_share", "iv_back:ImageView tv_title:TextView ll_share_content:RelativeLayout vp_bg:ViewPager iv_camera:ImageView tv_change:TextView iv_head:SimpleDraweeView tv_name:TextView tv_step:TextView tv_date:TextView ll_share_container:LinearLayout iv_wechat_share:ImageView iv_moments_share:ImageView iv_instagram_share:ImageView iv_snapchat_share:ImageView iv_qq_share:ImageView iv_qzone_share:ImageView iv_facebook_share:ImageView iv_twitter_share:ImageView iv_whatsapp_share:ImageView"},
            {"share_bg", ":SimpleDraweeView"},
            {"fragment_sport_chart", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView rv_group_chart:RecyclerView ll_hr_title:LinearLayout ll_heart_rate:LinearLayout tv_heart_rate:TextView ll_hrv:LinearLayout tv_hrv:TextView ll_chart_hrv:LinearLayout rl_hrv_num:RelativeLayout iv_hrv_bg:ImageView tv_hrv_value:TextView rv_hrv_chart:RecyclerView"},
            {"fragment_watchface", "tv_title:TextView sv_watchface:ScrollView ly_watchface:RelativeLayout iv_add_watchface:ImageView ll_system_watch_face_container:LinearLayout ll_online_watch_face_container:LinearLayout"},
            {"fragment_weather", "iv_back:ImageView tv_title:TextView iv_title_right_first:ImageView stv_unit:v.SelectTextView ssv_auto_track:v.SettingSwitchView ll_auto:LinearLayout tv_auto_city:TextView ssv_manual:v.SettingSwitchView rl_manual:RelativeLayout tv_manual_city:TextView"},
            {"fragment_weather_search", "iv_back:ImageView tv_title:TextView cet_search:v.CommonEditTextView rv_city:RecyclerView"},
            {"fragment_workout_share", "iv_back:ImageView tv_title:TextView iv_map:SimpleDraweeView iv_wechat_share:ImageView iv_moments_share:ImageView iv_qq_share:ImageView iv_qzone_share:ImageView iv_facebook_share:ImageView iv_twitter_share:ImageView"},
            {"fragment_wrist_band_pairing", "tv_title:TextView tv_tip:TextView"},
            {"view_toast", "tv_content:TextView"},
            {"view_activity_active_time_tab", "rpb_active_time:v.RoundProgressBar tv_active_time:TextView tv_goal:TextView"},
            {"view_activity_calorie_tab", "rpb_calorie:v.RoundProgressBar tv_calorie:TextView tv_goal:TextView ll_des:LinearLayout tv_static_calorie:TextView tv_dynamic_calorie:TextView"},
            {"view_activity_distance_tab", "rpb_distance:v.RoundProgressBar tv_distance:TextView tv_unit:TextView tv_goal:TextView"},
            {"view_heart_rate_tab", "tv_avg:TextView tv_max:TextView tv_min:TextView"},
            {"view_activity_sleep_tab", "rpb_sleep:v.RoundProgressBar tv_sleep:TextView tv_goal:TextView ll_des:LinearLayout tv_light_sleep:TextView tv_deep_sleep:TextView"},
            {"view_activity_steps", "rpb_step:v.RoundProgressBar tv_step_count:TextView tv_goal:TextView"},
            {"view_work_out_tab", "iv_workout:ImageView tv_workout_des:TextView tv_time:TextView tv_exercise_time:TextView tv_distance:TextView tv_dis:TextView layout_calorie:LinearLayout tv_calorie:TextView layout_avg_heart:LinearLayout tv_heart:TextView"},
            {"view_center_icon_edit_text", "iv_icon:ImageView tv_input:TextView et_input:EditText"},
            {"view_common_edit_text", "iv_icon:ImageView et_input:EditText iv_display_icon:ImageView"},
            {"view_head_progress", "rpb_step:v.RoundProgressBar rpb_distance:v.RoundProgressBar rpb_activetime:v.RoundProgressBar rpb_calorie:v.RoundProgressBar"},
            {"layout_custom_dial_l42a_background", ""},
            {"view_select_text", "tv_first:TextView tv_second:TextView"},
            {"view_setting_brightness", "iv_icon:ImageView tv_title:TextView iv_reduce:ImageView ll_progress_brightness:LinearLayout iv_add:ImageView"},
            {"view_setting_screen_time", "iv_icon:ImageView tv_title:TextView ll_times_container:LinearLayout"},
            {"view_setting_shock", "iv_icon:ImageView tv_title:TextView ll_strength_container:LinearLayout"},
            {"view_setting_select", "tv_title:TextView tv_new_tip:TextView tv_value:TextView iv_more:ImageView"},
            {"view_setting_switch", "iv_icon:ImageView tv_title:TextView switch_setting:Switch"},
            {"layout_workout_detail_tab", "tv_wk_share_name:TextView tv_wk_share_date:TextView tv_wk_share_distance:TextView tv_wk_share_unit:TextView tv_wk_time:TextView tv_wk_step:TextView tv_wk_cal:TextView tv_wk_seed:TextView tv_wk_bpm:TextView tv_wk_mph:TextView avg_speed_unit:TextView tv_speed_unit:TextView"},
    };


    /**
     * The test stops at the first failing assertion, so rows after a bad row go unchecked until it
     * is fixed. Every message starts with the layout name, and most also carry the id, so the
     * failing table entry can be found from the message alone. Resolving a class in the table can
     * fail with ClassNotFoundException, which is why the method declares Exception.
     */
    @Test
    public void everyLayoutInflatesWithTheIdsItsClassBinds() throws Exception {
        // Project views inject their children with xUtils; drawee views need a controller
        // supplier, though inflation uses none.
        x.Ext.init(RuntimeEnvironment.getApplication());
        // This must run before the loop, because rows such as share_bg, fragment_share and
        // fragment_leaders list SimpleDraweeView ids, and those views are built during inflation.
        // The supplier is set once and shared by every row.
        SimpleDraweeView.initialize(() -> null);
        // Wrapping the application in Theme.AppCompat.Light.NoActionBar gives inflation a theme
        // that carries the AppCompat attributes that AppCompat-based widgets resolve. The same
        // themed context is reused for every row and for each FrameLayout parent.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // getIdentifier looks names up by package, and both layout names and id names below are
        // resolved against the app's own package.
        String pkg = context.getPackageName();
        // The rows are processed in table order, and state built for one row (types, root, art) is
        // recreated for the next, so rows do not affect each other.
        for (String[] row : LAYOUTS) {
            String layout = row[0];
            // An empty second column means the row only checks that the layout inflates. The
            // special case matters because "".split(" ") yields one empty string, not zero
            // elements. That empty string would then fail at split(":")[1], since "".split(":")
            // has no index 1.
            String[] pairs = row[1].isEmpty() ? new String[0] : row[1].split(" ");
            // types is parallel to pairs, so types[i] is the class expected for the id in
            // pairs[i]; the check loop below relies on that shared index.
            Class<?>[] types = new Class<?>[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                // Classes are resolved before inflation, so a misspelt type in the table fails
                // with ClassNotFoundException before any layout is touched. For example,
                // "v.CircleImageView" becomes cn.selnorex.iting.view.CircleImageView.
                types[i] = Class.forName(typeName(pairs[i].split(":")[1]));
            }
            // getIdentifier returns 0 for a name with no resource, and inflating id 0 throws
            // Resources.NotFoundException. A renamed or deleted layout therefore fails the test
            // here rather than being skipped.
            int layoutId = context.getResources().getIdentifier(layout, "layout", pkg);
            // The throwaway FrameLayout is passed as the parent, so the root's layout_width and
            // layout_height attributes produce layout params. Because attachToRoot is false, the
            // returned view is the layout's own root and not that parent, so the root checks below
            // see the layout's real top view.
            View root = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            // Only rows whose name starts with fragment_ get this check. Roots of dialog_, view_,
            // adapter_, activity_ and other layouts may be any View.
            if (layout.startsWith("fragment_")) {
                // AppBaseFragment casts the root of its layout to a ViewGroup.
                assertTrue(layout + " root", root instanceof ViewGroup);
            }
            // This set holds the resource id that each matching sign-in or share image was created
            // from. It is recreated per row, so the same picture may appear in two different
            // layouts, but not twice within one.
            Set<Integer> art = new HashSet<>();
            // Each pair is checked independently, and the index i picks the class resolved earlier
            // for the same pair.
            for (int i = 0; i < pairs.length; i++) {
                // The id is the text before the colon. For share_bg's ":SimpleDraweeView", split
                // keeps the leading empty string, so id is "" and the type is still at index 1.
                String id = pairs[i].split(":")[0];
                // An empty id checks the inflated root itself, which is how share_bg asserts that
                // its root is a SimpleDraweeView. Otherwise findViewById searches the root and all
                // of its descendants, and returns null when no view carries that id.
                View view = id.isEmpty() ? root : root.findViewById(context.getResources().getIdentifier(id, "id", pkg));
                // A null here means the layout no longer holds a view the code binds by that id.
                // The message names both the layout and the id.
                assertNotNull(layout + " lacks " + id, view);
                // isInstance accepts subclasses, so listing TextView is satisfied by a Button or
                // EditText in that place, since both extend TextView. The message reports the
                // class that was actually found.
                assertTrue(layout + ": " + id + " is " + view.getClass().getName(), types[i].isInstance(view));
                // The regex must match the whole id: it starts with iv_ and ends with _login or
                // _share. Ids such as iv_camera, iv_icon or iv_title_right_first do not match and
                // skip the picture check. A matching id is cast to ImageView, so such ids must be
                // image views. Set.add returns false for a resource id already recorded in this
                // layout, which fails the assertion when two targets reuse one drawable.
                if (id.matches("iv_.*_(login|share)")) {
                    // Each sign-in and share target shows a picture of its own.
                    assertTrue(layout + ": " + id + " art", art.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
                }
            }
        }
    }

    /**
     * Maps the short type notation in LAYOUTS to a fully qualified class name for Class.forName.
     * "TextView" becomes android.widget.TextView. "v.l42a.CustomWatchFaceL42APCustomView" becomes
     * cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCustomView. "android.webkit.WebView" is
     * returned unchanged.
     */
    private static String typeName(String type) {
        // The v. prefix must be tested first, because "v.X" contains a dot and the default branch
        // would otherwise return it unchanged as a class name that does not exist.
        if (type.startsWith("v.")) {
            return "cn.selnorex.iting.view." + type.substring(2);
        }
        // These cases cover bare names that do not live in android.widget. Without them, the
        // default would build names such as android.widget.RecyclerView, and Class.forName would
        // fail on them.
        switch (type) {
            // View is in android.view, so a bare "View" needs its own mapping; views used as
            // divider lines, such as view_line and v_display_bottom_line, rely on this.
            case "View": return "android.view.View";
            case "RecyclerView": return "androidx.recyclerview.widget.RecyclerView";
            case "ViewPager": return "androidx.viewpager.widget.ViewPager";
            case "SimpleDraweeView": return "com.facebook.drawee.view.SimpleDraweeView";
            // Any other name containing a dot is taken as already fully qualified, for example
            // androidx.constraintlayout.widget.ConstraintLayout or
            // pl.droidsonroids.gif.GifImageView. A name without a dot gets android.widget. in
            // front, so "Switch" becomes android.widget.Switch.
            default: return type.contains(".") ? type : "android.widget." + type;
        }
    }
}
