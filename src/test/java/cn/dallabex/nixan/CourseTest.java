/*
 * Drives the course detail screen end to end under Robolectric against the test server reached
 * through AppTest. It covers the page content, the pre-roll clip and its countdown, locked and
 * bought chapters, favourites and enrolment, reviews, downloads and related courses. Each test
 * signs in a seeded user and opens a page through open, which waits until the page has loaded. The
 * test then moves the main looper's clock with idle, so countdowns and posted updates run only
 * when a test asks. What the screen sent is read back from the server's rows, orders and snapshot.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.teacher.TeacherMerchantCenterActivity;
import cn.dallabex.nixan.download.DownloadManagerActivity;
import cn.dallabex.nixan.fragment.CourseEvaluateFragment;
import standin.SupportRoutes;

/**
 * Helpers such as signIn, waitFor, click, text, shown, launch, nextStarted and server come from
 * AppTest; this class only adds the course-specific ones.
 */
public class CourseTest extends AppTest {

    /** The host's part: the pre-roll clip lasts 15 seconds. */
    @Before
    public void preRollLength() {
        // MediaInfo takes a duration of 15000 ms and a preparation delay of 0, so the clip is
        // ready at once; the 15s label asserted later follows from this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.example/uploads/adv.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** Opens the course's detail and waits for its page and its pre-roll to start. */
    private static ActivityController<CourseDetailActivity> open(int id) {
        // The component name must be the app package plus the activity's class name so Robolectric
        // resolves the explicit intent; the course id travels as the int extra "id".
        return open(new Intent().setClassName("cn.dallabex.nixan", CourseDetailActivity.class.getName()).putExtra("id", id));
    }

    private static ActivityController<CourseDetailActivity> open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible in one go, so the page is in
        // the foreground before the wait begins.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        CourseDetailActivity detail = controller.get();
        // The page counts as loaded only when both hold: the chapter list has an adapter and the
        // loading view is GONE. Checking just one could let a test read an empty title or chapter
        // list.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.course_detail_course_list_recyclerView)).getAdapter() != null
                && detail.findViewById(R.id.loadingLinear).getVisibility() == View.GONE);
        return controller;
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock by this many seconds and runs every task due in
        // that span; real time passing does not move the countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tapChapter(CourseDetailActivity detail, int position) {
        // Positions are zero-based: in course 1, position 0 plays at once and position 1 shows the
        // buy panel.
        tapRow(detail.findViewById(R.id.course_detail_course_list_recyclerView), position);
    }

    @Test
    public void aCourseShowsItsPageAndThePreRollLeadsToTheFirstChapter() {
        // Seeded user 1 has no VIP order paid in this test, which is why the skip control below
        // stays hidden.
        signIn(1);
        ActivityController<CourseDetailActivity> controller = open(1);
        CourseDetailActivity detail = controller.get();
        assertEquals("Uyghur tili asasi", text(detail, R.id.course_detail_title));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.course_detail_course_list_recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.course_detail_numasiwatlik_gridView)).getAdapter().getCount());
        assertEquals("￥29.9", text(detail, R.id.course_detail_buy_all_price));

        TextView description = detail.findViewById(R.id.course_detail_description);
        // The description starts clamped to two lines; the expand text raises the limit to 99 and
        // changes its own label.
        assertEquals(2, description.getMaxLines());
        click(detail, R.id.course_list_all_content_text);
        assertEquals(99, description.getMaxLines());
        assertEquals("يىغىش", text(detail, R.id.course_list_all_content_text));

        // Not a VIP: the clip counts down with no skip and then hands over to chapter 1 (free).
        assertEquals("15s", text(detail, R.id.course_detail_adv_second_text));
        assertTrue(shown(detail, R.id.course_detail_adv_second_text));
        assertFalse(shown(detail, R.id.course_detail_adv_second_linear));
        // 5 of the 15 seconds pass, so the label reads 15 - 5 = 10s.
        idle(5);
        assertEquals("10s", text(detail, R.id.course_detail_adv_second_text));
        // Away from the screen, the clip and its countdown wait; back, both go on.
        controller.pause();
        // Twenty paused seconds would outlast the whole clip; the label still at 10s shows the
        // countdown stopped with the screen.
        idle(20);
        assertEquals("10s", text(detail, R.id.course_detail_adv_second_text));
        controller.resume();
        // The clip is checked through the activity's static player field, which must be playing
        // again after resume.
        assertTrue(CourseDetailActivity.mLivePlayer.isPlaying());
        // Ten seconds remain, plus one more for the handover: after 11 the ad area is gone and the
        // chapter player shows one second played of 1:30.
        idle(11);
        assertFalse(shown(detail, R.id.course_detail_adv_rel));
        assertTrue(shown(detail, R.id.superVodPlayerView));
        assertEquals("00:01 / 01:30", text(detail, R.id.superplayer_tv_time));
    }

    @Test
    public void aPreRollThatStallsEndsWithItsCountdown() {
        ShadowMediaPlayer.MediaInfo stalls = new ShadowMediaPlayer.MediaInfo(15000, 0);
        // The clip stalls at 5 s for 10 s, so playback alone would end near 25 s; checking at 16 s
        // shows the countdown, not the clip's completion, ends the pre-roll.
        stalls.scheduleBufferUnderrunAtOffset(5000, 10000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.example/uploads/adv.mp4"), stalls);
        signIn(1);
        CourseDetailActivity detail = open(1).get();
        idle(16);
        assertFalse(shown(detail, R.id.course_detail_adv_rel));
        // One further second lets the first chapter play its first second.
        idle(1);
        assertEquals("00:01 / 01:30", text(detail, R.id.superplayer_tv_time));
    }

    @Test
    public void aLockedChapterShowsTheBuyPanelAndItsOrdersStayUnpaid() {
        signIn(1);
        CourseDetailActivity detail = open(1).get();
        // Position 1 is not bought, so instead of the player the buy panel shows with the
        // single-chapter price.
        tapChapter(detail, 1);
        assertTrue(shown(detail, R.id.course_detail_buy_linear));
        assertFalse(shown(detail, R.id.superVodPlayerView));
        assertEquals("￥9.9", text(detail, R.id.course_detail_buy_one_price));

        click(detail, R.id.course_detail_buy_btn);
        // Orders reach the server asynchronously, so each check first waits for the order to
        // exist. The single-chapter button yields type 0 with cid 2, the whole-course button type
        // 1 with cid 1.
        waitFor(() -> order(0) != null);
        assertEquals(0, order(0).get("type").getAsInt());
        assertEquals(2, order(0).get("cid").getAsInt());
        assertFalse(order(0).get("paid").getAsBoolean());
        click(detail, R.id.course_detail_buy_allBtn);
        waitFor(() -> order(1) != null);
        assertEquals(1, order(1).get("type").getAsInt());
        assertEquals(1, order(1).get("cid").getAsInt());
        click(detail, R.id.course_detail_buy_vip_btn);
        // The VIP button only starts VipActivity; it creates no order here.
        assertEquals(VipActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // Marking the first order paid by its prepayid and opening a fresh page is enough: the
        // panel stays hidden for that chapter and, a second later, it plays.
        server.markPaid(order(0).get("prepayid").getAsString());
        CourseDetailActivity again = open(1).get();
        tapChapter(again, 1);
        assertFalse(shown(again, R.id.course_detail_buy_linear));
        idle(1);
        assertEquals("00:01 / 01:30", text(again, R.id.superplayer_tv_time));

        // The course's chapter is no sale of its teacher's classes (Aliye's sold orders).
        TeacherMerchantCenterActivity sold = launch(TeacherMerchantCenterActivity.class);
        ListView list = sold.findViewById(R.id.teacher_merchant_center_listView);
        // Waiting for a non-empty list first keeps the exact count check from running before the
        // rows arrive.
        waitFor(() -> count(list) > 0);
        assertEquals(2, count(list));
    }

    @Test
    public void aVipMaySkipThePreRoll() {
        signIn(1);
        VipActivity vip = launch(VipActivity.class);
        // Both the enabled button and a loaded price are awaited, so the click acts on an offer
        // the screen has received.
        waitFor(() -> vip.findViewById(R.id.vip_buy_btn).isEnabled() && !text(vip, R.id.vip_price).isEmpty());
        click(vip, R.id.vip_buy_btn);
        waitFor(() -> server.snapshot().getAsJsonArray("vip_orders").size() > 0);
        // Pays the first VIP order through a server route, making user 1 a VIP for pages opened
        // afterwards.
        SupportRoutes.payVipOrder(server, server.snapshot().getAsJsonArray("vip_orders").get(0).getAsJsonObject().get("id").getAsInt());

        CourseDetailActivity detail = open(1).get();
        // For a VIP the skip control shows, and tapping it ends the pre-roll at once, without
        // idling through the countdown.
        assertTrue(shown(detail, R.id.course_detail_adv_second_linear));
        click(detail, R.id.course_detail_adv_second_linear);
        assertFalse(shown(detail, R.id.course_detail_adv_rel));
        idle(1);
        assertEquals("00:01 / 01:30", text(detail, R.id.superplayer_tv_time));
    }

    @Test
    public void favouriteAndEnrolmentChangeOnceAndARefusalSaysSo() {
        // Nobody is signed in yet, so each of the two taps only answers with its refusal toast.
        CourseDetailActivity signedOut = open(1).get();
        click(signedOut, R.id.course_detail_star_btn);
        waitForToast(signedOut.getText(R.string.start_no));
        click(signedOut, R.id.course_detail_baoming_btn);
        waitForToast(signedOut.getText(R.string.baoming_clas_no));

        signIn(1);
        CourseDetailActivity detail = open(1).get();
        click(detail, R.id.course_detail_star_btn);
        // The favourite button turning disabled is the sign the favourite was accepted; the row
        // counts then confirm one favourite and one enrolment on the server.
        waitFor(() -> !detail.findViewById(R.id.course_detail_star_btn).isEnabled());
        click(detail, R.id.course_detail_baoming_btn);
        waitForToast(detail.getText(R.string.baoming_clas_yes));
        assertFalse(shown(detail, R.id.course_detail_baoming_btn));
        assertEquals(1, rows("course_favs").size());
        assertEquals(1, rows("baoming").size());

        // A fresh page reads both states from the server and keeps the favourite disabled and the
        // enrol button hidden.
        CourseDetailActivity again = open(1).get();
        assertFalse(again.findViewById(R.id.course_detail_star_btn).isEnabled());
        assertFalse(shown(again, R.id.course_detail_baoming_btn));
    }

    @Test
    public void aTurnedScreenKeepsItsCourseAndLeavingBeforeAnAnswerIsNoCrash() {
        signIn(1);
        ActivityController<CourseDetailActivity> controller = open(1);
        // recreate stands for a screen rotation; the new instance must load course 1 again, which
        // the wait on its title checks.
        controller.recreate();
        CourseDetailActivity detail = controller.get();
        waitFor(() -> "Uyghur tili asasi".equals(text(detail, R.id.course_detail_title)));
        // Holding the server holds the answers back until the screen is gone.
        synchronized (server) {
            click(detail, R.id.course_detail_star_btn);
            click(detail, R.id.course_detail_baoming_btn);
            // Destroying inside the lock means both answers reach a screen that is already gone;
            // the test passes only if that causes no crash.
            controller.pause().stop().destroy();
        }
        // Once the lock is released both requests complete and the server still records exactly
        // one favourite and one enrolment.
        waitFor(() -> rows("course_favs").size() == 1 && rows("baoming").size() == 1);

        // A page of reviews that fails just before the screen goes is no crash either.
        ActivityController<CourseDetailActivity> again = open(1);
        ((ViewGroup) again.get().findViewById(R.id.courseIndicator)).getChildAt(0).performClick();
        // Tab 0 shows the reviews; waiting for the first 10 rows makes sure the fragment and its
        // handler exist before they are used.
        waitFor(() -> count(again.get().findViewById(R.id.course_evaluate_ListView)) == 10);
        networkDown();
        // Dispatching an empty message to the fragment's static handler starts another review
        // load, which fails because the network is down.
        CourseEvaluateFragment.getDataHandler.dispatchMessage(Message.obtain());
        // Waits for the failure without running the main thread, so its posted toast runs after the screen is gone.
        for (long t = System.currentTimeMillis(); shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() - t < 5000; ) {
            Thread.yield();
        }
        again.pause().stop().destroy();
        // Idling after destroy runs the task the failed load posted, against the gone screen.
        idle(1);
    }

    @Test
    public void reviewsPageOnScrollAndANewOneNeedsAPhoneTextAndStars() {
        // User 2 has no bound phone, which the send check further down relies on.
        signIn(2);
        CourseDetailActivity detail = open(1).get();
        ViewGroup tabs = detail.findViewById(R.id.courseIndicator);
        tabs.getChildAt(0).performClick();
        ListView reviews = detail.findViewById(R.id.course_evaluate_ListView);
        waitFor(() -> count(reviews) == 10);
        assertEquals("Yaxshi ders 12", rowText(reviews, 0, R.id.course_evaluate_content));
        dragUp(detail.findViewById(R.id.course_detail_scroll_view));
        // The first page holds 10 reviews; dragging the scroll view up loads the remaining 2, for
        // 12.
        waitFor(() -> count(reviews) == 12);
        // Coming back to the tab loads the list afresh, with no page twice.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        // After the tab switch the list starts again from 10 rows; a second drag brings 12 and a
        // third finds no more, shown by the no_msg toast, leaving 12.
        waitFor(() -> count(reviews) == 10);
        dragUp(detail.findViewById(R.id.course_detail_scroll_view));
        waitFor(() -> count(reviews) == 12);
        dragUp(detail.findViewById(R.id.course_detail_scroll_view));
        waitForToast(detail.getText(R.string.no_msg));
        assertEquals(12, count(reviews));

        // Without a bound phone, send shows the binding tip and starts BindingPhoneActivity
        // instead of posting the review.
        click(detail, R.id.course_evaluate_send_btn);
        assertEquals(detail.getText(R.string.binding_phone_tips).toString(), latestToast());
        assertEquals(BindingPhoneActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        signIn(1);
        CourseDetailActivity mine = open(1).get();
        // The page's phone check sets the static flag asynchronously; sending before it reads 1
        // could still hit the unbound path.
        waitFor(() -> CourseDetailActivity.isBindingPhone == 1);
        type(mine, R.id.course_evaluate_enkasContent, "Kop paydiliq ders");
        click(mine, R.id.course_evaluate_send_btn);
        // Text alone is refused with the input tip; a difficulty and a rating are also needed.
        assertEquals(mine.getText(R.string.please_input_msg_tips).toString(), latestToast());
        ((RadioButton) mine.findViewById(R.id.course_evaluate_kiyinlinLiveBtn3)).setChecked(true);
        ((RatingBar) mine.findViewById(R.id.course_evaluate_ratingBar)).setRating(4.5f);
        // With the third difficulty button checked and 4.5 stars the review posts, clears the
        // input and appears first in the list.
        click(mine, R.id.course_evaluate_send_btn);
        waitForToast(mine.getText(R.string.baha_send_yes));
        ListView list = mine.findViewById(R.id.course_evaluate_ListView);
        waitFor(() -> "Kop paydiliq ders".equals(rowText(list, 0, R.id.course_evaluate_content)));
        assertEquals("", text(mine, R.id.course_evaluate_enkasContent));
        // Index 12 is the thirteenth row, the one just added after the 12 already present.
        JsonObject review = rows("course_comments").get(12).getAsJsonObject();
        assertEquals(3, review.get("difficult").getAsInt());
        assertEquals(4.5, review.get("baha").getAsDouble(), 0);
    }

    @Test
    public void aBoughtChapterDownloadsAndTheListPausesResumesAndDeletesIt() throws Exception {
        signIn(1);
        CourseDetailActivity detail = open(1).get();
        tapChapter(detail, 1);
        // Position 1 is not bought, so download is refused with the buy-and-download toast.
        click(detail, R.id.course_detail_download_btn);
        assertEquals(detail.getText(R.string.buy_and_download).toString(), latestToast());

        tapChapter(detail, 0);
        DownloadManagerActivity downloads;
        ListView list;
        // Holding the server holds the file back, as a slow network would.
        synchronized (server) {
            click(detail, R.id.course_detail_download_btn);
            assertEquals(detail.getText(R.string.start_download).toString(), latestToast());
            // The download button turns disabled once the download for the free chapter starts.
            assertFalse(detail.findViewById(R.id.course_detail_download_btn).isEnabled());
            downloads = launch(DownloadManagerActivity.class);
            list = downloads.findViewById(R.id.download_manager_listView);
            assertEquals("Uyghur tili asasi", rowText(list, 0, R.id.download_manager_item_name));
            // Tapping the state control while the file is held back pauses the download; the label
            // switching to resume confirms it.
            list.getChildAt(0).findViewById(R.id.download_manager_item_state).performClick();
            waitFor(() -> downloads.getString(R.string.download_manager_resume).equals(rowText(list, 0, R.id.download_manager_item_state)));
        }
        // Outside the lock the file can flow, and a second tap resumes the download until it is
        // done at 100%.
        list.getChildAt(0).findViewById(R.id.download_manager_item_state).performClick();
        waitFor(() -> downloads.getString(R.string.download_manager_done).equals(rowText(list, 0, R.id.download_manager_item_state)));
        assertEquals("100%", rowText(list, 0, R.id.download_manager_item_percent));
        File[] files = new File(downloads.getFilesDir(), "download").listFiles();
        // The stored file must equal the seeded lesson byte for byte; files[0] relies on the
        // download folder holding just this file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/seed/uploads/lesson1.mp4").toPath()), Files.readAllBytes(files[0].toPath()));

        // Deleting removes the row, shows the empty view and removes the file from disk.
        list.getChildAt(0).findViewById(R.id.download_manager_item_delete).performClick();
        assertEquals(0, count(list));
        assertTrue(downloads.findViewById(R.id.download_manager_empty).getVisibility() == View.VISIBLE);
        assertFalse(files[0].exists());
    }

    @Test
    public void aRelatedCourseOpensItsOwnDetailAndBackEndsTheStudy() {
        signIn(1);
        ActivityController<CourseDetailActivity> first = open(1);
        ((GridView) first.get().findViewById(R.id.course_detail_numasiwatlik_gridView)).performItemClick(null, 0, 0);
        // Item 0 of the related grid starts a detail page for course 2 and finishes the current
        // page.
        Intent intent = nextStarted(first.get());
        assertEquals(2, intent.getIntExtra("id", 0));
        assertTrue(first.get().isFinishing());
        // As Android does: the old screen pauses, the new one starts, then the old one is destroyed.
        first.pause();
        ActivityController<CourseDetailActivity> second = open(intent);
        first.stop().destroy();
        CourseDetailActivity detail = second.get();
        assertEquals("Uyghur tili: sozlishish", text(detail, R.id.course_detail_title));
        // 16 seconds cover the 15-second pre-roll plus one second of the first chapter.
        idle(16);
        assertFalse(shown(detail, R.id.course_detail_adv_rel));
        assertEquals("00:01 / 01:30", text(detail, R.id.superplayer_tv_time));

        // The player's back button finishes the page; after destroy the player's time label is
        // empty.
        click(detail, R.id.superplayer_iv_back);
        assertTrue(detail.isFinishing());
        second.pause().stop().destroy();
        assertEquals("", text(detail, R.id.superplayer_tv_time));
        // Both studies end; the two requests may arrive in either order.
        waitFor(() -> rows("learn_times").size() == 2 && rows("learn_times").get(0).getAsJsonObject().has("seconds")
                && rows("learn_times").get(1).getAsJsonObject().has("seconds"));
    }
}
