package com.prisario.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the gallery and lock screens. onCreate runs the hooks in a fixed order: onInitData,
 * handleCreate (true ends creation there), the content view from createContentView, initViews
 * and finally onInitViews.
 */
public abstract class BActivity extends AppCompatActivity {
    public View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData(savedInstanceState);
        // A screen that already finished or moved on in handleCreate gets no layout at all.
        if (handleCreate(savedInstanceState)) {
            return;
        }
        contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        }
        initViews(contentView, savedInstanceState);
        onInitViews();
    }

    //layout内容id，R.layout.xxx
    protected abstract int getLayoutId();

    /**
     * Inflates getLayoutId with no parent; screens that wrap their layout override this. A layout
     * id of 0 means the screen has no content view.
     */
    protected View createContentView() {
        return getLayoutId() == 0 ? null : getLayoutInflater().inflate(getLayoutId(), null);
    }

    // 初始化相关数据，在布局之前
    protected void onInitData(Bundle savedInstanceState) {
    }

    /**
     * Returns true when creation is fully handled and the normal setup should be skipped.
     */
    protected boolean handleCreate(Bundle savedInstanceState) {
        return false;
    }

    // 初始化view
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    // 所有view初始化完成之后
    protected void onInitViews() {
    }

    /**
     * Whether the screen follows the colour theme on its system bars.
     */
    protected boolean isThemeEnabled() {
        return true;
    }
}
