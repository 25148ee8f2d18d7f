package com.melrafen.consumer.models;

/**
 * Holds the title and explore link title that the catalog home blocks share. Its JSON keys are
 * title and exploreTitle.
 */
public abstract class BaseCatalogData {
    private String title;
    private String exploreTitle;

    public String getTitle() {
        return title;
    }

    public String getExploreTitle() {
        return exploreTitle;
    }
}
