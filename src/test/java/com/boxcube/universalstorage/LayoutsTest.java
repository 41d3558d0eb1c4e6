/*
 * Inflates every layout named in LAYOUTS and checks that each listed id is found in it as a view
 * of the listed type. The test method walks the table row by row. It splits each row into a layout
 * name and groups of "Type:id,id". It resolves each short type name through type() and looks each
 * id up in the inflated tree. Inflation failures, missing ids and wrong types all go into one
 * list, so a single run reports every mismatch rather than stopping at the first. The test runs
 * under a plain android.app.Application, so none of the app's own start-up code runs before
 * inflation.
 */
package com.boxcube.universalstorage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Each layout of the first commit inflates and holds the views its code looks up, of the types it casts them to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    // "layout Type:id,id Type:id": android.widget/android.view types by simple name, "~" for com.valsadex.uirelated.
    private static final String[] LAYOUTS = {
            "acticty_music_detail_play_new RelativeLayout:music_list_title,detail_music_bg ImageView:iv_topBar_backbtn,tv_topBar_image ~otherabout.view.MarqueeText:tv_topBar_showTitle,music_name_tx TextView:tv_topBar_multi_select,tv_music_name_label,artist_name_tx,tv_artist_name_label,album_name_tx,time_used_tx,all_time_tx v4.view.ViewPager:playing_music_photo_viewpage SeekBar:seekbar ~otherabout.themecolor.view.ColorImageView:loop_bt,pre_bt,stop_or_start_bt,next_bt,share_bt",
            "activity_about TextView:app_topbar_center_text,app_about_product_name,app_about_product_content,app_about_sn,app_about_sn_content,app_about_firmware_name,app_about_firmware_version,app_about_app_name,app_about_app_version,upgrade_firmware_version ImageView:app_topbar_left_image,app_about_icon Switch:app_about_logcat_switch RelativeLayout:app_about_logcat,upgrade_firmware",
            "activity_album_show TextView:app_topbar_center_text,app_topbar_left_text,file_bottom_download_text,file_bottom_share_text,file_bottom_delete_text,file_bottom_more_text ImageView:app_topbar_left_image,app_topbar_right_image ~otherabout.view.stickygridheaders.StickyGridHeadersGridView:album_show_time_line com.scwang.smartrefresh.layout.SmartRefreshLayout:album_show_refresh_layout com.scwang.smartrefresh.layout.footer.ClassicsFooter:album_show_footer LinearLayout:file_list_bottom_bar,file_bottom_download,file_bottom_share,file_bottom_delete,file_bottom_more",
            "activity_audio_player TextView:app_topbar_center_text,app_topbar_left_text,time_used_tx,all_time_tx ImageView:app_topbar_left_image,app_topbar_right_image,playing_music_photo ~otherabout.view.CustomViewPager:vp_musicplayer com.viewpagerindicator.CirclePageIndicator:circle_indicator SeekBar:musicplayer_seekbar ~otherabout.view.MarqueeText:tv_controlbar_songname,tv_controlbar_singer ~otherabout.themecolor.view.ColorImageView:musicplayer_loop_bt,musicplayer_pre_bt,musicplayer_stop_or_start_bt,musicplayer_next_bt RelativeLayout:handler_music_layout",
            "activity_backup_browse TextView:app_topbar_center_text,file_bottom_restore_text,file_bottom_share_text,file_bottom_delete_text ImageView:app_topbar_left_image,app_topbar_right_image RelativeLayout:app_topbar,browse_album,browse_video,browse_audio,browse_doc,browse_contact,browse_content_rl LinearLayout:file_list_bottom_bar,file_bottom_restore,file_bottom_share,file_bottom_delete",
            "activity_backup_data_setting TextView:app_topbar_center_text,auto_backup_text,backup_hint,backup_type_photo_text,backup_type_video_text,backup_type_audio_text,backup_type_doc_text,backup_type_contacts_text,backup_release_memory,backup_finiah_delete_local_text,bacup_setting_clearrecord_text,setting_delete_backup_data_text,backup_setting_change_path_text ImageView:app_topbar_left_image RelativeLayout:auto_backup,bacup_setting_clearrecord,setting_delete_backup_data,backup_setting_change_path Switch:auto_backup_switch,backup_type_photo_switch,backup_type_video_switch,backup_type_audio_switch,backup_type_doc_switch,backup_type_contacts_switch,backup_finiah_delete_local_switch LinearLayout:backup_type_ll",
            "activity_backup_or_restore_progress TextView:app_topbar_center_text,progress_topbar_point_tab,progress_top_total_progress,progress_top_total_status,progress_top_warning,progress_video_name,progress_video_status,progress_audio_name,progress_audio_status,progress_doc_name,progress_doc_status,progress_album_name,progress_album_status,progress_contacts_name,progress_contacts_status,progress_bottom_btn ImageView:app_topbar_left_image,progress_video_icon,progress_video_status_icon,progress_audio_icon,progress_audio_status_icon,progress_doc_icon,progress_doc_status_icon,progress_album_icon,progress_album_status_icon,progress_contacts_icon,progress_contacts_status_icon LinearLayout:progress_topbar_point ~otherabout.view.CirclePercentBar:progress_video_detail,progress_audio_icon_detail,progress_doc_detail,progress_album_detail,progress_contacts_process RelativeLayout:progress_video,progress_audio,progress_doc,progress_album,progress_cantacts",
            "activity_backup_setting TextView:app_topbar_center_text,auto_backup_text,low_electric_stop_backup_text,backup_setting_change_path_text,bacup_setting_clearrecord_text,backup_setting_select_album_text ImageView:app_topbar_left_image Switch:auto_backup_switch,low_electric_stop_backup_switch RelativeLayout:backup_setting_change_path,bacup_setting_clearrecord ListView:backup_setting_listview app.dinus.com.loadingdrawable.LoadingView:backup_loading",
            "activity_change_backup_path TextView:app_topbar_center_text,save_backup_path ImageView:app_topbar_left_image ListView:select_backup_path",
            "activity_clear_cache TextView:app_topbar_center_text,clear_cache_thumb,clear_cache_thumb_content,clear_cache_original,clear_cache_original_content,clear_cache_other,clear_cache_other_content,clear_cache_action ImageView:app_topbar_left_image RelativeLayout:clear_cache_thumb_rl,clear_cache_original_rl,clear_cache_other_rl ProgressBar:clear_cache_thumb_waiting,clear_cache_original_waiting,clear_cache_other_waiting",
            "activity_complex_hompage LinearLayout:app_homepage_bottombar,app_homepage_Main,app_homepage_file,app_homepage_camera_album,app_homepage_setting TextView:app_homepage_Main_text,app_homepage_file_text,app_homepage_camera_album_text,app_homepage_camera_album_num,app_homepage_setting_text ~otherabout.view.NoScrollViewPager:app_homepage_viewpager",
            "activity_contacts_restore TextView:app_topbar_center_text,app_topbar_right_text,restore_backup_empty,contacts_restore_action,contacts_delete_action ImageView:app_topbar_left_image LinearLayout:restore_backup_topbar ListView:restore_contacts_list",
            "activity_dlna_filelist TextView:app_topbar_center_text,app_topbar_left_text,app_topbar_right_text,select_path_title,select_path_content,select_path_action ImageView:app_topbar_left_image,app_topbar_right_image,add_file_sort,select_history_path ~otherabout.view.stickygridheaders.StickyGridHeadersGridView:dlna_list_time_line ListView:file_list_lv RelativeLayout:add_file_sort_rl SearchView:add_file_sort_search",
            "activity_easy_filemanager TextView:app_topbar_center_text,bottom_bar_device_text,bottom_bar_local_text ImageView:app_topbar_left_image,app_topbar_right_image,app_topbar_right_image2 RelativeLayout:easy_filemanager_content LinearLayout:easy_bottom_bar,bottom_bar_device,bottom_bar_local",
            "activity_easy_hompage TextView:app_topbar_center_text,storage_space_title,storage_space_content,storage_space_title2,storage_space_content2,easy_homepage_delete_backup_text,phone_backup_title,phone_backup_point,phone_restore_title,phone_restore_point,phone_browse_title,phone_browse_point ImageView:app_topbar_right_image,storage_space_icon,storage_space_icon2,complex_homepage_filelist2,easy_homepage_filelist,easy_homepage_delete_backup_image,phone_backup_icon,phone_restore_icon,phone_browse_icon RelativeLayout:storage_space,storage_card2,phone_backup,phone_restore,phone_browse,homepage_exchange_easy_complex ProgressBar:storage_space_progress,storage_space_progress2",
            "activity_easy_setting TextView:app_topbar_center_text ImageView:app_topbar_left_image RelativeLayout:easy_setting_content_view",
            "activity_fingerprint_homepage RelativeLayout:app_top_bar,homepage_main_single_rl,public_plate_rl,encrypted_disk_rl,homepage_main_ll,slide_layout_fingerprint_manage,slide_layout_backup_setting,slide_layout_partition_manage,slide_layout_clear_cache,slide_layout_language,slide_layout_about,slide_layout_privacy_agreement ImageView:top_bar_left_img,top_bar_right_img,slide_layout_img TextView:top_bar_title,homepage_main_single_disk_name,homepage_public_plate_accounted,homepage_main_single_used,homepage_main_single_unused,homepage_main_single_remove,homepage_public_plate_name,homepage_encrypted_disk_name,homepage_public_remove,homepage_encrypted_remove,homepage_public_plate_used,homepage_public_plate_unused,homepage_encrypted_disk_used,homepage_encrypted_disk_unused,slide_layout_title,slide_layout_equipment_manage,fingerprint_manage_title,backup_setting_title,slide_layout_application_manage,clear_cache_title,language_title,about_title,privacy_agreement_title,clear_cache_dosage,partition_title ProgressBar:homepage_main_single_progress ~maincontrolpage.homepage.view.CircleProgressBar:homepage_public_plate_progress,homepage_encrypted_disk_progress ~maincontrolpage.homepage.view.SlidingMenu:slideLayout v7.widget.RecyclerView:homepage_recyclerView",
            "activity_format TextView:app_topbar_center_text,ws_storage_format_tv,ws_storage_format_notice,ws_storage_format_notice_128 ImageView:app_topbar_left_image ListView:ws_storage_format_lv",
            "activity_guide_permission TextView:guide_permission_title,guide_permission_point,guide_permission_next",
            "activity_homepage LinearLayout:app_homepage_bottombar,app_homepage_filemanager,app_homepage_camera_album,app_homepage_transfer,app_homepage_setting TextView:app_homepage_filemanager_text,app_homepage_camera_album_text,app_homepage_transfer_text,app_homepage_setting_text,app_homepage_device_change_title ~otherabout.view.sector.SectorMenuButton:app_homepage_add ~otherabout.view.NoScrollViewPager:app_homepage_viewpager RelativeLayout:homepage_exchange_easy_complex",
            "activity_init_frame TextView:app_scan_device,app_scan_device_status ImageView:app_find_device,app_init_about",
            "activity_open_remote LinearLayout:include1_openRemoteView_topll,ll_openRemoteView_content_layout,ll_openRemoteView_content_openSuc_layout,rl_openRemoteView_oldDev_open_layout,ll_openRemoteView_new_open_layout ImageView:app_topbar_left_image,app_topbar_right_image TextView:app_topbar_center_text,tv_openRemoteView_openSuc_tip,tv_openRemoteView_openSuc_tipDetail,tv_openRemoteView_statustip,tv_openRemoteView_optTip,tv_openRemoteView_serverProtocol,tv_openRemoteView_CDKEY_title,tv_openRemoteView_NowExchange_btn,tv_openRemoteView_open_tip,tv_openRemoteView_open_tip_detail,tv_openRemoteView_Open_btn,tv_openRemoteView_followTip ~otherabout.view.RTextView:tv_openRemoteView_remotestatus EditText:et_openRemoteView_inputCDKEY ListView:lv_openRemoteView_payList",
            "activity_restore TextView:app_topbar_center_text,restore_current_phone,restore_enable_phone,restore_select_type,restore_phone_next ImageView:app_topbar_left_image ListView:restore_phone_list,restore_select_type_list RelativeLayout:restore_select_phone,restore_select_datatype",
            "activity_search SearchView:action_search_file ImageView:search_back,search_file_select,search_history_delete TextView:search_history_empty,search_history_title RelativeLayout:show_search_history ListView:search_history_list",
            "activity_selectpath TextView:app_topbar_center_text,app_select_path_creat,app_select_path_ensure,app_select_path_show_title,app_select_path_show_content ImageView:app_topbar_left_image RelativeLayout:app_topbar ListView:app_select_path_list",
            "activity_setting_privacy TextView:app_topbar_center_text ImageView:app_topbar_left_image ~otherabout.view.ProgressWebView:wv_settingView_privacy_content",
            "activity_smart_speedtest LinearLayout:include_speedtest_toplayout ImageView:app_topbar_left_image,app_topbar_right_image TextView:app_topbar_center_text,btn_testSpeed ~otherabout.view.NetVelocityView:netVelocityView",
            "activity_transfer_error_show TextView:app_topbar_center_text,error_photo_title,error_photo_content,error_photo_value,error_video_title,error_video_content,error_video_value,error_audio_title,error_audio_content,error_audio_value,error_doc_title,error_doc_content,error_doc_value ImageView:app_topbar_left_image,error_show_expand,error_video_show_expand,error_audio_show_expand,error_doc_show_expand LinearLayout:error_photo_ll,error_video_ll,error_audio_ll,error_doc_ll ListView:error_photo_list,error_video_list,error_audio_list,error_doc_list",
            "activity_upload_select_type LinearLayout:upload_icon_rl,upload_photo,upload_take_photo,upload_recoder,upload_audio,upload_doc,upload_video TextView:upload_photo_text,upload_take_photo_text,upload_recoder_text,upload_audio_text,upload_doc_text,upload_video_text ImageView:upload_cancel",
            "activity_use_pwd_setting LinearLayout:include_speedtest_toplayout ImageView:app_topbar_left_image,app_topbar_right_image TextView:app_topbar_center_text,tv_useSetView_tip,tv_useSetView_errTip_msg,ctv_useSetView_saveBtn EditText:et_useSetView_firstInput,et_useSetView_secondInput",
            "activity_wifi_detailinfo LinearLayout:include_WiFiDetailView_topBar TextView:app_topbar_center_text,ws_confnet_infoll_firsttv,ws_confnet_infoll_secondtv,ws_confnet_infoll_thridtv,ws_confnet_infoll_fourthtv,ws_confnet_infoll_fifthtv,ws_confnet_infoll02_okbtn,ws_pppoe_infoll_firsttv,ws_pppoe_infoll_secondtv,ws_pppoe_infoll_thridtv,ws_pppoe_infoll_fourthtv,ws_pppoe_infoll_fifthtv,ws_pppoe_info_okbtn ImageView:app_topbar_left_image,app_topbar_right_image ScrollView:include_WiFiDetailView_Content,include_WiFiDetailView_pppoe_Content EditText:ws_confnet_infoll_firstet,ws_confnet_infoll_secondet,ws_confnet_infoll_thridet,ws_confnet_infoll_fourthet,ws_confnet_infoll_fifthet,ws_pppoe_infoll_firstet,ws_pppoe_infoll_secondet,ws_pppoe_infoll_thridet,ws_pppoe_infoll_fourthet,ws_pppoe_infoll_fifthet",
            "activity_wifi_networkconfig LinearLayout:include_NetConfigView_topBar,ll_all_connectInfo TextView:app_topbar_center_text,tv_NetConfigView_detailInfo_title,tv_NetConfigView_detailInfo_noNetTip,tv_NetConfigView_detailInfo_showSSID,tv_NetConfigView_searchTitle ImageView:app_topbar_left_image,app_topbar_right_image,iv_NetConfigView_connectedStatus,iv_NetConfigView_encryption,iv_NetConfigView_WiFiLevel,iv_NetConfigView_connectStatus,tv_NetConfigView_refreshBtn RelativeLayout:rl_NetConfigView_detailLayout,rl_NetConfigView_search ProgressBar:pb_NetConfigView_connectTip,pb_NetConfigView_searchTip ListView:lv_NetConfigView_IPList",
            "activity_wifi_setting TextView:app_topbar_center_text ImageView:app_topbar_left_image RelativeLayout:app_about_icon_rl",
            "add_music_to_othergroup TextView:add_other_group,tv_creat_group,tv_add_love_group,tv_add_other_group_cancel ListView:tv_add_other_group_list View:view_line1",
            "album_gridlist_item ImageView:album_thumb_image,album_list_delete TextView:album_list_name ~otherabout.view.CirclePercentBar:album_circle_process ProgressBar:album_backup_process",
            "album_list_show_view ImageView:backup_data_icon,backup_data_delete_action,file_manager_file_empty_image TextView:backup_data_action,backup_data_title,backup_data_content,backup_data_ignore,choose_camera_instructions_tv,delete_size_title,delete_size_title_content,delete_num_title,file_manager_file_empty_text,choose_camera_all,choose_camera_current GridView:album_list_show_grid LinearLayout:choose_camera_ll v7.widget.RecyclerView:choose_camera_recyclerView RelativeLayout:backup_data_show_rl,backup_data_delete_rl,file_manager_file_empty_view",
            "album_select_item ImageView:album_image TextView:album_name Switch:album_select",
            "backup_contact_detail_item ImageView:backup_contact_detail_photo,backup_contact_detail_Is_Hide TextView:backup_contact_detail_name,backup_contact_photo_nacelogo,backup_contact_detail_type,backup_contact_detail_phone_number,backup_contact_detail_email,backup_contact_detail_adress,backup_contact_detail_remark,backup_contact_detail_remark_detail,backup_contact_detail_url,backup_contact_detail_url_detail,backup_contact_detail_company,backup_contact_detail_company_detail LinearLayout:backup_contact_detail,backup_contact_detail_Is_Hide_click,backup_contact_detail_phone_number_rl,backup_contact_detail_email_rl,backup_contact_detail_adress_rl,backup_contact_detail_remark_rl,backup_contact_detail_url_rl,backup_contact_detail_company_rl ~otherabout.view.NoScrollListView:backup_contact_detail_phone_number_detail,backup_contact_detail_email_detail,backup_contact_detail_adress_detail",
            "backup_path_select_item ImageView:backup_path_select_type,explor_file_select TextView:explor_file_name",
            "browse_phone_select_item TextView:browse_phone_name ImageView:browse_phone_select,browse_phone_icon",
            "browse_select_phone ListView:browse_phone_list",
            "complex_item_file_select_type ImageView:file_type_icon TextView:file_type_title",
            "contact_detail_item TextView:contact_detail_type,contact_detail_content",
            "contacts_restore_list_item_layout View:item_layout TextView:nick_name,phone_num ImageView:check_box",
            "creat_music_group TextView:creat_music_dialog_title EditText:creat_music_dialog_edit ~otherabout.dialog.BaseButtonDialog:creat_group_button",
            "dialog_action_bar_more TextView:more_action_bar_quick_access,more_action_bar_copy,more_action_bar_cut,more_action_bar_rename,more_action_bar_cancel View:more_action_bar_line1,more_action_bar_line2,more_action_bar_line3",
            "dialog_auto_backup TextView:auto_backup_content1,auto_backup_content2,auto_backup_point_time,auto_backup_ok,auto_backup_cancel",
            "dialog_backup_camera_choose v7.widget.RecyclerView:choose_camera_recyclerView TextView:choose_camera_confirm,choose_camera_instructions_tv",
            "dialog_backup_dir_choose ListView:select_backup_path ~otherabout.dialog.BaseButtonDialog:dialog_choose_backup_dir_button TextView:choose_camera_instructions_tv",
            "dialog_clear_backup_cache TextView:clear_backup_cache_content,clear_backup_cache_title,clear_backup_cache_cancel",
            "dialog_delete_backup_data TextView:delete_backup_data_content,delete_backup_data_ok,delete_backup_data_cancel",
            "dialog_device_copy TextView:dialog_copy_title,dialog_copy_count,dialog_copy_src_title,dialog_copy_src,dialog_copy_des_title,dialog_copy_des,dialog_copy_file_name,dialog_copy_file_process_text,dialog_copy_total,dialog_copy_total_process_text ProgressBar:dialog_copy_file_process,dialog_copy_total_process ImageView:dialog_copy_dismiss",
            "dialog_device_download TextView:dialog_download_title,dialog_download_filename,dialog_download_total,dialog_dialog_total_process_text,dialog_error_text,dialog_successful_text,dialog_download_cancel ProgressBar:dialog_download_total_process LinearLayout:dialog_download_ll,dialog_error_ll",
            "dialog_download_file TextView:downloadfile_win_tx_title,downloadfile_total_process ProgressBar:downloadfile_win_pb_progress ~otherabout.themecolor.view.ColorImageView:downloadfile_win_close_bt",
            "dialog_find_device TextView:app_scan_device,app_scan_device_status ProgressBar:app_find_device_progress",
            "dialog_find_firmware ~otherabout.dialog.BaseButtonDialog:dialog_universal_button TextView:find_firmware_title_text,find_firmware_content_text,find_firmware_prompt_text",
            "dialog_firmware_operation TextView:firmware_download_title,firmware_download_text,firmware_prompt,firmware_cancel ProgressBar:firmware_download_progress View:firmware_lines ~otherabout.view.CircleProgressBar:firmware_circle_progressbar",
            "dialog_format_ustorage TextView:formaat_ustorage_title,formaat_ustorage_describe ~otherabout.dialog.BaseButtonDialog:formaat_ustorage_button",
            "dialog_input_pwd TextView:tv_inputPwdView_title,tv_inputPwdView_connectBtn,tv_inputPwdView_cancelBtn EditText:et_inputPwdView_inputPwdComponent",
            "dialog_login_input_pwd ViewGroup:ll_loginView_rootView TextView:tv_loginView_title,tv_loginView_connectBtn,tv_loginView_errorTipContent RadioGroup:rg_loginView_useSelect RadioButton:rb_loginView_admin,rb_loginView_guest EditText:et_loginView_inputPwdComponent CheckBox:cb_loginView_autoLogin",
            "dialog_share_pop TextView:share_pop_title,share_pop_cancel,share_pop_wechat_text,share_pop_wxcircle_text,share_pop_sina_text,share_pop_qq_text LinearLayout:share_pop_wechat,share_pop_wxcircle,share_pop_sina,share_pop_qq",
            "dialog_sort_file LinearLayout:sort_time_up,sort_time_down,sort_name_down,sort_name_up,sort_size_down,sort_size_up,sort_type_down,sort_type_up TextView:sort_time_down_text,sort_time_up_text,sort_name_down_text,sort_name_up_text,sort_size_down_text,sort_size_up_text,sort_type_down_text,sort_type_up_text",
            "dialog_transfer_history_path TextView:transfer_history_path_title ImageView:transfer_history_path_delete ListView:transfer_history_path_list View:popupwindow_view",
            "dialog_transfer_into_detail TextView:transfer_info_title,transfer_info_size,transfer_info_from,transfer_info_to,transfer_restart_btn",
            "dialog_universal_layout TextView:dialog_universal_title,dialog_universal_content,dialog_ok LinearLayout:dialog_universal_edit_ll,dialog_ok_ll EditText:dialog_universal_edit ~otherabout.dialog.BaseButtonDialog:dialog_universal_button",
            "dialog_user_notice TextView:user_notice_title,user_notice_content,user_notice_bt,exit_bt,user_notice_prompt",
            "empty_view RelativeLayout:file_manager_file_empty_view TextView:file_manager_file_empty_text",
            "explor_file_list_item ImageView:explor_file_list_icon,explor_file_select TextView:explor_file_name,explor_file_time,explor_file_size RelativeLayout:explor_file_edit_rl",
            "file_list_chirld_item ImageView:camera_data_thumb,camera_data_mask,camera_data_select TextView:camera_video_data_time",
            "file_list_header_item TextView:tv_header ImageView:group_all_select",
            "fragment_album RelativeLayout:camera_banckup_container",
            "fragment_audio_list ListView:lv_current_play RelativeLayout:bottom_love_rl,bottom_addto_rl,bottom_remove_rl,bottom_share_rl,handler_music_other_layout ImageView:iv_current_love_icon,iv_current_MusicPlay_EditMenu_Addother_icon,iv_current_MusicPlay_EditMenu_Remove_icon,iv_current_share_icon TextView:mainframe_copy,mainframe_delete,mainframe_share,mainframe_more",
            "fragment_base RelativeLayout:app_show_contentview,app_topbar ImageView:app_topbar_left_image,app_topbar_right_image TextView:app_topbar_left_text,app_topbar_right_text,app_topbar_left_text2,app_topbar_center_text View:fragment_base",
            "fragment_complex_setting RelativeLayout:show_content_view",
            "fragment_download ListView:transfer_transfer_download_upload",
            "fragment_file RelativeLayout:file_manager_toolbar,file_list_contentview,file_list_qulick_link ImageView:file_tool_creat,file_tool_sort,file_tool_root,file_bottom_download_image View:view_grayline LinearLayout:iv_toobar_action_search,file_list_bottom_bar,file_bottom_download,file_bottom_share,file_bottom_delete,file_bottom_more TextView:explor_file_name,file_bottom_download_text,file_bottom_share_text,file_bottom_delete_text,file_bottom_more_text",
            "fragment_homepage RelativeLayout:storage_card1,storage_card2 ImageView:storage_space_icon,complex_homepage_filelist,storage_space_icon2,complex_homepage_filelist2 TextView:storage_space_title,storage_space_content,storage_space_content3,storage_space_percentage,storage_space_title2,storage_space_content2,storage_space_content4,storage_space_percentage2,complex_homepage_function ProgressBar:storage_space_progress,storage_space_progress2 GridView:complex_homepage_function_gridview",
            "fragment_localmanager RelativeLayout:localmanager_container,localmanager_video_ll,localmanager_audio_ll,localmanager_photo_ll,localmanager_file_ll,localmanager_download_ll LinearLayout:localmanager_rl TextView:localmanager_video_text,localmanager_audio_text,localmanager_photo_text,localmanager_file_text,localmanager_downloadtext",
            "fragment_musicgroup_list TextView:tv_songlist_all,tv_songlist_love,tv_songlist_newlist,our_creat_list ListView:lv_new_songlist ImageView:iv_play_icon_all,iv_play_icon_love",
            "fragment_setting ~otherabout.view.CirclePercentBar:app_storage_progress,app_local_progress,app_three_progress TextView:app_device_one_title,app_device_two_title,app_device_three_title,app_storage_one_title,app_storage_two_title,app_storage_three_title,app_storage_one_content,app_storage_two_content,app_storage_three_content LinearLayout:app_device_card2 GridView:app_function_setting RelativeLayout:show_content_view",
            "fragment_transfer TextView:app_transfer_transfering,app_transfer_upload,app_transfer_download ~otherabout.view.LazThreeViewPager:app_transfer_viewpager",
            "item_choose_camera ~otherabout.view.CircleImageView:item_choose_camera_status ImageView:item_choose_camera_img,item_choose_camera_mask TextView:item_choose_camera_name RelativeLayout:item_choose_camera_rl",
            "item_current_playing LinearLayout:ll_musicPlayView_bg,itemLayout ImageView:iv_currentplay_more,cb_currentplay,iv_currentplay_songphoto,iv_current_love_icon,iv_current_MusicPlay_EditMenu_Addother_icon,iv_current_MusicPlay_EditMenu_Remove_icon,iv_current_share_icon RelativeLayout:item_ll_bottom_opt,bottom_love_rl,bottom_addto_rl,bottom_remove_rl,bottom_share_rl TextView:tv_currentplay_songname,tv_currentplay_singer,mainframe_copy,mainframe_delete,mainframe_share,mainframe_more",
            "item_file_select_type ImageView:file_type_icon TextView:file_type_title",
            "item_function_list ImageView:item_function_img TextView:item_function_title,item_function_prompt",
            "item_new_songlist ImageView:iv_music_laba,iv_music_more TextView:tv_music_groupname,mainframe_delete,mainframe_copy LinearLayout:item_newgroup,item_ll_grouplist_bottom RelativeLayout:bottom_rename_rl,bottom_delete_rl",
            "item_open_remote_pricelist TextView:tv_openRemoteView_priceInfo_listTime,tv_openRemoteView_priceInfo_timeUnit,tv_openRemoteView_priceInfo_discountPrice,tv_openRemoteView_priceInfo_moneyUnit,tv_openRemoteView_priceInfo_originPrice,tv_openRemoteView_priceInfo_priceTag,tv_openRemoteView_priceInfo_openBtn",
            "msg_show_dialog Button:msl_layout_btn_ok,msl_layout_btn_cancel TextView:msl_layout_tv_show",
            "music_group_list_adapter ImageView:iv_group_list_icon TextView:group_list_name",
            "no_backup_contacts_list_adapter TextView:contacts_item_name,contacts_item_phone",
            "photo_preview_detail_item ~otherabout.view.TransformativeImageView:photo_preview",
            "photo_preview_thumb_item ImageView:photo_preview_thumb,photo_preview_thumb_big",
            "playing_music_thumb_item TextView:next_playing_music_name ImageView:playing_music_photo",
            "popupwindow_file_select GridView:popupwindow_select_gv View:popupwindow_view",
            "remove_music_group TextView:remove_music_delete_title RadioGroup:remove_music_rg ~otherabout.dialog.BaseButtonDialog:remove_music_button RadioButton:remove_music_not_delete,remove_music_delete",
            "restore_data_type_select_item TextView:restore_type_name,restore_type_path ImageView:restore_type_select,restore_type_icon",
            "search_history_item ImageView:search_history_item_delete TextView:search_history_item_key",
            "search_phone_backup_data ImageView:album_search_icon,file_manager_file_empty_image TextView:album_search_text,album_search_backup,file_manager_file_empty_text RelativeLayout:file_manager_file_empty_view",
            "select_other_cantact_item ImageView:select_other_contact_item_head,select_other_contact_item_select TextView:select_other_contact_item_name,select_other_contact_item_size,select_other_contact_item_time",
            "show_contentview com.scwang.smartrefresh.layout.SmartRefreshLayout:file_manager_refresh_layout ListView:file_manager_file_list ~otherabout.view.stickygridheaders.StickyGridHeadersGridView:file_manager_pic_timeline com.scwang.smartrefresh.layout.footer.ClassicsFooter:file_manager_footer com.scwang.smartrefresh.layout.header.ClassicsHeader:file_manager_header RelativeLayout:file_manager_file_empty_view TextView:file_manager_file_empty_text",
            "subtitle_audio_dialog TextView:tv_SADialog_title ListView:lv_SADialog_content",
            "transfer_list_item ImageView:transfer_item_thumb,transfer_item_type,transfer_item_state,transfer_item_select ~otherabout.view.CirclePercentBar:transfer_item_process TextView:transfer_item_name,transfer_item_time,transfer_item_size RelativeLayout:transfer_item_select_rl",
            "video_toast_transient_notification TextView:message_time,forward_gestrue ImageView:iv_gesture_orientation_icon",
            "videoplay_goodplayer_main_new View:operation_volume_brightness,play_control_container,player_overlay_toptoolbar,subtitle_audio_center_control_ll,player_overlay_next TextView:tv_opt_type_title,player_overlay_videoname,tv_videoview_changesubtitle_btn,tv_videoview_changeaudio_btn,tv_videoview_changesubtitle_encoded_btn,player_loading_tv,player_overlay_time,player_overlay_length ImageView:operation_bg ProgressBar:pb_brigOrVolume_percent ~otherabout.themecolor.view.ColorImageView:player_overlay_back,player_overlay_previous,player_overlay_play,video_center_player_btn,iv_videoPlay_dlna_push_btn,iv_videoPlay_chromeCast_push_btn,player_overlay_size,player_overlay_share RelativeLayout:player_loading_overall SeekBar:player_overlay_seekbar FrameLayout:video_surface_frame SurfaceView:video_player_surfaceView ViewStub:subtitles_stub",
            "view_contacts_browse TextView:no_back_data,backup_contact_detail_dialog ListView:backup_contact_detail ~otherabout.view.SideBar:backup_contact_detail_sidebar RelativeLayout:backup_contact_detail_dialog_rl",
            "view_file_list RelativeLayout:file_list_showview LinearLayout:file_list_bottom_bar,file_bottom_download,file_bottom_share,file_bottom_delete,file_bottom_more TextView:file_bottom_download_text,file_bottom_share_text,file_bottom_delete_text,file_bottom_more_text",
            "ws_create_sn_info TextView:ws_create_sn_ll_title Button:ws_create_sn_ll02_okbtn",
            "ws_dlna_service_dir_select ImageView:ws_dlna_service_dir_select_back_btn TextView:ws_dlna_service_dir_select_ok_btn,ws_dlna_service_dir_select_title_tv ListView:ws_dlna_service_dir_select_lv LinearLayout:select_save_path_layout",
            "ws_dlna_service_dir_select_item_info ImageView:ws_dlna_service_item_selected_iv,ws_dlna_service_item_right_iv TextView:ws_dlna_service_item_name_tv",
            "ws_dlnaserver_info ImageView:ws_dlna_service_switch_tv,ws_dlna_service_deldirView_tv1,ws_dlna_service_deldirView_tv2,ws_dlna_service_deldirView_tv3,ws_dlna_service_deldirView_tv4,ws_dlna_service_deldirView_tv5 TextView:ws_dlna_service_dlnaServiceTitle_tv,ws_dlna_service_dlnaNameTitle_tv,ws_dlna_service_dlnaDirTitle_tv,ws_dlna_service_addDir_tv,ws_dlna_service_saveOpt_tv,ws_dlna_service_showdir_tv1,ws_dlna_service_showdir_tv2,ws_dlna_service_showdir_tv3,ws_dlna_service_showdir_tv4,ws_dlna_service_showdir_tv5 LinearLayout:ws_dlna_service_contentView_layout,ws_dlna_Service_showdir_layout1,ws_dlna_Service_showdir_layout2,ws_dlna_Service_showdir_layout3,ws_dlna_Service_showdir_layout4,ws_dlna_Service_showdir_layout5 EditText:ws_dlna_service_nameContent_tv",
            "ws_list_item TextView:ws_list_item_titletv,ws_list_item_infoll_defautpath,ws_list_item_infotv,tv_settingItem_cache_content ImageView:iv_settingType_icon,ws_list_item_infoll_iv Switch:ws_list_item_onoffiv ProgressBar:ws_clean_cache_process",
            "ws_listaplist_item TextView:ws_listaplist_item_titletv LinearLayout:ws_listaplist_item_arrowsll ImageView:ws_listaplist_item_arrowsll_iv,ws_listaplist_item_wifrl_wifisigniv,ws_listaplist_item_wifrl_wifilockiv,ws_listaplist_item_checkiv ProgressBar:ws_listaplist_item_pb",
            "ws_listwirelist_item TextView:ws_listwirelist_item_titletv ImageView:ws_listwirelist_item_arrowsll_iv,ws_listwirelist_item_checkiv",
            "ws_main_info ListView:setting_listview,setting_listview2 TextView:ws_main_okll_okbtn",
            "ws_modify_info TextView:ws_modify_ll_modifytv,ws_modify_ll02_okbtn ~otherabout.view.ClearEditText:ws_modify_ll_modifyet",
            "ws_security_info LinearLayout:wssecurity_inputpwd_ll ListView:ws_security_ll_lv TextView:ws_security_pw_entertv,ws_security_pw_tiptv,ws_security_okll_okbtn EditText:ws_security_pw_enteret CheckBox:ws_security_shwopwll_pwck",
            "zeibao_fragment_homepage RelativeLayout:storage_card1,storage_card2,local_storage_card ImageView:storage_space_icon,storage_space_icon2,complex_homepage_filelist2,local_storage_space_icon TextView:storage_space_title,storage_space_content,storage_space_title2,storage_space_content2,local_storage_space_title,local_storage_space_content,complex_homepage_device_info_text1,complex_homepage_device_info_text2 ProgressBar:storage_space_progress,storage_space_progress2,local_storage_space_progress View:storage_space_line1 GridView:complex_homepage_function_gridview",
    };

    /**
     * Checks every layout in LAYOUTS. Each row is inflated with the app theme, then each id in the
     * row is found and its view is tested against the resolved class. Problems are collected and
     * compared as one string at the end. An id that has no field in R.id, or a type name that
     * type() cannot resolve, throws out of this method and ends the test with that exception. Only
     * inflation errors are caught per row.
     */
    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() throws Exception {
        // Robolectric's application context serves as the base both for the inflater and for the
        // FrameLayout parents made below.
        Context context = RuntimeEnvironment.getApplication();
        // Layouts that refer to theme attributes can only resolve them against a theme, so
        // AppTheme is set before any inflation. Without it, rows that use such attributes would
        // fail to inflate and land in the problem list.
        context.setTheme(R.style.AppTheme);
        // The inflater is built from the themed context, so every view it creates sees AppTheme.
        LayoutInflater inflater = LayoutInflater.from(context);
        // All problems are gathered here instead of failing on the first. The final assertion can
        // then show every broken layout and id at once, one per line.
        List<String> problems = new ArrayList<>();
        // Each row is handled on its own. A row that fails to inflate is recorded and skipped, and
        // later rows are still checked.
        for (String row : LAYOUTS) {
            // Rows are split on single spaces. parts[0] is the layout resource name, and each
            // later part is one "Type:id,id" group. For example, "album_select_item
            // ImageView:album_image TextView:album_name Switch:album_select" gives four parts, the
            // layout name and three groups. Neither type names nor ids may contain a space.
            String[] parts = row.split(" ");
            // Declared outside the try so that the id checks below can use the inflated tree once
            // inflation has succeeded.
            View root;
            // Only the inflation is guarded. The lookups further down sit outside this try, so
            // their reflection errors are not turned into problem lines.
            try {
                // The layout's resource id is read by reflection from the static int field of
                // R.layout whose name is parts[0], so getInt takes null. A FrameLayout parent is
                // passed with attachToRoot false. The parent lets the root's layout_* attributes
                // be turned into LayoutParams, while the root itself is returned unattached, so
                // findViewById starts at the layout's own root.
                root = inflater.inflate(R.layout.class.getField(parts[0]).getInt(null), new FrameLayout(context), false);
            } catch (Exception | Error e) {
                // Both Exception and Error are caught. A missing R.layout field, an
                // InflateException from a custom view, or an Error raised while loading a view
                // class each become one line, such as "activity_about: " followed by the
                // throwable's toString().
                problems.add(parts[0] + ": " + e);
                // With no tree to search, the row's ids are skipped. Reporting each of them as
                // missing would only repeat the inflation failure already recorded.
                continue;
            }
            // Starts at 1 because parts[0] is the layout name, not a group.
            for (int i = 1; i < parts.length; i++) {
                // Each group must hold exactly one colon: group[0] is the type name and group[1]
                // the comma-separated ids. An empty part, from two spaces in a row, would split to
                // a single element, and reading group[1] would throw.
                String[] group = parts[i].split(":");
                // The type is resolved once per group and then shared by all its ids. A
                // ClassNotFoundException from type() is not caught here, so an unknown type name
                // ends the test.
                Class<?> type = type(group[0]);
                // Ids are split on commas. String.split drops trailing empty strings, so a
                // trailing comma adds no empty id.
                for (String id : group[1].split(",")) {
                    // The id's int comes from the static field of R.id with the same name.
                    // findViewById searches the root and all its descendants and returns the first
                    // match. So when a layout repeats an id, only the first view with it is
                    // checked.
                    View view = root.findViewById(R.id.class.getField(id).getInt(null));
                    // isInstance accepts subclasses. A view declared as a custom subclass of
                    // TextView therefore passes a TextView check, while a view of an unrelated
                    // class fails it.
                    if (view == null || !type.isInstance(view)) {
                        // Each line names the layout and id, then either "missing" or the actual
                        // class, then the wanted class. For example,
                        // "album_select_item/album_select: missing, wanted android.widget.Switch"
                        // when the id is not in the tree.
                        problems.add(parts[0] + "/" + id + ": " + (view == null ? "missing" : view.getClass().getName()) + ", wanted " + type.getName());
                    }
                }
            }
        }
        // With no problems the join is the empty string and the test passes. Otherwise the failure
        // message shows every collected line, one per line, as the actual value.
        assertEquals("", String.join("\n", problems));
    }

    /**
     * Turns a short type name from LAYOUTS into a Class. The checks run in a fixed order, and the
     * order matters: both "~" names and "v4."/"v7." names contain dots, so they must be caught
     * before the fully-qualified branch would treat them as complete class names.
     */
    private static Class<?> type(String name) throws ClassNotFoundException {
        // A leading "~" stands for the com.valsadex.uirelated package. For example,
        // "~otherabout.view.MarqueeText" becomes
        // com.valsadex.uirelated.otherabout.view.MarqueeText.
        if (name.startsWith("~")) return Class.forName("com.valsadex.uirelated." + name.substring(1));
        // Support library names keep their "v4."/"v7." prefix and gain "android.support.". For
        // example, "v4.view.ViewPager" becomes android.support.v4.view.ViewPager and
        // "v7.widget.RecyclerView" becomes android.support.v7.widget.RecyclerView.
        if (name.startsWith("v4.") || name.startsWith("v7.")) return Class.forName("android.support." + name);
        // Any other dotted name is already fully qualified and is loaded as written, as with
        // com.scwang.smartrefresh.layout.SmartRefreshLayout or
        // com.viewpagerindicator.CirclePageIndicator.
        if (name.contains(".")) return Class.forName(name);
        // Bare simple names are tried in android.widget first, then android.view. "TextView" or
        // "Switch" resolve in the first. "View", "ViewGroup", "SurfaceView" and "ViewStub" fail
        // there and resolve in the second.
        for (String pkg : new String[] {"android.widget.", "android.view."}) {
            // A failed lookup in one package is expected for the android.view names, so it is
            // swallowed and the next package is tried.
            try {
                // The first package that holds the class wins, so a name found in android.widget
                // is never looked up in android.view.
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when a bare name is in neither package. The exception carries the name as
        // written in the table and propagates out of the test method, because the caller does not
        // guard the call.
        throw new ClassNotFoundException(name);
    }
}
