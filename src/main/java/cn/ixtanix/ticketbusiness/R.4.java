package cn.ixtanix.ticketbusiness;

public final class R {

    public static final class drawable {
        public static int abc_ab_share_pack_mtrl_alpha = 2130837504;
        public static int abc_action_bar_item_background_material = 2130837505;
        public static int abc_btn_borderless_material = 2130837506;
        public static int abc_btn_check_material = 2130837507;
        public static int abc_btn_check_to_on_mtrl_000 = 2130837508;
        public static int abc_btn_check_to_on_mtrl_015 = 2130837509;
        public static int abc_btn_colored_material = 2130837510;
        public static int abc_btn_default_mtrl_shape = 2130837511;
        public static int abc_btn_radio_material = 2130837512;
        public static int abc_btn_radio_to_on_mtrl_000 = 2130837513;
        public static int abc_btn_radio_to_on_mtrl_015 = 2130837514;
        public static int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
        public static int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
        public static int abc_cab_background_internal_bg = 2130837517;
        public static int abc_cab_background_top_material = 2130837518;
        public static int abc_cab_background_top_mtrl_alpha = 2130837519;
        public static int abc_control_background_material = 2130837520;
        public static int abc_dialog_material_background = 2130837521;
        public static int abc_edit_text_material = 2130837522;
        public static int abc_ic_ab_back_material = 2130837523;
        public static int abc_ic_arrow_drop_right_black_24dp = 2130837524;
        public static int abc_ic_clear_material = 2130837525;
        public static int abc_ic_commit_search_api_mtrl_alpha = 2130837526;
        public static int abc_ic_go_search_api_material = 2130837527;
        public static int abc_ic_menu_copy_mtrl_am_alpha = 2130837528;

        public static int abc_ic_menu_cut_mtrl_alpha = 2130837529;
        public static int abc_ic_menu_overflow_material = 2130837530;
        public static int abc_ic_menu_paste_mtrl_am_alpha = 2130837531;
        public static int abc_ic_menu_selectall_mtrl_alpha = 2130837532;
        public static int abc_ic_menu_share_mtrl_alpha = 2130837533;

        public static int abc_ic_search_api_material = 2130837534;
        public static int abc_ic_star_black_16dp = 2130837535;
        public static int abc_ic_star_black_36dp = 2130837536;
        public static int abc_ic_star_black_48dp = 2130837537;
        public static int abc_ic_star_half_black_16dp = 2130837538;
        public static int abc_ic_star_half_black_36dp = 2130837539;
        public static int abc_ic_star_half_black_48dp = 2130837540;
        public static int abc_ic_voice_search_api_material = 2130837541;
        public static int abc_item_background_holo_dark = 2130837542;
        public static int abc_item_background_holo_light = 2130837543;
        public static int abc_list_divider_material = 2130837544;
        public static int abc_list_divider_mtrl_alpha = 2130837545;
        public static int abc_list_focused_holo = 2130837546;
        public static int abc_list_longpressed_holo = 2130837547;
        public static int abc_list_pressed_holo_dark = 2130837548;
        public static int abc_list_pressed_holo_light = 2130837549;
        public static int abc_list_selector_background_transition_holo_dark = 2130837550;
        public static int abc_list_selector_background_transition_holo_light = 2130837551;
        public static int abc_list_selector_disabled_holo_dark = 2130837552;
        public static int abc_list_selector_disabled_holo_light = 2130837553;
        public static int abc_list_selector_holo_dark = 2130837554;
        public static int abc_list_selector_holo_light = 2130837555;
        public static int abc_menu_hardkey_panel_mtrl_mult = 2130837556;
        public static int abc_popup_background_mtrl_mult = 2130837557;
        public static int abc_ratingbar_indicator_material = 2130837558;

        public static int abc_ratingbar_material = 2130837559;
        public static int abc_ratingbar_small_material = 2130837560;
        public static int abc_scrubber_control_off_mtrl_alpha = 2130837561;


        public static int abc_scrubber_control_to_pressed_mtrl_000 = 2130837562;
        public static int abc_scrubber_control_to_pressed_mtrl_005 = 2130837563;
        public static int abc_scrubber_primary_mtrl_alpha = 2130837564;
        public static int abc_scrubber_track_mtrl_alpha = 2130837565;

