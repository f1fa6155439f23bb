/*
 * Robolectric tests of the message list and message page against the server data that Screens sets
 * up. They cover row labels and unread dots, the empty view, reading a message and deleting one.
 * row waits for the ListView to lay out enough children, because getChildAt returns only rows that
 * are laid out.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.NewsInfoFragment;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends Screens {
    private ListView list;

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Rows appear only after the list has loaded from the server and laid out.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private void openList() {
        start(NewsFragment.TAG);
        list = view(R.id.tysdkn_lv_news);
    }

    @Test
    public void listsMessagesWithLabelsAndUnreadDots() {
        openList();
        assertEquals("双旦充值返利", text(row(0), R.id.tysdkn_tv_item_news_title));
        assertEquals("活动", text(row(0), R.id.tysdkn_tv_system_icon));
        assertEquals("系统", text(row(1), R.id.tysdkn_tv_system_icon));
        // Message 31 is unread (mode 0), message 27 read (mode 1).
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tysdkn_iv_news_red).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.tysdkn_iv_news_red).getVisibility());
        // With messages present, the empty view is removed from layout (GONE).
        assertEquals(View.GONE, view(R.id.tysdkn_ll_nothing).getVisibility());
    }

    @Test
    public void noMessagesOrAFailedLoadShowTheEmptyView() {
        server.data().add("news", new JsonArray());
        openList();
        assertEquals(View.VISIBLE, view(R.id.tysdkn_ll_nothing).getVisibility());

        // An expired token makes the next list load fail. The new NewsFragment is pushed with
        // onJump because showPage runs only once, at start-up.
        TYAppService.token = "expired";
        activity.onJump(null, NewsFragment.TAG, null);
        settle();
        // A failed load shows the same empty view as an empty list, plus the server's message as a
        // toast.
        assertEquals(View.VISIBLE, view(R.id.tysdkn_ll_nothing).getVisibility());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAMessageShowsItAndMarksItRead() {
        openList();
        View first = row(0);
        first.findViewById(R.id.tysdkn_rl_news).performClick();
        settle();
        assertTrue(top() instanceof NewsInfoFragment);
        View page = top().getView();
        assertEquals("双旦充值返利", text(page, R.id.tysdkn_tv_news_title));
        assertEquals("活动", text(page, R.id.tysdkn_tv_news_class));
        assertEquals("2026-12-12", text(page, R.id.tysdkn_news_date));
        assertEquals("12月20日至1月3日，单笔充值满100元返10元。", text(page, R.id.tysdkn_tv_news_content));
        // Opening a message marks it read both on the server (mode becomes 1) and in local
        // preferences under "news_read".
        assertEquals(1, server.data().getAsJsonArray("news").get(0).getAsJsonObject().get("mode").getAsInt());
        assertTrue(PreferencesUtils.getBoolean(activity, "news_read", "31&20481"));

        click(R.id.tysdkn_news_info_back);
        assertTrue(top() instanceof NewsFragment);
        // Back returns to the list, where the read message's dot turns INVISIBLE once the row
        // refreshes.
        waitFor(() -> row(0).findViewById(R.id.tysdkn_iv_news_red).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        openList();
        row(0).findViewById(R.id.tysdkn_rl_news).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the message on the server as well as from the list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The second message moves up to row 0.
        assertEquals("停服维护通知", text(row(0), R.id.tysdkn_tv_item_news_title));
        assertEquals(1, server.data().getAsJsonArray("news").size());
    }
}
