/*
 * Unity-facing activity that wraps one Kakao client. Unity calls the public methods by name, and
 * each one forwards to the client. Results go back to Unity through UnitySendMessage to the
 * KaKaoEventMgr object, and the method name tells Unity which event fired. KaKaoConnect must run
 * before any other Kakao method, since they all use the kakao field it fills. Login results arrive
 * through mLoginListener, either directly or by way of onActivityResult, and most failures show
 * only a toast. The class also reports device details to Unity and offers a root check whose
 * result is returned rather than sent.
 */
package com.jj.KaKao;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.kakao.api.Kakao;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;



public class CustomPlugin extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	/**
	 * Client shared by every Kakao call below; it stays null until KaKaoConnect runs.
	 */
	private Kakao kakao = null;
	
	/**
	 * Takes the process-wide client from KakaoManager, which has already restored any saved
	 * tokens. The arguments only count on the first call in the process, because later calls
	 * return the cached client unchanged.
	 */
	public void KaKaoConnect(String CLIENT_ID,String CLIENT_SECRET,String CLIENT_REDIRECT,String PREF_KEY )
	{
		kakao = KakaoManager.getKakao(this, CLIENT_ID, CLIENT_SECRET, CLIENT_REDIRECT, PREF_KEY);
	}
	
	/**
	 * The outcome reaches Unity as a KaKaoLogin message through mLoginListener, the same listener
	 * that onActivityResult hands to the client.
	 */
	public void KaKaoLogin()
	{
		kakao.login(this, mLoginListener);		
	}

	/**
	 * On success Unity gets the response JSON as KaKaoLogOut; on failure only a toast appears, so
	 * Unity receives no message at all.
	 */
	public void KaKaoLogOut()
	{	
		kakao.logout(new Kakao.KakaoListener() {
			@Override
			public void onResult(Kakao.Status status, JSONObject response) {
				if(status.isSuccess()) {
					UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoLogOut", response.toString());					
				}
				
				else
				{
					Util.toast(UnityPlayer.currentActivity, "로그아웃 실패");
				}
					
				 
			}
		});
	}
	
	/**
	 * Same pattern as logout: the response JSON goes to Unity as LocalUser on success, and a toast
	 * appears otherwise.
	 */
	public void LocalUser()
	{
		kakao.localUser(new Kakao.KakaoListener() {
			@Override
			public void onResult(Kakao.Status status, JSONObject response) {
				if(status.isSuccess())
				{
					UnityPlayer.UnitySendMessage("KaKaoEventMgr", "LocalUser", response.toString());
				}
				else
				{
					Util.toast(UnityPlayer.currentActivity, "내 정보 가져오기 실패");
				}				
			}
		});
	}
	
	/**
	 * Sends the friends response JSON as KaKaoFriendInfo on success; on failure only a toast is
	 * shown.
	 */
	public void FriendInfo()
	{
		kakao.friends(new Kakao.KakaoListener() {
			
			
			@Override
			public void onResult(Kakao.Status status, JSONObject response) {
				if(status.isSuccess())
				{
					UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoFriendInfo",response.toString());
				}
				else
				{
					Util.toast(UnityPlayer.currentActivity, "친구정보 가져오기 실패");
				}			
			} 
		});		
	}
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result to the Kakao client so a login finished in another activity
		// still reaches mLoginListener.
		kakao.onActivityResult(requestCode, resultCode, data, mLoginListener);
	}
	
	
	/**
	 * Builds a one-entry metadata list holding the os, devicetype and executeurl values for the
	 * message. Unlike the other calls, the response goes to Unity as KaKaoSendMessage whether or
	 * not the status succeeded.
	 */
	public void FriendSendMessage(long userID,String Message,String strOS,String DeviceType,String Executeurl)
	{
		ArrayList<Map<String, String>> mMetaInfo = new ArrayList<Map<String, String>>();
		Map<String, String> metaInfo = new HashMap<String, String>();

		metaInfo.put("os", strOS);
		metaInfo.put("devicetype", DeviceType);
		metaInfo.put("executeurl", Executeurl);
		
		mMetaInfo.add(metaInfo);
		
		kakao.sendMessage(userID, false, Message, mMetaInfo, new Kakao.KakaoListener() {
			
			@Override
			public void onResult(Kakao.Status status, JSONObject response) {
				UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoSendMessage",response.toString());
			}
		});
	}
	
	public void UnRegister()
	{
		kakao.unregister(new Kakao.KakaoListener() {
			@Override
			public void onResult(Kakao.Status status, final JSONObject response) {
				if(status.isSuccess())
				{
					// Only this callback posts to the UI thread before messaging Unity, and it
					// reports under the name KaKaoRegister.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoRegister", response.toString());
							
						}
					});					
				}				
				else
				{
					// The toast text appends the status object as a string.
					Util.toast(UnityPlayer.currentActivity, "KaKaoRegister fail :" + status);
				}
			}
		});
	}

	public void MiniMessageBox(String strMessage)
	{
		Util.toast(UnityPlayer.currentActivity, strMessage);
	}
	
	
	/**
	 * Shared login callback. Success sends KaKaoLogin with the response JSON, and failure shows a
	 * toast.
	 */
	private Kakao.KakaoListener mLoginListener = new Kakao.KakaoListener() {
		@Override
		public void onResult(final Kakao.Status status, final JSONObject response) {
			if(status.isSuccess()) {
				UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoLogin", response.toString());

			} else {
				Util.toast(UnityPlayer.currentActivity, "카카오톡 로그인 실패");
			}
		}

	};
	
	public void GetMacAddress()
	{
		WifiManager wifi =(WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Sends the MAC address string that WifiManager reports for the current connection.
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "MacAddress", wifi.getConnectionInfo().getMacAddress());
	}
	
		

	public void GetDeviceID()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// A device with no phone radio gets the literal string "null", not a Java null; any other
		// device gets TelephonyManager's device ID.
		if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "DeviceID", "null");
		}
		else
		{
			String szImei = telephonyManager.getDeviceId();
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "DeviceID", szImei);
		}		
	}
	
	public void GetPhoneModel()
	{
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "PhoneModel", android.os.Build.MODEL);
	}
	public void GetPhoneVersion()
	{
		UnityPlayer.UnitySendMessage("KaKaoEventMgr", "PhoneVersion",android.os.Build.VERSION.RELEASE);
	}
	
	public void getAccountInfo()
	{
	    AccountManager am = (AccountManager)this.getSystemService(Context.ACCOUNT_SERVICE);
	    am.getAccounts();
	}

	 
	
	
	
	/**
	 * Reads the access token from the preferences file that KakaoManager writes, so PREF_KEY must
	 * match the value given to KaKaoConnect. An invalid session sends an empty string, and a valid
	 * session with no saved entry sends null.
	 */
	public void GetKaKaoToken(String PREF_KEY)
	{
		if(kakao.isValidSession() == true)
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoToken", getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).getString("access_token", null));
		else
			UnityPlayer.UnitySendMessage("KaKaoEventMgr", "KaKaoToken", "");	


	}
	
	
	 public static final String ROOT_PATH = "" + Environment.getExternalStorageDirectory();

	    public static final String ROOTING_PATH_1 = "/system/bin/su", 
	            ROOTING_PATH_2 = "/system/xbin/su",
	            ROOTING_PATH_3 = "/system/app/SuperUser.apk",
	            ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

	    /**
	     * Static, so the last result is shared by all instances and stays false until checkRooting
	     * runs.
	     */
	    public static boolean isRootingFlag = false;

	    /**
	     * First tries to start su. If the process starts, it is destroyed at once and the device
	     * counts as rooted. If exec throws, the check falls back to looking for the paths in
	     * RootFilesPath.
	     */
	    public boolean checkRooting() {
	        
	        try {       
	            Runtime.getRuntime().exec("su").destroy();
	            isRootingFlag = true;
	        } catch(Exception e) {
	            isRootingFlag = false;
	        }

	        
	        if (!isRootingFlag)
	            isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
	        

	        return isRootingFlag;
	    }

	    /**
	     * Wraps each path in a File, keeping the order and length.
	     */
	    private File[] createFiles(String[] sfiles) {
	        File[] rootingFiles = new File[sfiles.length];
	        
	        for(int i=0; i < sfiles.length; i++)
	            rootingFiles[i] = new File(sfiles[i]);

	        return rootingFiles;
	    }
	    
	    /**
	     * Returns true as soon as one entry exists and is a regular file. Null entries and
	     * directories do not count, and an empty array gives false.
	     */
	    private boolean checkRootingFiles(File...file) {
	        boolean result = false;
	        
	        for(File f : file) {
	            if(f != null && f.exists() && f.isFile()) {
	                result = true;
	                break;
	            }
	            else
	                result = false;
	        }

	        return result;
	    }
	    
	    /**
	     * Returns the cached flag without checking again.
	     */
	    public boolean isRooting() {
	        return isRootingFlag;
	    }

	    
	    
	    /**
	     * Each entry is one of the constants, e.g. "/system/xbin/su".
	     */
	    public String[] RootFilesPath = {

	            ROOTING_PATH_1,
	            ROOTING_PATH_2,
	            ROOTING_PATH_3,
	            ROOTING_PATH_4,
	      };

}
