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
}
