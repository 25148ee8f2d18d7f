package com.melrafen.consumer.models;

import java.util.List;

/**
 * Stands in for the app's missing CampaignCategory, written from its callers: a catalog
 * category page. JSON keys: name, packages (array of CampaignPackage).
 */
public class CampaignCategory {
    private String name;
    private List<CampaignPackage> packages;

    public String getName() {
        return name;
    }

    public List<CampaignPackage> getPackages() {
        return packages;
    }
}
