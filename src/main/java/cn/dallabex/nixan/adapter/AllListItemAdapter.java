/*
 * Feeds a list of ClassifyTypeBean titles into an AdapterView, one text row per entry, and
 * highlights the row whose position equals the static AllitemsActivity.current_index. The activity
 * owns that index, and getView reads it only while a row is drawn, so the list must be redrawn
 * (for example through notifyDataSetChanged) for the highlight to move.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.AllitemsActivity;
import cn.dallabex.nixan.bean.ClassifyTypeBean;

import java.util.List;

public class AllListItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ClassifyTypeBean> data;
    public AllListItemAdapter(Context context,List<ClassifyTypeBean> data){
        this.data = data;
        inflater =  LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ClassifyTypeHolder{
        TextView title;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ClassifyTypeHolder holder;
        // Rows are recycled: a new row is inflated and its TextView cached in the tag only when no
        // old view is passed in; otherwise the cached holder is reused.
        if(view == null) {
            view = inflater.inflate(R.layout.all_list_radiu_btn_item, null);
            holder = new ClassifyTypeHolder();
            holder.title = view.findViewById(R.id.classify_type_selector_typeText);
            view.setTag(holder);
        }else{
            holder = (ClassifyTypeHolder) view.getTag();
        }

        // Both branches set background, colour and text, so a recycled row never keeps the look of
        // its previous position; e.g. with current_index 2, row 2 gets the selected background and
        // fixed ARGB colour, and every other row the plain ones.
        if(AllitemsActivity.current_index == position){
            holder.title.setBackgroundResource(R.drawable.all_fragment_bg);
            holder.title.setTextColor(0xfff27c30);
            holder.title.setText(data.get(position).getTitle());
        }else{
            holder.title.setTextColor(0xff999999);
            holder.title.setBackgroundResource(R.drawable.pingjia_radiu_btn_bg);
            holder.title.setText(data.get(position).getTitle());
        }

        return view;
    }
}
