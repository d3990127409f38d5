package app.gift3;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.gift2.GiftInstallSyncer;

/**
 * Readies gifts read from the gift store for showing.
 */
public class AdAgentBase {

    /**
     * Marks which gifts are installed on the phone now.
     */
    public static void prepareGifts(Context context, List<GiftEntity> gifts) {
        new GiftInstallSyncer().find(gifts);
    }
}
