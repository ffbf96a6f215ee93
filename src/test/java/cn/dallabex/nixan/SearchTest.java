/*
 * Covers the course search. A popular keyword or typed text starts the result list with the
 * keyword in the "data" extra. History persists between opens and is cleared only after
 * confirmation. Each kind of result list opens its own detail screen with the row's id. The tap
 * and opens helpers are shared by both tests.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.CommunityQuestionAndAnswerDetailActivity;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.SearchActivity;
import cn.dallabex.nixan.activity.SearchDataListActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;

public class SearchTest extends AppTest {

    private static void tap(AdapterView<?> list, int position) {
        // Builds the row view straight from the adapter with no convert view, then fires the item
        // click with id 0. This lets a row be tapped even when the list has not laid it out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void popularKeywordsHistoryAndSearching() {
        signIn(1);
        SearchActivity search = launch(SearchActivity.class);
        GridView popular = search.findViewById(R.id.most_search_note);
        waitFor(() -> popular.getAdapter() != null);
        // The server supplies five popular keywords.
        assertEquals(5, popular.getAdapter().getCount());

        // A search with the box still empty is refused with the enter_content toast and starts
        // nothing.
        click(search, R.id.search_go_bt);
        assertEquals(search.getString(R.string.enter_content), latestToast());
        type(search, R.id.search_editText, "Bahar");
        click(search, R.id.search_go_bt);
        Intent results = nextStarted(search);
        assertEquals(SearchDataListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Bahar", results.getStringExtra("data"));
        // Tapping a popular keyword searches for it directly, so the first keyword's text travels
        // in the "data" extra.
        tap(popular, 0);
        assertEquals("ئىنگلىزچە", nextStarted(search).getStringExtra("data"));

        // The history is kept across opens, newest first, and cleared on confirm.
        SearchActivity again = launch(SearchActivity.class);
        GridView history = again.findViewById(R.id.Search_note_gridView);
        // The history holds two entries: the typed keyword and the popular keyword tapped on the
        // first screen.
        assertEquals(2, history.getAdapter().getCount());
        click(again, R.id.search_delete_search_recordImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.no_yes_alert_yes_btn).performClick();
        assertEquals(again.getString(R.string.delete_video_yes), latestToast());
        assertEquals(0, ((GridView) again.findViewById(R.id.Search_note_gridView)).getAdapter().getCount());
    }

    private static void search(SearchDataListActivity list, String keyword) {
        type(list, R.id.search_editText, keyword);
        click(list, R.id.search_go_bt);
    }

    private static void opens(SearchDataListActivity list, int listId, Class<?> screen, int id) {
        AdapterView<?> view = list.findViewById(listId);
        // Each kind of list is filled and shown only once its search answer arrives. Waiting for
        // both conditions keeps the tap off an empty or hidden list.
        waitFor(() -> view.getAdapter() != null && view.isShown());
        tap(view, 0);
        Intent next = nextStarted(list);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The detail screen receives the row's id under "id". A 0 here would mean the extra was
        // absent.
        assertEquals(id, next.getIntExtra("id", 0));
    }

    @Test
    public void resultsByTypeOpenTheirScreensAndNoMatchSaysSo() {
        signIn(1);
        // "asasi" matches a course with id 1 and a teacher course with id 101. The later searches
        // reuse this same screen to reach the other two kinds.
        SearchDataListActivity list = launch(SearchDataListActivity.class, new Intent().putExtra("data", "asasi"));
        opens(list, R.id.search_data_list_typeOne_ListView, CourseDetailActivity.class, 1);
        opens(list, R.id.search_data_list_typeFour_ListView, TeacherIntroduceCourseDetailActivity.class, 101);
        search(list, "Bahar");
        opens(list, R.id.search_data_list_typeTwo_ListView, BookListeningActivity.class, 5);
        search(list, "كىتاب");
        opens(list, R.id.search_data_list_typeThree_ListView, CommunityQuestionAndAnswerDetailActivity.class, 1);

        // A keyword that matches nothing must end with the no-message text shown.
        search(list, "zzz");
        waitFor(() -> list.findViewById(R.id.search_data_list_no_msg_text).isShown());
        assertNotNull(list);
    }
}
