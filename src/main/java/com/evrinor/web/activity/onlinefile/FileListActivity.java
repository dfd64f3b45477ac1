/*
 * Shows the online file list and reacts to pushes from the shared socket client while the screen
 * exists. onCreate sets up the list paging, registers for EventBus refresh events and adds itself
 * as a socket listener; onDestroy removes both registrations. Dialogs are built inside
 * runOnUiThread, so they work whichever thread delivers socket data. A price-cloud message from a
 * non-"PC" sender whose guid matches the application's current file guid shows its text in a
 * dialog. A close notice for the cloud module shows a dialog whose button also finishes the
 * screen.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.socket.model.DicParamsInfo;
import com.evrinor.web.widget.ptrlistview.onlinefile.OnlineFilePtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileListActivity extends BaseActivity implements SocketClient.ConnectionListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private OnlineFilePtrListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinefilelist);

        listView = (OnlineFilePtrListView) findViewById(R.id.ptrlistview);
        // The same call runs again on each RefreshOnlineFileListEvent, so a refresh repeats this
        // initial setup.
        listView.initPageParams();

        EventBus.getDefault().register(this);

        // The listener is held by the singleton socket client, so removing it in onDestroy is what
        // stops callbacks from reaching a finished activity.
        SocketClient.getInstance().addListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(RefreshOnlineFileListEvent event) {
        listView.initPageParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketClient.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    private static final String TAG = FileListActivity.class.getSimpleName();

    @Override
    public void onDataReceived(final DataInfo dataInfo) {
        // Null data is ignored before any field is read.
        if (dataInfo == null) {
            return;
        }

        Log.i(TAG, "DataCallBack:" + dataInfo.getType());

        // All three conditions must hold: the type is price cloud, the sender type is not "PC",
        // and the guid equals the file guid the application currently holds.
        if (dataInfo.getType() == DataInfo.TYPE_PRICECLOUD
                && !dataInfo.getDicParams().getType().equals("PC")
                && dataInfo.getDicParams().getGuid().equals(WebApplication.getInstance().getFileGuid())) {
            Log.i(TAG, "DataCallBack type:" + dataInfo.getDicParams().getType() + "|fileguid:" + WebApplication.getInstance().getFileGuid());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MessageDialog dialog = new MessageDialog(FileListActivity.this);

                    dialog.setButtons("提示", dataInfo.getDicParams().getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);

                    dialog.show();
                }
            });
        }

        if (dataInfo.getType() == DataInfo.TYPE_THIRDPARTY_MODULE_CLOSE
                && dataInfo.getDicParams().getModuleType() == DicParamsInfo.MODULE_TYPE_CLOUD) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MessageDialog dialog = new MessageDialog(FileListActivity.this);

                        dialog.setButtons("提示", "'" + WebApplication.getInstance().getShopInfo().getShopName() + "'" + "报价云已被关闭，如有疑问请联系客服", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Dismissing and then finishing leaves this screen as soon as the user
                            // acknowledges the closure.
                            FileListActivity.this.finish();
                        }
                    }, null);

                    dialog.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void applyStatusBarForSdk() {

    }
}
