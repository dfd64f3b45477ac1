/*
 * Lists agents: the list passed in through start is shown at once, then every onResume fetches the
 * list again through WebApi. A status "1" response with data replaces the items; any other status
 * shows the server message in a dialog.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.com.ui.adapter.AgentListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.ArrayList;

public class AgentActivity extends BaseActivity {

    private ListView listView;
    private AgentListAdapter adapter;

    /**
     * The list travels as the "tag_data" extra. CLEAR_TOP drops any screens above an existing
     * instance of this activity in the task.
     */
    public static void start(Context context, ArrayList<AgentInfo> agentList) {
        Intent intent = new Intent(context, AgentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", agentList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);
        adapter = new AgentListAdapter(this);
        // getExtras() is read without a null check, so this screen must be launched through start
        // with a list in the extra.
        adapter.setItems((ArrayList<AgentInfo>) getIntent().getExtras().get("tag_data"));
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the list.
        new LoadAgentsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).execute();
    }

    private class LoadAgentsTask extends LoadingTask<Void, BaseEntry<ArrayList<AgentInfo>>> {

        public LoadAgentsTask(Context context, int message, int cancelMessage) {
            super(context, message, cancelMessage);
        }

        @Override
        public BaseEntry<ArrayList<AgentInfo>> doInBackground(Void... params) {
            WebApi webApi = new HttpApiClient();

            try {
                return webApi.getAgents();
            } catch (ExError e) {
                e.printStackTrace();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AgentInfo>> result) {
            if (result.getStatus().equals("1")) {
                // An empty successful response keeps the list already shown.
                if (result.getData().size() > 0) {
                    adapter.setItems(result.getData());
                }
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }

        }
    }
}
