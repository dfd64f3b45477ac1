/*
 * Shows the receivables flow list, with a right-side drawer for choosing filters. The static start
 * methods put an optional FlowSelDateEvent and a selector mode into the intent, and onCreate reads
 * them back to set up the filter widget and the first filter. After that, filter choices arrive
 * over EventBus as FlowSelDateEvent. Each one updates the list's filters and its red-dot marker,
 * then closes the drawer. A ShowSelFlowDateEvent reopens the drawer with the last applied filter.
 * The menu button leads to FlowWithStatActivity, directly for boss users and after a permission
 * check for everyone else.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelFlowWidget;
import com.evrinor.web.widget.ptrlistview.FlowReceivablesPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowReceivablesActivity extends BaseActivity {
    private CustomButtonTop actionBar;

    private DrawerLayout drawerLayout;
    private SelFlowWidget selFlowWidget;
    FlowReceivablesPtrListView ptrListView;
    /**
     * Last filter passed to applyDateFilter, which may be null. onShowSelEvent reloads it into the
     * widget each time the drawer opens.
     */
    private FlowSelDateEvent selDateEvent;
    /**
     * Selector mode fixed at launch; applyDateFilter uses it to decide which fields count as a
     * non-default filter for the red dot.
     */
    private int selType;

    /**
     * Starts with no preset filter in full mode, so onCreate only refreshes the list.
     */
    public static void start(Context context) {
        startWithEvent(context, null, SelFlowWidget.TYPE_FULL);
    }

    /**
     * The sub-scene type is the decimal text of selType, e.g. selType 1 gives "1", which
     * startWithEvent then widens to "1,3".
     */
    public static void startWithSelType(Context context, int selType, String subScene) {
        FlowSelDateEvent event = new FlowSelDateEvent();
        event.setSubSceneType("" + selType);
        event.setSubScene(subScene);
        startWithEvent(context, event, selType);
    }

    public static void startWithSubScene(Context context, String subScene) {
        // Passes selType 2, so the sub-scene type becomes "2" and is not widened.
        startWithSelType(context, 2, subScene);
    }

    public static void startWithEvent(Context context, FlowSelDateEvent selectedEvent, int selType) {
        // Sub-scene type "1" is widened to also include type "3"
        if (selectedEvent != null && selectedEvent.getSubSceneType().equals("1")) {
            selectedEvent.setSubSceneType("1,3");
        }

        Intent intent = new Intent(context, FlowReceivablesActivity.class);
        // If an instance of this activity is already in the task, the activities above it are
        // cleared and it receives the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The event travels as a Serializable extra, matching getSerializableExtra in onCreate; a
        // null event is read back as null.
        intent.putExtra("tag_data", selectedEvent);
        intent.putExtra("tag_seltype", selType);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivablesflowlist);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        selFlowWidget = (SelFlowWidget) findViewById(R.id.selFlowWidgetView);
        ptrListView = (FlowReceivablesPtrListView) findViewById(R.id.ptrlistview);
        selDateEvent = (FlowSelDateEvent) getIntent().getSerializableExtra("tag_data");
        // Falls back to TYPE_FULL when the extra is absent, as with start().
        selType = getIntent().getIntExtra("tag_seltype", SelFlowWidget.TYPE_FULL);
        WebApplication.getInstance().initCustomKeyboard(FlowReceivablesActivity.this,
                (LinearLayout) findViewById(R.id.customkeyboard_rootview),
                getContentView(FlowReceivablesActivity.this));

        // The mode and default sub-scene type must be set before applyDateFilter runs, because
        // TYPE_PARTIAL compares against getDefaultSubSceneType().
        selFlowWidget.setSelType(selType);
        if (selDateEvent != null) {
            selFlowWidget.setDefaultSubSceneType(selDateEvent.getSubSceneType());
        }

        // Called even with a null event, so the widget is always given its starting data.
        selFlowWidget.setDefaultData(selDateEvent);
        applyDateFilter(selDateEvent);

        actionBar.setMenuButtonText("流水");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isBoss == 1 skips the check; other users go through AuthCheckTask, which
                // decides between the stats screen and the waiting screen.
                if(WebApplication.getInstance().getUserInfo().getIsBoss() == 1) {
                    FlowWithStatActivity.start(FlowReceivablesActivity.this);
                } else {
                    AuthCheckTask task = new AuthCheckTask(FlowReceivablesActivity.this,
                            R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Each click creates a new cached thread pool to run the task.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });
        // Locked closed, the drawer cannot be swiped open by the user; it is opened only by the
        // openDrawer call in onShowSelEvent.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Discards unapplied choices on close; the applied filter stays in selDateEvent
                // and is restored on the next open.
                selFlowWidget.clearSelection();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Registered after all views and fields are set, so that delivered events find them ready;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        updateRedDot();
    }

    public void updateRedDot() {
        RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.TradeFlow);
    }

    public void closeDrawer() {
        // Same END gravity as openDrawer in onShowSelEvent.
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(FlowSelDateEvent event) {
        applyDateFilter(event);
        closeDrawer();
    }

    /**
     * Sets the red dot when the event differs from the default for the current mode, passes every
     * field to the list, and stores the event. A null event only refreshes the list. Example: in
     * TYPE_PARTIAL, null dates with the sub-scene type equal to the default hide the dot, while
     * setting only a begin date shows it. In TYPE_FULL, payFriendId is not among the fields
     * checked. For any other selType the dot is left as it was.
     */
    private void applyDateFilter(FlowSelDateEvent dateEvent) {
        if (dateEvent != null) {
            if (selType == SelFlowWidget.TYPE_FULL) {
                if (dateEvent.getBeginDate() == null
                        && dateEvent.getEndDate() == null
                        && dateEvent.getSubScene() == null
                        && dateEvent.getSubSceneType() == null
                        && dateEvent.getMinAmount() == null
                        && dateEvent.getMaxAmount() == null
                        && dateEvent.getOnline() == null) {
                    ptrListView.setRedDotVisible(false);
                } else {
                    ptrListView.setRedDotVisible(true);
                }
            } else if (selType == SelFlowWidget.TYPE_PARTIAL) {
                if (dateEvent.getBeginDate() == null
                        && dateEvent.getEndDate() == null
                        && (dateEvent.getSubSceneType() == null || dateEvent.getSubSceneType().equals(selFlowWidget.getDefaultSubSceneType()))) {
                    ptrListView.setRedDotVisible(false);
                } else {
                    ptrListView.setRedDotVisible(true);
                }
            } else if (selType == SelFlowWidget.TYPE_HIDDEN) {
                if (dateEvent.getBeginDate() == null && dateEvent.getEndDate() == null) {
                    ptrListView.setRedDotVisible(false);
                } else {
                    ptrListView.setRedDotVisible(true);
                }
            }
            // All fields, including payFriendId, reach the list whatever the mode's red-dot rule
            // considered.
            ptrListView.setFilters(
                    dateEvent.getBeginDate(), dateEvent.getEndDate(),
                    dateEvent.getSubSceneType(), dateEvent.getSubScene(),
                    dateEvent.getPayFriendId(), dateEvent.getMinAmount(), dateEvent.getMaxAmount(),
                    dateEvent.getOnline());
        } else {
            ptrListView.refresh();
        }

        // Stored even when null, so the next drawer open shows the same state.
        selDateEvent = dateEvent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this request code is handled. It shows the add-friend
        // prompt with the returned image id (unionpay_circle by default), avatar and name.
        if (resultCode == RESULT_OK && requestCode == 666) {
            WebApplication.getInstance().showAddFriend(FlowReceivablesActivity.this, data.getIntExtra("extra_plat_localimageid", R.drawable.unionpay_circle),
                    data.getStringExtra("extra_avatar"), data.getStringExtra("extra_name"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelEvent(ShowSelFlowDateEvent event) {
        // Reloads the last applied filter so the drawer never reopens with edits that were cleared
        // on close.
        selFlowWidget.setDefaultData(selDateEvent);
        drawerLayout.openDrawer(Gravity.END);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDateEvent(FriendItem event) {
        System.out.println("onAddDateEvent!:" + event);
        // FriendItem events of any other type are ignored here.
        if(event.getEventType() == FriendItem.EVENTTYPE_MAIN) {
            selFlowWidget.setSelectedFriend(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the current user's flow permission settings in the background. onSuccess acts only
     * on the first entry of type 1: status 1 opens the stats screen, any other status opens
     * DevWaitingActivity. If the response status is not "1" or no type-1 entry exists, nothing
     * opens.
     */
    private class AuthCheckTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowAuthSettingInfo>>> {

        public AuthCheckTask(Context context, int loadMsg, int cancelMsg) {
            super(context, loadMsg, cancelMsg);
        }

        @Override
        public BaseEntry<ArrayList<FlowAuthSettingInfo>> doInBackground(Void... voids) {
            AppUserApi api = new AppUserApiImpl();
            BaseEntry<ArrayList<FlowAuthSettingInfo>> response = null;

            try {
                // Any exception is printed, and null is returned in place of a response.
                response = api.getFlowAuthSettings(WebApplication.getInstance().getUserInfo().getUserId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowAuthSettingInfo>> response) {
            if (response.getStatus().equals("1")) {
                for(FlowAuthSettingInfo item:response.getData()) {
                    if(item.getType() == 1) {
                        if(item.getStatus() == 1) {
                            FlowWithStatActivity.start(FlowReceivablesActivity.this);
                        } else {
                            DevWaitingActivity.start(context, true);
                        }

                        // Stops at the first type-1 entry, so at most one screen is started.
                        break;
                    }
                }
            }
        }
    }
}
