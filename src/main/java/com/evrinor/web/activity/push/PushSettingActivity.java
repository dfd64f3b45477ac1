/*
 * Shows push settings that are fetched before the screen opens. The static start runs
 * LoadPushSettingTask on a new cached thread pool. When the response has status "1" and a
 * non-empty list, the task flattens the settings tree into a single list, marks group entries as
 * parent labels, and opens this activity with that list as the "tag_data" extra. onCreate reads
 * the extra and gives it to a PushSettingAdapter that is bound to the ListView.
 */
package com.evrinor.web.activity.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.com.ui.adapter.PushSettingAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PushApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.PushSettingInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PushSettingActivity extends BaseActivity {

    private ListView listView;
    private PushSettingAdapter adapter;

    public static void start(Context context) {
        new LoadPushSettingTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pushsetting);

        adapter = new PushSettingAdapter(this);
        // The activity must be started with extras; the "tag_data" key matches the one set in
        // LoadPushSettingTask.onSuccess.
        ArrayList<PushSettingInfo> items = (ArrayList)(this.getIntent().getExtras().get("tag_data"));

        adapter.setItems(items);
        listView = (ListView)findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static so that start can run it without an activity instance; it works only through the
     * context it is given.
     */
    private static class LoadPushSettingTask extends LoadingTask<Void, BaseEntry<ArrayList<PushSettingInfo>>> {

        public LoadPushSettingTask(Context context, int progressResId, int failedResId) {
            super(context, progressResId, failedResId);
        }

        @Override
        public BaseEntry<ArrayList<PushSettingInfo>> doInBackground(Void... groups) {
            PushApi api = new com.evrinor.web.api.impl.PushApi();
            try {
                return api.fetchPushSettings();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception prints its stack trace and yields null instead of a result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PushSettingInfo>> result) {
            if(result.getStatus().equals("1")) {
                // An empty list opens nothing and shows a dialog instead.
                if(result.getData().size() > 0) {
                    Intent intent = new Intent(this.context, PushSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Flatten the tree: each group label is followed by its children.
                    ArrayList<PushSettingInfo> items = new ArrayList<PushSettingInfo>();
                    for(PushSettingInfo info : result.getData()){
                        // Example: an entry with two children adds three items, the entry as a
                        // label followed by both children as non-labels. An entry whose children
                        // are null or empty adds one non-label item. Only one level is flattened,
                        // because a child's own children are never expanded.
                        if(info.getChildren() != null && info.getChildren().size()!=0) {
                            info.setParentLabel(true);
                            items.add(info);
                            for (PushSettingInfo child : info.getChildren()) {
                                child.setParentLabel(false);
                                items.add(child);
                            }
                        }
                        else{
                            info.setParentLabel(false);
                            items.add(info);
                        }
                    }
                    // The flattened list, not the original tree, is what the adapter receives in
                    // onCreate.
                    intent.putExtra("tag_data",items);
                    this.context.startActivity(intent);
                }
                else {
                    MessageUtil.showMessageDialog(this.context, "无相关数据");
                }
            }
            else {
                // Any status other than "1" shows the server's msg in a dialog, and the screen is
                // not opened.
                MessageUtil.showMessageDialog(this.context, result.getMsg());
            }
        }
    }

}
