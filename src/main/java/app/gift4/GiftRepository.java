/*
 * Keeps a list of gift entities and a map of GiftConfig objects keyed by id, seeded with eight ids
 * on construction. Callers read and change both collections directly through the getters. copyFrom
 * replaces this repository's contents with another's, and releaseEntities starts image preloads
 * for entities whose images are not yet loaded.
 */
package app.gift4;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.GiftEntityFilter;

import app.loader.BitmapLoader;

import app.util.StringUtils;

public class GiftRepository {
    private final List<GiftEntity> entities = new ArrayList<>();
    private final Map<String, GiftConfig> configs = new HashMap<>();

    public GiftRepository() {
        configs.put("wall", GiftConfig.create("wall"));
        configs.put("rate", GiftConfig.create("rate"));
        configs.put("list", GiftConfig.create("list"));
        configs.put("interstitial", GiftConfig.create("interstitial"));
        configs.put("dialog", GiftConfig.create("dialog"));
        configs.put("carousel", GiftConfig.create("carousel"));
        configs.put("sidebar", GiftConfig.create("sidebar"));
        configs.put("banner", GiftConfig.create("banner"));
    }

    /**
     * Also empties the configs, so getConfig returns null for every id until entries are added
     * again.
     */
    public void clearAll() {
        configs.clear();
        entities.clear();
    }

    public GiftConfig getConfig(String key) {
        return configs.get(key);
    }

    public Map<String, GiftConfig> getConfigs() {
        return configs;
    }

    public List<GiftEntity> getEntities() {
        return entities;
    }

    /**
     * An empty list yields 6, not 0; otherwise the result counts the entities that
     * GiftEntityFilter.isValid accepts.
     */
    public int countValid() {
        List<GiftEntity> entities = this.entities;
        if (entities.isEmpty()) {
            return 6;
        }
        int count = 0;
        for (GiftEntity entity : entities) {
            if (GiftEntityFilter.isValid(entity)) {
                ++count;
            }
        }
        return count;
    }

    public boolean hasNoEntities() {
        return entities.isEmpty();
    }

    /**
     * Each unloaded icon is preloaded, but at most one poster per call: the first entity with a
     * poster URL that is neither loaded nor disabled.
     */
    public void releaseEntities() {
        boolean rateReleased = false;
        for (GiftEntity entity : entities) {
            if (!entity.isIconLoaded()) {
                BitmapLoader.preload(entity.getIconUrl());
            }
            // Only the first eligible poster is handled.
            if (!rateReleased && entity.getPosterUrl() != null && !entity.isPosterLoaded() && !entity.isPosterDisabled()) {
                rateReleased = true;
                BitmapLoader.preload(entity.getPosterUrl());
            }
        }
    }

    /**
     * Afterwards both repositories hold the same entity and config objects; clearing first drops
     * this repository's previous contents rather than merging them.
     */
    public void copyFrom(GiftRepository repository) {
        configs.clear();
        entities.clear();
        configs.putAll(repository.configs);
        entities.addAll(repository.entities);
    }

    /**
     * Only the first entity whose key matches is updated; the method returns false when none
     * matches.
     */
    public boolean updateEntityState(String key, boolean state) {
        for (GiftEntity entity : entities) {
            if (StringUtils.isEqual(key, entity.getKey())) {
                entity.setHidden(state);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + configs +
                ", mGiftEntities=" + entities +
                '}';
    }
}
