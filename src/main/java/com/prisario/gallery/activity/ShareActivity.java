/*
 * Shows a sheet for sharing the selected gallery items: a horizontal strip of thumbnails whose
 * selection can be toggled, plus up to two rows of apps that accept the share. The item list and
 * the selector arrive through ObjectCache under the keys written by start or startWithEntity and
 * read in loadData. run finds the share targets: it queries the package manager, merges stored
 * usage counts and dates, sorts and splits them into rows, then posts the result to updateLists on
 * the UI thread. Tapping an app records its usage, builds content Uris off the UI thread and
 * launches that app with an explicit Intent. Any result that comes back then closes this activity
 * with RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.GalleryDatabase;
import app.gallery.ObjectCache;
import app.gallery.StorageUtils;
import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery2.ImageSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.thread.ThreadPool;
import app.util.DensityUtil;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareTarget;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ScaleAnimImageView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.android.ijoysoftlib.view.square.SquareFrameLayout;
import sizing.SquareHelper;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareActivity extends BaseActivity implements Runnable {
    private List<ImageEntity> imageEntities;
    private ImageSelector selector;
    /**
     * Number of selected items as last seen by the UI; it decides between the single-item and
     * multi-item share action, so it must be updated before targets are queried again.
     */
    private int selectedCount;
    private RecyclerView thumbRecyclerView;
    private LinearLayoutManager thumbLayoutManager;
    private RecyclerView firstTargetList;
    private RecyclerView secondTargetList;
    private ImageAdapter imageAdapter;
    private TextView countView;
    private GridLayoutManager firstGridManager;
    private GridLayoutManager secondGridManager;
    private TargetAdapter firstTargetAdapter;
    /**
     * How many target rows were non-empty at the last update (0, 1 or 2); a change triggers
     * rebinding of all thumbnails.
     */
    private int shownTargetCount;
    private TargetAdapter secondTargetAdapter;

    /**
     * Orders by share count, highest first.
     */
    private static int compareByCount(ShareTarget left, ShareTarget right) {
        if (left.getShareCount() < right.getShareCount()) {
            return 1;
        }
        return left.getShareCount() > right.getShareCount() ? -1 : 0;
    }

    /**
     * Orders by share date, largest value first.
     */
    private static int compareByDate(ShareTarget left, ShareTarget right) {
        // 0表示相等，1表示右边大，-1表示左边大
        if (left.getShareDate() == right.getShareDate()) {
            return 0;
        }
        return left.getShareDate() < right.getShareDate() ? 1 : -1;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTargetsReady(ShareTargets targets) {
        updateLists(targets);
    }

    /**
     * Refuses more than 150 selected items with a toast. With no selector, one is built from the
     * list. Data is handed over through ObjectCache instead of Intent extras, under the keys
     * loadData reads. Request code 6 lets the caller receive the RESULT_OK set in
     * onActivityResult.
     */
    public static void start(BaseActivity activity, List<ImageEntity> list, ImageSelector selector) {
        if (selector == null) {
            selector = new ImageSelector();
            selector.retain(list);
        }
        if (selector.getSelected().size() > 150) {
            ToastUtils.show(activity, ResIds.shareLimitExceeded);
        } else {
            Intent intent = new Intent(activity, ShareActivity.class);
            ObjectCache.put("share_data", list);
            ObjectCache.put("share_selector", selector);
            activity.startActivityForResult(intent, 6);
        }
    }

    /**
     * Unlike start, no 150-item check is made here; the limit is checked again when a target is
     * tapped. A new selector gets the given entity selected, and the activity starts without
     * asking for a result.
     */
    public static void startWithEntity(BaseActivity baseActivity, List<ImageEntity> imageEntities, ImageSelector selector, ImageEntity entity) {
        if (selector == null) {
            selector = new ImageSelector();
            selector.retain(imageEntities);
            selector.selectAndRefresh(entity, true);
        }
        Intent intent = new Intent(baseActivity, ShareActivity.class);
        ObjectCache.put("share_data", imageEntities);
        ObjectCache.put("share_selector", selector);
        baseActivity.startActivity(intent);
    }

    /**
     * Fills rowOne and rowTwo in place; null or empty input leaves both empty. When all targets
     * fit on one line (always so in landscape), row one takes them all. Otherwise targets
     * alternate between the rows, and with fewer than two full lines the tail from index offset *
     * 2 on goes to row one. Example: a 1080 px screen with 80 dp = 240 px gives itemsPerRow 4;
     * with 6 targets offset is 2, so indexes 0, 2, 4 and 5 go to row one and 1 and 3 to row two.
     */
    private void splitIntoRows(List<ShareTarget> initialTargets, List<ShareTarget> rowOne, List<ShareTarget> rowTwo) {
        int totalCount = (initialTargets == null) ? 0 : initialTargets.size();
        if (initialTargets == null || initialTargets.isEmpty()) {
            return;
        }
        if (canFitOneRow(totalCount)) {
            // 将对应的targets都放到第一个Row中
            rowOne.addAll(initialTargets);
        } else {
            int itemsPerRow = ScreenUtils.getScreenWidth(this) / DensityUtil.dp2px(this, 80.0F);
            int offset = initialTargets.size() - itemsPerRow;
            // 交替分配到两行，不足两行时多出的部分都放到第一行
            for (int i = 0; i < totalCount; i++) {
                if (i % 2 == 0 || (totalCount < itemsPerRow * 2 && i >= offset * 2)) {
                    rowOne.add(initialTargets.get(i));
                } else {
                    rowTwo.add(initialTargets.get(i));
                }
            }
        }
    }

    private void updateCount() {
        // Moving into or out of exactly one selected item switches between ACTION_SEND and
        // ACTION_SEND_MULTIPLE, so the target list is rebuilt. selectedCount is set first because
        // loadShareTargets reads it, and run is called directly on the current thread here instead
        // of through the pool.
        if ((selectedCount != 1 && selector.getSelected().size() == 1) || (selectedCount == 1 && selector.getSelected().size() != 1)) {
            selectedCount = selector.getSelected().size();
            run();
        }
        selectedCount = selector.getSelected().size();
        countView.setText(getString(ResIds.selectedCountFormat, selectedCount));
    }

    /**
     * The span count equals the row size so each row lays its targets out on one line; Math.max
     * keeps it at least 1, since GridLayoutManager rejects a span count below 1.
     */
    private void updateLists(ShareTargets targets) {
        int newCount = 0;
        if (targets.rowOne != null) {
            firstGridManager.setSpanCount(Math.max(targets.rowOne.size(), 1));
            firstTargetAdapter.setTargets(targets.rowOne);
            if (firstTargetAdapter.getItemCount() > 0) {
                newCount = 1;
            }
        }

        if (targets.rowTwo != null) {
            secondGridManager.setSpanCount(Math.max(targets.rowTwo.size(), 1));
            secondTargetAdapter.setTargets(targets.rowTwo);
            if (secondTargetAdapter.getItemCount() > 0) {
                newCount++;
            }
        }
        // 绑定数据
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            thumbRecyclerView.setAdapter(imageAdapter);
            thumbRecyclerView.post(this::scrollToSelected);
        } else if (newCount != shownTargetCount) {
            imageAdapter.notifyItemRangeChanged(0, imageEntities.size());
            shownTargetCount = newCount;
        }
    }

    /**
     * Width-to-height ratio for a thumbnail, clamped between 15% and 80% of the screen width
     * relative to the strip height; unknown dimensions use 0.75, which is only capped, not raised
     * to the minimum. Example: a 1080 px screen and a 400 px strip give bounds 0.405 and 2.16, so
     * a 4000x1000 image gets 2.16 instead of 4. Needs the strip to have been laid out.
     */
    private float thumbnailRatio(ImageEntity entity) {
        float maxRatio = ScreenUtils.getScreenWidth(this) * 0.8F / thumbRecyclerView.getHeight();
        float minRatio = ScreenUtils.getScreenWidth(this) * 0.15F / thumbRecyclerView.getHeight();
        float result;
        if (entity == null || entity.getHeight() == 0 || entity.getWidth() == 0) {
            result = 0.75F;
        } else {
            result = Math.max(minRatio, (float) entity.getWidth() / entity.getHeight());
        }
        return Math.min(result, maxRatio);
    }

    private List<ShareTarget> loadShareTargets() {
        List<ShareTarget> shareTargets = new ArrayList<>();
        Intent queryIntent = new Intent();
        // 判断分享类型是一个还是多个
        if (selectedCount == 1) {
            queryIntent.setAction(Intent.ACTION_SEND);
            if (!selector.getSelected().get(0).isImage()) {
                queryIntent.setType("video/*");
            } else {
                queryIntent.setType("image/*");
            }
        } else {
            queryIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            queryIntent.setType("image/*");
        }
        // 查询
        queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // 查询所有支持分享的Activity
        List<ResolveInfo> queryResults = getPackageManager().queryIntentActivities(queryIntent, 0);
        PackageManager packageManager = getPackageManager();
        for (ResolveInfo resolveInfo : queryResults) {
            // 收集查询到的相关信息
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabel(resolveInfo.loadLabel(packageManager).toString());
            shareTarget.setPackageName(resolveInfo.activityInfo.packageName);
            shareTarget.setClassName(resolveInfo.activityInfo.name);
            shareTarget.setIcon(resolveInfo.loadIcon(packageManager));
            // 只收集导出的组件
            if (resolveInfo.activityInfo.exported) {
                shareTargets.add(shareTarget);
            }
        }
        // Usage records are matched by package name only, so every activity of one package gets
        // the same count and date; when several records share a package, the last one wins.
        List<ShareTarget> appUsageList = GalleryDatabase.getInstance().getAppUsages();
        for (ShareTarget shareTarget : shareTargets) {
            for (ShareTarget appUsage : appUsageList) {
                if (shareTarget.getPackageName().equals(appUsage.getPackageName())) {
                    shareTarget.setShareCount(appUsage.getShareCount());
                    shareTarget.setShareDate(appUsage.getShareDate());
                }
            }
        }
        // Collections.sort is stable, so after the second sort the order is by date first, largest
        // first, with ties kept in share-count order.
        Collections.sort(shareTargets, (left, right) -> compareByCount(left, right));
        Collections.sort(shareTargets, (left, right) -> compareByDate(left, right));
        return shareTargets;
    }

    private void loadData() {
        // Reads what start or startWithEntity put into ObjectCache; if either entry is absent the
        // activity ends.
        imageEntities = (List<ImageEntity>) ObjectCache.get("share_data", false);
        selector = (ImageSelector) ObjectCache.get("share_selector", false);
        // 为空则结束当前的Activity
        if (imageEntities == null || selector == null) {
            AndroidUtil.end(this);
            return;
        }
        // 绑定弹窗上展示的图片数
        selectedCount = selector.getSelected().size();
        countView.setText(getString(ResIds.selectedCountFormat, selectedCount));
        // 绑定Manager
        firstGridManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        secondGridManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        firstTargetList.setLayoutManager(firstGridManager);
        secondTargetList.setLayoutManager(secondGridManager);
        // 绑定Adapter
        firstTargetAdapter = new TargetAdapter();
        secondTargetAdapter = new TargetAdapter();
        firstTargetList.setAdapter(firstTargetAdapter);
        secondTargetList.setAdapter(secondTargetAdapter);
        // Target lookup runs in run on a pool thread because it queries the package manager and
        // the database.
        ThreadPool.getExecutor().execute(this);
    }

    private void initRecyclerViews() {
        // 绑定RecyclerView的列表项布局管理器
        thumbRecyclerView = findViewById(ViewResourceIds.shareImageList);
        // Kept invisible until scrollToSelected has positioned it, so the jump to the selected
        // item is not seen.
        thumbRecyclerView.setVisibility(View.INVISIBLE);
        thumbLayoutManager = new ScrollToCenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        thumbRecyclerView.setLayoutManager(thumbLayoutManager);
        thumbRecyclerView.addItemDecoration(new GridSpaceDecoration(0, 6));
        // 绑定底下弹窗的选中列表
        firstTargetList = findViewById(ViewResourceIds.shareTargetListFirst);
        secondTargetList = findViewById(ViewResourceIds.shareTargetListSecond);
        countView = findViewById(ViewResourceIds.shareSelectedCount);
        findViewById(ViewResourceIds.shareClose).setOnClickListener(this::onBackClick);
    }

    /**
     * True in landscape, or when 80 dp per target stays strictly under the screen width. Example:
     * 4 targets at 240 px need 960 px, which fits on 1080 px; 5 need 1200 px and do not.
     */
    private boolean canFitOneRow(int targetCount) {
        return ScreenUtils.isLandscape(this) || targetCount * DensityUtil.dp2px(this, 80.0F) < ScreenUtils.getScreenWidth(this);
    }

    /**
     * Centers the last selected item: its width is the strip height times its ratio, and the
     * offset is half the space left. Example: a 400 px strip and ratio 0.75 give 300 px, so the
     * offset is (1080 - 300) / 2 = 390 px.
     */
    private void scrollToSelected() {
        ImageEntity lastSelected = selector.getLast();
        int itemLength = (int) (thumbRecyclerView.getHeight() * thumbnailRatio(lastSelected));
        int offset = (ScreenUtils.getScreenWidth(this) - itemLength) / 2;
        thumbLayoutManager.scrollToPositionWithOffset(imageEntities.indexOf(lastSelected), offset);
        thumbRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initRecyclerViews();
        // initRecyclerViews must run first, because loadData uses the views it finds.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityShare;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the launched share app, including a cancel, closes this sheet and
        // reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void run() {
        List<ShareTarget> initialTargets = loadShareTargets();
        ShareTargets targets = new ShareTargets();
        splitIntoRows(initialTargets, targets.rowOne, targets.rowTwo);
        runOnUiThread(() -> onTargetsReady(targets));
    }

    /**
     * Thumbnail cell; keeps the entity it was last bound to so that a click toggles that item.
     */
    private class ImageHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        private final ScaleAnimImageView scaleImage;
        private final ColorImageView colorImage;
        private final ImageView checkIcon;
        private final SquareFrameLayout squareLayout;
        private ImageEntity entity;

        ImageHolder(View view) {
            super(view);
            squareLayout = view.findViewById(ViewResourceIds.imageItemSquare);
            scaleImage = view.findViewById(ViewResourceIds.imageItemPicture);
            colorImage = view.findViewById(ViewResourceIds.imageItemCheck);
            colorImage.setBackgroundView(view.findViewById(ViewResourceIds.imageItemCheckBackground));
            checkIcon = view.findViewById(ViewResourceIds.imageItemVideoFlag);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity imageEntity) {
            entity = imageEntity;
            // 初始化显示的属性
            SquareHelper.SquareSizer squareSpec = new SquareHelper.SquareSizer(1, thumbnailRatio(imageEntity));
            squareLayout.setSquare(squareSpec);
            boolean selected = selector.isSelected(entity);
            // 显示选中标记
            colorImage.setSelected(selected);
            scaleImage.animateScaleView(squareLayout, selected, false);
            // 视频显示标记
            checkIcon.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            // 加载图片
            ImageLoader.loadImage(ShareActivity.this, entity, scaleImage);
        }

        @Override
        public void onClick(View view) {
            // The new state comes from the check view, which keeps the view and the selector in
            // step; updateCount may rebuild the target rows when the count crosses one.
            boolean selected = !colorImage.isSelected();
            selector.selectAndRefresh(entity, selected);
            colorImage.setSelected(selected);
            scaleImage.animateScaleView(squareLayout, selected, true);
            updateCount();
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition is -1 when the holder is no longer bound, so the range check
            // skips the scroll then.
            if (adapterPosition >= 0 && adapterPosition < imageEntities.size()) {
                thumbRecyclerView.smoothScrollToPosition(adapterPosition);
            }
        }
    }

    /**
     * Result of run: the two target rows, non-null lists that splitIntoRows fills.
     */
    private static class ShareTargets {
        List<ShareTarget> rowOne;
        List<ShareTarget> rowTwo;

        private ShareTargets() {
            rowOne = new ArrayList<>();
            rowTwo = new ArrayList<>();
        }
    }

    private class TargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView labelView;
        private ShareTarget shareTarget;

        TargetHolder(View view) {
            super(view);
            iconView = view.findViewById(ViewResourceIds.shareItemIcon);
            labelView = view.findViewById(ViewResourceIds.shareItemLabel);
            view.setOnClickListener(this);
        }

        private void onUrisReady(ArrayList<Uri> uris) {
            startShareIntent(uris);
        }

        /**
         * Runs on a pool thread. The usage record written here feeds the ordering in later
         * loadShareTargets calls, and the Uris are built before the share Intent is started on the
         * UI thread.
         */
        private void prepareShare(List<ImageEntity> imageEntities) {
            GalleryDatabase.getInstance().insertAppUsage(shareTarget);
            ArrayList<Uri> uris = StorageUtils.getMediaUris(ShareActivity.this, imageEntities);
            runOnUiThread(() -> onUrisReady(uris));
        }

        /**
         * The explicit component is the app the user tapped. For one item EXTRA_STREAM holds a
         * single Uri, otherwise the whole ArrayList; action and type mirror the query in
         * loadShareTargets and depend on selectedCount at launch time.
         */
        private void startShareIntent(ArrayList<Uri> uris) {
            Intent intent = new Intent();
            // 设置ComponentName(上面用于获取分享目标的标记)
            intent.setComponent(new ComponentName(shareTarget.getPackageName(), (shareTarget.getClassName())));
            // 根据分享的资源类型设置action和type类型
            if (selectedCount == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                if (!selector.getSelected().get(0).isImage()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uris);
                intent.setType("image/*");
            }
            // 权限问题
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Read and write grants, so the receiving app can open the content Uris.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Request code 2018 routes the result back to onActivityResult, which then closes this
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动Activity
            startActivityForResult(intent, 2018);
        }

        void bind(ShareTarget target) {
            iconView.setImageDrawable(target.getIcon());
            labelView.setText(target.getLabel());
            shareTarget = target;
        }

        @Override
        public void onClick(View view) {
            // Same 150-item limit as start. The selection is copied before leaving the UI thread,
            // so later toggles do not change what is shared.
            if (selector.getSelected().isEmpty()) {
                ToastUtils.show(ShareActivity.this, ResIds.noItemSelected);
            } else if (selector.getSelected().size() > 150) {
                ToastUtils.show(ShareActivity.this, ResIds.shareLimitExceeded);
            } else {
                try {
                    List<ImageEntity> imageEntities = new ArrayList<>(selector.getSelected());
                    ThreadPool.getExecutor().execute(() -> prepareShare(imageEntities));
                } catch (Exception ignored) {
                }
            }
        }
    }

    private class ImageAdapter extends HeaderRecyclerAdapter {
        @Override
        protected int getContentCount() {
            return imageEntities == null ? 0 : imageEntities.size();
        }

        @Override
        public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
            ((ImageHolder) holder).bind(imageEntities.get(position));
        }

        @Override
        public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(LayoutRes.itemShareImage, parent, false));
        }
    }

    private class TargetAdapter extends RecyclerView.Adapter<TargetHolder> {
        private List<ShareTarget> targets;

        private TargetAdapter() {
            targets = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return targets == null ? 0 : targets.size();
        }

        @Override
        public void onBindViewHolder(TargetHolder holder, int position) {
            holder.bind(targets.get(position));
        }

        @Override
        public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TargetHolder(getLayoutInflater().inflate(LayoutRes.itemShareTarget, parent, false));
        }

        /**
         * Keeps the given list itself rather than a copy and redraws the whole row.
         */
        public void setTargets(List<ShareTarget> targets) {
            this.targets = targets;
            notifyDataSetChanged();
        }
    }
}
