/*
 * Draws a QR code for the signed-in user and shows it under the user's name. The encoded text is a
 * link ending in the user's id. ZXing's QRCodeWriter encodes that text into a SIZE-by-SIZE
 * BitMatrix, and the nested loop copies the matrix into a bitmap one pixel at a time. If encoding
 * throws a WriterException, the image view is left empty.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The signed-in user's QR code: it holds the address of their page in the app. */
public class QRCodeActivity extends AppCompatActivity {
    /**
     * The pixel width and height of both the matrix and the bitmap. They must match, because the
     * loop reads matrix cells by bitmap coordinates.
     */
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.qr_code_name)).setText(Utils.getUserName(this));
        try {
            BitMatrix matrix = new QRCodeWriter().encode("https://nixan.example/android/app?uid=" + Utils.getUserID(this),
                    BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Set cells become black and clear cells white. A 400 by 400 code therefore
                    // takes 160,000 setPixel calls.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.qr_code_img)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
