package com.sdk.tysdk.utils;

import com.sdk.tysdk.R;

/**
 * The SDK's resource ids by name, as the screens look them up.
 */
public final class Ry {
    public static final class id {
        public static final int tysdkn_cb_choose_coupon = R.id.tysdkn_cb_choose_coupon;
        public static final int tysdkn_cb_choose_yb_coupon = R.id.tysdkn_cb_choose_yb_coupon;
        public static final int tysdkn_game_pay_back = R.id.tysdkn_game_pay_back;
        public static final int tysdkn_game_pay_bottom = R.id.tysdkn_game_pay_bottom;
        public static final int tysdkn_game_pay_jf = R.id.tysdkn_game_pay_jf;
        public static final int tysdkn_game_pay_jf_dialog = R.id.tysdkn_game_pay_jf_dialog;
        public static final int tysdkn_game_pay_no_land_topay = R.id.tysdkn_game_pay_no_land_topay;
        public static final int tysdkn_game_pay_no_land_wx = R.id.tysdkn_game_pay_no_land_wx;
        public static final int tysdkn_game_pay_no_land_yb = R.id.tysdkn_game_pay_no_land_yb;
        public static final int tysdkn_game_pay_no_land_zfb = R.id.tysdkn_game_pay_no_land_zfb;
        public static final int tysdkn_game_pay_pay = R.id.tysdkn_game_pay_pay;
        public static final int tysdkn_game_pay_price = R.id.tysdkn_game_pay_price;
        public static final int tysdkn_game_pay_vip_dialog = R.id.tysdkn_game_pay_vip_dialog;
        public static final int tysdkn_game_pay_yb_count_land = R.id.tysdkn_game_pay_yb_count_land;
        public static final int tysdkn_game_pay_zk = R.id.tysdkn_game_pay_zk;
        public static final int tysdkn_gv_other_menu = R.id.tysdkn_gv_other_menu;
        public static final int tysdkn_img_other_news = R.id.tysdkn_img_other_news;
        public static final int tysdkn_iv_news_red = R.id.tysdkn_iv_news_red;
        public static final int tysdkn_iv_other_icon = R.id.tysdkn_iv_other_icon;
        public static final int tysdkn_ll_game_pay_jf = R.id.tysdkn_ll_game_pay_jf;
        public static final int tysdkn_ll_nothing = R.id.tysdkn_ll_nothing;
        public static final int tysdkn_ll_other_item = R.id.tysdkn_ll_other_item;
        public static final int tysdkn_ll_visible = R.id.tysdkn_ll_visible;
        public static final int tysdkn_ll_wx = R.id.tysdkn_ll_wx;
        public static final int tysdkn_lv_coupon = R.id.tysdkn_lv_coupon;
        public static final int tysdkn_lv_news = R.id.tysdkn_lv_news;
        public static final int tysdkn_news_date = R.id.tysdkn_news_date;
        public static final int tysdkn_news_info_back = R.id.tysdkn_news_info_back;
        public static final int tysdkn_pay_right_wdye_tv = R.id.tysdkn_pay_right_wdye_tv;
        public static final int tysdkn_pay_tyb_item_1 = R.id.tysdkn_pay_tyb_item_1;
        public static final int tysdkn_pay_tyb_item_2 = R.id.tysdkn_pay_tyb_item_2;
        public static final int tysdkn_pay_tyb_item_3 = R.id.tysdkn_pay_tyb_item_3;
        public static final int tysdkn_pay_tyb_item_4 = R.id.tysdkn_pay_tyb_item_4;
        public static final int tysdkn_pay_tyb_item_5 = R.id.tysdkn_pay_tyb_item_5;
        public static final int tysdkn_pay_tyb_item_6 = R.id.tysdkn_pay_tyb_item_6;
        public static final int tysdkn_pay_tyb_item_6_et = R.id.tysdkn_pay_tyb_item_6_et;
        public static final int tysdkn_pay_tyb_right_pay = R.id.tysdkn_pay_tyb_right_pay;
        public static final int tysdkn_progressbar = R.id.tysdkn_progressbar;
        public static final int tysdkn_recharge_icon_discount = R.id.tysdkn_recharge_icon_discount;
        public static final int tysdkn_recharge_tv_cotent = R.id.tysdkn_recharge_tv_cotent;
        public static final int tysdkn_recharge_tv_discount = R.id.tysdkn_recharge_tv_discount;
        public static final int tysdkn_recharge_tv_ybi_discount = R.id.tysdkn_recharge_tv_ybi_discount;
        public static final int tysdkn_recharge_wx = R.id.tysdkn_recharge_wx;
        public static final int tysdkn_recharge_wx_img = R.id.tysdkn_recharge_wx_img;
        public static final int tysdkn_recharge_ybi_icon_discount = R.id.tysdkn_recharge_ybi_icon_discount;
        public static final int tysdkn_recharge_ybi_tv_cotent = R.id.tysdkn_recharge_ybi_tv_cotent;
        public static final int tysdkn_recharge_yubi_ali = R.id.tysdkn_recharge_yubi_ali;
        public static final int tysdkn_recharge_yubi_ali_img = R.id.tysdkn_recharge_yubi_ali_img;
        public static final int tysdkn_recharge_yubi_yue = R.id.tysdkn_recharge_yubi_yue;
        public static final int tysdkn_recharge_yubi_yue_img = R.id.tysdkn_recharge_yubi_yue_img;
        public static final int tysdkn_rl_news = R.id.tysdkn_rl_news;
        public static final int tysdkn_rl_pay_page = R.id.tysdkn_rl_pay_page;
        public static final int tysdkn_rl_root_img_wechat = R.id.tysdkn_rl_root_img_wechat;
        public static final int tysdkn_rl_root_img_yubi = R.id.tysdkn_rl_root_img_yubi;
        public static final int tysdkn_rl_root_img_zhifubao = R.id.tysdkn_rl_root_img_zhifubao;
        public static final int tysdkn_tv_change_discount = R.id.tysdkn_tv_change_discount;
        public static final int tysdkn_tv_cz_history = R.id.tysdkn_tv_cz_history;
        public static final int tysdkn_tv_cz_integral = R.id.tysdkn_tv_cz_integral;
        public static final int tysdkn_tv_game_pay_change_discount = R.id.tysdkn_tv_game_pay_change_discount;
        public static final int tysdkn_tv_item_news_date = R.id.tysdkn_tv_item_news_date;
        public static final int tysdkn_tv_item_news_title = R.id.tysdkn_tv_item_news_title;
        public static final int tysdkn_tv_news_class = R.id.tysdkn_tv_news_class;
        public static final int tysdkn_tv_news_content = R.id.tysdkn_tv_news_content;
        public static final int tysdkn_tv_news_title = R.id.tysdkn_tv_news_title;
        public static final int tysdkn_tv_no_coupon = R.id.tysdkn_tv_no_coupon;
        public static final int tysdkn_tv_other_name = R.id.tysdkn_tv_other_name;
        public static final int tysdkn_tv_selected_discount = R.id.tysdkn_tv_selected_discount;
        public static final int tysdkn_tv_system_icon = R.id.tysdkn_tv_system_icon;
        public static final int tysdkn_tv_use_coupon = R.id.tysdkn_tv_use_coupon;
        public static final int tysdkn_web_back = R.id.tysdkn_web_back;
        public static final int tysdkn_web_title = R.id.tysdkn_web_title;
        public static final int tysdkn_web_view = R.id.tysdkn_web_view;
    }

