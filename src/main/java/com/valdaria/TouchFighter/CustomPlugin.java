/*
 * Bridges a Unity game to Android services: Unity script calls public methods on this activity,
 * most of which hop onto the UI thread with runOnUiThread to run a Kakao, push registration,
 * device, web view or ad request. Results go back through UnityPlayer.UnitySendMessage to the
 * KaKaoEventMgr object, with one method name per result. onCreate must run first because it builds
 * the shared login handler, the web view dialog and the ad square instance that later calls and
 * onResume use. The Kakao client exists only after KaKaoConnect, and the login, logout, unregister
 * and message methods do nothing while it is null. The static currentActivity and mGCMRegId are
 * shared with the push service, which writes the registration id.
 */
package com.valdaria.TouchFighter;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulySquare;
import com.fsn.cauly.CaulySquareAd;
import com.fsn.cauly.CaulySquareDisplayAd;
import com.fsn.cauly.CaulySquareDisplayAdListener;
import com.fsn.cauly.CaulySquareListener;
import com.google.android.gcm.GCMRegistrar;
import com.jj.KaKao.KakaoManager;
import com.jj.KaKao.Util;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the Unity main activity and as the listener for both offerwall and display ad
 * callbacks, which are registered with this instance.
 */
public class CustomPlugin extends UnityPlayerActivity implements CaulySquareListener,CaulySquareDisplayAdListener {

	/**
	 * Stays null until KaKaoConnect builds it.
	 */
	private Kakao kakao = null;

	private WebView mWebView;
	private Dialog webViewDialog;
	String APP_CODE = "CAULY_TEST_APP_CODE";
  
	/**
	 * Ad app code used both for the square instance in initCaulySquare and for every display ad
	 * request.
	 */
	String APP_CODE_CAULY = "CAULY_APP_CODE";
	CaulySquare mCaulySquare;
	/**
	 * Filled only by onOfferListReceived when errCode is positive; show_AdDetail reads its first
	 * entry.
	 */
	ArrayList<CaulySquareAd> mOfferList;

	public static CustomPlugin currentActivity;
	/**
	 * Empty until registGCM finds a stored id or the push service's onRegistered stores a new one;
	 * getGCMRegId sends whatever it holds at call time.
	 */
	public static String mGCMRegId = "";
	/**
	 * Cached by checkRooting and returned by isRooting, so isRooting reports false until
	 * checkRooting has run.
	 */
	public static boolean isRootingFlag = false;

