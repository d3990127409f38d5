/*
 * Hosts the tab manager screen. start launches it from any context. initData puts a
 * TabManagerFragment into the fragment container under the tag "TabManagerFragment". The window
 * theme keeps the base steps and then sets the status bar icons to light.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import locker.app.safe.applocker.R;

import app.search.TabManagerFragment;

import app.util.WindowBarUtils;

public class TabManagerActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TabManagerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // replace swaps out any fragment already in the container, so running this again does not
        // stack a second fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TabManagerFragment(), "TabManagerFragment").commit();
    }

    @Override
    public void applyWindowTheme() {
        super.applyWindowTheme();
        WindowBarUtils.setStatusBarDarkIcons(this, false);
    }
}
