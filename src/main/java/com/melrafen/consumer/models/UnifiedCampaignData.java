package com.melrafen.consumer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a campaign (package) page, as DynamicView parses it from the JSON keys title,
 * callToAction, category and sections.
 */
public class UnifiedCampaignData {
    private String title;
    private String callToAction;
    private Category category;
    // Kept in the order the sections are added
    private List<Section> sections = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void addSection(Section section) {
        sections.add(section);
    }
}
