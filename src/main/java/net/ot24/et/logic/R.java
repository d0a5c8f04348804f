package net.ot24.et.logic;

public final class R {
    public static final class color {
        public static final int blue_1=0x7f070000;
        public static final int blue_2=0x7f070001;
        public static final int blue_3=0x7f070002;
        public static final int blue_4=0x7f070003;
        public static final int blue_5=0x7f070004;
        public static final int blue_6=0x7f070005;
        public static final int dark_blue=0x7f07001f;
        public static final int gray_1=0x7f070020;
        public static final int gray_2=0x7f070021;
        public static final int gray_3=0x7f070022;
        public static final int gray_4=0x7f070023;
        public static final int gray_5=0x7f070024;
        public static final int gray_6=0x7f070025;
        public static final int gray_7=0x7f070026;
        public static final int green_1=0x7f07000c;
        public static final int green_2=0x7f07000d;
        public static final int green_3=0x7f07000e;
        public static final int green_4=0x7f07000f;
        public static final int green_5=0x7f070010;
        public static final int green_6=0x7f070011;
        public static final int orange_1=0x7f070012;
        public static final int orange_2=0x7f070013;
        public static final int orange_3=0x7f070014;
        public static final int orange_4=0x7f070015;
        public static final int orange_5=0x7f070016;
        public static final int orange_6=0x7f070017;
        public static final int purple_1=0x7f070006;
        public static final int purple_2=0x7f070007;
        public static final int purple_3=0x7f070008;
        public static final int purple_4=0x7f070009;
        public static final int purple_5=0x7f07000a;
        public static final int purple_6=0x7f07000b;
        public static final int red_1=0x7f070018;
        public static final int red_2=0x7f070019;
        public static final int red_3=0x7f07001a;
        public static final int red_4=0x7f07001b;
        public static final int red_5=0x7f07001c;
        public static final int red_6=0x7f07001d;
        public static final int red_7=0x7f07001e;
        public static final int white=0x7f07003e;
        public static final int black=0x7f07003d;
        public static final int transparent=0x7f07003f;
        public static final int text_white=0x7f070041;
        public static final int text_black=0x7f070040;
        public static final int text_alert_title=0x7f070042;
        public static final int text_alert_message=0x7f070043;
        public static final int text_gray=0x7f070044;
        public static final int textColor_super=0x7f070045;
        public static final int textColor_title=0x7f070046;
        public static final int textColor_extrude=0x7f070047;
        public static final int textColor_normal=0x7f070048;
        public static final int textColor_normal_child=0x7f070049;
        public static final int textColor_notimportant=0x7f07004a;

        // top background color.
        public static final int top_green_light = 0x7f070027;
        public static final int top_green_dark = 0X7f070028;
        public static final int top_blue_medium = 0X7f070029;
        public static final int top_blue = 0x7f07002a;
        public static final int top_blue_dark = 0x7f07002b;
        public static final int top_purple_light = 0x7f07002d;
        public static final int top_purple_dark = 0x7f07002c;
        public static final int top_pink = 0x7f07002e;
        public static final int top_red = 0x7f07002f;
        public static final int top_orange = 0x7f070030;
        public static final int top_yellow = 0x7f070031;
        public static final int top_gray = 0x7f070032;

        public static final int web_blue1 = 0x7f070033;
        public static final int web_blue2 = 0x7f070034;
        public static final int web_yellow1 = 0x7f070035;
        public static final int web_yellow2 = 0x7f070036;
        public static final int web_green1 = 0x7f070037;
        public static final int web_green2 = 0x7f070038;
        public static final int web_pink1 = 0x7f070039;
        public static final int web_pink2 = 0x7f07003a;
        public static final int web_gray1 = 0x7f07003b;
        public static final int web_gray2 = 0x7f07003c;

        public static final int s_contact_text = 0x7f070095;
    }

    public static final class dimen {
        public static final int margin_left=0x7f080016;
        public static final int margin_right=0x7f080017;
        public static final int margin_up=0x7f080018; 
        public static final int margin_dowm=0x7f080019;
        
        public static final int padding_small=0x7f080024;
		public static final int padding_medium=0x7f080025;
		public static final int padding_large=0x7f080026;
		