        public static int abc_seekbar_thumb_material = 2130837566;
        public static int abc_seekbar_tick_mark_material = 2130837567;
        public static int abc_seekbar_track_material = 2130837568;
        public static int abc_spinner_mtrl_am_alpha = 2130837569;
        public static int abc_spinner_textfield_background_material = 2130837570;


        public static int abc_switch_thumb_material = 2130837571;

        public static int abc_switch_track_mtrl_alpha = 2130837572;
        public static int abc_tab_indicator_material = 2130837573;
        public static int abc_tab_indicator_mtrl_alpha = 2130837574;

        public static int abc_text_cursor_material = 2130837575;
        public static int abc_text_select_handle_left_mtrl_dark = 2130837576;
        public static int abc_text_select_handle_left_mtrl_light = 2130837577;
        public static int abc_text_select_handle_middle_mtrl_dark = 2130837578;
        public static int abc_text_select_handle_middle_mtrl_light = 2130837579;
        public static int abc_text_select_handle_right_mtrl_dark = 2130837580;
        public static int abc_text_select_handle_right_mtrl_light = 2130837581;

        public static int abc_textfield_activated_mtrl_alpha = 2130837582;
        public static int abc_textfield_default_mtrl_alpha = 2130837583;
        public static int abc_textfield_search_activated_mtrl_alpha = 2130837584;
        public static int abc_textfield_search_default_mtrl_alpha = 2130837585;

        public static int abc_textfield_search_material = 2130837586;
        public static int abc_vector_test = 2130837587;
        public static int ali_vsdk_back = 2130837588;
        public static int ali_vsdk_background = 2130837589;
        public static int ali_vsdk_ball = 2130837590;
        public static int ali_vsdk_ball_pressed = 2130837591;


        public static int ali_vsdk_button = 2130837592;
        public static int ali_vsdk_button_icon_dengdai = 2130837593;
        public static int ali_vsdk_frame = 2130837594;
        public static int ali_vsdk_frame1 = 2130837595;


        public static int ali_vsdk_ic_back = 2130837596;
        public static int ali_vsdk_ic_back_selected = 2130837597;
        public static int ali_vsdk_lock_default = 2130837598;
        public static int ali_vsdk_lock_success = 2130837599;


        public static int ali_vsdk_logo = 2130837600;
        public static int ali_vsdk_rect_blue = 2130837601;
        public static int ali_vsdk_rect_gray = 2130837602;
        public static int ali_vsdk_shadu_icon_dengdai = 2130837603;

        public static int ali_vsdk_shadu_icon_dengdai_center = 2130837604;
        public static int background_transparent = 2130837605;
        public static int bg_base_dialog = 2130837606;
        public static int bg_dialog_edit = 2130837607;


        public static int bg_grey_afb1b4_broder_corner = 2130837608;
        public static int bg_grey_line_corner = 2130837609;

        public static int bg_progressview = 2130837610;

        public static int bundle_bg = 2130837611;
        public static int button = 2130837612;
        public static int button_bg_gray = 2130837613;
        public static int button_bg_normal = 2130837614;
        public static int button_text_normal = 2130837615;
        public static int cancel = 2130837616;
        public static int center_toast_bg = 2130837617;
        public static int check_blue_check_circle = 2130837618;
        public static int check_blue_circle = 2130837619;
        public static int check_blue_circle_line100 = 2130837620;
        public static int check_blue_circle_line5 = 2130837621;


        public static int check_blue_circle_line5dp = 2130837622;
        public static int check_blue_circle_solid100 = 2130837623;
        public static int check_blue_circleline = 2130837624;
        public static int check_blue_circlesolid = 2130837625;
        public static int check_blue_circlesolid5 = 2130837626;
        public static int check_blue_gradint = 2130837627;
        public static int check_bot_redcheck = 2130837628;
        public static int check_btn_bluegray_line = 2130837629;
        public static int check_btn_bluegray_line100 = 2130837630;
        public static int check_btn_bot_choose = 2130837631;


        public static int check_btn_bot_choose_circle = 2130837632;
        public static int check_btn_check_title = 2130837633;
        public static int check_c1pro_error_bg = 2130837634;
        public static int check_c1pro_error_icon = 2130837635;
        public static int check_c1pro_idcard_icon = 2130837636;
        public static int check_c1pro_normal_icon = 2130837637;
        public static int check_c1pro_qr_icon = 2130837638;
        public static int check_c1pro_success_bg = 2130837639;
        public static int check_c1pro_success_icon = 2130837640;
        public static int check_delete_normal = 2130837641;


