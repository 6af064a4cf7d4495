package com.meltano.unicom.worldcup;

public final class R {
	public static final class anim {
		public static final int in_lefttoright = 0x7f040000;
		public static final int out_righttoleft = 0x7f040001;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int share_line_oranger = 0x7f050001;
		public static final int share_tx_oranger = 0x7f050000;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int main_title_bar_height = 0x7f060002;
	}
	public static final class drawable {
		public static final int ball_ico = 0x7f020000;
		public static final int btn_back = 0x7f020001;
		public static final int cyberplayer_listbtn_normal = 0x7f020002;
		public static final int cyberplayer_listbtn_pressed = 0x7f020003;
		public static final int cyberplayer_next_play = 0x7f020004;
		public static final int cyberplayer_next_play_disable = 0x7f020005;
		public static final int cyberplayer_next_play_pressed = 0x7f020006;
		public static final int cyberplayer_play_media = 0x7f020007;
		public static final int cyberplayer_play_media_disable = 0x7f020008;
		public static final int cyberplayer_play_media_pressed = 0x7f020009;
		public static final int cyberplayer_retreat_media = 0x7f02000a;
		public static final int cyberplayer_retreat_media_disable = 0x7f02000b;
		public static final int cyberplayer_retreat_media_pressed = 0x7f02000c;
		public static final int cyberplayer_seekbar_background = 0x7f02000d;
		public static final int cyberplayer_seekbar_background_normal = 0x7f02000e;
		public static final int cyberplayer_seekbar_background_process = 0x7f02000f;
		public static final int cyberplayer_seekbar_background_sound_normal = 0x7f020010;
		public static final int cyberplayer_seekbar_background_sound_process = 0x7f020011;
		public static final int cyberplayer_seekbar_cache = 0x7f020012;
		public static final int cyberplayer_seekbar_normal = 0x7f020013;
		public static final int cyberplayer_seekbar_ratio = 0x7f020014;
		public static final int cyberplayer_seekbar_ratio_white = 0x7f020015;
		public static final int cyberplayer_stop_media = 0x7f020016;
		public static final int cyberplayer_stop_media_disable = 0x7f020017;
		public static final int cyberplayer_stop_media_pressed = 0x7f020018;
		public static final int cyberplayer_textbtn_background_blue = 0x7f020019;
		public static final int cyberplayer_titlebar_return = 0x7f02001a;
		public static final int cyberplayer_volumebar_background = 0x7f02001b;
		public static final int ic_launcher = 0x7f02001c;
		public static final int ic_next_play = 0x7f02001d;
		public static final int ic_next_play_disable = 0x7f02001e;
		public static final int ic_next_play_pressed = 0x7f02001f;
		public static final int ic_play_media = 0x7f020020;
		public static final int ic_play_media_disable = 0x7f020021;
		public static final int ic_play_media_pressed = 0x7f020022;
		public static final int ic_retreat_media = 0x7f020023;
		public static final int ic_retreat_media_disable = 0x7f020024;
		public static final int ic_retreat_media_pressed = 0x7f020025;
		public static final int ic_stop_media = 0x7f020026;
		public static final int ic_stop_media_disable = 0x7f020027;
		public static final int ic_stop_media_pressed = 0x7f020028;
		public static final int ico_title = 0x7f020029;
		public static final int ico_title_bak = 0x7f02002a;
		public static final int load_bg = 0x7f02002b;
		public static final int load_bg_x = 0x7f02002c;
		public static final int load_button_bg = 0x7f02002d;
		public static final int main_bg = 0x7f02002e;
		public static final int next_btn_style = 0x7f02002f;
		public static final int pause_btn_style = 0x7f020030;
		public static final int play_btn_style = 0x7f020031;
		public static final int pre_btn_style = 0x7f020032;
		public static final int seekbar_style = 0x7f020033;
		public static final int share_line_xuxian = 0x7f020034;
		public static final int social_share_icon_friends_circle = 0x7f020035;
		public static final int social_share_icon_qq = 0x7f020036;
		public static final int social_share_icon_sina = 0x7f020037;
		public static final int social_share_icon_wechat = 0x7f020038;
		public static final int start_bg = 0x7f020039;
		public static final int video_brightness_bg = 0x7f02003a;
		public static final int video_num_bg = 0x7f02003b;
		public static final int video_num_front = 0x7f02003c;
		public static final int video_volumn_bg = 0x7f02003d;
	}
	public static final class id {
		public static final int action_settings = 0x7f0a0021;
		public static final int back_layout = 0x7f0a0003;
		public static final int btn_back = 0x7f0a001b;
		public static final int btn_pyq = 0x7f0a0020;
		public static final int btn_weixin = 0x7f0a001f;
		public static final int common_function_btn = 0x7f0a001c;
		public static final int common_title_tx = 0x7f0a001d;
		public static final int controlbar = 0x7f0a000a;
		public static final int controllerplaying = 0x7f0a0018;
		public static final int error = 0x7f0a0001;
		public static final int framelayout = 0x7f0a0000;
		public static final int loadProgress = 0x7f0a0016;
		public static final int loadingText = 0x7f0a0017;
		public static final int loadingbar = 0x7f0a0015;
		public static final int media_progress = 0x7f0a000f;
		public static final int next_btn = 0x7f0a000d;
		public static final int open = 0x7f0a001e;
		public static final int operation_bg = 0x7f0a0012;
		public static final int operation_full = 0x7f0a0013;
		public static final int operation_percent = 0x7f0a0014;
		public static final int operation_volume_brightness = 0x7f0a0011;
		public static final int play_btn = 0x7f0a000c;
		public static final int pre_btn = 0x7f0a000b;
		public static final int prodetail_title_bar_layout = 0x7f0a001a;
		public static final int time_current = 0x7f0a000e;
		public static final int time_total = 0x7f0a0010;
		public static final int titleView = 0x7f0a0009;
		public static final int titlebar = 0x7f0a0008;
		public static final int tv_mm = 0x7f0a0019;
		public static final int videLayer = 0x7f0a0007;
		public static final int videoLayout = 0x7f0a0004;
		public static final int video_view = 0x7f0a0006;
		public static final int videoviewholder = 0x7f0a0005;
		public static final int webview = 0x7f0a0002;
	}
	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int activity_splash = 0x7f030001;
		public static final int activity_video = 0x7f030002;
		public static final int activity_webview = 0x7f030003;
		public static final int controllerplaying = 0x7f030004;
		public static final int layout_choose_sharesoft_dialog = 0x7f030005;
		public static final int layout_com_title = 0x7f030006;
		public static final int pop = 0x7f030007;
		public static final int test = 0x7f030008;
		public static final int test111 = 0x7f030009;
	}
	public static final class menu {
		public static final int main = 0x7f090000;
	}
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int action_settings = 0x7f070001;
		public static final int hello_world = 0x7f070002;
		public static final int reload = 0x7f070003;
		public static final int toast = 0x7f070004;
		public static final int nonet = 0x7f070005;
		public static final int isRoot = 0x7f070006;
		public static final int android_fifa_app = 0x7f070007;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int NoBgDialog = 0x7f080002;
		public static final int AnimationFade = 0x7f080003;
	}
}
