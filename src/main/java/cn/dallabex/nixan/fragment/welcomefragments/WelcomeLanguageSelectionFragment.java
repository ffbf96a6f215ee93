/*
 * Lets the user pick Uyghur or Chinese, accept the agreement and then start the app. Each language
 * button saves its code under "language" in the "language_config" preferences, switches the locale
 * through LanguageUtil, reveals the start area and refreshes the four texts this fragment holds.
 * The start button opens MainActivity only after the agreement box is checked. The two agreement
 * links open UserAgreementActivity through onClick.
 */
package cn.dallabex.nixan.fragment.welcomefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.UserAgreementActivity;
import cn.dallabex.nixan.activity.WelcomeActivity;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.view.HookCheckBox;

public class WelcomeLanguageSelectionFragment extends Fragment implements View.OnClickListener {

    private TextView startBtn;
    private TextView yinceText;
    private TextView aboutText;
    /**
     * Mirrors the agreement check box. The start button reads it to choose between launching the
     * app and shaking the agreement row.
     */
    private boolean isCheckAgreement=false;
    private LinearLayout agreementLinear;
    private TextView conText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_welcome2,null);
        WelcomeActivity welcomeActivity = new WelcomeActivity();
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("language_config",Context.MODE_PRIVATE);
        // Both language listeners capture this one editor and reuse it for each write.
        SharedPreferences.Editor editor=sharedPreferences.edit();

        LinearLayout startLayout=view.findViewById(R.id.start_layout);

        startBtn=view.findViewById(R.id.start_bt);
        yinceText=view.findViewById(R.id.login_xieyi_one_text);
        aboutText=view.findViewById(R.id.login_xieyi_two_text);
        conText=view.findViewById(R.id.login_xieyi_three_text);

        view.findViewById(R.id.login_xieyi_one_text).setOnClickListener(this::onClick);

        view.findViewById(R.id.login_xieyi_two_text).setOnClickListener(this::onClick);
        // Setting a listener makes the layout clickable, so taps on its blank area stop here
        // instead of reaching views beneath it.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Calling findViewById on the button returns the button itself, since a view matches its
        // own id first.
        startBtn.findViewById(R.id.start_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckAgreement){
                    startActivity(new Intent(getContext(), MainActivity.class));
                    // Finishing the host activity keeps the back key from returning to this
                    // screen.
                    getActivity().finish();
                }else {
                    // agreementLinear is assigned further down, but a click can only arrive after
                    // onCreateView has returned, so it is set by then.
                    agreementLinear.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.login_agreement));
                }
            }
        });
        view.findViewById(R.id.ug_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLayout.setVisibility(View.VISIBLE);
                // apply updates the in-memory preferences at once, so the getString below already
                // returns "ug" and its default is not reached.
                editor.putString("language","ug").apply();
                LanguageUtil.switchLanguage(sharedPreferences.getString("language","ug"),getContext());
                // Text already on screen was resolved in the old language, so these views are set
                // again from their string ids.
                updateLanguageText();
            }
        });
        view.findViewById(R.id.zh_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLayout.setVisibility(View.VISIBLE);
                editor.putString("language","zh").apply();
                LanguageUtil.switchLanguage(sharedPreferences.getString("language","zh"),getContext());
                updateLanguageText();
            }
        });


        agreementLinear =view.findViewById(R.id.login_agreement_linear);
        HookCheckBox agreementCheckBox = view.findViewById(R.id.login_agreement_check);
        agreementCheckBox.setOnCheckChangeListener(new HookCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean isCheck) {
                if (isCheck){
                    isCheckAgreement=true;
                }else {
                    isCheckAgreement=false;
                }
            }
        });

        return view;
    }

    /*修改语言文字*/
    private void updateLanguageText() {
        startBtn.setText(R.string.start_app);
        yinceText.setText(R.string.login_xieyi_one);
        aboutText.setText(R.string.login_xieyi_two);
        conText.setText(R.string.login_bilduridu_two);
    }

    @Override
    public void onClick(View v) {
        // Both links open UserAgreementActivity. "type" picks which text to show and its title.
        if(v.getId()==R.id.login_xieyi_one_text) {

            Intent intent = new Intent(getContext(), UserAgreementActivity.class);
            intent.putExtra("type", "yince");
            // getText reads the title from this fragment's resources at click time.
            intent.putExtra("title",getText(R.string.login_xieyi_one));
            startActivity(intent);
        } else if(v.getId()==R.id.login_xieyi_two_text) {

            Intent intent = new Intent(getContext(), UserAgreementActivity.class);
            intent.putExtra("type", "xieyi");
            intent.putExtra("title",getText(R.string.login_xieyi_two));
            startActivity(intent);
        }
    }

}
