/*
 * Lists the chapters of a course as rows showing title, price, a VIP, paid or free badge and a
 * now-playing marker. Each row reads its CourseDetailBean together with the static playback state
 * in MusicService and BookPlayer, so the marker lands on the row whose audio id and position match
 * what is playing. getView inflates a new row on every call and keeps its widgets in instance
 * fields, which therefore refer to the last row built.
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
import cn.dallabex.nixan.activity.BookPlayer;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.service.MusicService;

import java.util.List;

public class BookDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CourseDetailBean> data;
    /**
     * These point at the widgets of whichever row getView built most recently; they are not
     * per-row state.
     */
    private TextView audio_price,book_chapter_tilte;
    private ImageView isvip_ic;
    private Context context;


    public BookDetailAdapter(Context context, List<CourseDetailBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.context = context;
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

    class ClassifyTypeHolder {
        public TextView title;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.book_player_item, null);
        audio_price = view.findViewById(R.id.audio_price);
        book_chapter_tilte = view.findViewById(R.id.book_chapter_item_tilte);
        isvip_ic = view.findViewById(R.id.isvip_ic);

        String  title  = data.get(position).getTitle();
        // Append the part number unless the title already contains it
        if(!(title.contains("قىسىم") || title.contains("قىسم"))){
            // Position is zero-based, so the third row (position 2) titled Intro becomes Intro, a
            // space, 3 and the suffix.
            title = title+" "+(position+1)+" -قىسم";
        }

        book_chapter_tilte.setText(title);
        audio_price.setText("￥" + data.get(position).getPrice());

        System.out.println(data.get(position).getImg());

        // The price label is hidden only for rows with no positive price whose url is not "0";
        // e.g. price 0 with url "a.mp3" hides it, while price 5 shows ￥5. getUrl() must not return
        // null here.
        if (!(data.get(position).getPrice() > 0) && !data.get(position).getUrl().equals("0")) {
            audio_price.setVisibility(View.GONE);
        } else {
            audio_price.setVisibility(View.VISIBLE);
        }

        // A VIP row makes the badge visible with the image the layout gives it; other rows keep
        // the layout's visibility and only swap the image, paid when the price is above zero or
        // the url is "0", free otherwise.
        if (data.get(position).getIsViewVip().toString().equals("1")) {
            isvip_ic.setVisibility(View.VISIBLE);
        } else {
            if (data.get(position).getPrice() > 0 || data.get(position).getUrl().equals("0")) {
                isvip_ic.setImageResource(R.mipmap.proper_icon);
            } else {
                isvip_ic.setImageResource(R.mipmap.free_icon);
            }
        }

        // The marker is shown only when this row's audio id and position both match the current
        // playback and a MediaPlayer exists; otherwise the fresh layout's default visibility
        // stays.
        if (MusicService.audioID == data.get(position).getAudio_id() && BookPlayer.playPosition == position) {
            if (MusicService.mediaPlayer != null) {
                view.findViewById(R.id._play).setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
