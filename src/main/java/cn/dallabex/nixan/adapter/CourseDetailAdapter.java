/*
 * Shows one text cell for each course part in a grid or list, with the text right-aligned. The
 * cell whose position matches a static index in TeacherIntroduceCourseListFragment is coloured
 * brown and all other cells black. Changing that index only takes effect once the adapter's views
 * are refreshed.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.fragment.teacher.TeacherIntroduceCourseListFragment;

import java.util.List;

public class CourseDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<CourseDetailBean> data;

    public CourseDetailAdapter(Context context, List<CourseDetailBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

        ClassifyTypeHolder holder ;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.classify_type_gridview_selector, null);
            holder = new ClassifyTypeHolder();
            holder.title = convertView.findViewById(R.id.classify_type_selector_typeText);
            convertView.setTag(holder);
        }else {
            holder = (ClassifyTypeHolder)convertView.getTag();
        }

        // The highlight comes from a static field shared with the fragment, so only one position
        // is highlighted across every instance of this adapter.
        if (TeacherIntroduceCourseListFragment.current_index == position) {
            holder.title.setTextColor(inflater.getContext().getColor(R.color.brown));
        } else {
            holder.title.setTextColor(inflater.getContext().getColor(R.color.black));
        }

        // Builds the label from the part number followed by a fixed suffix; for example, a part
        // value of 3 shows "3" followed by that suffix.
        holder.title.setText(data.get(position).getKisim()+"- قىسىم");

        // Gravity is set on every bind, so a recycled cell always gets right-aligned text.
        holder.title.setGravity(Gravity.RIGHT);

        return convertView;
    }

    class ClassifyTypeHolder{
        public TextView title;
    }

}
