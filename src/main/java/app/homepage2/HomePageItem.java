/*
 * Plain mutable record for one home-page entry: id, title, link, count, sort key, image link and
 * position index, each with a getter and setter and no validation.
 */
package app.homepage2;

public class HomePageItem {

    private long id;
    private String title;
    private String url;
    private int count;
    private long sort;
    private String imageUrl;
    /**
     * Stays -1 until setIndex assigns a position.
     */
    private int index = -1;


    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getSort() {
        return sort;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lists every field except index; a single quote follows "id = " and "title = " with none
     * after the value, e.g. HomePageItem{id = '5, title = 'News, url = ...}.
     */
    @Override
    public String toString() {
        return "HomePageItem{" +
                "id = '" + id +
                ", title = '" + title +
                ", url = " + url +
                ", count = " + count +
                ", sort = " + sort +
                ", imageUrl = " + imageUrl +
                "}";
    }
}
