/*
 * Shows a list of twenty sample lessons. onCreateView inflates the layout, fills the item list
 * with beans whose title ends in their index, and hands the list to a LessonChoiceAdapter on the
 * layout's list view.
 */
package cn.dallabex.nixan.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.teacheradapter.LessonChoiceAdapter;
import cn.dallabex.nixan.bean.teacherbean.MyPropagandistRecyclerBean;

import java.util.ArrayList;
import java.util.List;

public class TeacherPostedPartsFragment extends Fragment {
    private List<MyPropagandistRecyclerBean> items = new ArrayList<>();
    private ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.teacher_posted_parts_fragment,null);
        listView=view.findViewById(R.id.recycler_view);
        // onCreateView runs again whenever the view is rebuilt while the fragment instance lives
        // on, so clearing first keeps the list at 20 items instead of growing to 40, 60 and so on.
        items.clear();
        for (int i=0;i<20;i++){
            MyPropagandistRecyclerBean bean=new MyPropagandistRecyclerBean();
            bean.setTitle("بۇ بىر سىناق دەرسلىك "+i+"_قىسىم");
            bean.setImg("https://images.uiiiuiii.com/wp-content/uploads/2021/08/i-illust-nm0805-2-01.jpg");
            bean.setId(i);
            items.add(bean);
        }
        listView.setAdapter(new LessonChoiceAdapter(getContext(),items));
        return view;
    }
}
