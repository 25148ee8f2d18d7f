/*
 * Drives the catalog screens against the backend that AppTestCase starts: the home sections, the
 * category list and grid, package detail pages, deep links, failed loads, row reuse in the
 * adapters, and search. Each test launches an activity, waits on the main looper until the views
 * filled from the backend appear, checks their texts, clicks, and uses opened() to check the next
 * activity and its extras. Views must be read only after such a wait, because content arrives
 * after the network reply. The helpers resolve deep links through the manifest, build package URLs
 * from backend_url, and find the grid or page sections to read.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrafen.consumer.activities.CampaignCategoryActivity;
import com.melrafen.consumer.activities.CampaignCategoryListActivity;
import com.melrafen.consumer.activities.CampaignDetailActivity;
import com.melrafen.consumer.activities.CatalogHomeActivity;
import com.melrafen.consumer.activities.CatalogSearchActivity;
import com.melrafen.consumer.activities.CatalogSearchResultsActivity;
import com.melrafen.consumer.activities.ChooseCityActivity;
import com.melrafen.consumer.adapters.CampaignPackageAdapter;
import com.melrafen.consumer.adapters.TrendingPagesAdapter;
import com.melrafen.consumer.models.CampaignPackage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Jobs A21-A24: the catalog home, campaign categories, package pages and catalog search. */
public class CatalogTest extends AppTestCase {

    @Test
    public void homeDrawsSectionsInOrderAndEachOpensItsScreen() {
        CatalogHomeActivity home = launch(CatalogHomeActivity.class);
        ViewGroup sections = home.findViewById(R.id.catalog_scrollview);
        // The sections are added once the catalog loads; waiting for all three lets them be read
        // by index.
        waitUntil(() -> sections.getChildCount() == 3);
        assertEquals("Trending now", text(sections.getChildAt(0), R.id.title));
        assertEquals("Popular categories", text(sections.getChildAt(1), R.id.title));
        assertEquals("Top categories", text(sections.getChildAt(2), R.id.title));

        ViewGroup trending = sections.getChildAt(0).findViewById(R.id.trending_pages_list);
        // The trending list holds three packages; a click passes the package's full URL as
        // service_uri, not its slug.
        assertEquals(3, trending.getChildCount());
        assertEquals("From Rs 149", text(trending.getChildAt(1), R.id.cta_leaf_page));
        trending.getChildAt(1).performClick();
        assertEquals(url("tap-repair"), opened(home, CampaignDetailActivity.class).getStringExtra("service_uri"));

        ViewGroup categories = sections.getChildAt(1).findViewById(R.id.list_trending_categories);
        // Child 1 of the popular categories is Repairs; its nested container lists its packages,
        // and its explore button opens the category by slug.
        View repairs = categories.getChildAt(1);
        assertEquals("Repairs", text(repairs, R.id.category));
        ViewGroup repairPackages = repairs.findViewById(R.id.container_trending_categories);
        assertEquals("Fan Installation", text(repairPackages.getChildAt(1), R.id.title_leaf_page));
        assertEquals("From Rs 199", text(repairPackages.getChildAt(1), R.id.cta_leaf_page));
        repairPackages.getChildAt(1).performClick();
        assertEquals(url("fan-installation"), opened(home, CampaignDetailActivity.class).getStringExtra("service_uri"));
        repairs.findViewById(R.id.explore_button).performClick();
        assertEquals("repairs", opened(home, CampaignCategoryActivity.class).getStringExtra("category_slug"));
        // The section's own explore title opens the whole category list rather than one category.
        sections.getChildAt(1).findViewById(R.id.explore_title).performClick();
        opened(home, CampaignCategoryListActivity.class);

        ViewGroup top = sections.getChildAt(2).findViewById(R.id.top_categories_list);
        assertEquals("Cleaning", text(top.getChildAt(0), R.id.name_category));
        top.getChildAt(0).performClick();
        assertEquals("cleaning", opened(home, CampaignCategoryActivity.class).getStringExtra("category_slug"));
        sections.getChildAt(2).findViewById(R.id.explore_title).performClick();
        opened(home, CampaignCategoryListActivity.class);
    }

