/*
 * Shows the signed-in member's message list from the server and lets the user open, mark read or
 * delete each message. onCreateView calls initView, which attaches NewsAdapter and starts
 * initData. The network callback replaces datalistBeans, which the adapter reads directly, then
 * redraws the list and the empty-state panel. A tap opens NewsInfoFragment, records the message as
 * read on the server and in local preferences, and redraws so the unread dot goes. A confirmed
 * long press deletes on the server and then reloads the whole list.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.ReadMessageEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.tygrm.sdk.TYRUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsFragment extends NewBaseF {
    public static final String TAG = "NewsFragment";
    private ListView lv_news;
    private NewsAdapter newsAdapter;
    private LinearLayout tysdkn_ll_nothing_news;
    /**
     * Read by NewsAdapter on every call; initData replaces the reference instead of filling the
     * list, which works because the adapter always reads the field afresh.
     */
    private List<NewsListBean.DatalistBean> datalistBeans = new ArrayList();
    private long timeMax = 0;
    private ProgressBar tysdkn_pb_news;

    public NewsFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Only a successful server reply reloads the list through initData; a failed delete leaves the
     * shown rows unchanged and reports nothing.
     */
    private void deleteNews(int i) {
        NetHandler.newsSetting(TYAppService.token, "deleted", i, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                initData();
            }

            @Override
            public void onFail(OnetError result) {

            }
        });
    }

    private void initData() {
        tysdkn_pb_news.setVisibility(View.VISIBLE);
        NetHandler.getNewsList(TYAppService.token, 3, 1, new NewNetCallBack<NewsListBean>() {
            @Override
            public void onSuccess(NewsListBean result) {
                tysdkn_pb_news.setVisibility(View.GONE);
                // A null result hides the spinner but leaves the old rows and the empty panel as
                // they were.
                if (result == null) {
                    return;
                }
                NewsFragment.this.datalistBeans = result.getDatalist();
                // Both branches redraw; a null or empty list makes getCount return 0 and reveals
                // the empty panel.
                if (NewsFragment.this.datalistBeans == null || NewsFragment.this.datalistBeans.size() <= 0) {
                    NewsFragment.this.newsAdapter.notifyDataSetChanged();
                    NewsFragment.this.tysdkn_ll_nothing_news.setVisibility(View.VISIBLE);
                } else {
                    NewsFragment.this.newsAdapter.notifyDataSetChanged();
                    NewsFragment.this.tysdkn_ll_nothing_news.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(OnetError result) {
                // On failure datalistBeans keeps its previous contents while the empty panel is
                // made visible and the server message is shown.
                tysdkn_pb_news.setVisibility(View.GONE);
                NewsFragment.this.tysdkn_ll_nothing_news.setVisibility(View.VISIBLE);
                show(result.getMsg());
            }
        });
    }

    private void initView(View view) {
        lv_news = view.findViewById(R.id.tysdkn_lv_news);
        tysdkn_ll_nothing_news = view.findViewById(R.id.tysdkn_ll_nothing);
        tysdkn_pb_news = view.findViewById(R.id.tysdkn_progressbar);
        // The adapter must exist before initData runs, since the callback calls
        // notifyDataSetChanged on it.
        newsAdapter = new NewsAdapter();
        lv_news.setAdapter(newsAdapter);
        initData();
    }

    public static NewsFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    private void readNews(NewsListBean.DatalistBean datalistBean) {
        // The server call has no callback, so its outcome is ignored; the local flag is what hides
        // the dot at once. The key joins message id and member id, e.g. m_id 42 and mem_id 7 give
        // "42&7", so read state is kept per member.
        NetHandler.newsSetting(TYAppService.token, "read", datalistBean.getM_id(), null);
        PreferencesUtils.putBoolean(getActivity(), "news_read", datalistBean.getM_id() + "&" + TYAppService.mem_id, true);
    }

    void onScreenOrientationChange(boolean isPortrait) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.tysdkn_fragment_news, null);
        initView(inflate);
        // Resets the stored "newMsgMsgTime" value to 0 and calls clearRedMsg(2) on the host; the
        // cast requires the host activity to be a TYActivity, or a ClassCastException follows.
        TYRUtils.setIsBlockNewMsgTime(getActivity().getApplicationContext(), 0, "newMsgMsgTime");
        ((TYActivity) getActivity()).clearRedMsg(2);
        return inflate;
    }

    /**
     * Rows are disabled, so taps reach only the listeners set on each row's RelativeLayout.
     */
    class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalistBeans == null ? 0 : datalistBeans.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their old content, so every field and both listeners are set
            // again below for this position's message.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.tysdkn_item_news, null);
            }
            TextView system_icon = view.findViewById(R.id.tysdkn_tv_system_icon);
            TextView item_news_title = view.findViewById(R.id.tysdkn_tv_item_news_title);
            TextView item_news_date = view.findViewById(R.id.tysdkn_tv_item_news_date);
            final ImageView ivNewsRed = view.findViewById(R.id.tysdkn_iv_news_red);
            RelativeLayout rl_news = view.findViewById(R.id.tysdkn_rl_news);
            final NewsListBean.DatalistBean datalistBean = datalistBeans.get(i);
            int drawableId;
            // m_type 1 gets the activity label and background 4; every other value, including 0,
            // gets the system label and background 3.
            if (datalistBean.getM_type() == 1) {
                system_icon.setText("活动");
                drawableId = R.drawable.tysdkn_bg_yuanjiao_4;
            } else {
                system_icon.setText("系统");
                drawableId = R.drawable.tysdkn_bg_yuanjiao_3;
            }
            system_icon.setBackgroundResource(drawableId);
            // readNews writes the local read flag before notifyDataSetChanged, so the redraw finds
            // it and hides this row's dot. hasnewnotice is cleared and a ReadMessageEvent is
            // posted.
            rl_news.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onJump(NewsInfoFragment.newInstance(datalistBean, onFragJumpListener), NewsInfoFragment.TAG, null);
                    readNews(datalistBean);
                    if (TYAppService.hasnewnotice) {
                        TYAppService.hasnewnotice = false;
                    }
                    TYEvent.getDefault().post(new ReadMessageEvent());
                    newsAdapter.notifyDataSetChanged();
                }
            });
            rl_news.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true below consumes the long press, so the row's click listener
                    // does not also fire.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("弹出警告框");
                    builder.setMessage("确定删除吗？");
                    //添加按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by the m_id captured when the row was bound, not by list
                            // position.
                            deleteNews(datalistBean.getM_id());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }
            });

            // Read when the server gives mode 1 or the local flag from readNews is set; INVISIBLE
            // keeps the dot's space in the row layout.
            boolean isRead = datalistBean.getMode() == 1 || PreferencesUtils.getBoolean(getActivity(), "news_read", datalistBean.getM_id() + "&" + TYAppService.mem_id);
            ivNewsRed.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
            item_news_title.setText(datalistBean.getM_title());
            item_news_date.setText(datalistBean.getM_time());
            return view;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }
}
