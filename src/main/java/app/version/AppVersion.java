/*
 * Holds a version code, which stays 0 until it is set.
 */
package app.version;

public class AppVersion {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