    @Test
    public void categoryListOpensACategoryThatListsItsPackages() {
        CampaignCategoryListActivity list = launch(CampaignCategoryListActivity.class);
        GridView grid = list.findViewById(R.id.campaign_categories);
        // The grid fills after the reply; two categories are expected.
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("Repairs", text(grid.getChildAt(1), R.id.name_category));
        grid.getChildAt(1).performClick();

        // The intent the list started is launched, to follow the chain into the category screen.
        CampaignCategoryActivity category = (CampaignCategoryActivity)
                launch(opened(list, CampaignCategoryActivity.class));
        GridView packages = showsPackages(category, "Tap Repair", "Fan Installation");
        assertEquals("Repairs", category.getToolbar().getTitle().toString());
        packages.getChildAt(0).performClick();
        assertEquals(url("tap-repair"), opened(category, CampaignDetailActivity.class).getStringExtra("service_uri"));
    }

    @Test
    public void categoryDeepLinkListsItsPackagesAndANewLinkReplacesThem() {
        // The controller is kept so a second intent can be delivered to the same activity
        // instance.
        ActivityController<CampaignCategoryActivity> controller = Robolectric.buildActivity(
                CampaignCategoryActivity.class, deepLink("qyk://app/c/cleaning")).setup();
        showsPackages(controller.get(), "Deep Home Cleaning", "Sofa Cleaning");
        // The new link must replace the cleaning packages in the same grid; showsPackages checks
        // that the count is exactly two.
        controller.newIntent(deepLink("qyk://app/c/repairs"));
        showsPackages(controller.get(), "Tap Repair", "Fan Installation");
    }

    @Test
    public void packagePageDrawsItsSectionsAndItsButtonBooksItsCategory() {
        CampaignDetailActivity page = (CampaignDetailActivity) launch(new Intent(app, CampaignDetailActivity.class)
                .putExtra("service_uri", url("deep-home-cleaning")));
        ViewGroup sections = sections(page);
        assertEquals("Deep Home Cleaning", page.getToolbar().getTitle().toString());
        // Five sections: header, text, an included list, questions and cards.
        assertEquals(5, sections.getChildCount());

        View header = sections.getChildAt(0);
        assertEquals("A spotless home in a day", text(header, R.id.banner_title));
        assertEquals("Starting at", text(header, R.id.pricing_text));
        assertEquals("Rs 2,999", text(header, R.id.pricing_value));
        ViewGroup trust = header.findViewById(R.id.trust_list);
        assertEquals(2, trust.getChildCount());
        assertEquals("Re-clean if not happy", text(trust.getChildAt(1), R.id.description_trust_list));

        assertEquals("What we do", text(sections.getChildAt(1), R.id.section_title));
        assertEquals("Floors, bathrooms, kitchen and windows.", text(sections.getChildAt(1), R.id.description));

        // showCount 2 of 3: the third item waits behind "view all"
        ViewGroup included = list(sections, 2);
        assertEquals(View.VISIBLE, included.getChildAt(1).getVisibility());
        assertEquals(View.GONE, included.getChildAt(2).getVisibility());
        View viewAll = included.findViewById(R.id.read_more);
        // Tapping read_more reveals the hidden items and hides itself.
        viewAll.performClick();
        assertEquals(View.VISIBLE, included.getChildAt(2).getVisibility());
        assertEquals(View.GONE, viewAll.getVisibility());

        // showCount 0 shows all; collapsible answers open on a tap
        ViewGroup questions = list(sections, 3);
        assertEquals(2, questions.getChildCount());
        View answer = questions.getChildAt(0).findViewById(R.id.list_item_description);
        assertEquals(View.GONE, answer.getVisibility());
        // Tapping a collapsible row opens the answer below it.
        questions.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("4 to 6 hours for a 2 BHK.", ((TextView) answer).getText().toString());

        ViewGroup cards = list(sections, 4);
        // The cards section sets no limit, so its third item is already shown.
        assertEquals(View.VISIBLE, cards.getChildAt(2).getVisibility());
        assertEquals("Gleam", text(cards.getChildAt(2), R.id.list_item_title));

        View button = page.findViewById(R.id.next_button);
        assertEquals("Get quotes", ((TextView) button).getText().toString());
        // The button books the package's category, "home-cleaning", which differs from the package
        // slug "deep-home-cleaning".
        button.performClick();
        assertEquals("home-cleaning", opened(page, ChooseCityActivity.class).getStringExtra("category_slug"));
    }

