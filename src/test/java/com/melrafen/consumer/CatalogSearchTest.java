package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrafen.consumer.activities.CampaignCategoryActivity;
import com.melrafen.consumer.activities.CampaignDetailActivity;
import com.melrafen.consumer.activities.CatalogSearchActivity;
import com.melrafen.consumer.activities.CatalogSearchResultsActivity;

import org.junit.Test;

/** Jobs A23 and A24: catalog suggestions while typing, and the search results. */
public class CatalogSearchTest extends AppTestCase {

    @Test
    public void typingListsEachKindOfSuggestionAndEachOpensItsScreen() {
        CatalogSearchActivity search = launch(CatalogSearchActivity.class);
        ScrollView scroll = search.findViewById(R.id.scrollview);
        searchView(search).setQuery("in", false);
        waitUntil(() -> scroll.getChildCount() == 1 && ((ViewGroup) scroll.getChildAt(0)).getChildCount() == 7);
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);

        View keyword = rows.getChildAt(0).findViewById(R.id.category_or_package);
        assertEquals("in", ((TextView) keyword).getText().toString());
        keyword.performClick();
        Intent results = opened(search, CatalogSearchResultsActivity.class);
        assertEquals("in", results.getStringExtra("TERM"));
        assertNull(results.getStringExtra("category_slug"));

        View inRepairs = rows.getChildAt(2).findViewById(R.id.keyword_category);
        assertEquals("Repairs", text(inRepairs, R.id.category));
        inRepairs.performClick();
        showsPackages(launch(opened(search, CatalogSearchResultsActivity.class)), "Fan Installation");

        View category = rows.getChildAt(3).findViewById(R.id.category_or_package);
        assertEquals("Cleaning", ((TextView) category).getText().toString());
        category.performClick();
        assertEquals("cleaning", opened(search, CampaignCategoryActivity.class).getStringExtra("category_slug"));

        View pack = rows.getChildAt(6).findViewById(R.id.category_or_package);
        assertEquals("Fan Installation", ((TextView) pack).getText().toString());
        pack.performClick();
        assertEquals(app.getString(R.string.backend_url) + "/packages/fan-installation",
                opened(search, CampaignDetailActivity.class).getStringExtra("service_uri"));

        // clearing the field empties the list
        searchView(search).setQuery("", false);
        assertEquals(0, scroll.getChildCount());
    }

    @Test
    public void submittingListsMatchingPackagesThatOpenTheirPages() {
        CatalogSearchActivity search = launch(CatalogSearchActivity.class);
        searchView(search).setQuery("in", true);
        Activity results = launch(opened(search, CatalogSearchResultsActivity.class));
        GridView grid = showsPackages(results, "Deep Home Cleaning", "Sofa Cleaning", "Fan Installation");
        grid.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.backend_url) + "/packages/sofa-cleaning",
                opened(results, CampaignDetailActivity.class).getStringExtra("service_uri"));
    }

    /** The search field the screen puts in its toolbar's menu. */
    private static SearchView searchView(CatalogSearchActivity search) {
        waitUntil(() -> search.getToolbar().getMenu().findItem(R.id.action_search) != null);
        return (SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
    }

    private static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GridView showsPackages(Activity activity, String... titles) {
        GridView grid = activity.findViewById(R.id.campaign_page_list);
        waitUntil(() -> grid.getChildCount() == titles.length);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(grid.getChildAt(i), R.id.title_leaf_page));
        }
        return grid;
    }
}