        public static final int rel_320x480_px_16_to_sp=0x7f080006;
        public static final int rel_320x480_px_18_to_sp=0x7f080007;
        public static final int rel_320x480_px_20_to_sp=0x7f080008;
        public static final int rel_320x480_px_22_to_sp=0x7f080009;
        public static final int rel_320x480_px_24_to_sp=0x7f08000a;
        public static final int rel_480x800_px_18_to_sp=0x7f080000;
        public static final int rel_480x800_px_24_to_sp=0x7f080001;
        public static final int rel_480x800_px_30_to_sp=0x7f080002;
        public static final int rel_480x800_px_36_to_sp=0x7f080003;
        public static final int rel_480x800_px_42_to_sp=0x7f080004;
        public static final int rel_480x800_px_48_to_sp=0x7f080005;

        public static final int rel_320x480_px_16_to_dip=0x7f080011;
        public static final int rel_320x480_px_18_to_dip=0x7f080012;
        public static final int rel_320x480_px_20_to_dip=0x7f080013;
        public static final int rel_320x480_px_22_to_dip=0x7f080014;
        public static final int rel_320x480_px_24_to_dip=0x7f080015;
        public static final int rel_480x800_px_18_to_dip=0x7f08000b;
        public static final int rel_480x800_px_24_to_dip=0x7f08000c;
        public static final int rel_480x800_px_30_to_dip=0x7f08000d;
        public static final int rel_480x800_px_36_to_dip=0x7f08000e;
        public static final int rel_480x800_px_42_to_dip=0x7f08000f;
        public static final int rel_480x800_px_48_to_dip=0x7f080010;


        public static final int textSize_super  = 0x7f08001a;
        public static final int textSize_title  = 0x7f08001b;
        public static final int textSize_extrude = 0x7f08001c;
        public static final int textSize_normal =0x7f08001d;//正文正常的大小
        public static final int textSize_normal_child = 0x7f08001e;//正文正常的大小         
        public static final int textSize_notimportant = 0x7f08001f;//时间

        public static final int textSize_button = 0x7f080020;//按钮标题
        public static final int textSize_button_back = 0x7f080021;
        
        public static final int textSize_user_item = 0x7f080022;

        public static final int textSize_maintext = 0x7f080023;
    }
    
    public static final class string {
        public static final int app_name=0x7f090001;
        public static final int config_debug_activity_channel=0x7f090000;
        
        /* dlg resources*/
        public static final int et_dlg_ok = 0x7f090002;
        public static final int et_dlg_cancel = 0x7f090003;
        
        /* memory low notification */
        public static final int et_memlow_notify = 0x7f090004;
        public static final int et_memlow_msg = 0x7f090005;
        public static final int et_memlow_ok = 0x7f090006;
        public static final int et_memlow_cancel = 0x7f090007;
        
        public static final int debug_all = 0x7f090008;
        public static final int debug_clear = 0x7f090009;
        
        public static final int d_error = 0x7f09000a;
        
        public static final int date_today = 0x7f09000b;
        public static final int date_weekend = 0x7f09000c;
        public static final int date_a_week = 0x7f09000d;
        public static final int date_all = 0x7f09000e;
        public static final int date_no = 0x7f09000f;
        
        public static final int sms_shou = 0x7f090010;
        public static final int sms_context = 0x7f090011;
        public static final int sms_time = 0x7f090012;
        
        public static final int web_browser = 0x7f090013;
        
        public static final int package_current = 0x7f090014;
        public static final int package_select = 0x7f090015;
        public static final int package_default = 0x7f090016;
        
        public static final int reg_resources = 0x7f090017;
        public static final int logdebug_send = 0x7f090018;
        public static final int logdebug_yes = 0x7f090019;
        
        
        public static final int aop_view_aop = 0x7f09001b;
        
        public static final int ettask_pact_error = 0x7f09001a;
        
        public static final int etcall_call_packagename_init = 0x7f09001c;
        public static final int etcall_call_packagename_free = 0x7f09001d;
        public static final int etcall_call_t_calling = 0x7f09001e;
        public static final int etcall_call_rate_min = 0x7f09001f;
        
        //calling notification        
        public static final int calling_notification_title = 0x7f090020; 
        public static final int calling_notification_msg = 0x7f090021;
        
