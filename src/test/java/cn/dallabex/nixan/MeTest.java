/*
 * Covers the Me tab and the screens it leads to: the daily check-in on TaskActivity, the three
 * collect tabs, the Me tab signed out and signed in, the language switch, the teacher application
 * and leaving the tab before its answers land. Tests sign in through signIn or by writing a token
 * straight into the login preferences, then check both the views and the server's data through
 * snapshot().
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.activity.CollectActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.MyStudyActivity;
import cn.dallabex.nixan.activity.SplashActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.ServiceActivity;
import cn.dallabex.nixan.activity.teacher.DiscountActivity;
import cn.dallabex.nixan.activity.teacher.SelectedClassManagerActivity;
import cn.dallabex.nixan.activity.TaskActivity;
import cn.dallabex.nixan.fragment.CourseBriefFragment;
import cn.dallabex.nixan.view.MyViewPager;

public class MeTest extends AppTest {

    /**
     * Builds row 0 straight from the adapter, so the check does not depend on the list having laid
     * out its children.
     */
    private static String taskState(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.task_item_bt)).getText().toString();
    }

    @Test
    public void aDailyCheckInOnceRaisesTheStreakAndPoints() {
        // Signed out, the task screen only shows the internet_error toast.
        TaskActivity signedOut = launch(TaskActivity.class);
        waitForToast(signedOut.getText(R.string.internet_error));

        signIn(1);
        TaskActivity tasks = launch(TaskActivity.class);
        ListView list = tasks.findViewById(R.id.task_list);
        // User 1 starts with 120 points and a streak of 0; one check-in adds 10, giving 130 and a
        // streak of 1.
        waitFor(() -> "120".equals(text(tasks, R.id.task_juglanma_text)));
        assertEquals("0", text(tasks, R.id.task_uzluksiz_day_cont));
        assertEquals("aliye", text(tasks, R.id.user_name));
        assertEquals("تاماملانمىدى", taskState(list));

        click(tasks, R.id.task_sign_in_btn);
        waitForToast(tasks.getText(R.string.sign_in_yes));
        waitFor(() -> "130".equals(text(tasks, R.id.task_juglanma_text)));
        assertEquals("1", text(tasks, R.id.task_uzluksiz_day_cont));
        assertEquals("بۈگۈن 1 _ كۈنى", text(tasks, R.id.task_uzluksiz_day_cont_two));
        // The first task row's button text moves from its unfinished text to its finished one.
        assertEquals("تاماملاندى", taskState(list));

        // A second check-in the same day is refused: the server still holds one yoklam row and 130
        // points, so the reward is paid only once.
        click(tasks, R.id.task_sign_in_btn);
        waitForToast(tasks.getText(R.string.sign_in_no));
        assertEquals(1, server.snapshot().getAsJsonArray("yoklam").size());
        assertEquals(130, server.snapshot().getAsJsonArray("users").get(0).getAsJsonObject().get("integral").getAsInt());
    }

    /**
     * Keeps only the CourseBriefFragment pages among all the fragments the collect screen holds.
     */
    private static List<Fragment> pages(CollectActivity collect) {
        return collect.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof CourseBriefFragment).collect(Collectors.toList());
    }

    @Test
    public void collectShowsTheClassBriefOnEachOfItsThreeTabs() {
        signIn(1);
        CollectActivity collect = launch(CollectActivity.class);
        MyViewPager pager = collect.findViewById(R.id.courseViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits until all three brief pages exist and every one shows Aliye, since the pages fill
        // after launch.
        waitFor(() -> pages(collect).size() == 3 && pages(collect).stream()
                .allMatch(page -> "Aliye".equals(((TextView) page.getView().findViewById(R.id.courseBriefUserName)).getText().toString())));
        Fragment first = pages(collect).get(0);
        assertEquals("Calligraphy and grammar lessons.", ((TextView) first.getView().findViewById(R.id.courseBriefUserGuanzhuShuliang)).getText().toString());
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.courseBriefUserGuanzhu).getVisibility());
    }

    /**
     * Launches the main screen and switches to the Me tab.
     */
    private static MainActivity openMeTab() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_me);
        return main;
    }

    /**
     * Clicks the view and returns the started screen's class; each call takes one started intent.
     */
    private static String opened(MainActivity main, int id) {
        click(main, id);
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void signedOutTheMeTabSendsTheLoginTextAndGatedRowsToLogin() {
        MainActivity main = openMeTab();
        // Signed out, the login text shows while the signed-in block, the lesson-choice button and
        // the discount entry stay hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_fragment_login_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.me_fragment_yi_login_linear).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lesson_choice_bt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.discount).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.me_fragment_login_text));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.me_fragment_my_study_btn));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.task_go));
        // The service row is not gated and opens ServiceActivity directly.
        assertEquals(ServiceActivity.class.getName(), opened(main, R.id.service_go));
    }

    @Test
    public void signedInTheMeTabShowsTheUserAndTheTeacherMenu() {
        signIn(1);
        MainActivity main = openMeTab();
        // Waits for both the points text and the lesson-choice button, which fill after the tab
        // opens.
        waitFor(() -> "120".equals(text(main, R.id.me_fragment_open_juglanma))
                && main.findViewById(R.id.lesson_choice_bt).getVisibility() == View.VISIBLE);
        assertEquals("Aliye", text(main, R.id.me_fragment_user_name));
        // For user 1 lesson choice shows while the discount entry and the VIP days stay hidden.
        assertEquals("36￥", text(main, R.id.me_fragment_omumi_kerim));
        assertEquals(View.GONE, main.findViewById(R.id.discount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.me_fragment_vip_day).getVisibility());
        assertEquals(SelectedClassManagerActivity.class.getName(), opened(main, R.id.lesson_choice_bt));
        assertEquals(MyStudyActivity.class.getName(), opened(main, R.id.me_fragment_my_study_btn));
        assertEquals(TaskActivity.class.getName(), opened(main, R.id.task_go));

        // The default locale is saved here and restored at the end, so a language change made in
        // this test does not carry into later ones.
        Locale before = Locale.getDefault();
        click(main, R.id.setting_language_linear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing zh stores it under language_config, restarts from SplashActivity and finishes
        // the main screen.
        dialog.findViewById(R.id.language_alert_zh_text).performClick();
        assertEquals("zh", main.getSharedPreferences("language_config", Context.MODE_PRIVATE).getString("language", null));
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        Locale.setDefault(before);
    }

    /** What another screen would send; the answer's text. */
    private static String call(String path, String token) throws Exception {
        // Sends a blocking GET to the server's base path with the token header and returns the
        // body text; try-with-resources closes the response.
        Request request = new Request.Builder().url("https://app.example/android/" + path).addHeader("token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void aNewUserSeesTheTeacherApplicationThenItsReview() throws Exception {
        // Texts a code to a number not yet known to the server and logs in with it, reading the
        // token from the answer's data object.
        call("v1.msg/sendmsg?tel=13900000099", "");
        String token = new org.json.JSONObject(call("v1.user/login?tel=13900000099&code=" + server.lastCode(), ""))
                .getJSONObject("data").getString("token");
        // The token and id 3 are written straight into the login preferences, signing this new
        // user in without LoginActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("token", token).putInt("id", 3).commit();
        MainActivity main = openMeTab();
        // With no application filed, the discount entry shows, lesson choice stays hidden, and the
        // entry opens DiscountActivity.
        waitFor(() -> main.findViewById(R.id.discount).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.lesson_choice_bt).getVisibility());
        assertEquals(DiscountActivity.class.getName(), opened(main, R.id.discount));

        // Once the application is filed through addschool, a newly opened Me tab's discount entry
        // shows a dialog whose message is authentication_ing.
        call("v1.school/addschool?name=Nur&img=https://api.example/uploads/avatar.png&tel=13900000099", token);
        MainActivity again = openMeTab();
        waitFor(() -> again.findViewById(R.id.discount).getVisibility() == View.VISIBLE);
        click(again, R.id.discount);
        assertEquals(again.getText(R.string.authentication_ing).toString(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void leavingTheMeTabBeforeItsAnswersLandIsQuiet() throws InterruptedException {
        signIn(1);
        // Built by hand rather than through launch so the test keeps the controller and can
        // destroy the screen itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView last = main.findViewById(R.id.home_fragment_fourAbsorbedRecyclerView);
        RecyclerView top = main.findViewById(R.id.home_fragment_serviceRecyclerView);
        // Waits for the home sections first, so the home tab's answers have landed before the lock
        // is taken.
        waitFor(() -> last.getAdapter() != null && top.getAdapter() != null);
        // The server answers only once the screen is gone.
        synchronized (server) {
            click(main, R.id.main_tab_me);
            controller.pause().stop().destroy();
        }
        // Once the lock is released, the sleep gives the held answers time to arrive and the idle
        // runs their callbacks on the destroyed screen; the test passes if none throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
