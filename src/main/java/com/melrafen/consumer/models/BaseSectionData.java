package com.melrafen.consumer.models;

/**
 * Base for section payloads; subclasses carrying a title override getTitle.
 */
public abstract class BaseSectionData {
    public String getTitle() {
        /*
         *   Returns the section title; null unless a subclass overrides it
         */
        return null;
    }
}