        public static int check_dialog_blue = 2130837642;
        public static int check_dialog_gray = 2130837643;
        public static int check_gray9_circle_line100 = 2130837644;
        public static int check_gray9_circle_line5 = 2130837645;
        public static int check_gray_circle = 2130837646;


        public static int check_gray_circle100 = 2130837647;
        public static int check_gray_circle4 = 2130837648;
        public static int check_gray_circle_line = 2130837649;
        public static int check_gray_circle_line5 = 2130837650;
        public static int check_gray_circleline = 2130837651;


        public static int check_gray_rect = 2130837652;
        public static int check_green_check_circle = 2130837653;
        public static int check_green_circle = 2130837654;
        public static int check_green_rect = 2130837655;
        public static int check_icon_address = 2130837656;
        public static int check_icon_close = 2130837657;
        public static int check_icon_jinri = 2130837658;

        public static int check_icon_open = 2130837659;
        public static int check_icon_time = 2130837660;
        public static int check_line_gray = 2130837661;
        public static int check_orange_rect = 2130837662;
        public static int check_red_circle = 2130837663;


        public static int check_red_rect = 2130837664;
        public static int check_white_circle = 2130837665;
        public static int check_white_circle4 = 2130837666;
        public static int check_wifi_icon = 2130837667;

        public static int checkbox = 2130837668;
        public static int checkbox_locked = 2130837669;
        public static int checkbox_locked_unchecked = 2130837670;
        public static int checkbox_normal = 2130837671;
        public static int checkbox_on = 2130837672;
        public static int common_error_net1 = 2130837673;
        public static int common_error_net2 = 2130837674;
        public static int common_error_net_tip = 2130837675;
        public static int common_icon_black = 2130837676;
        public static int common_icon_white = 2130837677;
        public static int custorm_button = 2130837678;
        public static int dialog_background = 2130837679;
        public static int equip_gray_circle = 2130837680;
        public static int equip_green_circle = 2130837681;
        public static int equip_white_line_rect = 2130837682;
        public static int equip_yellow_circle = 2130837683;
        public static int face_3e3e3e_circle4_bg = 2130837684;
        public static int face_blue_circle4_bg = 2130837685;
        public static int face_camera_bg = 2130837686;
        public static int face_envoronment_perpare_success = 2130837687;
        public static int face_equipment_help_icon = 2130837688;
        public static int face_equipment_install = 2130837689;
        public static int face_equipment_sleeping = 2130837690;
        public static int face_green_circle4_bg = 2130837691;
        public static int face_help_first = 2130837692;
        public static int face_help_intro1 = 2130837693;
        public static int face_help_warn = 2130837694;
        public static int face_left_half_circle = 2130837695;
        public static int face_no_performs = 2130837696;
        public static int face_no_wifi = 2130837697;
        public static int face_perfoem_default_img = 2130837698;
        public static int face_progressbar_bg = 2130837699;

        public static int face_red_circle4_bg = 2130837700;
        public static int face_right_half_circle = 2130837701;
        public static int face_transparent_circle4_bg = 2130837702;


        public static int face_tryagain_btn_bg = 2130837703;
        public static int face_user_img_default = 2130837704;
        public static int face_verify_fail = 2130837705;
        public static int face_verify_other_fail = 2130837706;
        public static int face_verify_rectangle = 2130837707;
        public static int face_verify_success = 2130837708;
        public static int face_white_circle4_bg = 2130837709;
        public static int feedback_dialog_bg = 2130837710;
        public static int flashlight_off = 2130837711;
        public static int flashlight_on = 2130837712;
        public static int homepage_value_press = 2130837713;
        public static int ic_info_black_24dp = 2130837714;
        public static int ic_net_error = 2130837715;
        public static int ic_success = 2130837716;
        public static int icon_down = 2130837717;
        public static int icon_mima_close = 2130837718;
        public static int icon_mima_show = 2130837719;
        public static int icon_scan_center = 2130837720;
        public static int icon_splash_video_logo = 2130837721;

        public static int icon_up = 2130837722;
        public static int icons_back_white_de = 2130837723;
        public static int launch_background = 2130837724;
        public static int launcher_splash_bg = 2130837725;
        public static int loading1 = 2130837726;
        public static int loading10 = 2130837727;
        public static int loading11 = 2130837728;
        public static int loading12 = 2130837729;
        public static int loading2 = 2130837730;
        public static int loading3 = 2130837731;
        public static int loading4 = 2130837732;
        public static int loading5 = 2130837733;
        public static int loading6 = 2130837734;
        public static int loading7 = 2130837735;
        public static int loading8 = 2130837736;
        public static int loading9 = 2130837737;
        public static int loding = 2130837738;
        public static int logo = 2130837739;
        public static int net_tryagain_btn_bg = 2130837740;
        public static int new_loading = 2130837741;
        public static int notification_action_background = 2130837742;
        public static int notification_bg = 2130837743;

