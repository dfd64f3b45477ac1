/*
 * Shows the detail of one receivable flow record, and also loads that record before the screen
 * opens. Callers use start or loadAndOpen, which run one of two LoadingTask subclasses on a new
 * cached thread pool. The task fetches a BaseEntry of FlowDetailInfo through TradeFlowApiImpl and,
 * when its status is "1", starts this activity with the record under the "tag_data" extra.
 * onCreate reads that extra into flowDetail, fills the views, then applies scene-number rules that
 * can only hide sections, so they override visibility set before them. Note edits and channel
 * choices come back through onActivityResult, and an EventBus subscription lasts from the end of
 * onCreate until onDestroy.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.FriendOrderActivity;
import com.evrinor.web.activity.order.v2.OrderNotExistActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ReceivableFriendRemarkView;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收款记录详情
 * */
public class ReceivableDetailActivity extends BaseActivity  {
    /**
     * The record on screen, read from the "tag_data" extra in onCreate and replaced by the edited
     * copy returned with request code 116. The click handlers read this field when tapped, so
     * after a note edit they use the new copy.
     */
    private FlowDetailInfo flowDetail;
    private CustomButtonTop actionBar;
    private TextView payFriendNameView, payOperatorView, orderAmountView, amountView, payTimeView, flowTypeView;
    private TextView shopNameView, topFlowNameView, flowNoView, orderIdView;
    private TextView payChannelView, storeNameView, staffNameView;
    private ImageView payChannelAvatarView, operatorAvatarView, payIconView;
    private TextView payHistoryView, orderDetailView, payFriendOrderView;
    private View payOperatorLayout, payChannelLayout, remarkLayout, payFriendNameLayout;
    private View orderLayout, staffNameLayout, storeNameLayout, noteLayout, payHistoryLayout, storeHistoryLayout;
    private View addFriendLayout;
    private TextView remarkView, noteView, noteStatusView;
    private TextView timeTopView;
    private UpImageRecyclerView noteImageView;
    /**
     * Loads by the flow's number through the getFlowDetail endpoint, then opens with CLEAR_TOP and
     * no new task.
     */
    public static void start(Context context, FlowInfo flow){
        loadAndOpen(context,flow.getFlowNo() , false, false);
    }

    /**
     * Same as the two-argument start, except that a true altApi makes the load task call getDetail
     * instead of getFlowDetail.
     */
    public static void start(Context context, FlowInfo flow, Boolean altApi){
        loadAndOpen(context,flow.getFlowNo() , altApi, false);
    }