    public static final class layout {
        public static final int tysdkn_fragment_choose_discount = R.layout.tysdkn_fragment_choose_discount;
        public static final int tysdkn_fragment_news = R.layout.tysdkn_fragment_news;
        public static final int tysdkn_fragment_news_info = R.layout.tysdkn_fragment_news_info;
        public static final int tysdkn_fragment_other = R.layout.tysdkn_fragment_other;
        public static final int tysdkn_fragment_web = R.layout.tysdkn_fragment_web;
        public static final int tysdkn_game_recharge_content = R.layout.tysdkn_game_recharge_content;
        public static final int tysdkn_item_news = R.layout.tysdkn_item_news;
        public static final int tysdkn_item_other_icon = R.layout.tysdkn_item_other_icon;
        public static final int tysdkn_pay_ty_f = R.layout.tysdkn_pay_ty_f;
    }

    public static final class drawable {
        public static final int tysdkn_bg_pay = R.drawable.tysdkn_bg_pay;
        public static final int tysdkn_bg_yuanjiao_3 = R.drawable.tysdkn_bg_yuanjiao_3;
        public static final int tysdkn_bg_yuanjiao_4 = R.drawable.tysdkn_bg_yuanjiao_4;
        public static final int tysdkn_recharge_icon_discount = R.drawable.tysdkn_recharge_icon_discount;
        public static final int tysdkn_recharge_icon_discount_unuse = R.drawable.tysdkn_recharge_icon_discount_unuse;
    }
}
