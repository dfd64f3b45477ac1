/*
 * Shows ad templates in a grid split into an ongoing tab (status 1) and an ended tab. Each load
 * fetches the whole list through WebApi on a LoadingTask, counts both statuses for the tab labels,
 * and keeps only items whose status equals currentState in a new adapter. onCreate, either tab tap
 * and a pull on the refresh layout all go through loadAds. Tab taps and the first load show a
 * loading dialog; a pull does not. An empty filtered list swaps the refresh layout for the
 * empty-state layout.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AdvertisementListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private GridView gridView;
    private Activity activity = this;
    private TextView tvGoing;
    private TextView tvEnding;
    private View lineGoing;
    private View lineEnding;
    private PtrClassicFrameLayout ptrLayout;
    private RelativeLayout unlistLayout;
    /**
     * Tab-label totals. loadAds zeroes them and onSuccess increments them, so without the reset
     * each reload would add to the previous totals.
     */
    private int goingCount = 0;
    private int endingCount = 0;
    /**
     * Any status other than 1 counts as ended, but the ended tab lists only items whose status is
     * exactly -1. For statuses [1, -1, 0], the labels read 1 and 2 and the ended tab shows one
     * item.
     */
    private final int stateGoing = 1;
    private final int stateEnding = -1;
    /**
     * Starts on the ongoing tab; onSuccess filters by this value, so it must be set before a load
     * finishes.
     */
    private int currentState = 1;


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AdvertisementListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_list);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        actionBar.showBottomLine();
        lineGoing = findViewById(R.id.line_going);
        lineEnding = findViewById(R.id.line_ending);

        gridView = (GridView) findViewById(R.id.gv_advertsement);
        tvGoing = (TextView) findViewById(R.id.tv_going);
        tvEnding = (TextView) findViewById(R.id.tv_ending);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        unlistLayout = (RelativeLayout) findViewById(R.id.unlist_layout);

        // A pull must travel 1.2 header heights to trigger a refresh. The header stays open until
        // refreshComplete is called in onSuccess or onNoResult.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        ptrLayout.setPullToRefresh(true);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // No dialog here, because the pulled header already shows progress.
                loadAds(false);
            }
        });
        tvGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state changes before loadAds so the coming result is filtered for the tab
                // just chosen.
                currentState = stateGoing;
                lineGoing.setVisibility(View.VISIBLE);
                lineEnding.setVisibility(View.GONE);
                loadAds(true);
                tvEnding.setTextColor(Color.parseColor("#666666"));
                tvGoing.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
            }
        });

        tvEnding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentState = stateEnding;
                lineEnding.setVisibility(View.VISIBLE);
                lineGoing.setVisibility(View.GONE);
                loadAds(true);
                tvGoing.setTextColor(Color.parseColor("#666666"));
                tvEnding.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
            }
        });
        // The first load shows a dialog and lands on the ongoing tab.
        loadAds(true);
    }


    private void loadAds(boolean showDialog) {
        // The counters are cleared when a load starts, not when it finishes, so onSuccess can
        // simply count upward.
        endingCount = 0;
        goingCount = 0;
        // Each call builds a new cached thread pool to run the task.
        new LoadAdsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Binds a fixed list of templates to grid cells. A fresh adapter is built for every load
     * rather than being updated in place.
     */
    private class AdTemplateAdapter extends BaseAdapter {
        private Context context;
        private List<AdTemplateInfo> items;

        public AdTemplateAdapter(Context context, List<AdTemplateInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their view lookups in the tag. Listeners and content are set
            // again on every bind, so a reused cell opens the item at its current position.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.advertisement_list_item, null);

                viewHolder.shareButton = (Button) convertView.findViewById(R.id.btn_share);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.img_ad);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_admsg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder != null) {
                viewHolder.title.setText(items.get(position).getTitle());
                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share button and the whole cell both open the same template screen.
                        AdvertisementActivity.start(context, items.get(position));
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvertisementActivity.start(context, items.get(position));
                    }
                });

                // Loads the item URL with "_320x320" appended; the same string is logged on the
                // next line.
                Picasso.get().load(items.get(position).getUrl() + "_320x320").into(viewHolder.image);
                Log.i("tvEnding", "getView: " + items.get(position).getUrl() + "_320x320");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            Button shareButton;
            TextView title;
        }
    }


    /**
     * Fetches all templates off the main thread and rebuilds the grid for the current tab.
     */
    private class LoadAdsTask extends LoadingTask<Void, BaseEntry<List<AdTemplateInfo>>> {

        public LoadAdsTask(Context context, int message, int cancelMessage, boolean isShowDialog) {
            super(context, message, cancelMessage, isShowDialog);
        }

        @Override
        public BaseEntry<List<AdTemplateInfo>> doInBackground(Void... params) {
            WebApi webApi;
            webApi = new HttpApiClient();
            try {
                // Any exception is printed and turned into a null result.
                return webApi.getAdTemplates();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<List<AdTemplateInfo>> result) {
            Log.i("getAdTemplatesDialog", "doStuffWithResult: " + result.getData().toString());
            ptrLayout.refreshComplete();
            List<AdTemplateInfo> list = new ArrayList<>();
            for (int i = 0; i < result.getData().size(); i++) {
                if (result.getData().get(i).getStatus() == stateGoing) {
                    goingCount++;
                } else {
                    endingCount++;
                }
                Log.i("tvEnding", "nowState: " + currentState);
                if (result.getData().get(i).getStatus() == currentState) {
                    Log.i("tvEnding", "doStuffWithResult: " + result.getData().get(i).getStatus());
                    list.add(result.getData().get(i));
                }
            }
            tvEnding.setText("已结束(" + endingCount + ")");
            tvGoing.setText("进行中(" + goingCount + ")");
            // Replaces the grid's adapter outright with the freshly filtered list.
            gridView.setAdapter(new com.evrinor.web.activity.AdvertisementListActivity.AdTemplateAdapter(activity, list));

            // With no items for this tab, the empty-state layout is shown and the refresh layout
            // is hidden; otherwise the reverse.
            if (list.size() == 0) {
                ptrLayout.setVisibility(View.GONE);
                unlistLayout.setVisibility(View.VISIBLE);
            } else {
                ptrLayout.setVisibility(View.VISIBLE);
                unlistLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNoResult() {
            // Closes the pulled header even when no result arrives, so it does not stay in the
            // refreshing state.
            ptrLayout.refreshComplete();
        }

    }
}
