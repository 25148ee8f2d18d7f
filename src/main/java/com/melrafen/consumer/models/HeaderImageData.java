/*
 * Header section data exposing the image field as the header image URL, plus a description and the
 * inherited title.
 */
package com.melrafen.consumer.models;

public class HeaderImageData extends BaseTitleSectionData{
    private String image;
    private String description;

    public String getHeaderImageUrl() {
        return image;
    }

    public String getDescription() {
        return description;
    }


}
