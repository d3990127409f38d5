/*
 * Supplies the theme pickers with data: five fixed theme names, six hard-coded orderings of
 * wallpaper ids, per-theme ResourceItem lists filtered from ResourceConfig, and a drawable and
 * title string per theme name. A non-empty firstId rebuilds the requested list from its base data
 * and moves the matching entry to the front. An empty firstId returns the list already built. The
 * id lists are field instances that are cleared and refilled, so a later call with a firstId
 * reorders a list a caller already holds. The item lists are fresh lists on each rebuild.
 */
package app.resource2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import locker.app.safe.applocker.R;

import app.util.CollectionUtil;

import app.resource2.ResourceConfig;
import model.ResourceItem;

public class ThemeCatalog {
    private static volatile ThemeCatalog instance;

    /**
     * Fixed at construction. "Nature" is handled by the resource lookups below but is not in this
     * list.
     */
    private final List<String> themeNames = new ArrayList<>();
    /**
     * Keyed by the exact theme string passed in, while filtering ignores case, so "color" and
     * "Color" get separate entries with the same items.
     */
    private final Map<String, List<ResourceItem>> numberItemCache = new HashMap<>();
    private final Map<String, List<ResourceItem>> patternItemCache = new HashMap<>();

    private final List<String> primaryIds = new ArrayList<>();
    private final List<String> randomPrimaryIds = new ArrayList<>();
    private final List<String> secondaryIds = new ArrayList<>();
    private final List<String> randomSecondaryIds = new ArrayList<>();
    private final List<String> sortedPrimaryIds = new ArrayList<>();
    private final List<String> sortedSecondaryIds = new ArrayList<>();

    private ThemeCatalog() {
        themeNames.add("Color");
        themeNames.add("Lovely");
        themeNames.add("Gradient");
        themeNames.add("Light");
        themeNames.add("Minimalism");
    }

    public static ThemeCatalog getInstance() {
        if (instance == null) {
            synchronized (ThemeCatalog.class) {
                if (instance == null) {
                    instance = new ThemeCatalog();
                }
            }
        }
        return instance;
    }

    //把第一个元素的wallpaper和firstId一致的数据移动到list的第一个
    public static void moveWallpaperToFront(List<ResourceItem> items, String firstId) {
        // Matches on item name and moves only the first match. For items 0001, 0002, 0003 and
        // firstId "0003", the order becomes 0003, 0001, 0002. No match leaves the list as it was.
        if (TextUtils.isEmpty(firstId)) {
            return;
        }
        for (Iterator<ResourceItem> itr = items.iterator(); itr.hasNext(); ) {
            ResourceItem item = itr.next();
            if (firstId.equals(item.getName())) {
                itr.remove();
                items.add(0, item);
                break;
            }
        }
    }

