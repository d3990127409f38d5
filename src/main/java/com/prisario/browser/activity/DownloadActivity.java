package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import download.DownloadConfig;

import locker.app.safe.applocker.R;

import app.search.DownloadFragment;

public class DownloadActivity extends WebBaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Enables downloads before the fragment is added, so the fragment starts with downloads
        // on.
        DownloadConfig.setEnabled(true);
        // This tag must equal the one used in onBackPressed lookup, or edit mode is never exited
        // on back.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadFragment(), "DownloadStyleAFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // 查找是否有 DownloadStyleAFragment 并且处于编辑模式
        DownloadFragment fragment = (DownloadFragment) getSupportFragmentManager().findFragmentByTag("DownloadStyleAFragment");
        if (fragment != null && fragment.isEditMode()) {
            fragment.exitEditMode();
            return; // 如果 DownloadStyleAFragment 处于编辑模式，则不执行 super.onBackPressed()
        }

        // 如果没有 DownloadStyleAFragment 或者不在编辑模式，执行默认的返回操作
        super.onBackPressed();
    }

    // The download list shows its own selection count in its bar, so the host has nothing to show.
    public void updateSelectedCount(int count) {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }
}
