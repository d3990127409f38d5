// Stand-in for the maker's cross-promotion server (an ad service, not to be had here): it serves
// no gift list and keeps the gift wall switched off. Only a test's own call to serve() gives it a
// list and switches the wall on.
package gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public final class GiftServer {

    private static String version;
    private static List<GiftEntity> gifts = new ArrayList<>();

    private GiftServer() {
    }

    /**
     * A null version takes the list back and switches the wall off again.
     */
    public static synchronized void serve(String listVersion, List<GiftEntity> list) {
        version = listVersion;
        gifts = listVersion == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The served list's version, null while nothing is served.
     */
    public static synchronized String getVersion() {
        return version;
    }

    public static synchronized List<GiftEntity> getGifts() {
        return new ArrayList<>(gifts);
    }

    public static synchronized boolean isWallEnabled() {
        return version != null;
    }
}
