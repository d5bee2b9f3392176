/*
 * Shows activities as markers on an AMap map: onCreate centres the camera on a location read from
 * preferences, then loadPage walks the paged activity list one request at a time and adds a marker
 * for each row that has a position. Each marker carries its row's id as its object, and
 * onMarkerClick passes that id to ActivityInfoActivity as the "acid" extra.
 */
package com.selravan.gxzy.main;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.SPHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Activities on a map centred on the stored location; a marker opens the activity's detail.
 * Rows of the activity list without a position (lat/lng missing or 0) get no marker.
 */
public class MapActivity extends BaseActivity implements AMap.OnMarkerClickListener {
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setNormalHeader("活动地图", null);
        MapView mapView = findViewById(R.id.map);
        // The MapView gets its onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Zoom level 14 on the stored position; the literal coordinates are used when nothing is
        // stored.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stored("lat", 36.776875), stored("lng", 119.988454)), 14));
        aMap.setOnMarkerClickListener(this);
        loadPage(1);
    }

    /**
     * Reads a coordinate saved as a string under key in the "HomeActivity" preferences; an empty
     * string yields def, and any other text goes through Double.parseDouble.
     */
    private double stored(String key, double def) {
        String v = SPHelper.getSpStringValue(this, "HomeActivity", key);
        return v.isEmpty() ? def : Double.parseDouble(v);
    }

    /**
     * Adds the markers of one page of the activity list, then asks for the next page.
     */
    protected void loadPage(final int page) {
        RequestUtils.SharedInstance(this).getActivityData(page, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject data = new JSONObject(new String(responseBody)).getJSONObject("data");
                    for (ContentValues v : JSONParser.convertJSONArrayToList(data.getJSONArray("data"))) {
                        // JSONParser stores every value as a string, so getAsDouble converts it
                        // here and gives null for a missing key or text that is not a number.
                        Double lat = v.getAsDouble("lat");
                        Double lng = v.getAsDouble("lng");
                        // Only lat is compared with 0, so a row is skipped when either coordinate
                        // is null or lat is exactly 0.
                        if (lat != null && lng != null && lat != 0) {
                            aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                                    .title(v.getAsString("name"))).setObject(v.getAsString("id"));
                        }
                    }
                    // count is the number of pages: with count 3, pages 1, 2 and 3 are loaded in
                    // turn, and page 3 ends the chain.
                    if (page < data.getInt("count")) {
                        loadPage(page + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        startActivity(new Intent(this, ActivityInfoActivity.class).putExtra("acid", (String) marker.getObject()));
        // Returning true tells the map that the click is handled.
        return true;
    }
}
