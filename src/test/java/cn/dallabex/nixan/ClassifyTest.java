/*
 * Robolectric tests for the main screen's category tab and the course list it leads to. They use
 * the AppTest helpers and its test server. One test checks that subcategories replace each other
 * as top categories are chosen, and that search sends signed-out users to sign in. Another checks
 * that a failed load still shows the grid, and that a screen destroyed while its requests are held
 * back by locking the server does not crash once the answers arrive.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.CourseListActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.SearchActivity;

public class ClassifyTest extends AppTest {

    @Test
    public void theCategoryTabListsSubcategoriesAndSearchNeedsASignIn() throws Exception {
        // Adds, through HomeTest's helper, the data this test needs at row 7: a category with no
        // subcategories.
        HomeTest.addEmptyCategory(this);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_classify);
        AbsListView types = main.findViewById(R.id.tab_classifyTypeListView);
        AbsListView grid = main.findViewById(R.id.tab_classifyTypeGridView);
        // More than one top category must load, so that row 1 exists to tap.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1 && grid.getAdapter() != null);
        types.performItemClick(null, 1, 0);
        // Row 1's category has exactly one subcategory, which opens CourseListActivity.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent intent = nextStarted(main);
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        // A category with no subcategories leaves none of the previous one's.
        types.performItemClick(null, 7, 0);
        // For row 7, the adapter is cleared to null rather than keeping row 1's subcategory.
        waitFor(() -> grid.getAdapter() == null);

        click(main, R.id.search_bt);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        signIn(1);
        click(main, R.id.search_bt);
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheGridAndLeavingBeforeTheAnswersIsNoCrash() {
        networkDown();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_classify);
        // With the network down, the grid is still made visible rather than left hidden.
        waitFor(() -> shown(main, R.id.tab_classifyTypeGridView));
        networkUp();

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // Holding the server holds the answers back until the screen is gone.
        synchronized (server) {
            click(left.get(), R.id.main_tab_classify);
            left.pause().stop().destroy();
        }
    }

    @Test
    public void aSubcategorysCoursesOpenTheirDetail() {
        CourseListActivity list = launch(CourseListActivity.class, new Intent().putExtra("title", "Uyghur tili").putExtra("id", 1));
        assertEquals("Uyghur tili", text(list, R.id.headerTitle));
        GridView grid = list.findViewById(R.id.course_list_gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // getView builds the row directly from the adapter, so its title can be read without
        // laying out the grid.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Uyghur tili: sozlishish", ((TextView) second.findViewById(R.id.course_list_adapter_title)).getText().toString());
        grid.performItemClick(null, 1, 0);
        Intent intent = nextStarted(list);
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The second course has id 2, which is passed to the detail screen.
        assertEquals(2, intent.getIntExtra("id", 0));

        CourseListActivity empty = launch(CourseListActivity.class, new Intent().putExtra("title", "Matematika").putExtra("id", 2));
        // Category 2 has no courses, so the list shows its no-message text.
        waitFor(() -> empty.findViewById(R.id.course_list_no_msg_text).getVisibility() == View.VISIBLE);
    }
}
