package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects gifts at or after the anchor's index that are not installed, have a link and are not
 * ignored.
 */
public class NextGiftCollector implements GiftQuery<List<GiftEntity>> {

    private GiftEntity anchor;
    private boolean inclusive;

    public NextGiftCollector(GiftEntity giftEntity, boolean inclusive) {
        this.anchor = giftEntity;
        this.inclusive = inclusive;
    }

    @Override
    public List<GiftEntity> find(List<GiftEntity> list) {
        ArrayList arrayList = new ArrayList();
        GiftEntity giftEntity = this.anchor;
        // A null anchor gives an empty list, never null.
        if (giftEntity != null) {
            // With inclusive false, an anchor at index 4 collects from index 5 onward; with true,
            // from index 4.
            int minIndex = this.inclusive ? giftEntity.getIndex() : giftEntity.getIndex() + 1;
            for (GiftEntity giftEntity2 : list) {
                if (!giftEntity2.isInstalled() && giftEntity2.getIndex() >= minIndex && giftEntity2.getLink() != null && !giftEntity2.isIgnored()) {
                    arrayList.add(giftEntity2);
                }
            }
        }
        return arrayList;
    }
}
