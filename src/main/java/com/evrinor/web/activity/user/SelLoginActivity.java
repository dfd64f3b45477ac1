/*
 * Runs the switch of the logged-in identity between the shops of one account. The activity shows a
 * shop list passed in by start, and a tap on an entry, or a static entry point such as enterShop,
 * selectShopById or enterFirstShop, starts a background LoadingTask. That task logs in with the
 * shop's shop id, user id and code, stores the token, fetches the user detail and hands it to
 * WebApplication before opening MainTabActivity. Entries whose isBoss is 0 and whose status is not
 * 1 are not switched to; they lead to ShopInfoStatusActivity, after a login into a fallback shop
 * when one is given. Every task is run on its own new cached thread pool, so tasks never queue
 * behind each other.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ui.adapter.CenterShopInfoAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Hosts the shop picker; most of the logic is static so other screens can run a shop login without
 * opening this screen.
 */
public class SelLoginActivity extends BaseActivity {

    private ListView listView;
    private View cancelView;
    private CenterShopInfoAdapter shopAdapter;
    /**
     * Only read by onBackPressed and never set to false in this class, so the back key is ignored
     * and only the cancel view closes the screen.
     */
    private Boolean autoLogin = true;

    /**
     * The list travels as a Serializable extra under tag_data, which onCreate reads back. From an
     * Activity the screen is started for result with request code 666, and LoginTask, run with
     * this screen as its context, sets RESULT_OK on it, which reaches that caller.
     */
    public static void start(Context context, ArrayList<CenterShopInfo> datas) {
        Intent intent = new Intent(context, SelLoginActivity.class);
        intent.putExtra("tag_data", datas);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent,666);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSlidable(false);
        this.setContentView(R.layout.activity_sellogin);
        listView = (ListView) findViewById(R.id.list_view);
        cancelView = findViewById(R.id.cancelView);

        // Unchecked cast, because extras are untyped; it must be the list that start put in.
        ArrayList<CenterShopInfo> datas = (ArrayList<CenterShopInfo>) getIntent().getSerializableExtra("tag_data");
        shopAdapter = new CenterShopInfoAdapter(this);

