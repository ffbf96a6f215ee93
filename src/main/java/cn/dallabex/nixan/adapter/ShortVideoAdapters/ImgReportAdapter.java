/*
 * Backs a RecyclerView whose rows inflate img_report_item and show no bean fields; binding only
 * attaches a click handler. The row count follows the size of the given list, and each tap is
 * reported as the row's bound position to an optional listener.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ImgReportBean;

import java.util.List;

public class ImgReportAdapter extends RecyclerView.Adapter<ImgReportAdapter.ReportTypeRecyclerHolder> {
    private Context context;
    private List<ImgReportBean> data;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public ImgReportAdapter(List<ImgReportBean> data){
        this.data = data;
    }
    @Override
    public ReportTypeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.img_report_item, null);
        ReportTypeRecyclerHolder holder = new ReportTypeRecyclerHolder(itemView);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportTypeRecyclerHolder holder, final int position) {
        // The position is captured at bind time, and the null check means taps do nothing until
        // setOnItemClickListener has been called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps no view references; the inflated layout is reachable only through itemView.
     */
    class ReportTypeRecyclerHolder extends RecyclerView.ViewHolder {
        public ReportTypeRecyclerHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
