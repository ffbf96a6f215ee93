/*
 * Lists a teacher's courses with cover, title and price, and gives each row three actions. The
 * chapter text opens ClassManagerChapterActivity and the edit text opens LessonChoiceEditActivity,
 * both passing the course id as the "id" extra. The delete text hands the course id to the
 * listener registered through setOnItemClickListener, and the host decides what deleting means.
 * getItem and getItemId return null and 0, so all lookups go through the data list by position.
 */
package cn.dallabex.nixan.adapter.teacheradapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.teacher.ClassManagerChapterActivity;
import cn.dallabex.nixan.activity.teacher.LessonChoiceEditActivity;
import cn.dallabex.nixan.bean.ClassManagerBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ClassManagerAdapter extends BaseAdapter {
    private List<ClassManagerBean> data;
    private LayoutInflater inflater;
    public ClassManagerAdapter(Context context, List<ClassManagerBean> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return data.size();
    }
    private OnItemClickListener listener;
    public interface OnItemClickListener{void onClick(int id);}
    public void setOnItemClickListener(OnItemClickListener listener){this.listener = listener;}
    @Override
    public Object getItem(int position) {return null;}
    @Override
    public long getItemId(int position) {return 0;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassManagerHolder holder;
        // Child views are looked up once per inflated row and cached in a holder stored as the
        // view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_manager_selector, null);
            holder = new ClassManagerHolder();
            holder.title = convertView.findViewById(R.id.class_manager_selector_title);
            holder.price = convertView.findViewById(R.id.class_manager_selector_price);
            holder.delete = convertView.findViewById(R.id.class_manager_selector_delete);
            holder.edit = convertView.findViewById(R.id.class_manager_selector_edit);
            holder.chapterText = convertView.findViewById(R.id.class_manager_selector_chapter);
            holder.cover = convertView.findViewById(R.id.class_manager_selector_cover);
            // edit and selector_edit are looked up by the same id, so they refer to the same view;
            // only selector_edit gets a click listener.
            holder.selector_edit = convertView.findViewById(R.id.class_manager_selector_edit);
            convertView.setTag(holder);
        } else {
            holder = (ClassManagerHolder) convertView.getTag();
        }
        // centerCrop fills the cover view, cropping any overflow; the icon drawable shows while
        // loading and when loading fails.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.cover);
        // The concatenation makes sure setText receives a String.
        holder.title.setText(data.get(position).getTitle() + "");
        // An isVip value of exactly 1 shows the price label followed by ￥. Any other value shows
        // the free label and turns the text green.
        if (data.get(position).getIsVip() == 1) {
            holder.price.setText("باھاسى:  " + data.get(position).getPrice() + "￥");
        } else {
            holder.price.setText("ھەقسىز");
            holder.price.setTextColor(inflater.getContext().getColor(R.color.green));
        }
        // Listeners are reassigned on every getView, so a recycled row acts on the course now at
        // this position and not on the one it showed before.
        holder.chapterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(), ClassManagerChapterActivity.class);
                intent.putExtra("id", data.get(position).getId());
                inflater.getContext().startActivity(intent);
            }
        });
        holder.selector_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(inflater.getContext(), LessonChoiceEditActivity.class);
                intent.putExtra("id", data.get(position).getId());
                inflater.getContext().startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {listener.onClick(data.get(position).getId());}
        });
        return convertView;
    }
    class ClassManagerHolder{
        private TextView title, price, delete, edit, chapterText,selector_edit;
        private ImageView cover;
    }
}
