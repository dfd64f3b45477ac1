/*
 * Lets the user type a shop's short name and either rename an existing shop or create a new one on
 * the server. The start overloads put an optional CredentialInfo and a shop type into the intent,
 * and onCreate reads them back. Whether shopInfo is present decides the path. With it,
 * UpdateShopTask sends the new name and returns the updated info as the activity result. Without
 * it, CreateShopTask requests a new shop and passes its id to SelLoginActivity. Both paths first
 * check the name with countChars, and both tasks read the EditText and shopInfo straight from the
 * enclosing activity.
 */
package com.evrinor.web.activity.credentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.filter.TextInputFilter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.ResponseModel.shop.ShopResultWithUrl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class AddShopActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText shopNameInput;
    private RoundTextView nextButton;

    private CredentialInfo shopInfo; //公司信息

    /**
     * Stops countChars early: counting ends once the count passes 16, so the highest value it can
     * return is 18. Here the result is only compared against 4.
     */
    final int maxLength = 16;

    /**
     * Sent to getShopUrl when a new shop is created. It is 0 when the caller gives no type.
     */
    private int shopType;

    /**
     * Convenience overloads fill in a null shopInfo and a shop type of 0, so every launch goes
     * through the three-argument start.
     */
    public static void start(Context context) {
        AddShopActivity.start(context, null, 0);
    }

    public static void start(Context context, CredentialInfo shopInfo) {
        AddShopActivity.start(context, shopInfo, 0);
    }

    public static void start(Context context, int shopType) {
        AddShopActivity.start(context, null, shopType);
    }

    public static void start(Context context, CredentialInfo shopInfo, int shopType) {
        Intent intent = new Intent(context, AddShopActivity.class);
        // If this activity is already in the task, the activities above it are removed instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", shopInfo);
        intent.putExtra("tag_shoptype", shopType);
        // Only an Activity can start for a result. Request code 401 lets the caller's
        // onActivityResult receive the updated info that UpdateShopTask sets. Any other Context
        // gets a plain launch with no result.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.startActivityForResult(intent, 401);
        } else {
            context.startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the field is non-empty and either no shop was passed in
        // or the text differs from its original name. For example, reopening "ABCD" and leaving it
        // unchanged exits without a prompt. The comparison uses the untrimmed text.
        if (!shopNameInput.getText().toString().equals("") && (shopInfo == null || !shopInfo.getShopName().equals(shopNameInput.getText().toString()))) {
            final MessageDialog d = new MessageDialog(this);
            // The first listener is the confirm action, which leaves the screen. The second only
            // closes the dialog and keeps the edit.
            d.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    d.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            d.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addshop);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        shopNameInput = (EditText) findViewById(R.id.shopNameView);
        nextButton = (RoundTextView) findViewById(R.id.nextView);

        // Null when the activity was started without a shop, and that null selects the create path
        // later on.
        shopInfo = (CredentialInfo) this.getIntent().getSerializableExtra("tag_data");
        shopType = this.getIntent().getIntExtra("tag_shoptype", 0);


        // setFilters replaces every filter already on the field, so TextInputFilter is the only
        // input filter left.
        shopNameInput.setFilters(new InputFilter[]{new TextInputFilter()});

        if (shopInfo != null) {
            shopNameInput.setText(shopInfo.getShopName());

            // Puts the cursor after the prefilled name so typing continues at its end.
            shopNameInput.setSelection(shopNameInput.getText().length());
        }


        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("确定");

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims before checking, so a name made only of spaces is rejected. Under
                // countChars, "ab" counts 2 and is refused, while two non-ASCII characters count 4
                // and pass.
                if (shopNameInput.getText().toString().trim().equals("")) {
                    MessageUtil.showMessageDialog(AddShopActivity.this, "请输入企业简称");
                } else if (countChars(shopNameInput.getText().toString().trim()) < 4) {
                    MessageUtil.showMessageDialog(AddShopActivity.this, "企业简称至少4个字符");
                }
                else {
                    // A shop passed in means rename, otherwise create. Each submission runs on a
                    // newly built cached thread pool.
                    if (shopInfo != null)
                        new UpdateShopTask(AddShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    else
                        new CreateShopTask(AddShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        // The button is hidden, so in practice submission goes through the action bar menu. Its
        // listener checks the untrimmed text.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //提交创建申请
                if (shopNameInput.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(AddShopActivity.this, "请输入企业简称");
                } else if (countChars(shopNameInput.getText().toString()) < 4) {
                    MessageUtil.showMessageDialog(AddShopActivity.this, "企业简称至少4个字符");
                } else {
                    if (shopInfo != null)
                        new UpdateShopTask(AddShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    else
                        new CreateShopTask(AddShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });
    }


    /**
     * 更新公司
     */
    private class UpdateShopTask extends LoadingTask<Void, BaseEntry> {

        public UpdateShopTask(Context context, int msgId, int errorId) {
            super(context, msgId, errorId);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The numeric shop id becomes a string by concatenation, and only the trimmed name
                // is sent, with every other field null. On an exception the trace is printed and
                // null is returned.
                return api.submitRegistration(shopInfo.getShopId() + "", shopNameInput.getText().toString().trim(), null, null, null, null, null, null, null);
            } catch (ExError ee) {
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // A status of "1" is treated as success. Any other status shows the server's message
            // and the screen stays open.
            if (baseEntry.getStatus().equals("1")) {
                // The local copy gets the untrimmed text, while the server received the trimmed
                // one.
                shopInfo.setShopName(shopNameInput.getText().toString());
                Intent intent = new Intent();
                // The caller must read the updated CredentialInfo under Intent.EXTRA_TEMPLATE.
                intent.putExtra(Intent.EXTRA_TEMPLATE, shopInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * 创建公司
     */
    private class CreateShopTask extends LoadingTask<Void, BaseEntry<ShopResultWithUrl>> {
        public CreateShopTask(Context context, int msgId, int errorId) {
            super(context, msgId, errorId);

            // The menu button is disabled as soon as the task is built, so a second create can't
            // start while one is running. onPostExecute turns it back on.
            actionBar.getMenuButton().setEnabled(false);
        }

        @Override
        public BaseEntry<ShopResultWithUrl> doInBackground(Void... voids) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getShopUrl(shopNameInput.getText().toString().trim(), shopType);
            } catch (ExError ee) {
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<ShopResultWithUrl> baseEntry) {
            super.onPostExecute(baseEntry);

            // Re-enabled after the base handling, whatever the result, so a failed create can be
            // retried.
            actionBar.getMenuButton().setEnabled(true);
        }

        @Override
        public void onSuccess(BaseEntry<ShopResultWithUrl> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // Hands the new shop id to SelLoginActivity. This activity is not finished here.
                SelLoginActivity.selectShopById(context, baseEntry.getData().getShopId(), true);
            } else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * @Description: 计算字符长度
     */
    private int countChars(String string) {
        int count = 0;
        System.out.println("countChar content:" + string);
        int index = 0;
        // Characters below 128 count one and all others count two. For example, "ab" followed by
        // one Chinese character gives 1 + 1 + 2 = 4. The loop ends when the string runs out or the
        // count exceeds maxLength.
        while (count <= maxLength && index < string.length()) {
            if (string.charAt(index++) < 128) {
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }


}
