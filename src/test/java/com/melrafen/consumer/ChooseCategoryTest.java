/*
 * Tests the catalogue path: the super category grid, a super category's categories, the search by
 * text and the city list. Each test launches a screen and waits for its adapter view to fill from
 * the test backend. It then reads the cell texts with names(), clicks a cell and checks the intent
 * the screen started. The expected names, slugs and cities are the test backend's data.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melrafen.consumer.activities.CategorySearchActivity;
import com.melrafen.consumer.activities.ChooseCityActivity;
import com.melrafen.consumer.activities.RequestCreateActivity;
import com.melrafen.consumer.activities.SuperCategoryDetailActivity;
import com.melrafen.consumer.activities.SuperCategoryGridActivity;
import com.melrafen.consumer.models.City;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Super categories, category search and the choice of a city. */
public class ChooseCategoryTest extends AppTestCase {

    @Test
    public void superCategoryLeadsThroughItsCategoriesToCityChoice() {
        SuperCategoryGridActivity grid = launch(SuperCategoryGridActivity.class);
        AdapterView<?> superCategories = grid.findViewById(R.id.supercategories_gridview);
        // The order is compared only once both cells are laid out.
        waitUntil(() -> names(superCategories, R.id.var_category_name).size() == 2);
        assertEquals(Arrays.asList("Home Services", "Events & Lessons"),
                names(superCategories, R.id.var_category_name));

        superCategories.getChildAt(0).performClick();
        Activity detail = launch(opened(grid, SuperCategoryDetailActivity.class));
        assertEquals("Home Services", detail.getActionBar().getTitle());
        AdapterView<?> categories = detail.findViewById(R.id.gridview);
        waitUntil(() -> names(categories, R.id.var_category_name).size() == 4);
        assertEquals(Arrays.asList("Plumber", "Electrician", "Home Cleaning", "Pest Control"),
                names(categories, R.id.var_category_name));

        // Index 2 is "Home Cleaning", whose slug is "home-cleaning".
        categories.getChildAt(2).performClick();
        assertEquals("home-cleaning", opened(detail, ChooseCityActivity.class).getStringExtra("category_slug"));

        grid.findViewById(R.id.search_box).performClick();
        opened(grid, CategorySearchActivity.class);
    }

    @Test
    public void searchListsMatchingCategoriesOrNone() {
        CategorySearchActivity search = launch(CategorySearchActivity.class);
        AdapterView<?> results = search.findViewById(R.id.category_search_grid);
        EditText input = search.findViewById(R.id.category_search_input);

        input.setText("clean");
        // Results arrive some time after the text changes, and "clean" matches a single category.
        waitUntil(() -> !names(results, R.id.var_category_name).isEmpty());
        assertEquals(Arrays.asList("Home Cleaning"), names(results, R.id.var_category_name));
        results.getChildAt(0).performClick();
        assertEquals("home-cleaning", opened(search, ChooseCityActivity.class).getStringExtra("category_slug"));

        input.setText("xylophone");
        // Text with no match empties the adapter, and then no cells are laid out.
        waitUntil(() -> results.getAdapter().isEmpty());
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void activeCityOpensRequestAndOtherSaysComingSoon() {
        Activity choose = launch(new Intent(app, ChooseCityActivity.class)
                .putExtra("category_slug", "plumbing"));
        AdapterView<?> cities = choose.findViewById(R.id.listView);
        waitUntil(() -> names(cities, R.id.var_city_name).size() == 3);
        assertEquals(Arrays.asList("Bangalore", "Mumbai", "Pune"),
                names(cities, R.id.var_city_name));

        // Mumbai is active. The request screen gets the slug passed through and a City parcel
        // whose id is "mumbai".
        cities.getChildAt(1).performClick();
        Intent request = opened(choose, RequestCreateActivity.class);
        assertEquals("plumbing", request.getStringExtra("category_slug"));
        assertEquals("mumbai", request.<City>getParcelableExtra("city").getId());

        // Pune is not active, so the click shows a toast, and the null check confirms it started
        // nothing.
        cities.getChildAt(2).performClick();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /** The texts of the cells the list or grid shows. */
    private static List<String> names(AdapterView<?> list, int textId) {
        // This counts only the cells laid out as children, not the adapter's size, so the waits
        // above depend on layout.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }
}
