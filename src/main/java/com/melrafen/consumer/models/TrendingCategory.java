package com.melrafen.consumer.models;

import java.util.List;

/*
    Trending categories are different from trending pages for the fact that multiple packages are
    associated with a single category.
 */
public class TrendingCategory {
    /**
     * Each category carries its own package list, explore URL and slug; all stay null until set.
     */
    private List<CampaignPackage> packages;
    private String name;
    private String exploreUrl;
    private String slug;

    public List<CampaignPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<CampaignPackage> packages) {
        this.packages = packages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExploreUrl() {
        return exploreUrl;
    }

    public void setExploreUrl(String exploreUrl) {
        this.exploreUrl = exploreUrl;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
