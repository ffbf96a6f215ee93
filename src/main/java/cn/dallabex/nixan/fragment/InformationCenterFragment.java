/*
 * Fills a ListView with 100 locally generated message entries that share one title, content and
 * date. Tapping an entry opens ContentOfTheMessageActivity with that entry's title, content and
 * date as extras. No network request or stored data is involved.
 */
package cn.dallabex.nixan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.mefragmentactivitys.ContentOfTheMessageActivity;
import cn.dallabex.nixan.adapter.InformationCenterAdapter;
import cn.dallabex.nixan.bean.InformationCenterBean;

import java.util.ArrayList;
import java.util.List;

public class InformationCenterFragment extends Fragment {
    private List<InformationCenterBean> informationCenterBeanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.community_question_and_answer,null);
        ListView listView = view.findViewById(R.id.communityQuestionAndAnswerListView);
        informationCenterBeanList.clear();
        // Builds ids 0 through 99; only the id differs between entries.
        for (int i = 0; i < 100; i++) {
            InformationCenterBean bean = new InformationCenterBean();
            bean.setId(i);
            bean.setContent("يېڭى پائالىيەت كەلدى");
            bean.setTitle("سىستىما ئۇقتۇرشى");
            bean.setData("2021-08-04");
            // The list is a field, cleared above, so each call to onCreateView on the same
            // instance shows the same 100 entries.
            informationCenterBeanList.add(bean);
        }
        listView.setAdapter(new InformationCenterAdapter(getContext(),informationCenterBeanList));//通过适配器将数据一个一个放入ListView中
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The date extra comes from the bean's getData field; the keys "title", "content"
                // and "date" are the names the message screen is given.
                Intent intent=new Intent();
                intent.setClass(getContext(),ContentOfTheMessageActivity.class);
                intent.putExtra("title",informationCenterBeanList.get(position).getTitle());
                intent.putExtra("content",informationCenterBeanList.get(position).getContent());
                intent.putExtra("date",informationCenterBeanList.get(position).getData());
                startActivity(intent);
            }
        });
        return view;
    }
}
