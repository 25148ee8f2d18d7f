/*
 * Section data whose getTitle returns the stored title field, not null.
 */
package com.melrafen.consumer.models;

public abstract class BaseTitleSectionData extends BaseSectionData {
    protected String title;

    @Override
    public String getTitle() {
        return title;
    }
}
