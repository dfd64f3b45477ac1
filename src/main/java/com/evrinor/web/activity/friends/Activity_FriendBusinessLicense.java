/*
 * Fetches a shop's business license on a background task and, when the server reports success,
 * opens this screen to show it. The static start method runs LoadBusinessLicenseTask with the shop
 * id. Its onSuccess puts the returned FriendBusinessLicense into the "tag_data" extra. onCreate
 * then reads that extra to fill the shop name, the logo and a list of license entries.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ui.adapter.LicenseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class Activity_FriendBusinessLicense extends BaseActivity {

    private TextView shopNameView;
    private ImageView photoView;
    private ListView listView;
    private LicenseAdapter adapter;
    private FriendBusinessLicense businessLicense;

    /**
     * The shop id is turned into a String by appending "" because the task takes String
     * parameters. The activity itself is only opened later, from the task's onSuccess.
     */
    public static void start(Context context, FriendInfo friendItem){
        LoadBusinessLicenseTask loadBusinessLicenseTask = new LoadBusinessLicenseTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        loadBusinessLicenseTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{friendItem.getShopId() + ""});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendbusinesslicense);

        photoView = (ImageView) findViewById(R.id.photoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        listView = (ListView) findViewById(R.id.listView);

        // This extra is written only by LoadBusinessLicenseTask.onSuccess, so the screen expects
        // to be opened through start().
        businessLicense = (FriendBusinessLicense) getIntent().getSerializableExtra("tag_data");

        adapter = new LicenseAdapter(this);
        // The adapter gets the license entries from the loaded object, and the list shows one row
        // per entry.
        adapter.setItems(businessLicense.getBusinessLicense());

        listView.setAdapter(adapter);

        shopNameView.setText(businessLicense.getShopName());
        Picasso.get().load(businessLicense.getShopLogo()).into(photoView);

    }

    /**
     * The task is static and reaches the UI only through the Context passed to LoadingTask.
     */
    private static class LoadBusinessLicenseTask extends LoadingTask<String, BaseEntry<FriendBusinessLicense>> {

        public LoadBusinessLicenseTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
        }

        @Override
        public BaseEntry<FriendBusinessLicense> doInBackground(String... params) {

            FriendApi friendApi = new FriendApiImpl();

            // Any exception from the API call is printed and null is returned instead of an entry.
            try {
                return friendApi.getShopBusinessLicense(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<FriendBusinessLicense> baseEntry) {
            // A status of "1" is taken as success and opens the screen with the payload. Any other
            // status shows the server's message in a dialog.
            if (baseEntry.getStatus().equals("1")){

                Intent intent = new Intent(context, Activity_FriendBusinessLicense.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", baseEntry.getData());
                context.startActivity(intent);
            }else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }
}
