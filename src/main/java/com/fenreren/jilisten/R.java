package com.fenreren.jilisten;

public final class R {
    public static final class anim {
        public static final int loading=0x7f040000;
    }
    public static final class array {
        public static final int delitems=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int atw_menu_about=0x7f020000;
        public static final int atw_menu_apps=0x7f020001;
        public static final int atw_menu_exit=0x7f020002;
        public static final int atw_menu_fb=0x7f020003;
        public static final int atw_menu_share=0x7f020004;
        public static final int atw_reddot=0x7f020005;
        public static final int atw_whitedot=0x7f020006;
        public static final int atwabout=0x7f020007;
        public static final int atwaction=0x7f020008;
        public static final int atwaction_1=0x7f020009;
        public static final int atwback=0x7f02000a;
        public static final int atwback_0=0x7f02000b;
        public static final int atwback_1=0x7f02000c;
        public static final int atwbg=0x7f02000d;
        public static final int atwfooterbg=0x7f02000e;
        public static final int atwheaderbg=0x7f02000f;
        public static final int atwheadi=0x7f020010;
        public static final int atwheadi_0=0x7f020011;
        public static final int atwheadi_1=0x7f020012;
        public static final int atwheadline=0x7f020013;
        public static final int atwi=0x7f020014;
        public static final int atwimagebg=0x7f020015;
        public static final int atwimagebg_0=0x7f020016;
        public static final int atwimagebg_1=0x7f020017;
        public static final int atwimageloading=0x7f020018;
        public static final int atwline=0x7f020019;
        public static final int atwlogo=0x7f02001a;
        public static final int atwnewapp=0x7f02001b;
        public static final int atwtransparent=0x7f02001c;
        public static final int bar_back=0x7f02001d;
        public static final int bar_bg=0x7f02001e;
        public static final int bar_front=0x7f02001f;
        public static final int bar_point=0x7f020020;
        public static final int bg=0x7f020021;
        public static final int close_btn=0x7f020022;
        public static final int close_btn_0=0x7f020023;
        public static final int close_btn_1=0x7f020024;
        public static final int delete_0=0x7f020025;
        public static final int delete_1=0x7f020026;
        public static final int direct1=0x7f020027;
        public static final int direct2=0x7f020028;
        public static final int direct3=0x7f020029;
        public static final int drag=0x7f02002a;
        public static final int fail_del_btn=0x7f02002b;
        public static final int fail_next_btn=0x7f02002c;
        public static final int head_icon=0x7f02002d;
        public static final int ic_launcher=0x7f02002e;
        public static final int iknow=0x7f02002f;
        public static final int iknow_0=0x7f020030;
        public static final int iknow_1=0x7f020031;
        public static final int line=0x7f020032;
        public static final int loading=0x7f020033;
        public static final int loading5=0x7f020034;
        public static final int loadingicon=0x7f020035;
        public static final int media=0x7f020036;
        public static final int media_0=0x7f020037;
        public static final int media_1=0x7f020038;
        public static final int media_bg=0x7f020039;
        public static final int media_check=0x7f02003a;
        public static final int media_line=0x7f02003b;
        public static final int mediaku_0=0x7f02003c;
        public static final int mediaku_1=0x7f02003d;
        public static final int mediaku_checked=0x7f02003e;
        public static final int mediaku_icon=0x7f02003f;
        public static final int mediaku_uncheck=0x7f020040;
        public static final int music_icon=0x7f020041;
        public static final int music_item_remove=0x7f020042;
        public static final int music_item_remove_0=0x7f020043;
        public static final int music_item_remove_1=0x7f020044;
        public static final int musiclist_0=0x7f020045;
        public static final int musiclist_1=0x7f020046;
        public static final int next_0=0x7f020047;
        public static final int next_1=0x7f020048;
        public static final int play=0x7f020049;
        public static final int play_btn=0x7f02004a;
        public static final int player_bar=0x7f02004b;
        public static final int player_bar_thumb=0x7f02004c;
        public static final int player_bg=0x7f02004d;
        public static final int player_del=0x7f02004e;
        public static final int player_fire_0=0x7f02004f;
        public static final int player_fire_1=0x7f020050;
        public static final int player_fire_2=0x7f020051;
        public static final int player_fire_3=0x7f020052;
        public static final int player_fire_4=0x7f020053;
        public static final int player_fire_5=0x7f020054;
        public static final int player_fire_6=0x7f020055;
        public static final int player_fire_7=0x7f020056;
        public static final int player_fire_8=0x7f020057;
        public static final int random=0x7f020058;
        public static final int random_0=0x7f020059;
        public static final int random_1=0x7f02005a;
        public static final int repeat_all=0x7f02005b;
        public static final int repeat_all_0=0x7f02005c;
        public static final int repeat_all_1=0x7f02005d;
        public static final int repeat_single=0x7f02005e;
        public static final int repeat_single_0=0x7f02005f;
        public static final int repeat_single_1=0x7f020060;
        public static final int scadule=0x7f020061;
        public static final int scadule_0=0x7f020062;
        public static final int scadule_1=0x7f020063;
        public static final int scadule_bar_back=0x7f020064;
        public static final int scadule_bar_front=0x7f020065;
        public static final int scadule_bar_thumb=0x7f020066;
        public static final int scadule_bg=0x7f020067;
        public static final int scadule_on=0x7f020068;
        public static final int scadule_on_0=0x7f020069;
        public static final int scadule_on_1=0x7f02006a;
        public static final int scadule_point=0x7f02006b;
        public static final int seekbarbg=0x7f02006c;
        public static final int seekbarbtn=0x7f02006d;
        public static final int seekbarprogress=0x7f02006e;
        public static final int sequence=0x7f02006f;
        public static final int sequence_0=0x7f020070;
        public static final int sequence_1=0x7f020071;
        public static final int shadow=0x7f020072;
        public static final int stop=0x7f020073;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int about=0x7f09003e;
        public static final int action=0x7f090003;
        public static final int album=0x7f09002b;
        public static final int appname=0x7f090016;
        public static final int appsgrid=0x7f09000d;
        public static final int appversion=0x7f090017;
        public static final int artist=0x7f090038;
        public static final int atwapps=0x7f09003c;
        public static final int atwheadi=0x7f090021;
        public static final int backBtn=0x7f090004;
        public static final int chartview=0x7f09002f;
        public static final int check=0x7f090025;
        public static final int close=0x7f09002a;
        public static final int datetime=0x7f090009;
        public static final int delSong=0x7f090031;
        public static final int desc=0x7f09000c;
        public static final int drag=0x7f09002d;
        public static final int duration=0x7f090036;
        public static final int fbBtn=0x7f090015;
        public static final int fbcontent=0x7f090018;
        public static final int fbuser=0x7f090019;
        public static final int feedback=0x7f09003d;
        public static final int fireimge=0x7f090034;
        public static final int iknow=0x7f09001e;
        public static final int image=0x7f090007;
        public static final int loading=0x7f090011;
        public static final int logout=0x7f09003f;
        public static final int media=0x7f09001f;
        public static final int mediaku=0x7f090028;
        public static final int message=0x7f090012;
        public static final int musicList=0x7f090027;
        public static final int name=0x7f090014;
        public static final int newapp=0x7f090013;
        public static final int notifyicon=0x7f09001a;
        public static final int pace=0x7f090032;
        public static final int path=0x7f090024;
        public static final int playBar=0x7f090035;
        public static final int playNext=0x7f090030;
        public static final int playType=0x7f090033;
        public static final int playbtn=0x7f090037;
        public static final int playviews=0x7f090022;
        public static final int progress=0x7f090010;
        public static final int reload=0x7f09000f;
        public static final int reloadview=0x7f09000e;
        public static final int remove=0x7f090026;
        public static final int scadule=0x7f090020;
        public static final int scadule_bar=0x7f09003a;
        public static final int share=0x7f09003b;
        public static final int singer=0x7f09002c;
        public static final int size=0x7f09000a;
        public static final int softicon=0x7f090001;
        public static final int softname=0x7f090002;
        public static final int song=0x7f090023;
        public static final int support=0x7f09000b;
        public static final int time=0x7f090039;
        public static final int title=0x7f09002e;
        public static final int update_notification_progressbar=0x7f09001d;
        public static final int update_notification_progressblock=0x7f09001c;
        public static final int update_notification_progresstext=0x7f09001b;
        public static final int versionname=0x7f090008;
        public static final int view=0x7f090000;
        public static final int viewflow=0x7f090006;
        public static final int viewflowindic=0x7f090005;
        public static final int viewpager=0x7f090029;
    }
    public static final class layout {
        public static final int atwabout=0x7f030000;
        public static final int atwapp=0x7f030001;
        public static final int atwappinfoitem=0x7f030002;
        public static final int atwappitem=0x7f030003;
        public static final int atwapps=0x7f030004;
        public static final int atwappsitem=0x7f030005;
        public static final int atwfeedback=0x7f030006;
        public static final int atwnotify=0x7f030007;
        public static final int direct=0x7f030008;
        public static final int home=0x7f030009;
        public static final int media_list_item=0x7f03000a;
        public static final int music=0x7f03000b;
        public static final int music_list_item=0x7f03000c;
        public static final int notify=0x7f03000d;
        public static final int play_fail_dialog=0x7f03000e;
        public static final int player=0x7f03000f;
        public static final int scadule_dialog=0x7f030010;
    }
    public static final class menu {
        public static final int atwmenu=0x7f080000;
    }
    public static final class string {
        public static final int app_name = 0x7f050027;

