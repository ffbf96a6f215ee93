/*
 * Lists report reasons, one short_video_report_item per ShortVideoReportBean title. A check view
 * is shown only on the row whose position equals the static Utils.report_radio_gorup_index. The
 * selection lives in that shared field rather than in the adapter, so the mark moves only when the
 * list is redrawn after the field changes.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoReportBean;
import cn.dallabex.nixan.util.Utils;

import java.util.List;

/** The report reasons; the row at Utils.report_radio_gorup_index is marked as picked. */
public class ShortVideoReportAdapter extends BaseAdapter {
    private List<ShortVideoReportBean> data;
    private LayoutInflater inflater;

    public ShortVideoReportAdapter(Context context, List<ShortVideoReportBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.short_video_report_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.short_video_report_item_title)).setText(data.get(position).getTitle());
        // INVISIBLE rather than GONE keeps the check's space, so titles line up whether or not a
        // row is marked; an index outside the list marks no row.
        convertView.findViewById(R.id.short_video_report_item_check).setVisibility(
                position == Utils.report_radio_gorup_index ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
