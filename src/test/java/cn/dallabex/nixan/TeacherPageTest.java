/*
 * Robolectric tests for the public teacher page and a class's detail page, run against the test
 * server. teacherPage and open launch a screen and wait until its first server answer is shown,
 * and open also idles the main looper 300 ms so the chapter tab settles. Tests tap rows and
 * buttons and follow the started Intents. Where payment matters, they mark orders paid on the
 * server and reopen the page to see the change, reading server tables through rows and order. Some
 * tests keep the ActivityController to pause, resume, recreate or destroy the page while its
 * requests are still in flight.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceTypeInClassesActivity;
import cn.dallabex.nixan.download.DownloadManagerActivity;

/**
 * isBindingPhone is a static field on the detail activity, so its value outlives a single page;
 * tests wait for the value expected for the signed-in user before relying on it.
 */
public class TeacherPageTest extends AppTest {

    /**
     * Waits until the name label is filled, the sign that the teacher's data arrived from the
     * server.
     */
    private static TeacherIntroduceActivity teacherPage(int id) {
        TeacherIntroduceActivity page = launch(TeacherIntroduceActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> !text(page, R.id.teacher_introduce_teacher_name).isEmpty());
        return page;
    }

    /** Opens the class's detail and waits for its chapters and for the chapter tab to show. */
    private static ActivityController<TeacherIntroduceCourseDetailActivity> open(Intent intent) {
        // Built with buildActivity instead of launch so callers keep the controller for lifecycle
        // steps; the class name is set on the intent because callers pass intents without a
        // component, and setup runs the activity up to resumed.
        ActivityController<TeacherIntroduceCourseDetailActivity> controller = Robolectric.buildActivity(TeacherIntroduceCourseDetailActivity.class,
                intent.setClassName("cn.dallabex.nixan", TeacherIntroduceCourseDetailActivity.class.getName())).setup();
        TeacherIntroduceCourseDetailActivity detail = controller.get();
        // The chapter list gets its adapter only once the chapters arrive; the extra 300 ms of
        // looper time lets the chapter tab show.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.introduce_course_detail_course_list_recyclerView)).getAdapter() != null);
        idle(Duration.ofMillis(300));
        return controller;
    }

    private static TeacherIntroduceCourseDetailActivity open(int id) {
        return open(new Intent().putExtra("id", id)).get();
    }

    /**
     * Advances the paused main looper by the given time, running posted and delayed tasks such as
     * the player's clock.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Positions count from 0 in the chapter list, so 1 is the second chapter.
     */
    private static void tapChapter(TeacherIntroduceCourseDetailActivity detail, int position) {
        tapRow(detail.findViewById(R.id.introduce_course_detail_course_list_recyclerView), position);
    }

