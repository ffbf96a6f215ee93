/*
 * Shows the VIP offer and the user's VIP state, and starts a WeChat Pay payment when the buy
 * button is tapped. onCreate creates and registers the WeChat API object, wires the views and
 * calls getVipData; buyVip later uses that same api field. Both requests send the stored token as
 * a "token" header and switch to the UI thread with runOnUiThread before they read the reply into
 * views. Any network failure or JSON error ends in the internet-error toast.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * VIP purchase: shows the offer and the user's VIP state from v1.vip/index; buying asks
 * v1.pay/vippay for an order and hands it to WeChat Pay.
 */
public class VipActivity extends AppCompatActivity {
    /**
     * Created and registered in onCreate, then used by buyVip to send the payment request. It is
     * null until onCreate has run.
     */
    private IWXAPI api;
    /**
     * Filled by getVipData from the fields of the reply's "data" object.
     */
    private TextView titleText, priceText, noteText, stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        // The app is registered with the same id it was created with; the WeChat SDK needs this
        // registration before sendReq in buyVip.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.vip_activity_title) + "");
        titleText = findViewById(R.id.vip_title);
        priceText = findViewById(R.id.vip_price);
        noteText = findViewById(R.id.vip_note);
        stateText = findViewById(R.id.vip_state);
        findViewById(R.id.vip_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVip();
            }
        });
        // Loaded once per creation of the screen. Nothing in this class reloads these texts after
        // a payment.
        getVipData();
    }

    private void getVipData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this))
                .url("https://api.example/android/v1.vip/index").get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(VipActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be consumed only once, so it is read here on the callback
                // thread and captured for the runnable.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(json).getJSONObject("data");
                            titleText.setText(data.getString("title"));
                            // The price is shown as the server sends it with the yuan sign in
                            // front, e.g. "68" becomes "￥68".
                            priceText.setText("￥" + data.getString("price"));
                            noteText.setText(data.getString("note"));
                            // An is_vip of 1 shows the days-left label, a space and vip_day; e.g.
                            // vip_day 30 ends the text with " 30". Any other value, 0 included,
                            // shows the not-VIP label and never reads vip_day.
                            if (data.getInt("is_vip") == 1) {
                                stateText.setText(getText(R.string.vip_activity_days_left) + " " + data.getInt("vip_day"));
                            } else {
                                stateText.setText(getText(R.string.vip_activity_not_vip));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(VipActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /** Asks the server for a VIP order and sends it to WeChat Pay; the order stays unpaid until WeChat pays it. */
    private void buyVip() {
        // This is a plain GET with only the token header, the same shape as getVipData. No product
        // or amount is sent from here.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this))
                .url("https://api.example/android/v1.pay/vippay").get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(VipActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            // A non-200 status shows the server's own "msg" as it is. It stops
                            // here before any payment field is read, so a reply with status 500
                            // never reaches sendReq.
                            if (object.getInt("status") != 200) {
                                MyToast.showToast(VipActivity.this, object.getString("msg"));
                                return;
                            }
                            JSONObject data = object.getJSONObject("data");
                            // Every PayReq field is copied from "data" under the key shown. A
                            // missing key throws, and the user sees the internet-error toast
                            // instead of the payment.
                            PayReq payReq = new PayReq();
                            payReq.appId = data.getString("appid");
                            payReq.partnerId = data.getString("partnerid");
                            payReq.prepayId = data.getString("prepayid");
                            payReq.nonceStr = data.getString("noncestr");
                            payReq.timeStamp = data.getString("timestamp");
                            payReq.packageValue = data.getString("package");
                            payReq.sign = data.getString("sign");
                            // extData is fixed text in the app and is not taken from the reply.
                            payReq.extData = "app data";
                            // Without WeChat on the phone the request is not sent and the order stays unpaid.
                            if (!api.sendReq(payReq)) {
                                // A false return only means the request did not reach WeChat. This
                                // class does not handle the payment's outcome.
                                MyToast.showToast(VipActivity.this, getText(R.string.vip_activity_pay_not_sent) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(VipActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
