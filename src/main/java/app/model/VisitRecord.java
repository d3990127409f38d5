package app.model;

/**
 * One row of the most visited pages: the page and how often it was opened.
 */
public class VisitRecord {
    private String url;
    private String title;
    private int openCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }
}
