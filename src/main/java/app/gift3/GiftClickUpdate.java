/*
 * Describes an update of the gift table that writes only the entity's clicked value into the row
 * whose package column equals the entity's package name, in the form QuadeRenManager.updateEntity
 * and updateEntities accept.
 */
package app.gift3;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import app.util.DbEntity;

/**
 * 点击礼物更新
 */
public class GiftClickUpdate implements DbEntity<GiftEntity> {
    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public void fillContentValues(ContentValues contentValues, GiftEntity entity) {
        contentValues.put("clicked", entity.getClicked());
    }

    @Override
    public String[] getWhereArgs(GiftEntity entity) {
        return new String[]{entity.getPackageName()};
    }

    @Override
    public String getWhereClause(GiftEntity entity) {
        // The single placeholder is filled by getWhereArgs with the package name.
        return "package = ?";
    }
}
