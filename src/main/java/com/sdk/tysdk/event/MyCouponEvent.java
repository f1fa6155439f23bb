/*
 * dataBean is the coupon as listed in the picker, passed to subscribers as is.
 */
package com.sdk.tysdk.event;

import com.sdk.tysdk.bean.MyCouponListBean;

/**
 * Posted when the user picks a coupon in ChooseDiscountFragment.
 */
public class MyCouponEvent {
    public final MyCouponListBean.DataBean dataBean;

    public MyCouponEvent(MyCouponListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
