/*
 * Wraps an AMap location client that keeps reporting fixes to a caller's Handler. The constructor
 * builds the client with default options and the listener. startLocation begins updates,
 * stopLocation pauses them, and destroyLocation releases the client, after which start and stop do
 * nothing. Each fix or failure becomes a Message handed to the Handler, and the last good fix is
 * also kept in the public fields.
 */
package com.eldero.android.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.DPoint;
import com.eldero.android.utilslibrary.UtilsInit;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationUtils {

    //声明定位客户端对象
    public AMapLocationClient mLocationClient = null;
    //声明定位参数对象
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * Must not be null: the listener calls it on every update without a check.
     */
    public Handler mHandler;

    /**
     * These hold the last successful fix; a failed update leaves them unchanged.
     */
    public double latitude;
    public double longitude;
    public String locationAddr;
    public String locationCity;

    public AMapLocationUtils(Handler mHandler) {
        this.mHandler = mHandler;
        initLocation();
    }

    //声明定位回调监听器
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // On success the bundle gets the coordinates, address, city, district and province,
            // and what is set to 456. An error code sets what to 123 with an empty bundle, and a
            // null location sets 123 with no data at all.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    locationAddr = aMapLocation.getAddress();
                    locationCity = aMapLocation.getCity();
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putString("addrStr", locationAddr);
                    bundle.putString("city", locationCity);
                    bundle.putString("district", aMapLocation.getDistrict());
                    bundle.putString("province", aMapLocation.getProvince());
                    msg.what = 456;
                } else {
                    msg.what = 123;
                }
                msg.setData(bundle);
            } else {
                msg.what = 123;
            }
            // handleMessage is called directly, not through sendMessage, so the Handler's code
            // runs at once on the thread that delivers the location callback.
            mHandler.handleMessage(msg);
        }
    };

    private void initLocation() {
        //初始化client
        try {
            // If this constructor throws, the exception is only printed and mLocationClient stays
            // null, which makes start and stop do nothing.
            mLocationClient = new AMapLocationClient(UtilsInit.getApp());
            //设置定位参数
            mLocationClient.setLocationOption(getDefaultOption());
            // 设置定位监听
            mLocationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //默认定位参数
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000L);
        // Continuous mode with a 2000 ms interval asks for a fix about every two seconds until
        // stopLocation is called.
        mOption.setInterval(2000L);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so the HTTP protocol applies to every AMap location client in the
        // process, not only to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        if (mLocationClient != null) {
            // 设置定位参数
            mLocationClient.setLocationOption(locationOption);
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            // 停止定位
            mLocationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            // With the client nulled this object can no longer locate; locating again needs a new
            // AMapLocationUtils.
            locationOption = null;
        }
    }

    //两点之间的距离
    public double compusedistance(double lat, double lon, double mLat, double mLon) {
        DPoint p1 = new DPoint(lat, lon);
        DPoint p2 = new DPoint(mLat, mLon);
        float d = CoordinateConverter.calculateLineDistance(p1, p2);
        // The library's distance is divided by 1000, so 2500 becomes 2.5; the float result widens
        // to double on return.
        float f = d / 1000;
        return f;
    }
}
