/*
 * Gets the device location and stores it in the shared CurrentTaskInfo singleton. getLocation asks
 * the imported location SDK for one fresh fix delivered on the main looper; its listener copies
 * the coordinates and address parts into CurrentTaskInfo and then calls
 * ServerHTTPClient.sendUpdate. A second path, location, uses the platform LocationManager with the
 * network provider and a Geocoder to fill the same fields, and its listener stops updates once an
 * address is present. The constructor's context is used for the SDK manager, system services, the
 * Geocoder and the update call.
 */
package com.melletor.speaker.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;

import java.util.List;
import java.util.Locale;

public class LocationUtil {
    private Context context;
    private LocationManager locationManager;
    /**
     * Set only by location(), which always picks the network provider.
     */
    private String locationProvider = null;
    private TencentLocationManager tencentManager = null;

    public LocationUtil(Context context) {
        this.context = context;
    }

    public  void getLocation(){
        // Only the SDK path is used here, and each call issues a new single-fix request.
        tencentLocation();
    }

    /**********************
      * 使用腾讯地图SDK定位
      * ********************/
   @SuppressLint("MissingPermission")
    private void tencentLocation(){
        // The manager is fetched on each request; results arrive on the main thread because the
        // main looper is passed with the request below.
        tencentManager = TencentLocationManager.getInstance(context);

        // 请求一次定位
        tencentManager.requestSingleFreshLocation(null, tencentLocationListener, Looper.getMainLooper());
    }

    /**
     * Only a good fix (error ERROR_OK) with a location overwrites every field below; any other
     * leaves the previous values and sends nothing. The reason is not read.
     */
    public TencentLocationListener tencentLocationListener = new TencentLocationListener() {
        // Every field comes from the same fix, and sendUpdate runs only after all seven setters,
        // once per good fix.
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // 定位结果回调，tencentLocation 参数可以参照 TencentLocation 类中参数的解释
            if (tencentLocation != null && error == TencentLocation.ERROR_OK) {
                //经度
                String longitude = String.valueOf(tencentLocation.getLongitude());
                // Coordinates are stored as text through String.valueOf, for example 113.5 becomes
                // "113.5".
                CurrentTaskInfo.getInstance().setLongitude(longitude);
                //纬度
                String latitude = String.valueOf(tencentLocation.getLatitude());
                CurrentTaskInfo.getInstance().setLatitude(latitude);
                //详细地址   当前位置的地址描述信息
                String address = tencentLocation.getAddress()+tencentLocation.getName();
                // The address line and the place name are joined with no separator: "X Road" and
                // "Y Tower" give "X RoadY Tower".
                CurrentTaskInfo.getInstance().setAddress(address);
                //国家
                String nation = tencentLocation.getNation();
                CurrentTaskInfo.getInstance().setCountry(nation);
                //城市
                String city = tencentLocation.getCity();
                CurrentTaskInfo.getInstance().setCity(city);
                //省
                String province = tencentLocation.getProvince();
                CurrentTaskInfo.getInstance().setProvince(province);
                // 区
                String district = tencentLocation.getDistrict();
                CurrentTaskInfo.getInstance().setRegion(district);
                LogUtils.log("定位信息："+tencentLocation);
                ServerHTTPClient.getInstance().sendUpdate(context, "");
            }
        }
        // Status changes are ignored, so a provider being switched off does not clear the stored
        // values.
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            // GPS 状态被用户关闭时，会回调此函数，name 为定位器名称，status 为当前状态，desc 为状态的文字描述
        }
    };


    /******************
     * 使用系统自带Location获取经纬度
     * *******************/
    @SuppressLint("MissingPermission")
    private void location() {
        //获取locationManager对象
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获得所有可用的位置提供器
        locationManager.getProviders(true);
        // The network provider is used whatever getProviders reports.
        locationProvider = LocationManager.NETWORK_PROVIDER;

        // On M and later the runtime permission is checked first; older versions grant permissions
        // at install, so that branch skips the check, and both branches then make the same
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If neither fine nor coarse location is granted, it returns before registering
            // anything and CurrentTaskInfo is left untouched.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            //监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000L, 1, locationListener);
            // Updates are requested every 3000 ms or 1 m of movement; the last known fix is
            // geocoded at once, so an address may be stored before the first update.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                //获取当前位置
                getAddress(location);
            }
        } else {
            //监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000L, 1, locationListener);
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                //获取当前位置
                getAddress(location);
            }
        }
    }
    public LocationListener locationListener = new LocationListener() {
        // Each fix overwrites the coordinates. Updates are removed only once a non-empty address
        // is stored, which getAddress or the SDK listener can supply; until then the listener
        // stays registered.
        public void onLocationChanged(Location location) {
            if (location != null) {
                CurrentTaskInfo.getInstance().setLongitude(String.valueOf(location.getLongitude()));
                CurrentTaskInfo.getInstance().setLatitude(String.valueOf(location.getLatitude()));

                String address = CurrentTaskInfo.getInstance().getAddress();
                if (!TextUtils.isEmpty(address)){
                    locationManager.removeUpdates(locationListener);
                }
            }
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onStatusChanged(String provider, int state, Bundle extras) {
        }
    };

    private void getAddress(Location location) {
        if (location!=null){
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // At most one result is requested, so the loop runs no more than once; an empty
                // list leaves the fields as they were, and geocoder failures are logged.
                List<Address> result = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                for (Address address : result) {
                    CurrentTaskInfo.getInstance().setAddress(address.getAddressLine(0));//获取地址信息
                    CurrentTaskInfo.getInstance().setCountry(address.getCountryName());//获取国家信息
                    CurrentTaskInfo.getInstance().setCity(address.getLocality());
                    CurrentTaskInfo.getInstance().setProvince(address.getAdminArea());// ADMIN区域名称（例如，加利福尼亚州），或空如果不知道或不适用。
                    CurrentTaskInfo.getInstance().setRegion(address.getSubAdminArea());// SUB-ADMIN区域名称（例如，太平洋岸边），或null如果不知道或不适用。
                }
            } catch (Exception e) {
                LogUtils.pushError(e,"LocationUtil","getAddress");
            }
        }

    }
}
