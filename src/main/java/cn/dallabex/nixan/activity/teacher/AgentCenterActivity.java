/*
 * Sets up the agent centre screen: the header's back button finishes it, the title comes from
 * resources, and the record entry starts CashWithdrawalRecordActivity; it loads no data of its
 * own.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;

/**
 * The agent's centre: opens the withdrawal record.
 */
public class AgentCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_center);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.agent_center_title));
        findViewById(R.id.agent_center_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this activity's context with no flags, so backing out of the record
                // returns here.
                startActivity(new Intent(AgentCenterActivity.this, CashWithdrawalRecordActivity.class));
            }
        });
    }
}