        // call misscall
        public static final int call_misscall_msg_by_name = 0x7f090022;
        
        
        public static final int call_unit = 0x7f090028;
        
        


        
        public static final int selfcall_error = 0x7f090078;
        public static final int callbase_setting = 0x7f090079;
        public static final int callbase_no_network = 0x7f09007a;
        public static final int callbase_go_setting = 0x7f09007b;
        public static final int callbase_call_error = 0x7f09007c;
        public static final int callbase_call_login = 0x7f09007d;
        public static final int callbase_login = 0x7f09007e;
        public static final int callbase_up_video=0x7f090080;
        public static final int callbase_video= 0x7f09007f;
        public static final int callbase_video_yes= 0x7f090081;
        public static final int callbase_video_no= 0x7f090082;
        public static final int clear_exit_login = 0x7f090083;
        public static final int clear_ok = 0x7f090084;
        public static final int clear_no = 0x7f090085;
        
        public static final int clear_success = 0x7f090086;
        public static final int basetask_load = 0x7f090087;
        public static final int basetask_error = 0x7f090088;
        public static final int basetask_network = 0x7f090089;
        public static final int basetask_network_s = 0x7f09008a;
        public static final int basetask_censor_network = 0x7f09008b;
        public static final int basetask_server_error = 0x7f09008d;
        public static final int basetask_code_error = 0x7f09008e;
        public static final int basetask_no_server = 0x7f09008f;
        public static final int basetask_no_network = 0x7f09008c;
        public static final int basetask_reason = 0x7f090090;
        public static final int basetask_limit = 0x7f090091;
        public static final int basetask_limit_reason = 0x7f090092;
        
        public static final int call_callback = 0x7f090093;
        public static final int call_direct = 0x7f090094;
        public static final int call_number_error = 0x7f090095;
        public static final int call_repeat = 0x7f090096;
        public static final int call_call = 0x7f090097;
        public static final int call_rusy = 0x7f090098;
        public static final int call_ban = 0x7f090099;
        public static final int call_unknown = 0x7f09009a;
        public static final int meeting = 0x7f09009c;
        
        public static final int self_call_error = 0x7f09009b;
        public static final int recommend = 0x7f09009e;
        public static final int agreement_erroe = 0x7f09009f;
        public static final int call_view_none = 0x7f09009d;
        
        public static final int et_call_dialog_isUserLogin_title=0x7f090023;
        public static final int et_call_dialog_isUserLogin_msg=0x7f090024;
        public static final int et_call_dialog_isUserLogin_okbut=0x7f090025;

        public static final int et_call_dialog_NoNetWork_title=0x7f090026;
        public static final int et_call_dialog_NoNetWork_msg=0x7f090027;

        public static final int et_call_dialog_SipToPstn_title=0x7f090029;
        public static final int et_call_dialog_SipToPstn_msg=0x7f09002a;

        public static final int et_call_dialog_PstnToStop_title=0x7f09002b;
        public static final int et_call_dialog_PstnToStop_msg=0x7f09002c;

        public static final int et_call_dialog_SipToStop_title=0x7f09002d;
        public static final int et_call_dialog_SipToStop_msg=0x7f09002e;

        public static final int et_call_dialog_account_fail_title=0x7f09002f;
        public static final int et_call_dialog_account_fail_msg=0x7f090030;

        public static final int et_call_dialog_CallTaskOnAsk_title=0x7f090031;
        public static final int et_call_dialog_CallTaskOnAsk_msg=0x7f090032;

        public static final int et_call_dialog_SipOnlyDialog2G3G_title=0x7f090033;
        public static final int et_call_dialog_SipOnlyDialog2G3G_msg=0x7f090034;
        public static final int et_call_dialog_SipOnlyDialog2G3G_ok=0x7f090035;
        public static final int et_call_dialog_SipOnlyDialog2G3G_cancel=0x7f090036;

        public static final int et_call_show_panel_tip1=0x7f090037;
        public static final int et_call_show_panel_tip2=0x7f090038;

        public static final int et_call_audio_exception_title=0x7f090039;
        public static final int et_call_audio_exception_message=0x7f09003a;
        public static final int et_call_audio_exception_okbuttom=0x7f09003b;

