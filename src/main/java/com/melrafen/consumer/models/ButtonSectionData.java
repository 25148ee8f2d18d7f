/*
 * Section data with left and right drawable URLs; it extends BaseSectionData directly, so getTitle
 * returns null.
 */
package com.melrafen.consumer.models;

public class ButtonSectionData extends BaseSectionData {
    private String leftDrawableUrl;
    private String rightDrawableUrl;

    public String getLeftDrawableUrl() {
        return leftDrawableUrl;
    }

    public String getRightDrawableUrl() {
        return rightDrawableUrl;
    }
}
