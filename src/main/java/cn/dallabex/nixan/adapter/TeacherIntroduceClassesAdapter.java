/*
 * Lists a teacher's courses in an AdapterView, each row showing a title, a price, a cover image
 * and a purchase count. Child views are looked up once per inflated row and cached in a
 * TeacherIntroduceClassesHolder kept as the view's tag. Every getView call then rebinds all four
 * views from the bean at that position, which recycled rows need. getItem returns null and
 * getItemId returns 0 for every position.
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
import cn.dallabex.nixan.bean.TeacherIntroduceClassesBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherIntroduceClassesAdapter extends BaseAdapter {
    private List<TeacherIntroduceClassesBean>data;
    private LayoutInflater inflater;
    public TeacherIntroduceClassesAdapter(Context context, List<TeacherIntroduceClassesBean>data){
        this.data=data;
        inflater=LayoutInflater.from(context);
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
        TeacherIntroduceClassesHolder teacherIntroduceClassesHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.teacher_introduce_classes_selector,null);
            teacherIntroduceClassesHolder=new TeacherIntroduceClassesHolder();
            teacherIntroduceClassesHolder.title=convertView.findViewById(R.id.teacher_introduce_selector_title);
            teacherIntroduceClassesHolder.price=convertView.findViewById(R.id.teacher_introduce_selector_price);
            teacherIntroduceClassesHolder.cover=convertView.findViewById(R.id.teacher_introduce_selector_cover);
            teacherIntroduceClassesHolder.payCount=convertView.findViewById(R.id.teacher_introduce_selector_pay_count);
            convertView.setTag(teacherIntroduceClassesHolder);
        }else{
            teacherIntroduceClassesHolder=(TeacherIntroduceClassesHolder)convertView.getTag();
        }
        teacherIntroduceClassesHolder.title.setText(data.get(position).getTitle());
        // The price gets the full-width yuan sign in front, so a price of 99 reads "￥99". The
        // value is concatenated as it is, so decimals appear however the getter's type turns into
        // text.
        teacherIntroduceClassesHolder.price.setText("￥"+data.get(position).getPrice());
        // centerCrop fills the cover view and trims the overflow; no placeholder or error drawable
        // is given, so nothing stands in while loading.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .centerCrop()
                .into(teacherIntroduceClassesHolder.cover);
        // The purchase count comes first and is followed by a fixed text suffix; a count of 12
        // gives "12" followed by that suffix.
        teacherIntroduceClassesHolder.payCount.setText(data.get(position).getPayCount()+" ئادەم سېتىۋالدى");
        return convertView;
    }
    class  TeacherIntroduceClassesHolder{
        private TextView title;
        private TextView price;
        private ImageView cover;
        private TextView payCount;
    }
}
