package com.melrafen.consumer.models;

/**
 * The title and
 * explore link title shared by the catalog home blocks. JSON keys: title, exploreTitle.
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
