/*
 * Gson target of the mycoupon call. ChooseDiscountFragment filters data by type and compares each
 * condition with TYRCode.money.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/**
 * The user's coupons.
 */
public class MyCouponListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon: its kind, the least amount it needs (condition) and what it takes off (value).
     */
    public static class DataBean {
        private int id;
        private int type;
        private String title;
        /**
         * Kept as text; ChooseDiscountFragment parses it with Float.parseFloat, so a null or
         * non-numeric value throws there.
         */
        private String condition;
        private double value;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCondition() {
            return condition;
        }

        public double getValue() {
            return value;
        }
    }
}
