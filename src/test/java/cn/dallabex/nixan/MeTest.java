package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.dallabex.nixan.activity.TaskActivity;

public class MeTest extends AppTest {

    private static String taskState(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.task_item_bt)).getText().toString();
    }

    @Test
    public void aDailyCheckInOnceRaisesTheStreakAndPoints() {
        TaskActivity signedOut = launch(TaskActivity.class);
        waitForToast(signedOut.getText(R.string.internet_error));

        signIn(1);
        TaskActivity tasks = launch(TaskActivity.class);
        ListView list = tasks.findViewById(R.id.task_list);
        waitFor(() -> "120".equals(text(tasks, R.id.task_juglanma_text)));
        assertEquals("0", text(tasks, R.id.task_uzluksiz_day_cont));
        assertEquals("aliye", text(tasks, R.id.user_name));
        assertEquals("تاماملانمىدى", taskState(list));

        click(tasks, R.id.task_sign_in_btn);
        waitForToast(tasks.getText(R.string.sign_in_yes));
        waitFor(() -> "130".equals(text(tasks, R.id.task_juglanma_text)));
        assertEquals("1", text(tasks, R.id.task_uzluksiz_day_cont));
        assertEquals("بۈگۈن 1 _ كۈنى", text(tasks, R.id.task_uzluksiz_day_cont_two));
        assertEquals("تاماملاندى", taskState(list));

        click(tasks, R.id.task_sign_in_btn);
        waitForToast(tasks.getText(R.string.sign_in_no));
        assertEquals(1, server.snapshot().getAsJsonArray("yoklam").size());
        assertEquals(130, server.snapshot().getAsJsonArray("users").get(0).getAsJsonObject().get("integral").getAsInt());
    }
}
