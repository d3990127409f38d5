/*
 * Declares an activity that does no view setup and returns 0 as its layout id to BaseActivity.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

public class MainActivity extends BaseActivity {


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
