package com.galsavan.phonewallpaper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetUtil {


    /*
    *
    * @Description: 从AssetFile中获取Json String
    */
    public static String getFromAssets(Context context, String fileName) {
        // Lines are joined with no line separators, so "a\nb" comes back as "ab". Returns null on
        // any failure, such as a missing asset. The asset is closed either way.
        try (InputStreamReader inputReader = new InputStreamReader(
                context.getResources().getAssets().open(fileName))) {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @Description: 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mgr == null) {
                return false;
            }
        NetworkInfo[] info = mgr.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
