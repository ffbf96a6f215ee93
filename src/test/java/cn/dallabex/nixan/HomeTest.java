/*
 * Drives the main screen's home tab against the test server, checking that every section fills,
 * that banners and section taps open the expected screens with the expected extras, and that
 * signing in changes where some of them lead. Most tests start from home(), which waits until the
 * first and last sections both have adapters before asserting on any row. Several tests change the
 * server's seeded data through its private data field, so each such edit is made before the screen
 * that reads it is launched. Taps are checked through nextStarted or started, each of which takes
 * the next intent the screen started, so every tap is followed by exactly one such read, in the
 * same order.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import cn.dallabex.nixan.activity.AbsorbedCourseListActivity;
import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.AllitemsActivity;
import cn.dallabex.nixan.activity.AudioListActivity;
import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.CourseListActivity;
import cn.dallabex.nixan.activity.HomeClassifySecondLevelActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.SearchActivity;
import cn.dallabex.nixan.activity.TaskActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.download.DownloadManagerActivity;
import cn.dallabex.nixan.view.bgabanner.BGABanner;

public class HomeTest extends AppTest {

    /** The main screen with the home tab's sections loaded (the last section fills the fourth row). */
    private static MainActivity home() {
        // The screen comes up through the shared launch helper, which returns it already set up.
        MainActivity main = launch(MainActivity.class);
        RecyclerView last = main.findViewById(R.id.home_fragment_fourAbsorbedRecyclerView);
        RecyclerView top = main.findViewById(R.id.home_fragment_serviceRecyclerView);
        // Waits for both the service row at the top and the fourth absorbed row at the bottom, so
        // a caller can read any section without polling again.
        waitFor(() -> last.getAdapter() != null && top.getAdapter() != null);
        return main;
    }

    private static String started(MainActivity main) {
        // Only the started class name is returned, for taps whose extras the test does not check.
        return nextStarted(main).getComponent().getClassName();
    }

    /**
     * Calls the banner's click delegate directly, read by reflection from the private delegate
     * field, so the home tab's handler runs for that position without a touch on a rendered page.
     * The view and model arguments are null, so the handler can only act on the position.
     */
    private static void tapBanner(MainActivity main, int position) throws Exception {
        BGABanner banner = main.findViewById(R.id.dukan_banner_guide_content);
        Field delegate = BGABanner.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((BGABanner.Delegate) delegate.get(banner)).onBannerItemClick(banner, null, null, position);
    }

    /**
     * Loads the home tab once and checks each section in turn, then moves the banner to check the
     * header colour.
     */
    @Test
    public void theHomeTabFillsEverySectionAndItsHeaderFollowsTheBanner() {
        MainActivity main = home();
        ListView books = main.findViewById(R.id.HomeFragmentBooksListView);
        // Row 0 of the books list must show the first seeded book's title, built through rowText.
        assertEquals("Kichik shahzade", rowText(books, 0, R.id.home_fragment_books_selector_title));
        for (int id : new int[]{R.id.HomeFragmentSoftWareGridView, R.id.HomeFragmentPushGridView,
                R.id.homeFragmentXihaunGridView, R.id.homeFragmentTeacherClassGridView}) {
            // For these grids only a non-zero row count is checked; the tap test looks at what
            // their first rows open.
            assertTrue(count(main.findViewById(id)) > 0);
        }
        for (int id : new int[]{R.id.home_fragment_hot_teacherRecyclerView, R.id.home_fragment_hot_liveRecyclerView,
                R.id.home_fragment_oneAbsorbedRecyclerView, R.id.home_fragment_twoAbsorbedRecyclerView,
                R.id.home_fragment_threeAbsorbedRecyclerView}) {
            // Each recycler row must have an adapter with at least one item, which also shows its
            // answer was bound.
            assertTrue(((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() > 0);
        }

        // Setting the banner's pager to index 4, the fifth banner, should recolour the header
        // background to follow that banner's colour.
        BGABanner banner = main.findViewById(R.id.dukan_banner_guide_content);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(4);
        // The fifth banner's #E65100 comes out with its red capped at D.
        assertEquals(Color.parseColor("#D65100"), ((ColorDrawable) main.findViewById(R.id.home_top_in_bg_linear).getBackground()).getColor());
    }

    /**
     * Empties the banner list on the server, then checks the rest of the page still loads and can
     * scroll.
     */
    @Test
    public void withNoBannersTheHomeTabStillFillsAndScrolls() throws Exception {
        // The private data field is reached by reflection so home_banners can be replaced with an
        // empty array before the screen asks for it.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).add("home_banners", new JsonArray());
        MainActivity main = home();
        ScrollView scroll = main.findViewById(R.id.home_fragment_scroll_view);
        // ScrollView.scrollTo clamps to the content height, so reading back 200 after the looper
        // idles shows the page is still taller than 200 pixels without banners.
        scroll.scrollTo(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, scroll.getScrollY());
    }

    /**
     * Leaves three banners where five were seeded and checks the banner's pager holds exactly
     * those three.
     */
    @Test
    public void fewerThanFiveBannersStillFillEverySection() throws Exception {
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonArray banners = ((JsonObject) data.get(server)).getAsJsonArray("home_banners");
        // Index 4 is removed before index 3: removing 3 first would leave four banners, and
        // remove(4) would then throw.
        banners.remove(4);
        banners.remove(3);
        MainActivity main = home();
        BGABanner banner = main.findViewById(R.id.dukan_banner_guide_content);
        // Five seeded banners less two leaves the pager adapter with 3 pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void leavingTheMainScreenBeforeTheHomeAnswersIsNoCrash() {
        // Holding the server holds the answers back until the screen is gone.
        synchronized (server) {
            // The screen goes all the way to destroy inside the lock, so no home answer can reach
            // it while it is alive; the test passes if nothing throws.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
    }

    /**
     * Banner 0 is gated by sign-in, banner 2 opens a web page either way, and banner 3 opens
     * nothing here; after sign-in banner 0 opens VIP and banners 1 and 4 open a course and a book.
     */
    @Test
    public void bannersOpenTheirScreenByTypeBehindTheSignIn() throws Exception {
        MainActivity main = home();
        // Signed out, banner 0 sends the user to LoginActivity.
        tapBanner(main, 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        // Banner 2 is not gated and carries its link as the url extra.
        tapBanner(main, 2);
        Intent page = nextStarted(main);
        assertEquals(AdvWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.example/vip-week.html", page.getStringExtra("url"));
        // A mini program needs WeChat, which this machine lacks: nothing opens.
        tapBanner(main, 3);
        assertNull(shadowOf(main).getNextStartedActivity());

        // From here user 1 is signed in, so the same home screen now opens the gated targets.
        signIn(1);
        // The tap on banner 0 that led to sign-in before now opens VipActivity.
        tapBanner(main, 0);
        assertEquals(VipActivity.class.getName(), started(main));
        // Banners 1 and 4 pass their target's id as the id extra: course 1 and book 2.
        tapBanner(main, 1);
        Intent course = nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("id", 0));
        tapBanner(main, 4);
        Intent book = nextStarted(main);
        assertEquals(BookListeningActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(2, book.getIntExtra("id", 0));
    }

    @Test
    public void sectionTapsReachTheirScreensWithTheLoginChecks() {
        MainActivity main = home();
        // The service row, the software and teacher-class grids, the hot-teacher row and the more,
        // ad, audio, download and short-video buttons open their screens while signed out.
        tapRow(main.findViewById(R.id.home_fragment_serviceRecyclerView), 0);
        Intent top = nextStarted(main);
        assertEquals(HomeClassifySecondLevelActivity.class.getName(), top.getComponent().getClassName());
        // The first service item's title, Til, is passed on as the second-level screen's title
        // extra.
        assertEquals("Til", top.getStringExtra("title"));
        ((AbsListView) main.findViewById(R.id.HomeFragmentSoftWareGridView)).performItemClick(null, 0, 0);
        assertEquals(CourseListActivity.class.getName(), started(main));
        ((AbsListView) main.findViewById(R.id.homeFragmentTeacherClassGridView)).performItemClick(null, 0, 0);
        assertEquals(TeacherIntroduceCourseDetailActivity.class.getName(), started(main));
        tapRow(main.findViewById(R.id.home_fragment_hot_teacherRecyclerView), 0);
        Intent teacher = nextStarted(main);
        assertEquals(TeacherIntroduceActivity.class.getName(), teacher.getComponent().getClassName());
        // The hot teacher at row 0 passes its id, 1.
        assertEquals(1, teacher.getIntExtra("id", 0));
        click(main, R.id.home_fragment_ti_more_text);
        Intent more = nextStarted(main);
        assertEquals(AbsorbedCourseListActivity.class.getName(), more.getComponent().getClassName());
        // The more link passes category 20 as catid.
        assertEquals(20, more.getIntExtra("catid", 0));
        click(main, R.id.home_adv_img);
        // The ad image opens the same link banner 2 does.
        assertEquals("https://app.example/vip-week.html", nextStarted(main).getStringExtra("url"));
        click(main, R.id.home_fragment_audio_more_text);
        assertEquals(AudioListActivity.class.getName(), started(main));
        click(main, R.id.audio_download);
        assertEquals(DownloadManagerActivity.class.getName(), started(main));
        click(main, R.id.home_short_video);
        assertEquals(ShortVideoHomeActivity.class.getName(), started(main));

        // Signed out, these ask for a sign-in first.
        ((AbsListView) main.findViewById(R.id.HomeFragmentBooksListView)).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        ((AbsListView) main.findViewById(R.id.HomeFragmentPushGridView)).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        // Row 0 of the first absorbed row is gated too.
        tapRow(main.findViewById(R.id.home_fragment_oneAbsorbedRecyclerView), 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        click(main, R.id.home_fragment_search);
        assertEquals(LoginActivity.class.getName(), started(main));

        // Signed in, the same taps reach their real targets.
        signIn(1);
        ((AbsListView) main.findViewById(R.id.HomeFragmentBooksListView)).performItemClick(null, 0, 0);
        Intent book = nextStarted(main);
        assertEquals(BookListeningActivity.class.getName(), book.getComponent().getClassName());
        // The book id is read back through the extras bundle; book 1 is the first row.
        assertEquals(1, book.getExtras().getInt("id"));
        ((AbsListView) main.findViewById(R.id.homeFragmentXihaunGridView)).performItemClick(null, 0, 0);
        assertEquals(CourseDetailActivity.class.getName(), started(main));
        // Row 1, not row 0, of the first absorbed row is tapped here; it opens course 4.
        tapRow(main.findViewById(R.id.home_fragment_oneAbsorbedRecyclerView), 1);
        Intent course = nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("id", 0));
        // Search, which asked for a sign-in above, now opens SearchActivity.
        click(main, R.id.home_fragment_search);
        assertEquals(SearchActivity.class.getName(), started(main));
        click(main, R.id.task_go_activity_bt);
        assertEquals(TaskActivity.class.getName(), started(main));
    }

    /** The live rooms in the home row: 9 is paid (user 2's), 10 is user 1's own, 11 is full. */
    @Test
    public void aLiveRoomChecksFullOwnAndPaidBeforeItOpens() {
        MainActivity main = home();
        RecyclerView live = main.findViewById(R.id.home_fragment_hot_liveRecyclerView);
        // Signed out, even a paid room asks for sign-in first.
        tapRow(live, 0);
        assertEquals(LoginActivity.class.getName(), started(main));

        signIn(1);
        // Room 11 at position 2 is full and only shows a toast, opening nothing.
        tapRow(live, 2);
        assertEquals(main.getString(R.string.live_user_count_max), latestToast());
        // Room 10 at position 1, user 1's own, only shows the your_not_in_live toast.
        tapRow(live, 1);
        assertEquals(main.getString(R.string.your_not_in_live), latestToast());

        // Room 9 is paid and not yet bought, so the tap brings up an offer dialog; its VIP button
        // opens VipActivity.
        tapRow(live, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.buy_live_alert_open_vip_btn).performClick();
        assertEquals(VipActivity.class.getName(), started(main));
        tapRow(live, 0);
        // Waiting for a dialog other than the first offer makes sure the buy button is pressed on
        // the newly shown dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buy_live_alert_buy_btn).performClick();
        // The one-element array lets the lambda hand the order out; the loop keeps the last row of
        // live_orders, so the newest order is the one checked.
        JsonObject[] order = new JsonObject[1];
        waitFor(() -> {
            for (JsonElement row : rows("live_orders")) {
                order[0] = row.getAsJsonObject();
            }
            return order[0] != null;
        });
        // The order is for room 9 and starts unpaid, and until it is paid the tap opens no screen.
        assertEquals(9, order[0].get("room_id").getAsInt());
        assertFalse(order[0].get("paid").getAsBoolean());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Marking the order paid by its prepayid on the server lets the same tap open room 9 in
        // LiveActivity.
        server.markPaid(order[0].get("prepayid").getAsString());
        tapRow(live, 0);
        Intent room = nextStarted(main);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(9, room.getIntExtra("id", 0));
    }

    @Test
    public void aTopCategoryListsItsSubcategoriesAndAHomeCategoryItsCourses() {
        // Top category 20 is opened with the title IT, which the header must echo.
        HomeClassifySecondLevelActivity second = launch(HomeClassifySecondLevelActivity.class,
                new Intent().putExtra("id", 20).putExtra("title", "IT"));
        assertEquals("IT", text(second, R.id.headerTitle));
        ListView subcategories = second.findViewById(R.id.home_classify_second_level_list);
        // Category 20 holds one subcategory; its id, 11, is passed on to the course list.
        waitFor(() -> count(subcategories) == 1);
        subcategories.performItemClick(null, 0, 0);
        Intent intent = nextStarted(second);
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getIntExtra("id", 0));

        // Category 12 lists two courses; tapping position 1 opens course 6.
        AbsorbedCourseListActivity courses = launch(AbsorbedCourseListActivity.class,
                new Intent().putExtra("catid", 12).putExtra("title", "Yeza"));
        AbsListView grid = courses.findViewById(R.id.course_list_gridView);
        waitFor(() -> count(grid) == 2);
        grid.performItemClick(null, 1, 0);
        Intent course = nextStarted(courses);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(6, course.getIntExtra("id", 0));
    }

    /** A category the server holds no subcategory of, at position 7 of the category list. */
    static void addEmptyCategory(AppTest test) throws Exception {
        // Appends straight to the server's classify_types array through its private data field, so
        // it has to run before a screen fetches the categories. Being static with an AppTest
        // argument, it can seed any test's server.
        Field data = test.server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonObject category = new JsonObject();
        category.addProperty("id", 99);
        category.addProperty("title", "Yengi");
        category.addProperty("img", "https://api.example/uploads/cover.png");
        ((JsonObject) data.get(test.server)).getAsJsonArray("classify_types").add(category);
    }

    @Test
    public void allItemsSwitchesCategoriesAndOpensASubcategorysCourses() throws Exception {
        // Seeded before launch so the chip list includes the empty category.
        addEmptyCategory(this);
        AllitemsActivity all = launch(AllitemsActivity.class);
        AbsListView chips = all.findViewById(R.id.tab_classifyTypeListView);
        ListView list = all.findViewById(R.id.tab_classifyTypeGridView);
        // Both the chips and the subcategory list must have more than one row before any chip is
        // tapped.
        waitFor(() -> count(chips) > 1 && count(list) > 1);
        // Chip 1 narrows the list to one subcategory, whose id, 1, opens CourseListActivity.
        chips.performItemClick(null, 1, 0);
        waitFor(() -> count(list) == 1);
        assertEquals("Uyghur tili", rowText(list, 0, R.id.classify_subcategory_selector_title));
        list.performItemClick(null, 0, 0);
        Intent intent = nextStarted(all);
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
        // A category with no subcategories leaves none of the previous one's.
        chips.performItemClick(null, 7, 0);
        waitFor(() -> count(list) == 0);
    }
}
