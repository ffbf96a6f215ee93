package cn.dallabex.nixan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server, which each test gets fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    private int seededOrders;
    /** What a thread other than the main one threw during this test, as the app's crash. */
    private static volatile Throwable crash;
    private static String serverPort;

    @Before
    public void startServer() throws Exception {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crash = e;
            }
        });
        server = StandInServer.start();
        // Read after start, so networkUp restores this test's port.
        serverPort = System.getProperty("https.proxyPort");
        // Seeded rows are counted here, so order(index) sees only orders made during the test.
        seededOrders = rows("course_orders").size();
        // The host's part: how long each medium the server holds lasts.
        for (String url : server.mediaUrls()) {
            // 90000 ms lasting, 0 ms to prepare, so players report a 90 s duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
    }

    /**
     * Lets the answers still on their way reach this test's screens, so that none lands in the
     * next test.
     */
    @After
    public void letAnswersLand() throws InterruptedException {
        // 300 ms of real time, idling every 20 ms.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // System properties outlive the test, so the network is put back in case the test left it
        // down.
        networkUp();
        // Checked after idling, so a crash from a late answer still fails this test.
        if (crash != null) {
            throw new AssertionError("the app crashed on another thread", crash);
        }
    }

    /** Cuts the app off from the server, as a lost connection does: its requests fail. */
    protected static void networkDown() {
        System.setProperty("https.proxyPort", "1");
    }

    protected static void networkUp() {
        System.setProperty("https.proxyPort", serverPort);
    }

    /** Signs the seeded user with this id in, as LoginActivity would. */
    protected void signIn(int userId) {
        // commit rather than apply, so the app reads the sign-in at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("token", server.tokenFor(userId))
                .putInt("id", userId)
                .commit();
    }

    /**
     * Runs the main looper until the condition holds, letting the network threads answer; the
     * app's clock moves on with real time.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClassName("cn.dallabex.nixan", type.getName())).setup().get();
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the app's latest toast (MyToast shows it in its own view). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    protected static void waitForToast(CharSequence text) {
        waitFor(() -> text.toString().equals(latestToast()));
    }

    protected static int count(AbsListView list) {
        // 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with no view to reuse, not the row on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Drags a finger up over a refresh layout, as a user asks for more. */
    protected static void pullUp(TwinklingRefreshLayout layout) {
        // Calls onTouchEvent directly, past the intercept and its slop. 500 px up gives 250 px of
        // pull before the cap.
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Drags a finger up over the scroll view, as a user asks for more. */
    protected static void dragUp(View scroll) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom; ten moves of 30 px go 300 px up.
        float x = scroll.getWidth() / 2f, y = scroll.getHeight() - 10;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick is false when the view has no click listener.
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the row at this position as the user would, through the adapter's own holder. */
    @SuppressWarnings("unchecked")
    protected static void tapRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder outside the list; the click goes through the listener the adapter binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows the server now holds in this table (none when it has none). */
    protected JsonArray rows(String table) {
        JsonArray rows = server.snapshot().getAsJsonArray(table);
        return rows == null ? new JsonArray() : rows;
    }

    /** The course order made at this index in the test (after the seed's), or null. */
    protected JsonObject order(int index) {
        JsonArray orders = rows("course_orders");
        // Null until the test has made that many orders.
        return orders.size() <= seededOrders + index ? null : orders.get(seededOrders + index).getAsJsonObject();
    }
}
