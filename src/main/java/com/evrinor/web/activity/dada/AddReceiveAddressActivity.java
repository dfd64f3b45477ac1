/*
 * A form for adding a delivery receiving address. Tapping the address row opens
 * MapLocationActivity. The place picked there arrives as a PoiItem through EventBus at onPoiEvent,
 * which stores it and switches between showing the place and the pick prompt. The submit menu
 * checks the place, door number, contact name and phone in that order. SubmitAddressTask then
 * sends the place's title, snippet, city code and coordinates together with the typed fields and
 * the addressId from the intent. The bus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.evrinor.web.activity.dada;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.amap.api.services.core.PoiItem;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.DadaApi;
import com.evrinor.web.api.impl.DadaApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddReceiveAddressActivity extends BaseActivity {

    private View selectAddressLayout;
    private View cityInfoLayout;
    private View selectCityView;

    private TextView titleView;
    private TextView cityView;
    private CustomButtonTop actionBar;

    private EditText doorNumberView;
    private EditText receiverNameInput;
    private EditText receiverPhoneInput;

    /**
     * Stays null until onPoiEvent receives a place. Submission is blocked while it is null, which
     * lets doInBackground read it without a check.
     */
    private PoiItem selectedPoi;

    /**
     * Taken unchanged from the launch intent and passed straight to addReceiveAddress, null
     * included.
     */
    private String addressId;

    public static void start(Context context, String addressId) {
        Intent intent = new Intent(context, AddReceiveAddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", addressId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dada_addreceiveaddress);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        selectAddressLayout = findViewById(R.id.selAddressLayout);
        cityInfoLayout = findViewById(R.id.cityInfoLayout);
        selectCityView = findViewById(R.id.selCityView);

        titleView = (TextView) findViewById(R.id.titleView);
        cityView = (TextView) findViewById(R.id.cityView);
        doorNumberView = (EditText) findViewById(R.id.doorView);
        receiverNameInput = (EditText) findViewById(R.id.receiverNameView);
        receiverPhoneInput = (EditText) findViewById(R.id.receiverPhoneView);

        selectAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is started for a result. The chosen place comes back through the
                // EventBus subscription.
                MapLocationActivity.start((Context) AddReceiveAddressActivity.this);
            }
        });


        actionBar.setMenuButtonText("提交");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first failed check is shown. The phone is accepted only if
                // IdCardValidator.isMobileNumber approves it.
                if (selectedPoi == null) {
                    MessageUtil.showMessageDialog(AddReceiveAddressActivity.this, "请选择区域");
                } else if (TextUtils.isEmpty(doorNumberView.getText().toString())) {
                    MessageUtil.showMessageDialog(AddReceiveAddressActivity.this, "请输入门牌号");
                } else if (TextUtils.isEmpty(receiverNameInput.getText().toString())) {
                    MessageUtil.showMessageDialog(AddReceiveAddressActivity.this, "请输入联系人");
                } else if (!IdCardValidator.isMobileNumber(receiverPhoneInput.getText().toString())) {
                    MessageUtil.showMessageDialog(AddReceiveAddressActivity.this, "请输入电话号码");
                } else {
                    new SubmitAddressTask(AddReceiveAddressActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });


        addressId = getIntent().getStringExtra("tag_data");


        // Registered after the views are bound, because events update them. It must be matched by
        // the unregister in onDestroy, or the bus keeps holding this activity.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivers on the UI thread, so the view changes below are allowed.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onPoiEvent(PoiItem poiItem) {

        if (poiItem != null) {
            selectedPoi = poiItem;

            cityInfoLayout.setVisibility(View.VISIBLE);
            selectCityView.setVisibility(View.GONE);
            titleView.setText(poiItem.getTitle());
            cityView.setText(poiItem.getSnippet());

        } else {
            // A null event brings back the pick prompt and hides the place details. The earlier
            // selectedPoi is not cleared.
            cityInfoLayout.setVisibility(View.GONE);
            selectCityView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存地址
     */
    private class SubmitAddressTask extends LoadingTask<Void, BaseEntry> {
        public SubmitAddressTask(Context context, int msgId, int errorId) {
            super(context, msgId, errorId);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            DadaApi api = new DadaApiImpl();
            try {
                // The place supplies the title, snippet, city code and coordinates, with longitude
                // passed before latitude. On an exception the trace is printed and null is
                // returned.
                return api.addReceiveAddress(addressId, selectedPoi.getTitle(), doorNumberView.getText().toString(), selectedPoi.getSnippet(),
                        selectedPoi.getCityCode(), selectedPoi.getLatLonPoint().getLongitude(), selectedPoi.getLatLonPoint().getLatitude(), receiverNameInput.getText().toString(), receiverPhoneInput.getText().toString());
            } catch (ExError ee) {
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // Only a status other than "1" is acted on, by showing the server's message. On
            // success nothing further happens here.
            if (!baseEntry.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
