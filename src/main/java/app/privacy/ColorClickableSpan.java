/*
 * A ClickableSpan that paints its text range in a fixed colour and passes taps on to a listener
 * that can be set or swapped after the span is built.
 */
package app.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickableSpan extends ClickableSpan {
    private final int linkColor;
    private View.OnClickListener clickListener;

    public ColorClickableSpan(int color) {
        this.linkColor = color;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies the default link look (link colour and underline), and the fixed colour
        // then replaces only the text colour, so the underline stays.
        super.updateDrawState(ds);
        ds.setColor(linkColor);
    }
}
