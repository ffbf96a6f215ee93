/*
 * Lists the chapters of one course for a teacher: a numbered title, a price or free label, and a
 * cover loaded from the chapter's url. Each row's edit text opens SendALessonEditActivity with the
 * whole chapter bean as the "msg" extra, and its delete text passes the chapter id to the listener
 * registered through setOnItemClickListener. Rows are recycled through a holder stored as the
 * view's tag, and getItem and getItemId return null and 0 for every position.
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
import cn.dallabex.nixan.activity.teacher.SendALessonEditActivity;
import cn.dallabex.nixan.bean.ClassManagerChapterBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ClassManagerChapterAdapter extends BaseAdapter {
    private List<ClassManagerChapterBean> data;
    private LayoutInflater inflater;
    public ClassManagerChapterAdapter(Context context, List<ClassManagerChapterBean> data){
        this.data = data;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {return data.size();}
    @Override
    public Object getItem(int position) {return null;}
    @Override
    public long getItemId(int position) {return 0;}
    private OnItemClickListener listener;
    public interface OnItemClickListener{void onClick(int id);}
    public void setOnItemClickListener(OnItemClickListener listener){this.listener = listener;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassManagerChapterHolder holder;
        // Lookups happen only for a newly inflated row; a recycled row gets its cached holder back
        // from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.class_manager_chapter_selector,null);
            holder = new ClassManagerChapterHolder();
            // These ids belong to class_manager_chapter_selector; the inflated layout must define
            // every one of them.
            holder.title = convertView.findViewById(R.id.class_manager_selector_title);
            holder.price = convertView.findViewById(R.id.class_manager_selector_price);
            holder.cover = convertView.findViewById(R.id.class_manager_selector_cover);
            holder.edit = convertView.findViewById(R.id.class_manager_selector_edit);
            holder.delete = convertView.findViewById(R.id.class_manager_selector_delete);
            convertView.setTag(holder);
        }else{holder = (ClassManagerChapterHolder) convertView.getTag();}
        // The chapter number comes from getKisim with a fixed suffix; for example, 3 becomes "3-
        // قىسىم".
        holder.title.setText(data.get(position).getKisim()+"- قىسىم");
        // An isVip value of exactly 1 shows the price followed by ￥. Any other value shows the
        // free label in green.
        if(data.get(position).getIsVip() == 1){ holder.price.setText("باھاسى:  "+data.get(position).getPrice()+"￥");}
        else { holder.price.setText("ھەقسىز");holder.price.setTextColor(inflater.getContext().getColor(R.color.green));}
        Glide.with(inflater.getContext())
                .load(data.get(position).getUrl())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.cover);
        // Listeners are rebound on each call, so they act on the chapter currently shown in this
        // row.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(), SendALessonEditActivity.class);
                // The bean is sent as a Serializable extra, so ClassManagerChapterBean must
                // implement Serializable.
                intent.putExtra("msg",data.get(position));
                inflater.getContext().startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {listener.onClick(data.get(position).getId());}
        });
        return convertView;
    }
    class ClassManagerChapterHolder{
        private TextView title,price,edit,delete;
        private ImageView cover;
    }
}
