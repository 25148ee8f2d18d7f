package com.melrafen.consumer.models;

import java.util.List;

/**
 * A catalog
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
