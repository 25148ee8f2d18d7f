/*
 * Catalog data holding a list of trending categories, each with its own packages.
 */
package com.melrafen.consumer.models;

import java.util.List;

public class TrendingCategoriesData extends BaseCatalogData {

    private List<TrendingCategory> categories;

    public List<TrendingCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<TrendingCategory> categories) {
        this.categories = categories;
    }

    /**
     * Needs categories and each packages list non-null; two categories with 3 and 1 packages end
     * with ",num of categories 2,packages 3|1|".
     */
    @Override
    public String toString() {
        String tempStr = "Title " + super.getTitle();
        tempStr += ",exploreTitle " + super.getExploreTitle();
        tempStr += ",num of categories " + categories.size();
        tempStr += ",packages ";
        for(int i =0;i<categories.size();i++) {
            tempStr +=  categories.get(i).getPackages().size() +"|";
        }
        return tempStr;
    }
}
