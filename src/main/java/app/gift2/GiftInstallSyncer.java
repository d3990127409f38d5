/*
 * Refreshes each gift's installed flag against the packages actually present on the device and
 * returns only the gifts whose flag changed. When no Application has been tracked, nothing is
 * checked and an empty list is returned.
 */
package app.gift2;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import app.util.AppActivityTracker;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftInstallSyncer implements GiftQuery<List<GiftEntity>> {
    @Override
    public List<GiftEntity> find(List<GiftEntity> list) {
        ArrayList changed = new ArrayList();
        Application application = AppActivityTracker.getInstance().getApplication();
        if (application != null) {
            for (GiftEntity giftEntity : list) {
                boolean installed = AppUtil.isPackageInstalled(application, giftEntity.getPackageName());
                if (giftEntity.isInstalled() != installed) {
                    giftEntity.setInstalled(installed);
                    changed.add(giftEntity);
                }
            }
        }
        return changed;
    }
}
