package com.taobao.update.soloader;

public final class R {

    public static final class anim {
        public static final int dialog_main_hide_amination = 2131034127;
        public static final int dialog_main_show_amination = 2131034128;
        public static final int dialog_root_hide_amin = 2131034129;
        public static final int dialog_root_show_amin = 2131034130;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130772204;
        public static final int cardCornerRadius = 2130772205;
        public static final int cardElevation = 2130772206;
        public static final int cardMaxElevation = 2130772207;
        public static final int cardPreventCornerOverlap = 2130772209;
        public static final int cardUseCompatPadding = 2130772208;
        public static final int contentPadding = 2130772210;
        public static final int contentPaddingBottom = 2130772214;
        public static final int contentPaddingLeft = 2130772211;
        public static final int contentPaddingRight = 2130772212;
        public static final int contentPaddingTop = 2130772213;
    }

    public static final class color {
        public static final int B_A = 2131492865;
        public static final int C_white = 2131492866;
        public static final int E_black_light_3 = 2131492867;
        public static final int F_black_light_4 = 2131492868;
        public static final int G = 2131492869;
        public static final int G_black_light_5 = 2131492870;
        public static final int H_orange_light_1 = 2131492871;
        public static final int K_black_light_6 = 2131492872;
        public static final int T = 2131492873;
        public static final int cardview_dark_background = 2131492898;
        public static final int cardview_light_background = 2131492899;
        public static final int cardview_shadow_end_color = 2131492900;
        public static final int cardview_shadow_start_color = 2131492901;
        public static final int orange = 2131492953;
        public static final int thumbColor = 2131492974;
        public static final int transparent = 2131492990;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131296372;
        public static final int cardview_default_elevation = 2131296373;
        public static final int cardview_default_radius = 2131296374;
    }

    public static final class drawable {
        public static final int background_transparent = 2130837605;
        public static final int bundle_bg = 2130837611;
        public static final int button = 2130837612;
        public static final int button_bg_gray = 2130837613;
        public static final int button_bg_normal = 2130837614;
        public static final int button_text_normal = 2130837615;
        public static final int cancel = 2130837616;
        public static final int checkbox = 2130837668;
        public static final int checkbox_locked = 2130837669;
        public static final int checkbox_locked_unchecked = 2130837670;
        public static final int checkbox_normal = 2130837671;
        public static final int checkbox_on = 2130837672;
        public static final int custorm_button = 2130837678;
        public static final int dialog_background = 2130837679;
        public static final int progress = 2130837754;
        public static final int progress_bg = 2130837755;
        public static final int progress_drawable = 2130837756;
        public static final int progress_horizontal_bg = 2130837757;
        public static final int shape_button_gray_dw = 2130837789;
        public static final int shape_button_gray_nm = 2130837790;
        public static final int shape_button_normal_ds = 2130837791;
        public static final int shape_button_normal_dw = 2130837792;
        public static final int shape_button_normal_gray_dw = 2130837793;
        public static final int shape_button_normal_gray_nm = 2130837794;
        public static final int shape_button_normal_nm = 2130837795;
        public static final int update_logo = 2130837804;
    }

    public static final class id {
        public static final int card_view = 2131624264;
        public static final int close_btn = 2131624268;
        public static final int downloadBar = 2131624462;
        public static final int downloadImage = 2131624460;
        public static final int downloadText = 2131624461;
        public static final int image_button = 2131624266;
        public static final int line = 2131624446;
        public static final int message_scrollView = 2131624456;
        public static final int pb1 = 2131624451;
        public static final int shape_bacground = 2131624476;
        public static final int text_content = 2131624265;
        public static final int text_title = 2131624256;
        public static final int title_image = 2131624267;
        public static final int tvUpdatePercent = 2131624450;
        public static final int update_button_accept = 2131624459;
        public static final int update_button_cancel = 2131624458;
        public static final int update_contentDialog = 2131624453;
        public static final int update_dialog_content = 2131624455;
        public static final int update_dialog_rootView = 2131624452;
        public static final int update_message = 2131624457;
        public static final int update_rootDialog = 2131624263;
        public static final int update_title = 2131624454;
    }

    public static final class layout {
        public static final int custom_update_dialog = 2130968643;
        public static final int update_coerce = 2130968723;
        public static final int update_dialog = 2130968724;
        public static final int update_notification = 2130968725;
    }

    public static final class string {
        public static final int app_name = 2131230787;
        public static final int atlasdd_deploy_sucess_tip = 2131230792;
        public static final int confirm_forceupdate_cancel = 2131230804;
        public static final int confirm_forceupdate_install = 2131230805;
        public static final int confirm_install_hint = 2131230806;
        public static final int confirm_install_hint1 = 2131230807;
        public static final int dialog_message_update_newversion = 2131230817;
        public static final int dialog_title_update_progress = 2131230818;
        public static final int exit = 2131230820;
        public static final int install = 2131230996;
        public static final int notice_errorupdate = 2131231003;
        public static final int notice_noupdate = 2131231004;
        public static final int notice_undercapacity = 2131231005;
        public static final int notice_update_app = 2131231006;
        public static final int notice_update_checking = 2131231007;
        public static final int notice_update_err_io = 2131231008;
        public static final int notice_update_err_md5 = 2131231009;
        public static final int notice_update_err_network = 2131231010;
        public static final int notice_update_err_nonetwork = 2131231011;
        public static final int notice_update_err_url = 2131231012;
        public static final int notice_update_service_err = 2131231013;
        public static final int updata_lephone_text = 2131231050;
        public static final int updata_shakira_text = 2131231051;
        public static final int update_no_network = 2131231053;
        public static final int update_no_sdcard = 2131231054;
        public static final int update_no_sdcard_space = 2131231055;
        public static final int update_notification_downloading = 2131231056;
        public static final int update_notification_error = 2131231057;
        public static final int update_notification_fail = 2131231058;
        public static final int update_notification_finish = 2131231059;
        public static final int update_notification_start = 2131231060;
    }

    public static final class style {
        public static final int Base_CardView = 2131361955;
        public static final int CardView = 2131361929;
        public static final int CardView_Dark = 2131362004;
        public static final int CardView_Light = 2131362005;
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int[] CardView = {16843071, 16843072, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214};
    }
}
