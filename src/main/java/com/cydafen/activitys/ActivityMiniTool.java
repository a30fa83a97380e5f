/*
 * Shows a grid of tool entries where each tap opens a tool screen, the scanner, an installed app
 * or an in-app web page, and it drives the device flashlight itself. The flashlight path depends
 * on the API level. From Android 6.0 it uses CameraManager torch mode, with the camera ID fetched
 * at tap time. Below that it uses a legacy Camera object held in the camera field. isFlashlightOn
 * holds the user's choice: pause and stop switch the light off without clearing it, so resume
 * lights it again, and a daemon timer posts message 1 so the handler loads the banner ad on the
 * main thread.
 */
package com.cydafen.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cydafen.R;
import com.cydafen.activity.BroadcastActivity;
import com.scan_brow.ActivityBrowser;
import com.scan_brow.CaptureActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMiniTool extends BroadcastActivity implements View.OnClickListener {
	private TextView bflashlight = null, bcompass = null, bgradienter = null, bRange = null,
			BRuler = null, bLevelSur = null,miniPic,soundMeter,hammer;
	private TextView about_us, scanbrowser;
	private Context context;
	/**
	 * This is the requested state, not whether the light is lit right now: onPause and onStop turn
	 * the light off but leave this flag true.
	 */
	private boolean isFlashlightOn = false;
	/**
	 * Shared by the legacy tap branch in onClick, OpenLightOn, CloseLightOff and closeCamera;
	 * OpenLightOn opens a new camera only when this is null.
	 */
	private Camera camera;
	/**
	 * Both this and mCameraManager are set only in the flashlight tap branch on API 23 and up, and
	 * the torch methods read them on that path.
	 */
	private String mCameraId;
	private CameraManager mCameraManager;
	/**
	 * 处理收到的信息，收到消息 1 时加载广告
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("====", "执行了");
                    // The handler is built with the activity on the main thread, so it is bound to
                    // that looper and may touch views here even though the message comes from the
                    // timer thread.
                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    break;

                default:
                    break;
            }
        }
	};
	/**
	 * 将字符串解析为时间，用于定时加载广告
	 * 
	 * @param strDate
	 *            格式为 yyyy-MM-dd HH:mm:ss 的时间字符串
	 * @return 解析得到的时间，解析失败时为 null
	 */
	public static Date strToDateLong(String strDate) {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing; the parse(String, ParsePosition) form signals failure by returning null rather
		// than throwing.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_tool);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// Timer(true) runs its task on a daemon thread that does not keep the process alive; when
		// the scheduled time has already passed, the task runs at once.
		Timer timer = new Timer(true);
		timer.schedule(task, strToDateLong("2017-06-13 00:00:00"));
		//---------------------------实例化组件及设置按键监听-----------------------------------
		bflashlight = findViewById(R.id.BFlashLight);
		bcompass = findViewById(R.id.BCompass);
		bgradienter = findViewById(R.id.Bgradienter);
		bRange = findViewById(R.id.BRange);
		miniPic = findViewById(R.id.id_minipic);
		miniPic.setOnClickListener(this);
		BRuler = findViewById(R.id.id_BRuler);
		bLevelSur = findViewById(R.id.id_LevelSur);
		soundMeter=findViewById(R.id.id_soundmeter);
		hammer=findViewById(R.id.id_hammer);
		scanbrowser=findViewById(R.id.id_scanbrowser);
		hammer.setOnClickListener(this);
		scanbrowser.setOnClickListener(this);
		soundMeter.setOnClickListener(this);
		bcompass.setOnClickListener(this);
		bRange.setOnClickListener(this);
		bgradienter.setOnClickListener(this);
		BRuler.setOnClickListener(this);
		bLevelSur.setOnClickListener(this);
		bflashlight.setOnClickListener(this);
		
		TextView id_Protractor=findViewById(R.id.id_Protractor);
		// The protractor entry is hidden only when both checks give an API level below 11;
		// otherwise it gets the click listener like the other entries.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		    id_Protractor.setVisibility(View.GONE);
		else
			id_Protractor.setOnClickListener(this);
	}
	//开启闪光灯
	public void turnOnFlashLight() {
	    try {
	        // Below API 23 the legacy camera is opened again. mCameraManager and mCameraId are set
	        // only by a flashlight tap. On a failure the icon stays as it was and the flag goes off.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用这个方法
	        	mCameraManager.setTorchMode(mCameraId, true);
	        	bflashlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tool_bflash_on), null, null);
	        } else {
	        	OpenLightOn();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        isFlashlightOn = false;
	    }
	}
	//关闭闪光灯
	public void turnOffFlashLight() {
	    try {
	        // Unlike turnOnFlashLight, a failure here leaves isFlashlightOn unchanged, and callers
	        // set or keep the flag themselves.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            mCameraManager.setTorchMode(mCameraId, false);
	        	bflashlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tool_bflash_off), null, null);
	        } else {
	        	CloseLightOff();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_scanbrowser:
			Intent intentSB = new Intent(context, CaptureActivity.class);

			startActivity(intentSB);
			break;
		case R.id.BFlashLight:
            // On API 23 and up a tap toggles through turnOnFlashLight and turnOffFlashLight; below
            // that the else branch drives the legacy camera inline and opens a new Camera each
            // time the light goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上用这个方法
                // The manager and the first camera ID are fetched again on every tap; if
                // getCameraIdList throws CameraAccessException, mCameraId keeps its earlier value.
                mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);//管理摄像头的类
                try {
                    mCameraId = mCameraManager.getCameraIdList()[0];//取第一个摄像头

                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                try {
    	            // turnOnFlashLight and turnOffFlashLight catch their own errors. The flag is set
    	            // before the torch goes on, so a failing call can clear it again.
    	            if (isFlashlightOn) {
    	                turnOffFlashLight();
    	                isFlashlightOn = false;
    	            } else {
    	                isFlashlightOn = true;
    	                turnOnFlashLight();
    	            }
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
            }else{
		        //闪光灯未开启时打开
		        if (isFlashlightOn == false) {
		        	//手机标志改为on
		        	bflashlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tool_bflash_on), null, null);
		        	//摄像头初始化
		        	camera = Camera.open();
		        	// getParameters hands back a parameter set that takes effect only once it is
		        	// written back with setParameters, so the torch mode is set in between.
		        	Camera.Parameters parameters = camera.getParameters();
		        	//设置为常亮模式
		        	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		        	camera.setParameters(parameters);
		        	//开始摄像
		        	camera.startPreview();
		        	//改变全局变量
		        	isFlashlightOn = true;
		        } else {
		        	//手机标志改为off
		        	bflashlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tool_bflash_off), null, null);
		        	camera.startPreview();
		        	camera.release();
		        	isFlashlightOn = false;
		        	
		        }
            }
			break;

		case R.id.BCompass:
			// The compass opens only when at least one orientation sensor is listed; an empty list
			// shows a long toast saying the device does not support the feature.
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			//    方向传感器列表
			List<Sensor> Sensorlist=sm.getSensorList(Sensor.TYPE_ORIENTATION);
			if(Sensorlist.size()==0){
			Toast.makeText(this, "设备不支持，该功能无法使用！", Toast.LENGTH_LONG).show();
			}
			else{
			Intent intent_BCompass = new Intent(context, ToolCompass.class);
			startActivity(intent_BCompass);
			}
			break;

		case R.id.Bgradienter:
			//    方向传感器列表
			SensorManager smlt=(SensorManager)getSystemService(SENSOR_SERVICE);
			// Same orientation-sensor check as the compass entry, guarding the level screen.
			List<Sensor> Sensorlt=smlt.getSensorList(Sensor.TYPE_ORIENTATION);
			if(Sensorlt.size()==0){
				Toast.makeText(this, "设备不支持，该功能无法使用！", Toast.LENGTH_LONG).show();
			}else{
			Intent intent_ToolLevel = new Intent(context, ToolLevel.class);
			startActivity(intent_ToolLevel);
			}
			break;
		case R.id.id_soundmeter:
			Intent intentSM = new Intent(context, ToolSoundMeter.class);
			startActivity(intentSM);
			break;
		case R.id.id_hammer:
			Intent intentH = new Intent(context, ToolHammer.class);
			startActivity(intentH);
			break;
		case R.id.id_BRuler:
			Intent id_BRuler = new Intent(context, ToolRuler.class);
			startActivity(id_BRuler);
			break;
		case R.id.id_Protractor:
			Intent id_Protractor = new Intent(context, ToolProtractor.class);
			startActivity(id_Protractor);
			break;
		case R.id.id_LevelSur:
			Intent id_LevelSur = new Intent(context, ToolSurLevel.class);
			startActivity(id_LevelSur);
			break;
		case R.id.id_minipic:
			// When the package is installed, its launcher intent is started; otherwise
			// ActivityBrowser is opened with the page address in the "URL" extra.
			if(isAppInstalled(context, "com.oda_cad")){
				Intent mainIntent =  
						getPackageManager().getLaunchIntentForPackage("com.oda_cad");  
				startActivity(mainIntent);  			
				
			}else{
				Intent intent = new Intent(this, ActivityBrowser.class);
				intent.putExtra("URL","http://www.vendor.example/MiniCAD.html");
				startActivity(intent);
			}
			
			break;
		case R.id.BRange:
			Intent intent_ToolRange = new Intent(context, ToolRange.class);
			startActivity(intent_ToolRange);
			break;
		}

	}

	private void OpenLightOn() {
		// Reusing an open camera means a repeat call from onResume does not open the device a
		// second time.
		if (camera == null) {

			camera = Camera.open();
		}
		Camera.Parameters parameters = camera.getParameters();
		// 开启
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		camera.startPreview();
		// The focus result is ignored; the empty callback only gives autoFocus something to call.
		camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
			}
		});

	}

	private void CloseLightOff() {
		// The null check makes repeat calls do nothing, as when onPause and then onStop both
		// switch the light off; clearing the field lets OpenLightOn open a fresh camera later.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

	}

	/**
	 * Releases and clears camera like CloseLightOff, but cancels autofocus instead of stopping the
	 * preview.
	 */
	@SuppressWarnings("deprecation")
	private void closeCamera() {
		// 释放拍照资源
		if (camera != null) {
			camera.cancelAutoFocus();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// isFlashlightOn survives onPause and onStop, so a light the user left on is lit again on
		// return.
		if (isFlashlightOn == true) {
			turnOnFlashLight();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs after onPause has already switched the light off; on the legacy path CloseLightOff
		// then finds camera null and returns without work.
		if (isFlashlightOn == true) {
			// 关闭闪光灯
			turnOffFlashLight();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("log", "------------------onrestart-----------");
	}

	@Override
	protected void onPause() {
		// The light goes off before the superclass pause, but the flag stays set so that onResume
		// can restore it.
		if (isFlashlightOn == true) {
			turnOffFlashLight();
		}
		super.onPause();
	}

	/**
	 * Answers from the PackageManager FEATURE_CAMERA flag alone; no camera is opened.
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// 此设备拥有相机
			return true;
		} else {
			// 无相机设备
			return false;
		}
	}
	
	
	private boolean isAppInstalled(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();
	    // Flag 0 lists every installed package without extra details; the names are copied into a
	    // list and searched in order, and a null result counts as not installed.
	    List<PackageInfo> pinfo = pm.getInstalledPackages(0);
	    List<String> pName = new ArrayList<String>();
	    if(pinfo != null){    
	        for(int i = 0; i < pinfo.size(); i++){
	            String pn = pinfo.get(i).packageName;
	            pName.add(pn);
	        }
	    }
	    return pName.contains(packageName);
	}
	
	

}
