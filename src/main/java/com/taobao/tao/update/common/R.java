package com.taobao.tao.update.common;

public final class R {

	public static final class dimen {
		public static final int cardview_default_elevation = 0x7f090075;
		public static final int cardview_default_radius = 0x7f090076;
		public static final int cardview_compat_inset_shadow = 0x7f090074;

		public dimen() {
		}
	}

	public static final class drawable {
		public static final int background_transparent = 0x7f020065;
		public static final int bundle_bg = 0x7f02006b;
		public static final int button = 0x7f02006c;
		public static final int button_bg_gray = 0x7f02006d;
		public static final int button_bg_normal = 0x7f02006e;
		public static final int button_text_normal = 0x7f02006f;
		public static final int cancel = 0x7f020070;
		public static final int checkbox = 0x7f0200a4;
		public static final int checkbox_locked = 0x7f0200a5;
		public static final int checkbox_locked_unchecked = 0x7f0200a6;
		public static final int checkbox_normal = 0x7f0200a7;
		public static final int checkbox_on = 0x7f0200a8;
		public static final int custorm_button = 0x7f0200ae;
		public static final int dialog_background = 0x7f0200af;
		public static final int progress = 0x7f0200fa;
		public static final int progress_bg = 0x7f0200fb;
		public static final int progress_drawable = 0x7f0200fc;
		public static final int progress_horizontal_bg = 0x7f0200fd;
		public static final int shape_button_gray_dw = 0x7f02011d;
		public static final int shape_button_gray_nm = 0x7f02011e;
		public static final int shape_button_normal_ds = 0x7f02011f;
		public static final int shape_button_normal_dw = 0x7f020120;
		public static final int shape_button_normal_gray_dw = 0x7f020121;
		public static final int shape_button_normal_gray_nm = 0x7f020122;
		public static final int shape_button_normal_nm = 0x7f020123;
		public static final int update_logo = 0x7f02012c;

		public drawable() {
		}
	}

	public static final class id {
		public static final int card_view = 0x7f0e0148;
		public static final int close_btn = 0x7f0e014c;
		public static final int text_title = 0x7f0e0140;
		public static final int title_image = 0x7f0e014b;
		public static final int text_content = 0x7f0e0149;
		public static final int image_button = 0x7f0e014a;
		public static final int shape_bacground = 0x7f0e021c;
		public static final int update_message = 0x7f0e0209;
		public static final int update_rootDialog = 0x7f0e0147;
		public static final int message_scrollView = 0x7f0e0208;
		public static final int update_button_accept = 0x7f0e020b;
		public static final int pb1 = 0x7f0e0203;
		public static final int downloadImage = 0x7f0e020c;
		public static final int tvUpdatePercent = 0x7f0e0202;
		public static final int update_dialog_rootView = 0x7f0e0204;
		public static final int update_title = 0x7f0e0206;
		public static final int update_dialog_content = 0x7f0e0207;
		public static final int update_button_cancel = 0x7f0e020a;
		public static final int update_contentDialog = 0x7f0e0205;
		public static final int line = 0x7f0e01fe;
		public static final int downloadText = 0x7f0e020d;
		public static final int downloadBar = 0x7f0e020e;

		public id() {
		}
	}

	public static final class layout {
		public static final int custom_update_dialog = 0x7f040043;
		public static final int update_coerce = 0x7f040093;
		public static final int update_dialog = 0x7f040094;
		public static final int update_notification = 0x7f040095;

		public layout() {
		}
	}

