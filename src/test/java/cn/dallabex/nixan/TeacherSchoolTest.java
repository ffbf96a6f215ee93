/*
 * Robolectric tests for the teacher's own tools, reusing TeacherTest's static helpers pickImage,
 * pull, row and waitForUrl. The school page test edits a banner, the type tiles and the teacher's
 * profile through child screens, then pauses and resumes the editor so it reloads and shows the
 * saved values. The order test has one user buy and pay a chapter so the other user sees it as a
 * sold order, withdraws it, and pages the withdrawal record, including pages that failed while the
 * network was down. The other tests cover the two-field password check and the paged promotion
 * image grid.
 */
package cn.dallabex.nixan;

import static cn.dallabex.nixan.TeacherTest.pickImage;
import static cn.dallabex.nixan.TeacherTest.pull;
import static cn.dallabex.nixan.TeacherTest.row;
import static cn.dallabex.nixan.TeacherTest.waitForUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.dallabex.nixan.activity.MyPropagandistDetailActivity;
import cn.dallabex.nixan.activity.teacher.AddClassTypesActivity;
import cn.dallabex.nixan.activity.teacher.AgentCenterActivity;
import cn.dallabex.nixan.activity.teacher.CashWithdrawalRecordActivity;
import cn.dallabex.nixan.activity.teacher.EditClassMsgActivity;
import cn.dallabex.nixan.activity.teacher.EditTeacherMsgActivity;
import cn.dallabex.nixan.activity.teacher.MyPropagandistActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.activity.teacher.TeacherMerchantCenterActivity;
import cn.dallabex.nixan.activity.teacher.TeacherUpdatePasswordActivity;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

/** The teacher's school page, sold orders, password, the agent's record and promotion images. */
public class TeacherSchoolTest extends AppTest {

