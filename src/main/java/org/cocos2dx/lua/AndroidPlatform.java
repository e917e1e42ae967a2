/*
 * Bridges game-script requests to a native SDK on Android through a single shared instance. init
 * stores the activity and the SDK handle, and it must run before any other method, since every
 * method dereferences both. Each request method queues its SDK call on the activity's UI thread,
 * so it returns before the SDK acts. String parameters carry JSON or a URL, while login and
 * recharge ignore theirs.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.belrito.zsdk.Library;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPlatform
{
	public static final String TAG					= "997";
	public static AndroidPlatform _inst;
	private AppActivity mainActivity;
	private Library librarySDK;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AndroidPlatform getInst()
	{
		if (_inst == null) _inst = new AndroidPlatform();
		return _inst;
	}

	public void init(AppActivity _activity)
	{
		mainActivity = _activity;
		librarySDK = Library.getInstance();
	}

	public void login(final String param)
	{
		mainActivity.runOnUiThread(() -> {
			Log.v(TAG,"lua >>> sdk >>> login");
			librarySDK.login();
		});
	}

	/**
	 * Reads four keys from a JSON string. If any key is missing, getString throws, the exception
	 * is only printed and the SDK receives nothing. The SDK call takes area id, area name, role
	 * id, role name, which is not the order the keys are read in.
	 */
	public void setUserConfig(final String param)
	{
		mainActivity.runOnUiThread(() -> {
			try
			{
				String mAreaId;
				String mRoleId;
				String mAreaName;
				String mRoleName;

				JSONObject jsonObject = new JSONObject(param);
				mAreaId 		= jsonObject.getString("serverID");
				mRoleId 		= jsonObject.getString("roleId");
				mAreaName 		= jsonObject.getString("serverName");
				mRoleName 		= jsonObject.getString("roleName");

				Log.v(TAG,"lua >>> sdk >>> UserConfig mAreaId >>> " + mAreaId);
				Log.v(TAG,"lua >>> sdk >>> UserConfig mRoleId >>> " + mRoleId);
				Log.v(TAG,"lua >>> sdk >>> UserConfig mAreaName >>> " + mAreaName);
				Log.v(TAG,"lua >>> sdk >>> UserConfig mRoleName >>> " + mRoleName);

				librarySDK.setUserConfig(mAreaId,mAreaName,mRoleId,mRoleName);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		});
	}

	/**
	 * Sends the same four values as setUserConfig, except the role id comes from the "openID" key
	 * instead of "roleId". Nothing is logged here.
	 */
	public void postEnterGameLogBySDK(final String param)
	{
		mainActivity.runOnUiThread(() -> {
			try
			{
				String mAreaId;
				String mRoleId;
				String mAreaName;
				String mRoleName;

				JSONObject jsonObject = new JSONObject(param);
				mAreaId 		= jsonObject.getString("serverID");
				mRoleId 		= jsonObject.getString("openID");
				mAreaName 		= jsonObject.getString("serverName");
				mRoleName 		= jsonObject.getString("roleName");

				librarySDK.setUserConfig(mAreaId,mAreaName,mRoleId,mRoleName);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		});
	}

	public void recharge(final String param)
	{
		mainActivity.runOnUiThread(() -> {
			Log.v(TAG,"lua >>> sdk >>> payment");
			librarySDK.payment();
		});
	}

	public void logout()
	{
		mainActivity.runOnUiThread(() -> {
			Log.v(TAG,"lua >>> sdk >>> logout");
			librarySDK.logout();
			// Restarts the game after the SDK logout, passing a fixed message to the activity.
			mainActivity.onRestartGame("注销成功");
		});
	}

	public void openUrl(final String param)
	{
		mainActivity.runOnUiThread(() -> {
			try
			{
				Log.v(TAG,"lua >>> sdk >>> openUrl");
				librarySDK.customUrl(param);
			}
			catch (Exception e)
			{
				Log.v(TAG,"lua >>> sdk >>> openUrl error");
			}
		});
	}
}
