package com.melrafen.consumer.models;

import java.util.List;

/**
 * Describes a catalog category page. Its JSON keys are name and packages (an array of
 * CampaignPackage).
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
