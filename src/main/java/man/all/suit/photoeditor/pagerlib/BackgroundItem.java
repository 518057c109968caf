package man.all.suit.photoeditor.pagerlib;

/**
 * Holds a title and a description; the fragments shown here fill in only the title.
 */
public class BackgroundItem  {
    private String title;
    private String description;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * An ad's image URL; AdsAdapter loads it as the title.
     */
    public void setSingleImage(String singleImage) {
        this.title = singleImage;
    }

    /**
     * An ad's link; AdsAdapter opens it as the description.
     */
    public void setUrl(String url) {
        this.description = url;
    }

    /**
     * An ad's id; nothing reads it back.
     */
    public void setId(String id) {
    }

    /**
     * An ad's package name; AdActivity checks it before it builds the item, and nothing reads it back.
     */
    public void setPackageName(String packageName) {
    }
}
