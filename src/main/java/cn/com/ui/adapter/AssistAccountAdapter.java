/*
 * Renders assisted-account rows and turns taps on them into follow-up actions. Each row shows an
 * avatar, a name, the assist date and a status label. A positive getHelperAccountId() makes a
 * helper row, which shows the helper's identity and the invite state. Any other value shows the
 * account's own identity and its credential review state. Tapping a helper row in status 0 runs
 * AcceptInviteTask; on success it sets that Account's status to 1 and refreshes the list, so the
 * row redraws as effective. Other rows open a shop screen, a launcher or a user detail screen, or
 * run ShopInfoLoadTask, chosen by shop id and credential status.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.util.MessageUtil;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.credentials.AddShopActivity;
import com.evrinor.web.activity.credentials.UnAuthenticateShopActivity;
import com.evrinor.web.activity.user.ShopUserDetailActivity;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.appinfo.AppInfoLauncher;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

/**
 * 协助开通的账号
 */
public class AssistAccountAdapter extends ListBaseAdapter<Account> {

    public AssistAccountAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AssistAccountHolder holder;
        // A new row is inflated and its child views are cached in a holder stored in the tag. A
        // recycled row reuses that holder, so findViewById runs only once per inflated view.
        if (view == null) {
            LayoutInflater layoutInflater;
            // The activity's inflater is used when the base adapter holds an Activity; otherwise
            // an inflater is taken from the plain context.
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            view = layoutInflater.inflate(R.layout.listview_item_assistincredential, null);
            holder = new AssistAccountHolder();
            holder.avatar = view.findViewById(R.id.avatarView);
            holder.name = view.findViewById(R.id.nameView);
            holder.time = view.findViewById(R.id.timeView);
            holder.status = view.findViewById(R.id.statusTxtView);
            view.setTag(holder);
        } else {
            holder = (AssistAccountHolder) view.getTag();
        }
        final Account account = items.get(i);

        // The assist time string is parsed into a date and printed again with only its year, month
        // and day, after the 协助时间 prefix.
        holder.time.setText("协助时间:" + DateUtil.formatDate(DateUtil.parseDate(account.getATime()), "yyyy-MM-dd"));

        // Helper rows: status 1 shows as effective in gray, and status -1 as invalid in gray.
        // Status 0 shows as an accept-invite button in the main color, with stroke width 1 and
        // corner radius 30. Any other status keeps whatever text and style the recycled view last
        // had.
        if (account.getHelperAccountId() > 0) {
            Picasso.get().load(account.getHelperAvatar()).into(holder.avatar);
            holder.name.setText(account.getHelperName());
            if (account.getStatus() == 1) {
                holder.status.setText("已生效");
                holder.status.setTextColor(context.getResources().getColor(R.color.txt_gray));
                // Stroke and radius are reset to 0 because a recycled view may still carry the
                // button styling set for status 0.
                holder.status.getDelegate().setStrokeWidth(0);
                holder.status.getDelegate().setCornerRadius(0);
            }
            if (account.getStatus() == 0) {
                holder.status.setText("接受邀请");
                holder.status.setTextColor(context.getResources().getColor(R.color.maincolor));
                holder.status.getDelegate().setStrokeColor(context.getResources().getColor(R.color.maincolor));
                holder.status.getDelegate().setStrokeWidth(1);
                holder.status.getDelegate().setCornerRadius(30);
            }
            if (account.getStatus() == -1) {
                holder.status.setText("失效");
                holder.status.setTextColor(context.getResources().getColor(R.color.txt_gray));
                holder.status.getDelegate().setStrokeWidth(0);
                holder.status.getDelegate().setCornerRadius(0);
            }
        } else {
            Picasso.get().load(account.getAvatar()).into(holder.avatar);
            holder.name.setText(account.getName());
            if (account.getStatus() == 0) {//未激活状态，一律为邀请确认中 gray
                holder.status.setText("邀请确认中");
                holder.status.setTextColor(context.getResources().getColor(R.color.txt_gray));
            } else {// 已激活状态
                // These checks run in sequence and later matches overwrite earlier text.
                // Credential statuses -2, -1, 1 and 0 each set their own label, and then type 2
                // rows replace it. For example, type 2 with status -1 ends as 失效, and type 2 with
                // status 1 ends as 已生效 in black, whatever the credential status.
                if (account.getCredentialStatus() == -2) {
                    holder.status.setText("待完善");
                }
                if (account.getCredentialStatus() == -1) {
                    holder.status.setText("审核不通过");
                }
                if (account.getCredentialStatus() == 1) {
                    holder.status.setText("审核通过");
                }
                if (account.getCredentialStatus() == 0 || (account.getType() == 2 && account.getStatus() == 0)) {
                    holder.status.setText("审核中");
                }
                if (account.getType() == 2 && account.getStatus() == -1)
                    holder.status.setText("失效");
                // The color follows credential status alone, red unless it is 1, until the type 2
                // effective case below forces black.
                if (account.getCredentialStatus() != 1) {
                    holder.status.setTextColor(context.getResources().getColor(R.color.txt_red));
                } else {
                    holder.status.setTextColor(context.getResources().getColor(R.color.txt_black));
                }
                if (account.getType() == 2 && account.getStatus() == 1) {
                    holder.status.setText("已生效");
                    holder.status.setTextColor(context.getResources().getColor(R.color.txt_black));
                }
            }
        }


