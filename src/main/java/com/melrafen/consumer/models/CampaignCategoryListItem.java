package com.melrafen.consumer.models;

/**
 * Describes one entry of the catalog category list. Its JSON keys are name, image and slug.
 */
public class CampaignCategoryListItem {
    private String name;
    private String image;
    private String slug;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSlug() {
        return slug;
    }
}
