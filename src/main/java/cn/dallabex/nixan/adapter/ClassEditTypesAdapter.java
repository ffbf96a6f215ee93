/*
 * Shows a teacher's class types as icon-and-title tiles, where each entry of type 1 is an existing
 * class type with a delete button and any other entry is an add tile that opens
 * AddClassTypesActivity. Deleting is handed to the caller through OnItemClickListener; the adapter
 * removes nothing from data itself, so the caller must update the list and refresh the adapter.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.teacher.AddClassTypesActivity;
import cn.dallabex.nixan.bean.TeacherIntroduceBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ClassEditTypesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TeacherIntroduceBean> data;

    /**
     * The listener gets the entry id, not the row position.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before any delete button is tapped, since the delete handler calls it without a
     * null check.
     */
    private OnItemClickListener listener;

    public ClassEditTypesAdapter(Context context, List<TeacherIntroduceBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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

    public interface OnItemClickListener {
        public void onClick(int id);
    }

    class ClassEditTypesHolder {
        private TextView title;
        private ImageView icon, delete;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ClassEditTypesHolder holder;
        // New rows are inflated and their three views cached in the tag; recycled rows reuse them.
        if (view == null) {
            view = inflater.inflate(R.layout.class_edit_types_selector, null);
            holder = new ClassEditTypesHolder();
            holder.title = view.findViewById(R.id.homeFragmentSelectorServiceName);
            holder.icon = view.findViewById(R.id.homeFragmentSelectorIconImg);
            holder.delete = view.findViewById(R.id.class_edit_type_delete_img);

            view.setTag(holder);
        } else {
            holder = (ClassEditTypesHolder) view.getTag();
        }

        // Type 1 is an existing entry; anything else is the "add" tile
        if (data.get(position).getType() == 1) {
            // Delete and title are made visible here because a recycled row may come from an add
            // tile, which hides the delete button.
            holder.delete.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(data.get(position).getTitle() + "");

            // The entry's getImg() picture is loaded through Glide and cropped to a circle.
            Glide.with(inflater.getContext())
                    .load(data.get(position).getImg())
                    .circleCrop()
                    .into(holder.icon);

            // The handler captures this call's position and reads the id from data only when
            // tapped, so it reports whichever entry sits at that position at tap time.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(data.get(position).getId());
                }
            });
        } else {
            // The add tile hides delete, shows the localized add label and a fixed icon; tapping
            // the icon starts the activity from the inflater's context, which is the context given
            // to the constructor.
            holder.delete.setVisibility(View.GONE);
            holder.title.setText(inflater.getContext().getText(R.string.add) + "");
            holder.icon.setImageResource(R.drawable.ic_add_media);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inflater.getContext().startActivity(new Intent(inflater.getContext(), AddClassTypesActivity.class));
                }
            });
        }
        return view;
    }
}
