package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoRecommendedContentAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoSearchItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoRecommendedContentBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoSearchItemBean;
import cn.dallabex.nixan.util.MyStatusBar;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoSearchActivity extends AppCompatActivity {
    private ListView search_content_list, hot_content;
    private EditText search_editText;
    private List<ShortVideoSearchItemBean> searchItemBeanList = new ArrayList<>();
    private List<ShortVideoRecommendedContentBean> contentBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the status bar to the same colour resource the report screen uses.
        MyStatusBar.setStatusBar(this,getColor(R.color.v_black_bg_16));

        search_content_list = findViewById(R.id.search_content_list);
        search_editText = findViewById(R.id.search_editText);
        hot_content = findViewById(R.id.hot_content);

        // Five search item rows with ids 0 to 4 fill the search content list.
        for (int i=0;i<5;i++){
            ShortVideoSearchItemBean shortVideoSearchItemBean = new ShortVideoSearchItemBean();
            shortVideoSearchItemBean.setId(i);
            searchItemBeanList.add(shortVideoSearchItemBean);
        }

        ShortVideoSearchItemAdapter itemAdapter = new ShortVideoSearchItemAdapter(this, searchItemBeanList);
        search_content_list.setAdapter(itemAdapter);

        // Forty recommendation entries with ids 0 to 39, all carrying the same fixed title.
        for (int i=0;i<40;i++){
            ShortVideoRecommendedContentBean bean = new ShortVideoRecommendedContentBean();
            bean.setId(i);
            bean.setTitle("مەزمۇن");
            contentBeans.add(bean);
        }

        ShortVideoRecommendedContentAdapter contentAdapter = new ShortVideoRecommendedContentAdapter(this, contentBeans);
        hot_content.setAdapter(contentAdapter);

        hot_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the title up by position in contentBeans, so the list order must match
                // what the adapter shows.
                search_editText.setText(contentBeans.get(position).getTitle());
            }
        });
    }
}
