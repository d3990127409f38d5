/*
 * A single-choice list dialog built on BaseDialog. setup supplies a custom RecyclerView layout,
 * and setItems copies the strings in and scrolls to the selected index. A tap moves the check,
 * notifies the listener and closes the dialog 200 ms later. clickEnabled blocks further taps until
 * show is called again.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

import app.util.CollectionUtil;
import app.util.DensityUtil;
import app.util.UiHandler;

public class SingleCheckDialog extends BaseDialog
{
    private RecyclerView recyclerView;
    private CheckAdapter adapter;
    private final List<String> items;
    private SelectionListener selectionListener;
    /**
     * Index of the checked row, 0 by default. Set it before setItems, because setItems scrolls to
     * this index.
     */
    private int selectedIndex;
    /**
     * Cleared by the first tap and set again by show, so each opening accepts one pick; taps
     * during the 200 ms before closing are ignored.
     */
    private boolean clickEnabled;

    public SingleCheckDialog(Activity activity, String title)
    {
        super(activity, title);
        items = new ArrayList<>();
        selectedIndex = 0;
        clickEnabled = true;
        adjustLayoutMargins();
    }

    @Override
    public void setup()
    {
        // Zero side padding lets the rows span the full width. The bottom padding is 24 dp
        // converted to pixels for the screen density.
        dialogInfo.paddingLeft = 0;
        dialogInfo.paddingRight = 0;
        dialogInfo.paddingBottom = DensityUtil.dp2px(activity, 24.0F);
        dialogInfo.customView = View.inflate(activity, R.layout.dialog_single_check, null);

        recyclerView = dialogInfo.customView.findViewById(R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CheckAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show()
    {
        // Taps are enabled again each time the dialog is reopened.
        clickEnabled = true;
        super.show();
    }

    public void setItems(List<String> items)
    {
        // The list is cleared first and the items are copied, so an empty input leaves the list
        // empty and later changes to the caller's list don't show up here.
        this.items.clear();
        if (CollectionUtil.sizeOf(items) > 0)
        {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Scrolls so that the checked row is on screen.
        recyclerView.scrollToPosition(selectedIndex);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Every button of the dialog just closes it; which one was pressed is ignored.
        dismiss();
    }

    public class CheckHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener
    {
        private final TextView titleView;
        private final AppCompatImageView checkView;
        /**
         * The position is stored at bind time and is the value reported to the listener.
         */
        private int position;

        public CheckHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            checkView = itemView.findViewById(R.id.check);
        }

        public void bind(String text, int position)
        {
            this.position = position;
            titleView.setText(text);
            checkView.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v)
        {
            if (clickEnabled)
            {
                clickEnabled = false;
                int lastPos = selectedIndex;
                selectedIndex = position;
                // The old row is rebound to clear its check. The tapped row is updated directly
                // instead of being rebound.
                adapter.notifyItemChanged(lastPos);
                checkView.setSelected(true);

                if (selectionListener != null)
                {
                    selectionListener.onSelected(this.position);
                }
                // The 200 ms delay keeps the new check visible before the dialog closes.
                UiHandler.getInstance()
                        .postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismiss();
                            }
                        }, 200L);
            }
        }
    }

    public class CheckAdapter extends RecyclerView.Adapter<RecyclerView
            .ViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return CollectionUtil.sizeOf(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder instanceof CheckHolder)
            {
                ((CheckHolder) holder).bind(items.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_dialog_single_check, parent, false);
            return new CheckHolder(view);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public interface SelectionListener
    {
        void onSelected(int position);
    }
}
