/*
 * Returns the first list element that equals the given gift according to equals(), or null when
 * none matches.
 */
package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftEqualsFinder implements GiftQuery<GiftEntity> {

    private GiftEntity gift;

    public GiftEqualsFinder(GiftEntity giftEntity) {
        this.gift = giftEntity;
    }

    @Override
    public GiftEntity find(List<GiftEntity> list) {
        for (GiftEntity giftEntity : list) {
            if (giftEntity.equals(this.gift)) {
                return giftEntity;
            }
        }
        return null;
    }
}
