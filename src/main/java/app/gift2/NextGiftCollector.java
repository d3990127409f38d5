/*
 * Collects gifts at or after an anchor gift's index that are still uninstalled, have a link and
 * are not ignored.
 */
package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class NextGiftCollector implements GiftQuery<List<GiftEntity>> {

    private GiftEntity anchor;
    private boolean inclusive;

    public NextGiftCollector(GiftEntity giftEntity, boolean inclusive) {
        this.anchor = giftEntity;
        this.inclusive = inclusive;
    }

    @Override
    public List<GiftEntity> find(List<GiftEntity> list) {
        ArrayList result = new ArrayList();
        GiftEntity anchor = this.anchor;
        if (anchor != null) {
            // The anchor's index 3 gives a minimum of 3 when inclusive and 4 otherwise; a null
            // anchor yields an empty list.
            int minIndex = this.inclusive ? anchor.getIndex() : anchor.getIndex() + 1;
            for (GiftEntity giftEntity : list) {
                if (!giftEntity.isInstalled() && giftEntity.getIndex() >= minIndex && giftEntity.getLink() != null && !giftEntity.isIgnored()) {
                    result.add(giftEntity);
                }
            }
        }
        return result;
    }
}
