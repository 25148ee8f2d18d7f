/*
 * Tests HomeActivity: the popular category tiles filled from the backend and the screens they
 * open. It also covers the search box, the My Requests button, the navigation drawer for
 * logged-out and logged-in users, and the toast shown when the backend is down. TILES lists the
 * five tiles that tileName reads by index. tap finds a drawer entry by its label text.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrafen.consumer.activities.CatalogHomeActivity;
import com.melrafen.consumer.activities.CategorySearchActivity;
import com.melrafen.consumer.activities.ChatListActivity;
import com.melrafen.consumer.activities.ChooseCityActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.MobileLoginActivity;
import com.melrafen.consumer.activities.RequestListActivity;
import com.melrafen.consumer.activities.SplashActivity;
import com.melrafen.consumer.activities.SuperCategoryGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

public class HomeActivityTest extends AppTestCase {

    /**
     * These are the five popular tiles in the order tileName indexes them. row2_category_item3 is
     * not among them, because it opens the super category grid.
     */
    private static final int[] TILES = {R.id.row1_category_item1, R.id.row1_category_item2,
            R.id.row1_category_item3, R.id.row2_category_item1, R.id.row2_category_item2};

    @Test
    public void homeShowsPopularCategoriesAndOpensTheirScreens() {
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(app.getString(R.string.title_activity_home), home.getActionBar().getTitle().toString());
        // Tile 4 is the last to be filled, so the wait on its name covers all five.
        waitUntil(() -> tileName(home, 4).length() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < TILES.length; i++) {
            names.add(tileName(home, i));
        }
        // Tiles have no fixed order. The position of "Plumber" is kept before sorting so it can be
        // clicked, and the sorted list checks the set of names whatever the order.
        int plumber = names.indexOf("Plumber");
        names.sort(null);
        assertEquals(Arrays.asList("Electrician", "Home Cleaning", "Pest Control", "Photographer",
                "Plumber"), names);

        home.findViewById(TILES[plumber]).performClick();
        assertEquals("plumbing", opened(home, ChooseCityActivity.class).getStringExtra("category_slug"));

        home.findViewById(R.id.row2_category_item3).performClick();
        opened(home, SuperCategoryGridActivity.class);

        long now = SystemClock.uptimeMillis();
        View search = home.findViewById(R.id.search_box);
        // A raw down and up pair is sent at point (1,1). The null check after it confirms exactly
        // one search screen was started.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        opened(home, CategorySearchActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity());

        // A logged-out user gets a toast and is sent to the login screen.
        home.findViewById(R.id.my_requests_button).performClick();
        assertEquals(app.getString(R.string.toast_login_for_requests),
                ShadowToast.getTextOfLatestToast());
        opened(home, MobileLoginActivity.class);
    }

    @Test
    public void homeFillsOnlyTheTilesOfTheCategoriesItGets() throws Exception {
        // Only one category is served, so tiles past the first keep empty names.
        serveOnly("GET /api/v1.0/category/popular", "[{\"id\": \"plumbing\", \"label\": \"Plumber\"}]");
        HomeActivity home = launch(HomeActivity.class);
        waitUntil(() -> tileName(home, 0).equals("Plumber"));
        assertEquals("", tileName(home, 1));
    }

    @Test
    public void homeTellsWhenServerIsUnreachable() {
        // With the backend stopped before launch, loading the popular categories fails, and the
        // test waits for the error toast.
        BackendServer.stop();
        launch(HomeActivity.class);
        waitUntil(() -> app.getString(R.string.error_contacting_server)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerLoggedOutOffersLoginAndSendsToLogin() {
        HomeActivity home = launch(HomeActivity.class);
        View drawer = home.findViewById(R.id.nav_drawer);
        // The home menu item opens the drawer, and the logged-in header stays hidden.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_logged_in).getVisibility());

        tap(home, R.string.label_login);
        opened(home, MobileLoginActivity.class);
        // Choosing an entry also closes the drawer.
        assertEquals(View.GONE, drawer.getVisibility());

        // tap matches entries by text even while the drawer is hidden.
        tap(home, R.string.title_activity_home);
        opened(home, HomeActivity.class);
        tap(home, R.string.title_explore);
        opened(home, CatalogHomeActivity.class);

        tap(home, R.string.title_activity_request_list);
        assertEquals(app.getString(R.string.toast_login_for_requests),
                ShadowToast.getTextOfLatestToast());
        opened(home, MobileLoginActivity.class);
        tap(home, R.string.title_activity_chat_list);
        assertEquals(app.getString(R.string.toast_login_for_chats),
                ShadowToast.getTextOfLatestToast());
        opened(home, MobileLoginActivity.class);
    }

    @Test
    public void loggedInUserSeesNameInDrawerAndOwnScreens() {
        newUser("Nila Menon", "9800000021");
        login("9800000021");
        nextStarted(launch(SplashActivity.class));

        HomeActivity home = launch(HomeActivity.class);
        // When logged in, the header with the user's name and mobile shows and the login entry is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_logged_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nav_user_login).getVisibility());
        assertEquals("Nila Menon", text(home, R.id.var_user_name));
        assertEquals("9800000021", text(home, R.id.var_user_mobile));

        home.findViewById(R.id.my_requests_button).performClick();
        opened(home, RequestListActivity.class);
        // The drawer closed when an entry was chosen, so it is reopened here.
        shadowOf(home).clickMenuItem(android.R.id.home);
        tap(home, R.string.title_activity_request_list);
        opened(home, RequestListActivity.class);
        tap(home, R.string.title_activity_chat_list);
        opened(home, ChatListActivity.class);
    }

    private static String tileName(Activity home, int tile) {
        return ((TextView) home.findViewById(TILES[tile]).findViewById(R.id.var_category_name))
                .getText().toString();
    }

    /** Taps the drawer entry with this label. */
    private static void tap(Activity activity, int label) {
        // Only direct children of nav_drawer are searched. If no child's text matches, the test
        // fails with the label in the message.
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.nav_drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View entry = drawer.getChildAt(i);
            if (entry instanceof TextView
                    && ((TextView) entry).getText().toString().equals(activity.getString(label))) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + activity.getString(label));
    }
}
