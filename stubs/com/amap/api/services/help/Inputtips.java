// Stand-in for com.amap.api.services.help.Inputtips (AMap search SDK). It asks the replacement
// backend GET {gxzy.server.url}/api/geo/inputtips?keywords=&city= on a worker thread and delivers
// the tips on the main looper; code 1000 is success, as in AMap (1806 network error, 1900 other).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The context passed in goes unused here, unlike the AMap SDK, which works through it. A request
 * that fails part way through the list still delivers the tips parsed before the failure, along
 * with code 1900.
 */
public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<>();
                int code = 1000;
                try {
                    URL url = new URL(System.getProperty("gxzy.server.url", "http://127.0.0.1:8080")
                            + "/api/geo/inputtips?keywords=" + URLEncoder.encode(query.keyword, "UTF-8")
                            + "&city=" + URLEncoder.encode(query.city, "UTF-8"));
                    String body;
                    try (InputStream in = url.openStream()) {
                        body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    JSONObject reply = new JSONObject(body);
                    if (reply.getInt("errcode") != 0) throw new IllegalStateException(reply.optString("errmsg"));
                    JSONArray data = reply.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        tips.add(new Tip(o.getString("name"),
                                o.isNull("lat") ? null : new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"))));
                    }
                } catch (Exception e) {
                    code = e instanceof IOException ? 1806 : 1900;
                }
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetInputtips(tips, rCode);
                    }
                });
            }
        }).start();
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
