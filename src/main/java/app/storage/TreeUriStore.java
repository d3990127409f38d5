package app.storage;

import app.storage2.SdCardSettings;

/**
 * The SD card's granted document tree, as DocumentFileUtils builds document URIs from it: the
 * tree id after "/tree/" (for example "1234-5678%3A") of the URI kept in SdCardSettings.
 */
public class TreeUriStore {
    private static final TreeUriStore instance = new TreeUriStore();

    public static TreeUriStore getInstance() {
        return instance;
    }

    /**
     * Null when no tree has been granted.
     */
    public String getTreeUri() {
        String uri = SdCardSettings.getInstance().getExternalSdCardUri();
        int index = uri.indexOf("/tree/");
        return index < 0 ? null : uri.substring(index + "/tree/".length());
    }
}