	/**
	 * External storage root turned into a string by concatenating an empty string.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory() + "";
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built first because onResume and onActivityResult pass this same handler, so login
		// results from all three paths end in the same KaKaoLogin message or failure toast.
		mLoginResponseHandler = new KakaoResponseHandler(getApplicationContext()) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onComplete(int statusInt, final int type, final JSONObject user) {

				// Kakao callbacks are relayed on the UI thread before the user JSON is sent to
				// Unity.
				runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoLogin",
								user.toString());
					}
				});
			}
      
			@Override
			public void onError(int statusInt, final int type, final JSONObject user) {
				runOnUiThread(new Runnable() {
					public void run() {
						Util.toast(UnityPlayer.currentActivity, "카카오톡 로그인 실패");
					}
				});
			}
		};

		currentActivity = this;

		// The web view and its dialog are made once here and reused by every WebViewOpen, which
		// only loads a new URL into them.
		mWebView = new WebView(this);
		webViewDialog = new Dialog(this);
		webViewDialog.setContentView(mWebView);

		initCaulySquare();

	}

	private void registGCM() {
		GCMRegistrar.checkDevice(this);
		// GCM 설정값 유효성 체크
		GCMRegistrar.checkManifest(this);
		mGCMRegId = GCMRegistrar.getRegistrationId(this);

		// An empty stored id means no registration yet, so a register request goes out and the new
		// id arrives later through the service's onRegistered, not here; a stored id is usable at
		// once, so received is set directly.
		if (mGCMRegId.equals("")) {
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
			Log.w("register", "application is registered");
		} else {
			GCMIntentService.received=true;
		}

		if (GCMIntentService.received) {

		}
	}

	/**
	 * With false, unregisters first and then registers again on the UI thread; with true, only
	 * registers, which reuses a stored id when one exists.
	 */
	public void SetRegistGCM(boolean bState) {
		if (!bState) {
			GCMRegistrar.unregister(this);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				registGCM();
			}
		});

	}

	private void unregistGCM() {
		GCMRegistrar.unregister(this);
	}

	/**
	 * Sends the cached id without waiting, so a call before onRegistered has fired sends an empty
	 * string.
	 */
	public void getGCMRegId() {
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "GCMRegId", mGCMRegId);
	}

	/**
	 * Builds the Kakao client from the four values passed in from Unity; login and the other Kakao
	 * requests depend on this having run.
	 */
	public void KaKaoConnect(String CLIENT_ID, String CLIENT_SECRET,
			String CLIENT_REDIRECT, String PREF_KEY) {
		kakao = KakaoManager.getKakao(this, CLIENT_ID, CLIENT_SECRET,
				CLIENT_REDIRECT, PREF_KEY);
	}

	public void KaKaoLogin() {
		runOnUiThread(new Runnable() {
			public void run() {
				doKakaoLogin();
			}
		});
	}

	private KakaoResponseHandler mLoginResponseHandler;
	private void doKakaoLogin() {
		if (kakao != null) {
			kakao.login(this, mLoginResponseHandler);
		}
	}

	protected void onResume() {
		super.onResume();
		// While a client exists but holds no tokens, authorization is requested again with the
		// shared login handler on every resume.
		if (kakao != null && !kakao.hasTokens()) {
			kakao.authorize(mLoginResponseHandler);
		}
		
		// Forwards the resume to the ad square instance created in onCreate.
		mCaulySquare.onResume();
	}
	
	public void KaKaoLogOut() {
		runOnUiThread(new Runnable() {
			public void run() {
				doKakaoLogout();
			}
		});
	}

	public void doKakaoLogout() {
		if (kakao != null) {
			kakao.logout(new KakaoResponseHandler(getApplicationContext()) {

				@Override
				public void onComplete(int statusInt, int type, final JSONObject user) {
					runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoLogOut", user.toString());
						}
					});
				}
				@Override
				public void onError(int statusInt, int type, final JSONObject user) {
					runOnUiThread(new Runnable() {
						public void run() {
							Util.toast(UnityPlayer.currentActivity,"로그아웃 실패");
						}
					});
				}
        
			});
		}
	}

	public void LocalUser() {

		runOnUiThread(new Runnable() {
			public void run() {

				doKakaoGetMyInfo();
			}
		});

	}
	
	/**
	 * Both callbacks here call Unity and the toast directly without runOnUiThread; LocalUser
	 * already runs this method on the UI thread.
	 */
	public void doKakaoGetMyInfo() {
		
		KakaoResponseHandler localUserHandler = new KakaoResponseHandler(
				getApplicationContext()) {
			@Override
			public void onError(int statusInt, int type, JSONObject body) {
				Util.toast(UnityPlayer.currentActivity,"내 정보 가져오기 실패");
			}

			@Override
			public void onComplete(int statusInt, int type, final JSONObject user) {
				UnityPlayer.UnitySendMessage("KaKaoEventMgr", "LocalUser", user.toString());
			}
		};
		kakao.localUser(localUserHandler);
	}
  
	public void FriendInfo() {
		runOnUiThread(new Runnable() {
			public void run() {
				FriendsInfo();
			}
		});
	}

	public void FriendsInfo() {
		kakao.friends(new KakaoResponseHandler(this) {

			@Override
			public void onComplete(int statusInt, int type, final JSONObject user) {
				runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoFriendInfo",
								user.toString());
					}
				});
			}

			@Override
			public void onError(int statusInt, int type, final JSONObject user) {
				runOnUiThread(new Runnable() {
					public void run() {
						Util.toast(UnityPlayer.currentActivity,"친구정보 가져오기 실패");
					}
				});
			}

		});
	}
  
	public void SendPaymentInfoMessage(final String Platform,final float fPrice, final String currency)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				doKakaoSendPaymentInfo(Platform, fPrice, currency);
			}
		});
	}

	public void doKakaoSendPaymentInfo(final String platform, final float price, final String currency)
	{
		// Both callbacks are empty, so Unity gets no reply for payment reports.
		kakao.sendPaymentInfo(new KakaoResponseHandler(this.getApplicationContext()) {
			@Override
			protected void onError(int statusInt, int type, JSONObject user) {
			}
			@Override
			protected void onComplete(int statusInt, int type, JSONObject user) {
			}

		}, platform, price, currency);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the login activity result only while no tokens are held; once tokens exist,
		// results are not passed to the client.
		if (kakao != null && !kakao.hasTokens()) {
			kakao.onActivityResult(requestCode, resultCode, data, this,
					mLoginResponseHandler);
		}
	}

	public void FriendSendMessage(final String userID, final String Message,final String strOS, final String DeviceType, final String Executeurl ) 
	{
		if (kakao != null )
		{
			// Metadata is built on the calling thread as one map wrapped in a list, then the send
			// runs on the UI thread. Example: strOS "android" and DeviceType "phone" give one map
			// with keys os, devicetype and executeurl.
			final ArrayList<Map<String, String>> mMetaInfo = new ArrayList<Map<String, String>>();
			final Map<String, String> metaInfo = new HashMap<String, String>();
			metaInfo.put("os", strOS);
			metaInfo.put("devicetype", DeviceType);
			metaInfo.put("executeurl", Executeurl);
			mMetaInfo.add(metaInfo);

			runOnUiThread(new Runnable() {
				public void run() {
		
					// Success and error both answer Unity with the response JSON, under
					// KaKaoSendMessage and KaKaoSendErrMessage respectively.
					kakao.sendMessage(
						CustomPlugin.this.getApplicationContext(),
						new KakaoResponseHandler(
							CustomPlugin.this
									.getApplicationContext()) {
							@Override
							public void onComplete(int statusInt, int type, final JSONObject user) 
							{
								UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoSendMessage", user.toString() );
							}
							@Override
							public void onError(int statusInt, int type, final JSONObject user) 
							{	
								UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoSendErrMessage", user.toString() );
							}
						}, userID, false, Message, mMetaInfo);
				}
			});
		}
	}
	public void UnRegister() {
		runOnUiThread(new Runnable() {
			public void run() {
				doKakaoUnregister();
			}
		});
	}

	public void doKakaoUnregister() {

		if (kakao != null) {
			kakao.unregister(new KakaoResponseHandler(this) {

				@Override
				public void onComplete(int statusInt, int type, final JSONObject user) {
					runOnUiThread(new Runnable() {
						public void run() {
							 // The success reply for unregistering is sent under the name
							 // KaKaoRegister.
							 UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoRegister", user.toString());  
						}
					});  

				}

				@Override
				public void onError(int statusInt, int type, final JSONObject user) {
					runOnUiThread(new Runnable() {
						public void run() {
							// String.valueOf turns a null response into the text null instead of
							// throwing.
							Util.toast(UnityPlayer.currentActivity, "KaKaoRegister fail :" + String.valueOf(user));
						}
					});  

				}
			});
		}
	}

	public void MiniMessageBox(String strMessage) {
		Util.toast(UnityPlayer.currentActivity,strMessage);
	}

	public void GetMacAddress() {
		runOnUiThread(new Runnable() {
			public void run() {
				MacAddressNetwork();
			}
		});

	}

	/**
	 * Walks every interface and its addresses, sends the first one that is not link local, and
	 * stops both loops; the value sent is an IP address string from getHostAddress, and nothing is
	 * sent if no address qualifies.
	 */
	public void MacAddressNetwork() {
		try {
			boolean bGetMacAddress = false;
			// 링크 로컬이 아닌 첫 번째 주소를 Unity 로 전달한다.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLinkLocalAddress()) {

						UnityPlayer.UnitySendMessage("KaKaoEventMgr", "MacAddress", inetAddress.getHostAddress());
						
						Log.w("register", "GetNetwork MacAddress Sucess!!!");
						bGetMacAddress = true;
						break;
					}
				}

				// The flag is needed because the inner break only leaves the address loop.
				if (bGetMacAddress)
					break;
			}

		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}
	public void MacAddressWifi() {

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on when off before the MAC address is read from the current connection
		// info.
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}

		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "MacAddress", wifi.getConnectionInfo().getMacAddress());
          

	}
	public void GetDeviceID() {

		TelephonyManager phonemgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Devices without a phone radio get the literal string null instead of a device id.
		if (phonemgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "DeviceID", "null");
		} else {
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "DeviceID", phonemgr.getDeviceId());	                               
		}

	}

	public void GetPhoneModel() {
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "PhoneModel", Build.MODEL);
	}
	public void GetPhoneVersion() {
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "PhoneVersion", Build.VERSION.RELEASE);
	}
	public void getAccountInfo() {

		AccountManager am = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
		am.getAccounts();

	}
	public void GetKaKaoToken(String PREF_KEY) {
		// Reads access_token from the preferences file named by PREF_KEY only when the client
		// reports tokens, otherwise sends an empty string; a missing key yields null.
		if (kakao.hasTokens()) {
			SharedPreferences pref = this.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoToken", pref.getString("access_token", null));
                      
		} else {
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoToken", "");
		}

	}

	// Customed Methods
	public boolean checkRooting() {
		try {
			// If starting su does not throw, the device counts as rooted and the process is
			// destroyed right away; any exception falls through to the file check below.
			Runtime.getRuntime().exec("su").destroy();
			isRootingFlag = true;
		} catch (Exception e) {
			// Exception 이 발생하면 루팅 디바이스가 아니다.
			isRootingFlag = false;
		}

		if (!isRootingFlag) {
			isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
		}

		return isRootingFlag;
	}
          
            public void RemoveCookie() 
            {
              Log.w("register", "RemoveCookie");
              runOnUiThread(new Runnable() {
              public void run() 
              {
                // Clearing runs on the UI thread and removes every cookie, so pages later opened
                // in the shared web view start without stored cookies.
                CookieManager cookieManager = CookieManager.getInstance();
                 cookieManager.removeAllCookie();
              }
              });
            }

	/**
	 * Every path here is one of the constants, an absolute system path.
	 */
	public String[] RootFilesPath = { ROOTING_PATH_1,
			ROOTING_PATH_2, ROOTING_PATH_3,
			ROOTING_PATH_4 };

	/**
	 * Produces one File per path, in the same order.
	 */
	private File[] createFiles(String[] sfiles) {
		File[] rootingFiles = new File[sfiles.length];

		for (int i = 0; i < sfiles.length; i++) {
			rootingFiles[i] = new File(sfiles[i]);
		}
		return rootingFiles;
	}

	private boolean checkRootingFiles(File... file) {

		boolean result = false;
		// Returns true as soon as one path exists as a regular file; an existing directory does
		// not count because isFile is false for it, and empty input returns false.
		for (File f : file) {
			if (f != null && f.exists() && f.isFile()) {
				result = true;
				break;
			} else {
				result = false;
			}
		}
		return result;
	}

	public boolean isRooting() {
		return isRootingFlag;
	}
  
	public void WemeCall(String UserID) 
	{
		String url = "weme://execute";
		// If some activity accepts the base scheme, opens it with UserID appended unencoded to a
		// fixed query; otherwise opens the store listing instead.
		if (isAvailableIntent(url, this.getApplicationContext())) 
		{
			Intent wemeIntent = new Intent(Intent.ACTION_VIEW);
			String WemeInfo =  "weme://execute?url=wemeui%3A//game.home%3FgameCode%3D201132%26platformCode%3D7%26userId%3d";

			WemeInfo += UserID;
			wemeIntent.setData(Uri.parse(WemeInfo));

			// NEW_TASK and CLEAR_TOP start the target in its own task, clearing any activities
			// above it there.
			wemeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			wemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wemeIntent);
		} else {
			Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valdaria.weme"));
			startActivity(goMarket);
		}
	}

	public boolean isAvailableIntent(String urlScheme, Context context) {
		Uri gameLinkTestUri = Uri.parse(urlScheme);
		Intent intent = new Intent(Intent.ACTION_VIEW, gameLinkTestUri);
		// Looks up activities that accept ACTION_VIEW for the URL with the default category; any
		// single match counts as available.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return list.size() > 0;
	}
            
              public void WebViewOpen(final String strUrl) 
              {
		runOnUiThread(new Runnable() {
			public void run() {
				WebView(strUrl);
			}
		});
	}

  
	void WebView(String strUrl)
	{
		// Shows the dialog, then loads the page into its web view; both run on the UI thread via
		// WebViewOpen.
		webViewDialog.show();
		mWebView.loadUrl(strUrl);
	}

	void initCaulySquare()
	{
	     Log.w("register", "initCaulySquare");
	  	// Builds ad info from the app code, creates the square instance, registers this activity
	  	// as listener, then requests offer status, whose answer arrives in onOfferStatusReceived.
	  	CaulyAdInfo adInfo = new CaulyAdInfoBuilder(APP_CODE_CAULY).build();
	    
	  	// IMPORTANT: CaulySquare 인스턴스를 생성 한다.
	  	mCaulySquare = CaulySquare.initWithAdInfo(this, adInfo);
	  	   	
	  	// IMPORTANT: 이벤트 리스너를 등록하자.offerwall 리스너, notice 리스너
	  	mCaulySquare.setListener(this);
	  	
	  	mCaulySquare.requestOfferStatus( this );
	}
     
     void showOfferWallScreen() 
    {
    	Log.w("register", "Cauly showOfferWallScreen");
 		
  	    mCaulySquare.showOfferwall(this,"Your own title");
   }
    
    void requestOfferList()
    {
    	Log.w("register", "Cauly requestOfferList");
    	 // 광고 리스트를 요청한다. 결과는 onOfferListReceived 로 전달된다.
    	 mCaulySquare.requestOfferList(this);
    }
    /**
     * Depends on mOfferList from an earlier requestOfferList answer with a positive errCode; it
     * shows only the first offer and does nothing for an empty list.
     */
    void show_AdDetail() 
    {
    	Log.w("register", "Cauly show_AdDetail");
    	// 요청할 광고리스트를 들고 있어야 함. 상황에 따라 requestOfferList 로 전달 받아둔다.
    	 if( mOfferList.size() > 0 )
    	    mCaulySquare.showOfferDetailDialog(this, mOfferList.get(0));
    		   
     }
     
     public void ShowCauly()
     {
         Log.w("register", "Cauly ShowCauly");
 		 runOnUiThread(new Runnable() 
 		 {
				public void run() 
				{
					ShowDisplayAd();
				}
			});
     }
     
     public void setCaulyCustomID( String customID )
     {
    	 // The custom id is set on the shared square instance, so it applies to later requests
    	 // made through it.
    	 mCaulySquare.setCustomId( customID );
     }
     
     public void ShowDisplayAd()
     {
    	 Log.w("register", "Cauly ShowDisplayAd!!");
    	 
    	 // Each call builds a fresh display ad with this activity as listener; the ad is shown
    	 // only once onReceiveDisplayAd fires.
    	 CaulyAdInfo adInfo = new CaulyAdInfoBuilder(APP_CODE_CAULY).build();
    	 // 디스플레이 광고 사용 시.
    	 CaulySquareDisplayAd displayad = new CaulySquareDisplayAd();
    	 displayad.setAdInfo( adInfo );
    	 displayad.setDisplayAdListener( this );
    	 displayad.requestDisplayAd( this );
     }

	@Override
	public void onClosedDisplayAd(CaulySquareDisplayAd displayAd) {
		Log.w("register", "Cauly onClosedDisplayAd!!");
	}

	@Override
	public void onFailedToReceiveDisplayAd(CaulySquareDisplayAd displayAd,
			int errCode, String errDesc) {
		Log.w("register", "Cauly onFailedToReceiveDisplayAd!!");
	}

	@Override
	public void onReceiveDisplayAd(CaulySquareDisplayAd displayAd,
			boolean isChargeableAd) {
		Log.w("register", "Cauly onReceiveDisplayAd!!");
		// A received ad is shown immediately, whether or not it is chargeable.
		if( displayAd != null )
		   displayAd.show();
	}

	@Override
	public void onCloseOfferDetails(int reason, String extra) {
	   Log.w("register", "Cauly onCloseOfferDetails S!!");
	}

	@Override
	public void onCloseOfferwall(int reason, String extra) {
	   Log.w("register", "Cauly onCloseOfferwall S!!");
	}

	@Override
	public void onOfferListReceived(int errCode, String errDesc,
			ArrayList<CaulySquareAd> offerList) {
		
		Log.w("register", "Cauly onOfferListReceived");
		
		// A positive errCode stores the list for show_AdDetail; zero or less shows errDesc in a
		// toast, where the empty string prefix turns a null description into the text null.
		if( errCode > 0 )
		{
		   mOfferList = offerList;
		}
		else
		{	
		   Toast.makeText(CustomPlugin.this, "" + errDesc, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onOfferStatusReceived(int availableOfferCount, String errDesc) {
		Log.w("register", "Cauly onOfferStatusReceived");
	}

	@Override
	public void onOpenOfferDetails() {
		Log.w("register", "Cauly onOpenOfferDetails");
	}

	@Override
	public void onOpenOfferwall() {
		Log.w("register", "Cauly onOpenOfferwall");
	}
}
