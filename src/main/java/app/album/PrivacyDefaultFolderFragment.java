/*
 * A variant of the privacy grid that lists a synthetic default folder, id 100, ahead of the
 * folders loaded by AlbumListHelper, and shows folders only, with no grouped loose images.
 * queryData takes the default folder's count from queryVisible(true) and uses its first image as
 * the cover. onDataLoaded hands the folders to the adapter and to AlbumListHelper.groupList. Each
 * subscriber method here forwards its event to the inherited handler for that event.
 */
package app.album;

import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.database.HideAlbumDao;
import app.gallery2.AlbumListHelper;

import app.model.AlbumChangeEvent;
import app.model.AlbumColumnsChangeEvent;
import app.model.ColumnsChangeEvent;
import app.model.DataChangeEvent;
import app.model.DateViewChangeEvent;
import app.model.ImageItem;
import app.model.PrivacySortChangeEvent;
import app.model.SecuritySetFinishEvent;

import org.greenrobot.eventbus.Subscribe;

public class PrivacyDefaultFolderFragment extends PrivacyGridFragment {

    public PrivacyDefaultFolderFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected Object queryData() {
        PrivacyData result = new PrivacyData();
        // The default-folder images feed only the folder's count and cover; result.images, from
        // queryVisible(false), becomes imageList for slide show and share.
        List<ImageEntity> defaultImages = HideAlbumDao.getInstance().queryVisible(true);
        result.images = HideAlbumDao.getInstance().queryVisible(false);
        result.groups = new ArrayList<>();

        // Id 100 marks the default folder shown first in the list.
        GroupEntity defaultFolder = new GroupEntity(100, "Default Folder");
        // An empty default folder keeps a count of zero and no cover path.
        defaultFolder.setCount(defaultImages.size());
        if (!defaultImages.isEmpty()) {
            defaultFolder.setPath(defaultImages.get(0).getPath());
        }
        result.groups.add(defaultFolder);
        result.groups.addAll(AlbumListHelper.loadAlbumGroupsFromImages());
        return result;
    }

    @Subscribe
    public void onAlbumChangeEx(AlbumChangeEvent event) {
        onAlbumChange(event);
    }

    @Subscribe
    public void onAlbumColumnsChangeEx(AlbumColumnsChangeEvent event) {
        onAlbumColumnsChange(event);
    }

    @Subscribe
    public void onColumnsChangeEx(ColumnsChangeEvent event) {
        onColumnsChange(event);
    }

    @Subscribe
    public void onDataChangeEx(ImageItem event) {
        onDataChange(event);
    }

    @Subscribe
    public void onDataChangeEx(DataChangeEvent event) {
        onDataChange(event);
    }

    @Subscribe
    public void onDateViewChangeEx(DateViewChangeEvent event) {
        onDateViewChange(event);
    }

    @Subscribe
    public void onPrivacySortChangeEx(PrivacySortChangeEvent event) {
        onPrivacySortChange(event);
    }

    @Subscribe
    public void onSecuritySetFinishEx(SecuritySetFinishEvent event) {
        onSecuritySetFinish(event);
    }

    @Override
    protected void onDataLoaded(Object object) {
        PrivacyData result = (PrivacyData) object;
        imageList = result.images;
        // An empty list is passed for grouped images, so only folders are shown.
        adapter.setData(result.groups, new ArrayList<>());
        AlbumListHelper.groupList = result.groups;
        recyclerView.setEmptyView(emptyView);

        if (result.groups.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getImageSelector().isSelectable()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }

        recyclerView.removeItemDecoration(itemDecoration);
        if (result.unfiledImages != null && !result.unfiledImages.isEmpty()) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        if (refreshLayout != null) {
            // Stops the refresh indicator once the data is in place.
            refreshLayout.setRefreshing(false);
        }
    }
}
