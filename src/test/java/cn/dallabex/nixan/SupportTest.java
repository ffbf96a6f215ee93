/*
 * Robolectric tests that drive the support screens through AppTest helpers (launch, click, type,
 * nextStarted, waitFor) against a test server whose state is read back as JSON with
 * server.snapshot(). Each test starts a screen and acts on its views. When a screen starts
 * another, the test launches the target activity with the started Intent. It then checks both what
 * is shown and the rows the server stored. Network failures come from pointing the HTTPS proxy
 * port elsewhere, restored in a finally block so later tests reach the server again.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.dallabex.nixan.activity.UserAgreementActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.authenticationactivitys.AuthenticationResult;
import cn.dallabex.nixan.activity.authenticationactivitys.IdentityInformationActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.InviteAFriendActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.MyNotesActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.MyNotesEditorActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.ServiceActivity;
import cn.dallabex.nixan.activity.settingsactivitys.AboutTheClassroomActivity;
import cn.dallabex.nixan.activity.settingsactivitys.AccountDeleteActivity;
import cn.dallabex.nixan.activity.settingsactivitys.ProblemActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.SupportRoutes;

/** About and the agreements, feedback, the identity check, VIP and the Me tab's static screens. */
public class SupportTest extends AppTest {

    // ---- agreements (About) ----

    @Test
    public void aboutOpensEachAgreementWithTheServersText() {
        // links[i] and types[i] are paired by index, so clicking links[0] must start an Intent
        // whose "type" extra is types[0], and likewise for index 1.
        AboutTheClassroomActivity about = launch(AboutTheClassroomActivity.class);
        int[] links = {R.id.service_text, R.id.yinsi_text};
        String[] types = {"xieyi", "yince"};
        for (int i = 0; i < links.length; i++) {
            click(about, links[i]);
            Intent intent = nextStarted(about);
            assertEquals(types[i], intent.getStringExtra("type"));
            UserAgreementActivity page = launch(UserAgreementActivity.class, intent);
            // The expected text comes from the snapshot under agreement.<type>, so the check
            // follows whatever the server holds; waitFor polls because the page fills the content
            // only once the answer arrives.
            String expected = server.snapshot().getAsJsonObject("agreement").get(types[i]).getAsString();
            waitFor(() -> text(page, R.id.content).equals(expected));
        }
    }

    // ---- feedback ----

    private ProblemActivity feedback(String content, String tel) {
        // Fills both fields and presses submit without waiting, so each caller chooses what to
        // wait for: the screen finishing, a toast, or the dialog closing.
        ProblemActivity problem = launch(ProblemActivity.class);
        type(problem, R.id.problem_content_edit, content);
        type(problem, R.id.problem_phone_edit, tel);
        click(problem, R.id.problem_submit_edit);
        return problem;
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        // The screen finishing marks an accepted submission, after which the first stored feedback
        // row must hold the phone and content exactly as typed.
        ProblemActivity problem = feedback("The video of chapter 3 stops.", "13900000001");
        waitFor(problem::isFinishing);
        JsonObject row = server.snapshot().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("13900000001", row.get("tel").getAsString());
        assertEquals("The video of chapter 3 stops.", row.get("content").getAsString());
    }

    @Test
    public void shortFeedbackOrPhoneIsRefused() {
        // The toast is read at once with no waitFor, so the content check is expected to fire
        // before any request is sent.
        ProblemActivity problem = feedback("too short", "13900000001");
        assertEquals(problem.getText(R.string.problem_input_content).toString(), latestToast());
        // Valid content with a 4-digit phone is refused with the phone message instead.
        problem = feedback("The video of chapter 3 stops.", "1390");
        assertEquals(problem.getText(R.string.problem_input_phone).toString(), latestToast());
        // Neither refused attempt reached the server, so the feedback array is still empty.
        assertEquals(0, server.snapshot().getAsJsonArray("feedback").size());
    }

