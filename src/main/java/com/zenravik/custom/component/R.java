package com.zenravik.custom.component;

public final class R {

    public static final class anim {
        public static final int dlg_enter_anim = 2130968584;
        public static final int dlg_exit_anim = 2130968585;
        public static final int dlg_rotate_repeat = 2130968586;
    }

    public static final class color {
        public static final int dlg_light_glay = 2131099659;
        public static final int dlg_sky_blue = 2131099660;
        public static final int grass_green3 = 2131099657;
        public static final int light_glay2 = 2131099656;
        public static final int light_sky_blue1 = 2131099655;
        public static final int sky_blue4 = 2131099658;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427349;
        public static final int activity_vertical_margin = 2131427350;
        public static final int emoji_size = 2131427351;
    }

    public static final class drawable {
        public static final int dlg_btn_selector = 2130837764;
        public static final int dlg_btn_shape_dark = 2130837765;
        public static final int dlg_btn_shape_light = 2130837766;
        public static final int dlg_ic_loading_juhua_dark = 2130837767;
        public static final int dlg_ic_loading_juhua_light = 2130837768;
        public static final int dlg_seek_layers = 2130837769;
        public static final int dlg_shape_round_black = 2130837770;
        public static final int dlg_shape_round_white = 2130837771;
        public static final int edit_dot_focused = 2130837778;
        public static final int edit_dot_normal = 2130837779;
        public static final int edit_face_btn_normal = 2130837780;
        public static final int edit_face_btn_pressed = 2130837781;
        public static final int edit_face_del_icon_nor = 2130837782;
        public static final int edit_face_del_icon_pres = 2130837783;
        public static final int edit_selector_face_btn = 2130837784;
        public static final int edit_selector_face_del = 2130837785;
        public static final int edit_selector_send_btn = 2130837786;
        public static final int edit_send_normal = 2130837787;
        public static final int edit_send_pressed = 2130837788;
        public static final int loading_progressbar = 2130837909;
        public static final int pink_light = 2130838411;
        public static final int tt_chatting_biaoqing_btn_normal = 2130838307;
        public static final int tt_default_btn_bk = 2130838308;
        public static final int tt_e0 = 2130838309;
        public static final int tt_e1 = 2130838310;
        public static final int tt_e10 = 2130838311;
        public static final int tt_e11 = 2130838312;
        public static final int tt_e12 = 2130838313;
        public static final int tt_e13 = 2130838314;
        public static final int tt_e14 = 2130838315;
        public static final int tt_e15 = 2130838316;
        public static final int tt_e16 = 2130838317;
        public static final int tt_e17 = 2130838318;
        public static final int tt_e18 = 2130838319;
        public static final int tt_e19 = 2130838320;
        public static final int tt_e2 = 2130838321;
        public static final int tt_e20 = 2130838322;
        public static final int tt_e21 = 2130838323;
        public static final int tt_e22 = 2130838324;
        public static final int tt_e23 = 2130838325;
        public static final int tt_e24 = 2130838326;
        public static final int tt_e25 = 2130838327;
        public static final int tt_e26 = 2130838328;
        public static final int tt_e27 = 2130838329;
        public static final int tt_e28 = 2130838330;
        public static final int tt_e29 = 2130838331;
        public static final int tt_e3 = 2130838332;
        public static final int tt_e30 = 2130838333;
        public static final int tt_e31 = 2130838334;
        public static final int tt_e32 = 2130838335;
        public static final int tt_e33 = 2130838336;
        public static final int tt_e34 = 2130838337;
        public static final int tt_e35 = 2130838338;
        public static final int tt_e36 = 2130838339;
        public static final int tt_e37 = 2130838340;
        public static final int tt_e38 = 2130838341;
        public static final int tt_e39 = 2130838342;
        public static final int tt_e4 = 2130838343;
        public static final int tt_e40 = 2130838344;
        public static final int tt_e41 = 2130838345;
        public static final int tt_e42 = 2130838346;
        public static final int tt_e43 = 2130838347;
        public static final int tt_e44 = 2130838348;
        public static final int tt_e45 = 2130838349;
        public static final int tt_e5 = 2130838350;
        public static final int tt_e6 = 2130838351;
        public static final int tt_e7 = 2130838352;
        public static final int tt_e8 = 2130838353;
        public static final int tt_e9 = 2130838354;
        public static final int tt_message_text_bg = 2130838356;
        public static final int tt_pannel_bk = 2130838357;
    }

