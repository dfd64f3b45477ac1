/*
 * Shows a merchant picker whose list is filled by a background load started during init, and sends
 * the user's choice as a SelMchEvent on the default EventBus. init inflates the layout, wires a
 * MchMenuAdapter into the height-constrained list, and only then starts LoadMchTask, whose
 * onSuccess hands the fetched list to that same adapter. A selection posts an event only when the
 * chosen MchInfo reports itself checked.
 */
package com.evrinor.web.widget.mch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.a.a.a.merchant.MchMenuAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.event.mch.SelMchEvent;
import com.evrinor.web.widget.ConstraintHeightListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 简单的选择商户；
 */
public class SelectMchMenuView extends LinearLayout{

    private Context context;

    private MchMenuAdapter mchAdapter;

    private ConstraintHeightListView listView;

    private View selectLayout;

    public SelectMchMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectMchMenuView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this. The adapter and its listener must exist before getMchTask runs,
     * because onSuccess writes into mchAdapter.
     */
    public void init(Context context){

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_selmchmenu,this);
        listView = (ConstraintHeightListView)findViewById(R.id.list_view);
        mchAdapter	 = new MchMenuAdapter(this.getContext());

        mchAdapter.setListener(new MchMenuAdapter.OnMchSelectedListener() {
            @Override
            public void onMchSelected(MchInfo mchInfo) {
                if(mchInfo.isChecked()){
                    //发出消息。
                    postSelEvent(mchInfo);

                }
            }
        });

        listView.setAdapter(mchAdapter);
        selectLayout = findViewById(R.id.selLayout);

        getMchTask();

    }


    private void postSelEvent(MchInfo mchInfo) {

        SelMchEvent selMchEvent = new SelMchEvent();

        selMchEvent.setMchInfo(mchInfo);
        EventBus.getDefault().post(selMchEvent);
        System.out.println("sendSelEvent MchInfo!!");

    }

    private void getMchTask() {

        LoadMchTask getMchTask = new LoadMchTask(context,R.string.load_default_msg,R.string.load_default_failed_msg);
        // Each call runs the task on a newly created cached thread pool rather than on the default
        // serial executor.
        getMchTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});

    }

    private class LoadMchTask extends LoadingTask<Void, BaseEntry<ArrayList<MchInfo>>> {


        public LoadMchTask(Context context, int msgRes, int cancelMsg) {
            super(context, msgRes, cancelMsg, false);
        }

        @Override
        public BaseEntry<ArrayList<MchInfo>> doInBackground(Void... voids) {

            com.evrinor.web.api.BalanceApi api = new MerchantApiImpl();
            // Any exception from the API call, including ExError, is printed and turned into a
            // null result.
            try{
               return api.getMchs();
            }catch (ExError exError){
                exError.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<MchInfo>> resultInfoList) {

            // Returns without changing the list unless the status equals "1" and at least one
            // merchant came back.
            if(!resultInfoList.getStatus().equals("1") || resultInfoList.getData().size() <= 0)
                return;
            ArrayList<MchInfo> infoList = resultInfoList.getData();
            // A synthetic entry whose card number is a fixed label is inserted at index 0 and
            // marked checked. It is then also made the selection, so the list opens with that
            // entry chosen.
            MchInfo allMch = new MchInfo();
            allMch.setCardNo("\u5168\u90E8");
            allMch.setChecked(true);
            infoList.add(0,allMch);

            mchAdapter.setItems(infoList);
            mchAdapter.setSelectedInfo(allMch);


        }


    }


}
