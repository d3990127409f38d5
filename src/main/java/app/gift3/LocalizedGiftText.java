/*
 * Overwrites a gift's title and details with Android string resources. Every gift gets the same
 * title resource, while its position picks one of several detail resources. An empty resource
 * string leaves the existing text in place, and any failure is logged without being rethrown.
 */
package app.gift3;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import app.util.LogUtils;

/**
 * 当地化的礼物文字
 */
public class LocalizedGiftText {
    private int titleResId;
    private int[] detailResIds;

    public LocalizedGiftText(int titleResId, int[] detailResIds) {
        this.titleResId = titleResId;
        this.detailResIds = detailResIds;
    }

    public void applyLocalizedText(Context context, int index, GiftEntity gift) {
        try {
            String title = context.getString(titleResId);
            if (!TextUtils.isEmpty(title)) {
                gift.setTitle(title);
            }
            // The index wraps around the array; for example, with three detail ids, index 4 picks
            // detailResIds[1]. An empty array or a negative index throws, and the catch below logs
            // it.
            int detailResId = detailResIds[index % detailResIds.length];
            String detail = context.getString(detailResId);
            if (!TextUtils.isEmpty(detail)) {
                gift.setDetails(detail);
            }
        } catch (Exception e) {
            LogUtils.logException("GiftLanguage", e);
        }
    }
}
