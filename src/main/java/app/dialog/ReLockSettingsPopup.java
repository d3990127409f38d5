/*
 * Shows a list of string options in a PopupWindow whose top sits at the anchor view's bottom edge
 * and whose right edge lines up with the screen's right edge. The checked row comes from a
 * SelectionProvider, which is asked whenever a row binds or is tapped. A tap reports the row's
 * position to the SelectionListener, rebinds the old and new rows, then closes the popup 300 ms
 * later. Each show builds a new content view and adapter.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import locker.app.safe.applocker.R;

import app.util.ScreenUtils;
import app.util.UiHandler;

public class ReLockSettingsPopup
{
    private final Context context;
    private final PopupWindow popup;
    /**
     * Kept by reference, not copied, so the adapter reads whatever this list holds when rows bind.
     */
    private final List<String> items;
    private SelectionListener selectionListener;
    private SelectionProvider selectionProvider;
    private ItemAdapter adapter;

    public interface SelectionListener
    {
        void onSelected(int position);
    }

    public interface SelectionProvider
    {
        int getSelectedPosition();
    }

    public ReLockSettingsPopup(Context context, List<String> items)
    {
        this.context = context;
        this.items = items;

        this.popup = new PopupWindow(context);
        this.popup.setFocusable(true);
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the popup dismisses it.
        this.popup.setOutsideTouchable(true);
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {

            }
        });
        this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This later call overrides the earlier setFocusable(true), so the popup ends up not
        // focusable.
        this.popup.setFocusable(false);
    }

    @SuppressLint("InflateParams")
    private View createContentView()
    {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_re_lock_settings, null);
        RecyclerView recyclerView = content.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        return content;
    }

    public int getGravity()
    {
        // With TOP|START, the offsets passed to showAtLocation are measured from the top-left
        // corner.
        return Gravity.TOP | Gravity.START;
    }

    // 获取点击控件的右下角位置
    // Get the bottom-right corner of the clicked view
    public int[] getAnchorBounds(View anchor)
    {
        int[] anchorBounds = new int[2];
        anchor.getLocationOnScreen(anchorBounds);
        // Example: an anchor at (600, 200) that is 100 wide and 48 high gives {700, 248}. show
        // uses only the y value.
        anchorBounds[0] += anchor.getWidth();
        anchorBounds[1] += anchor.getHeight();
        return anchorBounds;
    }

    public void setSelectionProvider(SelectionProvider provider)
    {
        this.selectionProvider = provider;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView titleView;
        private final AppCompatImageView checkView;

        public ItemHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            checkView = itemView.findViewById(R.id.check);
        }

        public void bind(String text)
        {
            titleView.setText(text);
            // A row is checked when its adapter position equals the provider's selection; with no
            // provider, no row is checked.
            boolean checked = selectionProvider != null &&
                    selectionProvider.getSelectedPosition() == getAdapterPosition();
            checkView.setSelected(checked);
        }

        @Override
        public void onClick(View v)
        {
            if (adapter != null)
            {
                // The old selection is read before the listener runs, so that row can still be
                // rebound even if the listener changes what the provider returns.
                int selected = ReLockSettingsPopup.this.selectionProvider.getSelectedPosition();

                if (selectionListener != null)
                {
                    selectionListener.onSelected(getAdapterPosition());
                }
                // Both rows are rebound, and bind asks the provider again, so the check moves from
                // the old row to the tapped one.
                adapter.notifyItemChanged(selected);
                adapter.notifyItemChanged(getAdapterPosition());
            }
            // The 300 ms delay leaves the moved check visible before the popup closes.
            UiHandler.getInstance().postDelayed("DismissReLockSettingsDialog", new Runnable()
            {
                @Override
                public void run()
                {
                    popup.dismiss();
                }
            }, 300L);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder instanceof ItemHolder)
            {
                ((ItemHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_re_lock_settings, parent, false);
            return new ItemHolder(view);
        }
    }

    public void setSelectionListener(SelectionListener listener)
    {
        this.selectionListener = listener;
    }

    public interface ReLockMarker
    {
    }

    public void show(View anchor)
    {
        // A new view and adapter replace the previous ones every time the popup is shown.
        View content = createContentView();
        // Sets immersive full-screen and hidden-navigation flags on the content view.
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        popup.setContentView(content);

        int[] anchorBounds = getAnchorBounds(anchor);
        // The content is measured without limits and laid out by hand so that getWidth returns its
        // real size before the popup is shown; otherwise it would be 0.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(widthMeasureSpec, heightMeasureSpec);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());

        // x = screen width minus content width puts the right edge at the screen edge, e.g. a 1080
        // px screen and 400 px content gives x = 680.
        popup.showAtLocation(anchor,
                getGravity(),
                ScreenUtils.getScreenWidth(context) - content.getWidth(),
                anchorBounds[1]);
    }
}