        shopAdapter.setItems(datas);
        listView.setAdapter(shopAdapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same test as in loginShop: an entry with isBoss 0 and a status other than 1 only
                // gets a dialog whose click handler does nothing, so no login starts from the
                // picker for it.
                if(shopAdapter.getItems().get(position).getIsBoss() == 0 && shopAdapter.getItems().get(position).getStatus() != 1) {
                    MessageUtil.showMessageDialog(SelLoginActivity.this, "员工申请正在审核中", "我知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // The first item goes along as the fallback shop, but loginShop only uses a
                    // fallback for entries that fail the test above, so here it is not consulted.
                    // Passing false makes switchAccount show the plain loading message, while the
                    // main screen still opens.
                    loginShop(SelLoginActivity.this, shopAdapter.getItems().get(position),shopAdapter.getItems().get(0), false);
                }
            }
        });
    }

    /**
     * Passes true, which gives a direct switch the titled switch-account message.
     */
    public static void enterShop(Context context, CenterShopInfo shopInfo, CenterShopInfo firstShopInfo) {
        loginShop(context, shopInfo, firstShopInfo, true);
    }

    /**
     * Entries that pass the test switch directly with their own credentials, and enter goes on as
     * switchAccount's last argument. Other entries open ShopInfoStatusActivity: at once when no
     * fallback is given (selectShopById passes null), otherwise only after ShopLoginTask has
     * logged into the fallback shop and loaded its user detail.
     */
    public static void loginShop(Context context, CenterShopInfo shopInfo, CenterShopInfo firstShopInfo, Boolean enter) {
        if (!(shopInfo.getIsBoss() == 0 && shopInfo.getStatus() != 1)) {
            switchAccount(context, shopInfo.getShopId() + "", shopInfo.getUserId() + "", shopInfo.getCode(),shopInfo.getMerchantType(),shopInfo.getName(), enter);
        } else {
            if(firstShopInfo == null){
                ShopInfoStatusActivity.launch(context, shopInfo.getShopId() + "");
            } else {
                new ShopLoginTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,true,firstShopInfo).executeOnExecutor(Executors.newCachedThreadPool(), shopInfo);

            }
        }
    }

    /**
     * The last argument lands in showLoginDialog's isSwitch slot and enter is fixed to true, so
     * the main screen always opens on success; the flag only picks the titled message over
     * load_default_msg. For example, a picker tap passes false and gets the plain loading message.
     */
    public static void switchAccount(Context context, String shopId, String userId, String userCode,int merchantType,String name,Boolean enter) {
        showLoginDialog(context, shopId,userId,userCode,true,merchantType,name,enter);
    }

    /**
     * Mirror of switchAccount: the titled message is always shown, and enter decides what
     * MainTabActivity.start receives as openMain.
     */
    public static void loginAccount(Context context, String shopId, String userId, String userCode,Boolean enter,int merchantType,String name) {
        showLoginDialog(context, shopId,userId,userCode,enter,merchantType,name,true);
    }

    /**
     * isSwitch only chooses the dialog title; enter becomes LoginTask's openMain. The three
     * strings reach doInBackground in the order shop id, user id, code, which is the argument
     * order of loginWithPassword.
     */
    public static void showLoginDialog(Context context, String shopId, String userId, String userCode,Boolean enter,int merchantType,String name,Boolean isSwitch) {
        if(isSwitch) {
            String typeName = "个人账户";
            // A merchantType of 1 keeps the first label and any other value gives the second; the
            // shop name is then appended in single quotes, so merchantType 2 with name A yields
            // the second label followed by 'A'.
            if(merchantType == 1) {
                typeName = "个人账户";
            } else {
                typeName = "商户";
            }
            typeName += "'" + name + "'";

            new SelLoginActivity.LoginTask(context, context.getResources().getString(R.string.switch_account) + typeName, context.getResources().getString(R.string.load_default_failed_msg), enter).executeOnExecutor(Executors.newCachedThreadPool(), shopId,userId,userCode);

        } else{
            new SelLoginActivity.LoginTask(context, context.getResources().getString(R.string.load_default_msg), context.getResources().getString(R.string.load_default_failed_msg), enter).executeOnExecutor(Executors.newCachedThreadPool(), shopId,userId,userCode);
        }
    }

    /**
     * Fetches the account centre and hands the shop with a matching id to loginShop with no
     * fallback; an id that is not in the list does nothing.
     */
    public static void selectShopById(Context context, int shopId, Boolean enterAfterLoad) {
        new ShopSelectTask(shopId,enterAfterLoad,context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Logs into the first shop of the account centre and then calls
     * MainTabActivity.start.
     */
    public static void enterFirstShop(Context context) {
        new FirstShopLoginTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,true).executeOnExecutor(Executors.newCachedThreadPool());
    }


    /** Told how a switch made from outside the app's screens (the keyboard) ended. */
    public static class SwitchLoginListener {
        /**
         * onSuccess only receives results whose status is "1"; any other status shows a toast and
         * then calls onFailure.
         */
        public interface SwitchLoginCallback {
            void onFailure();

            void onSuccess(BaseEntry<UserDetailInfo> result);
        }
    }

    /**
     * Logs in to the shop as LoginTask does, but hands the user detail to the callback instead of
     * opening the main screen; silent leaves out the loading dialog (the caller shows its own).
     */
    public static void switchLogin(Context context, String shopId, String userId, String userCode, Boolean silent, final SwitchLoginListener.SwitchLoginCallback callback) {
        // Built with openMain false, but onSuccess is replaced, so no result is set and
        // MainTabActivity is not started; the constructor still marks the app as switching and
        // disconnects the socket.
        LoginTask task = new LoginTask(context, context.getResources().getString(R.string.switch_account), context.getResources().getString(R.string.load_default_failed_msg), false) {
            @Override
            public void onSuccess(BaseEntry<UserDetailInfo> userDetailRes) {
                if (userDetailRes.getStatus().equals("1")) {
                    callback.onSuccess(userDetailRes);
                } else {
                    MessageUtil.showShortToast(this.context, userDetailRes.getMsg());
                    callback.onFailure();
                }
            }

            @Override
            public void onNoResult() {
                callback.onFailure();
            }
        };
        task.setShowDialog(!silent);
        task.executeOnExecutor(Executors.newCachedThreadPool(), shopId, userId, userCode);
    }

    /**
     * Takes shop id, user id and code as its three string arguments; openMain is passed on to
     * MainTabActivity.start on success.
     */
    public static class LoginTask extends LoadingTask<String, BaseEntry<UserDetailInfo>> {
        private Boolean openMain;

        public LoginTask(Context context, String title, String message, Boolean openMain) {
            super(context, title, message);
            this.openMain = openMain;
            // Done in the constructor, so the app is marked as switching and the socket is closed
            // before doInBackground replaces the stored token.
            WebApplication.getInstance().setSwitchingAccount(true);
            SocketClient.getInstance().disconnect();

        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(String... args) {
            AppUserApi api = new AppUserApiImpl();
            try {

                // Every login through this task waits one second on the worker thread before the
                // request.
                Thread.sleep(1000);
                BaseEntry<Token> res = api.loginWithPassword(args[0], args[1],args[2]);
                // Status "1" means success throughout this code; the token is saved to preferences
                // before getUserDetail is called.
                if(res.getStatus().equals("1")) {
                    AppPreferences.setToken(this.context, res.getData());
                    return  api.getUserDetail();
                }else{
                    // A failed login is wrapped in an empty user-detail entry carrying its status
                    // and message, so onSuccess reports both kinds of failure in the same way.
                    BaseEntry<UserDetailInfo> userDetailInfoBaseEntry = new BaseEntry<>();
                    userDetailInfoBaseEntry.setStatus(res.getStatus());
                    userDetailInfoBaseEntry.setMsg(res.getMsg());
                    return userDetailInfoBaseEntry;
                }

            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached only when a call threw.
            return null;
        }


        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> userDetailRes) {
            // Stores the user detail on the application, sets RESULT_OK when the context is an
            // Activity, then opens the main tabs; other statuses only show the server message.
            if (userDetailRes.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(userDetailRes.getData());
                if(this.context instanceof Activity){
                    ((Activity)this.context).setResult(Activity.RESULT_OK);
                }
                MainTabActivity.start(this.context, openMain);

            } else {
                MessageUtil.showMessageDialog(this.context, userDetailRes.getMsg());
            }
        }

    }

    /**
     * Logs into the fallback shop given to the constructor, then opens the status screen of the
     * shop passed to execute.
     */
    private static class ShopLoginTask extends BaseShopLoginTask {

        /**
         * Filled on the worker thread and read in onSuccess; it stays null unless the detail call
         * returns status "1", and then onSuccess does nothing.
         */
        UserDetailInfo userDetail;
        CenterShopInfo shopInfo2;
        public ShopLoginTask(Context context, int title, int message,boolean isCanCancel,CenterShopInfo shopInfo2) {
            super(context, title, message,isCanCancel,shopInfo2);
        }

        @Override
        public BaseEntry<Token> doInBackground(CenterShopInfo... params) {
            BaseEntry<Token> baseEntry = super.doInBackground(params);
            // params[0] is the shop whose status screen opens, not the one used for the login.
            shopInfo2 = params[0];
            if (baseEntry != null && baseEntry.getStatus().equals("1")) {
                AppUserApi api = new AppUserApiImpl();
                try {
                    // Here the token goes onto WebApplication, while LoginTask writes it to
                    // preferences.
                    WebApplication.getInstance().setToken(baseEntry.getData());
                    BaseEntry<UserDetailInfo> userDetailRes = api.getUserDetail();
                    if (userDetailRes.getStatus().equals("1")) {
                        userDetail = userDetailRes.getData();
                    }
                } catch (ExError ex) {
                    ex.printStackTrace();
                    // An exception in the detail call turns even a successful login into a null
                    // result.
                    return null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<Token> tokenRes) {
            // Any failure passes silently: nothing is shown and no screen opens.
            if (tokenRes != null && tokenRes.getStatus().equals("1") && userDetail != null) {
                WebApplication.getInstance().setUserInfo(userDetail);
                ShopInfoStatusActivity.launch(this.context, shopInfo2.getShopId() + "");
            }
        }
    }
    /**
     * Logs in with the shop given to its constructor; the execute parameters are ignored here and
     * left to subclasses.
     */
    private static abstract class BaseShopLoginTask extends LoadingTask<CenterShopInfo, BaseEntry<Token>> {

        CenterShopInfo shopInfo;

        public BaseShopLoginTask(Context context, int title, int message,boolean isCanCancel, CenterShopInfo shopInfo) {
            super(context, title, message,isCanCancel);
            this.shopInfo = shopInfo;
        }

        @Override
        public BaseEntry<Token> doInBackground(CenterShopInfo... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Ids are turned into strings to fit loginWithPassword's signature.
                return api.loginWithPassword(shopInfo.getShopId() + "", shopInfo.getUserId() + "", shopInfo.getCode());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }
    /**
     * Loads the account centre, logs into the first shop in the server's order, saves the token to
     * preferences and loads the user detail.
     */
    private static class FirstShopLoginTask extends LoadingTask<Void, BaseEntry<Token>> {

        UserDetailInfo userDetail;
        public FirstShopLoginTask(Context context, int title, int message,boolean isCanCancel) {
            super(context, title, message,isCanCancel);
        }

        @Override
        public BaseEntry<Token> doInBackground(Void... param) {

            AppUserApi api = new AppUserApiImpl();
            try{
                BaseEntry<AccountCenterInfo> baseEntry = api.getAccountCenter();
                // A null entry, a status other than "1" or an empty shop list skips the login and
                // ends in a new empty BaseEntry rather than null.
                if(baseEntry != null && baseEntry.getStatus().equals("1") && baseEntry.getData().getShops().size() > 0) {
                    BaseEntry<Token> tokenRes = api.loginWithPassword(baseEntry.getData().getShops().get(0).getShopId()+"",baseEntry.getData().getShops().get(0).getUserId()+"",baseEntry.getData().getShops().get(0).getCode());
                    if (tokenRes != null && tokenRes.getStatus().equals("1")) {
                        AppPreferences.setToken(this.context, tokenRes.getData());
                        BaseEntry<UserDetailInfo> userDetailRes = api.getUserDetail();
                        if (userDetailRes.getStatus().equals("1")) {
                            userDetail = userDetailRes.getData();
                        }

                        // Returned even when the detail call fails; onSuccess then finds
                        // userDetail null and opens nothing.
                        return tokenRes;
                    }
                 }
            } catch (ExError ex) {
                ex.printStackTrace();

                // An exception from any of the three calls gives a null result.
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();

                return null;
            }
            return new BaseEntry<Token>();
        }


        @Override
        public void onSuccess(BaseEntry<Token> tokenRes) {
            // The main tabs open with the single-argument start, without an openMain flag.
            if(tokenRes != null && tokenRes.getStatus().equals("1") && userDetail != null) {
                WebApplication.getInstance().setUserInfo(userDetail);
                MainTabActivity.start(this.context);
            }
        }
    }
    /**
     * Fetches the account centre and, on the main thread, picks the shop with the id given to the
     * constructor.
     */
    private static class ShopSelectTask extends LoadingTask<Void, BaseEntry<AccountCenterInfo>> {
        int shopId;
        /**
         * The default is always replaced by the constructor argument.
         */
        Boolean enterAfterLoad = true;
        public ShopSelectTask(int shopId, Boolean enterAfterLoad,Context context, int title, int message) {
            super(context, title, message,false);
            this.shopId = shopId;
            this.enterAfterLoad = enterAfterLoad;
        }

        @Override
        public BaseEntry<AccountCenterInfo> doInBackground(Void... param) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getAccountCenter();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<AccountCenterInfo> res) {
            if (res.getStatus().equals("1")) {
                if (res.getData().getShops().size() > 0) {
                    for (CenterShopInfo shop : res.getData().getShops()) {
                        // Ids are compared as ints and the first match wins; loginShop gets null
                        // as fallback, so an entry that fails its test opens its status screen
                        // directly.
                        if (shop.getShopId() == shopId) {
                            loginShop(this.context, shop,null,enterAfterLoad);
                            break;
                        }
                    }
                }
            } else {
                // A status other than "1" shows the server message as a toast.
                MessageUtil.showShortToast(this.context, res.getMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if ( autoLogin ) {
            return;
        }

        super.onBackPressed();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