        public static int notification_bg_low = 2130837744;
        public static int notification_bg_low_normal = 2130837745;
        public static int notification_bg_low_pressed = 2130837746;

        public static int notification_bg_normal = 2130837747;
        public static int notification_bg_normal_pressed = 2130837748;
        public static int notification_icon_background = 2130837749;
        public static int notification_tile_bg = 2130837750;
        public static int notify_panel_notification_icon_bg = 2130837751;
        public static int popcorn = 2130837752;
        public static int popcorn_bottom_menu_bg = 2130837753;
        public static int progress = 2130837754;
        public static int progress_bg = 2130837755;
        public static int progress_drawable = 2130837756;
        public static int progress_horizontal_bg = 2130837757;
        public static int pull_to_refresh_arrow_icon = 2130837758;
        public static int pull_to_refresh_header_left_icon = 2130837759;


        public static int pull_to_refresh_header_right_icon = 2130837760;
        public static int pull_to_refresh_loading = 2130837761;
        public static int pull_to_refresh_logo_1 = 2130837762;
        public static int pull_to_refresh_logo_10 = 2130837763;
        public static int pull_to_refresh_logo_11 = 2130837764;
        public static int pull_to_refresh_logo_12 = 2130837765;
        public static int pull_to_refresh_logo_13 = 2130837766;
        public static int pull_to_refresh_logo_2 = 2130837767;
        public static int pull_to_refresh_logo_3 = 2130837768;
        public static int pull_to_refresh_logo_4 = 2130837769;

        public static int pull_to_refresh_logo_5 = 2130837770;
        public static int pull_to_refresh_logo_6 = 2130837771;
        public static int pull_to_refresh_logo_7 = 2130837772;
        public static int pull_to_refresh_logo_8 = 2130837773;
        public static int pull_to_refresh_logo_9 = 2130837774;
        public static int qrcode_corner_left_bottom = 2130837775;
        public static int qrcode_corner_left_top = 2130837776;
        public static int qrcode_corner_right_bottom = 2130837777;
        public static int qrcode_corner_right_top = 2130837778;
        public static int qrcode_scan_icon = 2130837779;
        public static int screenshot_feedback = 2130837780;


        public static int selector_bg_dialog_btn_one_circular_bead_negative = 2130837781;
        public static int selector_bg_dialog_btn_one_circular_bead_positive = 2130837782;

        public static int selector_bg_dialog_list_item = 2130837783;
        public static int shap_face_green = 2130837784;
        public static int shap_face_rect = 2130837785;
        public static int shap_face_red = 2130837786;
        public static int shap_rect = 2130837787;
        public static int shap_rect_real = 2130837788;
        public static int shape_button_gray_dw = 2130837789;

        public static int shape_button_gray_nm = 2130837790;
        public static int shape_button_normal_ds = 2130837791;
        public static int shape_button_normal_dw = 2130837792;

        public static int shape_button_normal_gray_dw = 2130837793;
        public static int shape_button_normal_gray_nm = 2130837794;
        public static int shape_button_normal_nm = 2130837795;
        public static int shape_loading_bg = 2130837796;
        public static int side_nav_bar = 2130837797;
        public static int ticket_check_icon_id_card = 2130837798;
        public static int tooltip_frame_dark = 2130837799;
        public static int tooltip_frame_light = 2130837800;
        public static int tv_rounded_corners = 2130837801;
        public static int uik_imagesave_btn = 2130837802;
        public static int uikit_dialog_customer_bg = 2130837803;
        public static int update_logo = 2130837804;
        public static int yw_1222 = 2130837805;
        public static int ic_menu_camera = 2130837806;
        public static int ic_menu_gallery = 2130837807;
        public static int ic_menu_manage = 2130837808;
        public static int ic_menu_send = 2130837809;
        public static int ic_menu_share = 2130837810;
        public static int ic_menu_slideshow = 2130837811;
        public static int notification_template_icon_bg = 2130837812;
        public static int notification_template_icon_low_bg = 2130837813;
    }
}
