/*
 * Looks up the first gift whose title equals a key and flags it as title-matched, while also
 * flagging link matches passed on the way.
 */
package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

public class NamedGiftFinder implements GiftQuery<GiftEntity> {

    private String key;

    public NamedGiftFinder(String key) {
        this.key = key;
    }

    @Override
    public GiftEntity find(List<GiftEntity> list) {
        GiftEntity giftEntity;
        String target = this.key;
        if (target != null) {
            Iterator<GiftEntity> it = list.iterator();
            do {
                if (!it.hasNext()) {
                    return null;
                }
                giftEntity = it.next();
                // Scanning stops at the first title match, so only gifts before it can be
                // link-flagged; with no title match the whole list is scanned, each link match is
                // flagged, and null is returned.
                if (target.equals(giftEntity.getTitle())) {
                    giftEntity.setTitleMatched(true);
                    return giftEntity;
                }
                if (target.equals(giftEntity.getLink())) {
                    // a link match is only marked, not returned
                    giftEntity.setLinkMatched(true);
                }
            } while (true);
        }
        // A null key returns null without scanning or flagging anything.
        return null;
    }
}
