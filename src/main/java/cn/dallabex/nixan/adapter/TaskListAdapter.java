/*
 * Fills a ListView with tasks. Each row shows the task title, its integral value twice (once
 * followed by a fixed text, once prefixed with "+"), a round icon, and one of two fixed status
 * labels. getView uses the view-holder pattern: a newly inflated row has its child views cached in
 * a TaskListHolder stored as the view's tag, and a recycled row gets that holder back from the
 * tag. getItem returns null and getItemId returns 0 for every position, so only getCount and
 * getView carry data.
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
import cn.dallabex.nixan.bean.TaskListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    private List<TaskListBean>data;
    private LayoutInflater layoutInflater;
    public TaskListAdapter(Context context, List<TaskListBean>taskListBeans){
        this.data=taskListBeans;
        // The Context is kept only inside this inflater; getView reads it back with getContext()
        // to give Glide a Context.
        layoutInflater=LayoutInflater.from(context);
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
        TaskListHolder taskListHolder=null;
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.task_main_item,null);
            taskListHolder=new TaskListHolder();
            taskListHolder.title=convertView.findViewById(R.id.task_item_title);
            taskListHolder.integralName=convertView.findViewById(R.id.task_item_name);
            taskListHolder.integralCount=convertView.findViewById(R.id.task_item_add);
            taskListHolder.img=convertView.findViewById(R.id.task_item_img);
            taskListHolder.statusText=convertView.findViewById(R.id.task_item_bt);
            convertView.setTag(taskListHolder);
        }
        else {
            taskListHolder=(TaskListHolder)convertView.getTag();
        }
        // Every view is rebound on each call, because a recycled row still shows the values of the
        // item it last displayed.
        taskListHolder.title.setText(data.get(position).getTitle());
        taskListHolder.integralName.setText(data.get(position).getIntegral()+" \u062c\u06c7\u063a\u0644\u0627\u0646\u0645\u0627 \u0642\u06c7\u0634\u0649\u0644\u0649\u062f\u06c7 ");
        // For an integral of 10, the count view reads "+10".
        taskListHolder.integralCount.setText("+"+data.get(position).getIntegral());
        // circleCrop makes the icon round, and the cross-fade blends it in over the placeholder
        // once loaded; the icon drawable also stands in when loading fails.
        Glide.with(layoutInflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(taskListHolder.img);
        // Only isComplete equal to 1 selects the first label; any other value, such as 0 or 2,
        // selects the second.
        if(data.get(position).getIsComplete()==1){
            taskListHolder.statusText.setText("تاماملاندى");
        }else{
            taskListHolder.statusText.setText("تاماملانمىدى");
        }
        return convertView;
    }
    /**
     * A holder is built once per inflated row and then reused for every position that row shows.
     */
    class  TaskListHolder{
        private TextView title;
        private TextView integralName;
        private TextView integralCount;
        private TextView statusText;
        private ImageView img;
    }

}
