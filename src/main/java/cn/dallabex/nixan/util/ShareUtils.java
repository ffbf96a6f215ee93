/*
 * Shows a bottom sheet whose two buttons each send the app's web page through the WeChat SDK and
 * then close the sheet; when the SDK refuses the request, a toast says so.
 */
package cn.dallabex.nixan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.view.MyToast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares the app's page to WeChat: scene 0 a friend, scene 1 the moments. */
public class ShareUtils {

    public static void showShareDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View view = View.inflate(context, R.layout.share_dialog, null);
        dialog.setContentView(view);
        // Gravity and the slide animation are set on the window, so the sheet sits at the screen's
        // bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        view.findViewById(R.id.share_dialog_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare(0, context);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.share_dialog_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare(1, context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void wxShare(int scene, Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Registering with the app id comes before sendReq, which goes through this same API
        // object.
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = "https://nixan.example/android/app";
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = context.getString(R.string.app_name);
        message.description = context.getString(R.string.share_description);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag pairs a response with its request, and the time in milliseconds
        // makes it differ from one share to the next.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1, 0 included, goes to a single chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq returns false when the request was not handed on, and only then is the toast
        // shown.
        if (!api.sendReq(req)) {
            MyToast.showToast(context, context.getString(R.string.share_no));
        }
    }
}