	public static final class string {
		public static final int update_no_sdcard = 0x7f08014e;
		public static final int confirm_forceupdate_cancel = 0x7f080054;
		public static final int dialog_message_update_newversion = 0x7f080061;
		public static final int update_notification_error = 0x7f080151;
		public static final int notice_update_err_io = 0x7f080120;
		public static final int notice_update_service_err = 0x7f080125;
		public static final int confirm_install_hint = 0x7f080056;
		public static final int confirm_install_hint1 = 0x7f080057;
		public static final int dialog_title_update_progress = 0x7f080062;
		public static final int update_no_sdcard_space = 0x7f08014f;
		public static final int notice_noupdate = 0x7f08011c;
		public static final int confirm_forceupdate_install = 0x7f080055;
		public static final int notice_update_app = 0x7f08011e;
		public static final int update_notification_fail = 0x7f080152;
		public static final int update_notification_start = 0x7f080154;
		public static final int notice_undercapacity = 0x7f08011d;
		public static final int notice_update_err_network = 0x7f080122;
		public static final int update_notification_downloading = 0x7f080150;
		public static final int install = 0x7f080114;
		public static final int notice_update_err_md5 = 0x7f080121;
		public static final int exit = 0x7f080064;
		public static final int updata_lephone_text = 0x7f08014a;
		public static final int updata_shakira_text = 0x7f08014b;
		public static final int notice_update_err_nonetwork = 0x7f080123;
		public static final int update_no_network = 0x7f08014d;
		public static final int notice_update_err_url = 0x7f080124;
		public static final int atlasdd_deploy_sucess_tip = 0x7f080048;
		public static final int update_notification_finish = 0x7f080153;
		public static final int notice_update_checking = 0x7f08011f;
		public static final int notice_errorupdate = 0x7f08011b;

		public string() {
		}
	}

	public static final class style {
		public static final int Base_CardView = 0x7f0a00a3;
		public static final int CardView = 0x7f0a0089;
		public static final int CardView_Light = 0x7f0a00d5;
		public static final int CardView_Dark = 0x7f0a00d4;

		public style() {
		}
	}

	public static final class styleable {
		public static final int CardView_cardUseCompatPadding = 0x00000006;
		public static final int CardView_cardBackgroundColor = 0x00000002;
		public static final int CardView_android_minHeight = 0x00000001;
		public static final int CardView_contentPaddingTop = 0x0000000b;
		public static final int CardView_cardCornerRadius = 0x00000003;
		public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee,
				0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6 };
		public static final int CardView_contentPaddingBottom = 0x0000000c;
		public static final int CardView_contentPaddingLeft = 0x00000009;
		public static final int CardView_contentPaddingRight = 0x0000000a;
		public static final int CardView_android_minWidth = 0x00000000;
		public static final int CardView_cardMaxElevation = 0x00000005;
		public static final int CardView_cardPreventCornerOverlap = 0x00000007;
		public static final int CardView_contentPadding = 0x00000008;
		public static final int CardView_cardElevation = 0x00000004;

		public styleable() {
		}
	}

	public static final class anim {
		public static final int dialog_root_show_amin = 0x7f050012;
		public static final int dialog_main_hide_amination = 0x7f05000f;
		public static final int dialog_root_hide_amin = 0x7f050011;
		public static final int dialog_main_show_amination = 0x7f050010;

		public anim() {
		}
	}

	public static final class color {
		public static final int B_A = 0x7f0c0001;
		public static final int orange = 0x7f0c0059;
		public static final int G_black_light_5 = 0x7f0c0006;
		public static final int H_orange_light_1 = 0x7f0c0007;
		public static final int cardview_light_background = 0x7f0c0023;
		public static final int K_black_light_6 = 0x7f0c0008;
		public static final int transparent = 0x7f0c007e;
		public static final int T = 0x7f0c0009;
		public static final int thumbColor = 0x7f0c006e;
		public static final int C_white = 0x7f0c0002;
		public static final int cardview_shadow_start_color = 0x7f0c0025;
		public static final int G = 0x7f0c0005;
		public static final int E_black_light_3 = 0x7f0c0003;
		public static final int cardview_shadow_end_color = 0x7f0c0024;
		public static final int F_black_light_4 = 0x7f0c0004;
		public static final int cardview_dark_background = 0x7f0c0022;

		public color() {
		}
	}

	public static final class attr {
		public static final int cardPreventCornerOverlap = 0x7f0100f1;
		public static final int cardMaxElevation = 0x7f0100ef;
		public static final int cardCornerRadius = 0x7f0100ed;
		public static final int cardElevation = 0x7f0100ee;
		public static final int cardUseCompatPadding = 0x7f0100f0;
		public static final int cardBackgroundColor = 0x7f0100ec;
		public static final int contentPadding = 0x7f0100f2;
		public static final int contentPaddingTop = 0x7f0100f5;
		public static final int contentPaddingLeft = 0x7f0100f3;
		public static final int contentPaddingRight = 0x7f0100f4;
		public static final int contentPaddingBottom = 0x7f0100f6;

		public attr() {
		}
	}
}
