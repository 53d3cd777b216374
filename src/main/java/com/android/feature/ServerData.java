/*
 * Downloads the server list on a background thread. It stores the body only when it is a JSON
 * array, then posts an EventSync with the outcome. isSyncing stays true from the request until
 * just before that post. The reading side works from the stored file alone: getListCountry parses
 * it into Country objects, and getCountry picks the saved choice from that list or its first
 * entry.
 */
package com.android.feature;

import android.content.Context;
import android.util.Log;

import com.android.Constant;
import com.android.event.EventSync;
import com.android.model.Country;
import com.android.utils.FileUtils;
import com.google.gson.Gson;
import com.valtavo.vpnlib.Saver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerData {

    public static boolean isSyncing = false;

    /**
     * Returns at once, and the result arrives only through the EventSync post. The lock covers
     * just setting the flag and starting the thread, so each call starts its own download thread.
     */
    public static synchronized void syncData(Context context, final String url){
        isSyncing = true;
        // The lambda calls the package-level overload, which is picked by its (String, Context)
        // parameter order.
        new Thread(() -> syncData(url, context)).start();

    }

    /**
     * Success means a non-empty body that parses as a JSON array. An empty body, a JSON object or
     * an IOException all count as failure, and a failed attempt leaves the previously saved file
     * untouched.
     */
    static void syncData(String url, Context context) {
        boolean isSuccess = true;
        try {
            // The query part is appended with ?, so the given url must not already carry a query
            // string.
            String requestUrl = url + "?p=comhalavpnproxymaster";
            Log.i("ICT", "syncData: url = " + requestUrl);
            String result = get(requestUrl);
            Log.i("ICT", "syncData: result = " + result);
            if (result != null && !result.isEmpty()) {
                if (isJSONValid(result)) {
                    Log.i("ICT", "syncData: write data ");
                    FileUtils.save(context, Constant.DATA_LOCATION, result);
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }


        } catch (IOException e) {
            Log.d("ICT", "syncData: error " + e.getMessage());
            e.printStackTrace();
            isSyncing = false;
            isSuccess = false;
        }

        // Cleared before posting, so subscribers reading isSyncing in their handler already see
        // false.
        isSyncing = false;
        EventBus.getDefault().post(new EventSync(isSuccess));
    }

    String post(String url, String json) throws IOException {
        MediaType JSON = MediaType.get("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }


   /**
    * Blocks until the whole body is read, so it must run off the main thread. It returns the body
    * whatever the HTTP status, and try-with-resources closes the response.
    */
   static String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }


    /**
     * Returns null when the file is missing, empty or not a JSON array. Otherwise each element is
     * turned into text by getString and mapped to Country by Gson, so a two-element array yields
     * two countries.
     */
    public static List<Country> getListCountry(Context context) {
        String data = FileUtils.read(context, Constant.DATA_LOCATION);
        if (data != null && !data.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                List<Country> result = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(gson.fromJson(jsonArray.getString(i), Country.class));
                }
                Log.d("ICT", "getListCountry: sync data success");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Country getCountry(Context context) {
        List<Country> countries = getListCountry(context);
        if (countries != null && !countries.isEmpty()) {
            // Only the list side is lowercased, so the stored code must be lowercase. A saved "us"
            // matches an entry whose short code is "US", while a saved "US" matches nothing and
            // the first entry is returned.
            String country = Saver.readString(context, Constant.PRE_COUNTRY, "us");
            for (Country ct : countries) {
                if (ct.getCountryShort().toLowerCase().equals(country)) return ct;
            }
            return countries.get(0);
        }
        return null;
    }

    /**
     * Example: "[]" gives true, "{}" gives false, and plain text gives false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
            // the list is read back as a JSONArray, so an object is refused
            return false;
        } catch (JSONException ex) {
            // not an object, so accept it if it is a valid JSONArray
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

}
