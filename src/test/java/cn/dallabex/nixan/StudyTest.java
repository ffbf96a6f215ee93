/*
 * Robolectric tests for the study screens. They cover MyStudyActivity's strip of enrolled courses,
 * its study-time totals and the screens its buttons open. They also cover MyStudyingListActivity's
 * paged list with its refresh and error handling, and the favourites and followed-teacher lists.
 * Each test first puts server-side state in place for user 1 by sending, through call, the same
 * requests other screens would send. Only then does it launch the screen under test and wait for
 * its asynchronous load to fill the views. networkDown and networkUp from the base class simulate
 * losing and regaining the connection.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.MyGuanzhuActivity;
import cn.dallabex.nixan.activity.MyStarActivity;
import cn.dallabex.nixan.activity.MyStudyActivity;
import cn.dallabex.nixan.activity.MyStudyingListActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.download.DownloadManagerActivity;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StudyTest extends AppTest {

    /** What another screen would have asked the server for user 1 (enrol, favourite, follow, study). */
    private void call(String path) throws Exception {
        // The token from server.tokenFor(1) files the change under user 1, the same user signIn(1)
        // signs in. execute() is synchronous, so the state exists before the next step, and the
        // response is closed unread because only the server-side effect matters.
        Request request = new Request.Builder().url("https://service.example/android/" + path)
                .addHeader("token", server.tokenFor(1)).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * Clicks the view and returns the class name of the activity that click started, for buttons
     * whose only job is to open one screen.
     */
    private static String started(Activity activity, int id) {
        click(activity, id);
        return nextStarted(activity).getComponent().getClassName();
    }


    @Test
    public void myStudyShowsEnrolledCoursesStudyTimeAndItsScreens() throws Exception {
        signIn(1);
        // Two enrolments with different type values; the assertions below expect type 0 to open
        // CourseDetailActivity and type 1 to open TeacherIntroduceCourseDetailActivity.
        call("v1.baoming/add?cid=2&type=0");
        call("v1.baoming/add?cid=101&type=1");
        // A study session on course 2 is opened with action=1 and closed with action=2 more than a
        // second later, which is why the total read below must be at least 1.
        call("v1.home/learntime?action=1&type=0&id=2");
        Thread.sleep(1100);
        call("v1.home/learntime?action=2&type=0&id=2");

        MyStudyActivity study = launch(MyStudyActivity.class);
        RecyclerView strip = study.findViewById(R.id.study_fragment_studyingRecyclerView);
        waitFor(() -> strip.getAdapter() != null && !text(study, R.id.studying_all_time).isEmpty());
        assertEquals(2, strip.getAdapter().getItemCount());
        assertTrue(Integer.parseInt(text(study, R.id.studying_all_time)) >= 1);
        // All the study time was recorded today, so today's figure must equal the overall figure.
        assertEquals(text(study, R.id.studying_all_time), text(study, R.id.studying_day_time));
        // Robolectric does not lay views out by itself; without this measure and layout pass,
        // findViewHolderForAdapterPosition would find no bound holders.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        RecyclerView.ViewHolder course = strip.findViewHolderForAdapterPosition(0);
        assertEquals("Uyghur tili: sozlishish", ((TextView) course.itemView.findViewById(R.id.study_selector_title)).getText().toString());
        course.itemView.performClick();
        Intent intent = nextStarted(study);
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        intent = nextStarted(study);
        assertEquals(TeacherIntroduceCourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("id", 0));

        assertEquals(MyStudyingListActivity.class.getName(), started(study, R.id.my_study_linear));
        assertEquals(DownloadManagerActivity.class.getName(), started(study, R.id.download_bt));
        assertEquals(MyStarActivity.class.getName(), started(study, R.id.collect_bt));
        assertEquals(MyGuanzhuActivity.class.getName(), started(study, R.id.invite_a_friend_go));
    }

    @Test
    public void theStudyingListPagesAndIsRefusedSignedOut() throws Exception {
        // No one is signed in yet, so the list request is refused and only the error toast
        // appears.
        MyStudyingListActivity signedOut = launch(MyStudyingListActivity.class);
        waitForToast(signedOut.getText(R.string.internet_error));

        signIn(1);
        call("v1.baoming/add?cid=1&type=0");
        MyStudyingListActivity list = launch(MyStudyingListActivity.class);
        ListView rows = list.findViewById(R.id.my_studying_list_listView);
        waitFor(() -> count(rows) == 1);
        assertEquals(View.GONE, list.findViewById(R.id.my_studying_list_no_msg_linear).getVisibility());
        TwinklingRefreshLayout refresh = list.findViewById(R.id.my_studying_list_refreshLayout);
        // The synthetic drag moves from y=600 up to y=100, a pull up that asks for the next page.
        // With only one enrolment that page is empty, so the no_msg toast shows and the row count
        // stays 1.
        long now = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        waitForToast(list.getText(R.string.no_msg));
        assertEquals(1, count(rows));
    }

    @Test
    public void favouritesAndFollowedTeachersAreListed() throws Exception {
        signIn(1);
        call("v1.userfav/fav?cls_id=1");
        call("v1.userfav/videofav?cls_id=2");
        call("v1.userfollowtecher/add?techer_id=2");

        MyStarActivity stars = launch(MyStarActivity.class);
        ListView starList = stars.findViewById(R.id.my_star_listView);
        // One audio favourite and one video favourite give two rows; getView with a null
        // convertView builds each row fresh for inspection.
        waitFor(() -> count(starList) == 2);
        View audio = starList.getAdapter().getView(0, null, starList);
        assertEquals("Kichik shahzade", ((TextView) audio.findViewById(R.id.my_star_selector_title)).getText().toString());
        assertEquals("ئاۋازلىق ئەسەر", ((TextView) audio.findViewById(R.id.my_star_selector_type)).getText().toString());
        View video = starList.getAdapter().getView(1, null, starList);
        assertEquals("ۋىدېئو دەرىسلىك", ((TextView) video.findViewById(R.id.my_star_selector_type)).getText().toString());

        MyGuanzhuActivity follows = launch(MyGuanzhuActivity.class);
        ListView teachers = follows.findViewById(R.id.my_guanzhu_listView);
        waitFor(() -> count(teachers) == 1);
        View teacher = teachers.getAdapter().getView(0, null, teachers);
        assertEquals("Bahar muellim", ((TextView) teacher.findViewById(R.id.teacher_name)).getText().toString());
        // Not-visible accepts either GONE or INVISIBLE for the empty-state text.
        assertNotEquals(View.VISIBLE, follows.findViewById(R.id.my_guanzhu_no_msg_text).getVisibility());
    }

    @Test
    public void aFailedFirstPageAndLoadMoreAreAskedAgain() throws Exception {
        signIn(1);
        call("v1.baoming/add?type=1&cid=101");
        // Cutting the network before launch makes the very first page fail.
        networkDown();
        MyStudyingListActivity list = launch(MyStudyingListActivity.class);
        waitForToast(list.getText(R.string.internet_error));
        // Clearing recorded toasts keeps the next waitForToast from matching the first error
        // again.
        ShadowToast.reset();
        TwinklingRefreshLayout refresh = list.findViewById(R.id.my_studying_list_refreshLayout);
        pullUp(refresh);
        waitForToast(list.getText(R.string.internet_error));
        // Once the network is back, the same pull must fetch the first page that was never loaded,
        // which gives the single row.
        networkUp();
        pullUp(refresh);
        ListView rows = list.findViewById(R.id.my_studying_list_listView);
        waitFor(() -> count(rows) == 1);
    }
}
