/*
 * Shows a coupon picker. The caller's tag rides in the arguments, the mycoupon call fetches page
 * 1, and takes filters the coupons by type. Rows are built in step with the coupons list, so a
 * row's index finds its coupon. Clicks run on the main thread, where TYEvent.post delivers at
 * once, so subscribers see the event before onBack runs.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.tygrm.sdk.constan.TYRCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's coupons of the kinds the calling screen takes; those whose condition is above
 * TYRCode.money are marked. Picking one posts MyCouponEvent, "不使用优惠券" posts NoSelectEvent, and
 * either goes back.
 */
@SuppressLint("ValidFragment")
public class ChooseDiscountFragment extends NewBaseF {
    public static final String TAG = "ChooseDiscountFragment";

    public ChooseDiscountFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * takes compares the stored "from" tag with GamePayFragment.TAG; any other tag, or none, gives
     * the top-up list.
     */
    public static ChooseDiscountFragment newInstance(String fromTag, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("from", fromTag);
        ChooseDiscountFragment fragment = new ChooseDiscountFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Top-ups take type 5; game orders take types 6 and 4, and 1 in scene 1.
     */
    private boolean takes(int type) {
        if (GamePayFragment.TAG.equals(getArguments().getString("from"))) {
            // && binds tighter than ||, so the accepted types are 6, 4, or 1 only in scene 1. Type
            // 1 in scene 2 is rejected; type 4 is accepted in any scene.
            return type == 6 || type == 4 || type == 1 && TYRCode.scene == 1;
        }
        return type == 5;
    }

    @Override
    void onScreenOrientationChange(boolean isPortrait) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_choose_discount, null, false);
        view.findViewById(R.id.tysdkn_tv_no_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYEvent.getDefault().post(new NoSelectEvent());
                onBack();
            }
        });
        final ListView listView = view.findViewById(R.id.tysdkn_lv_coupon);
        // Only page 1 is requested, so coupons beyond it never appear. The callback arrives on the
        // main thread.
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 1, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean bean) {
                // coupons and titles grow together, so position n in the list view is
                // coupons.get(n).
                final List<MyCouponListBean.DataBean> coupons = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (MyCouponListBean.DataBean coupon : bean.getData()) {
                    if (takes(coupon.getType())) {
                        coupons.add(coupon);
                        // Condition "50" with money 30 is unmet and gets the suffix, but the row
                        // stays clickable.
                        boolean met = Float.parseFloat(coupon.getCondition()) <= TYRCode.money;
                        titles.add(coupon.getTitle() + (met ? "" : " (不满足使用条件)"));
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Unmet coupons are posted too; the subscriber gets the coupon whatever
                        // its condition.
                        TYEvent.getDefault().post(new MyCouponEvent(coupons.get(position)));
                        onBack();
                    }
                });
            }

            @Override
            public void onFail(OnetError error) {
                // On failure the list stays empty and only the message is shown.
                show(error.getMsg());
            }
        });
        return view;
    }
}
