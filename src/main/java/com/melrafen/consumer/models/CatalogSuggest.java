package com.melrafen.consumer.models;

/**
 * Describes one search suggestion. Its JSON keys are type (KEYWORD_CATEGORY, CATEGORY, PACKAGE or
 * KEYWORD), value, label, category (a category slug) and url.
 */
public class CatalogSuggest {
    private String type;
    private String value;
    private String label;
    private String category;
    private String url;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }
}
