/*
 * Lets the user pick one album from a copied list, or ask for a new one, and reports the result
 * through an AlbumSelectListener. createContentView builds a vertical list whose first row is a
 * header and whose later rows are albums, then sizes the list with adjustListHeight. Tapping an
 * album toggles the shared selectedGroup field and rebinds rows with a payload, so only their
 * check marks refresh. The confirm button closes the dialog and passes selectedGroup on, which is
 * null when nothing is picked.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui2.BaseDialog;
import app.gallery.AppSettings;
import app.gallery.adapter.HeaderRecyclerAdapter;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;
import app.util.DensityUtil;
import app.util.ScreenUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectDialog extends BaseDialog {
    /**
     * Currently picked album, or null; compared by reference against the list entries.
     */
    private GroupEntity selectedGroup;
    private final AlbumSelectListener listener;
    private final List<GroupEntity> groups;
    private GalleryRecyclerView recyclerView;

    public AlbumSelectDialog(BaseActivity activity, List<GroupEntity> albums, AlbumSelectListener listener) {
        super(activity);
        // Shallow copy, so adding or removing items in the caller's list later does not change the
        // rows shown.
        this.groups = new ArrayList<>(albums);
        this.listener = listener;
    }

    /**
     * Sizes the list to show at most 4.5 rows in portrait or 2.5 in landscape, at 80dp a row with
     * the header counted as a row, capped by the screen's height limit for that orientation.
     * Example: two albums in portrait give 3 rows, below 4.5, so the target is 240dp; ten albums
     * keep 4.5 rows, or 360dp, and the half row shows there is more below. Reads recyclerView, so
     * it must run after the list view is found.
     */
    private void adjustListHeight(boolean landscape) {
        float rows = landscape ? 2.5f : 4.5f;
        if (groups != null) {
            float count = groups.size() + 1;
            if (count < rows) {
                rows = groups.size() + 1;
            }
            // The cast assumes the list's parent in the layout is a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = Math.min(DensityUtil.dp2px(context, 80.0f * rows), landscape ? ScreenUtils.getLandscapeHeightLimit(context) : ScreenUtils.getPortraitHeightLimit(context));
            recyclerView.setLayoutParams(params);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.albumSelectDialog, null);
        TextView ok = view.findViewById(ViewResourceIds.cancelButton);
        TextView apply = view.findViewById(ViewResourceIds.confirmButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener.
                dismiss();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is passed after dismissal and is null if the user confirmed
                // without picking an album.
                dismiss();
                listener.onAlbumSelected(selectedGroup);
            }
        });
        recyclerView = view.findViewById(ViewResourceIds.albumList);
        AlbumAdapter adapter = new AlbumAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFastScrollVisibility(false);
        recyclerView.setAdapter(adapter);
        adjustListHeight(ScreenUtils.isLandscape(context));
        return view;
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(GroupEntity group);
        void onNewAlbum();
    }

    public class AlbumAdapter extends HeaderRecyclerAdapter {

        @Override
        public int getContentCount() {
            // One extra slot for the header row at content position 0.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.albumSelectHeader, parent, false);
                return new HeaderHolder(view);
            }
            View view = LayoutInflater.from(context).inflate(LayoutRes.albumSelectItem, parent, false);
            return new AlbumHolder(view);
        }

        @Override
        public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof AlbumHolder) {
                // Content position 0 is the header, so album rows are shifted down by one when
                // indexing groups.
                GroupEntity entity = groups.get(position - 1);
                AlbumHolder albumHolder = (AlbumHolder) holder;
                // A non-empty payload comes from the selection refresh in AlbumHolder.onClick, so
                // only the check mark is updated and the name and cover are not reloaded.
                if (payloads != null && !payloads.isEmpty()) {
                    albumHolder.selectedMark.setSelected(selectedGroup == entity);
                } else {
                    albumHolder.nameText.setText(entity.getBucketName());
                    // Covers load only when AppSettings.enableAnimation is set; otherwise the
                    // thumbnail view is left untouched.
                    if (AppSettings.enableAnimation) {
                        ImageLoader.loadGroupCover(context, entity, albumHolder.thumbnail);
                    }
                    albumHolder.selectedMark.setSelected(selectedGroup == entity);
                }
            }
        }

        class AlbumHolder extends HeaderViewHolder implements View.OnClickListener {

            ImageView thumbnail;
            TextView nameText;
            ImageView selectedMark;

            public AlbumHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ViewResourceIds.albumThumbnail);
                nameText = itemView.findViewById(ViewResourceIds.albumName);
                selectedMark = itemView.findViewById(ViewResourceIds.albumCheck);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the selected album clears the selection and tapping another replaces it,
                // so at most one album is selected at a time.
                GroupEntity entity = groups.get(getAdapterPosition() - 1);
                if (entity == selectedGroup) {
                    selectedGroup = null;
                } else {
                    selectedGroup = entity;
                }
                // Every row is rebound with the "check" payload, so both the old and the new
                // selection refresh through the payload branch of onBindContent.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        class HeaderHolder extends HeaderViewHolder implements View.OnClickListener {

            public HeaderHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The header row closes the dialog and asks the listener for a new album instead
                // of returning a selection.
                dismiss();
                listener.onNewAlbum();
            }
        }
    }
}
