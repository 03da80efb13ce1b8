/*
 * Lists places near the device so the user can pick one. onCreate builds the list, then initGaode
 * checks the coarse location permission and starts a one-shot AMap location fix. The listener
 * turns that fix into a POI search within a 1000 radius, and the results are appended to infos,
 * the list the AddressAdapter displays. Tapping a row returns that AddressInfo to the caller as
 * the "address_info" extra with RESULT_OK, then finishes. The location client made in initGaode is
 * stopped and destroyed in onDestroy.
 */
package com.velmemex.education.app.luntan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.adapter.AddressAdapter;
import com.velmemex.education.app.luntan.vo.AddressInfo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.MToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends BackBaseNativeActivity {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult, so the permission
     * answer can be matched to this request.
     */
    private final int WRITE_COARSE_LOCATION_REQUEST_CODE = 1;
    private final String TAG = getClass().getSimpleName();

    private RecyclerView addrRv;
    /**
     * Created with the field because the adapter is built over this same list object and the POI
     * callback adds to it. Assigning a new list later would detach it from the adapter.
     */
    private List<AddressInfo> infos = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private List<String> addrList;

    private TextView headerTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        initView();
        initGaode();
    }

    private void initView() {
        addrRv = (RecyclerView) getView(R.id.addr_rv);

        headerTv = (TextView) findViewById(R.id.header_title);
        headerTv.setText("我的位置");

        addressAdapter = new AddressAdapter(this, R.layout.addr_item, infos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        addrRv.setLayoutManager(layoutManager);
        addrRv.setAdapter(addressAdapter);

        addressAdapter.setOnItemClickedListener(new AddressAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                Intent intent = new Intent();
                // The cast requires AddressInfo to be Serializable to go into the intent. position
                // indexes infos directly, which matches the adapter's rows because both use the
                // same list.
                intent.putExtra("address_info", (Serializable) infos.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    AMapLocationClient mLocationClient = null;
    AMapLocationClientOption mLocationOption = null;
    AMapLocationListener mLocationListener = null;
    private StringBuilder responseAddr;


    private void initGaode() {
        // The option object is created before the permission check, so both the already-granted
        // branch and onRequestPermissionsResult can set its mode.
        mLocationOption = new AMapLocationClientOption();

        // When permission is missing, the dialog answer arrives later in
        // onRequestPermissionsResult. Either way, the code below still starts the client once
        // without high-accuracy mode.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    WRITE_COARSE_LOCATION_REQUEST_CODE);
        } else {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        //异步获取定位结果
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation location) {
                Log.d("Gaode", "--------------- onLocationChanged ---------------");
                if (location != null) {
                    // Error code 0 is treated as a usable fix. Any other code is only logged, and
                    // no search is made.
                    if (location.getErrorCode() == 0) {
                        // Province, city, district and street are joined with no separators.
                        responseAddr = new StringBuilder()
                                .append(location.getProvince())
                                .append(location.getCity())
                                .append(location.getDistrict())
                                .append(location.getStreet());

                        // With an empty keyword and city, the search is driven only by this
                        // "|"-separated category list and the bound set below.
                        PoiSearch.Query query = new PoiSearch.Query("", "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
                        query.setPageNum(1);
                        // Only the first page of at most 80 items is requested, so places past
                        // that count never reach the list.
                        query.setPageSize(80);

                        PoiSearch poisearch = new PoiSearch(LocationListActivity.this, query);
                        // The search area is a circle of radius 1000 centered on the fix's
                        // latitude and longitude.
                        poisearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 1000));

                        poisearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                            @Override
                            public void onPoiSearched(PoiResult poiResult, int i) {
                                // Only result code 1000 fills the list. Any other code leaves it
                                // unchanged and logs nothing.
                                if (i == 1000) {
                                    if (poiResult != null && poiResult.getQuery() != null) {
                                        List<PoiItem> poiItems = poiResult.getPois();

                                        // Each POI becomes an AddressInfo whose detail is its city
                                        // name followed by its snippet. Rows are appended, so a
                                        // second successful search adds to the earlier rows
                                        // instead of replacing them.
                                        for (int i1 = 0; i1 < poiItems.size(); i1++) {
                                            PoiItem poiItem = poiItems.get(i1);

                                            Log.d(TAG, "onPoiSearched: " + poiItem.getSnippet());
                                            AddressInfo addrInfo = new AddressInfo();
                                            addrInfo.setPlace(poiItem.getTitle());
                                            addrInfo.setCity(poiItem.getCityName());
                                            addrInfo.setDetail(poiItem.getCityName() + poiItem.getSnippet());

                                            infos.add(addrInfo);
                                        }
                                        // One notify after the loop refreshes all the added rows
                                        // together.
                                        addressAdapter.notifyDataSetChanged();
                                    }
                                }

                            }

                            @Override
                            public void onPoiItemSearched(PoiItem poiItem, int i) {

                            }
                        });

                        // Runs in the background; the listener must already be set before this
                        // call for the results to be received.
                        poisearch.searchPOIAsyn();

                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                }
            }
        };

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(3000);

        // Once-only location and the 3000 ms timeout are set before this call. Changing the
        // options afterwards needs another setLocationOption, as onRequestPermissionsResult does.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_COARSE_LOCATION_REQUEST_CODE:

                // An empty grantResults array, as given when the request is interrupted, counts as
                // denied here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mLocationClient.setLocationOption(mLocationOption);
                    // Starts the one-shot location again with high accuracy now that permission is
                    // granted, reusing the listener set in initGaode.
                    mLocationClient.startLocation();
                } else {
                    // Permission Denied
                    MToast.t("请设置APP定位权限");
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is created only in initGaode, called from onCreate, so it is released only
        // when this instance is destroyed.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

}
