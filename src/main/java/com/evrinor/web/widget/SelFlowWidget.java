/*
 * Builds a filter panel for searching trade flows, where the user picks a date range, an amount
 * range, a collection type, optional sub-scenes, an online/offline flag and, for type "3", a
 * friend; the search button turns these into a FlowSelDateEvent posted on the EventBus default
 * bus. Each constructor calls initView, which inflates the layout and wires every listener.
 * typeItems is created only by setSelType, so setSelType has to run before setDefaultData can
 * restore a checked type. Sub-scene lists are fetched per type by SubSceneLoader, cached in
 * subSceneMap under the type id, and bound through setSubSceneDatas, which also keeps a three-item
 * collapsed view. Checked state lives on the item objects themselves, so the adapters, the cache
 * and the search handler all see the same flags.
 */
package com.evrinor.web.widget;

import com.evrinor.web.util.DateUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ui.adapter.SceneAdapter;
import cn.com.ui.adapter.SelOrderGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;
import cn.com.beltebex.lib.until.watcher.DecimalTextWatcher;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.friends.Activity_SearchFriend;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.SubSceneInfo;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class SelFlowWidget extends RelativeLayout {
    /**
     * Values for selType: TYPE_FULL offers types 1, 2 and 3 and loads sub-scenes, TYPE_PARTIAL
     * offers types 1 and 3 and never loads sub-scenes, and TYPE_HIDDEN hides the type section and
     * leaves the type list empty.
     */
    public static int TYPE_FULL = 0;
    public static int TYPE_PARTIAL = 1;
    public static int TYPE_HIDDEN = 2;

    private Context context;
    private View resetButton;
    private View searchButton;

    private View openCloseLayout;
    /**
     * Cache of sub-scene lists keyed by type id string, such as "1"; only onSubScenesLoaded fills
     * it, and only with non-empty lists. Its lists are the same objects the sub-scene adapter
     * shows, so clearing checks here also clears what is on screen.
     */
    private HashMap<String,ArrayList<SubSceneInfo>> subSceneMap;
    private DateTimePopup datePicker;

    private TextView openCloseView;
    private ImageView openCloseIcon;
    private TextView beginDateView;
    private TextView endDateView;
    private ClearEditText minAmountEdit;
    private ClearEditText maxAmountEdit;
    private View subSceneLayout;
    private NoScrollGridview typeGrid;
    private SelOrderGridAdapter typeAdapter;
    private NoScrollGridview employeeGrid;
    private SceneAdapter subSceneAdapter;
    private TextView subSceneTextView;
    private View typeLayout;
    private View selUsersLayout;
    private NoScrollGridview onlineGrid;
    private View onlineLayout;
    private View friendPickerView;
    private SelOrderGridAdapter onlineAdapter;

    /**
     * Last event given to setDefaultData; outside full mode, search copies its subScene into the
     * new event.
     */
    private FlowSelDateEvent filterEvent;
    private ArrayList<SelOrderGridInfo> onlineItems;
    private ArrayList<SelOrderGridInfo> typeItems;
    /**
     * Holds the first three entries of subSceneList, shown while the toggle label reads "展开"; it
     * stays empty when the list is not collapsible.
     */
    private ArrayList<SubSceneInfo> collapsedSubScenes;
    /**
     * List bound for the currently chosen type; reset and search read and clear checks on this
     * list only.
     */
    private ArrayList<SubSceneInfo> subSceneList;
    /**
     * Set through setSelectedFriend and cleared by tapping the friend chip; search sends its id
     * only while the friend section is visible.
     */
    FriendItem selectedFriend;
    /**
     * Starts as "0" because TYPE_FULL is 0; search sends it only when no type is checked and
     * selType is not TYPE_FULL.
     */
    private String defaultSubSceneType = "" + TYPE_FULL;

    private RoundTextView selectedFriendView;

    private int selType = TYPE_FULL;

    public int getSelType() {
        return selType;
    }

    /**
     * Rebuilds the type items on every call, so any earlier checks are dropped; for example,
     * TYPE_PARTIAL yields ids "1" and "3". Call it after construction, since typeLayout and
     * typeAdapter come from initView.
     */
    public void setSelType(int selType) {
        this.selType = selType;
        SelOrderGridInfo selOrderGridInfo = new SelOrderGridInfo();
        selOrderGridInfo.setItemName("员工收款");
        selOrderGridInfo.setItemId("1");

        SelOrderGridInfo selOrderGridInfo2 = new SelOrderGridInfo();
        selOrderGridInfo2.setItemName("门店桌牌");
        selOrderGridInfo2.setItemId("2");

        SelOrderGridInfo selOrderGridInfo3 = new SelOrderGridInfo();
        selOrderGridInfo3.setItemName("账单收款");
        selOrderGridInfo3.setItemId("3");

        // A new list replaces the old one, and the reset, search and setDefaultData loops all read
        // this field, so they follow the latest mode.
        typeItems = new ArrayList<>();
        if (selType == TYPE_HIDDEN) {
            typeLayout.setVisibility(GONE);
        } else if (selType == TYPE_PARTIAL) {
            typeItems.add(selOrderGridInfo);
            typeItems.add(selOrderGridInfo3);
        } else {
            typeItems.add(selOrderGridInfo);
            typeItems.add(selOrderGridInfo2);
            typeItems.add(selOrderGridInfo3);
        }
        typeAdapter.setItems(typeItems);
    }

    public String getDefaultSubSceneType() {
        return defaultSubSceneType;
    }

    public void setDefaultSubSceneType(String defaultSubSceneType) {
        this.defaultSubSceneType = defaultSubSceneType;
    }

    /**
     * Restores the panel from an earlier event and ignores null. It relies on typeItems and
     * onlineItems already being filled, and it refreshes both grid adapters once at the end.
     */
    public void setDefaultData(FlowSelDateEvent defaultData) {
        if (defaultData != null) {
            System.out.println("online:" + defaultData.getOnline());
            filterEvent = defaultData;
            // An empty begin date clears both date views. Otherwise both dates are parsed and
            // shown as yyyy-MM-dd, so a caller that sets a begin date must also set an end date.
            if (filterEvent.getBeginDate() == null || filterEvent.getBeginDate().equals("")) {
                beginDateView.setText("");
                endDateView.setText("");
            } else {
                beginDateView.setText(DateUtil.formatDate(DateUtil.parseDate(filterEvent.getBeginDate()), "yyyy-MM-dd"));
                endDateView.setText(DateUtil.formatDate(DateUtil.parseDate(filterEvent.getEndDate()), "yyyy-MM-dd"));
            }
            if (filterEvent.getMinAmount() != null && !filterEvent.getMinAmount().equals("")) {
                // Amounts are shown with two decimals, so "12.5" becomes "12.50"; Float.valueOf
                // throws NumberFormatException on text that is not a number.
                minAmountEdit.setText(String.format("%.2f", Float.valueOf(filterEvent.getMinAmount())));
            }
            if (filterEvent.getMaxAmount() != null && !filterEvent.getMaxAmount().equals("")) {
                maxAmountEdit.setText(String.format("%.2f", Float.valueOf(filterEvent.getMaxAmount())));
            }
            // The friend chip is shown again only when the event's payFriendId matches the friend
            // already held; no friend is built from the event.
            if (selectedFriend != null && filterEvent.getPayFriendId() != null && filterEvent.getPayFriendId().equals(selectedFriend.getFriendId())) {
                setSelectedFriend(selectedFriend);
            }
            // Every type is unchecked, and then the one whose id equals subSceneType is checked,
            // together with its label, friend and online sections. A value such as "1,3" matches
            // no single id, so it leaves all types unchecked.
            if (typeItems != null && typeItems.size() > 0) {
                for (SelOrderGridInfo info : typeItems) {
                    info.setChecked(false);
                    if (info.getItemId().equals(defaultData.getSubSceneType())) {

                        updateTypeLabel(info);
                        updateSelUsersVisibility(info);
                        updateOnlineVisibility(info);
                        info.setChecked(true);
                        // Every cached sub-scene of the type is marked checked, not only the ones
                        // named in the event.
                        if (subSceneMap.containsKey(info.getItemId())) {
                            ArrayList<SubSceneInfo> subSceneInfos = subSceneMap.get(info.getItemId());
                            for (SubSceneInfo info0 : subSceneInfos) {
                                info0.setChecked(true);
                            }
                        }
                        typeAdapter.setSelected(info);
                    }
                }
            }

            // Only the matching online item is checked; other online items keep whatever state
            // they already had.
            if (defaultData.getOnline() != null && !defaultData.getOnline().equals("")) {
                if (onlineItems != null && onlineItems.size() > 0) {
                    for (SelOrderGridInfo info : onlineItems) {
                        if (info.getItemId().equals(defaultData.getOnline())) {
                            info.setChecked(true);
                            onlineAdapter.setSelected(info);
                        }
                    }
                }
            }
            typeAdapter.notifyDataSetChanged();
            onlineAdapter.notifyDataSetChanged();

            // In full mode the sub-scenes are fetched again, and the event's subScene id is passed
            // so that entry is pre-checked on arrival. subSceneType must be a single integer id,
            // because loadSubSceneData parses it with Integer.valueOf.
            if (selType == TYPE_FULL && defaultData.getSubSceneType() != null && !defaultData.getSubSceneType().equals("")) {
                loadSubSceneData(defaultData.getSubScene(), defaultData.getSubSceneType());
            }
        }
    }

    public SelFlowWidget(Context context) {
        super(context);
        initView(context);
    }

    public SelFlowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelFlowWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Public, but each constructor already calls it once. It inflates the layout into this view,
     * builds the online items and the adapters, and attaches every listener.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.drawerlayout_searchflow, this);
        this.context = context;
        resetButton = findViewById(R.id.btn_reset);
        searchButton = findViewById(R.id.btn_search);

        openCloseLayout = findViewById(R.id.openclose_layout);
        subSceneLayout = findViewById(R.id.subscene_layout);

        typeLayout = findViewById(R.id.type_layout);
        selUsersLayout = findViewById(R.id.selusers_layout);
        friendPickerView = findViewById(R.id.selUserView);
        onlineLayout = findViewById(R.id.online_layout);
        selectedFriendView = findViewById(R.id.selFriendView);
        typeGrid = findViewById(R.id.gv_type);
        employeeGrid = findViewById(R.id.gv_employee);
        onlineGrid = findViewById(R.id.gv_online);

        openCloseView = findViewById(R.id.openclose_view);
        beginDateView = findViewById(R.id.beginDateView);
        endDateView = findViewById(R.id.endDateView);

        minAmountEdit = findViewById(R.id.minAmountView);
        maxAmountEdit = findViewById(R.id.maxAmountView);

        subSceneTextView = findViewById(R.id.subSceneTextView);
        openCloseIcon = findViewById(R.id.openCloseIconView);


        typeAdapter = new SelOrderGridAdapter(context);
        subSceneAdapter = new SceneAdapter(context);
        onlineAdapter = new SelOrderGridAdapter(context);
        // Online choices carry ids "1" and "2"; search joins the checked ids into the event's
        // online value.
        onlineItems = new ArrayList<SelOrderGridInfo>();
        SelOrderGridInfo info1 = new SelOrderGridInfo();
        info1.setItemName("在线支付");
        info1.setItemId("1");
        SelOrderGridInfo info2 = new SelOrderGridInfo();
        info2.setItemName("线下收款");
        info2.setItemId("2");
        onlineItems.add(info1);
        onlineItems.add(info2);
        onlineAdapter.setItems(onlineItems);
        onlineGrid.setAdapter(onlineAdapter);
        onlineGrid.setShowLine(false);

        ArrayList<FriendItem> subUsers = new ArrayList<>();
        subSceneMap = new HashMap<>();

        FriendItem currentUser = new FriendItem();
        subUsers.add(currentUser);

        this.minAmountEdit.setCustomKeyBoardMode(true);
        this.maxAmountEdit.setCustomKeyBoardMode(true);

        // When an amount field gains focus, non-empty text is rewritten with two decimals, so "3"
        // becomes "3.00"; the switch on the view id simply confirms the source view.
        minAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.minAmountView:
                        if (hasFocus) {
                            if (!minAmountEdit.getText().toString().equals("")) {
                                minAmountEdit.setText(String.format("%.2f",Float.valueOf(minAmountEdit.getText().toString())));
                            }
                        }

                        break;
                }
            }
        });
        maxAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.maxAmountView:
                        if (hasFocus) {
                            if (!maxAmountEdit.getText().toString().equals("")) {
                                maxAmountEdit.setText(String.format("%.2f", Float.valueOf(maxAmountEdit.getText().toString())));
                            }
                        }

                        break;
                }
            }
        });
        this.minAmountEdit.setTextWatcher(new DecimalTextWatcher(7, 2));
        this.maxAmountEdit.setTextWatcher(new DecimalTextWatcher(7, 2));
        // Checking a type first triggers reset, which clears dates, amounts and every check,
        // including this item's own check. The saved flag is then put back, so only one type stays
        // checked.
        typeAdapter.setSelectListener(new SelOrderGridAdapter.SelectListener() {
            @Override
            public void onSelected(SelOrderGridInfo info) {
                if (info.isChecked()) {
                    //选中分类时，先清空全部再恢复选中状态，防止冲突
                    final Boolean selReset = info.isChecked();
                    resetButton.performClick();
                    //改变一级类目状态
                    info.setChecked(selReset);
                    typeAdapter.notifyDataSetChanged();

                    updateTypeLabel(info);
                    updateSelUsersVisibility(info);
                    updateOnlineVisibility(info);

                    // A cached list is shown with nothing checked, since showSubScenes passes a
                    // null key; only full mode fetches a list that is not yet cached.
                    if (subSceneMap.containsKey(info.getItemId())) {
                        showSubScenes(subSceneMap.get(info.getItemId()), null);
                    } else {
                        //只有完整版才会调用加载场景项
                        if (selType == TYPE_FULL) {
                            loadSubSceneData(null, info.getItemId());
                        }
                    }
                } else {//取消选中时清空场景与在线状态
                    // Unchecking a type clears checks in every cached sub-scene list and on both
                    // online items. Only full mode also hides the sub-scene and online sections.
                    Collection<ArrayList<SubSceneInfo>> subSceneInfos = subSceneMap.values();
                    for (ArrayList<SubSceneInfo> subSceneList : subSceneInfos) {
                        for (SubSceneInfo subSceneInfo : subSceneList) {
                            subSceneInfo.setChecked(false);
                        }
                    }

                    for (SelOrderGridInfo otherInfo : onlineItems) {
                        otherInfo.setChecked(false);
                    }
                    if (selType == TYPE_FULL) {
                        subSceneLayout.setVisibility(View.GONE);
                        onlineLayout.setVisibility(GONE);
                    }
                }
            }
        });
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setShowLine(false);

        employeeGrid.setAdapter(subSceneAdapter);
        employeeGrid.setShowLine(false);


        datePicker = new DateTimePopup(context);

        // Opens the friend search screen; nothing here reads a result, and the chip is filled only
        // through setSelectedFriend.
        friendPickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_SearchFriend.start(context,false);
            }
        });
        // Tapping the chip drops the selected friend and hides the chip; search also uses this
        // click to clear a friend that will not be sent.
        selectedFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFriend = null;
                selectedFriendView.setVisibility(GONE);
            }
        });
        // The date popup is shared, so each tap installs a fresh listener, and the picked date
        // goes to the view that was tapped. Month 3 and day 7 are padded to "03" and "07", which
        // gives the yyyy-MM-dd form that search parses.
        beginDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.setDatesWithRange("2019", "5", true, true, false,false);
                datePicker.show();
                datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        beginDateView.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                    }
                });
            }
        });
        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.setDatesWithRange("2019", "5", true, true, false,false);
                datePicker.show();
                datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        endDateView.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                    }
                });
            }
        });
        // The label text itself stores the toggle state: "展开" switches to the full list and the
        // label "缩起", and any other text switches back to the first three.
        openCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openCloseView.getText().toString().equals("展开")) {
                    openCloseView.setText("缩起");
                    openCloseIcon.setSelected(true);
                    subSceneAdapter.setItems(subSceneList);
                } else {
                    openCloseView.setText("展开");
                    openCloseIcon.setSelected(false);
                    subSceneAdapter.setItems(collapsedSubScenes);
                }
            }
        });

        // Clears checks on type items, online items and the current sub-scene list, empties dates
        // and amounts, collapses the toggle and hides the sub-scene and online sections. The
        // selected friend and the friend section are left as they are.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SelOrderGridInfo info : typeItems) {
                    info.setChecked(false);
                }
                for (SelOrderGridInfo info : onlineItems) {
                    info.setChecked(false);
                }
                if (subSceneList!=null) {
                    for (SubSceneInfo info : subSceneList) {
                        info.setChecked(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                onlineAdapter.notifyDataSetChanged();
                subSceneAdapter.notifyDataSetChanged();

                beginDateView.setText("");
                endDateView.setText("");
                minAmountEdit.setText("");
                maxAmountEdit.setText("");
                openCloseView.setText("展开");
                openCloseIcon.setSelected(false);
                subSceneLayout.setVisibility(GONE);
                onlineLayout.setVisibility(GONE);
            }
        });
        // Checks run in this order: amounts first, where a max below the min is refused but equal
        // values pass, and then dates. Each refusal shows a dialog and returns before any event is
        // posted.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowSelDateEvent event = new FlowSelDateEvent();

                if (!minAmountEdit.getText().toString().equals("") && !maxAmountEdit.getText().toString().equals("") && Float.valueOf(maxAmountEdit.getText().toString())<Float.valueOf(minAmountEdit.getText().toString())) {
                    MessageUtil.showMessageDialog(SelFlowWidget.this.getContext(),"最大金额不能小于最小金额");
                    return;
                }
                // When both dates are empty there is no date filter; when only one is filled, the
                // search is refused.
                if (beginDateView.getText().equals("") && endDateView.getText().toString().equals("")) {

                } else {
                    if (beginDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(SelFlowWidget.this.getContext(),"请选择开始时间");
                        return;
                    }
                    if (endDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(SelFlowWidget.this.getContext(),"请选择结束时间");
                        return;
                    }
                    // The end date must not come before the begin date, and a range of a single
                    // day is accepted.
                    if (DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString()))>=0) {

                    } else {
                        MessageUtil.showMessageDialog(SelFlowWidget.this.getContext(),"结束时间不能小于开始时间");
                        return;
                    }
                    // The range is widened to whole days, from the start of the begin date to the
                    // last second of the end date.
                    String beginDate = beginDateView.getText().toString() + " 00:00:00";
                    String endDate = endDateView.getText().toString() + " 23:59:59";//包含当天数据
                    event.setBeginDate(beginDate);
                    event.setEndDate(endDate);
                }
                if (!minAmountEdit.getText().toString().equals("")) {
                    event.setMinAmount(minAmountEdit.getText().toString());
                }
                if (!maxAmountEdit.getText().toString().equals("")) {
                    event.setMaxAmount(maxAmountEdit.getText().toString());
                }

                String type = "";
                if (typeItems != null) {
                    //获取选择的收款类型Id
                    for (SelOrderGridInfo info : typeItems) {
                        // Checked ids are joined with a leading comma that is stripped afterwards,
                        // so checked "1" and "3" give ",1,3" and then "1,3".
                        type = info.isChecked() ? type + "," + info.getItemId() : type;
                    }
                }
                //如果类型为空，可能是因为不显示，用户没有选择，那么以默认值重新进行赋予
                if (!type.equals("")) {
                    event.setSubSceneType(type.substring(1));
                } else {
                    // When no type is checked, full mode sends no type, while the other modes fall
                    // back to defaultSubSceneType.
                    if (selType != TYPE_FULL) {
                        event.setSubSceneType(defaultSubSceneType);
                    }
                }


                String onlineString = "";
                if (onlineItems != null) {
                    //获取选择的收款类型Id
                    for (SelOrderGridInfo info : onlineItems) {
                        onlineString = info.isChecked() ? onlineString + "," + info.getItemId() : onlineString;
                    }
                }
                if (!onlineString.equals("")) {
                    event.setOnline(onlineString.substring(1));
                }
                // In full mode the checked sub-scene ids are read from subSceneList first. Only
                // after that are all cached checks cleared, so the next search starts with none
                // checked.
                if (selType == TYPE_FULL) {
                    String subScene = "";
                    if (subSceneList != null) {
                        //获取选择的场景Id
                        for (SubSceneInfo info : subSceneList) {
                            subScene = info.isChecked() ? subScene + "," + info.getId() : subScene;
                        }
                    }
                    if (!subScene.equals("")) {
                        event.setSubScene(subScene.substring(1));
                    }
                    //清空所有场景值
                    if(subSceneMap!=null && subSceneMap.size()>0) {
                        Collection<ArrayList<SubSceneInfo>> subSceneInfos = subSceneMap.values();
                        for (ArrayList<SubSceneInfo> subSceneList : subSceneInfos) {
                            for (SubSceneInfo subSceneInfo : subSceneList) {
                                subSceneInfo.setChecked(false);
                            }
                        }
                        subSceneAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Outside full mode no sub-scenes are shown, so the subScene from the last
                    // restored event is sent as it was.
                    if (filterEvent != null) {
                        event.setSubScene(filterEvent.getSubScene());
                    }
                }

                String userId = "";
                // The friend section is visible only while type "3" is chosen, so a friend picked
                // under another type is not sent.
                if (selectedFriend != null && selUsersLayout.getVisibility() == View.VISIBLE) {
                    userId = selectedFriend.getFriendId();
                }
                if (!userId.equals("")) {
                    event.setPayFriendId(userId);
                } else {
                    // When no friend id is sent, clicking the chip runs its handler, which clears
                    // selectedFriend and hides the chip.
                    selectedFriendView.performClick();
                }
                EventBus.getDefault().post(event);
            }
        });

    }

    /**
     * A null argument is stored, but the chip is left as it was; only a non-null friend updates
     * the chip text and shows it.
     */
    public void setSelectedFriend(FriendItem user) {
        System.out.println("onAddDateEvent!:" + user);
        selectedFriend = user;
        if (selectedFriend != null) {
            selectedFriendView.setText(selectedFriend.getShopName());
            selectedFriendView.setVisibility(VISIBLE);
        }
    }

    public void clearSelection() {
    }

    /**
     * Each call builds a new task on a new cached thread pool. key must parse as an integer, and
     * selectedKey is carried through so that sub-scene is checked when the list arrives.
     */
    private void loadSubSceneData(String selectedKey, String key) {
        SubSceneLoader task = new SubSceneLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg, selectedKey);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{Integer.valueOf(key)});
    }

    /**
     * Types "1" and "3" label the sub-scene section "员工", and any other id labels it "门店".
     */
    private void updateTypeLabel(SelOrderGridInfo info) {
        if (info.getItemId().equals("1") || info.getItemId().equals(("3"))) {
            subSceneTextView.setText("员工");
        } else {
            subSceneTextView.setText("门店");
        }
    }

    /**
     * Only type "3" shows the friend picker section.
     */
    private void updateSelUsersVisibility(SelOrderGridInfo info) {
        if (info.getItemId().equals("3")) {
            selUsersLayout.setVisibility(VISIBLE);
        } else {
            selUsersLayout.setVisibility(GONE);
        }
    }

    /**
     * Only type "3" shows the online/offline choice.
     */
    private void updateOnlineVisibility(SelOrderGridInfo info) {
        if (info.getItemId().equals("3")) {
            onlineLayout.setVisibility(VISIBLE);
        } else {
            onlineLayout.setVisibility(GONE);
        }
    }


    /**
     * Makes the sub-scene section visible before binding the list, so cached and freshly loaded
     * lists are shown in the same way.
     */
    private void showSubScenes(ArrayList<SubSceneInfo> subScenes,String selectedKey) {
        subSceneLayout.setVisibility(VISIBLE);
        setSubSceneDatas(subScenes,selectedKey);
    }


    /**
     * A non-null selectedKey checks the entry with that id and leaves the others as they were,
     * while a null key unchecks every entry. A list of more than three with no key becomes
     * collapsible: for example, five entries with the label "展开" show entries 0 to 2, and the
     * toggle appears. Any other list, including an empty one, is shown in full with the toggle
     * hidden.
     */
    public void setSubSceneDatas(ArrayList<SubSceneInfo> datas,String selectedKey) {
        collapsedSubScenes = new ArrayList<SubSceneInfo>();
        subSceneList = datas;
        if(selectedKey!=null) {
            for (SubSceneInfo info : subSceneList) {
                if (info.getId().equals(selectedKey)) {
                    info.setChecked(true);
                    subSceneAdapter.setSelectedScene(info);
                }
            }
        } else{
            for (SubSceneInfo info : subSceneList) {
                info.setChecked(false);
            }
        }
        //根据数据动态显示，展开折叠按钮
        if (subSceneList.size() > 3 && selectedKey==null) {
            collapsedSubScenes.add(subSceneList.get(0));
            collapsedSubScenes.add(subSceneList.get(1));
            collapsedSubScenes.add(subSceneList.get(2));
            if (openCloseView.getText().toString().equals("展开")) {
                subSceneAdapter.setItems(collapsedSubScenes);
            } else {
                subSceneAdapter.setItems(subSceneList);
            }
            openCloseView.setVisibility(VISIBLE);
            openCloseIcon.setVisibility(VISIBLE);
        } else {
            subSceneAdapter.setItems(subSceneList);
            openCloseView.setVisibility(GONE);
            openCloseIcon.setVisibility(GONE);
        }
    }

    /**
     * The background step runs fetchSubScenes, and the success step passes its result to
     * onSubScenesLoaded, which caches the list and shows it.
     */
    private class SubSceneLoader extends LoadingTask {
        private String subSceneKey;
        private String selectedId;

        public SubSceneLoader(Context context, int loadingId, int errorId, String selectedKey) {
            super(context, loadingId, errorId, false);
            this.selectedId = selectedKey;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchSubScenes((Integer[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onSubScenesLoaded((BaseEntry<ArrayList<SubSceneInfo>>) result);
        }

        /**
         * The key is stored as a string, so 1 becomes "1" and matches the type item ids used as
         * cache keys. Any exception is printed and null is returned.
         */
        public BaseEntry<ArrayList<SubSceneInfo>> fetchSubScenes(Integer... params) {
            BaseEntry<ArrayList<SubSceneInfo>> ret = null;
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                subSceneKey = params[0]+"";
                ret = tradeFlowApi.getSubScenes(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * A list is cached and shown only when the status is "1" and the list is non-empty. An
         * empty list is not cached, so choosing that type again fetches it again.
         */
        public void onSubScenesLoaded(BaseEntry<ArrayList<SubSceneInfo>> entries) {
            if (entries.getStatus().equals("1")) {
                if(entries.getData().size()>0) {
                subSceneMap.put(subSceneKey,entries.getData());
                showSubScenes(entries.getData(),selectedId);
                }

            }
        }
    }
}
