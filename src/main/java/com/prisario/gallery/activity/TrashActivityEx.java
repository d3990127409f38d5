/*
 * A variant of the trash screen with a shorter popup menu and extra event-bus subscriber methods.
 * start() opens it with an explicit Intent, and its subscriber methods forward to the inherited
 * handlers, which queue a reload.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import app.menu2.MenuItemData;
import app.model.ImageItem;
import app.model.MediaChangeEvent;
import app.res2.ResIds;

import com.prisario.gallery.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TrashActivityEx extends TrashActivity {

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, TrashActivityEx.class));
    }

    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(ResIds.select));
        list.add(MenuItemData.of(ResIds.restoreAll));
        return list;
    }

    @Subscribe
    public void onDataChangeEx(ImageItem imageGroupChangedEvent) {
        // Forwards to the inherited handler, which submits a reload to the thread pool.
        onDataChange(imageGroupChangedEvent);
    }

    @Subscribe
    public void onDataChangeEx(MediaChangeEvent event) {
        // Same forwarding for media change events.
        onDataChange(event);
    }
}
