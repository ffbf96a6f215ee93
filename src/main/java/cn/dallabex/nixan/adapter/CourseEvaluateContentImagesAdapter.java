/*
 * Shows an array of image URLs as grid cells. A tap opens Utils.showImages on the full set,
 * starting at the tapped image. The community question adapter builds one of these for each row's
 * images.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class CourseEvaluateContentImagesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * getCount reads the array's length, so the array has to be non-null.
     */
    private String[] images;

    public CourseEvaluateContentImagesAdapter(Context context, String[] images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CourseEvaluateContentImagesHolder holder;

        // A new cell caches its ImageView in a holder; a reused cell gets it from its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.course_evaluate_selector_content_images, null);
            holder = new CourseEvaluateContentImagesHolder();
            holder.img = convertView.findViewById(R.id.course_evaluate_selector_img);
            convertView.setTag(holder);
        }else {
            holder = (CourseEvaluateContentImagesHolder)convertView.getTag();
        }

        // Loads the URL at this position, centre-cropped, fading in over whatever the cell showed
        // before.
        Glide.with(inflater.getContext())
                .load(images[position])
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.img);

        // The array is copied into a list on every bind because Utils.showImages takes a List; each
        // click hands over the complete set.
        final List<String> imageList = new ArrayList<>();

        for (String image : images) {
            imageList.add(image);
        }

        // The final position is captured, so the viewer opens at the image that was tapped; for
        // example, tapping the third cell passes index 2.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showImages(inflater.getContext(), imageList, position);
            }
        });

        return convertView;
    }
    class CourseEvaluateContentImagesHolder{
        public ImageView img;
    }

}
