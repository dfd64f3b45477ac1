/*
 * Lists shops for the business-shop section after loading their data before the screen opens.
 * start runs ShopTask, whose background step first checks the shop status. Only when that reports
 * status "1" with data 1 does it load the top-level categories and a first batch of shops.
 * openShopList then launches this activity with both lists as the "tag_category" and
 * "tag_shopinfos" extras. onCreate hands those lists to the pull-to-refresh list view and onResume
 * asks it to load shops, while the location callback from LocationActivity shows the resolved city
 * on the menu button, which opens province selection.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.amap.api.location.AMapLocationClientOption;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.LocationActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.BusinessCateGoryPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BusinessShopActivity extends LocationActivity {
    public AMapLocationClientOption locationOption = null;

    CustomButtonTop actionBar;
    BusinessCateGoryPtrListView listView;

    /**
     * Does not open the screen itself; the activity appears only if ShopTask's shop response has
     * status "1".
     */
    public static void start(Context context) {
        ShopTask shopTask = new ShopTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        shopTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onCityResolved(String province, String city) {

        System.out.println("onCity city:" + city);

        actionBar.setMenuBtnVisible(true);
        // The menu label becomes the city name followed by the fixed suffix, e.g. a city X shows
        // as "X(更换)".
        actionBar.setMenuButtonText(city + "(更换)");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_businessshop);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province selection is started for a result using the request code defined on
                // AddBackCardActivity.
                SelectProvinceAreasActivity.startProvinceAreas(BusinessShopActivity.this, false, AddBackCardActivity.REQUEST_CODE_USER_PROVINCE);
            }
        });
        listView = (BusinessCateGoryPtrListView) findViewById(R.id.ptrlistview);

        // categories can be null here: ShopTask leaves its field unset when the category call did
        // not return status "1".
        ArrayList<BusinessCategoryInfo> categories = (ArrayList<BusinessCategoryInfo>) getIntent().getSerializableExtra("tag_category");
        ArrayList<BusinessShopInfo> shops = (ArrayList<BusinessShopInfo>) getIntent().getSerializableExtra("tag_shopinfos");
        listView.bindData(categories, shops);
    }

    @Override
    protected void onResume() {
        super.onResume();

        listView.requestGridFocus();
        // Runs on every resume, including the first one right after onCreate has bound the initial
        // lists.
        listView.loadShops(false);
    }

    /**
     * Static, so the task keeps no reference to an activity instance. categories is filled during
     * the background step and read later by openShopList when it builds the intent.
     */
    private static class ShopTask extends LoadingTask {
        ArrayList<BusinessCategoryInfo> categories;

        public ShopTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId);
        }

        public BaseEntry<ArrayList<BusinessShopInfo>> fetchShops(Void... params) {
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                BaseEntry<Integer> s = api.getShopStatus();
                // Both conditions must hold: a status of "1" with data other than 1 takes the else
                // branch, the same as a failed status.
                if (s.getStatus().equals("1") && s.getData() == 1) {
                    BaseEntry<ArrayList<BusinessCategoryInfo>> entry = api.getCategories(0);
                    if (entry.getStatus().equals("1")) {
                        categories = entry.getData();
                    }
                    // Categories are requested first so the field is already set when openShopList
                    // copies it into the intent. The shop request, called with 0 and 50, supplies
                    // the task's result.
                    return api.getShops(0, 50);
                } else {
                    // A blocked shop status yields a new entry carrying only the server message,
                    // so no shop list reaches openShopList.
                    BaseEntry<ArrayList<BusinessShopInfo>> entry = new BaseEntry<>();
                    entry.setMsg(s.getMsg());
                    return entry;
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchShops((Void[]) params);
        }

        public void openShopList(BaseEntry<ArrayList<BusinessShopInfo>> data) {
            // Launching depends only on the shop response status; a missing category list does not
            // stop it.
            if (data.getStatus().equals("1")) {
                Intent intent = new Intent(context, BusinessShopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_category", categories);
                intent.putExtra("tag_shopinfos", data.getData());
                context.startActivity(intent);
            }
        }

        @Override
        public void onSuccess(Object data) {
            openShopList((BaseEntry<ArrayList<BusinessShopInfo>>) data);
        }
    }

}
