/*
 * Robolectric test used as a viewer, not a check: it starts one page and prints the visible texts
 * of the top fragment. The page name comes from the page system property and defaults to
 * OtherFragment.
 */
package com.sdk.tysdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the platform stand-in on a free local port, opens TYActivity with the page named
 * by -Dpage (NewsFragment, OtherFragment, PayTyFragment, or GamePayFragment for an order of 100)
 * and prints the texts on the screen:
 * mvn -q test -Dtest=Launcher -Dpage=NewsFragment
 */
public class Launcher extends Screens {
    @Test
    public void run() {
        start(System.getProperty("page", "OtherFragment"));
        // Waits for layout to give the view a width, so visibility and texts are final before
        // printing.
        waitFor(() -> top() == null || top().getView().getWidth() > 0);
        StringBuilder screen = new StringBuilder("== " + top() + "\n");
        print(top().getView(), screen);
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(screen);
    }

    private static void print(View view, StringBuilder screen) {
        // An invisible or gone view hides its whole subtree, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Image views print their resource id name in brackets; those with no id or no drawable
        // print nothing.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            screen.append('[').append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
