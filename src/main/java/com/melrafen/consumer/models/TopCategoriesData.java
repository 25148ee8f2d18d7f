package com.melrafen.consumer.models;

import java.util.List;

/**
 * Stands in for the app's missing TopCategoriesData, written from its callers: the data of a
 * TOP_CATEGORIES catalog block. JSON keys: title, exploreTitle, categories (array of
 * {name, image, slug}).
 */
public class TopCategoriesData extends BaseCatalogData {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * One category tile; not the full models.Category.
     */
    public static class Category {
        private String name;
        private String image;
        private String slug;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getSlug() {
            return slug;
        }
    }
}
