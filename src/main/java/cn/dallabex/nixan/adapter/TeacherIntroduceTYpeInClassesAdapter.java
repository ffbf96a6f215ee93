/*
 * Lists subcategories in an AdapterView, each row a title above a centre-cropped image. It uses
 * the view-holder pattern: getView inflates the row layout only when no recycled view is supplied,
 * caches the title and image views in a ClassifyTSubcategoryHolder set as the tag, and rebinds
 * both views on every call. getItem returns null and getItemId returns 0 for every position.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherIntroduceTYpeInClassesAdapter extends BaseAdapter {
    private List<ClassifyTSubcategoryBean>data;
    private Animation animation;
    private LayoutInflater inflater;
    private Map<Integer, Boolean> isFirst;
    /**
     * The Context is used only in this constructor, to build the inflater and load the animation;
     * getView gets it back later through inflater.getContext().
     */
    public TeacherIntroduceTYpeInClassesAdapter(Context context, List<ClassifyTSubcategoryBean>data){
        this.data=data;
        this.inflater=LayoutInflater.from(context);
        // The animation and the isFirst map are prepared here but never used by getView.
        animation= AnimationUtils.loadAnimation(context, R.anim.home_classfy_list_item);
        isFirst=new HashMap<Integer, Boolean>();
    }
    @Override
    public int getCount() {
        // The AdapterView asks only for positions below this size, which keeps each
        // data.get(position) in getView in range.
        return data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyTSubcategoryHolder classifyTSubcategoryHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.teacher_introduce_types_in_classes_selector,null);
            classifyTSubcategoryHolder=new ClassifyTSubcategoryHolder();
            classifyTSubcategoryHolder.title=convertView.findViewById(R.id.classify_subcategory_selector_title);
            classifyTSubcategoryHolder.img=convertView.findViewById(R.id.classify_subcategory_selector_img);
            convertView.setTag(classifyTSubcategoryHolder);
        }else{
            // A recycled row already holds its child views in the tag, so no findViewById call is
            // repeated for it.
            classifyTSubcategoryHolder=(ClassifyTSubcategoryHolder)convertView.getTag();
        }
        classifyTSubcategoryHolder.title.setText(data.get(position).getTitle());
        // The icon drawable is shown while the image loads and replaces it if loading fails;
        // centerCrop fills the view and trims the overflow.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())

                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(classifyTSubcategoryHolder.img);
        return convertView;
    }
    /**
     * One holder belongs to each inflated row and is reused for every position that row shows.
     */
    class  ClassifyTSubcategoryHolder{
        public ImageView img;
        public TextView title;
    }
}
