/*
 * Robolectric tests of the "other" menu: its grid comes from the init answer, and its badges
 * follow the TRCore counts. A tap clears the badge on screen and on the server, then opens the
 * item's page. Without a successful init the grid gets no adapter.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OtherTest extends Screens {
    private View cell(GridView grid, int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    @Test
    public void menuFromInitWithBadgesThatATapClears() {
        start("OtherFragment");
        GridView grid = view(R.id.tysdkn_gv_other_menu);
        // The grid has four cells once the menu has laid out.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals("游戏圈", ((TextView) cell(grid, 1, R.id.tysdkn_tv_other_name)).getText().toString());
        // gamecirclemessage 3 shows badge 1, tastmessage 0 leaves badge 2 hidden.
        View badge = cell(grid, 1, R.id.tysdkn_img_other_news);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.INVISIBLE, cell(grid, 2, R.id.tysdkn_img_other_news).getVisibility());

        cell(grid, 1, R.id.tysdkn_ll_other_item).performClick();
        settle();
        // The same badge view turns INVISIBLE, and the server's count drops to 0.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(0, server.data().getAsJsonObject("init").get("gamecirclemessage").getAsInt());
        assertTrue(top() instanceof WebViewFragment);
        WebView web = view(R.id.tysdkn_web_view);
        // The game-circle item opens a web page on the server's /gamecircle path.
        assertEquals(server.url() + "/gamecircle", shadowOf(web).getLastLoadedUrl());

        // Back pops the web page so the grid can be reached again.
        activity.onBackPressed();
        cell(grid, 0, R.id.tysdkn_ll_other_item).performClick();
        settle();
        // The first item opens the news list, found by its tag.
        assertEquals(NewsFragment.TAG, top().getTag());
    }

    @Test
    public void withoutInitAsksToSignInAgain() {
        // The second argument replaces the token, so the init call fails.
        start("OtherFragment", "expired");
        assertEquals("请重新登录后尝试操作！", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) view(R.id.tysdkn_gv_other_menu)).getAdapter());
    }
}
