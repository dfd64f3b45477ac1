/*
 * Profile screen. It shows the shop and user info cached in WebApplication, then refreshes it from
 * the server each time the screen resumes. Row taps and the edit button open web pages by key, and
 * the action bar menu opens PayCodeActivity. Changing the avatar takes three steps: picking an
 * image (request 601), clipping it in ClipActivity (request 602) and uploading the clipped bytes
 * with AvatarUploader. Logout clears the stored token and closes the screen with RESULT_OK.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.CommonUtils;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.activity.receiptcard.PayCodeActivity;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    private CustomButtonTop actionBar;
    private TextView versionView;
    private ImageView avatarImg;
    private View logoutBtn;
    private View editBtn;
    private TextView usernameView;
    private View shopInfoLayout;
    private View employeeLayout;
    private View helpLayout;
    private View aboutLayout;
    private TextView employeeCountView;
    private TextView shopNameView;
    private View payBankCardLayout;
    private TextView payBankCardCntView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 601 is the image picker, limited to one image, so only the first path is used
        // and sent to ClipActivity, which answers with request 602.
        if (requestCode == 601 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            ClipActivity.start(MineActivity.this, path.get(0), 602);
        } else if (requestCode == 602 && resultCode == RESULT_OK) {
            // The clipped image comes back as bytes under Intent.EXTRA_TEMPLATE. After a
            // successful upload the avatar is drawn from these local bytes. A failed upload leaves
            // the avatar unchanged.
            final byte[] imageBytes = data.getByteArrayExtra(Intent.EXTRA_TEMPLATE);
            new AvatarUploader(this, imageBytes, new AvatarUploader.UploadCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(String s) {
                    avatarImg.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                }
            }).upload();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The employee, shop info, help and about rows each open a web page
        // by key, with an empty first argument.
        if (v.getId() == R.id.payBankCardLayout) {
            // the pay bank card entry has no action
        } else if (v.getId() == R.id.emplyeeLayout) {
            WebApplication.getInstance().openWebPage(this, "", "emplyee");
        } else if (v.getId() == R.id.shopinfoLayout) {
            WebApplication.getInstance().openWebPage(this, "", "shopinfo");
        } else if (v.getId() == R.id.helpLayout) {
            WebApplication.getInstance().openWebPage(this, "", "help");
        } else if (v.getId() == R.id.aboutLayout) {
            WebApplication.getInstance().openWebPage(this, "", "about");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        logoutBtn = findViewById(R.id.loginoutBtn);
        avatarImg = (ImageView) findViewById(R.id.avatarImg);
        usernameView = (TextView) findViewById(R.id.usernameView);
        versionView = (TextView) findViewById(R.id.versionView);
        editBtn = findViewById(R.id.editBtn);
        shopInfoLayout = findViewById(R.id.shopinfoLayout);
        employeeLayout = findViewById(R.id.emplyeeLayout);
        helpLayout = findViewById(R.id.helpLayout);
        aboutLayout = findViewById(R.id.aboutLayout);
        payBankCardLayout = findViewById(R.id.payBankCardLayout);
        employeeCountView = (TextView) findViewById(R.id.employeeCountView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        payBankCardCntView = (TextView) findViewById(R.id.payBankCardCntView);

        // If the package info can't be read, the version view keeps its layout text.
        try {
            versionView.setText("V" + CommonUtils.getPackageInfo(this).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shopInfoLayout.setOnClickListener(this);
        employeeLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        payBankCardLayout.setOnClickListener(this);

        logoutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request runs in the background and is not waited for. The token is
                // cleared and the screen closes with RESULT_OK straight away.
                new LogoutTask().execute();

                AppPreferences.setToken(getBaseContext(), (Token) null);
                setResult(Activity.RESULT_OK);
                MineActivity.this.finish();
            }
        });

        avatarImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker with the camera shown, at most one image and select-count
                // mode 0, under request code 601.
                Intent intent = new Intent(MineActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 601);
            }
        });

        editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openWebPage(MineActivity.this, "", "personalinfo");
            }
        });

        actionBar.setMenuClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCodeActivity.start(MineActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user fills the screen at once, and UserInfoTask below then refreshes it. With
        // no cached user, only the refresh fills the views.
        User user = WebApplication.getInstance().getShopInfo();
        if (user != null) {
            // An empty shop name keeps the layout's default text and colour.
            if (!user.getShopName().equals("")) {
                shopNameView.setText(user.getShopName());
                shopNameView.setTextColor(getResources().getColor(R.color.txt_black));
            }

            // Prefixing an empty string hands setText a String built from the count, whatever the
            // count's type.
            employeeCountView.setText("" + user.getEmployeeCnt());
            employeeCountView.setTextColor(getResources().getColor(R.color.txt_black));

            payBankCardCntView.setText("" + user.getPayBankCardCnt());
            payBankCardCntView.setTextColor(getResources().getColor(R.color.txt_black));

            usernameView.setText(user.getUserName());
            // The camera drawable shows while the avatar URL loads. The refresh below uses the
            // portrait drawable instead.
            Picasso.get()
                    .load(user.getAvatar())
                    .placeholder(R.drawable.camera)
                    .into(avatarImg);
        }

        // Runs on every resume, so counts and avatar update after returning from the web pages or
        // the upload.
        new UserInfoTask().execute();
    }

    /**
     * Sends the logout request and discards the outcome; the result is always null and no
     * post-execute step exists.
     */
    private class LogoutTask extends AsyncTask<Void, Void, BaseEntry<Void>> {

        @Override
        protected BaseEntry<Void> doInBackground(Void... params) {
            ApiService service = new ApiServiceImpl();
            try {
                service.Logout2();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    private class UserInfoTask extends AsyncTask<Void, Void, BaseEntry<User>> {

        @Override
        protected BaseEntry<User> doInBackground(Void... params) {
            ApiService service = new ApiServiceImpl();
            try {
                // The user id comes from the stored token.
                return service.getUserInfo(AppPreferences.getToken(MineActivity.this).getUserId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<User> result) {
            super.onPostExecute(result);

            // A null result or a status other than "1" leaves the views as they were filled from
            // the cache.
            if (result != null && result.getStatus().equals("1")) {
                // Storing the fresh user lets the next onResume show current data right away.
                WebApplication.getInstance().setShopInfo(result.getData());

                // Only the two counts and the avatar are refreshed here. The shop name and user
                // name change on the next resume, which reads them from the updated cache.
                employeeCountView.setText("" + result.getData().getEmployeeCnt());
                payBankCardCntView.setText("" + result.getData().getPayBankCardCnt());

                Picasso.get()
                        .load(result.getData().getAvatar())
                        .placeholder(R.drawable.portrait)
                        .into(avatarImg);
            }
        }
    }
}
