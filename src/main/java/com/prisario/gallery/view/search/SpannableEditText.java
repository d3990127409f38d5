/*
 * Shows search keys as rounded chip images, drawn into bitmaps and attached as ImageSpans over
 * ranges of the edited text, while the text outside chips stays plain. A tap on a chip is handled
 * by LinkTouchMovement and ChipSpan.removeChip. The first tap redraws that chip with a close icon,
 * and a tap on a chip that already shows the icon deletes its text. Chip colours are baked into
 * the bitmaps from ThemeManager's palette, so refreshChips rebuilds every span on each theme
 * change and selection change. getSearchKeyList and getUnSpanText split the text into chip keys
 * and plain-text segments.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKey;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res2.DrawableIds;
import app.res2.SizeResourceIds;
import app.res2.StyleAttrs;

import app.theme.ColorPalette;

import app.theme.ColorTheme;
import app.theme.ThemeManager;
import app.theme.Themeable;

import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

public class SpannableEditText extends AppCompatEditText implements Themeable {

    public SpannableEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The spanClickable attribute defaults to true; when it is false no custom movement method is
     * installed, so tapping a chip does nothing. The dp sizes are converted to pixels once here
     * and reused for every chip bitmap.
     */
    public SpannableEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, StyleAttrs.SpannableEditText, defStyleAttr, 0);
        boolean isClickableSpan = ta.getBoolean(StyleAttrs.SpannableEditText_spanClickable, true);
        ta.recycle();
        if (isClickableSpan) {
            setMovementMethod(new LinkTouchMovement());
        }
        setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        setTypeface(Typeface.DEFAULT);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(SizeResourceIds.chipTextSize));
        // Centre alignment makes the x passed to drawText the horizontal centre of the label,
        // which renderChip relies on.
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        iconSize = DensityUtil.dp2px(context, 16.0F);
        closeIcon = AppCompatResources.getDrawable(context, DrawableIds.chipClose);
        paddingHorizontal = DensityUtil.dp2px(context, 16.0F);
        paddingVertical = DensityUtil.dp2px(context, 4.0F);
        iconMargin = DensityUtil.dp2px(context, 8.0F);
        inset = DensityUtil.dp2px(context, 2.0F);
        cornerRadius = DensityUtil.dp2px(context, 24.0F);
    }

    /**
     * Captured on ACTION_DOWN and reused by the ACTION_UP of the same gesture.
     */
    private boolean rtl;
    /**
     * Chooses between the title and normal text colour; it is read only in onThemeChanged.
     */
    private boolean inTitle = true;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final int iconSize;
    private final Drawable closeIcon;
    private final int paddingHorizontal;
    private final int paddingVertical;
    private final int iconMargin;
    private final int inset;
    private final float cornerRadius;

    /**
     * Consumes taps that land on a chip and passes every other event to LinkMovementMethod.
     */
    public class LinkTouchMovement extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_DOWN) {
                    rtl = ViewUtils.isLayoutRtl(SpannableEditText.this);
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point into layout coordinates so that the Layout can map it
                // to a character offset.
                x -= widget.getTotalPaddingStart();
                y -= widget.getTotalPaddingTop();
                if (!rtl) {
                    x += widget.getScrollX();
                }
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);

                // A non-empty result only means the offset is inside some chip; the exact chip is
                // then confirmed from accumulated bitmap widths.
                ChipSpan[] touchedChips = buffer.getSpans(offset, offset, ChipSpan.class);
                if (touchedChips.length != 0) {
                    // Chips are acted on only when the finger lifts, so a DOWN on a chip is
                    // consumed without changing anything.
                    if (action == MotionEvent.ACTION_UP && x > 0) {
                        Editable editable = getText();
                        if (editable != null) {
                            int totalWidth = 0;
                            int measuredWidth = getWidth();
                            // Chips are laid out one after another, so the accumulated widths locate the touched chip
                            for (ChipSpan span : editable.getSpans(0, editable.length(), ChipSpan.class)) {
                                int chipWidth = span.getDrawable().getBounds().right;
                                totalWidth += chipWidth;
                                if (rtl) {
                                    // In RTL the chips are measured from the right edge: with
                                    // width 600 and chips 100 and 150 wide, the second chip covers
                                    // x from 350 to 500.
                                    int start = measuredWidth - totalWidth;
                                    if (start < x && x < start + chipWidth) {
                                        span.removeChip();
                                    }
                                } else {
                                    for (ChipSpan clickSpan : touchedChips) {
                                        // A chip is removed only if it is among the touched spans
                                        // and x falls between its left and right accumulated
                                        // edges.
                                        if (span.equals(clickSpan) && totalWidth - chipWidth < x && x < totalWidth) {
                                            clickSpan.removeChip();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returning true here keeps the base class from moving the cursor into the
                    // chip.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            // An empty field is reset, which puts the cursor at 0 through setText, and the
            // keyboard is shown.
            if (TextUtils.isEmpty(widget.getText())) {
                setText("");
                KeyboardUtils.showKeyboard(widget, getContext());
            }
            // Any exception from the base handler is printed, and the event is still reported as
            // handled.
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Builds a chip bitmap whose width is the label plus padding, plus room for the close icon
     * when selected. At one pixel per dp, a 100px label gives 2*16+100+2*2 = 136px, or 136+8+16 =
     * 160px when selected.
     */
    private BitmapDrawable renderChip(ChipRange range) {
        String text = range.entity.getText();
        int textWidth = (int) textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int width = paddingHorizontal * 2 + textWidth;
        if (range.selected) {
            width += iconMargin + iconSize;
        }
        width += inset * 2;
        // The height is the full font height plus vertical padding on both sides.
        int height = (int) (fontMetrics.bottom - fontMetrics.top) + paddingVertical * 2;
        float baseY = DensityUtil.getTextBaseline(textPaint, height / 2f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The inset strip on each side is left transparent, so adjacent chips show a gap.
        RectF rectF = new RectF(inset, 0, width - inset, height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawText(text, inset + paddingHorizontal + textWidth / 2f, baseY, textPaint);
        if (range.selected) {
            Rect iconBounds = new Rect(0, 0, iconSize, iconSize);
            // With the 160px example the icon starts at 160-2-16-16 = 126, which leaves the 8px
            // icon margin after the label ending at 118.
            int left = width - inset - paddingHorizontal - iconSize;
            iconBounds.offsetTo(left, (height - iconSize) / 2);
            closeIcon.setBounds(iconBounds);
            closeIcon.draw(canvas);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Carries its SearchKey and whether the next tap deletes it, which is true exactly when it was
     * drawn with the close icon.
     */
    private class ChipSpan extends ImageSpan {
        private final SearchKey entity;
        private boolean pendingDelete;

        public ChipSpan(BitmapDrawable drawable, SearchKey entity) {
            super(drawable);
            this.entity = entity;
        }

        /**
         * A chip with pendingDelete loses its text and span, and the last remaining chip becomes
         * selected. Any other chip is made the selected one. Both paths rebuild every span, so
         * this object is no longer in the text afterwards.
         */
        public void removeChip() {
            Editable editable = getText();
            if (editable != null) {
                int start = editable.getSpanStart(this);
                int end = editable.getSpanEnd(this);
                if (pendingDelete) {
                    editable.replace(start, end, "");
                    editable.removeSpan(this);
                    refreshChips(null);
                } else {
                    refreshChips(this);
                }
            }
        }

        public void setPendingDelete(boolean pendingDelete) {
            this.pendingDelete = pendingDelete;
        }

        /**
         * Sets the line metrics to the full bitmap height, raised by a quarter of the font height.
         * For a 40px bitmap and 20px font, avgHeight 20 and centerY 5 give ascent -25 and descent
         * 15.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect bounds = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                int avgHeight = (bounds.bottom - bounds.top) / 2;
                int centerY = fontHeight / 4;
                int bottom = avgHeight - centerY;
                int top = -(avgHeight + centerY);

                fm.ascent = top;
                fm.descent = bottom;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // The bounds start at 0, so right is the bitmap width; the touch code uses the same
            // value.
            return bounds.right;
        }
    }

    /**
     * Records a chip's text offsets, key and selection state while its span is absent from the
     * text.
     */
    private static class ChipRange {
        public boolean selected;
        public int start;
        public int end;
        public SearchKey entity;

        public ChipRange(int start, int end, SearchKey entity) {
            this.start = start;
            this.end = end;
            this.entity = entity;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Bounds are set to the bitmap's intrinsic size because both getSize and the touch hit test
     * read the width from them.
     */
    private ChipSpan insertChip(Editable editable, ChipRange range) {
        int start = range.start;
        int end = range.end;
        BitmapDrawable drawable = renderChip(range);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ChipSpan chipSpan = new ChipSpan(drawable, range.entity);
        chipSpan.setPendingDelete(range.selected);
        // Exclusive on both ends, so text typed at either edge of a chip stays outside the span.
        editable.setSpan(chipSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return chipSpan;
    }

    // Collects the plain text between chips as separate search keys
    private List<ChipRange> buildSegments(ChipSpan[] chipSpans, Editable editable) {
        List<ChipRange> list = new ArrayList<>();
        List<Integer> segmentList = new ArrayList<>();
        segmentList.add(0);
        for (ChipSpan span : chipSpans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            segmentList.add(start);
            segmentList.add(end);
        }
        segmentList.add(editable.length());
        Collections.sort(segmentList);
        // The sorted boundaries pair into gaps between chips. For length 12 with chips at 0–4 and
        // 4–9, the list 0,0,4,4,9,12 gives 0–0, 4–4 and 9–12, and only 9–12 yields a key. The
        // pairing relies on chips not overlapping.
        for (int i = 0; i < segmentList.size(); i += 2) {
            int start = segmentList.get(i);
            int end = segmentList.get(i + 1);
            CharSequence text = editable.subSequence(start, end);
            if (!TextUtils.isEmpty(text)) {
                list.add(new ChipRange(start, end, new SearchKey(0, text.toString())));
            }
        }
        return list;
    }

    /**
     * Every chip span is removed and re-inserted so that each bitmap is redrawn with the current
     * colours and selection. Only selectedChip, or the last chip when selectedChip is null, ends up
     * selected.
     */
    private void refreshChips(ChipSpan selectedChip) {
        Editable editable = getText();
        if (editable != null) {
            // All ranges are read before any span is re-inserted; each old span is removed in the
            // same loop.
            ChipSpan[] spans = editable.getSpans(0, editable.length(), ChipSpan.class);
            List<ChipRange> ranges = new ArrayList<>();
            for (ChipSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                ChipRange chipRange = new ChipRange(start, end, span.entity);
                chipRange.setSelected(span.equals(selectedChip));
                ranges.add(chipRange);
                editable.removeSpan(span);
            }
            if (selectedChip == null && !ranges.isEmpty()) {
                ranges.get(ranges.size() - 1).setSelected(true);
            }
            for (ChipRange range : ranges) {
                insertChip(editable, range);
            }
            // Moving the cursor to the end also runs onSelectionChanged.
            setSelection(editable.length());
        }
    }

    /**
     * Chip keys come first, then one key for each non-empty stretch of plain text between or
     * around chips.
     */
    public List<SearchKey> getSearchKeyList() {
        List<SearchKey> entities = new ArrayList<>();
        Editable editable = getText();
        if (editable != null) {
            ChipSpan[] chipSpans = editable.getSpans(0, editable.length(), ChipSpan.class);
            for (ChipSpan span : chipSpans) {
                entities.add(span.entity);
            }
            for (ChipRange range : buildSegments(chipSpans, editable)) {
                entities.add(range.entity);
            }
        }
        return entities;
    }

    /**
     * Plain segments are joined with no separator, so the text ab, then a chip, then cd gives
     * abcd.
     */
    public String getUnSpanText() {
        Editable editable = getText();
        StringBuilder sb = new StringBuilder();
        if (editable != null) {
            for (ChipRange range : buildSegments(editable.getSpans(0, editable.length(), ChipSpan.class), editable)) {
                String text = range.entity.getText();
                if (!TextUtils.isEmpty(text)) {
                    sb.append(text);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        // The argument is ignored; colours come from the palette held by ThemeManager.
        ColorPalette palette = (ColorPalette) ThemeManager.getInstance().getPalette();
        textPaint.setColor(inTitle ? palette.getTitleTextColor() : palette.getTextColor());
        // Light and dark themes each use a fixed chip background colour.
        if (palette.isLightTheme()) {
            backgroundPaint.setColor(0x80E8E8E8);
        } else {
            backgroundPaint.setColor(0x1AFFFFFF);
        }
        // Existing chip bitmaps keep their old colours until they are redrawn here.
        refreshChips(null);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering and then applying the current palette draws the chips in the present colours
        // before any theme change arrives. The listener is removed again in onDetachedFromWindow.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getPalette());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable editable = getText();
        int start = selStart;
        if (editable != null) {
            ChipSpan[] chipSpans = editable.getSpans(0, editable.length(), ChipSpan.class);
            for (ChipSpan chip : chipSpans) {
                // A cursor resting on a chip's last character is pushed one position right, past
                // the chip. For a chip at 0–5, a cursor at 4 moves to 5, and the nested
                // onSelectionChanged call sees the new position.
                if (editable.getSpanEnd(chip) - 1 == start) {
                    setSelection(++start);
                    break;
                }
            }
        }
        super.onSelectionChanged(start, selEnd);
    }

    /**
     * The new colour is applied only at the next onThemeChanged call.
     */
    public void setInTitle(boolean inTitle) {
        this.inTitle = inTitle;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Clearing the text always leaves the cursor at the start.
        if (TextUtils.isEmpty(text)) {
            setSelection(0);
        }
    }
}
