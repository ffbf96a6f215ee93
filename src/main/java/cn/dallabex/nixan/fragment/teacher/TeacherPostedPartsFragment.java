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

/**
 * Shows a list of twenty generated entries through LessonChoiceAdapter. Nothing is loaded from
 * outside this method.
 */
public class TeacherPostedPartsFragment extends Fragment {
    private List<MyPropagandistRecyclerBean> mybean = new ArrayList<>();
    private ListView listView_view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        View view=inflater.inflate(R.layout.teacher_posted_parts_fragment,null);
        listView_view=view.findViewById(R.id.recycler_view);
        // Ids run from 0 to 19, and the same index appears in each title.
        mybean.clear();
        for (int i=0;i<20;i++){
            MyPropagandistRecyclerBean myBean=new MyPropagandistRecyclerBean();
            myBean.setTitle("بۇ بىر سىناق دەرسلىك "+i+"_قىسىم");
            myBean.setImg("https://images.uiiiuiii.com/wp-content/uploads/2021/08/i-illust-nm0805-2-01.jpg");
            myBean.setId(i);
            mybean.add(myBean);
        }
        // The adapter gets the same list instance that the loop filled.
        LessonChoiceAdapter lessonChoiceAdapter=new LessonChoiceAdapter(getContext(),mybean);
        listView_view.setAdapter(lessonChoiceAdapter);
        return view;
    }
}
