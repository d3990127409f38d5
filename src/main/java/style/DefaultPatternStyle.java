package style;

import android.content.Context;

/**
 * The built-in pattern look: small dots, a ring around each selected node, translucent white
 * nodes and a white path.
 */
public class DefaultPatternStyle extends PatternStyle {
    protected final Context context;

    public DefaultPatternStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getNormalColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getHighlightColor() {
        return 0xFFFFFFFF;
    }
}
