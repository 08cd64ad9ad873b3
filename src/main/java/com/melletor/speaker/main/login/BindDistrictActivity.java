/*
 * Lets the user pick a district from a list fetched from the server and bind this terminal to it.
 * On creation it requests the list, adds a root entry named "无" at the top when the response has
 * no data or when Utils.isCustomize("28") is false, and shows the list through
 * BindDistrictAdapter. Tapping a row stores its position in index; the button then shows a loading
 * dialog, starts an 8-second timeout and sends the bind request. The isLogin flag is shared by the
 * click handler, the response callbacks and the timeout, so only one bind is pending at a time;
 * whichever of them ends the attempt clears the flag and closes the dialog.
 */
package com.melletor.speaker.main.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.network.ServerPublicData;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BindDistrictActivity extends Activity {

	private ListView listView;

	private Button button;

	/**
	 * Position of the chosen row in districtList. It stays -1 until the user taps a row, and while
	 * it is -1 the button refuses to bind.
	 */
	private int index;
	private BindDistrictAdapter adapter;
	/**
	 * Null until a list request succeeds. onSucceed then either replaces it with the server list
	 * or clears it, and may add the root entry at position 0.
	 */
	private List<BindDistrictData.DataBean> districtList;

	/**
	 * True while a bind request is pending. The button sets it, and the success callback, the
	 * failure callback or the timeout clears it on the UI thread.
	 */
	private boolean isLogin = false;
	/** Counts the bind attempts, so a timeout only ends the attempt that started it. */
	private int attempt;

	//绑定中的加载框
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_district);
		SystemUtils.setStatusBarTextColor(this);

		//获取分区列表
		getDistrictList();

		initProperty();
	}

	private void initProperty() {
		this.listView = this.findViewById(R.id.BindDistrictListView);
		this.button = this.findViewById(R.id.BindDistrictButton);
		this.index = -1;

		//返回监听
		initBackListener();

		button.setOnClickListener((v) -> {
			// No row has been chosen yet. If the earlier list request failed, districtList is
			// still null, so the tap also retries the fetch.
			if(index < 0) {
				isLogin = false;
				Toast.makeText(this,"请选择分区",Toast.LENGTH_SHORT).show();
				if(districtList == null){
					getDistrictList();
				}
				return;
			}

			// Repeated taps are ignored while a bind is pending.
			if(!isLogin){
				isLogin = true;
				//显示加载框并开始超时计时
				try {
					if (ld == null) {
						ld = new LoadingDialog(this);
						ld.setLoadingText("绑定分区中...").show();
					} else {
						ld.setLoadingText("绑定分区中...").show();
					}
				} catch (Exception e) {
					LogUtils.pushError(e, "LoginDialog", "sendHTTP");
				}
				// The timer starts before the request is sent, so a response that never arrives
				// still ends the attempt and closes the dialog after 8 seconds.
				timeOut(this);

				//绑定分区
				bindDistrict();
			}
		});

		this.listView.setOnItemClickListener((parent,view,position,id) -> {
			index = position;
			// The gray selector highlights the tapped row so the user can see the current choice.
			Drawable gray = ContextCompat.getDrawable(this,R.color.gray);
			this.listView.setSelector(gray);
		});
	}

	private void initBackListener() {
		findViewById(R.id.backView).setOnClickListener((v) -> {
			finish();
		});
		findViewById(R.id.backImg).setOnClickListener((v) -> {
			finish();
		});
	}

	private void getDistrictList(){
		ServerHTTPClient.getInstance().sendListByTerminalIdToService(this,new ServerHTTPClient.HttpNoDataReturnListener(){
			@Override
			public void onSucceed(String response) {
				//获取成功填充数据
				BindDistrictData bindDistrictData = new Gson().fromJson(response,new TypeToken<BindDistrictData>(){}.getType());
				// A null parse result or missing data array still yields a list holding only the
				// root entry, so "无" can always be picked.
				if(bindDistrictData == null || bindDistrictData.getData() == null){
					if(districtList == null){
						districtList = new ArrayList<>();
					}else {
						districtList.clear();
					}
					addRootDistrict();
				}else {
					districtList = bindDistrictData.getData();
					if(!Utils.isCustomize("28")){
						addRootDistrict();
					}
				}
				// The adapter is created only once, on the UI thread, around the list as it stands
				// at that moment.
				runOnUiThread(() -> {
					if(adapter == null) {
						adapter = new BindDistrictAdapter(BindDistrictActivity.this, R.layout.adapter_bind_district, districtList);
						listView.setAdapter(adapter);
					}
					listView.deferNotifyDataSetChanged();
				});
			}

			@Override
			public void onFail(String errorMsg) {
				runOnUiThread(() -> {
					Toast.makeText(BindDistrictActivity.this,"绑定分区失败！"+errorMsg,Toast.LENGTH_SHORT).show();
				});
			}
		});
	}

	private void bindDistrict(){
		try {
			// This throws if districtList is null or index is past its end. The catch only logs,
			// so isLogin and the dialog remain until the timeout clears them.
			BindDistrictData.DataBean dataBean = districtList.get(index);
			ServerHTTPClient.getInstance().sendBindByTerminalIdToService(this,dataBean.getId()+"",new ServerHTTPClient.HttpNoDataReturnListener(){
				@Override
				public void onSucceed(String response) {
					//解析绑定结果
					ServerPublicData serverPublicData = new Gson().fromJson(response,new TypeToken<ServerPublicData>(){}.getType());
					runOnUiThread(() -> {
						isLogin = false;
						if (ld != null) {
							ld.close();
						}
						if(serverPublicData == null){
							Toast.makeText(BindDistrictActivity.this,"绑定分区失败!",Toast.LENGTH_SHORT).show();
						}else {
							// Only result code "1" counts as success. Any other code shows the
							// server's message in the failure toast.
							if("1".equals(serverPublicData.getResultcode())){
								bindSucceed();
							}else{
								Toast.makeText(BindDistrictActivity.this,"绑定分区失败!"+serverPublicData.getMessage(),Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				@Override
				public void onFail(String errorMsg) {
					runOnUiThread(() -> {
						isLogin = false;
						if (ld != null) {
							ld.close();
						}
						Toast.makeText(BindDistrictActivity.this,"绑定分区失败!"+errorMsg,Toast.LENGTH_SHORT).show();
					});
				}
			});
		}catch (Exception e){
			LogUtils.pushError(e, "BindDistrictActivity", "bindDistrict");
		}
	}

	private void bindSucceed(){
		Toast.makeText(BindDistrictActivity.this,"绑定分区成功!",Toast.LENGTH_SHORT).show();
		//通知刷新数据
		HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_SHOP_INFO,"");

		// The terminal code is re-sent to the server only when init data holds a non-empty code.
		// The plan update times are cleared first when trsBean exists.
		if(ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData()!= null && !TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())){
			if(ServiceData.getInstance().trsBean != null){
				TaskSingle.getInstance().setPlanUpdateTime("");
				TaskSingle.getInstance().setAdPlanUpdateTime("");
			}
			ServerHTTPClient.getInstance().sendInitToService(this,ServiceData.getInstance().initData.getData().getCode());
		}
		// Stores "true" under "DYLogin" before the screen closes.
		SharedPreferencesUtil.saveDataByKey(this,"DYLogin","true");
		finish();
	}

	private void timeOut(Context context) {
		// Example: the first tap sets attempt to 1 and the request fails after 2 s. A second tap
		// at 5 s sets attempt to 2. At 8 s the first timer sees current 1 ≠ 2 and does nothing, so
		// it cannot end the second attempt early.
		int current = ++attempt;
		new Thread(() -> {
			try {
				Thread.sleep(8000);
				new Handler(Looper.getMainLooper()).post(() -> {
					// The check runs on the main thread, the same thread that changes isLogin and
					// attempt in the callbacks and the click handler.
					if (isLogin && current == attempt) {
						isLogin = false;
						Toast.makeText(context, "绑定分区超时", Toast.LENGTH_SHORT).show();
						if (ld != null) {
							ld.close();
						}
					}
				});
			} catch (InterruptedException e) {
				LogUtils.pushError(e, "NXLoginActivity", "timeOut");
			}
		}).start();
	}

	/**
	 * 加入根分区
	 */
	private void addRootDistrict(){
		// Only the group name is set, so its other fields keep their defaults if this entry is
		// chosen for binding.
		BindDistrictData.DataBean dataBean = new BindDistrictData.DataBean();
		dataBean.setGroupName("无");
		districtList.add(0,dataBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ld != null) {
			ld.close();
			ld = null;
		}

	}
}