    @Test
    public void packageDeepLinkOpensItsPage() {
        // The manifest's filters route the packages link to the detail page; this package's header
        // shows a src and dst pair instead of a banner.
        CampaignDetailActivity page = (CampaignDetailActivity) launch(deepLink("qyk://app/packages/tap-repair"));
        ViewGroup sections = sections(page);
        assertEquals("Tap Repair", page.getToolbar().getTitle().toString());
        assertEquals("Your home", text(sections.getChildAt(0), R.id.src));
        assertEquals("Dry floors", text(sections.getChildAt(0), R.id.dst));
        assertEquals("Washer", text(list(sections, 3).getChildAt(0), R.id.list_item_title));
        page.findViewById(R.id.next_button).performClick();
        assertEquals("plumbing", opened(page, ChooseCityActivity.class).getStringExtra("category_slug"));
    }

    @Test
    public void linksTheBackendDoesNotKnowShowTheServerError() {
        // The backend knows no "gardening" slug; once the progress bar is gone, the screen shows
        // the server error toast and an empty grid.
        Activity category = launch(deepLink("qyk://app/c/gardening"));
        waitUntil(() -> category.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_contacting_server), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) category.findViewById(R.id.campaign_page_list)).getCount());

        // Reset so the next check reads the detail page's toast, not the category's.
        ShadowToast.reset();
        Activity page = launch(deepLink("qyk://app/packages/gardening"));
        waitUntil(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_contacting_server), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.campaign_details_scrollview)).getChildCount());
    }

    @Test
    public void packageButtonDoesNothingUntilThePageHasLoaded() {
        // With the backend stopped the page never loads, so the button must start no activity.
        BackendServer.stop();
        Activity page = launch(new Intent(app, CampaignDetailActivity.class).putExtra("service_uri", url("tap-repair")));
        waitUntil(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        page.findViewById(R.id.next_button).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void recycledPackageRowsShowOnlyTheirOwnTexts() {
        CampaignPackage full = Qyk.getGson().fromJson("{\"title\": \"Tap Repair\", \"category\": \"Repairs\","
                + " \"callToAction\": \"From Rs 149\"}", CampaignPackage.class);
        // The bare package has no title, category or call to action, so its row must show empty
        // texts.
        CampaignPackage bare = Qyk.getGson().fromJson("{}", CampaignPackage.class);
        ArrayAdapter<CampaignPackage> trending = new TrendingPagesAdapter(app, R.layout.list_item_trending_pages);
        for (ArrayAdapter<CampaignPackage> adapter : Arrays.asList(trending,
                new CampaignPackageAdapter(app, R.layout.grid_item_leaf_pages))) {
            adapter.add(full);
            adapter.add(bare);
            // The row built for position 0 is passed back as convertView for position 1; the
            // adapter must clear every text it reuses rather than leave Tap Repair's.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals("", text(row, R.id.title_leaf_page));
            assertEquals("", text(row, R.id.cta_leaf_page));
            // Only the trending row layout has a category field.
            if (adapter == trending) {
                assertEquals("", text(row, R.id.category_leaf_page));
            }
        }
    }

    @Test
    public void typingListsEachKindOfSuggestionAndEachOpensItsScreen() {
        CatalogSearchActivity search = launch(CatalogSearchActivity.class);
        ScrollView scroll = search.findViewById(R.id.scrollview);
        // Passing false types into the field without submitting it.
        searchView(search).setQuery("in", false);
        // "in" yields seven suggestion rows inside the scroll view's single child.
        waitUntil(() -> scroll.getChildCount() == 1 && ((ViewGroup) scroll.getChildAt(0)).getChildCount() == 7);
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);

        // Row 0 echoes the typed text; it opens results for the term with no category.
        View keyword = rows.getChildAt(0).findViewById(R.id.category_or_package);
        assertEquals("in", ((TextView) keyword).getText().toString());
        keyword.performClick();
        Intent results = opened(search, CatalogSearchResultsActivity.class);
        assertEquals("in", results.getStringExtra("TERM"));
        assertNull(results.getStringExtra("category_slug"));

        // Row 2 is the keyword within Repairs; its results hold only Fan Installation.
        View inRepairs = rows.getChildAt(2).findViewById(R.id.keyword_category);
        assertEquals("Repairs", text(inRepairs, R.id.category));
        inRepairs.performClick();
        showsPackages(launch(opened(search, CatalogSearchResultsActivity.class)), "Fan Installation");

        // Row 3 is a category and opens that category's screen; row 6 is a package and opens its
        // page.
        View category = rows.getChildAt(3).findViewById(R.id.category_or_package);
        assertEquals("Cleaning", ((TextView) category).getText().toString());
        category.performClick();
        assertEquals("cleaning", opened(search, CampaignCategoryActivity.class).getStringExtra("category_slug"));

        View pack = rows.getChildAt(6).findViewById(R.id.category_or_package);
        assertEquals("Fan Installation", ((TextView) pack).getText().toString());
        pack.performClick();
        assertEquals(url("fan-installation"),
                opened(search, CampaignDetailActivity.class).getStringExtra("service_uri"));

        // clearing the field empties the list
        searchView(search).setQuery("", false);
        // Checked with no wait, so clearing the query empties the list at once.
        assertEquals(0, scroll.getChildCount());
    }

    @Test
    public void submittingListsMatchingPackagesThatOpenTheirPages() {
        CatalogSearchActivity search = launch(CatalogSearchActivity.class);
        // Passing true submits, which opens the results screen directly.
        searchView(search).setQuery("in", true);
        Activity results = launch(opened(search, CatalogSearchResultsActivity.class));
        GridView grid = showsPackages(results, "Deep Home Cleaning", "Sofa Cleaning", "Fan Installation");
        grid.getChildAt(1).performClick();
        assertEquals(url("sofa-cleaning"), opened(results, CampaignDetailActivity.class).getStringExtra("service_uri"));
    }

    /** A VIEW intent for the link, sent to the activity the manifest's filters pick. */
    private Intent deepLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity picks the activity whose filter matches the link, and setClassName makes
        // the intent explicit so launch() can load that class.
        return intent.setClassName(app, app.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    private String url(String name) {
        // Built the same way the screens build service_uri, so the two strings can be compared.
        return app.getString(R.string.backend_url) + "/packages/" + name;
    }

    private static GridView showsPackages(Activity activity, String... titles) {
        GridView grid = activity.findViewById(R.id.campaign_page_list);
        // Waiting on the first title as well as the count keeps a grid that still shows the old
        // items, as after a new intent, from being read too early.
        waitUntil(() -> grid.getChildCount() == titles.length
                && text(grid.getChildAt(0), R.id.title_leaf_page).equals(titles[0]));
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(grid.getChildAt(i), R.id.title_leaf_page));
        }
        return grid;
    }

    /** The search field the screen puts in its toolbar's menu. */
    private static SearchView searchView(CatalogSearchActivity search) {
        // The menu item may appear only after set-up, so its presence is awaited before its action
        // view is read.
        waitUntil(() -> search.getToolbar().getMenu().findItem(R.id.action_search) != null);
        return (SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
    }

    private static ViewGroup sections(Activity page) {
        ScrollView scroll = page.findViewById(R.id.campaign_details_scrollview);
        // The page's sections are added to one container, the scroll view's only child.
        waitUntil(() -> scroll.getChildCount() == 1);
        return (ViewGroup) scroll.getChildAt(0);
    }

    /** The items of a list section, below its title. */
    private static ViewGroup list(ViewGroup sections, int index) {
        // Child 0 of a list section is its title and child 1 holds its items.
        return (ViewGroup) ((ViewGroup) sections.getChildAt(index)).getChildAt(1);
    }
}