    /**
     * Returns 0 while the grid has no adapter yet, so waitFor conditions can call it before the
     * first load.
     */
    private static int tiles(GridView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * getChildAt counts only laid-out children, so the tile at this index must be on screen.
     */
    private static String title(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.homeFragmentSelectorServiceName)).getText().toString();
    }

    // ---- the school page ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void schoolPageEditsShowOnThePublicPage() throws Exception {
        // The controller is kept so the page can later be paused and resumed to reload.
        signIn(1);
        ActivityController<EditClassMsgActivity> controller = Robolectric.buildActivity(EditClassMsgActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", EditClassMsgActivity.class.getName())).setup();
        EditClassMsgActivity page = controller.get();
        RecyclerView banners = page.findViewById(R.id.edit_class_msg_banner_recycler);
        GridView types = page.findViewById(R.id.edit_class_msg_types_grid);
        // Waits until the second banner holder is bound and three tiles are laid out, so the
        // clicks below have views to hit.
        waitFor(() -> banners.findViewHolderForAdapterPosition(1) != null && types.getChildCount() == 3);
        assertEquals("Aliye", text(page, R.id.edit_class_msg_name));
        assertEquals(5, banners.getAdapter().getItemCount());

        // Editing the banner at position 1 with a 200x100 image uploads it; the school row's img2
        // later ends in banner2.png.
        banners.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_class_teacher_banner_editImgText).performClick();
        pickImage(page, "banner2.png", 200, 100);
        waitForToast(page.getText(R.string.update_yes));

        // Deleting the first tile leaves 2; the tile now at index 1 opens the add-type screen.
        types.getChildAt(0).findViewById(R.id.class_edit_type_delete_img).performClick();
        waitForToast(page.getText(R.string.delete_video_yes));
        waitFor(() -> tiles(types) == 2);
        types.getChildAt(1).findViewById(R.id.homeFragmentSelectorIconImg).performClick();
        AddClassTypesActivity add = launch(AddClassTypesActivity.class, nextStarted(page));
        click(add, R.id.add_class_type_icon);
        pickImage(add, "poetry.png", 48, 48);
        // Add is pressed only after waitForUrl sees iconUrl filled, so the new type is sent with
        // its icon.
        waitForUrl(add, "iconUrl");
        type(add, R.id.add_class_type_name_edit, "Poetry");
        click(add, R.id.add_class_type_addBtn);
        waitFor(add::isFinishing);

        click(page, R.id.edit_class_msg_teacher);
        EditTeacherMsgActivity teacher = launch(EditTeacherMsgActivity.class, nextStarted(page));
        // The teacher editor opens filled with the current name and reuses the add-type screen's
        // name and button ids.
        assertEquals("Aliye", text(teacher, R.id.add_class_type_name_edit));
        type(teacher, R.id.add_class_type_name_edit, "Aliye Hoja");
        type(teacher, R.id.edit_teacher_msg_content, "Poems and calligraphy.");
        click(teacher, R.id.add_class_type_addBtn);
        waitFor(teacher::isFinishing);
        assertEquals(teacher.getText(R.string.update_yes).toString(), latestToast());

        // The page reads the public teacher page again on return.
        controller.pause().resume();
        // After resume the grid is back to 3 tiles, one deleted and one added, with the new type
        // at index 1 and the new name and text shown.
        waitFor(() -> text(page, R.id.edit_class_msg_name).equals("Aliye Hoja") && types.getChildCount() == 3);
        assertEquals("Poems and calligraphy.", text(page, R.id.edit_class_msg_content));
        assertEquals("Grammar", title(types, 0));
        assertEquals("Poetry", title(types, 1));
        assertTrue(row(server.snapshot(), "schools", "user_id", 1).get("img2").getAsString().endsWith("banner2.png"));
    }

    // ---- sold orders, a withdrawal, the agent's record ----

    @Test
    public void aSoldOrderAsksForItsMoneyAndTheRecordPages() {
        // Bahar buys a chapter of Aliye's class; once it is paid, it heads Aliye's sold orders.
        signIn(2);
        // User 2 opens class 121 and buys the chapter at position 1; once paid it becomes a sold
        // order for user 1.
        TeacherIntroduceCourseDetailActivity detail = launch(TeacherIntroduceCourseDetailActivity.class, new Intent().putExtra("id", 121));
        RecyclerView chapters = detail.findViewById(R.id.introduce_course_detail_course_list_recyclerView);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return chapters.getAdapter() != null;
            }
        });
        tapRow(chapters, 1);
        click(detail, R.id.course_detail_buy_btn);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return order(0) != null;
            }
        });
        server.markPaid(order(0).get("prepayid").getAsString());

        signIn(1);
        TeacherMerchantCenterActivity orders = launch(TeacherMerchantCenterActivity.class);
        ListView list = orders.findViewById(R.id.teacher_merchant_center_listView);
        // Three sold orders: the paid one heads the list at 5.00 with its withdraw button enabled,
        // while the third row's is disabled.
        waitFor(() -> count(list) == 3 && list.getChildCount() > 0);
        assertEquals("Class 11", rowText(list, 0, R.id.teacher_merchant_order_selector_class_name));
        assertEquals("￥5.00", rowText(list, 0, R.id.teacher_merchant_order_selector_price));
        TextView withdraw = list.getChildAt(0).findViewById(R.id.teacher_merchant_order_tixian_btn);
        assertTrue(withdraw.isEnabled());
        // getView with a null convertView builds the third row directly, since getChildAt covers
        // only laid-out rows.
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.teacher_merchant_order_tixian_btn).isEnabled());
        // The withdrawal disables the button and sets the order's withdraw_status to 1 on the
        // server.
        withdraw.performClick();
        waitForToast(orders.getText(R.string.success));
        assertFalse(withdraw.isEnabled());
        assertEquals(1, order(0).get("withdraw_status").getAsInt());

        AgentCenterActivity agent = launch(AgentCenterActivity.class);
        click(agent, R.id.agent_center_record);
        Intent recordIntent = nextStarted(agent);
        CashWithdrawalRecordActivity record = launch(CashWithdrawalRecordActivity.class, recordIntent);
        ListView records = record.findViewById(R.id.agent_cash_withdrawal_recordListView);
        TwinklingRefreshLayout more = record.findViewById(R.id.course_list_refreshLayout);
        // Record pages hold 10; the withdrawal just made is the eleventh row, shown at 5.00 once
        // the second page loads.
        waitFor(() -> count(records) == 10);
        // A page that failed is asked for again by the next pull.
        networkDown();
        // The failed second page must be asked for again by the next pull, not skipped.
        pull(more, -400);
        waitForToast(record.getText(R.string.internet_error));
        networkUp();
        pull(more, -400);
        waitFor(() -> count(records) == 11);
        assertEquals("￥5.00", ((TextView) records.getAdapter().getView(10, null, records)
                .findViewById(R.id.cash_withdrawal_selector_price)).getText().toString());
        // So is a first page that failed.
        networkDown();
        // Clears the toast log so waitForToast cannot match the error toast from the earlier pull.
        ShadowToast.reset();
        CashWithdrawalRecordActivity offline = launch(CashWithdrawalRecordActivity.class, recordIntent);
        waitForToast(offline.getText(R.string.internet_error));
        networkUp();
        // After a failed first page, the pull must ask for page one, giving 10 rows.
        pull(offline.findViewById(R.id.course_list_refreshLayout), -400);
        ListView firstPage = offline.findViewById(R.id.agent_cash_withdrawal_recordListView);
        waitFor(() -> count(firstPage) == 10);
    }

    // ---- the password ----

    @Test
    public void aNewPasswordIsSavedOnlyWhenTypedTwiceTheSame() {
        signIn(1);
        TeacherUpdatePasswordActivity password = launch(TeacherUpdatePasswordActivity.class);
        // Different entries are refused on the spot with the not-same toast; equal ones close the
        // screen and store the password in the school row.
        type(password, R.id.teacher_update_password_edit, "tulpar7");
        type(password, R.id.teacher_update_password_again_edit, "tulpar8");
        click(password, R.id.teacher_update_password_btn);
        assertEquals(password.getText(R.string.teacher_update_password_not_same).toString(), latestToast());
        type(password, R.id.teacher_update_password_again_edit, "tulpar7");
        click(password, R.id.teacher_update_password_btn);
        waitFor(password::isFinishing);
        assertEquals("tulpar7", row(server.snapshot(), "schools", "user_id", 1).get("pass").getAsString());
    }

    // ---- promotion images ----

    @Test
    public void promotionImagesLoadMoreAndATapOpensOne() {
        signIn(1);
        MyPropagandistActivity grid = launch(MyPropagandistActivity.class);
        RecyclerView images = grid.findViewById(R.id.recycler_view);
        // The first page holds 10 images.
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 10);
        TwinklingRefreshLayout refresh = grid.findViewById(R.id.course_list_refreshLayout);
        // A page that failed is asked for again by the next pull.
        networkDown();
        pull(refresh, -400);
        waitForToast(grid.getText(R.string.internet_error));
        networkUp();
        // The retried second page adds one, making 11; a further pull finds nothing and shows the
        // no-more toast.
        pull(refresh, -400);
        waitFor(() -> images.getAdapter().getItemCount() == 11);
        pull(refresh, -400);
        waitForToast(grid.getText(R.string.no_msg));

        // The tile at position 2 opens the detail with id 3, whose poster must load into the image
        // view.
        images.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = nextStarted(grid);
        assertEquals(3, open.getIntExtra("id", 0));
        MyPropagandistDetailActivity detail = launch(MyPropagandistDetailActivity.class, open);
        ImageView poster = detail.findViewById(R.id.my_propagandist_detail_img);
        waitFor(() -> poster.getDrawable() != null);

        // So is a first page that failed.
        networkDown();
        // With the network down the first page fails; the pull after networkUp must load page
        // one's 10 images.
        MyPropagandistActivity offline = launch(MyPropagandistActivity.class);
        waitForToast(offline.getText(R.string.internet_error));
        networkUp();
        pull(offline.findViewById(R.id.course_list_refreshLayout), -400);
        RecyclerView firstPage = offline.findViewById(R.id.recycler_view);
        waitFor(() -> firstPage.getAdapter() != null && firstPage.getAdapter().getItemCount() == 10);
    }
}
