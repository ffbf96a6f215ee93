/*
 * Drives the teacher screens under Robolectric and checks both what they show and what the server
 * stores, read back through server.snapshot(). The screens covered are the teacher application
 * form, the teacher menu, the class list, adding and editing a class, and adding, editing and
 * deleting chapters. Each test signs in a user and launches or builds an activity, then works its
 * views. When the activity starts another screen, the test takes that intent with nextStarted and
 * answers it by hand through receiveResult, as an image pick, the crop screen or the video list
 * would. Uploads and list loads run in the background, so each test polls with waitFor before it
 * asserts on toasts, list rows or stored rows. Tests that keep an ActivityController call
 * pause().resume() to make a list show rows that another screen added or changed.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.dallabex.nixan.activity.LocalVideoListActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.WeiChatCropActivity;
import cn.dallabex.nixan.activity.teacher.ClassManagerActivity;
import cn.dallabex.nixan.activity.teacher.ClassManagerChapterActivity;
import cn.dallabex.nixan.activity.teacher.DiscountActivity;
import cn.dallabex.nixan.activity.teacher.EditClassMsgActivity;
import cn.dallabex.nixan.activity.teacher.LessonChoiceActivity;
import cn.dallabex.nixan.activity.teacher.LessonChoiceEditActivity;
import cn.dallabex.nixan.activity.teacher.SelectedClassManagerActivity;
import cn.dallabex.nixan.activity.teacher.SendALessonActivity;
import cn.dallabex.nixan.activity.teacher.SendALessonEditActivity;
import cn.dallabex.nixan.activity.teacher.TeacherMerchantCenterActivity;
import cn.dallabex.nixan.activity.teacher.TeacherUpdatePasswordActivity;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The teacher's application, menu, classes and chapters. */
public class TeacherTest extends AppTest {

    // ---- helpers the teacher tests share ----

    /** Answers the screen's image pick with a new PNG of this size. */
    static void pickImage(Activity screen, String name, int width, int height) throws Exception {
        // The screen must already have been clicked so that its pick intent is waiting; the same
        // intent is then answered with RESULT_OK and a file URI, as a gallery would answer it.
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file name is kept in the uploaded URL, so tests can check a stored path with
        // endsWith, as with "front.png".
        File file = new File(screen.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits until the screen's upload has filled this URL field. */
    static void waitForUrl(Activity screen, String name) throws Exception {
        // getDeclaredField looks only at the activity's own class, not at its superclasses, and a
        // wrong name throws NoSuchFieldException; setAccessible allows reading a private field.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        waitFor(() -> {
            try {
                Object url = field.get(screen);
                // A field that is null or an empty string counts as not yet uploaded, so polling
                // goes on until the upload writes a URL.
                return url != null && !url.toString().isEmpty();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped, and the wait
                // fails at once instead of timing out.
                throw new AssertionError(e);
            }
        });
    }

