package air.dus.airport.entity;

import org.joda.time.DateTime;

/**
 * A teaser page of the home slider, identified by its api key and cached in the slider table.
 */
public class SliderItem {

    /**
     * A cached item is fetched again once it is older than this.
     */
    private static final int EXPIRY_HOURS = 24;

    private String apiKey;
    private String image;
    private String description;
    private String link;
    private DateTime updated;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUpdated(DateTime updated) {
        this.updated = updated;
    }

    /**
     * An item that was never stamped counts as expired.
     */
    public boolean isExpired() {
        return updated == null || updated.plusHours(EXPIRY_HOURS).isBeforeNow();
    }
}
