package cn.ixtanix.ticketbusiness;

public final class R {

	public static final class styleable {
		public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
		public static int PullToRefresh_ptrShowIndicator = 8;
		public static int PullToRefresh_ptrRefreshableViewBackground = 4;
		public static int PullToRefresh_ptrSubHeaderTextAppearance = 14;
		public static int PullToRefresh_ptrRotateDrawableWhilePulling = 18;

		public static final int[] RCRelativeLayoutView = {2130772336, 2130772337, 2130772338, 2130772339, 2130772340,
				2130772341, 2130772342, 2130772343};
		public static int RCRelativeLayoutView_round_as_circle = 0;
		public static int RCRelativeLayoutView_round_corner = 1;
		public static int RCRelativeLayoutView_round_corner_top_left = 2;
		public static int RCRelativeLayoutView_round_corner_top_right = 3;
		public static int RCRelativeLayoutView_round_corner_bottom_left = 4;
		public static int RCRelativeLayoutView_round_corner_bottom_right = 5;
		public static int RCRelativeLayoutView_stroke_color = 6;
		public static int RCRelativeLayoutView_stroke_width = 7;

		public static final int[] RecycleListView = {2130772344, 2130772345};
		public static int RecycleListView_paddingBottomNoButtons = 0;
		public static int RecycleListView_paddingTopNoTitle = 1;

		public static final int[] RecyclerView = {16842948,
				16842993, 2130772346,
				2130772347, 2130772348,
				2130772349, 2130772350,
				2130772351,
				2130772352,
				2130772353,
				2130772354};

		public static int RecyclerView_android_descendantFocusability =
				1;
		public static int RecyclerView_android_orientation = 0;
		public static int RecyclerView_layoutManager = 2;
		public static int RecyclerView_reverseLayout = 4;

		public static int RecyclerView_spanCount = 3;
		public static int RecyclerView_stackFromEnd = 5;
		public static int RecyclerView_fastScrollEnabled = 6;
		public static int RecyclerView_fastScrollVerticalThumbDrawable =
				7;
		public static int RecyclerView_fastScrollVerticalTrackDrawable =
				8;
		public static int RecyclerView_fastScrollHorizontalThumbDrawable =
				9;
		public static int RecyclerView_fastScrollHorizontalTrackDrawable =
				10;

		public static final int[] RecyclerWheelPicker = {2130772355, 2130772356, 2130772357, 2130772358};
		public static int RecyclerWheelPicker_rwp_decorationColor = 2;

		public static int RecyclerWheelPicker_rwp_decorationSize = 3;
		public static int RecyclerWheelPicker_rwp_textColor = 1;
		public static int RecyclerWheelPicker_rwp_textSize = 0;

		public static final int[] SearchView = {16842970, 16843039, 16843296, 16843364, 2130772359, 2130772360,
				2130772361, 2130772362, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368,
				2130772369, 2130772370, 2130772371};
		public static int SearchView_android_focusable = 0;
		public static int SearchView_android_imeOptions = 3;
		public static int SearchView_android_inputType = 2;
		public static int SearchView_android_maxWidth = 1;
		public static int SearchView_closeIcon = 8;
		public static int SearchView_commitIcon = 13;
		public static int SearchView_defaultQueryHint = 7;
		public static int SearchView_goIcon = 9;
		public static int SearchView_iconifiedByDefault = 5;
		public static int SearchView_layout = 4;
		public static int SearchView_queryBackground = 15;
		public static int SearchView_queryHint = 6;
		public static int SearchView_searchHintIcon = 11;
		public static int SearchView_searchIcon = 10;
		public static int SearchView_submitBackground = 16;
		public static int SearchView_suggestionRowLayout = 14;
		public static int SearchView_voiceIcon = 12;

		public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130772057};
		public static int Spinner_android_dropDownWidth = 3;
		public static int Spinner_android_entries = 0;
		public static int Spinner_android_popupBackground = 1;
		public static int Spinner_android_prompt = 2;
		public static int Spinner_popupTheme = 4;

