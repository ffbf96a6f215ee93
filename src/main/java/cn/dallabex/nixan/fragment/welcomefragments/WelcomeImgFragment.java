/*
 * Shows one image. The address given to the constructor is stored in the arguments, read back in
 * onCreateView, and loaded by Glide into the layout's image view.
 */
package cn.dallabex.nixan.fragment.welcomefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;

import com.bumptech.glide.Glide;

public class WelcomeImgFragment extends Fragment {
    private String imgURl;

    /**
     * The system recreates fragments through this empty constructor, so it must stay public and
     * take no arguments.
     */
    public WelcomeImgFragment() {
    }

    /**
     * The address is kept in the fragment arguments, so a fragment the system recreates has it too.
     */
    public WelcomeImgFragment(String imgURl) {
        Bundle args = new Bundle();
        args.putString("imgURl", imgURl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are null when the empty constructor was used directly, which leaves imgURl
        // null.
        imgURl = getArguments() == null ? null : getArguments().getString("imgURl");

        View view=inflater.inflate(R.layout.fragment_welcome1,null);
        ImageView welcome_img=view.findViewById(R.id.welcome_img);
        Glide.with(getContext()).load(imgURl).into(welcome_img);



        return view;
    }
}