    public static final class id {
        public static final int action_settings = 2131297241;
        public static final int bt_no = 2131296572;
        public static final int bt_no_rl = 2131296577;
        public static final int bt_ok = 2131296570;
        public static final int btn_emojis = 2131296588;
        public static final int btn_send = 2131296369;
        public static final int cb_image1 = 2131296850;
        public static final int devider_v = 2131296576;
        public static final int divider_h = 2131296575;
        public static final int edit_text = 2131296586;
        public static final int face_contain_rl = 2131296589;
        public static final int gridView = 2131296387;
        public static final int gridView1 = 2131296837;
        public static final int imageView1 = 2131296849;
        public static final int input_edit = 2131296574;
        public static final int item_iv_face = 2131296584;
        public static final int iv_image = 2131296591;
        public static final int iv_image1 = 2131296844;
        public static final int iv_image2 = 2131296846;
        public static final int iv_image3 = 2131296848;
        public static final int iv_loading = 2131296583;
        public static final int listView = 2131296785;
        public static final int listView1 = 2131296839;
        public static final int load_bar = 2131296578;
        public static final int pro_bar = 2131296580;
        public static final int probar_msg = 2131296579;
        public static final int progress_bar = 2131296581;
        public static final int progress_text = 2131296582;
        public static final int rl_btns = 2131296587;
        public static final int rl_file_descript = 2131296840;
        public static final int rl_image1 = 2131296843;
        public static final int rl_image2 = 2131296845;
        public static final int rl_image3 = 2131296847;
        public static final int rl_images_contain = 2131296851;
        public static final int rl_input = 2131296585;
        public static final int tip_content = 2131296573;
        public static final int title = 2131296321;
        public static final int tv_file_count = 2131296842;
        public static final int tv_file_descript = 2131296841;
        public static final int tv_ok = 2131296838;
        public static final int view_pager = 2131296590;
    }

    public static final class layout {
        public static final int dlg_alert_layout = 2130903125;
        public static final int dlg_dialog_btns_layout = 2130903126;
        public static final int dlg_dialog_loading_layout = 2130903127;
        public static final int dlg_dialog_proccess_probar_layout = 2130903128;
        public static final int dlg_dialog_progress_layout = 2130903129;
        public static final int dlg_transparentcy_probar_layout = 2130903130;
        public static final int edit_view_face_item = 2130903131;
        public static final int edit_view_layout = 2130903132;
        public static final int pick_img_fragment_layout = 2130903198;
        public static final int pick_img_group_fragment = 2130903199;
        public static final int pick_img_group_item = 2130903200;
        public static final int pick_img_item = 2130903201;
        public static final int pick_imgs_layout = 2130903202;
    }

    public static final class menu {
        public static final int main = 2131623939;
    }

    public static final class string {
        public static final int action_settings = 2131165359;
        public static final int hello_world = 2131165360;
    }

    public static final class style {
        public static final int app_dialog_content_style = 2131230864;
        public static final int app_dialog_layout_style = 2131230862;
        public static final int app_dialog_title_style = 2131230863;
        public static final int custom_seerbar_style = 2131230865;
        public static final int dialogWindowAnim = 2131230866;
        public static final int dialog_theme = 2131230860;
        public static final int dialog_theme_fullscreen = 2131230861;
        public static final int dlg_textSize_style = 2131230867;
    }
}
