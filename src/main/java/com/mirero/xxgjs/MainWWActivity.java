/*
 * Serves as the Unity player's Android activity and as a bridge that Unity code calls for device
 * details, location, nearby-user search, photo capture with cloud upload, clipboard copy and voice
 * rooms. Results go back through UnityPlayer.UnitySendMessage to GameObject names that Unity
 * passes in. Location runs from initLocation and startLocation into the AMap listener, which
 * caches coordinates and address parts in fields that the getters read and, when a search is
 * pending, uploads this device's position and queries nearby users. The photo path runs
 * TakePhotoChoose or TakePickChoose, then onActivityResult, then upload2 on a worker thread and
 * putObjectForLargeFile, whose listener reports progress and the access URL. The init methods must
 * run before the features they set up, because those features use the clients and GameObject names
 * that the init methods store.
 */
package com.mirero.xxgjs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.belrevex.dmdzz.PhtoUtil;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.FileUtils;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements VideoTroopsRespondListener so that initYaya can register this activity to receive the
 * voice SDK's responses and notifications.
 */
public class MainWWActivity extends MainActivity implements Runnable, VideoTroopsRespondListener {
    /**
     * Set in onCreate; read by Instance() and by initYouTu, which passes it to the COS client as
     * its context.
     */
    private static MainWWActivity instance;

    /**
     * Each of these GameObject names is null until initLocation, initNearby, or
     * TakePhotoChoose/TakePickChoose stores it, so callbacks need that call first.
     */
    private String strLocationGameObject; //定位回掉GameObject
    private String strNearbyGameObject;   //附近的人回掉GameObject
    private String strPhotoGameObject;          //拍照回调GameObject
    /**
     * These address parts start as empty strings, while the street through floor fields below
     * start as null; all of them are overwritten on each successful fix.
     */
    private String strAddress = "";    //当前地址
    private String strCountry = ""; //国家
    private String strProvince = ""; //省份
    private String strCity = ""; //城市
    private String strDistrict = ""; //城区
    private String strStreet;//街道
    private String strStreetNum;//门牌号
    private String strCityCode;//城市编码
    private String strAdCode;//地区编码
    private String strAoiName;//区域名称 自如小区、写字楼 地标
    private String strBuildingId;//建筑物标识 洋房小区
    private String strFloor;//室内定位楼层信息
    /**
     * 0.0 in either coordinate means no fix yet: the location listener reports success, and
     * startSearchNearby searches at once, only when both are nonzero.
     */
    private double Latitude = 0.0; //纬度
    private double Longitude = 0.0; //经度
    /**
     * These defaults hold until initNearby replaces them; radius and time range go straight into
     * each NearbyQuery, and iLimitCount caps how many results are passed to Unity.
     */
    private int iNearbyRadius = 10000; //附近的人的半径
    private int iNearbyTimeRange = 10000;//时间计数
    private int iLimitCount = 30;//限制数量
    /**
     * Signature that Unity passes with each photo request; it is set on the COS upload request as
     * is.
     */
    private String Sign_str;
    public String PhotoPath;
    /**
     * Crop output file path; set in onActivityResult for the camera and album cases, then read by
     * a later result and by the upload thread, so it carries state across separate activity
     * results.
     */
    private String path;
    private MyOrientoinListener myOrientoinListener;


    public static final int QCloud_UpLoad = 0x42;
    private COSConfig config; //腾讯云
    public COSClient cosClient;
    public String appid; //你的腾讯云的id
    public String region;
    public String bucket;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Set when a search is requested before any fix exists; the location listener runs the search
     * on the next usable fix, and the nearby callback clears it.
     */
    private boolean isNeedSearch = false;           //是否需要进行搜索

    private String strUserId = "";               //用户id

