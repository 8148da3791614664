/*
 * Connects a Unity game to Android location, nearby-user search, photo capture and cloud upload,
 * and reports results back through UnityPlayer.UnitySendMessage to game objects that the caller
 * names. Unity first calls initLocation and initNearby to store target object names and settings,
 * then calls startLocation or startSearchNearby. The location listener stores each fix in fields
 * that the string getters read. When isNeedSearch is set, it also uploads the position and queries
 * nearby users, and the nearby listener formats and sends that list. The photo methods launch
 * PhtoUtil activities whose results arrive in onActivityResult, which chains into a crop and then
 * a sliced COS upload on a worker thread.
 */
package com.belrevex.dmdzz;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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
import com.belrevex.fastsdk.unity.demo.MainActivity;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.FileUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends the demo MainActivity, so each lifecycle override here passes through super to it.
 */
public class MainWWActivity extends MainActivity implements  Runnable
{
    /**
     * Set in onCreate, and Unity reaches the activity through Instance(), so the fields below
     * belong to whichever object is stored here.
     */
    private static MainWWActivity instance = null; 
    /**
     * Latitude and Longitude stay 0 until a fix is stored; startSearchNearby and the location
     * listener treat 0 on either one as no fix yet.
     */
    private double Latitude = 0;	
    private double Longitude = 0;		
    private String strAddress = "";		
    private String strCountry = "";		// 国家
    private String strProvince = "";	// 省
    private String strCity = "";		// 城市
    private String strDistrict = "";	// 城区
    private String strStreet;		// 街道信息
    private String strStreetNum;	// 街道门牌号信息
    private String strCityCode;	// 城市编码
    private String strAdCode;		// 地区编码
    private String strAoiName;		// 获取当前定位点的AOI信息
    private String strBuildingId;	// 获取当前室内定位的建筑物Id
    private String strFloor;		// 获取当前室内定位的楼层

    /**
     * Defaults used until initNearby overrides them; radius and time range go straight into each
     * NearbyQuery, and iLimitCount caps how many entries the nearby callback reports.
     */
    private int iNearbyRadius = 10000; 
    private int iNearbyTimeRange = 10000;
    private int iLimitCount = 30;

    private AMapLocationClient mLocationClient = null;     
    private AMapLocationClientOption mLocationOption = null;
 
    /**
     * Set by startSearchNearby when no fix exists yet, so the next accepted fix chains into upload
     * and search; cleared after every nearby search result, whatever its code.
     */
    private boolean isNeedSearch = false;
    /**
     * Returned by getIMEI and used as the uploaded user ID; both init methods overwrite it, so the
     * later call wins.
     */
    private String strUserId = "";  