		public static final int[] StateListDrawable = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
		public static int StateListDrawable_android_constantSize = 3;
		public static int StateListDrawable_android_dither = 0;
		public static int StateListDrawable_android_enterFadeDuration = 4;
		public static int StateListDrawable_android_exitFadeDuration = 5;
		public static int StateListDrawable_android_variablePadding = 2;
		public static int StateListDrawable_android_visible = 1;

		public static final int[] StateListDrawableItem = {16843161};
		public static int StateListDrawableItem_android_drawable = 0;

		public static final int[] SwitchButton = {2130772372, 2130772373, 2130772374, 2130772375, 2130772376,
				2130772377, 2130772378, 2130772379, 2130772380, 2130772381, 2130772382, 2130772383, 2130772384,
				2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391, 2130772392,
				2130772393};
		public static int SwitchButton_kswTextAdjust = 21;
		public static int SwitchButton_kswTextExtra = 20;
		/**
		 * Text to use when the switch is off.
		 */
		public static int SwitchButton_kswTextOff = 18;
		/**
		 * Text to use when the switch is on.
		 */
		public static int SwitchButton_kswTextOn = 17;
		public static int SwitchButton_kswTextThumbInset = 19;
		public static int SwitchButton_kswAnimationDuration = 15;
		/**
		 * Color of back
		 */
		public static int SwitchButton_kswBackColor = 12;

		public static int SwitchButton_kswBackDrawable = 11;
		/**
		 * Radius of back
		 */
		public static int SwitchButton_kswBackRadius = 10;
		public static int SwitchButton_kswFadeBack = 13;
		public static int SwitchButton_kswThumbDrawable = 0;
		/**
		 * Color of thumb
		 */
		public static int SwitchButton_kswThumbColor = 1;
		/**
		 * Height of thumb
		 */
		public static int SwitchButton_kswThumbHeight = 8;
		/**
		 * Margin of thumb
		 */
		public static int SwitchButton_kswThumbMargin = 2;
		/**
		 * Margin bottom of thumb
		 */
		public static int SwitchButton_kswThumbMarginBottom = 4;
		/**
		 * Margin left of thumb
		 */
		public static int SwitchButton_kswThumbMarginLeft = 5;
		/**
		 * Margin right of thumb
		 */
		public static int SwitchButton_kswThumbMarginRight = 6;
		/**
		 * Margin top of thumb
		 */
		public static int SwitchButton_kswThumbMarginTop = 3;
		/**
		 * Radius of thumb
		 */
		public static int SwitchButton_kswThumbRadius = 9;
		public static int SwitchButton_kswThumbRangeRatio = 14;
		/**
		 * Width of thumb
		 */
		public static int SwitchButton_kswThumbWidth = 7;
		public static int SwitchButton_kswTintColor = 16;

		public static final int[] SwitchCompat = {16843044, 16843045, 16843074, 2130772394, 2130772395, 2130772396,
				2130772397, 2130772398, 2130772399, 2130772400, 2130772401, 2130772402, 2130772403, 2130772404};
		public static int SwitchCompat_android_textOn = 0;
		public static int SwitchCompat_android_textOff = 1;
		public static int SwitchCompat_android_thumb = 2;

		public static int SwitchCompat_thumbTint = 3;
		public static int SwitchCompat_thumbTintMode = 4;
		public static int SwitchCompat_track = 5;
		public static int SwitchCompat_trackTint = 6;
		public static int SwitchCompat_trackTintMode = 7;
		public static int SwitchCompat_thumbTextPadding = 8;

		public static int SwitchCompat_switchTextAppearance = 9;
		public static int SwitchCompat_switchMinWidth = 10;

		public static int SwitchCompat_switchPadding = 11;
		public static int SwitchCompat_splitTrack = 12;
		public static int SwitchCompat_showText = 13;

