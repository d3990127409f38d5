/*
 * Hosts the bookmark list fragment and decides what the back key undoes. A back press closes, in
 * turn, one open overlay fragment, then the list's selection mode, then its search, then one
 * folder level, and only when none applies lets the activity finish.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import locker.app.safe.applocker.R;

import app.tabs.TabHistoryBase;

import app.search.BookmarkFolderTreeFragment;
import app.search.BookmarkNewFolderFragment;
import app.search.BookmarkStyleAFragment;

import app.ui.FragmentTransactions;

// 书签界面
public class BookmarkActivity extends WebBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tag must match the one getBookmarkFragment looks up, or back handling will find no
        // fragment and fall straight through to the default.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BookmarkStyleAFragment(), "BookmarkStyleAFragment").commit();
    }

    @Override
    public void onBackPressed() {
        if (closeTopFragment()) {
            return;
        }

        // Null when the list fragment is absent, in which case back goes to the default handling.
        BookmarkStyleAFragment maybeCurFragment = getBookmarkFragment();
        if (maybeCurFragment != null) {

            if (maybeCurFragment.isSelectMode()) {
                maybeCurFragment.exitSelectMode();
                return;
            }

            //搜索模式点击返回，先退出搜索模式
            if (maybeCurFragment.isSearching()) {
                maybeCurFragment.updateSearchState();
                return;
            }

            // When the shared tab history's top is not -1, back pops a folder level in the
            // fragment rather than leaving the screen.
            if (TabHistoryBase.tabHistory.peek() != -1 ) {
                maybeCurFragment.popFolder();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Checks three overlay tags in a fixed order and removes only the first found, with a slide
     * animation, so each back press closes one layer; returns false when none is showing.
     */
    public boolean closeTopFragment() {
        BookmarkFolderTreeFragment treeNewFolderFragment = (BookmarkFolderTreeFragment) getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragmentBookmarkNewFolderFragment");
        if (treeNewFolderFragment != null) {
            FragmentTransactions.removeFragment(this, treeNewFolderFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }

        BookmarkNewFolderFragment newFolderFragment = (BookmarkNewFolderFragment) getSupportFragmentManager().findFragmentByTag("BookmarkNewFolderFragment");
        if (newFolderFragment != null) {
            FragmentTransactions.removeFragment(this, newFolderFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }

        BookmarkFolderTreeFragment folderTreeFragment = (BookmarkFolderTreeFragment) getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment");
        if (folderTreeFragment != null) {
            FragmentTransactions.removeFragment(this, folderTreeFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }

        return false;
    }

    private BookmarkStyleAFragment getBookmarkFragment() {
        return (BookmarkStyleAFragment) getSupportFragmentManager().findFragmentByTag("BookmarkStyleAFragment");
    }

    /**
     * Launches the screen from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BookmarkActivity.class));
    }

}