    @Test
    public void theTeacherPageShowsTheTeacherTypesAndClassesAndOpensThem() {
        // Teacher 2's page: header, introduction, a banner pager of 5 pages, and an avatar tap
        // that opens a dialog.
        TeacherIntroduceActivity page = teacherPage(2);
        assertEquals("Bahar muellim", text(page, R.id.headerTitle));
        assertEquals("Ereb yeziqi we hesab oqutquchisi, on yilliq tejribe.", text(page, R.id.teacher_introduce_teacher_content));
        ViewGroup banner = page.findViewById(R.id.teacher_introduce_banner);
        assertEquals(5, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        click(page, R.id.teacher_introduce_teacher_avatar);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView classes = page.findViewById(R.id.teacher_introduce_classes_listView);
        assertEquals(3, count(classes));
        assertEquals("Ereb yeziqi asasi", rowText(classes, 0, R.id.teacher_introduce_selector_title));
        assertEquals("￥19.9", rowText(classes, 0, R.id.teacher_introduce_selector_price));
        // Signed out, a class click starts the login screen; after signIn(1) the same click starts
        // the detail with id 101 and teacherID 2 as extras.
        classes.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        signIn(1);
        classes.performItemClick(null, 0, 0);
        Intent detail = nextStarted(page);
        assertEquals(TeacherIntroduceCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("teacherID", 0));

        GridView types = page.findViewById(R.id.teacher_introduce_types_gridview);
        assertEquals(2, types.getAdapter().getCount());
        // The first type tile passes its title as an extra; the type page uses it as its header
        // and lists 2 classes, and the second row opens class 102.
        types.performItemClick(null, 0, 0);
        Intent type = nextStarted(page);
        assertEquals("Til", type.getStringExtra("title"));
        TeacherIntroduceTypeInClassesActivity inType = launch(TeacherIntroduceTypeInClassesActivity.class, type);
        ListView list = inType.findViewById(R.id.teacher_introduce_type_in_classes_listView);
        waitFor(() -> count(list) == 2);
        assertEquals("Til", text(inType, R.id.headerTitle));
        assertEquals("Ereb yeziqi: oqush", rowText(list, 1, R.id.classify_subcategory_selector_title));
        list.performItemClick(null, 1, 0);
        assertEquals(102, nextStarted(inType).getIntExtra("id", 0));
    }

    @Test
    public void aNetworkFailureOnTheTeacherPageSaysSo() {
        String port = System.getProperty("https.proxyPort");
        // Port 1 makes the HTTPS proxy connection fail; finally restores the saved port.
        System.setProperty("https.proxyPort", "1");
        try {
            TeacherIntroduceActivity page = launch(TeacherIntroduceActivity.class, new Intent().putExtra("id", 2));
            waitForToast(page.getText(R.string.internet_error));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void aFreeChapterPlaysALockedOneIsSoldUnpaidAndABoughtOneDownloads() {
        signIn(1);
        // Class 101 opens on its first chapter, which plays: after 1 s of looper time the clock
        // reads 00:01 of 01:30.
        TeacherIntroduceCourseDetailActivity detail = open(101);
        assertEquals("Ereb yeziqi asasi", text(detail, R.id.course_detail_title));
        assertEquals("Herpler we oqush.", text(detail, R.id.course_detail_description).trim());
        assertEquals("Bahar muellim", text(detail, R.id.courseBriefUserName));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.introduce_course_detail_course_list_recyclerView)).getAdapter().getItemCount());
        idle(Duration.ofSeconds(1));
        assertEquals("00:01 / 01:30", text(detail, R.id.superplayer_tv_time));

        // The second chapter is locked: tapping it swaps the player for the buy bar, and download
        // is refused with the buy-first toast.
        tapChapter(detail, 1);
        assertTrue(shown(detail, R.id.course_detail_buy_linear));
        assertFalse(shown(detail, R.id.superVodPlayerView));
        assertEquals("￥9.9", text(detail, R.id.course_detail_buy_one_price));
        click(detail, R.id.teacher_course_detail_download_btn);
        assertEquals(detail.getText(R.string.buy_and_download).toString(), latestToast());
        // Buying one chapter stores an order of type 0 for chapter 202; buying the whole class
        // stores type 1 for class 101; neither is paid.
        click(detail, R.id.course_detail_buy_btn);
        waitFor(() -> order(0) != null);
        assertEquals(0, order(0).get("type").getAsInt());
        assertEquals(202, order(0).get("cid").getAsInt());
        assertFalse(order(0).get("paid").getAsBoolean());
        click(detail, R.id.course_detail_buy_allBtn);
        waitFor(() -> order(1) != null);
        assertEquals(1, order(1).get("type").getAsInt());
        assertEquals(101, order(1).get("cid").getAsInt());

        // With the chapter order paid, a fresh page unlocks chapter 202: no buy bar, download
        // starts and disables its button, and the download manager lists the class by name.
        server.markPaid(order(0).get("prepayid").getAsString());
        TeacherIntroduceCourseDetailActivity again = open(101);
        tapChapter(again, 1);
        assertFalse(shown(again, R.id.course_detail_buy_linear));
        click(again, R.id.teacher_course_detail_download_btn);
        assertEquals(again.getText(R.string.start_download).toString(), latestToast());
        assertFalse(again.findViewById(R.id.teacher_course_detail_download_btn).isEnabled());
        DownloadManagerActivity downloads = launch(DownloadManagerActivity.class);
        assertEquals("Ereb yeziqi asasi", rowText(downloads.findViewById(R.id.download_manager_listView), 0, R.id.download_manager_item_name));
    }

