/*
 * Catalog data whose content is a single flat list of CampaignPackage entries, read and replaced
 * through the getter and setter.
 */
package com.melrafen.consumer.models;

import java.util.List;

/*
    A data model for Trending pages.
 */
public class TrendingPagesData extends BaseCatalogData {
    private List<CampaignPackage> packages;

    public List<CampaignPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<CampaignPackage> packages) {
        this.packages = packages;
    }
}