		public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
				16843105, 16843106, 16843107, 16843108, 16843692, 2130772074, 2130772080};
		public static int TextAppearance_android_textSize = 0;
		public static int TextAppearance_android_typeface = 1;
		public static int TextAppearance_android_textStyle = 2;
		public static int TextAppearance_android_textColor = 3;
		public static int TextAppearance_android_textColorHint = 4;
		public static int TextAppearance_android_textColorLink = 5;
		public static int TextAppearance_android_shadowColor = 6;
		public static int TextAppearance_android_shadowDx = 7;
		public static int TextAppearance_android_shadowDy = 8;
		public static int TextAppearance_android_shadowRadius = 9;
		public static int TextAppearance_android_fontFamily = 10;
		public static int TextAppearance_textAllCaps = 11;
		public static int TextAppearance_fontFamily = 12;

		public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130772022, 2130772405,
				2130772406, 2130772407, 2130772408, 2130772409, 2130772410, 2130772411, 2130772412, 2130772413,
				2130772414, 2130772415};
		public static int TitlePageIndicator_android_textSize = 0;
		public static int TitlePageIndicator_android_textColor = 1;
		public static int TitlePageIndicator_android_background = 2;
		public static int TitlePageIndicator_selectedColor = 3;
		public static int TitlePageIndicator_clipPadding = 4;
		public static int TitlePageIndicator_footerColor = 5;
		public static int TitlePageIndicator_footerLineHeight = 6;
		public static int TitlePageIndicator_footerIndicatorStyle = 7;
		public static int TitlePageIndicator_footerIndicatorHeight = 8;
		public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static int TitlePageIndicator_footerPadding = 10;
		public static int TitlePageIndicator_linePosition = 11;
		public static int TitlePageIndicator_selectedBold = 12;
		public static int TitlePageIndicator_titlePadding = 13;
		public static int TitlePageIndicator_topPadding = 14;

		public static final int[] Toolbar = {16842927, 16843072, 2130772024,
				2130772034, 2130772038, 2130772050,
				2130772051, 2130772052,
				2130772053, 2130772054,
				2130772055, 2130772057,
				2130772416, 2130772417,
				2130772418, 2130772419, 2130772420,
				2130772421, 2130772422, 2130772423,
				2130772424, 2130772425, 2130772426,
				2130772427, 2130772428,
				2130772429, 2130772430,
				2130772431, 2130772432};
		public static int Toolbar_android_gravity = 0;
		public static int Toolbar_android_minHeight = 1;
		public static int Toolbar_contentInsetEnd = 6;
		public static int Toolbar_contentInsetEndWithActions = 10;
		public static int Toolbar_contentInsetLeft = 7;
		public static int Toolbar_contentInsetRight = 8;
		public static int Toolbar_contentInsetStart = 5;

		public static int Toolbar_contentInsetStartWithNavigation = 9;
		public static int Toolbar_logo = 4;
		public static int Toolbar_logoDescription = 26;
		public static int Toolbar_maxButtonHeight = 20;

		public static int Toolbar_navigationContentDescription = 25;

		public static int Toolbar_navigationIcon = 24;
		public static int Toolbar_subtitle = 3;
		public static int Toolbar_subtitleTextAppearance = 13;
		public static int Toolbar_subtitleTextColor = 28;
		public static int Toolbar_title = 2;
		public static int Toolbar_titleMargin = 14;
		public static int Toolbar_titleMarginBottom = 18;
		public static int Toolbar_titleMarginEnd = 16;

		public static int Toolbar_titleMarginStart = 15;
		public static int Toolbar_titleMarginTop = 17;
		public static int Toolbar_titleMargins = 19;
		public static int Toolbar_popupTheme = 11;
		public static int Toolbar_titleTextAppearance = 12;
		public static int Toolbar_buttonGravity = 21;
		public static int Toolbar_collapseIcon = 22;
		public static int Toolbar_collapseContentDescription = 23;
		public static int Toolbar_titleTextColor = 27;
		public static final int[] UnderlinePageIndicator = {16842964, 2130772022, 2130772433, 2130772434, 2130772435};
		public static int UnderlinePageIndicator_selectedColor = 1;
		public static int UnderlinePageIndicator_fades = 2;
		public static int UnderlinePageIndicator_fadeDelay = 3;
		public static int UnderlinePageIndicator_fadeLength = 4;
		public static int UnderlinePageIndicator_android_background = 0;
		public static final int[] View = {android.R.attr.theme, android.R.attr.focusable,
				2130772436, 2130772437, 2130772438};
		public static int View_paddingEnd = 3;
		public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static int View_android_theme = 0;
		public static int View_theme = 4;
		public static int View_paddingStart = 2;
		public static int View_android_focusable = 1;
		public static final int[] ViewBackgroundHelper = {android.R.attr.background,
				2130772439, 2130772440};
		public static int ViewBackgroundHelper_backgroundTintMode = 2;
		public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static int ViewBackgroundHelper_android_background = 0;
		public static int ViewBackgroundHelper_backgroundTint = 1;
		public static final int[] ViewPagerIndicator = {
				2130772441,
				2130772442,
				2130772443,
				2130772444,
				2130772445,
				2130772446
		};
		public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int[] ViewStubCompat = {android.R.attr.id,
													android.R.attr.layout, android.R.attr.inflatedId};
		public static int ViewStubCompat_android_inflatedId = 2;
		public static int ViewStubCompat_android_layout = 1;
		public static int ViewStubCompat_android_id = 0;

		public static final int[] PullToRefreshHeader = {2130772326, 2130772327,
				2130772328, 2130772329, 2130772330, 2130772331,
				2130772332, 2130772333, 2130772334, 2130772335};
		public static int PullToRefreshHeader_ptrHeaderBackground = 0;
		public static int PullToRefreshHeader_ptrHeaderHeight = 1;
		public static int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;

		public static int PullToRefreshHeader_ptrProgressBarColor = 3;
		public static int PullToRefreshHeader_ptrProgressBarStyle = 4;
		public static int PullToRefreshHeader_ptrProgressBarHeight = 5;
		public static int PullToRefreshHeader_ptrPullText = 6;
		public static int PullToRefreshHeader_ptrRefreshingText = 7;
		public static int PullToRefreshHeader_ptrReleaseText = 8;
		public static int PullToRefreshHeader_ptrSmoothProgressBarStyle = 9;

	}

	public static final class xml {
		public static int apk_paths = 2131099648;
		public static int device_filter = 2131099649;
		public static int network_security_config = 2131099650;
		public static int provider_paths = 2131099651;
	}

	public static final class style {
		public static int AlertDialog_AppCompat = 2131361940;
		public static int AlertDialog_AppCompat_Light = 2131361941;
		public static int Animation = 2131361942;
		public static int Animation_AppCompat_Dialog = 2131361943;
		public static int Animation_AppCompat_DropDownUp = 2131361944;
		public static int Animation_AppCompat_Tooltip = 2131361945;
		public static int AppBarOverlay = 2131361946;
		public static int AppTheme = 2131361947;
		public static int AppTheme_setting = 2131361948;
		public static int AppTheme_white = 2131361949;
		public static int Base_AlertDialog_AppCompat = 2131361950;
		public static int Base_AlertDialog_AppCompat_Light = 2131361951;
		public static int Base_Animation_AppCompat_Dialog = 2131361952;
		public static int Base_Animation_AppCompat_DropDownUp = 2131361953;
		public static int Base_Animation_AppCompat_Tooltip = 2131361954;
		public static int Base_CardView = 2131361955;
		public static int Base_DialogWindowTitle_AppCompat = 2131361956;
		public static int Base_DialogWindowTitleBackground_AppCompat = 2131361957;
		public static int Base_TextAppearance_AppCompat = 2131361821;
		public static int Base_TextAppearance_AppCompat_Body1 = 2131361822;
		public static int Base_TextAppearance_AppCompat_Body2 = 2131361823;
		public static int Base_TextAppearance_AppCompat_Button = 2131361824;
		public static int Base_TextAppearance_AppCompat_Caption = 2131361825;
		public static int Base_TextAppearance_AppCompat_Display1 = 2131361826;
		public static int Base_TextAppearance_AppCompat_Display2 = 2131361827;
		public static int Base_TextAppearance_AppCompat_Display3 = 2131361828;
		public static int Base_TextAppearance_AppCompat_Display4 = 2131361829;
		public static int Base_TextAppearance_AppCompat_Headline = 2131361830;
		public static int Base_TextAppearance_AppCompat_Inverse = 2131361831;
		public static int Base_TextAppearance_AppCompat_Large = 2131361832;
		public static int Base_TextAppearance_AppCompat_Large_Inverse = 2131361833;
		public static int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131361834;
		public static int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131361835;
		public static int Base_TextAppearance_AppCompat_Medium = 2131361836;
		public static int Base_TextAppearance_AppCompat_Medium_Inverse = 2131361837;
		public static int Base_TextAppearance_AppCompat_Menu = 2131361838;
		public static int Base_TextAppearance_AppCompat_SearchResult = 2131361958;
		public static int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131361839;
		public static int Base_TextAppearance_AppCompat_SearchResult_Title = 2131361840;
		public static int Base_TextAppearance_AppCompat_Small = 2131361841;
		public static int Base_TextAppearance_AppCompat_Small_Inverse = 2131361842;
		public static int Base_TextAppearance_AppCompat_Subhead = 2131361843;
		public static int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131361959;
		public static int Base_TextAppearance_AppCompat_Title = 2131361844;
		public static int Base_TextAppearance_AppCompat_Title_Inverse = 2131361960;
		public static int Base_TextAppearance_AppCompat_Tooltip = 2131361961;
		public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131361922;
		public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131361845;
		public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131361846;
		public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131361847;
		public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131361848;
		public static int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131361849;
		public static int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131361850;
		public static int Base_TextAppearance_AppCompat_Widget_Button = 2131361851;
		public static int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131361930;
		public static int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131361931;
		public static int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131361923;
		public static int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131361962;
		public static int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131361852;
		public static int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131361853;
		public static int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131361854;
		public static int Base_TextAppearance_AppCompat_Widget_Switch = 2131361855;
		public static int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131361856;
		public static int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131361963;
		public static int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131361857;
		public static int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131361858;
		public static int Base_Theme_AppCompat = 2131361859;
		public static int Base_Theme_AppCompat_CompactMenu = 2131361964;
		public static int Base_Theme_AppCompat_Dialog = 2131361860;
		public static int Base_Theme_AppCompat_Dialog_Alert = 2131361965;
		public static int Base_Theme_AppCompat_Dialog_FixedSize = 2131361966;
		public static int Base_Theme_AppCompat_Dialog_MinWidth = 2131361967;
		public static int Base_Theme_AppCompat_DialogWhenLarge = 2131361793;
		public static int Base_Theme_AppCompat_Light = 2131361861;
		public static int Base_Theme_AppCompat_Light_DarkActionBar = 2131361968;
		public static int Base_Theme_AppCompat_Light_Dialog = 2131361862;
		public static int Base_Theme_AppCompat_Light_Dialog_Alert = 2131361969;
		public static int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131361970;
		public static int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131361971;
		public static int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131361794;
		public static int Base_ThemeOverlay_AppCompat = 2131361972;
		public static int Base_ThemeOverlay_AppCompat_ActionBar = 2131361973;
		public static int Base_ThemeOverlay_AppCompat_Dark = 2131361974;
		public static int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131361975;
		public static int Base_ThemeOverlay_AppCompat_Dialog = 2131361863;
		public static int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131361976;
		public static int Base_ThemeOverlay_AppCompat_Light = 2131361977;
	}
}
