package com.melrafen.consumer.models;

/**
 * Describes one catalog package. Its JSON keys are title, image, callToAction (HTML), url (the
 * package page, whose path is loaded as the campaign page) and category (the category's display
 * name).
 */
public class CampaignPackage {
    private String title;
    private String image;
    private String callToAction;
    private String url;
    private String category;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }
}
