/*
 * Drives a filter panel for products in one shop category: a list of tag values, minimum and
 * maximum price fields, and reset, clear and search buttons. Tag picks arrive as
 * PriceValueSelEvent messages on the main thread and are collected in selectedTags by list
 * position. Search joins the picked tag GUIDs, adds the price text and the current category, and
 * posts a PriceProductSelDateEvent. loadCategoryTags fetches a category's tags in the background;
 * the widget registers with the default EventBus while it is built and unregisters when detached.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.PriceTagAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.PriceValueSelEvent;
import com.evrinor.web.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:筛选店铺分类下的标签
 */
public class SelSnapshotProductWidget extends RelativeLayout {
    private View childLayout;
    private NoScrollListview listView;
    private TextView minPriceView;
    private TextView maxPriceView;
    private View clearButton, searchButton,resetButton;
    private Context context;
    /**
     * Maps a list position to the tag value picked there; one entry per position, so a later pick
     * at the same position replaces the earlier one.
     */
    HashMap<Integer, TagValue> selectedTags;

    private PriceTagAdapter tagAdapter;
    /**
     * Category whose tags are loaded; loadCategoryTags compares against it to skip reloads, and
     * search copies it with categoryName into the event.
     */
    String categoryGuid;
    String categoryName;


    public SelSnapshotProductWidget(Context context) {
        super(context);
        initView(context);
    }

    public SelSnapshotProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelSnapshotProductWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDefaultData(PriceProductSelDateEvent event){
        if(event != null){
            // Drops collected picks before the adapter marks the values named in the event's tags;
            // a null event changes nothing.
            if(selectedTags.size() > 0){selectedTags.clear();}
            tagAdapter.selectValues(event.getTags());
           tagAdapter.notifyDataSetChanged();
        }
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.drawerlayout_searchsnapshotproduct, this);
        this.context = context;

        // 重置、搜索按钮
        resetButton = findViewById(R.id.btn_reset);
        searchButton = findViewById(R.id.btn_search);
        childLayout = findViewById(R.id.child_layout);
        listView = (NoScrollListview) findViewById(R.id.listView);
        // 最低价、最高价
        minPriceView = (TextView) findViewById(R.id.minPriceView);
        maxPriceView = (TextView) findViewById(R.id.maxPriceView);
        // 清空 按钮
        clearButton = findViewById(R.id.clearView);
        tagAdapter = new PriceTagAdapter(context);
        listView.setAdapter(tagAdapter);
        listView.setDividerHeight(0);
        ArrayList<CategoryInfo> items = new ArrayList<>();
        CategoryInfo info1 = new CategoryInfo();
        info1.setName("上架");
        info1.setId(2);
        CategoryInfo info2 = new CategoryInfo();
        info2.setName("下架");
        info2.setId(1);
        items.add(info1);
        items.add(info2);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minPriceView.setText("");
                maxPriceView.setText("");
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every picked value is unchecked before the map is cleared, because the map is
                // the only record of which values to uncheck.
                for (TagValue tagValue : selectedTags.values()) {
                    tagValue.setChecked(false);
                }
                tagAdapter.notifyDataSetChanged();
                selectedTags.clear();
                childLayout.setVisibility(View.GONE);
                // Reuses the clear button's handler to empty both price fields.
                clearButton.performClick();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProductSelDateEvent event = new PriceProductSelDateEvent();
                // Each GUID is added with a leading comma: picks "a" and "b" give ",a,b", trimmed
                // below to "a,b". The order follows HashMap iteration, not list position.
                String tagStr = "";
                for (TagValue value : selectedTags.values()) {
                    System.out.println("tag item:" + value.getText());
                    tagStr += "," + value.getGuid();
                }
                // With no picks tagStr stays empty and the event's tags are left unset.
                if (tagStr.length() > 1) {
                    event.setTags(tagStr.substring(1));//去掉首字符的,
                    System.out.println("tagStr:" + tagStr.substring(1));
                }
                // Prices are passed as the raw field text, which may be empty.
                event.setMinPrice(minPriceView.getText().toString());
                event.setMaxPrice(maxPriceView.getText().toString());
                event.setCategoryGuid(categoryGuid);
                event.setCategoryName(categoryName);
                // The picks are dropped before posting, so the next search starts with no
                // collected picks unless new selection events arrive.
                selectedTags.clear();
                EventBus.getDefault().post(event);
            }
        });
        // Created before registering, so onDateSelEvent has a map from the first delivered event.
        selectedTags = new HashMap<>();
        EventBus.getDefault().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceValueSelEvent event) {
        // Events without a value are ignored; unchecking a position that holds no entry does
        // nothing.
        if(event.getValue() != null) {
            System.out.println("PriceValueSelEvent event:" + event.getPosition());
            if (event.getValue().isChecked()) {
                selectedTags.put(event.getPosition(), event.getValue());
            } else if (!event.getValue().isChecked() && selectedTags.containsKey(event.getPosition())) {
                selectedTags.remove(event.getPosition());
            }

        }
    }

    public void loadCategoryTags(String shopId,String categoryGuid,String categoryName) {
        // Reloads when the adapter has no items, no category has been loaded yet, or the GUID
        // differs; asking again for the same loaded category keeps the current picks.
        if(tagAdapter.getItems() == null || this.categoryGuid == null || !this.categoryGuid.equals(categoryGuid)) {
            this.categoryGuid = categoryGuid;
            this.categoryName = categoryName;
            selectedTags.clear();
            // The varargs carry the shop id first and the category GUID second, matching the
            // indexes fetchTags reads.
            new TagLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),shopId,categoryGuid);
        }
    }

    private class TagLoadTask extends LoadingTask<String, BaseEntry<ArrayList<PriceTagInfo>>> {

        public TagLoadTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        public BaseEntry<ArrayList<PriceTagInfo>> fetchTags(String... categoryGuid) {
            PriceShareApi productInfoApi = new CategoryApiImpl();
            try {
                // Index 0 holds the shop id and index 1 the category GUID, as passed by
                // loadCategoryTags; any exception is printed and yields null.
                return productInfoApi.getCategoryTags(categoryGuid[0],categoryGuid[1]);
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showTags(BaseEntry<ArrayList<PriceTagInfo>> model) {
            if (model.getStatus().equals("1")) {
               // Status "1" replaces the adapter's items with the returned list; any other status
               // only shows the server message.
               tagAdapter.setItems(model.getData());

            } else {
                MessageUtil.showShortToast(context, model.getMsg());
            }
        }

        @Override
        public BaseEntry<ArrayList<PriceTagInfo>> doInBackground(String... params) {
            return fetchTags(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PriceTagInfo>> baseModel) {
            showTags(baseModel);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in initView, so the bus stops delivering events to a
        // detached view.
        EventBus.getDefault().unregister(this);
    }
}
