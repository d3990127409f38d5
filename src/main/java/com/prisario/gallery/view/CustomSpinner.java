/*
 * Text view acting as a drop-down: it shows the entry at the current selection index with an arrow
 * on the end side, and a tap opens a popup menu listing all entries. Picking a different item
 * stores its index, refreshes the text and forwards the choice to an optional AdapterView-style
 * listener. Entries and selection can be set in either order, since each setter redraws the text
 * through updateText.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.gallery.base.BaseActivity;

import androidx.appcompat.content.res.AppCompatResources;
import app.menu2.BaseMenuPopup;
import app.menu2.BaseMenuPopup.ItemClickListener;
import app.menu2.MenuItemData;
import app.res2.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener, ItemClickListener {

    private int selection;
    private String[] entries;
    private Drawable arrowDrawable;
    private SpinnerPopup popup;
    private AdapterView.OnItemClickListener itemClickListener;

    public CustomSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        Drawable drawable = AppCompatResources.getDrawable(getContext(), DrawableIds.ARROW_DOWN);
        if (null != drawable) {
            // Wrapped so that setTextColor can tint the arrow to the text colour.
            arrowDrawable = DrawableCompat.wrap(drawable);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    private void updateText() {
        String text = "";
        // A null array or an index outside it, e.g. selection 5 with three entries, shows empty
        // text rather than failing.
        if (null != entries && selection >= 0 && selection < entries.length)
            text = entries[selection];
        setText(text);
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void onItemSelected(MenuItemData itemData, View view) {
        // The value from getTitleRes is the index that createItems passed for that entry. Choosing
        // the item that is already selected changes nothing and fires no callback.
        if (selection != itemData.getTitleRes()) {
            selection = itemData.getTitleRes();
            updateText();
            if (null != itemClickListener) {
                // The listener gets null for parent and view, and the index as both position and
                // id.
                itemClickListener.onItemClick(null, null, itemData.getTitleRes(), itemData.getTitleRes());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (entries != null) {
            // The context must be a BaseActivity, or this cast throws. Without entries, a tap does
            // nothing.
            popup = new SpinnerPopup((BaseActivity) getContext(), this);
            popup.show(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popup != null) {
            popup.onDismiss();
        }
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        updateText();
    }

    public void setEntriesResourceId(int arrayId) {
        setEntries(getContext().getResources().getStringArray(arrayId));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelection(int position) {
        selection = position;
        updateText();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (null != arrowDrawable) {
            DrawableCompat.setTint(arrowDrawable, color);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    private class SpinnerPopup extends BaseMenuPopup {

        public SpinnerPopup(BaseActivity activity, ItemClickListener adapter) {
            super(activity, adapter);
        }

        @Override
        protected List<MenuItemData> createItems() {
            List<MenuItemData> data = new ArrayList<>();
            // Reads the spinner's current entries and tags each item with its array index i.
            for (int i = 0; i < entries.length; i++) {
                data.add(MenuItemData.ofTitle(i, entries[i]));
            }
            return data;
        }
    }

}
