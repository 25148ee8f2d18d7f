/*
 * Search result for a category: value, icon and a name read from the JSON key label; the slug is
 * the inherited id.
 */
package com.melrafen.consumer.models;

import com.google.gson.annotations.SerializedName;

public class CategorySearch extends BaseModel {
    private String value;
    @SerializedName("label")
    private String name;
    private String icon;

    public String getValue() {
        return value;
    }

    public String getSlug() {
        return super.getId();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
