/*
 * Shows teacher entries as a title beside a circular image, reusing the home screen's service row
 * layout. getView inflates that layout only when no recycled view is passed in, and caches the
 * title and icon views in a TeacherIntroduceHolder stored as the tag. Each call then rebinds both
 * views from the bean at that position. getItem returns null and getItemId returns 0 for every
 * position.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.TeacherIntroduceBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherIntroduceAdapter extends BaseAdapter {
    private List<TeacherIntroduceBean>data;
    private LayoutInflater inflater;
    public TeacherIntroduceAdapter(Context context, List<TeacherIntroduceBean>data){
        this.data=data;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The size of the list decides how many rows the AdapterView asks getView for, so every
        // position passed in is below data.size().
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
        TeacherIntroduceHolder teacherIntroduceHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.home_fragment_service_selector,null);
            teacherIntroduceHolder=new TeacherIntroduceHolder();
            teacherIntroduceHolder.title=convertView.findViewById(R.id.homeFragmentSelectorServiceName);
            teacherIntroduceHolder.icon=convertView.findViewById(R.id.homeFragmentSelectorIconImg);
            convertView.setTag(teacherIntroduceHolder);
        }else{
            teacherIntroduceHolder=(TeacherIntroduceHolder)convertView.getTag();
        }
        // The title is passed straight to setText, without the "" concatenation used in the other
        // adapters.
        teacherIntroduceHolder.title.setText(data.get(position).getTitle());
        // No placeholder or error drawable is set for this image, unlike the other lists here;
        // circleCrop makes the image round.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .circleCrop()
                .into(teacherIntroduceHolder.icon);
        return convertView;
    }
    class  TeacherIntroduceHolder{
        private ImageView icon;
        private TextView title;
    }
}