    @Test
    public void aClassWithAFreeChapterSavedByItsTeacherOpensAndTurns() {
        signIn(2);
        ActivityController<TeacherIntroduceCourseDetailActivity> controller = open(new Intent().putExtra("id", 121));
        TeacherIntroduceCourseDetailActivity detail = controller.get();
        assertEquals("Class 11", text(detail, R.id.course_detail_title));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.introduce_course_detail_course_list_recyclerView)).getAdapter().getItemCount());
        // Turned, the page is built again for the same class.
        TeacherIntroduceCourseDetailActivity turned = controller.recreate().get();
        // recreate yields a new activity instance, so views are looked up on it again and the test
        // waits for its own load instead of reusing the first page's state.
        RecyclerView chapters = turned.findViewById(R.id.introduce_course_detail_course_list_recyclerView);
        waitFor(() -> chapters.getAdapter() != null && text(turned, R.id.course_detail_title).equals("Class 11"));
        assertEquals(2, chapters.getAdapter().getItemCount());
    }

    @Test
    public void answersThatLandAfterTheClassIsLeftAreDropped() {
        signIn(1);
        ActivityController<TeacherIntroduceCourseDetailActivity> controller = open(new Intent().putExtra("id", 101));
        TeacherIntroduceCourseDetailActivity detail = controller.get();
        // Waits for the phone flag to read 1 for user 1, so the review send is accepted.
        waitFor(() -> TeacherIntroduceCourseDetailActivity.isBindingPhone == 1);
        ((ViewGroup) detail.findViewById(R.id.courseIndicator)).getChildAt(0).performClick();
        // A full review (text, difficulty, 3 stars) plus favourite, enrol and follow are all sent
        // just before the page is paused, resumed and destroyed.
        type(detail, R.id.course_evaluate_enkasContent, "Yaxshi");
        ((RadioButton) detail.findViewById(R.id.course_evaluate_kiyinlinLiveBtn2)).setChecked(true);
        ((RatingBar) detail.findViewById(R.id.course_evaluate_ratingBar)).setRating(3f);
        click(detail, R.id.course_evaluate_send_btn);
        click(detail, R.id.course_detail_star_btn);
        click(detail, R.id.course_detail_baoming_btn);
        click(detail, R.id.courseBriefUserGuanzhu);
        // Resuming asks for the reviews again; the page is left before any answer is shown.
        controller.pause().resume().pause().stop().destroy();
        // The server still stores the requests: 11 earlier reviews plus this one make 12 rows, and
        // there is one follow.
        waitFor(() -> rows("school_comments").size() == 12 && rows("teacher_follows").size() == 1);
        // A second page is set up and destroyed with the network down, so its failures land after
        // destroy; the test has no assertion and passes only if nothing throws.
        networkDown();
        Robolectric.buildActivity(TeacherIntroduceCourseDetailActivity.class, new Intent().putExtra("id", 101)
                .setClassName("cn.dallabex.nixan", TeacherIntroduceCourseDetailActivity.class.getName())).setup().pause().stop().destroy();
    }

    @Test
    public void aFirstReviewPageThatFailedLoadsOnTheNextScroll() {
        // The first review page fails while the class loads; after networkUp, opening the review
        // tab and dragging up must fetch page one, giving 10 rows headed by "Obdan ders 11".
        networkDown();
        TeacherIntroduceCourseDetailActivity detail = launch(TeacherIntroduceCourseDetailActivity.class, new Intent().putExtra("id", 101));
        waitForToast(detail.getText(R.string.internet_error));
        networkUp();
        ((ViewGroup) detail.findViewById(R.id.courseIndicator)).getChildAt(0).performClick();
        dragUp(detail.findViewById(R.id.course_detail_scroll_view));
        ListView reviews = detail.findViewById(R.id.course_evaluate_ListView);
        waitFor(() -> count(reviews) == 10);
        assertEquals("Obdan ders 11", rowText(reviews, 0, R.id.course_evaluate_content));
    }

    @Test
    public void favouriteEnrolAndFollowChangeOnceAndARefusalSaysSo() {
        // Signed out, favourite, enrol and follow each answer with their own refusal toast.
        TeacherIntroduceCourseDetailActivity signedOut = open(101);
        click(signedOut, R.id.course_detail_star_btn);
        waitForToast(signedOut.getText(R.string.start_no));
        click(signedOut, R.id.course_detail_baoming_btn);
        waitForToast(signedOut.getText(R.string.baoming_clas_no));
        click(signedOut, R.id.courseBriefUserGuanzhu);
        waitForToast(signedOut.getText(R.string.follow_no));

        signIn(1);
        // Signed in, each action succeeds once and then locks: the star button disables, enrol and
        // follow hide, and each table gains one row.
        TeacherIntroduceCourseDetailActivity detail = open(101);
        click(detail, R.id.course_detail_star_btn);
        waitFor(() -> !detail.findViewById(R.id.course_detail_star_btn).isEnabled());
        click(detail, R.id.course_detail_baoming_btn);
        waitForToast(detail.getText(R.string.baoming_clas_yes));
        assertFalse(shown(detail, R.id.course_detail_baoming_btn));
        click(detail, R.id.courseBriefUserGuanzhu);
        waitForToast(detail.getText(R.string.success));
        assertFalse(shown(detail, R.id.courseBriefUserGuanzhu));
        assertEquals(1, rows("school_class_favs").size());
        assertEquals(1, rows("school_baoming").size());
        assertEquals(1, rows("teacher_follows").size());

        // A fresh page reads the same state back from the server, so the locks hold after
        // reopening.
        TeacherIntroduceCourseDetailActivity again = open(101);
        assertFalse(again.findViewById(R.id.course_detail_star_btn).isEnabled());
        assertFalse(shown(again, R.id.course_detail_baoming_btn));
        assertFalse(shown(again, R.id.courseBriefUserGuanzhu));
    }

    @Test
    public void aRelatedClassOpensInPlaceOfThisOne() {
        signIn(1);
        ActivityController<TeacherIntroduceCourseDetailActivity> first = open(new Intent().putExtra("id", 101));
        GridView related = first.get().findViewById(R.id.course_detail_numasiwatlik_gridView);
        assertEquals(2, related.getAdapter().getCount());
        // Tapping the first related class starts class 102 and finishes this page.
        related.performItemClick(null, 0, 0);
        Intent intent = nextStarted(first.get());
        assertEquals(102, intent.getIntExtra("id", 0));
        assertTrue(first.get().isFinishing());
        // The first page pauses, the second is set up, then the first stops and is destroyed; the
        // new page's player must still run, showing 00:01 after 1 s.
        first.pause();
        TeacherIntroduceCourseDetailActivity second = open(intent).get();
        first.stop().destroy();
        assertEquals("Ereb yeziqi: oqush", text(second, R.id.course_detail_title));
        idle(Duration.ofSeconds(1));
        assertEquals("00:01 / 01:30", text(second, R.id.superplayer_tv_time));
    }

    @Test
    public void reviewsPageAndANewOneNeedsAPhoneDifficultyStarsAndText() {
        signIn(2);
        TeacherIntroduceCourseDetailActivity detail = open(101);
        // User 2 has no bound phone, so the flag reads 0.
        waitFor(() -> TeacherIntroduceCourseDetailActivity.isBindingPhone == 0);
        ViewGroup tabs = detail.findViewById(R.id.courseIndicator);
        tabs.getChildAt(0).performClick();
        ListView reviews = detail.findViewById(R.id.course_evaluate_ListView);
        // Pages hold 10 reviews; dragging up loads the next page with 1 more, making 11.
        waitFor(() -> count(reviews) == 10);
        assertEquals("Obdan ders 11", rowText(reviews, 0, R.id.course_evaluate_content));
        dragUp(detail.findViewById(R.id.course_detail_scroll_view));
        waitFor(() -> count(reviews) == 11);
        // Coming back to the tab loads the list afresh, with no page twice.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        waitFor(() -> count(reviews) == 10);

        // Sending without a bound phone shows the bind-phone toast and starts the binding screen.
        click(detail, R.id.course_evaluate_send_btn);
        assertEquals(detail.getText(R.string.binding_phone_tips).toString(), latestToast());
        assertEquals(BindingPhoneActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        signIn(1);
        TeacherIntroduceCourseDetailActivity mine = open(101);
        waitFor(() -> TeacherIntroduceCourseDetailActivity.isBindingPhone == 1);
        ((ViewGroup) mine.findViewById(R.id.courseIndicator)).getChildAt(0).performClick();
        // Text alone is refused with the fill-in message; difficulty 4 and 4.5 stars complete the
        // review.
        type(mine, R.id.course_evaluate_enkasContent, "Nahayiti paydiliq");
        click(mine, R.id.course_evaluate_send_btn);
        assertEquals(mine.getText(R.string.please_input_msg_tips).toString(), latestToast());
        ((RadioButton) mine.findViewById(R.id.course_evaluate_kiyinlinLiveBtn4)).setChecked(true);
        ((RatingBar) mine.findViewById(R.id.course_evaluate_ratingBar)).setRating(4.5f);
        click(mine, R.id.course_evaluate_send_btn);
        waitForToast(mine.getText(R.string.baha_send_yes));
        ListView list = mine.findViewById(R.id.course_evaluate_ListView);
        // After the success toast the list reloads with the new review first and the input is
        // cleared; the stored row is index 11 with class 101, difficulty 4 and rating 4.5.
        waitFor(() -> count(list) > 0 && "Nahayiti paydiliq".equals(rowText(list, 0, R.id.course_evaluate_content)));
        assertEquals("", text(mine, R.id.course_evaluate_enkasContent));
        JsonObject review = rows("school_comments").get(11).getAsJsonObject();
        assertEquals(101, review.get("class_id").getAsInt());
        assertEquals(4, review.get("difficult").getAsInt());
        assertEquals(4.5, review.get("baha").getAsDouble(), 0);
    }
}