        public static final int et_call_error_100=0x7f09003d;
        public static final int et_call_error_100_1=0x7f09003c;
        public static final int et_call_error_101=0x7f09003e;
        public static final int et_call_error_102=0x7f09003f;
        public static final int et_call_error_103=0x7f090040;
        public static final int et_call_error_104=0x7f090041;
        public static final int et_call_error_201=0x7f090042;
        public static final int et_call_error_202=0x7f090043;
        public static final int et_call_error_203=0x7f090074;
        public static final int et_call_error_204=0x7f090044;
        public static final int et_call_error_205=0x7f090045;
        public static final int et_call_error_206=0x7f090046;
        public static final int et_call_error_301=0x7f090047;
        public static final int et_call_error_302=0x7f090048;
        public static final int et_call_error_303=0x7f090049;
        public static final int et_call_error_401=0x7f09004b;
        public static final int et_call_error_402=0x7f09004c;
        public static final int et_call_error_403=0x7f09004d;
        public static final int et_call_error_404=0x7f09004e;
        public static final int et_call_error_405=0x7f09004f;
        public static final int et_call_error_406=0x7f090050;
        public static final int et_call_error_407=0x7f090051;
        public static final int et_call_error_408=0x7f090052;
        public static final int et_call_error_409=0x7f090053;
        public static final int et_call_error_410=0x7f090054;
        public static final int et_call_error_411=0x7f090055;
        public static final int et_call_error_701=0x7f090056;
        public static final int et_call_error_702=0x7f090057;
        public static final int et_call_error_703=0x7f090058;
        public static final int et_call_error_801=0x7f09004a;
        public static final int et_call_error_902=0x7f090059;
        public static final int et_call_error_903=0x7f09005a;
        
        public static final int et_call_error_1001=0x7f09005b;
        public static final int et_call_error_1002=0x7f09005c;
        public static final int et_call_error_1003=0x7f09005d;
        public static final int et_call_error_1004=0x7f09005e;
        public static final int et_call_error_1005=0x7f09005f;
        public static final int et_call_error_1006=0x7f090060;
        public static final int et_call_error_1007=0x7f090061;
        public static final int et_call_error_1008=0x7f090062;
        public static final int et_call_error_1009=0x7f090063;
        public static final int et_call_error_10010=0x7f090064;
        public static final int et_call_error_10011=0x7f090065;
        public static final int et_call_error_10012=0x7f090066;
        public static final int et_call_error_1011=0x7f090067;
        public static final int et_call_error_1012=0x7f090068;
        public static final int et_call_error_1021=0x7f090069;
        public static final int et_call_error_1022=0x7f09006a;
        public static final int et_call_error_1023=0x7f09006b;
        public static final int et_call_error_1031=0x7f09006c;
        public static final int et_call_error_1061=0x7f09006d;
        public static final int et_call_error_1041=0x7f09006e;
        public static final int et_call_error_1051=0x7f09006f;
        public static final int et_call_error_1071=0x7f090070;
        public static final int et_call_error_1072=0x7f090071;
        public static final int et_call_error_901=0x7f090073;
        public static final int et_call_error_501=0x7f090072;
        public static final int et_call_error_1020=0x7f090076;
        public static final int et_call_error_505=0x7f090075;
        public static final int et_call_error_code=0x7f090077;
        
        
    }
    
    public static final class drawable {
		public static final int cancel_pressed=0x7f020028;
		public static final int ic_contact_picture=0x7f02015d;
    	public static final int ic_launcher=0x7f02015f;
		public static final int et_dialog_botton_bg_click=0x7f020062;
		public static final int et_dialog_botton_bg_normal=0x7f020063;
		public static final int et_dialog_botton_onlyone=0x7f020064;
		public static final int et_dialog_button_left=0x7f020065;
		public static final int et_dialog_button_left_click=0x7f020066;
		public static final int et_dialog_button_right=0x7f020067;
		public static final int et_dialog_button_right_click=0x7f020068;
		public static final int et_dialog_input=0x7f020069;
		public static final int et_dialog_middle_bg=0x7f02006a;
		public static final int et_dialog_title=0x7f02006b;
		public static final int et_dialog_vertical_line=0x7f02006c;
    	public static final int et_trans=0x7f02006d;
		public static final int transparent=0x7f02018e;

    }
    public static final class layout {
    	public static final int et_activity_debug=0x7f03001f;
    	public static final int et_dialog=0x7f030020;
    	public static final int et_dialog_utils_input=0x7f030021;
    	public static final int et_measuretool=0x7f030022;
    	public static final int et_measuretool_bar=0x7f030023;
    	public static final int et_notification=0x7f030024;
    	public static final int et_show_panel=0x7f030025;
    }
    
