/*
 * Lists cash withdrawal records, one row per CashWithdrawalBean showing its time and a price label
 * prefixed by the currency sign. Rows are recycled through a holder kept in the view tag, and both
 * texts are rewritten on every call.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.CashWithdrawalBean;

import java.util.List;

public class CashWithdrawalRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CashWithdrawalBean> data;

    public CashWithdrawalRecordAdapter(Context context, List<CashWithdrawalBean> data) {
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

    class CashWithdrawalRecordHolder {
        private TextView time, price;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CashWithdrawalRecordHolder holder;
        // Inflate and look up the two TextViews only for a new row; a reused row supplies them
        // from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.cash_withdrawal_selector, null);
            holder = new CashWithdrawalRecordHolder();
            holder.time = view.findViewById(R.id.cash_withdrawal_selector_time);
            holder.price = view.findViewById(R.id.cash_withdrawal_selector_price);
            view.setTag(holder);
        } else {
            holder = (CashWithdrawalRecordHolder) view.getTag();
        }

        // Concatenating with an empty string turns whatever getAddtime() returns into text, so a
        // number prints as its digits and a null as the word null.
        holder.time.setText(data.get(position).getAddtime() + "");
        holder.price.setText("￥"+data.get(position).getPrice());
        return view;
    }
}
