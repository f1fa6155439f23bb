/*
 * Shows one message in full: newInstance stores the DatalistBean under the "bean" argument, and
 * onCreateView inflates the layout and has initView read it back to fill the title, type label,
 * date and content. The back image calls onBack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

@SuppressLint("ValidFragment")
public class NewsInfoFragment extends NewBaseF {
    public static final String TAG = "NewsInfoFragment";
    private NewsListBean.DatalistBean datalistBean;

    public NewsInfoFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    private void initView(View view) {
        try {
            // With no arguments, getArguments() returns null; the NullPointerException is caught,
            // a message is shown and the views stay unfilled.
            this.datalistBean = (NewsListBean.DatalistBean) getArguments().getSerializable("bean");
        } catch (NullPointerException e) {
            show("数据是空的。");
            return;
        }
        TextView tysdkn_tv_news_title = view.findViewById(R.id.tysdkn_tv_news_title);
        TextView tysdkn_tv_news_class = view.findViewById(R.id.tysdkn_tv_news_class);
        TextView tysdkn_news_date = view.findViewById(R.id.tysdkn_news_date);
        TextView tysdkn_tv_news_content = view.findViewById(R.id.tysdkn_tv_news_content);
        ImageView tysdkn_news_info_back = view.findViewById(R.id.tysdkn_news_info_back);
        tysdkn_tv_news_title.setText(this.datalistBean.getM_title());
        int drawable;
        // Here m_type 0 gets the system label with background 3 and every other value the activity
        // label with background 4.
        if (this.datalistBean.getM_type() == 0) {
            tysdkn_tv_news_class.setText("系统");
            drawable = R.drawable.tysdkn_bg_yuanjiao_3;
        } else {
            tysdkn_tv_news_class.setText("活动");
            drawable = R.drawable.tysdkn_bg_yuanjiao_4;
        }
        tysdkn_tv_news_class.setBackgroundResource(drawable);
        tysdkn_news_date.setText(this.datalistBean.getM_time());
        tysdkn_tv_news_content.setText(this.datalistBean.getM_content());
        tysdkn_news_info_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBack();
            }
        });
    }

    /**
     * The bean travels in the arguments Bundle, so it has to be Serializable; the listener goes
     * straight to the NewBaseF constructor.
     */
    public static NewsInfoFragment newInstance(NewsListBean.DatalistBean datalistBean, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        NewsInfoFragment fragment = new NewsInfoFragment(onFragJumpListener);
        args.putSerializable("bean", datalistBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean isPortrait) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.tysdkn_fragment_news_info, null, false);
        initView(inflate);
        return inflate;
    }
}