    /** Drags a finger over the refresh layout: up (negative) loads more, down refreshes. */
    static void pull(TwinklingRefreshLayout layout, int by) {
        // All three events share one timestamp and x = 100. With by = -400 the finger goes from y
        // 600 to 200, which is a pull up; with by = 400 it goes from 600 to 1000, a pull down. The
        // DOWN event must come first so the layout tracks the gesture.
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600 + by, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600 + by, 0));
    }


    /**
     * Scans the table's rows in order, compares the key as an int and returns the first match, or
     * null if none matches; tests use null to prove a row was deleted. A row that lacks the key
     * throws NullPointerException instead of being skipped.
     */
    static JsonObject row(JsonObject data, String table, String key, int value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsInt() == value) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Presses the yes button of the latest yes/no dialog. */
    static void confirm() {
        // Acts on the most recently shown dialog only; if that dialog has no yes button,
        // findViewById gives null and the click throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_yes_alert_yes_btn).performClick();
    }

    /**
     * Puts a video of this size (as the media store tells it) and these bytes on the device, then
     * picks it in LocalVideoListActivity for the screen.
     */
    private static void chooseVideo(Activity screen, String name, long size, int bytes) throws Exception {
        // The SIZE column is the size that the media store reports, and it is independent of the
        // bytes actually written. This lets a test declare 70 MB while writing nothing, so only
        // the app's size check is exercised.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        video.put(MediaStore.Video.Media.SIZE, size);
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video))) {
            out.write(new byte[bytes]);
        }
        // Clicking the lesson image starts the video list, and that intent is passed to
        // LocalVideoListActivity unchanged.
        click(screen, R.id.lesson_img);
        Intent pick = nextStarted(screen);
        LocalVideoListActivity list = launch(LocalVideoListActivity.class, pick);
        ListView videos = list.findViewById(R.id.local_video_list_view);
        // Earlier calls leave their videos in the store, so items are matched by the "name" entry
        // of each adapter map. If no name matches, nothing is clicked and the isFinishing
        // assertion fails.
        for (int i = 0; i < count(videos); i++) {
            if (((Map<?, ?>) videos.getAdapter().getItem(i)).get("name").equals(name)) {
                videos.performItemClick(null, i, i);
            }
        }
        assertTrue(list.isFinishing());
        // The list's own result code and intent are handed back to the screen as the answer to its
        // pick.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    // ---- the application ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anApplicationUploadsItsImagesAndWaitsForReview() throws Exception {
        // The form is sent as user 2; the school row is looked up by user_id 2 below.
        signIn(2);
        DiscountActivity form = launch(DiscountActivity.class);
        // An empty form is refused with the general "input" toast before any field-specific check
        // runs.
        click(form, R.id.go_page_bt);
        assertEquals(form.getText(R.string.please_input_msg_tips).toString(), latestToast());

        click(form, R.id.set_avatar);
        pickImage(form, "face.png", 160, 100);
        // Picking the avatar starts a crop screen, whose result is forwarded the same way; the
        // stored img ends with "cropImage.jpeg", so the cropped file is uploaded instead of
        // face.png.
        Intent crop = nextStarted(form);
        WeiChatCropActivity cropper = launch(WeiChatCropActivity.class, crop);
        click(cropper, R.id.wei_chat_crop_done);
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForUrl(form, "avatarUrl");
        type(form, R.id.user_name_edit, "Bahar");
        // The counter shows characters typed against the limit: "Bahar" has 5 characters, which
        // gives "5/20".
        assertEquals("5/20", text(form, R.id.user_name_max_length));
        click(form, R.id.sex_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.female_bt).performClick();
        type(form, R.id.discount_user_phone, "13900000002");
        type(form, R.id.password_edit, "secret");
        type(form, R.id.discount_class_name, "Bahar's classroom");
        type(form, R.id.discount_user_content, "Music lessons.");
        click(form, R.id.go_page_bt);
        // With every text field filled but no teacher type chosen, the form asks for the type.
        assertEquals(form.getText(R.string.please_selected_teacher_type).toString(), latestToast());

        ((RadioButton) form.findViewById(R.id.discount_teacher_type_btn_two)).setChecked(true);
        // The second teacher type shows the ID card row, and submitting is then refused until both
        // card images are uploaded.
        assertEquals(View.VISIBLE, form.findViewById(R.id.discount_id_card_linear).getVisibility());
        click(form, R.id.go_page_bt);
        assertEquals(form.getText(R.string.please_input_teacher_types_msg).toString(), latestToast());
        click(form, R.id.discount_yingye_id_card_img_one);
        pickImage(form, "front.png", 80, 50);
        waitForUrl(form, "idCardZhengUrl");
        click(form, R.id.discount_yingye_id_card_img_two);
        pickImage(form, "back.png", 80, 50);
        waitForUrl(form, "idCardFanUrl");
        click(form, R.id.go_page_bt);
        // The form finishes only after the server accepted it, so the waiting-for-review toast is
        // checked after that.
        waitFor(form::isFinishing);
        assertEquals(form.getText(R.string.yes_wait_renzheng).toString(), latestToast());

        JsonObject school = row(server.snapshot(), "schools", "user_id", 2);
        assertEquals("Bahar's classroom", school.get("title").getAsString());
        // "2" follows from pressing female_bt; auth_type is still "0" for a new application.
        assertEquals("2", school.get("sex").getAsString());
        assertEquals("0", school.get("auth_type").getAsString());
        assertTrue(school.get("img").getAsString().endsWith("cropImage.jpeg"));
        // front.png is stored under iccardb and back.png under iccarda.
        assertTrue(school.get("iccardb").getAsString().endsWith("front.png"));
        assertTrue(school.get("iccarda").getAsString().endsWith("back.png"));
    }

    // ---- the teacher's menu ----

    @Test
    public void theMenuShowsTheTeacherAndOpensItsFourScreens() {
        signIn(1);
        // The name is stored in the "login" preferences before the menu is launched, and the
        // header must show it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("name", "Aliye").commit();
        SelectedClassManagerActivity menu = launch(SelectedClassManagerActivity.class);
        assertEquals("Aliye", text(menu, R.id.select_class_manager_userName));
        // Buttons and screens are paired by index. nextStarted consumes each started intent, so
        // each pass sees only the screen its own click opened.
        int[] buttons = {R.id.select_class_manager_managerText, R.id.select_class_manager_msgText,
                R.id.select_class_manager_orderText, R.id.select_class_manager_passwordLiner};
        Class<?>[] screens = {ClassManagerActivity.class, EditClassMsgActivity.class,
                TeacherMerchantCenterActivity.class, TeacherUpdatePasswordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    // ---- the class list ----

    @Test
    public void classesPageRefreshAndADeleteIsAskedFirst() {
        signIn(1);
        ClassManagerActivity classes = launch(ClassManagerActivity.class);
        ListView list = classes.findViewById(R.id.class_manager_listView);
        TwinklingRefreshLayout refresh = classes.findViewById(R.id.class_manager_refreshLayout);
        // The first page holds 10 classes; the wait also needs child views, because rowText reads
        // the laid-out rows.
        waitFor(() -> count(list) == 10 && list.getChildCount() > 0);
        assertEquals("Class 11", rowText(list, 0, R.id.class_manager_selector_title));
        // The price is shown with a fixed prefix and two decimals: 110 becomes "110.00".
        assertEquals("باھاسى:  110.00￥", rowText(list, 0, R.id.class_manager_selector_price));
        // Pulling up loads the next page, which takes the count from 10 to 11; pulling down
        // refreshes back to the first page of 10.
        pull(refresh, -400);
        waitFor(() -> count(list) == 11);
        pull(refresh, 400);
        waitFor(() -> count(list) == 10);

        // The first row is the class with id 121. Delete only asks first, and the row goes from
        // the server only after confirm; the next row, "Class 10", then moves up.
        list.getChildAt(0).findViewById(R.id.class_manager_selector_delete).performClick();
        confirm();
        waitForToast(classes.getText(R.string.delete_video_yes));
        waitFor(() -> list.getChildCount() > 0 && rowText(list, 0, R.id.class_manager_selector_title).equals("Class 10"));
        assertEquals(null, row(server.snapshot(), "school_classes", "id", 121));
    }

    // ---- adding and editing a class ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewClassAppearsInTheListAndSoDoesItsEdit() throws Exception {
        signIn(1);
        // Built with a controller instead of launch, so the same list can be paused and resumed
        // later to reload it.
        ActivityController<ClassManagerActivity> controller = Robolectric.buildActivity(ClassManagerActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", ClassManagerActivity.class.getName())).setup();
        ClassManagerActivity classes = controller.get();
        ListView list = classes.findViewById(R.id.class_manager_listView);
        waitFor(() -> list.getChildCount() > 0);
        click(classes, R.id.class_manager_add_class);
        LessonChoiceActivity add = launch(LessonChoiceActivity.class, nextStarted(classes));
        RecyclerView categories = add.findViewById(R.id.categories_recycler_view);
        // Category position 1 is stored as subcategory_id 3, as asserted below.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        type(add, R.id.lesson_name, "Poetry");
        type(add, R.id.lesson_description_edit, "Reading classic poems.");
        type(add, R.id.lesson_price_edit, "30");
        // A cover whose upload failed is no cover.
        networkDown();
        click(add, R.id.lesson_img);
        pickImage(add, "cover.png", 300, 200);
        waitForToast(add.getText(R.string.internet_error));
        networkUp();
        click(add, R.id.add_bt);
        assertEquals("دەرس مۇقاۋا رەسىمنى تاللاڭ", latestToast());
        click(add, R.id.lesson_img);
        pickImage(add, "cover.png", 300, 200);
        waitForUrl(add, "imgUrl");
        click(add, R.id.add_bt);
        waitFor(add::isFinishing);
        assertEquals(add.getText(R.string.send_video_yes).toString(), latestToast());
        JsonArray rows = server.snapshot().getAsJsonArray("school_classes");
        // The new class is the last row of school_classes.
        JsonObject added = rows.get(rows.size() - 1).getAsJsonObject();
        assertEquals(3, added.get("subcategory_id").getAsInt());
        assertEquals("30", added.get("price").getAsString());
        // The stored name ends in .jpg although cover.png was picked.
        assertTrue(added.get("img").getAsString().endsWith(".jpg"));

        // Resuming reloads the list, and the new class shows as its first row.
        controller.pause().resume();
        waitFor(() -> rowText(list, 0, R.id.class_manager_selector_title).equals("Poetry"));
        list.getChildAt(0).findViewById(R.id.class_manager_selector_edit).performClick();
        LessonChoiceEditActivity edit = launch(LessonChoiceEditActivity.class, nextStarted(classes));
        RecyclerView editCategories = edit.findViewById(R.id.categories_recycler_view);
        // The edit screen fills its fields and categories in the background, so both are awaited
        // before typing.
        waitFor(() -> text(edit, R.id.lesson_name).equals("Poetry") && editCategories.findViewHolderForAdapterPosition(0) != null);
        type(edit, R.id.lesson_name, "Poetry II");
        ((android.widget.Switch) edit.findViewById(R.id.lesson_price_switchs)).setChecked(false);
        // Category position 0 is stored as subcategory_id 5.
        editCategories.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(edit, R.id.add_bt);
        waitFor(edit::isFinishing);
        assertEquals(edit.getText(R.string.update_yes).toString(), latestToast());
        JsonObject edited = row(server.snapshot(), "school_classes", "id", added.get("id").getAsInt());
        assertEquals(5, edited.get("subcategory_id").getAsInt());
        assertEquals(0, edited.get("is_vip").getAsInt());

        controller.pause().resume();
        waitFor(() -> rowText(list, 0, R.id.class_manager_selector_title).equals("Poetry II")
                && rowText(list, 0, R.id.class_manager_selector_price).equals("ھەقسىز"));
    }

    // ---- chapters and a new one ----

    @Test
    public void aPickedVideoIsUploadedAndBecomesANewChapter() throws Exception {
        signIn(1);
        // The "id" extra picks class 121, which starts with two chapters.
        ActivityController<ClassManagerChapterActivity> controller = Robolectric.buildActivity(ClassManagerChapterActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", ClassManagerChapterActivity.class.getName()).putExtra("id", 121)).setup();
        ClassManagerChapterActivity chapters = controller.get();
        ListView list = chapters.findViewById(R.id.class_manager_chapter_listView);
        waitFor(() -> count(list) == 2);
        click(chapters, R.id.class_manager_add_class);
        SendALessonActivity add = launch(SendALessonActivity.class, nextStarted(chapters));
        // 3 << 20 = 3145728 bytes, both declared and written, which is inside the accepted size
        // range, so the video row shows and the upload runs.
        chooseVideo(add, "lesson3.mp4", 3 << 20, 3 << 20);
        assertEquals(View.VISIBLE, add.findViewById(R.id.is_video).getVisibility());
        waitForUrl(add, "video_http_url");
        type(add, R.id.lesson, "3");
        type(add, R.id.lesson_price_edit, "8");
        click(add, R.id.add_bt);
        waitFor(add::isFinishing);
        assertEquals(add.getText(R.string.send_video_yes).toString(), latestToast());
        JsonArray stored = server.snapshot().getAsJsonArray("school_chapters");
        JsonObject chapter = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(121, chapter.get("schoolclasses_id").getAsInt());
        assertTrue(chapter.get("url").getAsString().contains("lesson3"));
        // Downloads the stored URL synchronously and checks that the server holds all 3145728
        // bytes.
        assertEquals(3 << 20, new OkHttpClient().newCall(new Request.Builder().url(chapter.get("url").getAsString()).build())
                .execute().body().bytes().length);

        controller.pause().resume();
        waitFor(() -> count(list) == 3);
        // The new chapter is the third row, index 2, and its title is built from the lesson number
        // 3 typed above.
        assertEquals("3- قىسىم", rowText(list, 2, R.id.class_manager_selector_title));
    }

    // ---- editing and deleting a chapter ----

    @Test
    public void aChapterIsEditedAndAnotherDeleted() {
        signIn(1);
        ActivityController<ClassManagerChapterActivity> controller = Robolectric.buildActivity(ClassManagerChapterActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", ClassManagerChapterActivity.class.getName()).putExtra("id", 121)).setup();
        ClassManagerChapterActivity chapters = controller.get();
        ListView list = chapters.findViewById(R.id.class_manager_chapter_listView);
        // Child views are awaited because the edit and delete buttons are clicked on them.
        waitFor(() -> list.getChildCount() == 2);
        // Row 1 is chapter 212, priced 5.00 before the edit.
        list.getChildAt(1).findViewById(R.id.class_manager_selector_edit).performClick();
        SendALessonEditActivity edit = launch(SendALessonEditActivity.class, nextStarted(chapters));
        assertEquals("5.00", text(edit, R.id.lesson_price_edit));
        type(edit, R.id.lesson_price_edit, "6.50");
        click(edit, R.id.add_bt);
        waitFor(edit::isFinishing);
        assertEquals(edit.getText(R.string.update_yes).toString(), latestToast());
        assertEquals("6.50", row(server.snapshot(), "school_chapters", "id", 212).get("price").getAsString());

        controller.pause().resume();
        waitFor(() -> list.getChildCount() == 2 && rowText(list, 1, R.id.class_manager_selector_price).equals("باھاسى:  6.50￥"));
        // A free chapter opens with its switch off.
        list.getChildAt(0).findViewById(R.id.class_manager_selector_edit).performClick();
        SendALessonEditActivity free = launch(SendALessonEditActivity.class, nextStarted(chapters));
        assertFalse(((android.widget.Switch) free.findViewById(R.id.lesson_price_switchs)).isChecked());
        // Row 0 is chapter 211, which is gone from the server after confirm.
        list.getChildAt(0).findViewById(R.id.class_manager_selector_delete).performClick();
        confirm();
        waitForToast(chapters.getText(R.string.delete_video_yes));
        waitFor(() -> count(list) == 1);
        assertEquals(null, row(server.snapshot(), "school_chapters", "id", 211));
    }

    // ---- error paths of a new chapter ----

    @Test
    public void videosOutsideOneToSixtyMegabytesOrAFailedUploadAreNotSaved() throws Exception {
        signIn(1);
        // Taken before any attempt, so the last assertion shows that no chapter was added.
        int chapters = server.snapshot().getAsJsonArray("school_chapters").size();
        SendALessonActivity add = launch(SendALessonActivity.class, new Intent().putExtra("id", 121));
        // 70L << 20 = 73400320 bytes are declared and none are written; the size alone is refused.
        chooseVideo(add, "big.mp4", 70L << 20, 0);
        assertEquals(add.getText(R.string.file_size_big).toString(), latestToast());
        // 500 << 10 = 512000 bytes, below 1 MB, gives the open_vip_no toast instead of the size
        // toast.
        chooseVideo(add, "small.mp4", 500 << 10, 500 << 10);
        assertEquals(add.getText(R.string.open_vip_no).toString(), latestToast());
        // 3L << 30 = 3221225472 is above the int maximum of 2147483647, so it needs the long
        // shift; it is still refused as too big.
        chooseVideo(add, "huge.mp4", 3L << 30, 0);
        assertEquals(add.getText(R.string.file_size_big).toString(), latestToast());
        // None of the refused videos showed the video row.
        assertEquals(View.GONE, add.findViewById(R.id.is_video).getVisibility());

        // Said to be 2 MB but empty: the server refuses the upload, and save must not go on without
        // its URL, nor with the one of the video picked before it.
        chooseVideo(add, "first.mp4", 2 << 20, 2 << 20);
        // first.mp4 uploads normally and sets video_http_url, which the empty video's failure must
        // then not leave usable.
        waitForUrl(add, "video_http_url");
        chooseVideo(add, "empty.mp4", 2 << 20, 0);
        waitForToast(add.getText(R.string.upload_img_filed));
        type(add, R.id.lesson_price_edit, "8");
        click(add, R.id.add_bt);
        assertEquals("يوللاماقچى بولغان دەرسنى تاللاڭ", latestToast());
        assertFalse(add.isFinishing());
        assertEquals(chapters, server.snapshot().getAsJsonArray("school_chapters").size());
    }
}