    //移动具体某个元素的位置到第一个
    public static void moveIdToFront(List<String> list, String id) {
        // Same move as moveWallpaperToFront for plain ids. For example, "0019" at the end of the
        // primary list becomes its first entry.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (Iterator<String> itr = list.iterator(); itr.hasNext(); ) {
            String entry = itr.next();
            if (id.equals(entry)) {
                itr.remove();
                list.add(0, entry);
                break;
            }
        }
    }

    /**
     * A null or unknown theme falls through to the Color drawable, and "Nature" reuses the Lovely
     * drawable.
     */
    public int getImageResource(String theme) {
        if ("Lovely".equals(theme)) {
            return R.drawable.image_resource_lovely;
        } else if ("Gradient".equals(theme)) {
            return R.drawable.image_resource_gradient;
        } else if ("Light".equals(theme)) {
            return R.drawable.image_resource_light;
        } else if ("Minimalism".equals(theme)) {
            return R.drawable.image_resource_minimalisam;
        } else if ("Nature".equals(theme)) {
            return R.drawable.image_resource_lovely;
        } else {
            return R.drawable.image_resource_color;
        }
    }

    /**
     * The list is refilled from the base order whenever firstId is given, so moves don't
     * accumulate. After a call with "0006" and then one with "0002", the list starts 0002, 0001,
     * 0003, not 0002, 0006.
     */
    public List<String> getRandomPrimaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(randomPrimaryIds) == 0) {
            randomPrimaryIds.clear();
            randomPrimaryIds.add("0001");
            randomPrimaryIds.add("0002");
            randomPrimaryIds.add("0003");
            randomPrimaryIds.add("0019");
            randomPrimaryIds.add("0004");
            randomPrimaryIds.add("0005");
            randomPrimaryIds.add("0021");
            randomPrimaryIds.add("0007");
            randomPrimaryIds.add("0008");
            randomPrimaryIds.add("0017");
            randomPrimaryIds.add("0020");
            randomPrimaryIds.add("0022");
            randomPrimaryIds.add("0018");
            randomPrimaryIds.add("0023");
            randomPrimaryIds.add("0006");
        }
        if (moveWallpaper) {
            moveIdToFront(randomPrimaryIds, firstId);
        }
        return randomPrimaryIds;
    }

    /**
     * Holds the same fifteen ids as getRandomPrimaryIds, 0001 to 0008 and 0017 to 0023, in a
     * different base order, and follows the same rebuild and move contract.
     */
    public List<String> getPrimaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(primaryIds) == 0) {
            primaryIds.clear();
            primaryIds.add("0001");
            primaryIds.add("0002");
            primaryIds.add("0003");
            primaryIds.add("0021");
            primaryIds.add("0004");
            primaryIds.add("0005");
            primaryIds.add("0006");
            primaryIds.add("0017");
            primaryIds.add("0018");
            primaryIds.add("0020");
            primaryIds.add("0007");
            primaryIds.add("0008");
            primaryIds.add("0022");
            primaryIds.add("0023");
            primaryIds.add("0019");
        }
        if (moveWallpaper) {
            moveIdToFront(primaryIds, firstId);
        }
        return primaryIds;
    }

    /**
     * Holds the secondary set, 0009 to 0016 and 0024 to 0030, which shares no id with the primary
     * lists.
     */
    public List<String> getRandomSecondaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(randomSecondaryIds) == 0) {
            randomSecondaryIds.clear();
            randomSecondaryIds.add("0009");
            randomSecondaryIds.add("0010");
            randomSecondaryIds.add("0011");
            randomSecondaryIds.add("0013");
            randomSecondaryIds.add("0014");
            randomSecondaryIds.add("0016");
            randomSecondaryIds.add("0026");
            randomSecondaryIds.add("0024");
            randomSecondaryIds.add("0027");
            randomSecondaryIds.add("0015");
            randomSecondaryIds.add("0029");
            randomSecondaryIds.add("0012");
            randomSecondaryIds.add("0030");
            randomSecondaryIds.add("0025");
            randomSecondaryIds.add("0028");
        }
        if (moveWallpaper) {
            moveIdToFront(randomSecondaryIds, firstId);
        }
        return randomSecondaryIds;
    }

    /**
     * Same secondary ids as getRandomSecondaryIds with its own base order.
     */
    public List<String> getSecondaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(secondaryIds) == 0) {
            secondaryIds.clear();
            secondaryIds.add("0009");
            secondaryIds.add("0010");
            secondaryIds.add("0011");
            secondaryIds.add("0014");
            secondaryIds.add("0025");
            secondaryIds.add("0015");
            secondaryIds.add("0016");
            secondaryIds.add("0024");
            secondaryIds.add("0026");
            secondaryIds.add("0013");
            secondaryIds.add("0028");
            secondaryIds.add("0012");
            secondaryIds.add("0030");
            secondaryIds.add("0027");
            secondaryIds.add("0029");
        }
        if (moveWallpaper) {
            moveIdToFront(secondaryIds, firstId);
        }
        return secondaryIds;
    }

    /**
     * An empty theme returns ResourceConfig's own unfiltered list, not a copy. A cached list is
     * reused only when no firstId is given and the list is non-empty, so a theme whose filter
     * matched nothing is rebuilt on every call. Cached entries keep the items of the
     * ResourceConfig list they were built from until a rebuild happens.
     */
    public List<ResourceItem> getNumberItems(String theme, String firstId) {
        if (TextUtils.isEmpty(theme)) {
            return ResourceConfig.getInstance().getNumberItems();
        }
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        List<ResourceItem> cacheList = numberItemCache.get(theme);
        List<ResourceItem> result;
        if (!moveWallpaper && CollectionUtil.sizeOf(cacheList) > 0) {
            result = cacheList;
            return result;
        }

        if (cacheList != null) {
            // The old entry is dropped before it is replaced; lists handed out earlier stay intact.
            numberItemCache.remove(theme);
        }
        result = new ArrayList<>();
        for (ResourceItem resourceItem : ResourceConfig.getInstance().getNumberItems()) {
            // The match ignores case and uses each item's theme type, which ResourceConfig sets to
            // "Color" unless the config says otherwise.
            if (theme.equalsIgnoreCase(resourceItem.getThemeType())) {
                result.add(resourceItem);
            }
        }
        if (moveWallpaper) {
            moveWallpaperToFront(result, firstId);
        }
        numberItemCache.put(theme, result);
        return result;
    }

    /**
     * Same primary ids in ascending order, with the same rebuild and move contract.
     */
    public List<String> getSortedPrimaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(sortedPrimaryIds) == 0) {
            sortedPrimaryIds.clear();
            sortedPrimaryIds.add("0001");
            sortedPrimaryIds.add("0002");
            sortedPrimaryIds.add("0003");
            sortedPrimaryIds.add("0004");
            sortedPrimaryIds.add("0005");
            sortedPrimaryIds.add("0006");
            sortedPrimaryIds.add("0007");
            sortedPrimaryIds.add("0008");
            sortedPrimaryIds.add("0017");
            sortedPrimaryIds.add("0018");
            sortedPrimaryIds.add("0019");
            sortedPrimaryIds.add("0020");
            sortedPrimaryIds.add("0021");
            sortedPrimaryIds.add("0022");
            sortedPrimaryIds.add("0023");
        }
        if (moveWallpaper) {
            moveIdToFront(sortedPrimaryIds, firstId);
        }
        return sortedPrimaryIds;
    }

    /**
     * Same secondary ids in ascending order.
     */
    public List<String> getSortedSecondaryIds(String firstId) {
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);
        if (moveWallpaper || CollectionUtil.sizeOf(sortedSecondaryIds) == 0) {
            sortedSecondaryIds.clear();
            sortedSecondaryIds.add("0009");
            sortedSecondaryIds.add("0010");
            sortedSecondaryIds.add("0011");
            sortedSecondaryIds.add("0012");
            sortedSecondaryIds.add("0013");
            sortedSecondaryIds.add("0014");
            sortedSecondaryIds.add("0015");
            sortedSecondaryIds.add("0016");
            sortedSecondaryIds.add("0024");
            sortedSecondaryIds.add("0025");
            sortedSecondaryIds.add("0026");
            sortedSecondaryIds.add("0027");
            sortedSecondaryIds.add("0028");
            sortedSecondaryIds.add("0029");
            sortedSecondaryIds.add("0030");
        }
        if (moveWallpaper) {
            moveIdToFront(sortedSecondaryIds, firstId);
        }
        return sortedSecondaryIds;
    }

    /**
     * Mirrors getNumberItems over ResourceConfig's pattern items and patternItemCache, with the
     * same empty-theme, cache-reuse and firstId rules.
     */
    public List<ResourceItem> getPatternItems(String theme, String firstId) {
        if (TextUtils.isEmpty(theme)) {
            return ResourceConfig.getInstance().getPatternItems();
        }
        final boolean moveWallpaper = !TextUtils.isEmpty(firstId);

        List<ResourceItem> cacheList = patternItemCache.get(theme);
        List<ResourceItem> result;
        if (!moveWallpaper && CollectionUtil.sizeOf(cacheList) > 0) {
            result = cacheList;
            return result;
        }

        if (cacheList != null) {
            patternItemCache.remove(theme);
        }
        result = new ArrayList<>();
        for (ResourceItem resourceItem : ResourceConfig.getInstance().getPatternItems()) {
            if (theme.equalsIgnoreCase(resourceItem.getThemeType())) {
                result.add(resourceItem);
            }
        }
        if (moveWallpaper) {
            moveWallpaperToFront(result, firstId);
        }
        patternItemCache.put(theme, result);
        return result;
    }

    /**
     * Uses the same fallback to Color as getImageResource, but "Nature" has its own title string
     * even though it shares the Lovely drawable.
     */
    public int getTitleResource(String theme) {
        if ("Lovely".equals(theme)) {
            return R.string.lovely;
        } else if ("Gradient".equals(theme)) {
            return R.string.gradient;
        } else if ("Light".equals(theme)) {
            return R.string.light;
        } else if ("Minimalism".equals(theme)) {
            return R.string.minimalism;
        } else if ("Nature".equals(theme)) {
            return R.string.nature;
        } else {
            return R.string.color;
        }
    }

    /**
     * Returns the internal list itself, so a change made by a caller affects every later call.
     */
    public List<String> getThemeNames() {
        return themeNames;
    }

}
