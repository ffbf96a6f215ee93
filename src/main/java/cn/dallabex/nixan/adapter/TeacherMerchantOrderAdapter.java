/*
 * Lists TeacherMerchantOrderBean orders, each with the buyer's avatar and name, the class image,
 * name and description, three price fields, a withdrawal status text and a withdraw button. A
 * withdrawStatus of 1 or 2 shows its own text and disables the button, while 3 or any other value
 * enables it with its own text. Tapping the button sends the order id to the listener and then
 * switches the row to the same disabled look and text as status 1. The tap does not change the
 * bean's withdrawStatus, so the next bind of that row shows the status from the data again.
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
import cn.dallabex.nixan.bean.TeacherMerchantOrderBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherMerchantOrderAdapter extends BaseAdapter{
    private List<TeacherMerchantOrderBean> data;
    private LayoutInflater inflater;
    /**
     * Must be set before any enabled withdraw button is tapped, because the click handler calls it
     * directly.
     */
    private OnItemClickListener listener;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TeacherMerchantOrderAdapter(Context context, List<TeacherMerchantOrderBean> data){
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TeacherMerchantOrderHolder viewHolder;
        // Assigned in both branches: a freshly inflated row, or the recycled view passed in. The
        // method always returns this variable.
        View convertView;
        if (view == null) {
            viewHolder = new TeacherMerchantOrderHolder();
            convertView = this.inflater.inflate(R.layout.teacher_merchant_order_selector, null);
            viewHolder.avatar = convertView.findViewById(R.id.teacher_merchant_order_selector_avatar);
            viewHolder.classImg = convertView.findViewById(R.id.teacher_merchant_order_selector_class_icon);
            viewHolder.userName = convertView.findViewById(R.id.teacher_merchant_order_selector_userName);
            viewHolder.className = convertView.findViewById(R.id.teacher_merchant_order_selector_class_name);
            viewHolder.classDesc = convertView.findViewById(R.id.teacher_merchant_order_selector_class_content);
            viewHolder.statusText = convertView.findViewById(R.id.teacher_merchant_order_selector_status);
            viewHolder.price = convertView.findViewById(R.id.teacher_merchant_order_selector_price);
            viewHolder.realPrice = convertView.findViewById(R.id.teacher_merchant_order_selector_real_price);
            viewHolder.systemPrice = convertView.findViewById(R.id.teacher_merchant_order_selector_system_price);
            viewHolder.tixianBtn = convertView.findViewById(R.id.teacher_merchant_order_tixian_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherMerchantOrderHolder) view.getTag();
            convertView = view;
        }
        // Both images use the app icon as placeholder and error image; the avatar is cropped to a
        // circle and the class image is center-cropped.
        Glide.with(inflater.getContext()).load(data.get(i).getHeadimgurl()).placeholder(R.drawable.icon).error(R.drawable.icon).circleCrop().into(viewHolder.avatar);
        Glide.with(inflater.getContext()).load(data.get(i).getClassimg()).placeholder(R.drawable.icon).error(R.drawable.icon).centerCrop().into(viewHolder.classImg);

        // Concatenating with "" turns any field type into text; a null field would show as the
        // word null.
        viewHolder.userName.setText(data.get(i).getNickname() + "");
        viewHolder.className.setText(data.get(i).getClassname() + "");
        // Each price is a fixed prefix character followed by the getter's value converted by
        // string concatenation, so the value appears exactly as the bean holds it, with no number
        // formatting.
        viewHolder.price.setText("\uffe5" +data.get(i).getTotalFee());
        viewHolder.realPrice.setText("\uffe5" + data.get(i).getWithdrawFee());
        viewHolder.systemPrice.setText("\uffe5" + data.get(i).getWithdrawKou());
        viewHolder.classDesc.setText(data.get(i).getClasscontent() + "");
        // Trace: status 1 or 2 gives a disabled button with teacher_merchant_tixain_enable_bg,
        // while 3 or any other value (for example 0) gives an enabled button with
        // live_start_btn_bg. Each branch sets the text, the background and the enabled state, so a
        // recycled row never keeps the previous row's button state.
        if (data.get(i).getWithdrawStatus() == 1){
            viewHolder.statusText.setText("\u062a\u06d5\u0633\u062a\u0649\u0642\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7");
            viewHolder.tixianBtn.setBackgroundResource(R.drawable.teacher_merchant_tixain_enable_bg);
            viewHolder.tixianBtn.setEnabled(false);
        }else if (data.get(i).getWithdrawStatus() == 2){
            viewHolder.statusText.setText("\u062a\u06d5\u0633\u062a\u0649\u0642\u0644\u0627\u0646\u062f\u0649");
            viewHolder.tixianBtn.setBackgroundResource(R.drawable.teacher_merchant_tixain_enable_bg);
            viewHolder.tixianBtn.setEnabled(false);
        }else if (data.get(i).getWithdrawStatus() == 3){
            viewHolder.statusText.setText("\u062a\u06d5\u0633\u062a\u0649\u0642\u062a\u0649\u0646 \u0626\u0648\u062a\u0645\u0649\u062f\u0649");
            viewHolder.tixianBtn.setBackgroundResource(R.drawable.live_start_btn_bg);
            viewHolder.tixianBtn.setEnabled(true);
        }else {
            viewHolder.statusText.setText("\u062a\u0627\u0645\u0627\u0645\u0644\u0627\u0646\u062f\u0649");
            viewHolder.tixianBtn.setBackgroundResource(R.drawable.live_start_btn_bg);
            viewHolder.tixianBtn.setEnabled(true);
        }
        // A new listener is attached on every bind and replaces the old one on the reused button,
        // so the captured i and viewHolder always refer to the row being shown now.
        viewHolder.tixianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, and the row is then shown as status 1. The bean is
                // not updated, so a rebind brings back the data-driven state unless the list's
                // contents change.
                listener.onClick(data.get(i).getId());
                viewHolder.tixianBtn.setBackgroundResource(R.drawable.teacher_merchant_tixain_enable_bg);
                viewHolder.tixianBtn.setEnabled(false);
                viewHolder.statusText.setText("\u062a\u06d5\u0633\u062a\u0649\u0642\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7");
            }
        });

        return convertView;
    }
    public interface OnItemClickListener {
        void onClick(int id);
    }
    class TeacherMerchantOrderHolder {
        private ImageView avatar;
        private ImageView classImg;
        private TextView userName;
        private TextView className;
        private TextView classDesc;
        private TextView statusText;
        private TextView price;
        private TextView realPrice;
        private TextView systemPrice;
        private TextView tixianBtn;
    }
}
