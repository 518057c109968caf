/*
 * Every field starts null. Each setXxxIcon fills only the field that its matching getter reads;
 * for example, setBlazerIcon feeds getBlezerUrl. So an item loaded for one category returns null
 * from the other categories' getters.
 */
package man.all.suit.photoeditor;

/**
 * One online suit: the image URL of the category it was loaded for.
 */
public class ImageItem {
    private String formalUrl;
    private String blezerUrl;
    private String tshirtsUrl;
    private String onlySuitUrl;
    private String traditionalUrl;

    public void setFormalIcon(String url) {
        formalUrl = url;
    }

    public String getFormalUrl() {
        return formalUrl;
    }

    public void setBlazerIcon(String url) {
        blezerUrl = url;
    }

    public String getBlezerUrl() {
        return blezerUrl;
    }

    public void setTshirtIcon(String url) {
        tshirtsUrl = url;
    }

    public String getTshirtsUrl() {
        return tshirtsUrl;
    }

    public void setOnlySuitIcon(String url) {
        onlySuitUrl = url;
    }

    public String getOnlySuitUrl() {
        return onlySuitUrl;
    }

    public void setTraditionalIcon(String url) {
        traditionalUrl = url;
    }

    public String getTraditionalUrl() {
        return traditionalUrl;
    }
}