    @Test
    public void aNetworkFailureClosesTheFeedbackDialog() {
        // The saved value is put back in finally; port 1 makes HTTPS requests through the proxy
        // fail to connect.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            ProblemActivity problem = feedback("The video of chapter 3 stops.", "13900000001");
            waitForToast(problem.getText(R.string.internet_error));
            // Besides the error toast, the dialog the submit opened must stop showing once the
            // request fails.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    // ---- identity check ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void identityImageIsCompressedUploadedAndSubmittedWithThePhone() throws Exception {
        signIn(1);
        IdentityInformationActivity identity = launch(IdentityInformationActivity.class);
        // A 2000x1000 PNG is written into the app's cache and handed back as the picker result, so
        // the upload path works on a real file wider than the app's target size.
        File picked = new File(identity.getCacheDir(), "id.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(picked.toPath(), png.toByteArray());
        click(identity, R.id.identity_id_img);
        Intent pick = nextStarted(identity);
        // receiveResult returns the file's Uri with RESULT_OK to the activity as if the chooser
        // started by the image tap had answered.
        shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // idImgUrl is private, so reflection reads it; the test waits for a non-empty value,
        // meaning the upload finished, before submitting.
        Field url = IdentityInformationActivity.class.getDeclaredField("idImgUrl");
        url.setAccessible(true);
        waitFor(() -> !String.valueOf(get(url, identity)).isEmpty());

        type(identity, R.id.identity_phone_edit, "13900000001");
        click(identity, R.id.go_page_bt);
        // Submitting starts the result screen and finishes this one.
        assertEquals(AuthenticationResult.class.getName(), nextStarted(identity).getComponent().getClassName());
        assertTrue(identity.isFinishing());
        JsonObject row = server.snapshot().getAsJsonArray("identity_applications").get(0).getAsJsonObject();
        assertEquals("13900000001", row.get("tel").getAsString());
        // The stored iccard URL is fetched with a plain OkHttp call to see the bytes the server
        // actually received.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(row.get("iccard").getAsString()).build())
                .execute().body().bytes();
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        // The leading bytes are checked against a fixed signature and the decoded width is 1280
        // from a 2000-pixel source, so the picked PNG was re-encoded and scaled before upload.
        assertEquals(1280, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void identityWithoutAnImageIsRefused() {
        signIn(1);
        IdentityInformationActivity identity = launch(IdentityInformationActivity.class);
        type(identity, R.id.identity_phone_edit, "13900000001");
        click(identity, R.id.go_page_bt);
        // With no picked image the phone alone is refused with the fill-in message and the screen
        // stays open.
        assertEquals(identity.getText(R.string.please_input_msg_tips).toString(), latestToast());
        assertFalse(identity.isFinishing());
    }

    /**
     * Wraps Field.get for use inside a waitFor lambda, which cannot throw the checked
     * IllegalAccessException; that failure becomes an AssertionError that fails the test.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    // ---- VIP ----

    @Test
    public void vipOfferIsShownAndBuyingLeavesAnUnpaidOrder() {
        signIn(1);
        VipActivity vip = launch(VipActivity.class);
        // The price is filled from the server, so the test waits for it before reading the not-VIP
        // state.
        waitFor(() -> text(vip, R.id.vip_price).equals("￥98.00"));
        assertEquals(vip.getText(R.string.vip_activity_not_vip).toString(), text(vip, R.id.vip_state));
        click(vip, R.id.vip_buy_btn);
        // No payment completes under test, so the screen reports it as not sent and the order
        // stored on the server stays unpaid.
        waitForToast(vip.getText(R.string.vip_activity_pay_not_sent));
        JsonObject order = server.snapshot().getAsJsonArray("vip_orders").get(0).getAsJsonObject();
        assertFalse(order.get("paid").getAsBoolean());

        // Paying the order on the server side and relaunching the screen must show a state ending
        // in " 365", read afresh on launch.
        SupportRoutes.payVipOrder(server, order.get("id").getAsInt());
        VipActivity again = launch(VipActivity.class);
        waitFor(() -> text(again, R.id.vip_state).endsWith(" 365"));
    }

    // ---- the Me tab's other screens ----

    @Test
    public void staticScreensOpen() {
        // These screens are only checked to open: the exit button finishes the invite screen and
        // the other two show their header titles.
        InviteAFriendActivity invite = launch(InviteAFriendActivity.class);
        click(invite, R.id.headerExit);
        assertTrue(invite.isFinishing());
        AccountDeleteActivity delete = launch(AccountDeleteActivity.class);
        assertEquals(delete.getText(R.string.account_delete).toString(), text(delete, R.id.headerTitle));
        ServiceActivity service = launch(ServiceActivity.class);
        assertEquals(service.getText(R.string.service_title).toString(), text(service, R.id.headerTitle));
    }

    @Test
    public void aNoteOpensInTheEditor() {
        MyNotesActivity notes = launch(MyNotesActivity.class);
        ListView list = notes.findViewById(R.id.notes_list);
        // The notes list holds 100 rows; clicking position 3 must start the editor, which shows
        // that note's date.
        assertEquals(100, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        MyNotesEditorActivity editor = launch(MyNotesEditorActivity.class, nextStarted(notes));
        assertEquals("2021-08-05", text(editor, R.id.my_notes_editor_date));
    }
}
