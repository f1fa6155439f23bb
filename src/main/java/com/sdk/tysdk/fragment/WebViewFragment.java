/*
 * Displays one page. newInstance stores the url and title in the arguments. onCreateView sets the
 * title, loads the url in a WebView with JavaScript on, and wires the back control to the host's
 * onBack. Rotation needs no handling here.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

/**
 * A web page inside the SDK, with its title and a back control.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends NewBaseF {
    public static final String TAG = "WebViewFragment";

    public WebViewFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static WebViewFragment newInstance(String url, String title, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        WebViewFragment fragment = new WebViewFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean isPortrait) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_web, null, false);
        ((TextView) view.findViewById(R.id.tysdkn_web_title)).setText(getArguments().getString("title"));
        view.findViewById(R.id.tysdkn_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        WebView webView = view.findViewById(R.id.tysdkn_web_view);
        // Applies to every page shown in this view, including pages reached through followed
        // links.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Runs on each view creation, so a fragment whose view is rebuilt loads the page again
        // from the stored url.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
