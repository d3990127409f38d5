package app.theme;

import android.content.Context;
import android.graphics.Color;

import model.ResourceItem;
import style.DefaultPatternStyle;

/**
 * The pattern look of a theme from the resource config: the built-in grid drawn with the theme's
 * indicator colour for the nodes and its text colour for the path.
 */
public class CustomPatternStyle extends DefaultPatternStyle {
    private final ResourceItem item;

    public CustomPatternStyle(Context context, ResourceItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public String getTheme() {
        return item.getTheme();
    }

    @Override
    public int getColor() {
        return Color.parseColor(item.getColor());
    }

    @Override
    public int getNormalColor() {
        return Color.parseColor(item.getIndicatorColor());
    }

    @Override
    public int getHighlightColor() {
        return getColor();
    }
}
