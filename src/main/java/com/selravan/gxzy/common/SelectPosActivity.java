/*
 * Lets the user pick a location on a map and hands it back to the calling screen. The map starts
 * at coordinates from the intent, then from saved preferences, then from fixed values. Each time
 * the camera stops, the centre is turned into an address by a server call and written into the
 * search box. Typing in that box requests place suggestions from the map library, which fill the
 * list; picking one moves the camera, which in turn fetches that spot's address. The done button
 * returns the camera centre and the box text as the result.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.PosItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.SPHelper;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own text watcher and suggestion listener, so the search box and the suggestion
 * requests share the list and adapter fields below.
 */
public class SelectPosActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener, AdapterView.OnItemClickListener {

    @BindView(R.id.map) MapView mapView;
    @BindView(R.id.input_edit) EditText inputEdit;
    @BindView(R.id.rlv) RecyclerView rlv;
    @BindView(R.id.title) TextView headerTitle;
    @BindView(R.id.header_right_icon)
    ImageView rightIcon;
    @BindView(R.id.header_right_layout) LinearLayout headerRightLayout;
    private AMap aMap;
    /**
     * Holds the suggestion rows; onGetInputtips clears and refills it, and onItemClick reads it by
     * position.
     */
    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter itemAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pos);
        ButterKnife.bind(this);
        headerTitle.setText("选择地址");
        headerRightLayout.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.done_icon);
        initActivity(savedInstanceState);
    }

    private void initActivity(Bundle savedInstanceState) {
        double lat = getIntent().getDoubleExtra("lat",0);
        double lng = getIntent().getDoubleExtra("lng",0);
        // A missing extra reads as 0, so 0 or any negative value falls back. For example, with no
        // lat extra the value is 0, so the saved preference string is parsed, and an empty
        // preference uses the fixed default.
        if (lat <= 0) {
            String latv = SPHelper.getSpStringValue(this, "HomeActivity", "lat");
            if (latv.isEmpty()) {
                lat = 36.776875;
            } else {
                // Double.parseDouble throws NumberFormatException if the saved string is not a
                // number, and nothing here catches it.
                lat = Double.parseDouble(latv);
            }
        }
        if (lng <= 0) {
            String lngv = SPHelper.getSpStringValue(this, "HomeActivity", "lng");
            if (lngv.isEmpty()) {
                lng = 119.988454;
            } else {
                lng = Double.parseDouble(lngv);
            }
        }
        // The map view receives onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        LatLng latLng = new LatLng(lat,lng);
        // Zoom 14 gives the starting view; picking a suggestion later zooms in to 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Runs after every camera stop, including the moves made by onItemClick, so a
                // picked suggestion's text is replaced by the geocoded address once the reply
                // arrives.
                LatLng newLatLng = aMap.getCameraPosition().target;
                lnglat2address(newLatLng);
            }
        });

        inputEdit.addTextChangedListener(this);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        itemAdapter = new RecyclerViewAdapter(this,itemList);
        // The suggestion list never pages, so load-more is off.
        itemAdapter.setNeedLoadMore(false);
        rlv.setAdapter(itemAdapter);
    }

    public void lnglat2address(LatLng pos) {
        // Each call is independent, so when the camera stops twice in quick succession the reply
        // that arrives last sets the box.
        RequestUtils.SharedInstance(this).latlng2address(pos.latitude, pos.longitude, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 counts as success. Any other status leaves the box unchanged,
                    // and so do a missing key or bad JSON, which only print a stack trace.
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject regeocode = jsonObject.getJSONObject("regeocode");
                        String addr = regeocode.getString("formatted_address");
                        // Detach the watcher so the geocoded address does not trigger input tips
                        inputEdit.removeTextChangedListener(SelectPosActivity.this);
                        inputEdit.setText(addr);
                        inputEdit.addTextChangedListener(SelectPosActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    @OnClick({R.id.back_btn, R.id.header_right_layout, R.id.input_clear})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.input_clear:
                // Clearing the text fires onTextChanged, which hides the suggestion list.
                inputEdit.setText("");
                break;
            case R.id.header_right_layout:
                Intent rst = new Intent();
                // The result uses the current camera centre, not the picked suggestion's point.
                // The address is whatever the box holds, whether typed or geocoded.
                LatLng newLatLng = aMap.getCameraPosition().target;
                rst.putExtra("lat",newLatLng.latitude);
                rst.putExtra("lng",newLatLng.longitude);
                rst.putExtra("address",inputEdit.getText().toString());
                setResult(RESULT_OK,rst);
                finish();
                break;
            case R.id.back_btn:
                // Leaving without setResult gives the caller RESULT_CANCELED.
                finish();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Text that is empty after trimming hides the list and sends no request; otherwise every
        // change starts a new asynchronous suggestion request.
        String inputName = charSequence.toString().trim();
        if (inputName.isEmpty()) {
            rlv.setVisibility(View.GONE);
            return;
        }
        InputtipsQuery query = new InputtipsQuery(inputName, "青岛");
        // Suggestions are limited to the city named in the query.
        query.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, query);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String inputName = inputEdit.getText().toString();
        if (inputName.isEmpty()) {
            rlv.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // 1000 is the success code of the map library's search. Any other code is shown as a
        // toast, and the list stays as it was.
        if (i == 1000) {
            itemList.clear();
            for (Tip tip : list) {
                // Tips without a point are dropped, since onItemClick needs coordinates to move
                // the camera.
                if (tip.getPoint() != null) {
                    PosItem item = new PosItem(tip);
                    item.setListener(this);
                    itemList.add(item);
                }
            }
            rlv.setVisibility(View.VISIBLE);
            // A fresh adapter is attached over the same list on each successful reply.
            itemAdapter = new RecyclerViewAdapter(this, itemList);
            rlv.setAdapter(itemAdapter);
        } else {
            ToastUtils.show(getApplicationContext(), i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        rlv.setVisibility(View.GONE);
        // The position indexes itemList, so it must match the order in which onGetInputtips added
        // the rows.
        PosItem item = (PosItem) itemList.get(i);
        Tip tip = item.getData();
        ToolsUtil.hideSoftInput(this);
        if (tip != null && tip.getPoint() != null) {
            LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
            // This camera move leads to a new address lookup through the camera listener.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    // The map view follows the screen: it draws while the screen shows and is released with it.
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's state in the bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
