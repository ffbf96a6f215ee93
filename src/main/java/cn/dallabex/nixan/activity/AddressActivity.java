/*
 * Builds one AddressBean per entry of Utils.XinjiangCityNames, in that order, and shows them in a
 * vertical RecyclerView. A tap stores the title and its position in the shared Utils fields and
 * closes the screen, so nothing is passed back through an Intent result.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.AddressAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.AddressBean;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of places (Utils.XinjiangCityNames). A pick is handed back through Utils.address and
 * Utils.address_index, which the calling screen reads when it shows again.
 */
public class AddressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));
        ((TextView) findViewById(R.id.headerTitle)).setText(R.string.address_title);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the click listener can read it. List positions match the order of
        // Utils.XinjiangCityNames, so address_index is also an index into that array.
        final List<AddressBean> places = new ArrayList<>();
        for (String name : Utils.XinjiangCityNames) {
            AddressBean bean = new AddressBean();
            bean.setTitle(name);
            places.add(bean);
        }
        RecyclerView list = findViewById(R.id.address_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        AddressAdapter adapter = new AddressAdapter(places);
        adapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Both fields are written before finish(), so the caller already sees the new pick
                // when it resumes. The header's exit button leaves them unchanged.
                Utils.address = places.get(position).getTitle();
                Utils.address_index = position;
                finish();
            }
        });
        list.setAdapter(adapter);
    }
}