	@Override		
	protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    // Stored before anything else so that Instance() returns this activity to Unity.
	    instance = this;      
	    Thread readQCloudThread = new Thread(this);     
	    readQCloudThread.start();
	    // The COS client is built here from the region endpoint, app id and config;
	    // putObjectForLargeFile uses it, so uploads need onCreate to have run.
	    config = new COSConfig();
	    region = "gz";
	    config.setEndPoint(region);
	    appid = "YOUR_APP_ID";
	    bucket = "example-bucket";	
	    Log.w("CosUpload", "appid ="+appid);
	    Log.w("CosUpload", "bucket ="+bucket);
	    cosClient = new COSClient(instance, appid, config, "xxxx");
	} 

	/**
	 * Returns the activity stored by onCreate, constructing a new object only while instance is
	 * still null.
	 */
	public static MainWWActivity Instance() {
	    if (instance == null) {
			instance = new MainWWActivity();
		}
		      return instance;     
	}	
          
	/**
	 * Must run before startLocation, which calls startLocation on the client built here. The
	 * client takes the application from UnityPlayer.currentActivity, and bMockEnable is passed
	 * through to the option.
	 */
	public void initLocation(boolean bMockEnable,String locationGameObject, String userid) {    	
        Log.e("init", "============ initAMAPSdk");	      
        strLocationGameObject = locationGameObject;	      
        mLocationClient = new AMapLocationClient(UnityPlayer.currentActivity.getApplication());
 	      
        mLocationOption = new AMapLocationClientOption(); 
		// 设置定位回调监听 
 	    mLocationClient.setLocationListener(mLocationListener);
 	    // 设置定位模式为高精度模式，AMapLocationMode.Battery_Saving为低功耗模式，AMapLocationMode.Device_Sensors是仅设备模式 
 	    mLocationOption.setMockEnable(bMockEnable);
 	    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); 
 	    // 设置定位间隔,单位毫秒
 	    mLocationOption.setInterval(2000);
 	    // 给定位客户端对象设置定位参数
 	    mLocationClient.setLocationOption(mLocationOption); 
 	    strUserId = userid;
     }  
          
	/**
	 * Only stores settings and the game object that receives nearbyCallback; nothing starts here,
	 * so the values take effect at the next query that startSearchNearby or the location listener
	 * builds.
	 */
	public void initNearby(int nearbyRadius, int nearbyTimeRange,String nearbyGameObject,String userid,int limitCount) {
        iNearbyRadius = nearbyRadius;
        iNearbyTimeRange = nearbyTimeRange;

	    strNearbyGameObject = nearbyGameObject;
	    iLimitCount = limitCount;
	    strUserId = userid;
     }

	// 附近信号监听 
	private NearbySearch.NearbyListener nearbyListenter = new NearbySearch.NearbyListener() {	 
		@Override	  
		public void onUserInfoCleared(int infocode) {	  
		}	  	    
	    @Override	    
		public void onNearbyInfoUploaded(int infocode) {
	    }	    
	    // Reports to nearbyCallback in one of three forms: userID,distance pairs joined by
	    // semicolons, the string 0 when infocode is 1000 but the list is null or empty, or -1 for
	    // any other infocode.
	    @Override	    
	    public void onNearbyInfoSearched(NearbySearchResult result,	    
	    	int infocode) {	    	
	    	if (infocode == 1000) {	    		
	    		if (result != null && result.getNearbyInfoList() != null	    			
	    			&& result.getNearbyInfoList().size() > 0) 
	    			{	    		
	    			int nSize = result.getNearbyInfoList().size();
	    			Log.e("query"," result success  num " + nSize  );	    
	    			// Caps output at iLimitCount; for example, 45 results with the default 30 send
	    			// only the first 30, in the order the service returned them.
	    			if(nSize > iLimitCount)
	    				nSize = iLimitCount;  	    			    
	    			StringBuffer strInfo = new StringBuffer();
	    			for(int i =0; i< nSize ;++i)  
	    			{
	    				 NearbyInfo  nearbyInfo = result.getNearbyInfoList().get(i);
	    				 strInfo.append(nearbyInfo.getUserID());
	    				 strInfo.append(","); 	    				 
	    				 strInfo.append(""+nearbyInfo.getDistance());
		    			 // A semicolon goes between entries but not after the last one, so two
		    			 // entries give u1,120;u2,340.
		    			 if(i< nSize -1)
		    				 strInfo.append(";");  	    				 	    			    
		    			Log.e("query"," id " + nearbyInfo.getUserID() + " dis " + nearbyInfo.getDistance()  );	    			
	    			}	    		        
	    			UnityPlayer.UnitySendMessage(strNearbyGameObject,"nearbyCallback", strInfo.toString());	    		
	    		}		    
	    		else
	    		{	    			
	    			Log.e("query"," result null"  );
	    			String strData = String.valueOf("0");	    			
	    			UnityPlayer.UnitySendMessage(strNearbyGameObject,"nearbyCallback", strData);	    		
	    		}	    	
	    	} else {	    		
	    		Log.e("query"," result error "+ infocode  );	    		
	    		String strData = String.valueOf("-1");
	    		Log.e("qq","strNearbyGameObject===3");
	    		UnityPlayer.UnitySendMessage(strNearbyGameObject,"nearbyCallback", strData);	    	
	    	}	    	
	    	// Cleared on every outcome, so a later fix does not search again unless
	    	// startSearchNearby sets the flag again.
	    	isNeedSearch = false;	    
	    }
	};

	 //异步获取定位结果 
     private AMapLocationListener mLocationListener = new AMapLocationListener() {		    
    	 // Called for each fix the client delivers at its 2000 ms interval until stopLocation;
    	 // only error code 0 stores data.
    	 @Override	    
    	 public void onLocationChanged(AMapLocation amapLocation) {		        
	    	// A null location sends nothing to Unity.
	    	if (amapLocation != null) {	    		
	    		if (amapLocation.getErrorCode() == 0) {	    	    		
	    			//可在其中解析amapLocation获取相应内容。	    	    		
	    	    	//定位类型，可能为GPS WIFI等
	    			amapLocation.getLocationType();	//定位类型	    		 	    	    		
	    			// These fields are written on every error-free fix, even when the zero check
	    			// below then skips the Unity callback.
	    			Latitude = amapLocation.getLatitude();	//获取纬度	    	    	
	    			Longitude = amapLocation.getLongitude();	//获取经度	    	    		
	    			amapLocation.getAccuracy(); //获取精度信息	    	    	
	    			strAddress = amapLocation.getAddress();	//地址
	    			strCountry = amapLocation.getCountry();	// 国家信息	    	    	
	    			strProvince = amapLocation.getProvince();	// 省信息	    	    		 	    	    
	    			strCity = amapLocation.getCity();	// 城市信息	    	    		 
	    			strDistrict = amapLocation.getDistrict() ; // 城区信息	    
	    	    	strStreet = amapLocation.getStreet() ;	// 街道信息	    	    	        
	    			strStreetNum = amapLocation.getStreetNum() ;	// 街道门牌号信息	    	    	
	    			strCityCode = amapLocation.getCityCode() ;// 城市编码	    	    	
	    			strAdCode = amapLocation.getAdCode();// 地区编码	    	    	        
	    			strAoiName = amapLocation.getAoiName() ;// 获取当前定位点的AOI信息	    	    	
	    			strBuildingId = amapLocation.getBuildingId(); // 获取当前室内定位的建筑物Id	    	    	
	    		    strFloor = amapLocation.getFloor() ;	// 获取当前室内定位的楼层	    	    	        
	    			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	    			df.format(new Date(amapLocation.getTime()));
      	
	    	    	// A fix with either coordinate exactly 0 is stored but not reported, and the
	    	    	// client keeps running, so a later fix may pass this check.
	    	    	if(Latitude != 0 && Longitude != 0)	{	    	    			    	
	    	    		Log.e("query"," my address " + amapLocation.getAddress()  );	    
		    			
		    			//获取成功关闭 
	    				mLocationClient.stopLocation();	
	    				
	    				// Success reaches Unity as the string 1; Unity then reads the data through
	    				// the getters.
	    				String strInfo = String.valueOf("1");	    	    		    		  
    	    			UnityPlayer.UnitySendMessage(strLocationGameObject,"locationCallback", strInfo);
	    				
	    				//定位成功查找附近
	    				if(isNeedSearch == true){
		    				//开始查找附近人
		    				UploadInfo loadInfo = new UploadInfo();	    												    			
		    				// Coordinate type 1 is set on both the upload and the query, so the
		    				// stored point and the search centre use the same setting.
		    				loadInfo.setCoordType(1);	    		
		    				LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);	    	    	
		    				loadInfo.setPoint(latLonPoint);	    		    		   
		    				// The upload, listener registration and query repeat the stored-fix
		    				// branch of startSearchNearby; the upload and the search are both
		    				// asynchronous, and nothing waits between them.
		    				loadInfo.setUserID(getIMEI());	    			
		    					    				
		    				NearbySearch.getInstance(
			    			UnityPlayer.currentActivity.
			    			getApplicationContext()).uploadNearbyInfoAsyn(loadInfo);	    	
		    				
		    		        // 附近信号监听 
		    			    NearbySearch.getInstance(
		    			    UnityPlayer.currentActivity.getApplicationContext()).addNearbyListener(
		    			    nearbyListenter);

		    	    	    Log.e("query","my id " + getIMEI());	    		

		    	    		    //构造查询条件
		    	    		    NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
		    	    		        
		    	    		    //设置中心点和查询半径，如果中心点和uploadinfo的位置一样的话，就会查出自己
		    	    		    query.setCenterPoint(latLonPoint);	    	    		    	    	    
		    	    		    //设置坐标系 	    			    
		    	    		    query.setCoordType(1);
		    	    		    query.setRadius(iNearbyRadius);    	    			    
		    	    		    query.setTimeRange(iNearbyTimeRange);	    	    		        
		    	    		    //设置搜索方式，DISTANCE_SEARCH 距离优先  TIME_SEARCH 时间优先	    	    		    	    			    
		    	    		    query.setType(NearbySearchFunctionType.DISTANCE_SEARCH); 	    
		    	    		        
		    	    		    //调用异步查询接口 
		    	    		    NearbySearch.getInstance(
		    	    		    UnityPlayer.currentActivity.getApplicationContext()).searchNearbyInfoAsyn(query);
	    				}	    	    
	    			}
	    		}	    	    
	    		else {	    	    	
	    			//显示错误信息 ErrCode是错误码，errInfo是错误信息
	    			String strInfo = String.valueOf("");
	    			// Any nonzero error code sends an empty string to locationCallback, which
	    			// Unity can tell apart from 1 for success and -1 for a cancelled GPS prompt.
	    			UnityPlayer.UnitySendMessage(strLocationGameObject,"locationCallback", strInfo);
	    	        	Log.e("AmapError",	    	        		"location Error, ErrCode:"+ amapLocation.getErrorCode() + ", errInfo:"	    	        		+ amapLocation.getErrorInfo());    	        
	    	    	}	    	
    			}	    
    		}	    
    	};	    	
  
	/**
	 * Returns strUserId exactly as the init methods stored it.
	 */
	public String getIMEI() {
	  	 return strUserId;   	    
	}
  	  	  	    
	/**
	 * Reads the device ID from TelephonyManager through the application context of the Unity
	 * activity.
	 */
	public String getIMEI2() {	    
	    //获取TelephonyManager 对象，使用此对象可以获取手机的各种信息，包括IMEI码 	    
	    TelephonyManager tm = (TelephonyManager) 
	    UnityPlayer.currentActivity.getApplicationContext().
	    getSystemService(Context.TELEPHONY_SERVICE); 	    
	    //取得IMEI码
	    return tm.getDeviceId();
              
	}
	  	    
  		//判断GPS是否开启
	private boolean isGPSOpen() {	      
		// Only the GPS provider is checked, so other location providers being on does not count.
		LocationManager locationManager = (LocationManager) 
		UnityPlayer.currentActivity.getApplicationContext().
		getSystemService(Context.LOCATION_SERVICE); 	
	    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// Toast提示  
	public void showToast(String str){
		Toast.makeText(UnityPlayer.currentActivity, str, Toast.LENGTH_SHORT).show();
	}
     
    //启动定位
	public void startLocation() {	  
		// 启动定位	
		Log.e("startLocation", "-------------isGPSOpen=" + isGPSOpen());  	
		// With GPS off, the client is not started; the user sees a toast and a dialog, and can
		// open location settings or cancel.
		if(!isGPSOpen()) {  		
			Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "请打开GPS", Toast.LENGTH_SHORT).show();  		
			Log.e("startLocation", "----请打开GPS");
    
			AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
    		dialog.setMessage("请打开GPS");
    		dialog.setPositiveButton("确定",  		new DialogInterface.OnClickListener() {  	
				@Override  		
				public void onClick(DialogInterface arg0, int arg1) 
				{  			
					Intent intent = new Intent(  			
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Nothing on this path restarts location or notifies Unity.
					UnityPlayer.currentActivity.startActivity(intent);  			
				}  		
			});

    		dialog.setNegativeButton("取消",   		
				new DialogInterface.OnClickListener()  		
				{  			
					@Override  			
					public void onClick(DialogInterface arg0, int arg1)
					{
						// Cancelling dismisses the dialog and reports -1 to locationCallback.
						arg0.dismiss();
    			
						String strInfo = String.valueOf("-1");    			
						UnityPlayer.UnitySendMessage(strLocationGameObject,	"locationCallback", strInfo);  			
					}  			
				});

    		dialog.show();    		
		} else {  	
		// Needs initLocation first; fixes then arrive in mLocationListener.
		mLocationClient.startLocation();
		} 
	}    
  
	/**
	 * With a stored fix, it uploads the fix and queries at once; otherwise it sets isNeedSearch
	 * and starts location, so the listener does both after the next nonzero fix.
	 */
	public void startSearchNearby() {

		Log.e("qq","==="+Latitude+"Longitude=="+Longitude+"getmei==="+getIMEI());
    	// 附近信号监听 之前
    	NearbySearch.getInstance(
    	UnityPlayer.currentActivity.getApplicationContext()).removeNearbyListener(nearbyListenter);	
    	// Removing the listener above and adding it again below keeps repeated calls of this
    	// method from registering it twice.
    	if(Latitude != 0 && Longitude != 0)	
    	{	
    		// 开始查找附近人	
    		UploadInfo loadInfo = new UploadInfo();    		
    		loadInfo.setCoordType(1);	    		
    		LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);
    		loadInfo.setPoint(latLonPoint);	    		    		
    		loadInfo.setUserID(getIMEI());
    		    		
    		NearbySearch.getInstance(
    		UnityPlayer.currentActivity.getApplicationContext()).uploadNearbyInfoAsyn(loadInfo);    			                    
    		
    		// 附近信号监听 
    		NearbySearch.getInstance(UnityPlayer.currentActivity.getApplicationContext()).
    		addNearbyListener(nearbyListenter);    		            
    		
    		// 构造查询条件    		
    		NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
    		    		
    		// 设置中心点和查询半径，如果中心点和uploadinfo的位置一样的话，就会查出自己    		
    		query.setCenterPoint(latLonPoint);	    		    		    		    		
    		//设置坐标系  	    		    		    		    		
    		query.setCoordType(1);    		

    		query.setRadius(iNearbyRadius);    		    		    		    		
    		query.setTimeRange(iNearbyTimeRange);				    		    		    		
    		//设置搜索方式，DISTANCE_SEARCH 距离优先  TIME_SEARCH 时间优先	    		    		    		    	
    		query.setType(NearbySearchFunctionType.DISTANCE_SEARCH); 	    		    		    		    
    		//调用异步查询接口 		    		    		    		
    		NearbySearch.getInstance(
    		UnityPlayer.currentActivity.getApplicationContext()).searchNearbyInfoAsyn(
    		query);    	
    	}	    
    	else 
    	{	    	
    		// The flag stays set if startLocation produces no fix, for example when GPS is off,
    		// until a later search result clears it.
    		isNeedSearch = true;
    		startLocation();    	
    	}	    
    }	  
  	  	// 获取手机品牌和型号
    public String getPhoneBrand()
	{
		// Brand and model are joined with no separator, so brand A and model B1 give AB1.
		StringBuffer strVersion = new StringBuffer(Build.BRAND);
		strVersion.append(Build.MODEL);    	
		return strVersion.toString();    
	}
	
	@Override    
	protected void onResume() {	
		super.onResume();	    
	}  
  
	@Override    
	protected void onPause() {	
		super.onPause();	    
	}	  
  
	@Override    
	protected void onDestroy() {	    
		super.onDestroy();	    
		// Frees the location client only if initLocation created it, then destroys the shared
		// NearbySearch instance.
		if (mLocationClient != null) 
			mLocationClient.onDestroy();	 
	
		NearbySearch.destroy();
	}


    /**
     * Upload state: cosClient and config come from onCreate, and path holds the crop output file
     * chosen in onActivityResult and read by upload2.
     */
    public COSClient cosClient;
	  private COSConfig config;
    private String path;
    public String appid;
    public String bucket;
    public String region;
    /**
     * Unity game object names for locationCallback, nearbyCallback and the photo messages; each is
     * null until its init or photo method sets it.
     */
    private String strLocationGameObject;     
    private String strNearbyGameObject;     
    private String strPhotoGameObject;
    /**
     * Signature attached to each upload request; set by both photo methods.
     */
    private String  Sign_str ;	  	  
 
  //调取相机拍照
	public void TakePhotoChoose(String _str_name,String _sign) {
  	   // The target object and signature are stored before launching, because the result and
  	   // upload callbacks read these fields later.
  	   strPhotoGameObject = _str_name;
  	   Sign_str = _sign;  	 
  	   PhtoUtil.photograph(this);
	}                    
	/**
	 * Performs the same field setup as TakePhotoChoose before handing off to PhtoUtil.
	 */
	public void TakePickChoose(String _str_name, String _sign) {
  	   strPhotoGameObject = _str_name;      
   	   Sign_str = _sign;      
   	   PhtoUtil.selectPictureFromAlbum(this);		
	}                   
  

	@Override	 
	public void onActivityResult(int requestCode, int resultCode, final Intent data){
		Log.e("onActivityResult", "CosUpload  requestCode ="+ requestCode );
		super.onActivityResult(requestCode, resultCode, data);     
		if (resultCode != RESULT_CANCELED) {
			//相机
			if(requestCode == 11)    
			{               
		        File picture ;
			    // The picture is looked up under external storage when it is mounted, otherwise
			    // under the app files directory, with PhtoUtil.imageName appended.
			    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 判断存储卡是否可以用，可用进行存储
		    	    picture = new File(Environment.getExternalStorageDirectory() + PhtoUtil.imageName);

				    if(!picture.exists())
				    {
				        picture = new File(Environment.getExternalStorageDirectory() + PhtoUtil.imageName);
					}
				}
			    else {
			    	//如果SD卡不存在时，照做
			    	picture = new File(getFilesDir() + PhtoUtil.imageName);
			    
			    	if(!picture.exists())
			    	{
			    		picture = new File(getFilesDir() + PhtoUtil.imageName);
			    	}
			    }          
 
			    // path is replaced before cropping; an empty path logs and returns, so neither
			    // crop nor upload happens.
			    path = PhtoUtil.getPath(this);   
			    if (TextUtils.isEmpty(path)) {	    	   
			    	Log.e("fastaccess_Unity", "随机生成的用于存放剪辑后的图片的地址失败");
			    	return;	   
			    }
  		 
		        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");	     
		 
			    Uri imageUri = Uri.fromFile(new File(path));
			    // The crop is requested at 500 by 500 and writes to path, which upload2 later
			    // reads.
			    PhtoUtil.startPhotoZoom(this, Uri.fromFile(picture), 500, 500, imageUri);
			}
			
			
		    //图库
			if(data != null)	
			{
		        if (requestCode == 22) 
		        {
		            path = PhtoUtil.getPath(this);
	  	            if (TextUtils.isEmpty(path)) {
		   	          Log.e("fastaccess_Unity", "随机生成的用于存放剪辑后的图片的地址失败");
			          return;
		            }
	  	            Uri imageUri = Uri.fromFile(new File(path));
	  	            PhtoUtil.startPhotoZoom(this, data.getData(), 500, 500,imageUri);
		        }
				//截取
		        if (requestCode == 33) {  
		            Log.e("CosUploadTask", "处理结果");
		            // Uploads whatever path holds, which was set when the crop was started.
		            upload2();
		        }
			}          
     	}          
	}    

	/**
	 * An empty path shows a toast instead of uploading. Otherwise the upload runs on a new thread
	 * with the file name as the object key, so /storage/x/a.jpg becomes /a.jpg.
	 */
	public void upload2() {	
		if (TextUtils.isEmpty(path)) 
		{	 
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();	 
		} else {
			new Thread(new Runnable() {	    
				@Override
				public void run() {
					Log.e("CosUploadTask","path = "+ path);
					final String filename = FileUtils.getFileName(path);	    	    
					final String cosPath = "/" + filename;
					Log.e("CosUploadTask","cosPath = "+ cosPath);
					putObjectForLargeFile(cosPath, path);	    	
				}	    
			}).start();	
		} 	  
	}  
  
	/**
	 * Builds a sliced upload request and hands it to cosClient; progress, cancel, success and
	 * failure are each forwarded to the photo game object.
	 */
	public  void putObjectForLargeFile(String cosPath, String localPath) {
		PutObjectRequest putObjectRequest = new PutObjectRequest();	    
		putObjectRequest.setBucket(bucket);	    
		putObjectRequest.setCosPath(cosPath);	    
		putObjectRequest.setSrcPath(localPath);  	    	    
		putObjectRequest.setInsertOnly("1");

		Log.e("CosUploadTask","Sign_str set = "+ !TextUtils.isEmpty(Sign_str));
		putObjectRequest.setSign(Sign_str);
		// Slicing is on with a fixed slice size of 1048576, and insertOnly was set to 1 above.
		putObjectRequest.setSliceFlag(true);	    
		putObjectRequest.setSlice_size(1048576);	    
		Log.e("CosUploadTask","大文件分片上传");
		putObjectRequest.setListener(new IUploadTaskListener() {  	    	
			@Override  	    	
			public void onProgress(COSRequest put, long current, long max) {  	    		
				// The percentage is truncated, so 512 of 2048 gives 25 and 2047 of 2048 gives 99.
				long progress = (long) (100.0 * (double) current / (double) max);  	    							
				UnityPlayer.UnitySendMessage(strPhotoGameObject,	 "ShowPhoto", "上传进度: " + progress + "%");
				Log.w("CosUpload", "progress =" + progress + "%");
			}  	    	
			@Override  	    	
			public void onCancel(COSRequest put, COSResult cancelResult) {
				// Cancel and failure both send CandleShowPhoto with an empty string, so Unity
				// receives the same message for either.
				UnityPlayer.UnitySendMessage(strPhotoGameObject,	"CandleShowPhoto",	"");	    		
				String result = "上传出错： ret =" + cancelResult.code + "; msg =" + cancelResult.msg;
				Log.w("CosUpload", result);  	    		
			}

			@Override  	    	
			public void onSuccess(COSRequest put, COSResult result) {  	    	    	
				PutObjectResult putObjectResult = (PutObjectResult) result;	    	    		
				StringBuilder sb = new StringBuilder();
				// Unity receives only access_url; the other result fields are only logged.
				UnityPlayer.UnitySendMessage(strPhotoGameObject,	"GetPath",	putObjectResult.access_url);
  	    	    
				sb.append(" 上传结果： ret=" + putObjectResult.code + "; msg =" + putObjectResult.msg + "\n");	    		
				sb.append(" access_url= " + (putObjectResult.access_url == null ? "null"  
						: putObjectResult.access_url + "\n"));	    			    		
				sb.append(" resource_path= " + (putObjectResult.resource_path == null	  
						? "null" : putObjectResult.resource_path + "\n"));
				sb.append(" url= " + (putObjectResult.url == null ? "null" : putObjectResult.url));

				String result2 = sb.toString();	      
				Log.w("CosUpload", result2);
			}
  	  	    
			@Override  	    	
			public void onFailed(COSRequest put, COSResult result) {	  			
				UnityPlayer.UnitySendMessage(strPhotoGameObject,	"CandleShowPhoto","");
				String result2 = "上传出错： ret =" + result.code + "; msg =" + result.msg;	 	    		
				Log.w("CosUpload", result2);	    
			}	    
		});
  	    
		cosClient.putObject(putObjectRequest);
	}

  		//定位信息获取接口 
  	public String getLatitude() {	    
		// Coordinates come back as Java double text, for example 0.0 before any fix.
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
	 * The street and later fields start null, while the country-to-district fields start empty, so
	 * before any fix these getters return null.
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
	 * Written by CopyMyUidTo and read by CopyUid when mHandler handles the message.
	 */
	public String copy_string;
	
	/**
	 * Passes the clipboard write to mHandler as a message with what set to 1.
	 */
	public void CopyMyUidTo(String str) {
		copy_string = str;
		// 每次取新消息，已发送过的消息不能再次发送
		message = mHandler.obtainMessage();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	/**
	 * Copies copy_string to the clipboard as plain text labelled uid.
	 */
	public void CopyUid(){
		((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("uid", copy_string));
	}

	/**
	 * This initial message is replaced in CopyMyUidTo before it is ever sent.
	 */
	Message message = new Message();

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this activity;
	 * only what 1 triggers a copy.
	 */
	public Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
	            CopyUid();
	            break;
			default:
				break;
           }
	       super.handleMessage(msg);
		}
	};

	public static final int QCloud_UpLoad = 0X42;

	@Override
	public void run() {
	}
}
