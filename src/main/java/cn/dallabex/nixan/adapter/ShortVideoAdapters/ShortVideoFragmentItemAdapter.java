/*
 * Feeds a grid or list view: each cell shows a short video's preview image with rounded corners
 * and its favourite count. Views are recycled with the view-holder pattern, where the holder is
 * stored as the view's tag. getItem and getItemId return null and 0 for every position, so callers
 * must index the data list themselves.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ShortVideoFragmentItemAdapter extends BaseAdapter {
    private List<ShortVideoFragmentItemBean> data;
    private Context context;
    private LayoutInflater inflater;
    public ShortVideoFragmentItemAdapter(Context context, List<ShortVideoFragmentItemBean> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public int getCount() {return data.size();}

    @Override
    public Object getItem(int position) {return null;}

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ShortVideoFragmentItemHolder holder;
        // A fresh view is inflated and its child lookups cached only when there is no recycled
        // view; otherwise the cached holder is read back from the tag.
        if(view == null){
            view = inflater.inflate(R.layout.short_video_gird_item,null);
            holder = new ShortVideoFragmentItemHolder();
            holder.img = view.findViewById(R.id.Short_Video_Item_Img);
            holder.favCount = view.findViewById(R.id.Short_Video_Item_Play);
            view.setTag(holder);
        }else{holder = (ShortVideoFragmentItemHolder) view.getTag();}
        // Appending "" turns the number into a String, so setText treats it as text rather than as
        // a string resource id.
        holder.favCount.setText(data.get(i).getShortvideoFav() + "");
        // The bean's video value is the image source. CenterCrop runs before RoundedCorners(10),
        // so the cropped image is rounded with a 10-pixel radius. The same mipmap is shown while
        // loading and on failure.
        Glide.with(inflater.getContext()).load(data.get(i).getVideo()).placeholder(R.mipmap.black_nixan).error(R.mipmap.black_nixan).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10))).into(holder.img);
        return view;
    }
    class ShortVideoFragmentItemHolder{
        private ImageView img;
        private TextView favCount;
    }
}
