package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

/**
 * Returns the first entry whose title equals the key and marks it title-matched. A null key always
 * yields null.
 */
public class NamedGiftFinder implements GiftQuery<GiftEntity> {

    private String key;

    public NamedGiftFinder(String str) {
        this.key = str;
    }

    @Override
    public GiftEntity find(List<GiftEntity> list) {
        GiftEntity giftEntity;
        String str = this.key;
        if (str != null) {
            Iterator<GiftEntity> it = list.iterator();
            do {
                if (!it.hasNext()) {
                    return null;
                }
                giftEntity = it.next();
                if (str.equals(giftEntity.getTitle())) {
                    giftEntity.setTitleMatched(true);
                    return giftEntity;
                }
                if (str.equals(giftEntity.getLink())) {
                    // a link match is only marked, not returned
                    giftEntity.setLinkMatched(true);
                }
            } while (true);
        }
        return null;
    }
}
