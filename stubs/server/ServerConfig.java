// Stand-in for the addresses of the maker's cross-promotion server (an ad service, not to be had
// here): it names no server, so the gift config loader builds no fetch.
package server;

public class ServerConfig {

    public String getPrimaryUrl() {
        return null;
    }

    public boolean isPrimaryEnabled() {
        return false;
    }

    public String getSecondaryUrl() {
        return null;
    }

    public boolean isSecondaryEnabled() {
        return false;
    }

    public String getTertiaryUrl() {
        return null;
    }

    public boolean isTertiaryEnabled() {
        return false;
    }
}
