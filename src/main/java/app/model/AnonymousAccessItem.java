package app.model;

/**
 * One intruder record: the photo taken after wrong attempts and the locked app it was taken for.
 * The photo file path is both "path" and "ImagePath" (the database column).
 */
public class AnonymousAccessItem {
    private String path;
    private String packageName;
    private String label;
    private String icon;
    private String extra;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return path;
    }

    public void setImagePath(String imagePath) {
        this.path = imagePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The locked app's label, shown as the record's name.
     */
    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
