package com.melrafen.consumer.models;

/**
 * One
 * entry of the catalog category list. JSON keys: name, image, slug.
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
