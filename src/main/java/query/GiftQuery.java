package query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts to offer, in list order: all of them, or only those not installed yet.
 */
public class GiftQuery implements app.gift2.GiftQuery<List<GiftEntity>> {

    private final boolean notInstalledOnly;

    public GiftQuery() {
        this(false);
    }

    public GiftQuery(boolean notInstalledOnly) {
        this.notInstalledOnly = notInstalledOnly;
    }

    @Override
    public List<GiftEntity> find(List<GiftEntity> candidates) {
        List<GiftEntity> gifts = new ArrayList<>();
        for (GiftEntity gift : candidates) {
            if (!notInstalledOnly || !gift.isInstalled()) {
                gifts.add(gift);
            }
        }
        return gifts;
    }
}
