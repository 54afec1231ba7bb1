/*
 * Stores the wallet's session data in two private SharedPreferences files. The session file
 * (psprefs) holds email, token with its timestamp, display and user names, and the main card as
 * JSON. cleanAllData wipes that file on logout except for the email. The permanent file
 * (permanentpsprefs) keeps the phone-state permission flag and arbitrary properties, and no method
 * here clears it. Each method looks up the preferences from the given Context before reading or
 * writing.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

import com.google.gson.Gson;

@SuppressLint("NewApi")
public final class DataStorageApp {

    /**
     * Both fields are reassigned by every method before use. No value in them carries from one
     * call to the next.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    private static final String PREFS_NAME = "psprefs";
    private static final String PREFS_PERMANENT_NAME = "permanentpsprefs";
    private static final String EMAIL = "EMAIL";
    private static final String TOKEN = "TOKEN";
    private static final String TOKEN_AGE = "TOKEN_AGE";
    private static final String DISPLAY_NAME_TITLE = "DISPLAY_NAME_TITLE";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String USER_NAME_TITLE = "USER_NAME_TITLE";
    private static final String USER_NAME = "USER_NAME";
    public static final String PERMISSION_PHONE_STATE = "PERMISSION_PHONE_STATE";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String USER_PERMISSION = "USER_PERMISSION";
    private static final String PUBLIC_KEY = "PUBLIC_KEY";
    private static final String REFERENCE = "REFERENCE";
    public static final String MAIN_CARD = "MAIN_CARD";

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long MAX_TOKEN_AGE = 10 * 60 * 1000;

    private DataStorageApp() {
    }

    public static String getEmail(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EMAIL, "");
    }

    public static void setEmail(final Context ctx, final String email) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(EMAIL, email);
        // commit writes synchronously before returning. The permanent-file setters and the
        // main-card methods use apply, which writes in the background.
        editor.commit();
    }

    public static String getToken(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TOKEN, "");
    }

    public static void setToken(final Context ctx, final String token) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        // Stamps the save time along with the token, so getTokenAge measures from the most recent
        // setToken.
        editor.putLong(TOKEN_AGE, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns milliseconds since the token was saved. For example, a stamp at 1000 read at 61000
     * gives 60000. With no stamp, or a clock now at or before the stamp, it returns
     * Long.MAX_VALUE, so the token counts as older than any limit.
     */
    public static long getTokenAge(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long tokenAge;
        long tokenAgeBirth = sharedPreferences.getLong(TOKEN_AGE, -1);
        if (tokenAgeBirth != -1 && (System.currentTimeMillis() - tokenAgeBirth) > 0) {
            tokenAge = System.currentTimeMillis() - tokenAgeBirth;
        } else {
            tokenAge = Long.MAX_VALUE;
        }
        return tokenAge;
    }

    public static String getDisplayNameTitle(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DISPLAY_NAME_TITLE, "");
    }

    public static void setDisplayNameTitle(final Context ctx, final String displayNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DISPLAY_NAME_TITLE, displayNameTitle);
        editor.commit();
    }

    public static String getUserNameTitle(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME_TITLE, "");
    }

    public static void setUserNameTitle(final Context ctx, final String userNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME_TITLE, userNameTitle);
        editor.commit();
    }

    public static String getUserName(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME, "");
    }

    public static void setUserName(final Context ctx, final String userName) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    /**
     * The email is read before the clear and written back afterward, so this order keeps the last
     * email across a logout. The permanent file is not touched.
     */
    public static void cleanAllData(Context ctx) {

        String lastEmailUsed = getEmail(ctx);
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        setEmail(ctx, lastEmailUsed);
    }

    /**
     * Writes to the permanent file, so the value survives cleanAllData.
     */
    public static void setPermanentProp(String propName, String propValue, Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(propName, propValue);
        editor.apply();
    }

    public static void setPermissionPhoneState(Context ctx, boolean isPermission){
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(PERMISSION_PHONE_STATE, isPermission);
        editor.apply();
    }

    public static boolean isPermissionPhoneState(Context ctx){
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never stored.
        return sharedPreferences.getBoolean(PERMISSION_PHONE_STATE, true);
    }

    /**
     * Saves the card as Gson JSON in the session file, so logout removes it.
     */
    public static void setMainCard(final Context ctx, CreditCardVO creditCardVO) {

        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String scard = gson.toJson(creditCardVO);

        editor.putString(MAIN_CARD, scard);
        editor.apply();
    }

    public static void clearMainCard(Context context){

        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // On Android, putString with a null value removes the key, so getMainCard afterward finds
        // no key and returns null.
        editor.putString(MAIN_CARD, null);
        editor.apply();
    }

    /**
     * Returns null when ctx is null or no card was saved. Otherwise it rebuilds the card from the
     * stored JSON.
     */
    public static CreditCardVO getMainCard(final Context ctx) {

        CreditCardVO creditCard = null;

        if (ctx != null && ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) != null) {

            sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {

                Gson gson = new Gson();

                if (sharedPreferences.contains(MAIN_CARD)) {


                    String scard = sharedPreferences.getString(MAIN_CARD, "");

                    // Gson returns null for an empty string, so the "" default also yields no
                    // card.
                    creditCard = gson.fromJson(scard, CreditCardVO.class);

                }
            }
        }

        return creditCard;
    }

}
