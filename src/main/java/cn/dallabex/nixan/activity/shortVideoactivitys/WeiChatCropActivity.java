/*
 * Reads the source Uri, output Uri and aspect ratio from UCrop's intent extras, decodes the source
 * and crops it around its centre to that ratio. The cropped bitmap and the output Uri are kept in
 * fields so the done button can write the JPEG later. If the source cannot be read or cropped, an
 * error toast shows and the screen finishes before any button is wired.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.view.MyToast;

import com.kevin.crop.UCrop;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen behind UCrop: shows the picked image cut from its centre to the requested aspect
 * ratio. "Done" writes it as JPEG to the output Uri and returns that Uri with RESULT_OK; back
 * leaves without a result.
 */
public class WeiChatCropActivity extends AppCompatActivity {

    /**
     * Set once in onCreate before the buttons are wired. The done button compresses this bitmap.
     */
    private Bitmap cropped;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_chat_crop);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));
        Intent intent = getIntent();
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // Both ratio extras default to 1, which gives a square crop when the caller sets
            // neither. If decodeStream cannot decode the file it returns null, centreCrop then
            // throws, and the catch below handles it.
            cropped = centreCrop(BitmapFactory.decodeStream(in),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1));
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showToast(this, getText(R.string.jianjie_no) + "");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.wei_chat_crop_img)).setImageBitmap(cropped);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wei_chat_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    // The JPEG is written at quality 90 of 100. RESULT_OK is set only when the
                    // stream opens and compress returns without throwing; otherwise the caller
                    // gets no result.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToast(WeiChatCropActivity.this, getText(R.string.jianjie_no) + "");
                }
                // Runs after both success and failure, so one tap on done always closes the
                // screen.
                finish();
            }
        });
    }

    /** The largest part of the image with the ratio x:y, taken from its centre. */
    private static Bitmap centreCrop(Bitmap image, float x, float y) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Compares the image's shape with x:y by cross-multiplying instead of dividing; true means
        // the image is too wide for the ratio. For example, 1200x800 at 1:1 gives 1200 > 800, so
        // the width becomes round(800*1/1) = 800.
        if (width * y > height * x) {
            width = Math.round(height * x / y);
        } else {
            // When the image is too tall or already has the ratio, the width stays and the height
            // shrinks. For example, 800x1200 at 16:9 gives a height of round(800*9/16) = 450.
            height = Math.round(width * y / x);
        }
        // The offsets centre the cut: for 1200x800 cut to 800 wide, x starts at (1200-800)/2 = 200
        // and y at 0.
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }
}
