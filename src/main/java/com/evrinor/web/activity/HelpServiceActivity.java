package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.com.ui.adapter.HelpAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.HelpInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Shows the help list and a red dot when the meiqia client returns any messages.
 */
public class HelpServiceActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private ListView listView;
    private HelpAdapter adapter;

    private View helpServiceView, redDot;

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpservice);

        redDot = findViewById(R.id.view_red_dot);
        helpServiceView = findViewById(R.id.helpServiceView);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new HelpAdapter(this);
        listView.setAdapter(adapter);



        this.helpServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden as soon as the chat opens; the next onResume check sets it
                // again.
                redDot.setVisibility(View.GONE);
                WebApplication.getInstance().openHelpService((Context) HelpServiceActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //延迟一秒查看 meiqia 的消息数量
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
            com.meiqia.core.MQManager.getInstance(HelpServiceActivity.this).getUnreadMessages(new OnGetMessageListCallback() {
                @Override
                public void onFailure(int code, String message) {

                }
                @Override
                public void onSuccess(List<MQMessage> meiQiaMessages) {
                    System.out.println("meiqia list size:" + meiQiaMessages.size());
                    if(meiQiaMessages.size() > 0) {
                        redDot.setVisibility(View.VISIBLE);
                    } else {
                        redDot.setVisibility(View.GONE);
                    }
                }
            });
            }
        }, 1000);

        // A new cached pool is made on every resume, so each return to this screen reloads the
        // list.
        new HelpInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

    }

    private class HelpInfoTask extends LoadingTask {

        public HelpInfoTask(Context context, int load_default_msg, int load_default_failed_msg) {
            super(context, load_default_msg, load_default_failed_msg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadHelpInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            showResult((BaseEntry) result);
        }

        public BaseEntry<ArrayList<HelpInfo>> loadHelpInfo(Void... voids) {
            WebApi webApi = new HttpApiClient();
            try{
                return webApi.getHelpList();
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null result reaches showResult, where obj.getStatus() is called without a null
            // check.
            return null;
        }

        public void showResult(BaseEntry<ArrayList<HelpInfo>> obj) {
            // Status "1" means success; on any other status the server message is shown and the
            // list stays as it was.
            if(obj.getStatus().equals("1")) {
                adapter.setItems(obj.getData());

            } else {
                MessageUtil.showShortToast(context, obj.getMsg());
            }
        }
    }
}