    /**
     * Passes the given string to getDetailByOrderId through FlowDetailOpenTask, which has no
     * endpoint choice and never sets NEW_TASK. Each call builds its own cached thread pool for the
     * single task.
     */
    public static void loadAndOpen(Context context, String flowNo){
        new FlowDetailOpenTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), flowNo);
    }

    /**
     * General entry point. useAltApi picks the endpoint and newTask decides whether the launch
     * intent carries only FLAG_ACTIVITY_NEW_TASK. The task unboxes both Boolean arguments, so
     * neither may be null.
     */
    public static void loadAndOpen(Context context, String flowNo, Boolean useAltApi, Boolean newTask){
        new FlowDetailLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, useAltApi, newTask)
                .executeOnExecutor(Executors.newCachedThreadPool(), flowNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivable_details);
        // Runs before showNote, which sizes the note image strip with DensityUtil.dip2px.
        DensityUtil.init(this);
        actionBar = (CustomButtonTop) findViewById(R.id.action_bar);
        payChannelLayout = findViewById(R.id.payChannelLayout);
        payOperatorLayout = findViewById(R.id.payOperatorLayout);
        remarkLayout = findViewById(R.id.remarkLayout);
        noteLayout=findViewById(R.id.noteLayout);
        orderLayout=findViewById(R.id.orderLayout);
        payFriendNameLayout= findViewById(R.id.payFriendNameLayout);
        payHistoryLayout = findViewById(R.id.payHistoryLayout);
        staffNameLayout= findViewById(R.id.staffNameLayout);
        storeNameLayout= findViewById(R.id.storeNameLayout);
        storeHistoryLayout= findViewById(R.id.storeHistoryLayout);
        addFriendLayout = findViewById(R.id.addFriendLayout);

        operatorAvatarView = (ImageView)findViewById(R.id.operatorAvatarView);
        payChannelAvatarView = (ImageView)findViewById(R.id.payChannelAvatarView);
        payIconView= (ImageView) findViewById(R.id.payIconView);

        payOperatorView = (TextView)findViewById(R.id.payOperatorView);

        orderAmountView = (TextView)findViewById(R.id.orderAmountView);
        amountView = (TextView)findViewById(R.id.amountView);
        payTimeView = (TextView)findViewById(R.id.aTimeView);
        flowTypeView = (TextView)findViewById(R.id.flowNameView);
        shopNameView = (TextView)findViewById(R.id.topShopNameView);
        topFlowNameView = (TextView)findViewById(R.id.topFlowNameView);
        flowNoView = (TextView)findViewById(R.id.flowNoView);
        orderIdView = (TextView)findViewById(R.id.orderIdView);

        payChannelView = (TextView)findViewById(R.id.payChannelView);
        remarkView = (TextView)findViewById(R.id.remarkView);
        noteView= (TextView) findViewById(R.id.noteView);
        payFriendNameView = (TextView)findViewById(R.id.payFriendNameView);
        timeTopView = (TextView)findViewById(R.id.timeTopView);

        payHistoryView = (TextView)findViewById(R.id.payHistoryView);
        staffNameView = (TextView)findViewById(R.id.staffNameView);
        orderDetailView = (TextView)findViewById(R.id.orderDetalView);
        payFriendOrderView= (TextView) findViewById(R.id.payFriendOrderView);
        storeNameView= (TextView) findViewById(R.id.storeNameView);
        noteStatusView= (TextView) findViewById(R.id.noteStatusView);

        noteImageView= (UpImageRecyclerView) findViewById(R.id.noteImageView);

        // Both load tasks store the fetched record under this key. Every later step dereferences
        // flowDetail, so the screen requires the extra to be present.
        flowDetail = (FlowDetailInfo)getIntent().getSerializableExtra("tag_data");

        // The amount arrives as text and must parse as a number. It is shown twice to two
        // decimals: "12.5" becomes "+12.50" in orderAmountView and, further down, "12.50" in
        // amountView.
        float amount = Float.valueOf(flowDetail.getAmount());
        orderAmountView.setText(String.format("+%.2f", amount));

        // Note rendering lives in showNote so it can be rerun after the note is edited without
        // rebuilding the rest of the screen.
        showNote();
        // 门店历史
        if(flowDetail.getStoreName()!=null &&  !flowDetail.getStoreName().equals("")){
            // The store row gets text and a click handler only for a non-empty store name.
            // Otherwise this method leaves storeNameLayout as the layout defines it, and scene
            // rules below may still hide it.
            storeNameView.setText(flowDetail.getStoreName());
            storeHistoryLayout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the receivables list filtered to this record's store id.
                    FlowReceivablesActivity.startWithSubScene(ReceivableDetailActivity.this,flowDetail.getStoreId());
                }
            });
        }
        // 员工名
        if(flowDetail.getStaffName()!=null &&  !flowDetail.getStaffName().equals("")){
            staffNameLayout.setVisibility(View.VISIBLE);
            staffNameView.setText(flowDetail.getStaffName());
        }else{
            staffNameLayout.setVisibility(View.GONE);
        }
        //金额
        amountView.setText(String.format("%.2f", amount));
        payTimeView.setText(flowDetail.getPayTime());
        flowTypeView.setText(flowDetail.getAppFlowDetailType());
        shopNameView.setText(flowDetail.getAppTopShopTitle());
        topFlowNameView.setText(flowDetail.getFlowName());
        flowNoView.setText(flowDetail.getFlowNo());
        orderIdView.setText(flowDetail.getOrderId());
        // Only a positive resource id reaches setImageResource; zero or a negative id hides the
        // icon instead.
        if(flowDetail.getPlatformLocalImageResourceId()>0){
            payIconView.setImageResource(flowDetail.getPlatformLocalImageResourceId());
            payIconView.setVisibility(View.VISIBLE);
        }else{
            payIconView.setVisibility(View.GONE);
        }
        //好友名称
        if(flowDetail.getPayFriendName()!=null && !flowDetail.getPayFriendName().equals("")){
            // A named payer makes the row a link to that friend's orders, keyed by friend id and
            // name. Without a name the row is hidden. Scenes 102, 202, 103 and 203 hide it again
            // below in any case.
            payFriendNameView.setText(flowDetail.getPayFriendName());
            payFriendNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendOrderActivity.openByFriendId(ReceivableDetailActivity.this,flowDetail.getPayFriendId(),flowDetail.getPayFriendName());
                }
            });
        }else{
            payFriendNameLayout.setVisibility(View.GONE);
        }

        //渠道  操作员  备注
        if(flowDetail.getBill() != null){
            // Everything in this branch depends on the bill. With no bill, the else branch hides
            // the operator and remark rows. That hidden operator row later keeps the friend-remark
            // dialog, and its getBill() calls, from running.
            if(flowDetail.getBill().getRemark() != null &&  !flowDetail.getBill().getRemark().equals("")){
                remarkView.setText(flowDetail.getBill().getRemark());
            }else{
                remarkLayout.setVisibility(View.GONE);
            }

            if(flowDetail.getBill().getPayChannel() != null &&  !flowDetail.getBill().getPayChannel().equals("")){
                payChannelLayout.setVisibility(View.VISIBLE);
                // The channel row is shown only for a non-empty channel name, together with the
                // locally bundled channel image.
                payChannelAvatarView.setImageResource(flowDetail.getBill().getPayChannelLocalImageResourceId());
                payChannelView.setText(flowDetail.getBill().getPayChannel());
            }else{
                payChannelLayout.setVisibility(View.GONE);
            }

            // The operator row becomes visible whenever a bill exists, even if neither branch
            // below sets its text. With an avatar URL, Picasso loads the avatar and the name alone
            // is shown. Without one, name and operator id are joined only when both are non-empty,
            // e.g. "Cashier" and "07" give "Cashier(07)".
            payOperatorLayout.setVisibility(View.VISIBLE);
            if(flowDetail.getBill().getPayOperatorImg() != null && !flowDetail.getBill().getPayOperatorImg().equals("")){
                operatorAvatarView.setVisibility(View.VISIBLE);
                Picasso.get().load(flowDetail.getBill().getPayOperatorImg()).into(operatorAvatarView);
                payOperatorView.setText(flowDetail.getBill().getPayOperatorName());
            }else if(flowDetail.getBill().getPayOperatorName() != null && !flowDetail.getBill().getPayOperatorName().equals("")
                    && flowDetail.getBill().getPayOperator() != null && !flowDetail.getBill().getPayOperator().equals(""))
                payOperatorView.setText(flowDetail.getBill().getPayOperatorName() + "(" +  flowDetail.getBill().getPayOperator() + ")");

            //支付历史
            if(flowDetail.getBill().getOpenId() != null && !flowDetail.getBill().getOpenId().equals("") && flowDetail.getBill().getPayOperatorName() != null && !flowDetail.getBill().getPayOperatorName().equals("")){
                // The history link needs both an open id and an operator name. The
                // payHistoryLayout click handler checks this visibility before opening the list.
                payHistoryView.setVisibility(View.VISIBLE);
            }else{
                payHistoryView.setVisibility(View.GONE);
            }
        }else{
            payOperatorLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
        }

        //不显示好友名称和订单号
        if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("102") ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("202")  ){
            // Scene rules run after the bill block, so their GONE settings override any VISIBLE
            // set above. && binds tighter than ||, so each pair is two separate null-checked
            // comparisons. Scenes 102 and 202 hide the friend and order rows.
            payFriendNameLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
        }
        //不显示好友 订单号 操作员 备注
        if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("103") ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("203") ){
            // Scenes 103 and 203 also hide the operator row. Because of that, the friend-remark
            // dialog below never appears for them, even though hintFriend becomes true.
            payFriendNameLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            payOperatorLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
        }

        if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("104") ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("204") ){
            // Scenes 104 and 204 hide the store and order rows but leave the friend row as it was
            // set above.
            storeNameLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
        }

        //不显示门店 备注
        if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("101") ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("201")){
            // Scenes 101 and 201 keep the order row, whose click leads to seller order details.
            storeNameLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
        }

        //不显示门店 操作员 备注
        if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("501")) {
            // Scene 501 hides the store, operator and remark rows. It keeps the order row, which
            // also opens seller order details on click.
            storeNameLayout.setVisibility(View.GONE);
            payOperatorLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
        }
        // hintFriend is true for scenes 102, 202, 103 and 203. For 104 or 204 it is true only when
        // getHintPayFriend() returns true.
        Boolean hintFriend=false;

        if("102".equals(flowDetail.getSceneNo())|| "202".equals(flowDetail.getSceneNo()) ||
                "103".equals(flowDetail.getSceneNo())|| "203".equals(flowDetail.getSceneNo())){
            hintFriend=true;
        }

        if("104".equals(flowDetail.getSceneNo()) && flowDetail.getHintPayFriend() ||
                "204".equals(flowDetail.getSceneNo()) && flowDetail.getHintPayFriend() ){
            hintFriend=true;
        }

        // The friend-remark dialog needs three things: hintFriend, a visible operator row, and a
        // true result from the stored preference for this flow number. A visible operator row
        // implies a non-null bill, so the getBill() calls are reached only when a bill exists. For
        // example, scene 102 with a bill shows the dialog if the preference allows it, while scene
        // 103 never does.
        if(hintFriend && payOperatorLayout.getVisibility() == View.VISIBLE && AppPreferences.getBottomReceivableRemarkDialog(ReceivableDetailActivity.this, flowDetail.getFlowNo())) {
            (new ReceivableFriendRemarkView(ReceivableDetailActivity.this, flowDetail.getBill().getPayChannelLocalImageResourceId(),
                    flowDetail.getBill().getPayOperatorImg(),
                    flowDetail.getBill().getPayOperatorName())).display();
        }

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only scenes 101, 201 and 501 open seller order details, keyed by the order id. A
                // tap in any other scene does nothing.
                if(flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("101")  ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("201") ||
                flowDetail.getSceneNo() != null && flowDetail.getSceneNo().equals("501")){
                    SellerOrderDetailsActivity.start(ReceivableDetailActivity.this, flowDetail.getOrderId());
                }
            }
        });

        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditFlowNoteActivity.start(ReceivableDetailActivity.this,flowDetail);
            }
        });

        payHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler sits on the whole layout, so this check makes taps do nothing while
                // the history link is hidden.
                if(payHistoryView.getVisibility() == View.VISIBLE) {
                    PayHisotryFlowListActivity.start(ReceivableDetailActivity.this, flowDetail);
                }
            }
        });
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-friend prompt needs the channel icon, avatar and name from the bill, so
                // a tap with no bill does nothing.
                if(flowDetail.getBill() != null) {
                    WebApplication.getInstance().showAddFriend(ReceivableDetailActivity.this,flowDetail.getBill().getPayChannelLocalImageResourceId(),flowDetail.getBill().getPayOperatorImg(),flowDetail.getBill().getPayOperatorName());
                }
            }
        });
        // Registration comes after every view is bound and filled. onDestroy removes it, and this
        // instance must not be registered twice.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent noExist) {
        // Runs on the main thread. A NoExistEvent posted while this screen is registered opens the
        // not-exist page without finishing this one.
        OrderNotExistActivity.start((Context) ReceivableDetailActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showNote() {
        // The status label reads 修改 (edit) when there is note text or at least one note image. It
        // reads 添加 (add) when both are empty.
        noteStatusView.setText((flowDetail.getNote()!=null &&  !flowDetail.getNote().equals("") ) ||
                (flowDetail.getNoteImgArrs()!=null && flowDetail.getNoteImgArrs().size()>0)?"修改":"添加" );
        if(flowDetail.getNote()!=null && !flowDetail.getNote().equals("")){
            noteView.setText(flowDetail.getNote());
            noteView.setVisibility(View.VISIBLE);
        }else{
            noteView.setVisibility(View.GONE);
        }

        // The strip is 50dp wide per image and capped at three columns and three images. Two
        // images give width dip2px(50)*2, two columns and a maximum of two. Five images give width
        // dip2px(50)*5, but columns and maximum stay at 3. The count comes from getNoteImgArrs,
        // while the images shown come from getNoteUpImageArrs. Add, drag and edit are all switched
        // off, so the strip only displays.
        if(flowDetail.getNoteImgArrs()!=null && flowDetail.getNoteImgArrs().size()>0){
            noteImageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = noteImageView.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(50)*flowDetail.getNoteImgArrs().size();
            noteImageView.setLayoutParams(layoutParams);
            noteImageView.setDragSortEnabled(false).
                    setColumnCount(flowDetail.getNoteImgArrs().size()>=3 ?3:flowDetail.getNoteImgArrs().size()).
                    setMaxImageCount(flowDetail.getNoteImgArrs().size()<3 ?flowDetail.getNoteImgArrs().size():3).
                    setShowAddButtonAtStart(false).
                    setAddButtonVisible(false).
                    setAddButtonEnabled(false).
                    setEditable(false).
                    setImages(flowDetail.getNoteUpImageArrs());
        }else{
            noteImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //备注修改后刷新
        if(requestCode== 116){
            if(resultCode == RESULT_OK){
                flowDetail=((FlowDetailInfo)data.getSerializableExtra(Intent.EXTRA_TEMPLATE));
                showNote();
            }
        }

        //选择渠道后添加好友
        if(resultCode == RESULT_OK && requestCode == 666) {
            WebApplication.getInstance().showAddFriend(ReceivableDetailActivity.this,data.getIntExtra("extra_plat_localimageid",R.drawable.unionpay_circle),
                    data.getStringExtra("extra_avatar"),data.getStringExtra("extra_name"));
        }
    }

    /**
     * Loader used by the two-argument loadAndOpen. It calls getDetailByOrderId and opens the
     * screen with CLEAR_TOP only.
     */
    private static class FlowDetailOpenTask extends LoadingTask<String, BaseEntry<FlowDetailInfo>> {

        public FlowDetailOpenTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
        }

        @Override
        public BaseEntry<FlowDetailInfo> doInBackground(String... params) {
            // An ExError or any other exception is printed and swallowed, so a failed call returns
            // null instead of an entry.
            BaseEntry<FlowDetailInfo> baseEntry = null;
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                baseEntry =  tradeFlowApi.getDetailByOrderId(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<FlowDetailInfo> entry) {
            // Status "1" counts as success. The record travels under "tag_data", and CLEAR_TOP
            // removes activities above an existing instance of this screen in the task. Any other
            // status shows the server's message in a dialog.
            if(entry.getStatus().equals("1")) {
                Intent intent = new Intent(context, ReceivableDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", entry.getData());
                context.startActivity(intent);
            } else
                MessageUtil.showMessageDialog(context, entry.getMsg());
        }
    }

    /**
     * Loader used by start and the four-argument loadAndOpen. It carries the endpoint choice into
     * the background call and the new-task choice into the launch.
     */
    private static class FlowDetailLoadTask extends LoadingTask<String, BaseEntry<FlowDetailInfo>> {
        /**
         * Both defaults are overwritten by the only constructor, so the values the caller passes
         * always apply.
         */
        Boolean newTask = false;
        Boolean useAltApi = false;
        public FlowDetailLoadTask(Context context, int loadingMessageId, int errorMessageId, Boolean useAltApi, Boolean newTask) {
            super(context, loadingMessageId, errorMessageId);
            this.newTask = newTask;
            this.useAltApi = useAltApi;
        }

        @Override
        public BaseEntry<FlowDetailInfo> doInBackground(String... params) {
            BaseEntry<FlowDetailInfo> baseEntry = null;
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                // true selects getDetail and false selects getFlowDetail. As in
                // FlowDetailOpenTask, errors are printed and yield null.
                baseEntry = useAltApi ?
                        tradeFlowApi.getDetail(params[0]) :
                        tradeFlowApi.getFlowDetail(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<FlowDetailInfo> entry) {
            if(entry.getStatus().equals("1")) {
                Intent intent = new Intent(context, ReceivableDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", entry.getData());
                // setFlags replaces the whole flag set. With newTask true, the intent carries only
                // FLAG_ACTIVITY_NEW_TASK, and the CLEAR_TOP added above is dropped.
                if(newTask)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else
                MessageUtil.showMessageDialog(context, entry.getMsg());
        }
    }
}
