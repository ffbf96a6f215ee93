/*
 * Robolectric tests for the community area: the main screen's four question tabs, the question
 * detail screen, and the screen for asking a question. Tests act through the screens and then
 * check the test server's snapshot tables. The has helper scans a table for a row with a given
 * question and user. Tab lists are reached through the ViewPager's fragments, so a tab must be
 * made current with show before its list exists and loads. File picks are answered by feeding a
 * result intent back to ReleaseQuestionActivity.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.CommunityQuestionAndAnswerDetailActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.QuestionDetailPlayVideoActivity;
import cn.dallabex.nixan.activity.ReleaseQuestionActivity;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;

public class CommunityTest extends AppTest {

    /** The list of one community tab (0 mine .. 3 recommended) on the main screen's community tab. */
    private static ListView tab(MainActivity main, int index) {
        // The adapter's fragment for the index must already have its view, which is why the tests
        // call show before this.
        ViewPager pager = main.findViewById(R.id.communityViewPager);
        return ((ViewPagerAddAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.communityQuestionAndAnswerListView);
    }

    private static void show(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.communityViewPager)).setCurrentItem(index);
        // Idles the main looper so the newly current page is created and its load starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MainActivity community() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_community);
        return main;
    }

    private boolean has(String table, int qid, int user) {
        // Returns true for the first row whose q_id and user_id both match. An empty table gives
        // false.
        for (JsonElement e : server.snapshot().getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("q_id").getAsInt() == qid && row.get("user_id").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsListQuestionsAndRowsLikeUnlikeAndFollow() {
        signIn(1);
        MainActivity main = community();
        // mine, unanswered, answered, recommended: a tab loads when it becomes current.
        int[] counts = {1, 1, 1, 2};
        for (int i = 0; i < 4; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int k = i;
            show(main, k);
            waitFor(() -> tab(main, k).getAdapter() != null && tab(main, k).getAdapter().getCount() == counts[k]);
        }
        ListView recommended = tab(main, 3);

        // getView builds a fresh row wired to the adapter's listeners. performClick returning true
        // shows a listener handled the tap.
        View row = recommended.getAdapter().getView(0, null, recommended);
        assertTrue(row.findViewById(R.id.communityQuestionAndAnswerSelector_dianzanLinear).performClick());
        waitFor(() -> has("question_likes", 1, 1));
        // The long press needs a laid-out child of the list, not a row built by getView.
        waitFor(() -> tab(main, 3).getChildCount() > 0);
        // The long press is taken, so the row does not also open on release.
        assertTrue(tab(main, 3).getChildAt(0).performLongClick());
        // The long press removes the like added a moment before.
        waitFor(() -> !has("question_likes", 1, 1));
        // Rebuilt because the adapter's data changed after the unlike.
        row = recommended.getAdapter().getView(0, null, recommended);
        assertTrue(row.findViewById(R.id.communityQuestionAndAnswerUserGuanzhu).performClick());
        waitFor(() -> has("question_follows", 1, 1));

        row = recommended.getAdapter().getView(0, null, recommended);
        row.performClick();
        Intent detail = nextStarted(main);
        assertEquals(CommunityQuestionAndAnswerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the row opens the detail screen for question 1.
        assertEquals(1, detail.getIntExtra("id", 0));
    }

    @Test
    public void askButtonHidesLoggedOutAndAnUnboundPhoneIsSentToBindIt() {
        MainActivity out = community();
        // Signed out, the ask button is gone and the sign-in tip shows.
        assertEquals(View.GONE, out.findViewById(R.id.community_question_and_answer_linear).getVisibility());
        assertEquals(View.VISIBLE, out.findViewById(R.id.community_login_tips_linear).getVisibility());

        // User 2 has no bound phone. Asking shows binding_phone_tips and opens
        // BindingPhoneActivity.
        signIn(2);
        MainActivity main = community();
        View ask = main.findViewById(R.id.community_question_and_answer_linear);
        assertEquals(View.VISIBLE, ask.getVisibility());
        // The listener is attached only after the phone check has answered.
        waitFor(ask::hasOnClickListeners);
        ask.performClick();
        assertEquals(main.getString(R.string.binding_phone_tips), latestToast());
        assertEquals(BindingPhoneActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // User 1 has a bound phone, so the same button opens ReleaseQuestionActivity.
        signIn(1);
        MainActivity bound = community();
        View boundAsk = bound.findViewById(R.id.community_question_and_answer_linear);
        waitFor(boundAsk::hasOnClickListeners);
        boundAsk.performClick();
        assertEquals(ReleaseQuestionActivity.class.getName(), nextStarted(bound).getComponent().getClassName());

        // Holding the server holds the phone answer back until the screen is gone.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The community tab's phone request is held back by the server lock until after the
        // activity is destroyed. The test then only needs no crash when the answer arrives.
        synchronized (server) {
            click(left.get(), R.id.main_tab_community);
            left.pause().stop().destroy();
        }
    }

    @Test
    public void questionDetailShowsItLikesOnceFollowsAndTakesAnAnswer() {
        signIn(1);
        Activity detail = launch(CommunityQuestionAndAnswerDetailActivity.class,
                new Intent().putExtra("id", 1).putExtra("isFellow", 0));
        waitFor(() -> text(detail, R.id.communityQuestionAndAnswerDetailContent).length() > 0);
        assertEquals("bahar", text(detail, R.id.communityQuestionAndAnswerDetailUserName));
        assertEquals("1", text(detail, R.id.communityQuestionAndAnswerDetailDianzanShu));
        GridView images = detail.findViewById(R.id.communityQuestionAndAnswerDetailImagesGridView);
        // The question carries two images, and tapping one opens a dialog.
        assertEquals(2, images.getAdapter().getCount());
        View first = images.getAdapter().getView(0, null, images);
        first.findViewById(R.id.course_evaluate_selector_img).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ListView answers = detail.findViewById(R.id.communityQuestionAndAnswerDetailPinglunListView);
        assertEquals(1, answers.getAdapter().getCount());

        // The like raises the shown count from 1 to 2 and adds the server row for user 1.
        click(detail, R.id.communityQuestionAndAnswerDetailDianzanImg);
        waitFor(() -> "2".equals(text(detail, R.id.communityQuestionAndAnswerDetailDianzanShu)));
        assertTrue(has("question_likes", 1, 1));
        click(detail, R.id.communityQuestionAndAnswerDetailUserGuanzhu);
        waitFor(() -> has("question_follows", 1, 1));

        click(detail, R.id.community_question_and_answer_sendAnswerBtn);
        // An empty answer is refused with a toast before anything is sent.
        assertEquals(detail.getString(R.string.please_input_inkas_content), latestToast());
        type(detail, R.id.community_question_and_answer_sendAnswerEdit, "ھەر كۈنى ئون سۆز");
        click(detail, R.id.community_question_and_answer_sendAnswerBtn);
        waitForToast(detail.getString(R.string.send_answer_yes));
        // After the answer is accepted, the list is looked up again and shows two answers.
        waitFor(() -> ((ListView) detail.findViewById(R.id.communityQuestionAndAnswerDetailPinglunListView)).getAdapter().getCount() == 2);

        click(detail, R.id.communityQuestionAndAnswerDetailVideoRel);
        Intent video = nextStarted(detail);
        assertEquals(QuestionDetailPlayVideoActivity.class.getName(), video.getComponent().getClassName());
        // The video area opens the video screen with the question's video URL.
        assertEquals("https://api.example/uploads/question.mp4", video.getStringExtra("url"));
        launch(QuestionDetailPlayVideoActivity.class, video);
    }

    private static void pick(ReleaseQuestionActivity ask, int recycler, File file) {
        RecyclerView list = ask.findViewById(recycler);
        // Waits until the RecyclerView has a view holder for its last position. Tapping that cell
        // is what starts the picker.
        waitFor(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent picker = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Returns the file as a picked result, as if the user had chosen it in the content picker.
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void askingAPaidQuestionWithImageAndVideoPutsItInMine() throws Exception {
        signIn(1);
        // Small temp files are enough for the image and video to be picked and sent.
        File image = File.createTempFile("question", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        File video = File.createTempFile("question", ".mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6});
        ReleaseQuestionActivity ask = launch(ReleaseQuestionActivity.class);
        ((RadioGroup) ask.findViewById(R.id.release_question_types_radioGroup)).check(R.id.release_question_types_payBtn);
        RecyclerView tiers = ask.findViewById(R.id.releaseQuestionRecyclerView);
        waitFor(() -> tiers.getAdapter() != null);
        type(ask, R.id.release_question_contentEdit, "سۆزلۈك ئۆگىنىش");
        pick(ask, R.id.release_question_images_recycler, image);
        pick(ask, R.id.release_question_video_recycler, video);
        // Saving waits until the most recent dialog has closed.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(ask, R.id.release_question_save_btn);
        waitForToast(ask.getString(R.string.send_question_yes));

        JsonArray questions = server.snapshot().getAsJsonArray("questions");
        // The last row of the questions table is the one just asked.
        JsonObject asked = questions.get(questions.size() - 1).getAsJsonObject();
        assertEquals("سۆزلۈك ئۆگىنىش", asked.get("content").getAsString());
        assertEquals(1, asked.get("pay_id").getAsInt());
        assertEquals(1, asked.getAsJsonArray("img").size());
        // The stored video path ends with the picked file's name.
        assertTrue(asked.get("video").getAsString().endsWith(video.getName()));

        MainActivity main = community();
        show(main, 0);
        // The mine tab now lists 2 questions, where the first test saw 1.
        waitFor(() -> tab(main, 0).getAdapter() != null && tab(main, 0).getAdapter().getCount() == 2);
    }

    @Test
    public void askingWithoutTextOrImageIsRefused() {
        signIn(1);
        ReleaseQuestionActivity ask = launch(ReleaseQuestionActivity.class);
        ((RadioGroup) ask.findViewById(R.id.release_question_types_radioGroup)).check(R.id.release_question_types_noPayBtn);
        click(ask, R.id.release_question_save_btn);
        // With no text, the question is refused with please_input_msg_tips. With text but no
        // image, it is refused with one_img_tps.
        assertEquals(ask.getString(R.string.please_input_msg_tips), latestToast());
        type(ask, R.id.release_question_contentEdit, "سوئال");
        click(ask, R.id.release_question_save_btn);
        assertEquals(ask.getString(R.string.one_img_tps), latestToast());
        // Both refusals leave the questions table at its 2 rows.
        assertEquals(2, server.snapshot().getAsJsonArray("questions").size());
    }

    @Test
    public void aQuestionOpenedWithoutAFollowStateShowsNotFollowed() {
        signIn(1);
        // No isFellow extra is passed here.
        Activity detail = launch(CommunityQuestionAndAnswerDetailActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> text(detail, R.id.communityQuestionAndAnswerDetailContent).length() > 0);
        android.widget.ImageView follow = detail.findViewById(R.id.communityQuestionAndAnswerDetailUserGuanzhu);
        // Without the extra, the follow button shows the follow_new mipmap, the not-followed
        // state.
        assertEquals(R.mipmap.follow_new, shadowOf(follow.getDrawable()).getCreatedFromResId());
    }
}
