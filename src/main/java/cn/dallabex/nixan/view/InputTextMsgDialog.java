package cn.dallabex.nixan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dallabex.nixan.R;

/**
 * A text box with a send button at the bottom of the screen. Send hands the typed text (maybe
 * empty) to the listener; the dialog stays open until its caller dismisses it.
 */
public class InputTextMsgDialog extends Dialog {
    private EditText editText;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Content is set in the constructor, so setHint works before the dialog is first shown.
        setContentView(R.layout.input_text_msg_dialog);
        editText = findViewById(R.id.input_text_msg_dialog_edit);
        findViewById(R.id.input_text_msg_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTextSendListener != null) {
                    // The text goes out as typed: not trimmed, not checked for empty, and not
                    // cleared after sending.
                    mOnTextSendListener.onTextSend(editText.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show: the box spans the screen's width at the bottom, as tall as its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }
}
