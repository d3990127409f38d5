package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.gift.GiftActivityHelper;
import app.gift.GiftManager;
import app.util.ScreenUtils;
import appwall.AppWallFragment;
import appwall.AppWallLazyFragment;
import locker.app.safe.applocker.R;
import query.GiftQuery;

/**
 * The gift wall's screen. It lists the gifts, read from the gift list (TYPE_LIST) or from the gift
 * store (TYPE_STORE); a list of one gift shows that gift on its own screen instead.
 */
public class GiftActivity extends FragmentActivity {

    public static final int TYPE_LIST = 0;
    public static final int TYPE_STORE = 1;
    private static final String EXTRA_TYPE = "type";

    public static void open(Context context, int type) {
        Intent intent = new Intent(context, GiftActivity.class).putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GiftEntity> gifts = GiftManager.getInstance().getDataSource().getGifts(new GiftQuery());
        if (gifts.size() == 1) {
            // The small layout in landscape, where the full one does not fit.
            GiftActivityHelper helper = GiftActivityHelper.create(this, gifts.get(0), ScreenUtils.isLandscape(this));
            setContentView(helper.getLayoutId());
            helper.setupViews();
            return;
        }
        setContentView(R.layout.activity_gift_wall);
        if (savedInstanceState == null) {
            boolean store = getIntent().getIntExtra(EXTRA_TYPE, TYPE_LIST) == TYPE_STORE;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.gift_wall_container, store ? new AppWallLazyFragment() : new AppWallFragment())
                    .commit();
        }
    }
}
