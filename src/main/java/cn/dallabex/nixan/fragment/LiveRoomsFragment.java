/*
 * Shared tap handling for fragments that list live rooms: a subclass passes its list and the
 * tapped position to enterLiveRoom. A tap runs these steps in order: the login check, the
 * equal-count check, the own-room check, then the ispayorfree request. That request either opens
 * LiveActivity with the room id or, after a 300 ms delay, shows the purchase dialog. The dialog's
 * buy button calls buyLiveData, which stores the room in the "buyLive" preferences and turns the
 * server's payment fields into a PayReq sent through api. api is created in onCreate, so it exists
 * before any tap can reach buyLiveData.
 */
package cn.dallabex.nixan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveActivity;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A tab that lists live rooms (the home tab's hot lives, the short-video home's live tab): a tap
 * on a room goes through the same checks and purchase in both.
 */
public abstract class LiveRoomsFragment extends Fragment {
    /**
     * Created and registered in onCreate; buyLiveData uses it only to send the payment request.
     */
    protected IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id is passed to createWXAPI and to registerApp.
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * A tap on a room: signed-in users enter rooms of others that are not full, through the
     * paid/free check.
     */
    protected void enterLiveRoom(List<AllLiveGridItemBean> liveItems, int i) {
        // A signed-out user is sent to LoginActivity, and no room check runs.
        if (!Utils.getUserLoginStatus(getContext())) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            // Only exactly equal counts stop entry here. For example, getUserCount 50 and
            // getPepoles_count 50 gives the toast, while 49 and 50 passes.
            if (liveItems.get(i).getUserCount() == liveItems.get(i).getPepoles_count()) {
                MyToast.showToast(getContext(), "" + getText(R.string.live_user_count_max));
                return;
            }
            // When the room's user id matches the signed-in user's id, a toast is shown instead of
            // entering.
            if (liveItems.get(i).getUserID().intValue() == (Utils.getUserID(getContext()))) {
                MyToast.showToast(getContext(), "" + getText(R.string.your_not_in_live));
            } else {
                selectLiveIsFire(liveItems.get(i).getId());
            }
        }
    }

    /**
     * Shows MyAlertDialog's alert and then asks the server about this room. The alert is dismissed
     * on every path: in onFailure, and in the finally block after a response.
     */
    private void selectLiveIsFire(int id) {
        MyAlertDialog.showAlertCancelFalse(getContext());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://app-server.example/android/v1.wxlive/ispayorfree?room_id=" + id)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            JSONObject object = new JSONObject(json);
                            // is_free is read from the data object, while userisvip sits at the
                            // top level of the answer.
                            int isFire = object.getJSONObject("data").getInt("is_free");
                            int isVip = object.getInt("userisvip");
                            // With is_free 1 and userisvip 0 the purchase dialog opens. With
                            // is_free 0, or with userisvip 1, the user goes straight to
                            // LiveActivity.
                            if (isFire == 1 && isVip != 1) {
                                // The Handler is created inside runOnUiThread, so the delayed post
                                // runs on the main thread. The finally block dismisses the loading
                                // alert before this post fires.
                                Handler mHandle = new Handler();
                                mHandle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buyLiveAlert(id);
                                    }
                                }, 300);
                            } else {
                                Intent intent = new Intent(getContext(), LiveActivity.class);
                                // LiveActivity receives the room id under the "id" extra.
                                intent.putExtra("id", id);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        } finally {
                            // Runs after either branch and after a parse error, so the alert never
                            // stays open once an answer has arrived.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Three buttons: buy starts buyLiveData and closes the dialog, no only closes it, and open-VIP
     * starts VipActivity and then closes it.
     */
    private void buyLiveAlert(int id) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.buy_live_alert, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Called after show(), when the window exists; it removes the window's default background
        // so only the inflated layout's look shows.
        dialog.getWindow().setBackgroundDrawable(null);
        Button idBtn = view.findViewById(R.id.buy_live_alert_buy_btn);
        Button idNoBtn = view.findViewById(R.id.buy_live_alert_no_btn);
        Button idVipBtn = view.findViewById(R.id.buy_live_alert_open_vip_btn);
        idBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyLiveData(id);
                dialog.dismiss();
            }
        });
        idNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        idVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VipActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes isBuy=true and the room id to the "buyLive" preferences before the request is sent.
     * These values stay written even if the request then fails.
     */
    private void buyLiveData(int id) {
        MyToast.showToast(getContext(), "" + getString(R.string.jiazaizhong));
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("buyLive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isBuy", true);
        editor.putInt("id", id);
        editor.apply();//提交
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://app-server.example/android/v1.wxlive/wxlivepay?room_id=" + id)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject rootObj = new JSONObject(json);
                            JSONObject jsonObj = rootObj.getJSONObject("data");
                            // An empty data object shows the error toast. A non-empty one must
                            // hold all seven payment keys, or getString throws and the catch shows
                            // the same toast.
                            if (jsonObj.length() == 0) {
                                MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                            } else {
                                if (jsonObj.length() > 0) {
                                    // Each payment field is copied from the server's answer as it
                                    // is, sign included; only extData is a fixed string.
                                    PayReq request = new PayReq();
                                    request.appId = jsonObj.getString("appid");
                                    request.partnerId = jsonObj.getString("partnerid");
                                    request.prepayId = jsonObj.getString("prepayid");
                                    request.nonceStr = jsonObj.getString("noncestr");
                                    request.timeStamp = jsonObj.getString("timestamp");
                                    request.packageValue = jsonObj.getString("package");
                                    request.sign = jsonObj.getString("sign");
                                    request.extData = "app data";

                                    // Hands the request to the SDK. No result of the payment is
                                    // handled in this class.
                                    api.sendReq(request);
                                } else {
                                    MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
