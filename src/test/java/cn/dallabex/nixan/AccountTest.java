/*
 * Tests the phone binding screen, the message centre's paging and empty state, and the order tabs,
 * each against a fresh server. Each test signs a seeded user in, launches a screen and drives it
 * through its views and touch events. It then waits on the main looper until the screen or the
 * server snapshot shows the expected result.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.InformationCenterActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.MyOrderActivity;

public class AccountTest extends AppTest {

    /**
     * The binding screen's background keeps scrolling for as long as it shows; with frames drawn
     * only as the clock moves, idling the looper comes to an end.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Finds the user row with this id in the server's current snapshot, or returns null when there
     * is none.
     */
    private JsonObject user(int id) {
        for (JsonElement row : server.snapshot().getAsJsonArray("users")) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private BindingPhoneActivity askForCode(String tel) {
        // Signs in user 2 and waits for the sent-code toast, so server.lastCode() then holds the
        // code for this tel.
        signIn(2);
        BindingPhoneActivity bind = launch(BindingPhoneActivity.class);
        type(bind, R.id.binding_phoneEdit, tel);
        click(bind, R.id.biding_phone_send_code_btn);
        waitForToast(bind.getText(R.string.send_video_yes));
        return bind;
    }

    /** Scrolls the list to its end and drags the finger up over it, as a user asks for more. */
    private static void pullUp(ListView list) {
        // At the last row the list cannot scroll down any further, which the refresh layout needs
        // before it takes an upward drag. The idle lets the selection be laid out.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list's parent receives the touches, so its intercept check sees the drag first.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px go 400 px up from 20 px above the bottom. Once the layout takes the
        // gesture, it counts half of each later move.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void bindsThePhoneWithTheTextedCode() {
        BindingPhoneActivity bind = askForCode("13900000022");
        type(bind, R.id.biding_phone_code_edit, server.lastCode());
        click(bind, R.id.biding_phone_btn);
        waitFor(bind::isFinishing);
        assertEquals(bind.getText(R.string.binding_phone_yes).toString(), latestToast());
        // isauthtel answers from the stored tel.
        assertEquals("13900000022", user(2).get("tel").getAsString());
    }

    @Test
    public void aShortPhoneOrAWrongCodeIsRefused() {
        BindingPhoneActivity bind = launch(BindingPhoneActivity.class);
        type(bind, R.id.binding_phoneEdit, "1390000");
        // Seven digits are refused on the screen itself, so no code is sent and the server's
        // lastCode stays null.
        click(bind, R.id.biding_phone_send_code_btn);
        assertEquals(bind.getText(R.string.please_input_ringht_phone).toString(), latestToast());
        assertNull(server.lastCode());

        bind = askForCode("13900000022");
        // Picks any code other than the sent one: 111111 when the sent code is 000000, otherwise
        // 000000.
        type(bind, R.id.biding_phone_code_edit, server.lastCode().equals("000000") ? "111111" : "000000");
        click(bind, R.id.biding_phone_btn);
        waitForToast("wrong code");
        assertFalse(bind.isFinishing());
        assertFalse(user(2).has("tel"));
    }

    @Test
    public void messagesLoadMoreWhenPulledAtTheEnd() {
        signIn(1);
        InformationCenterActivity info = launch(InformationCenterActivity.class);
        ListView list = info.findViewById(R.id.information_listview);
        // User 1's first page holds 10 messages, and the page loaded by the pull brings the list
        // to 12.
        waitFor(() -> list.getCount() == 10);
        pullUp(list);
        waitFor(() -> list.getCount() == 12);
    }

    @Test
    public void aFailedFirstPageAndLoadMoreAreAskedAgain() {
        signIn(1);
        // Offline from launch, so the first page fails with the network-error toast.
        networkDown();
        InformationCenterActivity info = launch(InformationCenterActivity.class);
        waitForToast(info.getText(R.string.internet_error));
        // Clears that toast, so the next wait needs a new toast with the same text.
        ShadowToast.reset();
        ListView list = info.findViewById(R.id.information_listview);
        pullUp(list);
        waitForToast(info.getText(R.string.internet_error));
        networkUp();
        pullUp(list);
        waitFor(() -> list.getCount() == 10);
    }

    @Test
    public void noMessagesShowTheEmptyView() {
        signIn(2);
        InformationCenterActivity info = launch(InformationCenterActivity.class);
        waitFor(() -> info.findViewById(R.id.information_no_msg_linear).getVisibility() == View.VISIBLE);
        // User 2 has no messages, so the empty view replaces the refresh layout.
        assertEquals(View.GONE, info.findViewById(R.id.course_list_refreshLayout).getVisibility());
    }

    @Test
    public void ordersPageByTabAndAnEmptyTabSaysSo() {
        signIn(1);
        MyOrderActivity orders = launch(MyOrderActivity.class);
        waitFor(() -> orders.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> tabs = orders.getSupportFragmentManager().getFragments();
        ListView list = tabs.get(0).getView().findViewById(R.id.my_order_listview);
        waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals("Course 1", ((TextView) list.getChildAt(0).findViewById(R.id.my_order_selector_title)).getText().toString());
        pullUp(list);
        waitFor(() -> list.getCount() == 12);

        ((ViewGroup) orders.findViewById(R.id.my_order_indicator)).getChildAt(1).performClick();
        // The pager moves on the click with no wait. User 1's second tab has no orders, so its
        // empty view shows.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.my_order_ViewPager)).getCurrentItem());
        View empty = tabs.get(1).getView().findViewById(R.id.my_order_no_msg);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    private static View tab(MyOrderActivity orders, int position) {
        // FragmentPagerAdapter tags each page fragment with the pager id and position. After a
        // recreate, this finds the fragment that is attached now.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_order_ViewPager + ":" + position).getView();
    }

    @Test
    public void ordersComeBackAfterARotationAndAFailedPageIsAskedAgain() throws InterruptedException {
        // This test lets frames run freely, undoing the pause set before each test.
        ShadowChoreographer.setPaused(false);
        signIn(1);
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        // Destroys and rebuilds the activity as a rotation does, and get() then returns the new
        // instance.
        controller.recreate();
        MyOrderActivity orders = controller.get();
        ListView list = tab(orders, 0).findViewById(R.id.my_order_listview);
        // Both tabs reload after the rebuild: 10 orders in the first tab and the empty view in the
        // second.
        waitFor(() -> list.getCount() == 10 && tab(orders, 1).findViewById(R.id.my_order_no_msg).getVisibility() == View.VISIBLE);

        networkDown();
        pullUp(list);
        waitForToast(orders.getText(R.string.internet_error));
        networkUp();
        pullUp(list);
        waitFor(() -> list.getCount() == 12);

        // Left before its answers land.
        synchronized (server) {
            // A second order screen is set up and torn down while this thread holds the server
            // object's monitor.
            Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
        }
        // A second of real time lets the network threads finish, and idle then runs whatever they
        // posted after the screen is gone. AppTest's @After reports any crash on another thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
