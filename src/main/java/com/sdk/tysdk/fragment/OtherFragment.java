/*
 * Shows a grid of extra menu entries taken from TYAppService.sNewInitSdkBean.otheritem. If SDK
 * init did not succeed or that bean is missing, a re-login prompt is shown and the grid gets no
 * adapter. Each cell shows the entry's icon and name, plus a badge at positions 1 and 2 driven by
 * TRCore counters. Tapping a cell clears its badge, sends NetHandler.ClearMsgNew with a type key,
 * and passes the entry's action and URL to onJump.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.MainItemBean;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.tygrm.sdk.core.TRCore;

@SuppressLint("ValidFragment")
public class OtherFragment extends NewBaseF {
    public static final String TAG = "OtherFragment";
    private ImageView tysdkn_img_other_news;

    public OtherFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }


    private void initView(View view) {
        // Both checks matter because the adapter reads sNewInitSdkBean.otheritem on every getCount
        // and getView call.
        if (!TYAppService.sIsInitSuccess || TYAppService.sNewInitSdkBean == null) {
            show("请重新登录后尝试操作！");
            return;
        }
        ((GridView) view.findViewById(R.id.tysdkn_gv_other_menu)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return TYAppService.sNewInitSdkBean.otheritem.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                final MainItemBean indexconfigBean = TYAppService.sNewInitSdkBean.otheritem.get(i);
                // A fresh cell is inflated on each call instead of reusing view, so no badge state
                // carries over between positions.
                View inflate = View.inflate(getActivity(), R.layout.tysdkn_item_other_icon, null);
                ImageView iv_other_icon = inflate.findViewById(R.id.tysdkn_iv_other_icon);
                final ImageView img_other_news = inflate.findViewById(R.id.tysdkn_img_other_news);
                // The field ends up holding the badge of whichever cell was built last.
                tysdkn_img_other_news = img_other_news;
                // && binds tighter than ||, so this is (i 1 and gamecirclemessage > 0) or (i 2 and
                // tastmessage > 0); e.g. i 2 with tastmessage 3 shows the badge, and position 0
                // never does.
                if (i == 1 && TRCore.gamecirclemessage > 0 || i == 2 && TRCore.tastmessage > 0) {
                    img_other_news.setVisibility(View.VISIBLE);
                }
                HttpUtils.onNetAcition(iv_other_icon, indexconfigBean.getNormalbg(), 2);
                TextView tv_other_name = inflate.findViewById(R.id.tysdkn_tv_other_name);
                tv_other_name.setText(indexconfigBean.getContent());
                LinearLayout ll_other_item = inflate.findViewById(R.id.tysdkn_ll_other_item);
                ll_other_item.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Only positions 1 and 2 hide their badge and send a ClearMsgNew type key,
                        // with no callback; the TRCore counters are not touched here.
                        String newsType = "";
                        if (i == 1) {
                            img_other_news.setVisibility(View.INVISIBLE);
                            newsType = "gamecirclenew";
                            NetHandler.ClearMsgNew(newsType, null);
                        } else if (i == 2) {
                            img_other_news.setVisibility(View.INVISIBLE);
                            newsType = "sdktestnew";
                            NetHandler.ClearMsgNew(newsType, null);
                        }
                        // Every cell jumps with a null fragment, the entry's action as tag and its
                        // actionurl.
                        onJump(null, indexconfigBean.getAction(), indexconfigBean.getActionurl());
                    }
                });
                return inflate;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        });
    }

    public static OtherFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        OtherFragment fragment = new OtherFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean isPortrait) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.tysdkn_fragment_other, null, false);
        initView(inflate);
        return inflate;
    }
}
