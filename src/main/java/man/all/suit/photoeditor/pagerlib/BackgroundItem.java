package man.all.suit.photoeditor.pagerlib;

/**
 * Holds a title and a description; the fragments shown here fill in only the title.
 */
public class BackgroundItem  {
    private String title;
    private String description;
    private String id;
    private String packageName;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
    }

    public String getDescription() {
        return this.description;
    }

    public void setCaption(String caption) {
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