    /**
     * Registered with NearbySearch before each query; only onNearbyInfoSearched acts, turning the
     * result into one string for strNearbyGameObject.
     */
    private NearbySearch.NearbyListener nearbyListenter = new NearbySearch.NearbyListener() {
        @Override
        public void onUserInfoCleared(int infocode) {
        }

        @Override
        public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int infocode) {
            // 1000 is the success code checked here; any other code sends "-1", and a success with
            // no users sends "0", so Unity tells the three cases apart by the payload.
            if (infocode == 1000) {
                if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null
                        && nearbySearchResult.getNearbyInfoList().size() > 0) {
                    int nSize = nearbySearchResult.getNearbyInfoList().size();
                    Log.e("query", " result success  num " + nSize);
                    // Caps output at iLimitCount. For example, 3 results with a limit of 30 build
                    // "idA,120;idB,340;idC,900": user ID and distance pairs joined by ';' with no
                    // trailing separator.
                    if (nSize > iLimitCount) {
                        nSize = iLimitCount;
                    }
                    StringBuffer strInfo = new StringBuffer();
                    for (int ii = 0; ii < nSize; ii++) {
                        NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(ii);
                        strInfo.append(nearbyInfo.getUserID());
                        strInfo.append(",");
                        strInfo.append(nearbyInfo.getDistance());
                        if (ii < nSize - 1) {
                            strInfo.append(";");
                        }
                        Log.e("query", " id " + nearbyInfo.getUserID() + " dis " + nearbyInfo.getDistance());
                    }
                    UnityPlayer.UnitySendMessage(strNearbyGameObject, "nearbyCallback", strInfo.toString());
                } else {
                    Log.e("query", " result null");
                    String strData = String.valueOf("0");
                    UnityPlayer.UnitySendMessage(strNearbyGameObject, "nearbyCallback", strData);
                }
            } else {
                Log.e("query", " result error " + infocode);
                String strData = String.valueOf("-1");
                Log.e("qq", "strNearbyGameObject===3");
                UnityPlayer.UnitySendMessage(strNearbyGameObject, "nearbyCallback", strData);
            }
            // Cleared for every outcome, so a later fix does not start another search unless
            // startSearchNearby asks again.
            isNeedSearch = false;
        }

        @Override
        public void onNearbyInfoUploaded(int infocode) {
        }
    };

    /**
     * Receives fixes from mLocationClient; on success it caches every location field, reports "1"
     * to strLocationGameObject and may run a pending nearby search.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            Log.e("map", " onLocationChanged" + (amapLocation != null ? amapLocation.getAddress() : null));
            // A null location sends nothing to Unity.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    Latitude = amapLocation.getLatitude();//获取纬度
                    Longitude = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    strAddress = amapLocation.getAddress();//详细地址,如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    strCountry = amapLocation.getCountry();//国家信息
                    strProvince = amapLocation.getProvince();//省信息
                    strCity = amapLocation.getCity();//城市信息
                    strDistrict = amapLocation.getDistrict();//城区信息
                    strStreet = amapLocation.getStreet();//街道信息
                    strStreetNum = amapLocation.getStreetNum();//街道门牌号信息
                    strCityCode = amapLocation.getCityCode();//城市编码
                    strAdCode = amapLocation.getAdCode();//地区编码
                    strAoiName = amapLocation.getAoiName();//区域名称 自如小区、写字楼 地标
                    strBuildingId = amapLocation.getBuildingId();//建筑物标识 洋房小区
                    strFloor = amapLocation.getFloor();//室内定位楼层信息

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    // A fix with either coordinate exactly 0.0 is not treated as usable: nothing
                    // is sent, and the client keeps running at the 2000 ms interval set in
                    // initLocation.
                    if (Latitude != 0.0 && Longitude != 0.0) {
                        Log.e("query", " my address " + amapLocation.getAddress());
                        // Stopping after the first usable fix means each startLocation call yields
                        // one success callback; Unity then reads the cached fields through the
                        // getters.
                        mLocationClient.stopLocation();
                        String strInfo = String.valueOf("1");
                        UnityPlayer.UnitySendMessage(strLocationGameObject, "locationCallback", strInfo);
                        // Runs the same upload-then-search sequence as startSearchNearby, because
                        // that method deferred it while no fix existed; the value from getIMEI is
                        // uploaded as this user's ID.
                        if (isNeedSearch) { //需要搜索附近的人
                            UploadInfo loadInfo = new UploadInfo();
                            loadInfo.setCoordType(1);
                            LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);
                            loadInfo.setPoint(latLonPoint);
                            loadInfo.setUserID(getIMEI());

                            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).uploadNearbyInfoAsyn(loadInfo);
                            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).addNearbyListener(nearbyListenter);
                            Log.e("query", "my id " + getIMEI());
                            NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
                            query.setCenterPoint(latLonPoint);
                            query.setCoordType(1);
                            query.setRadius(iNearbyRadius);
                            query.setTimeRange(iNearbyTimeRange);
                            query.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
                            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).searchNearbyInfoAsyn(query);
                        }
                    }
                } else {
                    // On an SDK error, the error text itself is sent in the argument where success
                    // sends "1".
                    UnityPlayer.UnitySendMessage(strLocationGameObject, "locationCallback", amapLocation.getErrorInfo());
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity;
     * CopyMyUidTo posts what=1 here, and CopyUid runs on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CopyUid();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replaced by an obtained Message on each CopyMyUidTo call; this initial instance is never
     * sent.
     */
    Message message = new Message();
    public String copy_string;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        myOrientoinListener = new MainWWActivity.MyOrientoinListener(this);
        // ACCELEROMETER_ROTATION reads 1 when system auto-rotate is on, and the default 0 covers a
        // missing setting. The check runs once, so turning auto-rotate on later does not enable
        // the listener for this activity instance.
        int phoneStatue = 0;
        //获取是否开启了自动旋转屏幕
        phoneStatue = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (phoneStatue == 1) {//开启了自动旋转屏幕则让方向感应器开始监听
            myOrientoinListener.enable();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Analytics is told the process is ending before the superclass teardown; the location
        // client is destroyed only if initLocation created it.
        UMGameAgent.onKillProcess(this);
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        NearbySearch.destroy();
        myOrientoinListener.disable();
    }

    /**
     * Returns the activity stored by onCreate; if called before that, it builds one with new,
     * which has not gone through onCreate.
     */
    public static MainWWActivity Instance() {
        if (instance == null) {
            instance = new MainWWActivity();
        }

        return instance;
    }

    /**
     * 初始化其他Sdk
     */
    public void initOtherSdk() {
        // Runs the COS setup and then the voice SDK setup; both pass this activity or instance as
        // a context, so onCreate must have run first.
        initYouTu();
        initYaya();//yaya初始化
    }

    public void initYouTu() {
        config = new COSConfig();
        region = "gz";
        config.setEndPoint(region);
        appid = "YOUR_COS_APP_ID";
        bucket = "YOUR_COS_BUCKET";
        Log.w("lumo", "appid =" + appid);
        Log.w("lumo", "bucket =" + bucket);
        // Built with the static instance, so this must follow onCreate; later uploads use the
        // cosClient and bucket set here.
        cosClient = new COSClient(instance, appid, config, "xxxx");
    }
    /**
     * GameObject that receives voice callbacks; yayaLoginRoom replaces it with its obj argument.
     */
    private String yayaObj="YayaVoice";
    public void initYaya() {
        // This activity is passed as the response listener, so the VideoTroopsRespondListener
        // overrides below receive the SDK's events.
        YayaRTV.getInstance().init(this, "YOUR_YAYA_APP_ID", this, Yaya.sdkEnv, Yaya.rtvMode);
    }

    /**
     * 获取定位参数 初始化定位引擎
     */
    public void initLocation(boolean bMockEnable, String locationGameObject, String userid) {
        Log.e("init", "============ initAMAPSdk");
        strLocationGameObject = locationGameObject;
        // Must run before startLocation and before any search that has to wait for a fix, since
        // those call mLocationClient without a null check.
        mLocationClient = new AMapLocationClient(UnityPlayer.currentActivity.getApplication());

        mLocationOption = new AMapLocationClientOption();

        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption.setMockEnable(bMockEnable);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With a 2000 ms interval, callbacks arrive about every two seconds until the listener
        // stops the client after a usable fix; the location cache is disabled.
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);

        strUserId = userid;
    }

    /**
     * 设置附近的人信息
     *
     * @param nearbyRadius
     * @param nearbyTimeRange
     */
    public void initNearby(int nearbyRadius, int nearbyTimeRange, String nearbyGameObject, String userid, int limitCount) {
        // These values take effect on the next query built in startSearchNearby or in the location
        // listener. Call this before any search, because the nearby callback sends to
        // strNearbyGameObject.
        iNearbyRadius = nearbyRadius;
        iNearbyTimeRange = nearbyTimeRange;
        strNearbyGameObject = nearbyGameObject;

        iLimitCount = limitCount;

        strUserId = userid;
    }

    public String getIMEI() {
        // Returns DeviceUtil.getDeviceId; the same value is uploaded as this device's nearby user
        // ID and is sent in getPhoneInfo as udid.
        return DeviceUtil.getDeviceId(this);
    }

    public String getIMEI2() {
        // Returns the same value as getIMEI.
        return DeviceUtil.getDeviceId(this);
    }

    public String  getPhoneInfo(){
        // Builds one flat JSON object string from device, app version, screen, carrier, network,
        // memory, CPU and channel values.
        JSONObject obj = new JSONObject();
        obj.put("udid",DeviceUtil.getDeviceId(this));
        obj.put("client_version",DeviceUtil.getVersionName(this));
        obj.put("client_version_code",DeviceUtil.getVersionCode(this));
        obj.put("phone_type", DeviceUtil.getPhoneBrand());
        obj.put("phone_version",DeviceUtil.getBuildLevel());
        // Height comes first: a screen 1920 high and 1080 wide gives "1920*1080".
        String ratio = DeviceUtil.deviceHeight(this)+"*"+DeviceUtil.deviceWidth(this);
        obj.put("ratio",ratio);
        // The first carrier label is the default; it is replaced only when getSimType matches
        // DIAN_XIN or LIAN_TONG, so any other result, including no SIM, keeps the default label.
        String service = "中国移动";
        int serviceType = DeviceUtil.getSimType(this);
        if(serviceType == DeviceUtil.DIAN_XIN){
            service = "中国电信";
        }else if(serviceType == DeviceUtil.LIAN_TONG){
            service = "中国联通";
        }
        obj.put("service",service);
        String affiliate = DeviceUtil.GetNetworkType(this);
        obj.put("affiliate",affiliate);
        obj.put("ram",DeviceUtil.getTotalMemory(this));
        obj.put("CPU",DeviceUtil.getCpuName());
        obj.put("belrevex_channel_code", getMetaData("belrevex_channel_code"));
        obj.put("belrevex_channel_name", getMetaData("belrevex_channel_name"));
        return obj.toJSONString();
    }

    public String getVersionName(){
        return DeviceUtil.getVersionName(this);
    }
    public String getVersionCode(){
        return DeviceUtil.getVersionCode(this);
    }

    public String getMetaData(String key){
        return DeviceUtil.getMetaData(this,key);
    }

    /**
     * 判断gps是否可用
     *
     * @return
     */
    private boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location on but GPS off
        // counts as closed.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void showToast(String str) {
        // Shows the toast on the current Unity activity rather than on this instance.
        Toast.makeText(UnityPlayer.currentActivity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        Log.e("startLocation", "-------------isGPSOpen=" + isGPSOpen());
        // When GPS is off, nothing starts and no locationCallback reaches Unity, which also leaves
        // any pending search waiting.
        if (isGPSOpen()) {
            mLocationClient.startLocation();
        }
    }

    /**
     * 启动附近的人搜索
     */
    public void startSearchNearby() {
        Log.e("qq", "===" + Latitude + "Longitude==" + Longitude + "getmei===" + getIMEI());
        // The listener is removed before the branch; it is added back only once a fix exists, just
        // after the upload request is queued.
        NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).removeNearbyListener(nearbyListenter);
        // With a cached fix, the search runs at once on those coordinates; otherwise isNeedSearch
        // defers it to the location listener, and a fresh location is requested.
        if (Latitude != 0.0 && Longitude != 0.0) {
            UploadInfo loadInfo = new UploadInfo();
            // Upload and query both use coordinate type 1; the query searches by distance within
            // iNearbyRadius over iNearbyTimeRange.
            loadInfo.setCoordType(1);
            LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);
            loadInfo.setPoint(latLonPoint);
            loadInfo.setUserID(getIMEI());
            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).uploadNearbyInfoAsyn(loadInfo);
            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).addNearbyListener(nearbyListenter);
            NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
            query.setCenterPoint(latLonPoint);
            query.setCoordType(1);
            query.setRadius(iNearbyRadius);
            query.setTimeRange(iNearbyTimeRange);
            query.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
            NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).searchNearbyInfoAsyn(query);
        } else {
            isNeedSearch = true;
            startLocation();
        }
    }

    /**
     * 获取机型
     *
     * @return
     */
    public String getPhoneBrand() {
        // Brand and model are joined with no separator: brand "abc" and model "X1" give "abcX1".
        StringBuffer bsSerial = new StringBuffer(Build.BRAND);
        bsSerial.append(Build.MODEL);
        return bsSerial.toString();
    }

    //调用系统拍照和相册
    public void TakePhotoChoose(String _str_name, String _sign) {
        // Both entry points store the callback GameObject and signature before calling PhtoUtil,
        // because onActivityResult and the upload listener read them later.
        strPhotoGameObject = _str_name;
        Sign_str = _sign;
        PhtoUtil.photograph(this);
    }

    public void TakePickChoose(String _str_name, String _sign) {
        strPhotoGameObject = _str_name;
        Sign_str = _sign;
        PhtoUtil.selectPictureFromAlbum(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        Log.e("onActivityResult", "lumo  requestCode =" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result ends here for every request code, so neither a crop nor an upload
        // starts.
        if (resultCode == RESULT_CANCELED)
            return;
        // Code 11 is the camera case and 22 the album case; both set path and call startPhotoZoom
        // at 500 by 500 with path as the output, and code 33 later reads that same path.
        if (requestCode == 11) {// 拍照
            if (resultCode != RESULT_OK)
                return;
            File picture;
            // The taken picture is looked for under external storage when it is mounted, and
            // otherwise under the app's files directory, with PhtoUtil.imageName appended.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                picture = new File(Environment.getExternalStorageDirectory()
                        + PhtoUtil.imageName);
                if (!picture.exists()) {
                    picture = new File(
                            Environment.getExternalStorageDirectory()
                                    + PhtoUtil.imageName);
                }
            } else {
                picture = new File(getFilesDir() + PhtoUtil.imageName);
                if (!picture.exists()) {
                    picture = new File(getFilesDir() + PhtoUtil.imageName);
                }
            }
            path = PhtoUtil.getPath(this);
            // An empty path stops the flow before any crop starts, so no upload follows.
            if (TextUtils.isEmpty(path)) {
                Log.e("fastaccess_Unity", "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            SimpleDateFormat dataFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            Uri imageUri = Uri.fromFile(new File(path));
            PhtoUtil.startPhotoZoom(this, Uri.fromFile(picture), 500, 500, imageUri);
        } else if (data != null && requestCode == 22) {// 从相册选择
            path = PhtoUtil.getPath(this);
            if (TextUtils.isEmpty(path)) {
                Log.e("fastaccess_Unity", "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            Uri imageUri = Uri.fromFile(new File(path));
            PhtoUtil.startPhotoZoom(this, data.getData(), 500, 500, imageUri);
        }
        // This check is not part of the else chain, but a result carries one request code, so at
        // most one of these branches acts per call.
        if (data != null && requestCode == 33) {
            Log.e("luom", "处理结果");
            // Decodes the file at path at 500 by 500 and compresses it with quality argument 50,
            // then starts the upload.
            Bitmap newBitMap = PhtoUtil.convertToBitmap(path, 500, 500);
            ImageUtils.compressBitmap(newBitMap, 50);
            upload2();
        }
    }

    public void upload2() {
        // An empty path means no crop output was set; the user is asked to choose a picture and
        // nothing is uploaded.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The upload runs on a new thread so that putObject does not hold the calling thread; path
        // is read on that thread when it starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("luom", "path = " + path);
                String filename = FileUtils.getFileName(path);
                // The COS path is the file name from FileUtils with a leading slash, which places
                // the object at the bucket root.
                final String cosPath = "/" + filename;
                Log.e("luom", "cosPath = " + cosPath);
                putObjectForLargeFile(cosPath, path);
            }
        }).start();
    }

    public void putObjectForLargeFile(String cosPath, String localPath) {
        PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(bucket);
        putObjectRequest.setCosPath(cosPath);
        putObjectRequest.setSrcPath(localPath);
        // insertOnly "1" is passed to COS, and the upload is split into slices of 1024*1024 =
        // 1,048,576 bytes.
        putObjectRequest.setInsertOnly("1");
        Log.e("luom", "Sign_str set = " + !TextUtils.isEmpty(Sign_str));
        // Sign_str comes from the last TakePhotoChoose or TakePickChoose call; the log shows only
        // whether it is set.
        putObjectRequest.setSign(Sign_str);
        putObjectRequest.setSliceFlag(true);
        putObjectRequest.setSlice_size(1024 * 1024 * 1);
        Log.e("luom", "大文件分片上传");

        putObjectRequest.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long currentSize,
                                   long totalSize) {
                // Percentage by floating-point division, then truncation: 524,288 of 2,097,152
                // bytes gives 25, sent as the progress text. A totalSize of 0 gives NaN or
                // infinity here rather than an exception.
                long p = (long) (100.0 * currentSize / totalSize);
                UnityPlayer.UnitySendMessage(strPhotoGameObject, "ShowPhoto", "上传进度: " + p + "%");
                Log.w("lumo", "progress =" + p + "%");
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                // Cancel and failure send the same CandleShowPhoto message with an empty argument,
                // so Unity cannot tell them apart.
                UnityPlayer.UnitySendMessage(strPhotoGameObject, "CandleShowPhoto", "");
                String result = "上传出错：" + " ret =" + cosResult.code + "; msg ="
                        + cosResult.msg;
                Log.w("lumo", result);
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                PutObjectResult putObjectResult = (PutObjectResult) cosResult;
                StringBuilder builder = new StringBuilder();
                // Unity receives only access_url; the other result fields are only logged.
                UnityPlayer.UnitySendMessage(strPhotoGameObject, "GetPath", putObjectResult.access_url);
                builder.append(" 上传结果：" + " ret="
                        + putObjectResult.code + "; msg ="
                        + putObjectResult.msg + "\n");
                builder.append(" access_url= " + (putObjectResult.access_url == null ? "null" : putObjectResult.access_url + "\n"));
                builder.append(" resource_path= " + (putObjectResult.resource_path == null ? "null" : putObjectResult.resource_path + "\n"));
                builder.append(" url= " + (putObjectResult.url == null ? "null" : putObjectResult.url));
                String result = builder.toString();
                Log.w("lumo", result);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                UnityPlayer.UnitySendMessage(strPhotoGameObject, "CandleShowPhoto", "");
                String result = "上传出错：" + " ret =" + cosResult.code + "; msg ="
                        + cosResult.msg;
                Log.w("lumo", result);
            }
        });
        // Runs on the thread started by upload2; the listener callbacks report to
        // strPhotoGameObject.
        cosClient.putObject(putObjectRequest);
    }

    public String getLatitude() {
        // Coordinates go to Unity as strings and read "0.0" before any fix.
        return Latitude + "";
    }

    public String getLongitude() {
        return Longitude + "";
    }

    public String getStrAddress() {
        return strAddress;
    }

    public String getStrCountry() {
        return strCountry;
    }

    public String getStrProvince() {
        return strProvince;
    }

    public String getStrCity() {
        return strCity;
    }

    public String getStrDistrict() {
        return strDistrict;
    }

    /**
     * Street through floor have no initial value, so these getters return null until the first
     * successful fix, unlike the address fields above, which start empty.
     */
    public String getStrStreet() {
        return strStreet;
    }

    public String getStrStreetNum() {
        return strStreetNum;
    }

    public String getStrCityCode() {
        return strCityCode;
    }

    public String getStrAdCode() {
        return strAdCode;
    }

    public String getStrAoiName() {
        return strAoiName;
    }

    public String getStrBuildingId() {
        return strBuildingId;
    }

    public String getStrFloor() {
        return strFloor;
    }

    /**
     * 方向感应器,用于判断用户手机旋转的类
     */
    class MyOrientoinListener extends OrientationEventListener {

        public MyOrientoinListener(Context context) {
            super(context);
        }

        public MyOrientoinListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("fastaccess_Unity", "orention" + orientation);
            int perOrientation = getResources().getConfiguration().orientation;
            // Degrees run from 0 to 359. Values 0 to 44 and 316 to 359 return at once; 226 to 314
            // request landscape, and 46 to 134 request reverse landscape. For example, 270 picks
            // landscape and 90 picks reverse landscape. The boundaries 45, 135, 225 and 315, the
            // range 135 to 225, and the unknown value -1 change nothing.
            if ((orientation >= 0 && orientation < 45) || orientation > 315) {
                // 接近竖屏时不做处理
                return;
            } else if (orientation > 225 && orientation < 315) {//横屏
                Log.d("fastaccess_Unity", "设置横屏");
                if (perOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation > 45 && orientation < 135) {//反向横屏
                Log.d("fastaccess_Unity", "反向横屏");
                if (perOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }

    }

    /**
     * Writes copy_string to the clipboard as plain text labelled "uid"; it runs from mHandler
     * after CopyMyUidTo stores the string.
     */
    public void CopyUid() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("uid", copy_string));
    }

    /**
     * 复制uid到粘贴板
     *
     * @param _uid
     */
    public void CopyMyUidTo(String _uid) {
        // The string is stored before the message is sent, because the handler reads copy_string
        // rather than the message.
        copy_string = _uid;
        // 每次取新消息，已发送过的消息不能再次发送
        message = mHandler.obtainMessage();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void run() {



    }

    @Override
    public void initComplete() {
        Log.e("yaya","initComplete");
    }

    @Override
    public void onLoginResp(int result, String msg, long fenberixId, byte mode, boolean isLeader, int leaderId) {
        Log.e("yaya onLoginResp",msg);
        // Only result 0 reaches Unity, with fenberixId as a decimal string; other results are only
        // logged.
        if (result == 0) {
            UnityPlayer.UnitySendMessage(yayaObj, "loginSuccess",String.valueOf(fenberixId));
        }else{
            Log.e("yaya",msg);
        }
    }

    @Override
    public void onLogoutResp(long result, String msg) {

    }

    @Override
    public void onMicResp(long result, String msg, String expand) {
        // Forwards expand only when result is 0; failures send nothing to Unity.
        if(result==0){
            UnityPlayer.UnitySendMessage(yayaObj, "micRes",expand);
        }
    }

    @Override
    public void onModeSettingResp(long result, String msg, RTV.Mode mode) {

    }

    @Override
    public void onSendRealTimeVoiceMessageResp(long result, String msg) {

    }

    @Override
    public void onTextMessageNotify(TextMessageNotify messageNotify) {

    }

    @Override
    public void onSendTextMessageResp(long result, String msg, String expand) {

    }

    @Override
    public void onRealTimeVoiceMessageNotify(String userId, long timestamp, String message) {

    }

    @Override
    public void onTroopsModeChangeNotify(RTV.Mode mode, boolean isLeader) {

    }

    @Override
    public void audioRecordUnavailableNotify(int code, String msg) {

    }

    @Override
    public void onAuthResp(long result, String msg) {

    }

    @Override
    public void onGetRoomResp(long result, String msg) {

    }

    @Override
    public void onReconnectStart() {

    }

    @Override
    public void onReconnectFail(int code, String msg) {

    }

    @Override
    public void onReconnectSuccess() {

    }

    @Override
    public void onTroopsListChangeNotify(String troopsId, long fenberixId, String userInfo, int action) {

    }

    @Override
    public void onMicStateChangeNotify(String troopsId, long fenberixId, String userInfo, int actionType) {

    }

    @Override
    public void onRecordVolumeNotify(float volume, float peak) {

    }

    @Override
    public void onPlayVolumeNotify(float volume, float peak) {

    }

    public void yayaLoginRoom(String mixRoomId,String obj){
        Log.e("yaya","yayaLoginRoom");
        // Voice callbacks after this go to obj, so login and mic replies reach the GameObject
        // passed here.
        yayaObj=obj;
        YayaRTV.getInstance().login(mixRoomId);
    }
    public void yayaQuitRoom(String mixRoomId){
        Log.e("yaya","yayaQuitRoom");
        YayaRTV.getInstance().logout();
    }

    public void yayaMicUp(){
        Log.e("yaya","yayaMicUp");
        YayaRTV.getInstance().micUp();
    }
    public void yayaMicDown(){
        Log.e("yaya","yayaMicDown");
        YayaRTV.getInstance().micDown();
    }
    public void yayaJinyan(String isJin){
        Log.e("yaya","yayaJinyan");
        // "1" pauses playback and any other value resumes it; a null argument throws, since equals
        // is called on it.
        if(isJin.equals("1")){
            YayaRTV.getInstance().pausePlay();
        }else{
            YayaRTV.getInstance().resumePlay();
        }
    }
}
