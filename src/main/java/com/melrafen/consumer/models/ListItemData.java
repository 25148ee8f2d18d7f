/*
 * One entry of a list section: image URL, title image URL, description and the title inherited
 * from BaseTitleSectionData.
 */
package com.melrafen.consumer.models;

public class ListItemData extends BaseTitleSectionData {
    private String image;
    private String description;
    private String titleImage;


    public String getImageUrl() {
        return image;
    }

    public String getTitleImageUrl() {
        return titleImage;
    }
    public String getDescription() {
        return description;
    }
}
