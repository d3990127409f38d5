package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.menu2.MenuItemData;
import locker.app.safe.applocker.R;

/** What the gallery tests look at and tap on a screen, the way a user finds it. */
public final class Views {

    private Views() {
    }

    /** The views with this id under root, in drawing order. */
    public static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), id));
        }
        return found;
    }

    /** The texts of the text views with this id under root. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root, id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /** Taps the row of a list whose text view (id) reads text. */
    public static void clickRow(View root, int id, String text) {
        for (View view : all(root, id)) {
            if (!((TextView) view).getText().toString().equals(text)) continue;
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            view.performClick();
            return;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The last screen the app asked to open in the named component (activity class or package),
     * with its request code.
     */
    public static ShadowActivity.IntentForResult started(Activity activity, String component) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().flattenToString().contains(component)) found = next;
        }
        if (found == null) throw new AssertionError("nothing started in " + component);
        return found;
    }

    /** Taps the row of the open popup menu that reads title. */
    public static void clickMenu(Context context, String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItemData item = (MenuItemData) list.getAdapter().getItem(i);
            if (context.getString(item.getTitleRes()).equals(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(context.getString(((MenuItemData) list.getAdapter().getItem(i)).getTitleRes()));
        throw new AssertionError("no menu item " + title + " in " + titles);
    }
}
