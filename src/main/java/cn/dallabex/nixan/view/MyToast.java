/*
 * Shows a short message in a custom toast inflated from the mytoast layout. A single static Toast
 * is kept so that a new message replaces the one on screen.
 */
package cn.dallabex.nixan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallabex.nixan.R;

public class MyToast {
    private static Toast toast=null;

    public static void showToast(Context context, String message) {
        toastProcess(context, message);
    }

    private static void toastProcess(Context context, String message) {
        View toastView = null;
        TextView toastTv = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView=inflater.inflate(R.layout.mytoast, null);
        toastTv = toastView.findViewById(R.id.toast_msg);
        toastTv.setText(message);
        // Cancelling the earlier toast before showing a new one stops messages from queuing behind
        // each other.
        if(toast!=null){
            toast.cancel();
            toast=null;
        }
        if(toast==null){
            // The toast is built on the application context, so the static field holds no
            // Activity.
            toast = new Toast(context.getApplicationContext());
        }
        // Placed at the bottom, offset 12 px horizontally and 300 px up.
        toast.setGravity(Gravity.BOTTOM, 12, 300);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}
