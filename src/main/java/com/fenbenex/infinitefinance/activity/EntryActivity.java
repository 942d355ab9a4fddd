/*
 * Serves as the app's main screen. A bottom radio bar switches among four fragments that are
 * created on first use and then shown or hidden rather than replaced. On creation it starts
 * several background requests for user info (only when logged in), a startup advertisement image,
 * contact phone numbers, the stock code list and, until one succeeds, the area list; their
 * listeners cache results in SharedPreferences, the application object and DBFlow tables that are
 * rewritten in async transactions. A separate update check compares server versions with the
 * installed version code, may offer an update, asks for storage permission, downloads the APK,
 * checks it against the installed app's package name and signatures, and passes it to the system
 * installer.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AdvertisementImg;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.UpdateInfo;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.bean.VersionConfig;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.FinanceDatabase;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.fragment.HomeFragment;
import com.fenbenex.infinitefinance.fragment.InvestmentFragment;
import com.fenbenex.infinitefinance.fragment.MyFragment;
import com.fenbenex.infinitefinance.fragment.ProductFragment;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.VersionUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class EntryActivity extends BaseActivity implements
		HomeFragment.OnPageChangeListener {

	private static final String TAG = "EntryActivity";

	/**
	 * Retry limit shared by the phone-info and stock-list failure handlers: with the counter
	 * starting at 0, a failure retries while it is below 3, so at most three retries and four
	 * requests in total.
	 */
	private static final int REQUEST_COUNT = 3;

	/**
	 * The two permission request codes carry the force flag through the permission round trip, so
	 * onRequestPermissionsResult can recover it without any other stored state.
	 */
	private static final int REQUEST_PERM_FORCE_UPDATE = 111;
	private static final int REQUEST_PERM_NOT_FORCE_UPDATE = 112;
	private RadioGroup mRadioGroupBottomBar;
	private RadioButton mRadioHome;
	private RadioButton mRadioInvestment;
	private RadioButton mRadioProduct;
	private HomeFragment mFragmentHome;
	private InvestmentFragment mFragmentInvestment;
	private ProductFragment mFragmentProduct;
	private MyFragment mFragmentMy;
	/**
	 * Download URL held while the storage permission dialog is open; onRequestPermissionsResult
	 * reads it back once the user answers.
	 */
	private String mDownloadUrl;

	/**
	 * Created by showProgressDialog and later updated or cancelled by the download callbacks, so
	 * those callbacks rely on download having shown it first.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Every branch follows the same pattern: hide the other fragments that exist, show the chosen
	 * one if it already exists, or create it and add it to the container on its first selection.
	 * Fragments are never removed, so each keeps its state across tab switches.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if (checkedId == R.id.radio_home) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (mFragmentHome != null) {
					transaction.show(mFragmentHome);
				}

				if (mFragmentInvestment != null) {
					transaction.hide(mFragmentInvestment);
				}
				if (mFragmentProduct != null) {
					transaction.hide(mFragmentProduct);
				}
				if (mFragmentMy != null) {
					transaction.hide(mFragmentMy);
				}
				if (mFragmentHome == null) {
					mFragmentHome = HomeFragment.newInstance();
					transaction.add(R.id.container, mFragmentHome);
				}
				transaction.commit();
			} else if (checkedId == R.id.radio_investment) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (mFragmentHome != null) {
					transaction.hide(mFragmentHome);
				}

				if (mFragmentInvestment != null) {
					transaction.show(mFragmentInvestment);
				}
				if (mFragmentProduct != null) {
					transaction.hide(mFragmentProduct);
				}
				if (mFragmentMy != null) {
					transaction.hide(mFragmentMy);
				}
				if (mFragmentInvestment == null) {
					mFragmentInvestment = InvestmentFragment.newInstance();
					transaction.add(R.id.container, mFragmentInvestment);
				}
				transaction.commit();
			} else if (checkedId == R.id.radio_product) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (mFragmentHome != null) {
					transaction.hide(mFragmentHome);
				}

				if (mFragmentInvestment != null) {
					transaction.hide(mFragmentInvestment);
				}
				// Only the product tab refreshes its existing fragment each time it is reselected;
				// on its first selection the new fragment is added without this call.
				if (mFragmentProduct != null) {
					mFragmentProduct.onRefresh();
					transaction.show(mFragmentProduct);
				}// 刷新

				if (mFragmentMy != null) {
					transaction.hide(mFragmentMy);
				}
				if (mFragmentProduct == null) {
					mFragmentProduct = ProductFragment.newInstance();
					transaction.add(R.id.container, mFragmentProduct);
				}
				transaction.commit();
			} else if (checkedId == R.id.radio_me) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (mFragmentHome != null) {
					transaction.hide(mFragmentHome);
				}

				if (mFragmentInvestment != null) {
					transaction.hide(mFragmentInvestment);
				}
				if (mFragmentProduct != null) {
					transaction.hide(mFragmentProduct);
				}
				if (mFragmentMy != null) {
					transaction.show(mFragmentMy);
				}
				if (mFragmentMy == null) {
					mFragmentMy = MyFragment.newInstance();
					transaction.add(R.id.container, mFragmentMy);
				}
				transaction.commit();
			}
		}
	};

	/**
	 * Time of the last back press that showed the exit hint, in milliseconds; 0 means none yet.
	 */
	private long exitTime = 0;
	/**
	 * Retry counters for the phone-info and stock-list requests; they only ever grow, so the retry
	 * limit applies once for the activity's lifetime.
	 */
	private int telRequestCount;
	/**
	 * Set by advImgListener and read later by the Picasso callback, so the stored link and URL
	 * always belong to the last advertisement response.
	 */
	private String advLink;
	private String imgUrl;
	private MyApplication myApp;
	private int databaseRequestCount;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = MyApplication.getInstance();
		setNeedTitle(false);
		setContentView(R.layout.activity_entry);
		StatusBarCompat.translucentStatusBar(this);
		// Checking the home button fires mCheckedListener, which adds the home fragment; the
		// listener must be attached before this, or no fragment would be shown at start.
		mRadioGroupBottomBar.setOnCheckedChangeListener(mCheckedListener);
		mRadioHome.setChecked(true);
		if (MyApplication.getInstance().isLogin()) {
			readUserInfo();
		}
		getAdvertiseImg();
		readPhoneInfo();
		checkUpdate();
		getStockList();

		// The area list is only requested while the "has_area" flag is false; areaInfoListener
		// sets the flag on the first successful response, so later launches skip the request.
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean hasArea = settings.getBoolean("has_area", false);
		if (!hasArea) {
			readAreaInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Picasso.with(getApplicationContext()).cancelTag(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the value 2 switches to the product tab; a missing extra defaults to 0 and leaves
		// the current tab unchanged.
		int page = intent.getIntExtra("page", 0);
		if (page == 2) {
			mRadioProduct.setChecked(true);
		}
	}

	// 初始化 View 控件
	@Override
	public void bindViews() {
		mRadioGroupBottomBar = (RadioGroup) findViewById(R.id.radiogroup_bottom_bar);
		mRadioHome = (RadioButton) findViewById(R.id.radio_home);
		mRadioInvestment = (RadioButton) findViewById(R.id.radio_investment);
		mRadioProduct = (RadioButton) findViewById(R.id.radio_product);
	}

	@Override
	public void onPageChange(int pos) {
		// Positions 2 and 3 select the investment and product tabs; any other position is ignored.
		if (pos == 2) {
			mRadioInvestment.setChecked(true);
		} else if (pos == 3) {
			mRadioProduct.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses are needed to leave: a press more than 2000 ms after the last recorded one
		// only shows the hint. For example, with presses at 10000 and 11500 ms the first shows the
		// hint and the second, 1500 ms later, finishes.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - exitTime) > 2000) {
			ToastUtils.showText(getApplicationContext(), R.string.exit_hint);
			exitTime = currentTime;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sends the session parameters with the request, which is why onCreate only calls it for a
	 * logged-in user.
	 */
	private void readUserInfo() {
		SStarRequestBuilder<UserInfo> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getApiUrl("user/info"))
				.tag(mTag)
				.type(new TypeToken<BaseBean<UserInfo>>() {
				}.getType()).addParamsIP()
				.addParamsSource()
				.addParamsSession()
				.setListener(readUserInfoListener)
				.build().execute();
	}

	private SStarRequestListener<UserInfo> readUserInfoListener = new SStarRequestListener<UserInfo>() {

		@Override
		public void onStart() {

		}

		// The user info is saved to preferences and then read back from there, so the application
		// object holds the same value that later launches will load from preferences.
		@Override
		public void onSuccess(BaseBean<UserInfo> result) {
			// 保存UserInfo
			SharedPreferencesUtils.setUserinfo(getApplicationContext(),
					result.getData());
			// 读取SharedPreferencesUtils中的UserInfo
			UserInfo tempUserInfo = SharedPreferencesUtils
					.getUserInfo(getApplicationContext());
			// MyApplication中保存用户信息
			MyApplication.getInstance().setUserInfo(tempUserInfo);
		}

		@Override
		public void onFailure(Integer errorCode, String errorMsg,
				VolleyError error) {

		}

		@Override
		public void onEnd() {

		}
	};

	private void readPhoneInfo() {
		SStarRequestBuilder<PhoneInfo> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getApiUrl("help/contact_list")).tag(mTag)
				.type(new TypeToken<BaseBean<PhoneInfo>>() {
				}.getType()).addParamsIP().addParamsSource()
				.setListener(readPhoneInfoListener).build().execute();
	}

	private SStarRequestListener<PhoneInfo> readPhoneInfoListener = new SStarRequestListener<PhoneInfo>() {

		@Override
		public void onStart() {

		}

		// Caches the contact data in three places: the application object, the ProductPhone table
		// and the "phone_info" preferences.
		@Override
		public void onSuccess(BaseBean<PhoneInfo> result) {
			PhoneInfo phoneInfo = result.getData();
			myApp.setPhoneInfo(phoneInfo);
			if (null != phoneInfo) {
				final List<ProductPhone> list = phoneInfo.getProduct();
				if (null != list) {
					DatabaseDefinition database = FlowManager
							.getDatabase(FinanceDatabase.class);
					Transaction transaction = database
							.beginTransactionAsync(
									new ITransaction() {
										// Clearing the table and saving every item in one
										// transaction makes the stored product phones match the
										// latest response, with no rows left over from earlier
										// ones.
										@Override
										public void execute(
												DatabaseWrapper databaseWrapper) {
											// 先清数据库里的数据
											databaseWrapper
													.delete(QueryBuilder
																	.stripQuotes(FlowManager
																			.getTableName(ProductPhone.class)),
															null, null);
											// 然后保存list到数据库
											for (ProductPhone productPhone : list) {
												productPhone.save();
											}
										}
									}).build();
					transaction.execute();
				}

				SharedPreferences sharedPreferences = getSharedPreferences("phone_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// A key is only written when the new value is non-empty, so an empty field in the
				// response keeps whatever number was stored earlier.
				if (!TextUtils.isEmpty(phoneInfo.getComplain_tel())){
					editor.putString("complain_tel",phoneInfo.getComplain_tel());
				}
				if (!TextUtils.isEmpty(phoneInfo.getContact_tel())){
					editor.putString("contact_tel",phoneInfo.getContact_tel());
				}
				if (!TextUtils.isEmpty(phoneInfo.getPay_tel())){
					editor.putString("pay_tel",phoneInfo.getPay_tel());
				}
				if (!TextUtils.isEmpty(phoneInfo.getConsultant().getConsultant_tel())){
					editor.putString("consultant_tel",phoneInfo.getConsultant().getConsultant_tel());
				}
				if (!TextUtils.isEmpty(phoneInfo.getConsultant().getWork_time())){
					editor.putString("consultant_work_time",phoneInfo.getConsultant().getWork_time());
				}
				if (!TextUtils.isEmpty(phoneInfo.getHelp().getHelp_tel())){
					editor.putString("help_tel",phoneInfo.getHelp().getHelp_tel());
				}
				if (!TextUtils.isEmpty(phoneInfo.getHelp().getWork_time())){
					editor.putString("help_work_time",phoneInfo.getHelp().getWork_time());
				}
				editor.commit();
			}
		}

		@Override
		public void onFailure(Integer errorCode, String errorMsg,
				VolleyError error) {
			// Retries by calling readPhoneInfo again, which reuses this same listener; the counter
			// check stops the loop after three retries.
			if (telRequestCount < REQUEST_COUNT) {
				telRequestCount += 1;
				readPhoneInfo();
			}
		}

		@Override
		public void onEnd() {

		}
	};

	private void readAreaInfo() {
		SStarRequestBuilder<List<Province>> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getResourceUrl("resource/area_list.json"))
				.tag(mTag)
				.type(new TypeToken<BaseBean<List<Province>>>() {
				}.getType()).setListener(areaInfoListener).build().execute();
	}

	private SStarRequestListener<List<Province>> areaInfoListener = new SStarRequestListener<List<Province>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(BaseBean<List<Province>> result) {
			// The flag is set before the async database write finishes, so a failure during that
			// write would still stop the request on later launches.
			SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("has_area", true);
			editor.commit();

			final List<Province> provinceList = result.getData();
			DatabaseDefinition database = FlowManager
					.getDatabase(FinanceDatabase.class);
			Transaction transaction = database
				.beginTransactionAsync(
					new ITransaction() {
						// Provinces and cities are both cleared first; each city is given its
						// parent's id before it is saved, which links the two tables.
						@Override
						public void execute(DatabaseWrapper databaseWrapper) {
							// 先清数据库里的数据
							databaseWrapper
								.delete(QueryBuilder
												.stripQuotes(FlowManager
														.getTableName(Province.class)),
										null, null);
							databaseWrapper
								.delete(QueryBuilder
												.stripQuotes(FlowManager
														.getTableName(City.class)),
										null, null);
							// 然后保存provinceList到数据库
							for (Province province : provinceList) {
								int provinceId = province.getProvince_id();
								List<City> cityList = province.getCitys();
								for (City city : cityList) {
									city.setProvince_id(provinceId);
									city.save();
								}
								province.save();
							}
						}
					}).build();
			transaction.execute();
		}

		@Override
		public void onFailure(Integer errorCode, String errorMsg,
							  VolleyError error) {
		}

		@Override
		public void onEnd() {
		}
	};



	/**
	 * A stored signature is sent when there is one, and the response's signature is stored for the
	 * next request.
	 */
	private void getStockList() {
		SStarRequestBuilder<List<StockTable>> builder = new SStarRequestBuilder<>();
		String stockCodeSignature = MyApplication.getInstance().getStockCodeSignature();
		if (!TextUtils.isEmpty(stockCodeSignature)) {
			builder.addParams("signature", stockCodeSignature);
		}
		builder.url(UrlHelper.getApiUrl("stock/stock_code_list"))
				.tag(mTag)
				.type(new TypeToken<BaseBean<List<StockTable>>>() {
				}.getType()).addParamsIP()
				.addParamsSource()
				.setListener(stockListener)
				.build().execute();
	}

	private SStarRequestListener<List<StockTable>> stockListener = new SStarRequestListener<List<StockTable>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(BaseBean<List<StockTable>> result) {
			// The new signature goes into preferences for later launches and into the application
			// object for the next call in this process.
			final String signature = result.getSignature();
			if (!TextUtils.isEmpty(signature)) {
				SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("stock_code_signature", signature);
				editor.commit();
				MyApplication.getInstance().setStockCodeSignature(signature);
			}
			final List<StockTable> stockList = result.getData();
			// The table is only replaced when the response has at least one stock; a null or empty
			// list leaves the existing rows unchanged.
			if (stockList != null && stockList.size()>0){
				DatabaseDefinition database = FlowManager
						.getDatabase(FinanceDatabase.class);
				Transaction transaction = database
					.beginTransactionAsync(
						new ITransaction() {
							@Override
							public void execute(DatabaseWrapper databaseWrapper) {
								// 先清数据库里的数据
								databaseWrapper
										.delete(QueryBuilder
														.stripQuotes(FlowManager
																.getTableName(StockTable.class)),
												null, null);
								// 然后保存stockList到数据库
								for (StockTable stock : stockList) {
									stock.save();
								}
							}
						}).build();
				transaction.execute();
			}
		}

		@Override
		public void onFailure(Integer errorCode, String errorMsg,
							  VolleyError error) {
			// 获取股票代码失败
			if (databaseRequestCount < REQUEST_COUNT) {
				databaseRequestCount += 1;
				getStockList();
			}
		}

		@Override
		public void onEnd() {

		}
	};

	/**
	 * Uses executeString, so the listener receives the raw body and parses it with Gson itself
	 * instead of through the BaseBean type.
	 */
	private void checkUpdate() {
		SStarRequestBuilder<String> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getUpdateUrl("update")).tag(mTag)
				.addParams("app", "WXCJApp")
				.addParams("plat", "1")
				.setListener(updateListener).build().executeString();
	}

	private RequestListener updateListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		// Only a result of 0 goes on to the version checks. version_config is a JSON string inside
		// the response and is parsed a second time for min_version.
		@Override
		public void onSuccess(String response) {
			Gson gson = new Gson();
			try {
				UpdateInfo data = gson.fromJson(response, UpdateInfo.class);
				// An empty response parses to null and is treated like a missing result.
				Integer result = data == null ? null : data.getResult();
				if (null != result && result == 0) {
					Integer latestVersion = data.getVersion();
					Integer minVersion = null;
					VersionConfig versionConfig = null;
					if (!TextUtils.isEmpty(data.getVersion_config())) {
						Gson gson2 = new Gson();
						versionConfig = gson2.fromJson(
								data.getVersion_config(), VersionConfig.class);
					}
					if (null != versionConfig) {
						minVersion = versionConfig.getMin_version();
					}
					// Both flags compare against the installed version code. For example, with
					// installed 5, latest 7 and minimum 6, both are true and the update is forced;
					// with latest 7 and minimum 4, the update is optional.
					boolean needUpdate = false;
					boolean forceUpdate = false;
					if (null != latestVersion
							&& latestVersion.intValue() > VersionUtil
									.getVersionCode(getApplicationContext())) {
						needUpdate = true;
					}
					if (null != minVersion
							&& minVersion.intValue() > VersionUtil
									.getVersionCode(getApplicationContext())) {
						forceUpdate = true;
					}
					// showUpdateDialog acts only on needUpdate, so with installed 5, latest 5 and
					// minimum 6 no dialog appears even though forceUpdate is true.
					showUpdateDialog(needUpdate, forceUpdate, data);
				}
			} catch (JsonSyntaxException e) {
				// 无法解析的回答不提示更新
				Logger.debug(TAG, "JsonSyntaxException data = " + response);
			}
		}

		@Override
		public void onFailure(VolleyError error) {
		}

		@Override
		public void onEnd() {
		}
	};

	/**
	 * For a forced update each path out of the dialog either starts the download or exits the app:
	 * "later" exits, and back or outside taps cannot dismiss it.
	 */
	private void showUpdateDialog(boolean needUpdate, final boolean forceUpdate,
			UpdateInfo updateData) {
		Logger.debug(TAG, "");
		if (needUpdate) {
			final String downloadUrl = updateData.getApp_url();
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.SupportNormalDialog);
			builder.setTitle(R.string.find_new_version);
			builder.setMessage(updateData.getUpdate_note());
			builder.setNegativeButton(R.string.update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (forceUpdate) {
							MyApplication.getInstance().exit();
						}
					}
				});
			builder.setPositiveButton(R.string.update_immediately,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// 1.检测权限是否申请
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (ActivityCompat.checkSelfPermission(
									EntryActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// 请求权限
								requestPermissions(
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										forceUpdate ? REQUEST_PERM_FORCE_UPDATE
												: REQUEST_PERM_NOT_FORCE_UPDATE);
								// Saved so the permission callback knows what to fetch; the
								// request code already carries the force flag.
								mDownloadUrl = downloadUrl;
							} else {
								// 获取过权限
								download(downloadUrl, forceUpdate);
							}
						} else {
							download(downloadUrl, forceUpdate);
						}
					}
				});
			// A forced update cannot be cancelled, so the user must pick one of the two buttons.
			builder.setCancelable(!forceUpdate);
			builder.show();
		}
	}

	/**
	 * Starts indeterminate until the first progress callback. The maximum of 100 matches the
	 * percent computed in inProgress, and the null number format hides the "n/100" text.
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this,
				R.style.update_progress_dialog);
		mProgressDialog.setTitle("正在下载");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressNumberFormat(null);
		mProgressDialog.setMax(100);
		mProgressDialog.show();
	}

	/**
	 * Shows the progress dialog before anything else, so every failure path below cancels it. When
	 * the update is forced, each failure ends with the app exiting.
	 */
	private void download(String downloadUrl, final boolean forceUpdate) {
		showProgressDialog();

		String destFileDir = getDownloadDir();

		// getDownloadDir returns null when no mounted storage is found, in which case no download
		// starts.
		if (TextUtils.isEmpty(destFileDir)) {
			if (null != mProgressDialog) {
				mProgressDialog.cancel();
			}
			ToastUtils.showText(getApplicationContext(),
					R.string.check_hint);
			if (forceUpdate) {
				MyApplication.getInstance().exit();
			}
		} else {
			// Files go into a "stockstar" subfolder of the chosen storage root; the timestamp in
			// the file name keeps each download from overwriting an earlier one.
			File parentFile = new File(destFileDir,
					"stockstar");
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			OkHttpUtils
				.get()
				.url(downloadUrl)
				.build()
				.execute(
					new FileCallBack(parentFile.getAbsolutePath(),
									"SSFinanceApp_" + System.currentTimeMillis() + ".apk")
					{
				@Override
				public void inProgress(float progress, long total) {
					mProgressDialog.setIndeterminate(false);
					// progress is a fraction from 0 to 1; for example 0.437 becomes 43 after
					// scaling and truncation.
					int percent = (int) (progress * 100);
					mProgressDialog.setProgress(percent);
				}

				@Override
				public void onError(Call call, Exception exp) {
					if (null != mProgressDialog) {
						mProgressDialog.cancel();
					}
					ToastUtils.showText(getApplicationContext(),
							R.string.download_failed);
					if (forceUpdate) {
						MyApplication.getInstance().exit();
					}
				}

				@Override
				public void onResponse(File file) {
					if (null != mProgressDialog) {
						mProgressDialog.cancel();
					}
					// The APK is only installed if its package name and signatures match the
					// running app; otherwise the file is deleted and the failure is handled like a
					// download error.
					if (!isSignedLikeThisApp(file)) {
						file.delete();
						ToastUtils.showText(getApplicationContext(),
								R.string.download_failed);
						if (forceUpdate) {
							MyApplication.getInstance().exit();
						}
						return;
					}
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// Before Android N a file Uri is passed to the installer. From N on, file Uris
					// cannot be shared with other apps, so a FileProvider content Uri with a
					// temporary read grant is used instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						installIntent.setDataAndType( Uri.fromFile(file),
										"application/vnd.android.package-archive");
					} else {
						Uri apkUri = FileProvider.getUriForFile(EntryActivity.this,
								"com.fenbenex.infinitefinance.fileprovider", file);
						installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
						installIntent.setDataAndType(apkUri,
								"application/vnd.android.package-archive");
					}
					// NEW_TASK starts the installer in its own task, so it stays open when a
					// forced update exits the app right after.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
					if (forceUpdate) {
						MyApplication.getInstance().exit();
					}
				}
			});
		}
	}

	/**
	 * Returns false if the archive cannot be read, has another package name, or has no signatures.
	 * Arrays.equals compares the signature lists element by element, so they must have the same
	 * length and order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null && archiveInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(installed.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Prefers the primary external storage when it is mounted. Otherwise it lists volumes through
	 * the reflective getVolumePaths call; if that call fails, volumePaths stays null and the
	 * method returns null.
	 */
	private String getDownloadDir() {
		String dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			StorageManager storageManager = (StorageManager) getApplicationContext()
					.getSystemService(Context.STORAGE_SERVICE);
			String[] volumePaths = null;
			try {
				volumePaths = (String[]) storageManager.getClass().getMethod(
						"getVolumePaths").invoke(storageManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// From KitKat on, each volume's state can be queried, so the first mounted one is
			// picked. On older versions the first non-empty path that differs from the primary
			// storage and contains "sd" is taken without a state check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (null != volumePaths && volumePaths.length > 0) {
					for (String path : volumePaths) {
						String state = EnvironmentCompat
								.getStorageState(new File(path));
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							dir = path;
							break;
						}
					}
				}
			} else {
				if (null != volumePaths && volumePaths.length > 0) {
					for (String path : volumePaths) {
						if (!TextUtils.equals(
								path,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath())
								&& !TextUtils.isEmpty(path) && path.contains("sd")) {
							dir = path;
							break;
						}
					}
				}
			}
		}
		return dir;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Both update codes lead to download, with the force flag taken from the code and the URL
		// from mDownloadUrl; any other request code goes to the superclass.
		switch (requestCode) {
		case REQUEST_PERM_FORCE_UPDATE:
		case REQUEST_PERM_NOT_FORCE_UPDATE:
			boolean forceUpdate = (requestCode == REQUEST_PERM_FORCE_UPDATE);
			download(mDownloadUrl, forceUpdate);
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	// 获取广告图
	private void getAdvertiseImg() {
		SStarRequestBuilder<AdvertisementImg> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getApiUrl("adv/startup"))
				.tag(mTag)
				.type(new TypeToken<BaseBean<AdvertisementImg>>() {
				}.getType()).addParamsIP()
				.addParamsSource()
				.setListener(advImgListener).build().execute();
	}

	private SStarRequestListener<AdvertisementImg> advImgListener = new SStarRequestListener<AdvertisementImg>() {

		@Override
		public void onStart() {

		}

		// An empty image URL or missing data removes the cached advertisement. Otherwise the image
		// is only prefetched; its URL and link are stored once the fetch succeeds in callback.
		@Override
		public void onSuccess(BaseBean<AdvertisementImg> result) {

			if (null != result && null != result.getData()) {
				imgUrl = result.getData().getImage();
				advLink = result.getData().getLink();
				if (TextUtils.isEmpty(imgUrl)) {
					deleteImg();
				} else {
					// The memory policies skip reading and writing the memory cache, so this fetch
					// downloads the image without keeping a copy in memory.
					Picasso.with(EntryActivity.this).load(imgUrl)
							.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
							.fetch(callback);
				}
			} else {
				deleteImg();
			}
		}

		@Override
		public void onFailure(Integer errorCode, String errorMsg,
				VolleyError error) {

		}

		@Override
		public void onEnd() {

		}

	};

	/**
	 * Records the advertisement only after Picasso has fetched the image. An empty link is not
	 * written, so a link saved for an earlier image stays in place.
	 */
	private Callback callback = new Callback() {

		@Override
		public void onSuccess() {
			SharedPreferences config = getSharedPreferences("advertisement",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = config.edit();
			edit.putString("img",imgUrl);
			if (!TextUtils.isEmpty(advLink)){
				edit.putString("link",advLink);
			}
			edit.commit();
		}

		@Override
		public void onError() {

		}
	};

	/**
	 * Removes both the image URL and the link in one commit, so neither key is left behind on its
	 * own.
	 */
	private void deleteImg() {
		SharedPreferences config = getSharedPreferences("advertisement",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = config.edit();
		edit.remove("img");
		edit.remove("link");
		edit.commit();
	}

}
