package com.melrafen.consumer.models;

import java.util.List;

/**
 * Holds the data of a TOP_CATEGORIES catalog block. Its JSON keys are title, exploreTitle and
 * categories (an array of {name, image, slug}).
 */
public class TopCategoriesData extends BaseCatalogData {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * One category tile, the same {name, image, slug} entry as the catalog category list; not the
     * full models.Category.
     */
    public static class Category extends CampaignCategoryListItem {
    }
}
