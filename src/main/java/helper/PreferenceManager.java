/*
 * Stores login and profile values as strings in one private SharedPreferences file, each value
 * under its own key. Every getter returns "0" when its key has never been written, so a caller
 * cannot tell an unset value from a stored "0". Each setter opens its own editor and commits at
 * once.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

	private static String MIBEREN_PREF = "com.miberen";
	private static String MIBEREN_ISLOGIN = "com.miberen.is.login";
	/**
	 * The token type and the access token are read together to build the authorization header of
	 * requests.
	 */
	private static String MIBEREN_AccessType = "com.miberen.is.tokenType";
	private static String MIBEREN_AccessToken = "com.miberen.is.accessToken";
	private static String MIBEREN_Name = "com.miberen.is.name";
	private static String MIBEREN_Email = "com.miberen.is.email";
	private static String MIBEREN_Skill = "com.miberen.is.skill";
	private static String MIBEREN_PROFILE = "com.miberen.is.pic";
	
	/**
	 * Every getter and setter goes through here, so all keys live in the one file named by
	 * MIBEREN_PREF.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(MIBEREN_PREF, Context.MODE_PRIVATE);
	}
	
	public static String getPICNARAPROFILE(Context context) {
		return getPrefs(context).getString(MIBEREN_PROFILE, "0");
	}

	public static void setPICNARAPROFILE(Context context, String value) {
		// commit writes synchronously on the calling thread and returns whether it succeeded; each
		// setter ignores that result.
		getPrefs(context).edit().putString(MIBEREN_PROFILE, value).commit();
	}
	
	public static String getPICNARASKILL(Context context) {
		return getPrefs(context).getString(MIBEREN_Skill, "0");
	}

	public static void setPICNARASKILL(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_Skill, value).commit();
	}
	
	public static String getPICNARANAME(Context context) {
		return getPrefs(context).getString(MIBEREN_Name, "0");
	}

	public static void setPICNARANAME(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_Name, value).commit();
	}
	
	public static String getPICNARAEMAIL(Context context) {
		return getPrefs(context).getString(MIBEREN_Email, "0");
	}

	public static void setPICNARAEMAIL(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_Email, value).commit();
	}

	public static String getPICNARAISLOGIN(Context context) {
		return getPrefs(context).getString(MIBEREN_ISLOGIN, "0");
	}

	/**
	 * Login state is kept as a string rather than a boolean and reads as "0" until it is set.
	 */
	public static void setPICNARAISLOGIN(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_ISLOGIN, value).commit();
	}
	
	public static String getMIBERENAccessType(Context context) {
		return getPrefs(context).getString(MIBEREN_AccessType, "0");
	}

	public static void setMIBERENAccessType(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_AccessType, value).commit();
	}
	
	public static String getMIBERENAccessToken(Context context) {
		return getPrefs(context).getString(MIBEREN_AccessToken, "0");
	}

	public static void setMIBERENAccessToken(Context context, String value) {
		getPrefs(context).edit().putString(MIBEREN_AccessToken, value).commit();
	}
}
