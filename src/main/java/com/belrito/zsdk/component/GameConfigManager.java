/*
 * Holds the SDK's session state in one shared instance, created lazily on first getInstance call:
 * game config, signed-in user and character, access token and app key. The token and logo are also
 * written to Preference so they persist, while user and character info live only in memory.
 * setGameConfig normalises the config's language code as it stores it.
 */
package com.belrito.zsdk.component;

import android.app.Activity;
import android.content.Context;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.model.CharacterInfo;
import com.belrito.zsdk.model.Game;
import com.belrito.zsdk.model.UserInfo;
import com.belrito.zsdk.utils.Preference;

public final class GameConfigManager {
	private static GameConfigManager INSTANCE;
	private Game gameConfig;
	private UserInfo userInfo;
	private CharacterInfo characterInfo;
	private String accessToken;
	private String appkey;
	public static final String SHARED_PREF_APPKEY = "shared_pref_appkey";
	public static final String SHARED_PREF_MACCESS_TOKEN = "shared_pref_maccess_token";

	public static GameConfigManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameConfigManager();
		}
		return INSTANCE;
	}
	/**
	 * Falls back to the appkey string resource when the field is null or empty and caches the
	 * result, so the resource is read again only while it yields an empty value.
	 */
	public String getAppKey(){
		if(appkey == null || appkey.isEmpty()){
			appkey = Library.getApplicationContext().getString(R.string.appkey);
		}
		return appkey;
	}
	/**
	 * Any Preference failure is printed and turned into an empty string.
	 */
	public String getLogo(Context context){
		try{
			return Preference.getString(context, "shared_pref_logo");
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return "";
	}
	public void saveLogo(Context context, String logo){
		try{
			Preference.save(context, "shared_pref_logo", logo);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public Game getGameConfig() {
		return gameConfig;
	}

	/**
	 * A null config is still stored; getLang then throws, the exception is only printed, and
	 * language normalisation is skipped.
	 */
	public void setGameConfig(Game gameConfig) {
		try {
			this.gameConfig = gameConfig;
			initLang(gameConfig.getLang());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void clearUserInfo() {
		this.userInfo = null;
	}

	/**
	 * Never returns null: a missing value is replaced by a fresh CharacterInfo that is kept, so
	 * clearCharacterInfo followed by this call yields a new blank object.
	 */
	public CharacterInfo getCharacterInfo() {
		if(characterInfo == null){
			characterInfo = new CharacterInfo();
		}
		return characterInfo;
	}

	public void setCharacterInfo(CharacterInfo characterInfo) {
		this.characterInfo = characterInfo;
	}
	public void clearCharacterInfo() {
		this.characterInfo = null;
	}

	/**
	 * Only a null field triggers a Preference read, so an empty token is cached but a null result
	 * is looked up again next call.
	 */
	public String getAccessToken() {
		if(accessToken == null){
			accessToken = Preference.getString(Library.getApplicationContext(),SHARED_PREF_MACCESS_TOKEN);
		}
		return accessToken;
	}

	/**
	 * Saves through the current activity when there is one, else the application context; the
	 * field is set even if the save throws.
	 */
	public void setAccessToken(String accessToken) {
		Activity activity = Library.activity;
		try {
			if(activity != null){
				Preference.save(activity,SHARED_PREF_MACCESS_TOKEN,accessToken);
			} else {
				Preference.save(Library.getApplicationContext(),SHARED_PREF_MACCESS_TOKEN,accessToken);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.accessToken = accessToken;
	}
	public void clearAccessToken(){
		try {
			Preference.remove(Library.getApplicationContext(),SHARED_PREF_MACCESS_TOKEN);
		}catch (Exception e){
			e.printStackTrace();
		}
		this.accessToken = null;
	}
	/**
	 * Leaves the access token in place; clearAccessToken drops it separately.
	 */
	public void clearLogin(){
		clearUserInfo();
		clearCharacterInfo();
	}

	/**
	 * Matches case-insensitively and maps aliases to one code, for example "VI" to "vie", "zh_tw"
	 * to "zh_cn", "id" to "ind"; null or an unlisted value matches no branch and the language
	 * stays unchanged.
	 */
	private void initLang(String lang) {
		try {
			if ("vie".equalsIgnoreCase(lang) || "vi".equalsIgnoreCase(lang)) {
				this.gameConfig.setLang("vie");
			} else if ("eng".equalsIgnoreCase(lang) || "en".equalsIgnoreCase(lang)) {
				this.gameConfig.setLang("eng");
			} else if ("es_es".equalsIgnoreCase(lang) ) {
				this.gameConfig.setLang("es_es");
			} else if ("zh".equalsIgnoreCase(lang) || "zh_cn".equalsIgnoreCase(lang) || "zh_tw".equalsIgnoreCase(lang)) {
				this.gameConfig.setLang("zh_cn");
			} else if ("th".equalsIgnoreCase(lang) || "tha".equalsIgnoreCase(lang)) {
				this.gameConfig.setLang("tha");
			} else if ("ind".equalsIgnoreCase(lang) || "id".equalsIgnoreCase(lang)) {
				this.gameConfig.setLang("ind");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
