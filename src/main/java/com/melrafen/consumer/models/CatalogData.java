package com.melrafen.consumer.models;

import java.util.List;

/**
 * A Data Model to describe all the Meta data of a
 * Catalog Page.
 */
public class CatalogData {
    /**
     * Null until set; getPackages returns this list itself, not a copy.
     */
    private List<CampaignPackage> packages;

    // title of the page
    private String title;

    /**
     * Separate from title; both stay null until their setters run.
     */
    private String exploreTitle;

    /*
     * getters and setters
     * of above params
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExploreTitle() {
        return exploreTitle;
    }

    public void setExploreTitle(String exploreTitle) {
        this.exploreTitle = exploreTitle;
    }

    public List<CampaignPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<CampaignPackage> packages) {
        this.packages = packages;
    }
}