	public static final class style {
		public static final int AppTheme=0x7f0b0000;
		public static final int EtDialog=0x7f0b0002;
		public static final int EtDialogWindowTitle=0x7f0b0003;

        public static final int EtWelcomeTheme = 0x7f0b0001;
        public static final int BaseThemeforAnimbyCover = 0x7f0b0004;
        public static final int animForActivityCover = 0x7f0b0005;
        public static final int BaseThemeforAnimbyfade = 0x7f0b0006;
        public static final int animForActivityfade = 0x7f0b0007;
        public static final int animForActivityScale = 0x7f0b0008;

    }
    
    public static final class id{
    	public static final int alertTitle=0x7f0a00ec;
		public static final int button1=0x7f0a00f3;
		public static final int button2=0x7f0a00f5;
		public static final int button3=0x7f0a00f6;
		public static final int buttonPanel=0x7f0a00f2;
		public static final int contentPanel=0x7f0a00ee;
		public static final int custom=0x7f0a00f1;
		public static final int customPanel=0x7f0a00f0;
		public static final int debug_LinearLayout_buttons=0x7f0a00e6;
		public static final int debug_log=0x7f0a007d;
		public static final int debug_scrollView=0x7f0a007c;
		public static final int dialog_divider=0x7f0a00f4;
		public static final int dialog_utils_input_edit=0x7f0a00f7;
		public static final int dialog_utils_input_msg=0x7f0a00f8;
		public static final int et_tag1=0x7f0a0000;
		public static final int et_tag2=0x7f0a0001;
		public static final int et_tag3=0x7f0a0002;
		public static final int et_tag4=0x7f0a0003;
		public static final int et_tag5=0x7f0a0004;
		public static final int et_tag6=0x7f0a0005;
		public static final int et_tag7=0x7f0a0006;
		public static final int icon=0x7f0a00eb;
		public static final int lineView=0x7f0a00f9;
		public static final int measuretool_control_bar=0x7f0a00fa;
		public static final int measuretool_control_change=0x7f0a00fc;
		public static final int measuretool_control_close=0x7f0a00fb;
		public static final int measuretool_control_down=0x7f0a0100;
		public static final int measuretool_control_left=0x7f0a0101;
		public static final int measuretool_control_next=0x7f0a00fe;
		public static final int measuretool_control_right=0x7f0a0102;
		public static final int measuretool_control_rotate=0x7f0a00fd;
		public static final int measuretool_control_up=0x7f0a00ff;
		public static final int message=0x7f0a00ef;
		public static final int notify_imageLog=0x7f0a0103;
		public static final int notify_msg=0x7f0a0105;
		public static final int notify_name=0x7f0a0104;
		public static final int notify_time=0x7f0a0106;
		public static final int parentPanel=0x7f0a00e7;
		public static final int pcenterPanel=0x7f0a00e8;
		public static final int show_panel_close=0x7f0a010b;
		public static final int show_panel_close_layout=0x7f0a010a;
		public static final int show_panel_image=0x7f0a0107;
		public static final int show_panel_text1=0x7f0a0108;
		public static final int show_panel_text2=0x7f0a0109;
		public static final int title_template=0x7f0a00ea;
		public static final int topPanel=0x7f0a00e9;
    }
    public static final class anim {
		public static final int anim_left=0x7f040001;
		public static final int anim_scale_enter=0x7f040003;
		public static final int anim_scale_exit=0x7f040004;
		public static final int anim_up=0x7f040005;
		public static final int translucent_enter=0x7f040006;
		public static final int translucent_enter_destory=0x7f040007;
		public static final int translucent_exit=0x7f040008;
		public static final int translucent_exit_destory=0x7f040009;
    }

    public static final class raw {
		public static final int voip_hold=0x7f060003;
    }
}
