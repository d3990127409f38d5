/*
 * Plays a video by loading its URL into a web view. start puts the URL into the intent under
 * "video_url", and initData reads it back from that same key and loads it. initData also sets
 * light status bar icons and wires the toolbar's navigation to back.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.base.WebBaseActivity;

import locker.app.safe.applocker.R;

import app.util.WindowBarUtils;

/**
 * 在网页视图中播放视频
 */
public class VideoPlayActivity extends WebBaseActivity {

    public static void start(Context context, final String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wb_activity_video_play;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WindowBarUtils.setStatusBarDarkIcons(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CustomWebView webView = findViewById(R.id.web_view);
        String videoUrl = getIntent().getStringExtra("video_url");
        webView.loadUrl(videoUrl);
    }

    /**
     * Left empty, so the base class's window theme steps are not run for this screen; the status
     * bar is set in initData instead.
     */
    @Override
    public void applyWindowTheme() {

    }
}
