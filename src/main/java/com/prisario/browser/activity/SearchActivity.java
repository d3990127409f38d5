/*
 * Shows the search fragment, tagged FragmentSearch, inside the shared activity_tab_manager layout;
 * start launches it from any Context.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import locker.app.safe.applocker.R;

import app.search.SearchFragment;

public class SearchActivity extends WebBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchFragment(), "FragmentSearch").commit();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
