package com.tormelor.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormelor.user_management.LoginActivity;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences: id, name, email, image and password from the
 * login answer, plus the purchase flags and the count of rotas made.
 */
public class UserSession {

    private static final String PREF_NAME = "RotaUserSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_IMAGE = "image";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_IS_PURCHASED = "IsPurchased";
    private static final String KEY_IS_MON_TO_SAT = "IsMonToSat";
    private static final String KEY_IS_SAT_TO_SUN = "IsSatToSun";
    private static final String KEY_ROTA_COUNT = "RotaCount";

    private final Context context;
    private final SharedPreferences pref;

    public UserSession(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String email, String name, String image, String password) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_ID, id)
                .putString(KEY_EMAIL, email)
                .putString(KEY_NAME, name)
                .putString(KEY_IMAGE, image)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, null));
        return user;
    }

    public String getUserID() {
        return pref.getString(KEY_ID, null);
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, null);
    }

    public boolean getIsPurchased() {
        return pref.getBoolean(KEY_IS_PURCHASED, false);
    }

    public void setIsPurchased(boolean isPurchased) {
        pref.edit().putBoolean(KEY_IS_PURCHASED, isPurchased).apply();
    }

    public boolean getIsMonToSat() {
        return pref.getBoolean(KEY_IS_MON_TO_SAT, false);
    }

    public void setIsMonToSat(boolean isMonToSat) {
        pref.edit().putBoolean(KEY_IS_MON_TO_SAT, isMonToSat).apply();
    }

    public boolean getIsSatToSun() {
        return pref.getBoolean(KEY_IS_SAT_TO_SUN, false);
    }

    public void setIsSatToSun(boolean isSatToSun) {
        pref.edit().putBoolean(KEY_IS_SAT_TO_SUN, isSatToSun).apply();
    }

    public int getRotaCount() {
        return pref.getInt(KEY_ROTA_COUNT, 0);
    }

    public void setRotaCount(int rotaCount) {
        pref.edit().putInt(KEY_ROTA_COUNT, rotaCount).apply();
    }

    /**
     * Clears the session and opens the log-in screen as a new task.
     */
    public void logoutUser() {
        pref.edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