        public static final int appid = 0x7f050028;

        public static final int atwabout = 0x7f05001e;

        public static final int atwatwapps = 0x7f050020;

        public static final int atwback = 0x7f05000d;

        public static final int atwdatetime = 0x7f050014;

        public static final int atwdesc = 0x7f050019;

        public static final int atwdesktop = 0x7f05001f;

        public static final int atwdetail = 0x7f05001a;

        public static final int atwdowning = 0x7f050001;

        public static final int atwfail_down = 0x7f050004;

        public static final int atwfeedback = 0x7f05000c;

        public static final int atwfeedback_contact_hint = 0x7f050010;

        public static final int atwfeedback_content_hint = 0x7f05000f;

        public static final int atwfeedback_input_format = 0x7f05000a;

        public static final int atwfeedback_moretimes = 0x7f05000b;

        public static final int atwfeedback_success = 0x7f050009;

        public static final int atwfinish_down = 0x7f050002;

        public static final int atwhome = 0x7f050021;

        public static final int atwinfo = 0x7f050000;

        public static final int atwinsert_sd = 0x7f050003;

        public static final int atwinstall = 0x7f050024;

        public static final int atwintro = 0x7f050018;

        public static final int atwlaunch = 0x7f050025;

        public static final int atwload_fail = 0x7f050011;

        public static final int atwloading = 0x7f050012;

        public static final int atwlogout = 0x7f050022;

        public static final int atwmessage = 0x7f050026;

        public static final int atwscreenshot = 0x7f05001b;

        public static final int atwshare = 0x7f05001d;

        public static final int atwsize = 0x7f050015;

        public static final int atwsubmit = 0x7f05000e;

        public static final int atwsupport = 0x7f050016;

        public static final int atwsupporttext = 0x7f050017;

        public static final int atwunsupport = 0x7f05001c;

        public static final int atwupdate = 0x7f050023;

        public static final int atwupdate_nexttime = 0x7f050008;

        public static final int atwupdate_notice = 0x7f050006;

        public static final int atwupdate_now = 0x7f050007;

        public static final int atwversion = 0x7f050013;

        public static final int atwwaitfor_down = 0x7f050005;

        public static final int channelid = 0x7f050029;

        public static final int deltitle = 0x7f05002a;
    }
    public static final class style {
        public static final int atwdialog=0x7f070000;
    }
}
