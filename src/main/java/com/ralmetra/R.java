package com.ralmetra;

/** @noinspection ALL*/
public final class R {
    public static final class anim {
        public static final int cobp_kfpt_in_from_bottom = 2130772002;
        public static final int cobp_kfpt_in_no_bottom = 2130772003;
        public static final int cobp_kfpt_out_to_bottom = 2130772004;
    }

    public static final class color {
        public static final int _cobp_commom_background = 2131099648;
        public static final int _cobp_status_color = 2131099649;
    }

    public static final class dimen {
        public static final int _cobp_error_page_radius = 2131165184;
    }

    public static final class drawable {
        public static final int cobp_cls_btn_bground = 2131231289;
        public static final int cobp_cls_img = 2131231290;
        public static final int cobp_dialog_notice = 2131231291;
        public static final int cobp_kfpt_bg_dialog_left_white = 2131231292;
        public static final int cobp_kfpt_bg_dialog_right_white = 2131231293;
        public static final int cobp_kfpt_bg_round_white = 2131231294;
        public static final int cobp_kfpt_closebtn_bg = 2131231295;
        public static final int cobp_kfpt_iv_closebtn_bg = 2131231296;
        public static final int cobp_kfpt_loading = 2131231297;
        public static final int cobp_kfpt_loading_dialog_bg_shape = 2131231298;
        public static final int cobp_kfpt_loading_dialog_progress_bar_anim = 2131231299;
        public static final int cobp_kfpt_select_linear = 2131231300;
        public static final int cobp_kfpt_style_web_progress_bar_states = 2131231301;
        public static final int cobp_loading_animation = 2131231302;
        public static final int cobp_refresh_btn_bground = 2131231303;
        public static final int cobpkfpt_loading_00000 = 2131231304;
        public static final int cobpkfpt_loading_00001 = 2131231305;
        public static final int cobpkfpt_loading_00002 = 2131231306;
        public static final int cobpkfpt_loading_00003 = 2131231307;
        public static final int cobpkfpt_loading_00004 = 2131231308;
        public static final int cobpkfpt_loading_00005 = 2131231309;
        public static final int cobpkfpt_loading_00006 = 2131231310;
        public static final int cobpkfpt_loading_00007 = 2131231311;
        public static final int cobpkfpt_loading_00008 = 2131231312;
        public static final int cobpkfpt_loading_00009 = 2131231313;
        public static final int cobpkfpt_loading_00010 = 2131231314;
        public static final int cobpkfpt_loading_00011 = 2131231315;
        public static final int cobpkfpt_loading_00012 = 2131231316;
        public static final int cobpkfpt_loading_00013 = 2131231317;
        public static final int cobpkfpt_loading_00014 = 2131231318;
        public static final int cobpkfpt_loading_00015 = 2131231319;
        public static final int cobpkfpt_loading_00016 = 2131231320;
        public static final int cobpkfpt_loading_00017 = 2131231321;
        public static final int cobpkfpt_loading_00018 = 2131231322;
        public static final int cobpkfpt_loading_00019 = 2131231323;
        public static final int cobpkfpt_loading_00020 = 2131231324;
        public static final int cobpkfpt_loading_00021 = 2131231325;
        public static final int cobpkfpt_loading_00022 = 2131231326;
        public static final int cobpkfpt_loading_00023 = 2131231327;
        public static final int cobpkfpt_loading_00024 = 2131231328;
        public static final int cobpkfpt_loading_00025 = 2131231329;
        public static final int cobpkfpt_loading_00026 = 2131231330;
        public static final int cobpkfpt_loading_00027 = 2131231331;
        public static final int cobpkfpt_loading_00028 = 2131231332;
        public static final int cobpkfpt_loading_00029 = 2131231333;
    }

    public static final class id {
        public static final int _cobp_dlg_tv_content = 2131296279;
        public static final int _cobp_dlg_tv_lable = 2131296280;
        public static final int actionbar_back = 2131296356;
        public static final int btn_cancel = 2131296404;
        public static final int btn_confirm = 2131296407;
        public static final int checkPhoto_album = 2131296469;
        public static final int checkPhoto_photograph = 2131296470;
        public static final int cobp_cloudWebView = 2131296507;
        public static final int cobp_error_page_btn_cls = 2131296508;
        public static final int cobp_error_page_btn_refresh = 2131296509;
        public static final int cobp_error_page_iv_logo = 2131296510;
        public static final int cobp_error_page_rootLayout = 2131296511;
        public static final int cobp_error_page_tv_mainLable = 2131296512;
        public static final int cobp_error_page_tv_subLable = 2131296513;
        public static final int cobp_iv_animation = 2131296514;
        public static final int cobp_iv_cls = 2131296515;
        public static final int cobp_layout_animaltion = 2131296516;
        public static final int cobp_layout_notice = 2131296517;
        public static final int cobp_relayout_container = 2131296518;
        public static final int cobp_tv_lable = 2131296519;
        public static final int cobp_webview_layout = 2131296520;
        public static final int cobp_webview_layout1 = 2131296521;
        public static final int progressBar2 = 2131297279;
        public static final int tipLabel = 2131297582;
        public static final int v1 = 2131297967;
    }

    public static final class layout {
        public static final int cobp_kfpt_activity_ccbh5 = 2131493043;
        public static final int cobp_kfpt_alert_checkphoto = 2131493044;
        public static final int cobp_kfpt_dialog_commom = 2131493045;
        public static final int cobp_kfpt_error_page = 2131493046;
        public static final int cobp_kfpt_layout_actionbar = 2131493047;
        public static final int cobp_kfpt_loading_dialog = 2131493048;
        public static final int cobp_loading_animation = 2131493049;
    }

    public static final class mipmap {
        public static final int clickbtn_highlight = 2131558421;
        public static final int clickbtn_normal = 2131558422;
        public static final int cobp_cls_normal = 2131558424;
        public static final int cobp_cls_pressed = 2131558425;
        public static final int cobp_dialog_notice = 2131558426;
        public static final int cobp_error_main_logo = 2131558427;
        public static final int icon_notice = 2131558440;
    }

    public static final class string {
        public static final int _cobp_closeText = 2131689474;
        public static final int _cobp_dlg_no = 2131689475;
        public static final int _cobp_dlg_notice = 2131689476;
        public static final int _cobp_dlg_yes = 2131689477;
        public static final int _cobp_h5_album = 2131689478;
        public static final int _cobp_h5_takephote = 2131689479;
        public static final int _cobp_loading_lable = 2131689480;
        public static final int _cobp_ui_loading_lable = 2131689481;
    }

    public static final class style {
        public static final int _cobp_Ccb_Theme_Dialog = 2131755661;
        public static final int _cobp_dialog = 2131755662;
        public static final int _copb_ui_translucent = 2131755663;
    }

    public static final class xml {
        public static final int cobp_kfpt_img_path = 2131886081;
        public static final int network_security_config = 2131886084;
    }
}
