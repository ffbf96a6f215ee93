/*
 * Drives the profile editor and the avatar and cover screens against the test server, checking
 * both what the screens show and what ends up in the server's snapshot. The edit test changes the
 * name, sex, birthday and address, saves, and then opens a fresh profile to see those values read
 * back. The two image tests share pickAndCrop. It walks a picked 160x100 PNG through the picker
 * result and the crop screen, then stores the cropped bitmap in a field so the test can measure
 * it.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.dallabex.nixan.activity.AddressActivity;
import cn.dallabex.nixan.activity.settingsactivitys.ChangeAvatarActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoUserSettngsActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.WeiChatCropActivity;
import cn.dallabex.nixan.util.Utils;

public class ProfileTest extends AppTest {

    /** What the crop screen cut out. */
    private Bitmap cropped;

    private JsonObject user() {
        // Reads the first row of the server's users table as it stands at call time, so each call
        // sees the latest saved profile.
        return server.snapshot().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static ActivityController<ShortVideoUserSettngsActivity> openProfile() {
        ActivityController<ShortVideoUserSettngsActivity> profile = Robolectric.buildActivity(ShortVideoUserSettngsActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", ShortVideoUserSettngsActivity.class.getName())).setup();
        // The profile fills its fields after a load, and an empty birthday text means that load
        // has not finished. Without this wait, tests would read blank fields.
        waitFor(() -> !text(profile.get(), R.id.birthday_tv).isEmpty());
        return profile;
    }

    @Test
    public void editsAreSavedAndShowOnTheNextOpen() {
        signIn(1);
        ActivityController<ShortVideoUserSettngsActivity> controller = openProfile();
        ShortVideoUserSettngsActivity profile = controller.get();
        assertEquals("Aliye", text(profile, R.id.edit_user_name));
        type(profile, R.id.edit_user_name, "Aliye Tursun");
        click(profile, R.id.edit_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.male_bt).performClick();

        click(profile, R.id.edit_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the seeded date shows as year 1999, month index 6
        // and day 5, which is 5 July 1999.
        assertEquals(1999, picker.getDatePicker().getYear());
        assertEquals(6, picker.getDatePicker().getMonth());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
        // Month index 0 is January, so this picks 3 January 2001. The save later writes it as
        // "2001_01_03", with the month shifted to 1 and both parts zero-padded.
        picker.updateDate(2001, 0, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(profile, R.id.edit_address);
        assertEquals(AddressActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        // The profile is paused and stopped as if the address screen covered it. No activity
        // result is handed back to it here; the chosen city only has to appear once the profile is
        // restarted and resumed.
        controller.pause().stop();
        AddressActivity address = launch(AddressActivity.class);
        RecyclerView list = address.findViewById(R.id.address_list);
        // The row at position 2 is expected to come back as Utils.XinjiangCityNames[2].
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(address.isFinishing());
        controller.restart().resume();
        assertEquals(Utils.XinjiangCityNames[2], text(profile, R.id.address_tv));

        click(profile, R.id.sure_bt);
        waitFor(profile::isFinishing);
        assertEquals("saved", latestToast());
        // The key is read as "brithday", the spelling the server row uses.
        assertEquals("2001_01_03", user().get("brithday").getAsString());

        // A new controller is used, not the edited one, so the values shown come from the server
        // rather than from views left over from editing.
        ShortVideoUserSettngsActivity again = openProfile().get();
        assertEquals("Aliye Tursun", text(again, R.id.edit_user_name));
        assertEquals("ئەر", text(again, R.id.sex_tv));
        assertEquals("2001_01_03", text(again, R.id.birthday_tv));
        assertEquals(Utils.XinjiangCityNames[2], text(again, R.id.address_tv));
    }

    /** Picks a 160x100 image on the screen, crops it in WeiChatCropActivity and hands the crop back. */
    private ChangeAvatarActivity pickAndCrop(String page) throws Exception {
        ChangeAvatarActivity screen = launch(ChangeAvatarActivity.class,
                new Intent().putExtra("img", "https://api.example/uploads/avatar.png").putExtra("page", page));
        // The change button must start an ACTION_PICK intent. The picked file is then delivered as
        // that intent's result, which makes the screen start the crop intent taken next.
        click(screen, R.id.huan_bt);
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(screen.getCacheDir(), "picked.png");
        // Written as a real PNG into the app's cache directory so the screen can decode it from a
        // file URI.
        ImageIO.write(new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(screen);
        WeiChatCropActivity cropper = launch(WeiChatCropActivity.class, crop);
        // Stored in the cropped field before the done click, taken from the crop preview's image
        // view; the calling test reads its size afterwards.
        cropped = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.wei_chat_crop_img)).getDrawable()).getBitmap();
        click(cropper, R.id.wei_chat_crop_done);
        // The cropper's result code and intent are passed back to the screen by hand, since the
        // two activities were launched separately.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return screen;
    }

    @Test
    public void aSquareCropBecomesTheAvatarTheProfileReads() throws Exception {
        signIn(1);
        pickAndCrop("avatar");
        waitForToast("غەلبىلىك بولدى");
        // From the 160x100 source, the square avatar crop uses the shorter side, 100, for both
        // width and height.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        String avatar = user().get("headimgurl").getAsString();
        assertNotEquals("https://api.example/uploads/avatar.png", avatar);
        // headimgurl must change from the URL passed in as "img" to an uploaded file whose name
        // ends in cropImage.jpeg.
        assertTrue(avatar.endsWith("cropImage.jpeg"));
    }

    @Test
    public void aWideCropIsUploadedAndSavedAsTheCover() throws Exception {
        signIn(1);
        ChangeAvatarActivity screen = pickAndCrop("cover");
        // The cover row is polled because the upload and save finish after the crop result has
        // been handled.
        waitFor(() -> user().get("cover").getAsString().endsWith("cropImage.jpeg"));
        waitForToast(screen.getText(R.string.success));
        // The cover crop keeps the full width of 160 at a 2:1 ratio, so its height is 160 / 2 =
        // 80.
        assertEquals(160, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }
}