        // A fresh listener is attached on every bind and captures this position's account, so a
        // recycled view never acts on the item it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account.getHelperAccountId() > 0) {
                    if (account.getStatus() == 0) {
                        // Only status 0 helper rows react, and the acceptance runs on a newly
                        // created cached thread pool.
                        new AcceptInviteTask(context, R.string.load_default_msg, R.string.load_default_failed_msg
                                , account).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                } else {
                    // Type 2 rows and rows still awaiting activation (status 0) do nothing when
                    // tapped.
                    if (account.getType() == 2 || account.getStatus() == 0)
                        return;
                    // With no shop and credential -2, the user is sent to add a shop for this
                    // account id.
                    if (account.getShopId() == null && account.getCredentialStatus() == -2) {
                        AddShopActivity.start(context, account.getId());
                    } else {
                        // With a shop, credential -2 or -1 starts the launcher with the shop id
                        // parsed as an int, so the shop id must be a decimal number string. The
                        // launcher needs an Activity, so from any other context nothing happens.
                        if (account.getCredentialStatus() == -2 || account.getCredentialStatus() == -1) {
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                AppInfoLauncher launcher = new AppInfoLauncher(activity);
                                launcher.startLoading(Integer.valueOf(account.getShopId()).intValue(), account.getId());
                            }
                        }
                        if (account.getCredentialStatus() == 1) {
                            ShopUserDetailActivity.openByCodeAndType(context, account.getShopId(), account.getId());
                        }
                        // For a pending review, the shop id is passed as the task's execute
                        // argument and the account id through its constructor.
                        if (account.getCredentialStatus() == 0) {
                            new ShopInfoLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg
                                    , account.getId()).executeOnExecutor(Executors.newCachedThreadPool(), account.getShopId());
                        }
                    }
                }
            }
        });

        return view;
    }


    /**
     * Fetches shop info for an account under review on a background thread. doInBackground calls
     * getShop with the shop id and accountId; it prints any exception and returns null. onSuccess
     * opens UnAuthenticateShopActivity with the shop name only when the response status string is
     * "1".
     */
    private class ShopInfoLoadTask extends LoadingTask<String, BaseEntry<CredentialUserShopInfo>> {

        int accountId = 0;

        public ShopInfoLoadTask(Context context, int load_default_msg
                , int load_default_failed_msg,int accountId) {
            super(context, load_default_msg, load_default_failed_msg);
            this.accountId = accountId;

        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(String... item) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();
            try {
                return api.getShop(item[0],accountId);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> result) {
            if(result.getStatus().equals("1")){
                UnAuthenticateShopActivity.start(context, result.getData().getShopName(), true);

            }
        }
    }


    /**
     * Accepts an invitation for the captured account. Type 1 goes through agree and every other
     * type through agreeBindRelation, both keyed by the account id.
     */
    private class AcceptInviteTask extends LoadingTask<Void, BaseEntry<Account>> {

        Account account = null;

        public AcceptInviteTask(Context context, int load_default_msg
                , int load_default_failed_msg
                , Account account) {
            super(context, load_default_msg, load_default_failed_msg);
            this.account = account;
        }

        @Override
        public BaseEntry<Account> doInBackground(Void... item) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();
            try {
                if (account.getType() == 1) {
                    return api.agree(account.getId());
                } else {
                    return api.agreeBindRelation(account.getId());
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<Account> result) {
            if (result.getStatus().equals("1")) {
                // This Account is the same object held in items. Setting status 1 and notifying
                // makes the row redraw as 已生效, and later taps on it no longer start this task.
                account.setStatus(1);
                AssistAccountAdapter.this.notifyDataSetChanged();
                MessageUtil.showShortToast(context, "操作成功");
            } else {
                // Any status other than "1" shows the server's message instead.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * The status view is a RoundTextView, so its delegate can switch stroke and corner radius
     * between a button look and a plain label.
     */
    static class AssistAccountHolder {
        CircleImageView avatar;
        TextView name;
        TextView time;
        RoundTextView status;
    }
}
