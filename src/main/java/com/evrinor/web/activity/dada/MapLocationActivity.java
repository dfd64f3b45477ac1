/*
 * Lets the user pick a place by moving a map: the centre point is marked, and nearby points of
 * interest are listed. Once the map enables its location layer, the location client's first good
 * fix sets currentLocation, moves the camera there and titles the marker with the area name. Each
 * time the camera finishes a change, a POI search runs within 3000 m of the new centre, and the
 * filtered results fill the list and title the markers. Two markers sit on the same screen pixel
 * and swap visibility while the map moves. The search button opens MapSearchActivity with the
 * current city, and a Tip posted on the EventBus moves the camera to that tip's point.
 */
package com.evrinor.web.activity.dada;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.a.a.a.map.PoiItemAdapter;
import cn.com.beltebex.lib.until.DensityUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapLocationActivity extends BaseActivity implements AMapLocationListener, LocationSource, PoiSearch.OnPoiSearchListener {

    // map相关
    AMapLocation currentLocation;
    /**
     * Handed in by the map through activate and cleared by deactivate; onLocationChanged ignores
     * every fix while it is null.
     */
    LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate, and destroyed and nulled in deactivate, so a later activate
     * builds a fresh client.
     */
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;

    /**
     * One query object is built once; before each search, onCameraChangeFinish changes only its
     * bound.
     */
    PoiSearch poiSearch;

    /**
     * The normal marker shows while the map is at rest and the move marker while the camera is
     * changing; both share one pixel position.
     */
    MarkerOptions normalMarkerOptions, moveMarkerOptions;
    Marker normalMarker, moveMarker;

    private ListView listView;
    private PoiItemAdapter adapter;

    private MapView mapView = null;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the task
     * instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent mIntent = new Intent(context, MapLocationActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mIntent);
    }

    private CustomButtonTop actionBar;
    private View locationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplocation);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);
        locationView = findViewById(R.id.locationView);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded, starting with onCreate before getMap is
        // used; savedInstanceState is null on a first launch.
        mapView.onCreate(savedInstanceState);

        adapter = new PoiItemAdapter(this);
        listView.setAdapter(adapter);

        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.pro_search);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the city of the last successful fix, or an empty string when no fix has
                // arrived yet.
                MapSearchActivity.start(MapLocationActivity.this, currentLocation != null ? currentLocation.getCity() : "");
            }
        });

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth;
        int bottomHeight;

        // Display.getSize exists from API 13; older devices fall back to the display's getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            bottomHeight = point.y;

        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
            bottomHeight = wm.getDefaultDisplay().getHeight();
        }

        ViewGroup.LayoutParams param = mapView.getLayoutParams();
        mapView.setLayoutParams(param);
        // 地图和poi
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        myLocationStyle.myLocationType(1);

        AMap aMap = null;
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this activity as the location source makes the map call activate when the
        // location layer is enabled on the next line, and deactivate when it is turned off.
        aMap.setLocationSource(this);

        aMap.setMyLocationEnabled(true);

        b_query:
        {
        }
        // The keyword and city are empty, so the query is narrowed only by this pipe-separated
        // list of categories and by the bound set before each search.
        PoiSearch.Query query = new PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务"
                + "|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务"
                + "|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");

        poiSearch = new PoiSearch(this, query);

        poiSearch.setOnPoiSearchListener(this);

        normalMarkerOptions = new MarkerOptions();
        normalMarkerOptions.draggable(false);
        normalMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.map_getpoint_normal)));

        moveMarkerOptions = new MarkerOptions();
        moveMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.map_getpoint_move)));

        // Both markers are added now so that the camera and search callbacks can toggle and
        // retitle them.
        normalMarker = mapView.getMap().addMarker(normalMarkerOptions);
        moveMarker = mapView.getMap().addMarker(moveMarkerOptions);

        // 按像素固定标记在地图上的位置
        normalMarker.setPositionByPixels(screenWidth / 2, DensityUtil.dip2px(260.0F) / 2);
        // x is half the screen width and y is half of dip2px(260), so with a width of 1080 and a
        // dip2px result of 780 both markers sit at pixel (540, 390).
        moveMarker.setPositionByPixels(screenWidth / 2, DensityUtil.dip2px(260.0F) / 2);

        // Starting with the move marker hidden means only the normal marker shows until the camera
        // moves.
        moveMarker.setVisible(false);

        mapView.getMap().setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            // The view is inflated once and reused for every info window.
            View infoView = null;

            @Override
            public View getInfoWindow(Marker arg0) {
                if (infoView == null) {
                    infoView = LayoutInflater.from(MapLocationActivity.this).inflate(R.layout.custom_info_window, null);
                }
                // The title is rewritten on every call because the cached view is shared between
                // the markers.
                render(arg0, infoView);

                return infoView;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                return null;
            }

            /**
             * 自定义infowindow窗口
             */
            public void render(Marker marker, View view) {
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(marker.getTitle());
            }
        });

        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
                // While the camera is still changing, the move icon replaces the normal one at the
                // same pixel.
                normalMarker.setVisible(false);
                moveMarker.setVisible(true);

            }

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
                System.out.println("onCameraChangeFinish:" + arg0.toString());

                normalMarker.setVisible(true);
                moveMarker.setVisible(false);

                // The bound is a 3000 m circle around the camera target where the change finished;
                // moves made by moveCamera also end here, so they trigger a new search as well.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(arg0.target.latitude, arg0.target.longitude), 3000));
                poiSearch.searchPOIAsyn();
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a successful fix has set currentLocation.
                if(currentLocation != null){
                    LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    moveCamera(latLng);
                }
            }
        });

        // 注册事件
        EventBus.getDefault().register(this);

    }

    /**
     * Runs on the main thread because it moves the map camera. LatLng takes the tip point's
     * latitude first, then its longitude.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipEvent(Tip tip) {
        LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
        moveCamera(latLng);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // The client is null if activate never ran or deactivate already destroyed it.
        if (locationClient != null)
            locationClient.onDestroy();

        // 注销事件
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener locationListener) {
        this.locationListener = locationListener;

        // The guard keeps a single client running, so repeated activate calls only replace the
        // listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {
        this.locationListener = null;

        // The client is stopped before it is destroyed, and the field is nulled so that activate
        // can create a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    /**
     * Centres the map at zoom 18 with a 30 degree tilt and bearing 0.
     */
    public void moveCamera(LatLng latLng) {
        // 指定目标坐标的经纬度
        CameraPosition cp = new CameraPosition(latLng, 18, 30, 0);
        // 移动屏幕中心点到指定的经纬度坐标
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
        mapView.getMap().moveCamera(cu);
        // Turning the location layer off makes the map call deactivate, which stops the location
        // client, so only the first good fix recentres the map.
        mapView.getMap().setMyLocationEnabled(false);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate has cleared the listener are dropped.
        if (locationListener != null) {
            String errorMessage = "";

            if (amapLocation != null) {
                // Only a zero error code is treated as a usable fix, and only such a fix updates
                // currentLocation.
                if (amapLocation.getErrorCode() == 0) {
                    currentLocation = amapLocation;

                    System.out.println("amapLocation:" + amapLocation.getAoiName() + "|"
                            + amapLocation.getLatitude() + "|" + amapLocation.getLongitude());

                    moveCamera(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));

                    // The fix's area name becomes the title that the shared info window shows.
                    normalMarker.setTitle(amapLocation.getAoiName());
                    normalMarker.showInfoWindow();
                } else {
                    errorMessage = "定位失败," + amapLocation.getErrorCode() + ": "
                            + amapLocation.getErrorInfo();
                }
            }
        }

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A failed search may deliver a null result, which is ignored.
        if (poiResult == null) {
            return;
        }
        System.out.println("PoiResult:" + poiResult.getPois().toString() + "|" + resultCode);

        if (poiResult.getPois().size() != 0) {
            ArrayList<PoiItem> deletePoiItem= new ArrayList<>();

            // 去掉没有坐标或标题的结果
            for (PoiItem itemT : poiResult.getPois()) {
                // A result is dropped if it has no point, has an empty snippet, or lies exactly at
                // latitude 0 and longitude 0.
                if (itemT.getLatLonPoint() == null || TextUtils.isEmpty(itemT.getSnippet())
                        || (itemT.getLatLonPoint().getLatitude() == 0 && itemT.getLatLonPoint().getLongitude() == 0)) {
                    deletePoiItem.add(itemT);
                }
            }
            // Dropped items are gathered in a separate list and removed after the loop, because
            // removing from the list while iterating over it would throw
            // ConcurrentModificationException.
            poiResult.getPois().removeAll(deletePoiItem);

            // The adapter gets the filtered list even when it is empty.
            adapter.setItems(poiResult.getPois());

            // Returning here keeps get(0) below from running on an empty list.
            if (poiResult.getPois().isEmpty()) {
                return;
            }

            // Both markers get the first remaining result's title, so the window reads the same
            // whether the map is moving or at rest.
            normalMarker.setTitle(poiResult.getPois().get(0).getTitle());
            normalMarker.showInfoWindow();

            moveMarker.setTitle(poiResult.getPois().get(0).getTitle());
            moveMarker.showInfoWindow();

        }

    }

    /**
     * Left empty, because this screen only calls searchPOIAsyn and never searches for a single
     * item.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }


}
