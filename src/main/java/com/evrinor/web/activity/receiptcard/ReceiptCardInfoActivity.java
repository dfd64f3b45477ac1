/*
 * Shows one receipt card passed in the launch intent and lets the user act on it. It can toggle
 * the card's status, switch who pays the commission, delete it, scan a QR code to bind a table
 * card, and save or share a rendered screenshot of the card. Each server call runs in a
 * LoadingTask subclass on a new cached thread pool; its onSuccess then updates the shared
 * receiptCardInfo and refreshes the affected views. EventBus is registered at the end of onCreate
 * and unregistered in onDestroy. Scan results, newly bound table cards, edited card data and a
 * hide-list request all arrive through it on the main thread.
 */
package com.evrinor.web.activity.receiptcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.TableCardAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.EditReceiptTitleDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.QrCodeApi;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.event.ReceiptCardToMainEvent;
import com.evrinor.web.model.event.receiptcard.HideTableListEvent;
import com.evrinor.web.model.event.scan.ScanEvent;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.model.receiptcard.TableCardInfo;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ScreenReceiptCardView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptCardInfoActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private ReceiptCardInfo receiptCardInfo;

    private RoundTextView statusView;

    private View delView;

    private ViewFlipper viewFlipper;

    private View serviceLayout;

    private TextView commissionTypeView;

    private NoScrollListview tableListView;

    private TextView titleView;

    private TextView cardTypeNameView;

    private ImageView qrCodeView;

    private ImageView paycodeImgView;

    ScreenReceiptCardView receiptCardView;

    private MessageDialog confirmDialog;

    private TableCardAdapter tableCardAdapter;

    private RoundTextView savePicView;

    private View bindReceiptView;

    private View noneView;

    private RoundTextView sharePicView;

    private View poundageSwitchView;

    private View selCardLayout;

    /**
     * When true, the service entry is shown and pressing back posts ReceiptCardToMainEvent. It
     * starts from the "tag_onlyone" extra and is cleared in onActivityResult when the returned
     * card is not the default one.
     */
    private Boolean onlyOne = false;

    private View editTitleLayout;

    /**
     * Opens the detail screen in normal mode, with onlyOne set to false.
     */
    public static void start(Context ctx, ReceiptCardInfo receiptCardInfo) {
        startOnlyOne(ctx, receiptCardInfo, false);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears the activities
     * above it. The extra keys "tag_data" and "tag_onlyone" must match the ones read in onCreate,
     * and the card travels as a Serializable extra.
     */
    public static void startOnlyOne(Context ctx, ReceiptCardInfo receiptCardInfo, Boolean onlyOne) {
        Intent intent = new Intent(ctx, ReceiptCardInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", receiptCardInfo);
        intent.putExtra("tag_onlyone", onlyOne);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.evrinor.web.R.layout.activity_receiptcardinfo);

        editTitleLayout = this.findViewById(com.evrinor.web.R.id.editTitleLayout);

        serviceLayout = this.findViewById(com.evrinor.web.R.id.serviceLayout);

        bindReceiptView = this.findViewById(com.evrinor.web.R.id.bindReceiptView);

        selCardLayout = this.findViewById(com.evrinor.web.R.id.selCardLayout);

        noneView = this.findViewById(com.evrinor.web.R.id.noneView);

        poundageSwitchView = this.findViewById(com.evrinor.web.R.id.poundageSwitchbtn);

        actionBar = (CustomButtonTop) this.findViewById(com.evrinor.web.R.id.actionbar);

        tableListView = (NoScrollListview) this.findViewById(com.evrinor.web.R.id.tableListView);

        sharePicView = (RoundTextView) this.findViewById(com.evrinor.web.R.id.sharePicView);

        titleView = (TextView) this.findViewById(com.evrinor.web.R.id.titleView);

        commissionTypeView = (TextView) this.findViewById(com.evrinor.web.R.id.commissionTypeView);

        receiptCardView = (ScreenReceiptCardView) findViewById(com.evrinor.web.R.id.screenshotReceiptCardView);

        paycodeImgView = (ImageView) this.findViewById(com.evrinor.web.R.id.paycodeImgView);

        qrCodeView = (ImageView) findViewById(com.evrinor.web.R.id.qrCodeView);

        statusView = (RoundTextView) this.findViewById(com.evrinor.web.R.id.statusView);

        savePicView = (RoundTextView) this.findViewById(com.evrinor.web.R.id.savePicView);

        delView = this.findViewById(com.evrinor.web.R.id.delView);

        viewFlipper = (ViewFlipper) findViewById(com.evrinor.web.R.id.viewFlipper);

        cardTypeNameView = (TextView) this.findViewById(com.evrinor.web.R.id.cardTypeNameView);

        // Almost every later step and click handler dereferences receiptCardInfo, so the launch
        // intent is expected to carry this extra.
        receiptCardInfo = (ReceiptCardInfo) this.getIntent().getSerializableExtra("tag_data");

        onlyOne = this.getIntent().getBooleanExtra("tag_onlyone", false);

        tableCardAdapter = new TableCardAdapter(this);
        // With at least one table card, the flipper shows child 1 (the list) and the bind button
        // is visible. With a null or empty list, the flipper keeps its default child and the bind
        // button is hidden.
        if (receiptCardInfo.getTableCards() != null && receiptCardInfo.getTableCards().size() > 0) {
            viewFlipper.setDisplayedChild(1);

            tableCardAdapter.setItems(receiptCardInfo.getTableCards());
            tableListView.setAdapter(tableCardAdapter);

            bindReceiptView.setVisibility(View.VISIBLE);
        } else {
            bindReceiptView.setVisibility(View.GONE);
        }

        // Selected means the payer bears the commission: commissionType 1 leaves the switch
        // unselected, and any other value (for example 2) selects it.
        poundageSwitchView.setSelected(receiptCardInfo.getCommissionType() != 1);

        noneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick runs the listener attached to bindReceiptView further down even
                // when that view is GONE, so the empty-state view still opens the scanner.
                bindReceiptView.performClick();
            }
        });
        selCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openWebPage(ReceiptCardInfoActivity.this, "", "shopDifferent");
            }
        });

        // One dialog instance is shared by every tap on delView. Confirming runs
        // LoadReceiptCardsTask, which closes this screen when the server accepts.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setData("提示", "确定删除?", "确定", "取消",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new LoadReceiptCardsTask(ReceiptCardInfoActivity.this, com.evrinor.web.R.string.load_default_msg,
                                com.evrinor.web.R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        this.findViewById(com.evrinor.web.R.id.imgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Image carries no path, only a drawable resource id, so the gallery opens
                // that bundled picture at index 0.
                Image image = new Image("", "", 0, "");
                image.setResId(com.evrinor.web.R.drawable.receiptcardbig);
                ArrayList<Image> list = new ArrayList<Image>();
                list.add(image);

                GalleryUI.start(ReceiptCardInfoActivity.this, list, 0);
            }
        });

        // Both calls only fill views from receiptCardInfo, so they can run before the click
        // listeners are attached.
        showCardType();

        refreshInfo();

        bindReceiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureActivity.startCaptureToCloseEvent(ReceiptCardInfoActivity.this);
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cards with status 1 or -1 count as active and are sent status 2. Any other
                // status is sent 1. For example, status 2 sends 1, and refreshStatus then relabels
                // the button.
                int status = 1;
                if (receiptCardInfo.getStatus() == 1 || receiptCardInfo.getStatus() == -1) {
                    status = 2;
                }
                new UpdateStatusTask(ReceiptCardInfoActivity.this, com.evrinor.web.R.string.load_default_msg,
                        com.evrinor.web.R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), status);
            }
        });

        editTitleLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The dialog gets the current card object.
                EditReceiptTitleDialogFragment.newInstance("设置门店名称", receiptCardInfo).
                        displayOn(ReceiptCardInfoActivity.this.getSupportFragmentManager());
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps repeated taps from showing the dialog again while it
                // is already open.
                if (!dialog.isShowing())
                    dialog.show();
            }
        });

        savePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String savePicTextString = savePicView.getText().toString();

                // The button is disabled for 2000 ms so rapid taps cannot start several saves. The
                // Handler is created on the main thread, so re-enabling runs there.
                savePicView.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savePicView.setEnabled(true);
                    }
                }, 2000);

                receiptCardView.saveScreenshot();
            }
        });

        //分享图片
        sharePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BitmapShareView bshareView;

                // Shares whatever bitmap receiptCardView currently holds as its screenshot.
                Bitmap bitmap = receiptCardView.getScreenShotBitmap();

                bshareView = new BitmapShareView(ReceiptCardInfoActivity.this, bitmap, true);
                bshareView.show();
            }
        });

        //服务按钮
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WebApplication.getInstance().openHelpService(ReceiptCardInfoActivity.this);
            }
        });

        poundageSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt depends on the current switch state. Confirming sends 2 when the
                // switch is unselected (turning payer-pays on) and 1 when it is selected. The
                // switch itself changes only after the server succeeds.
                String msg = "是否开启付款方承担手续费";
                if (poundageSwitchView.isSelected()) {
                    msg = "是否关闭付款方承担手续费";
                }
                // A new dialog is shown only when none exists or the previous one has closed, so
                // dialogs do not stack.
                if (confirmDialog == null || !confirmDialog.isShowing()) {
                    confirmDialog = MessageUtil.showMessageDialog(ReceiptCardInfoActivity.this, msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new UpdateCommissionTypeTask(ReceiptCardInfoActivity.this,
                                    com.evrinor.web.R.string.load_default_msg,
                                    com.evrinor.web.R.string.load_default_failed_msg
                            ).executeOnExecutor(Executors.newCachedThreadPool(), !poundageSwitchView.isSelected() ? 2 : 1);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        });

        // Renders the card from its URL, the commission label for type 1 or other, and the title.
        // Whenever the view reports a finished bitmap, it is copied into paycodeImgView.
        this.receiptCardView.setQrCodeString(receiptCardInfo.getUrl(), receiptCardInfo.getCommissionType() == 1 ? "收款方付手续费" : "付款方付手续费", receiptCardInfo.getTitle());
        this.receiptCardView.setOnListener(new ScreenReceiptCardView.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                paycodeImgView.setImageBitmap(receiptCardView.getScreenShotBitmap());
            }
        });

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        // getSize is used from API 13 on, and the older getWidth call below that.
        int deviceWidth = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = wm.getDefaultDisplay().getWidth();
        }

        // The pay-code image is made square with a side of 80% of the screen width, for example
        // 1080 px wide gives 864 px.
        int deviceHeight = (int) (deviceWidth * 0.8);

        ViewGroup.LayoutParams para = paycodeImgView.getLayoutParams();
        para.width = deviceHeight;
        para.height = deviceHeight;
        paycodeImgView.setLayoutParams(para);

        // Registration comes after all views and the card are set up, because subscriber methods
        // touch them. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        refreshStatus();
    }

    /**
     * Card type 1 gets one label, and every other value gets the other.
     */
    private void showCardType() {

        int cardType = receiptCardInfo.getCardType();

        cardTypeNameView.setText(cardType == 1 ? "零售型" : "批发型");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only QR-code scans addressed to this class's simple name are handled, and the scanned text
     * is sent to ScanQrCodeTask. Other formats or targets are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        if (event.getScanType() != null && event.getScanType().equals(BarcodeFormat.QR_CODE.name())) {
            if (event.getTargetClass().equals(getClass().getSimpleName())) {
                new ScanQrCodeTask(ReceiptCardInfoActivity.this,
                        com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), event.getResultStr());
            }
        }
    }

    /**
     * Switches the flipper back to child 0, the view used when there are no table cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideEventEvent(HideTableListEvent event) {
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * A posted TableCardInfo is appended through the card model, the returned list is given to the
     * adapter again, and the list page is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(TableCardInfo tableCardInfo) {
        System.out.println("onDate TableCardInfo!!!");
        tableCardAdapter.setItems(receiptCardInfo.addTableCardToList(tableCardInfo));
        tableListView.setAdapter(tableCardAdapter);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Replaces the whole card with the posted one, but only the title view is updated here.
     * Status, commission and the rendered card keep their old display until they are next
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateReceiptCardEvent(ReceiptCardInfo receiptCardInfo) {

        titleView.setText(receiptCardInfo.getTitle());
        this.receiptCardInfo = receiptCardInfo;
    }

    /**
     * In onlyOne mode, leaving also posts ReceiptCardToMainEvent, which makes a registered
     * ReceiptCardListActivity finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onlyOne) {
            EventBus.getDefault().post(new ReceiptCardToMainEvent());
        }
    }

    /**
     * The delete entry appears only when the user's isBoss is 1. The service entry appears only in
     * onlyOne mode. The title and commission text are then copied from receiptCardInfo.
     */
    private void refreshInfo() {
        //是店长才能删除
        if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) {
            delView.setVisibility(View.VISIBLE);
        } else {
            delView.setVisibility(View.GONE);
        }

        if (onlyOne) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        titleView.setText(receiptCardInfo.getTitle());

        commissionTypeView.setText(receiptCardInfo.getCommissionType() == 1 ? "收款方付手续费" : "付款方付手续费");
    }

    /**
     * Status 1 or -1 shows the pause label in white on the normal status colour. Any other status
     * shows the resume label in gray on black, matching the value statusView's click would send.
     */
    private void refreshStatus() {

        if (receiptCardInfo.getStatus() == 1 || receiptCardInfo.getStatus() == -1) {
            statusView.setText("暂停使用");
            statusView.setTextColor(getResources().getColor(com.evrinor.web.R.color.white));
            statusView.getDelegate().setBackgroundColor(getResources().getColor(com.evrinor.web.R.color.receiptcard_status_normal));
        } else {
            statusView.setText("恢复使用");
            statusView.setTextColor(getResources().getColor(com.evrinor.web.R.color.txt_gray));
            statusView.getDelegate().setBackgroundColor(getResources().getColor(com.evrinor.web.R.color.txt_black));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 666 with RESULT_OK is handled; the new card comes in Intent.EXTRA_CC.
        // A non-default card leaves onlyOne mode and relabels the menu button, and only the info
        // texts are refreshed, not the status button.
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                ReceiptCardInfo receiptCardInfo = (ReceiptCardInfo) data.getSerializableExtra(Intent.EXTRA_CC);
                this.receiptCardInfo = receiptCardInfo;
                if (receiptCardInfo.getIsDefault() != 1) {
                    onlyOne = false;
                    actionBar.setMenuButtonText("修改");
                }

                refreshInfo();
            }
        }
    }

    /**
     * Runs the delete flow in two steps. bindCheckCard is called for this card and shop first, and
     * only when it returns status "1" is the shop's card list fetched and returned. Otherwise the
     * check response itself is returned. Any exception is printed and null is returned.
     */
    private class LoadReceiptCardsTask extends
            LoadingTask<Void, BaseEntry<ArrayList<ReceiptCardInfo>>> {
        public LoadReceiptCardsTask(Context ctx, int msgId, int errMsgId) {
            super(ctx, msgId, errMsgId);
        }

        @Override
        public BaseEntry<ArrayList<ReceiptCardInfo>> doInBackground(Void... params) {
            ReceiptCardApi projDAL = new com.evrinor.web.api.impl.ReceiptCardApi();

            try {
                BaseEntry entry = projDAL.bindCheckCard(receiptCardInfo.getId(), receiptCardInfo.getShopId());

                if (entry.getStatus().equals("1")) {
                    entry = projDAL.fetchReceiptCards(receiptCardInfo.getShopId());

                    return entry;
                } else {
                    return entry;
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Status "1" means the list fetch succeeded after the check, so the screen closes.
         * Otherwise the server message is shown as a toast.
         */
        @Override
        public void onSuccess(BaseEntry<ArrayList<ReceiptCardInfo>> result) {
            if (result.getStatus().equals("1")) {
                finish();
            } else {
                MessageUtil.showShortToast(viewFlipper.getContext(), result.getMsg());
            }
        }
    }

    /**
     * Sends the new status chosen by the statusView click. newStatus is written in doInBackground
     * and read in onSuccess, so the local model changes only after the server accepts.
     */
    private class UpdateStatusTask extends
            LoadingTask<Integer, BaseEntry> {
        private int newStatus;

        public UpdateStatusTask(Context ctx, int msgId, int errMsgId) {
            super(ctx, msgId, errMsgId);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            ReceiptCardApi projDAL = new com.evrinor.web.api.impl.ReceiptCardApi();
            newStatus = params[0];
            try {
                // The status is sent as a string, for example 2 becomes "2".
                BaseEntry entry = projDAL.createReceiptCard(receiptCardInfo.getId(), newStatus + "", receiptCardInfo.getShopId());

                return entry;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                receiptCardInfo.setStatus(newStatus);
                refreshStatus();
            } else {
                MessageUtil.showShortToast(viewFlipper.getContext(), result.getMsg());
            }
        }
    }

    /**
     * Looks up the scanned text on the server with the fixed type argument "3". onSuccess posts a
     * ScanEvent with close set every time, adding the server message on failure. Only a successful
     * result of type 7 goes on to binding a table card; other types just close the scanner.
     */
    private class ScanQrCodeTask extends
            LoadingTask<String, BaseEntry<QrCodeInfo>> {
        public ScanQrCodeTask(Context ctx, int msgId, int errMsgId) {
            super(ctx, msgId, errMsgId);
        }

        @Override
        public BaseEntry<QrCodeInfo> doInBackground(String... params) {
            QrCodeApi projDAL = new com.evrinor.web.api.impl.QrCodeApi();

            try {
                BaseEntry<QrCodeInfo> entry = projDAL.fetchQrCode(params[0], "3");

                return entry;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<QrCodeInfo> result) {
            ScanEvent event = new ScanEvent();
            event.setClose(true);

            if (result.getStatus().equals("1")) {
                if (result.getData().getType() == 7) {
                    // The generic dicParam is serialized to JSON and parsed back as TableCardInfo,
                    // mapping its keys onto the typed fields. Shop and receipt card ids are then
                    // taken from this card before the bind screen opens.
                    Gson gson = new Gson();
                    Type type = new TypeToken<TableCardInfo>() {
                    }.getType();

                    String json = gson.toJson(result.getData().getDicParam());
                    TableCardInfo data = gson.fromJson(json, type);
                    data.setShopId(receiptCardInfo.getShopId());
                    data.setReceiptCardId(receiptCardInfo.getId());

                    BindTableCardActivity.start(viewFlipper.getContext(), data);
                }
            } else {
                event.setFailMsg(result.getMsg());
            }

            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sends the commission type chosen in the confirm dialog, keeping it in a field for onSuccess.
     * On success the switch, the model, the info text and the rendered card label are all updated
     * to the new type, for example type 1 unselects the switch.
     */
    private class UpdateCommissionTypeTask extends
            LoadingTask<Integer, BaseEntry> {
        private int commissionType = 0;

        public UpdateCommissionTypeTask(Context ctx, int msgId, int errMsgId) {
            super(ctx, msgId, errMsgId);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            ReceiptCardApi projDAL = new com.evrinor.web.api.impl.ReceiptCardApi();

            try {
                commissionType = params[0];
                BaseEntry entry = projDAL.updateReceiptCard(receiptCardInfo.getId(), commissionType, receiptCardInfo.getShopId());

                return entry;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                poundageSwitchView.setSelected(commissionType == 1 ? false : true);
                receiptCardInfo.setCommissionType(commissionType);
                refreshInfo();
                receiptCardView.setQrCodeString(receiptCardInfo.getUrl(), receiptCardInfo.getCommissionType() == 1 ? "收款方付手续费" : "付款方付手续费", receiptCardInfo.getTitle());
            } else {
                MessageUtil.showShortToast(viewFlipper.getContext(), result.getMsg());
            }
        }
    }
}
