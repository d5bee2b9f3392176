/*
 * Signs the user in at a place by scanning a QR code and sending its code to the server along with
 * the current coordinates. On open it shows the stored name and service hours, seeds the
 * coordinates from saved preferences and asks for location permission, then takes one
 * high-accuracy fix that replaces them. The scan button asks for camera permission if needed and
 * opens ScanActivity. The scan result is checked and passed to doSign, which posts the sign-in and
 * updates the hours shown.
 */
package com.selravan.gxzy.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.PermissionUtils;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.SPHelper;
import com.selravan.gxzy.util.ToastUtils;

import org.json.JSONObject;

public class SignActivity extends BaseActivity implements AMapLocationListener {
    @BindView(R.id.realname) TextView realname;
    @BindView(R.id.service_time) TextView serviceTime;
    /**
     * These request codes let onRequestPermissionsResult and onActivityResult tell which request a
     * callback belongs to.
     */
    private static final int PERMERSSION_CAMERA_CODE = 2;
    private static final int PERMERSSION_LOCATION_CODE = 101;
    private ProgressDialog progressDialog;
    private static int SCAN_CODE = 0x2711;

    private AMapLocationClient mlocationClient = null;
    /**
     * Latitude and longitude sent with the sign-in, held as strings. They keep the saved
     * preference values until the first successful fix overwrites them.
     */
    String strLat = "";
    String strLng = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);
        setNormalHeader("扫描打卡", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ContentValues values = UserModel.sharedInstance(this).getUserInfo(this);
        // With no stored user info, the name and hours keep their layout defaults.
        if (values != null) {
            realname.setText(values.getAsString("name"));
            serviceTime.setText("服务时长：" + values.getAsString("time") + "小时");
        }
        strLat = SPHelper.getSpStringValue(this, "HomeActivity", "lat");
        strLng = SPHelper.getSpStringValue(this, "HomeActivity", "lng");
        // Location starts here so that a fix can arrive while the user is opening the scanner.
        requestLocationPermission();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
    }

    /**
     * When permission is missing, the scanner opens from onRequestPermissionsResult after the user
     * grants it, instead of here.
     */
    @OnClick(R.id.goto_scan)
    public void doclick(View view) {
        //检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请CAMERA权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMERSSION_CAMERA_CODE);
        } else {
            startActivityForResult(new Intent(this, ScanActivity.class), SCAN_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.info(this, grantResults.toString());
        switch (requestCode) {
            case PERMERSSION_CAMERA_CODE: //调用系统相机申请拍照权限回调
                // An empty results array means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, ScanActivity.class), SCAN_CODE);
                } else {
                    Toast.makeText(this, "请手动打开摄像头权限,否则无法使用该功能", Toast.LENGTH_LONG).show();
                }
                break;
            case PERMERSSION_LOCATION_CODE:
                // A denied location request leaves the saved coordinates in place and shows no
                // message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other request code, is ignored.
        if (requestCode == SCAN_CODE && resultCode == RESULT_OK) {
            String ret = data.getStringExtra("result");
            doSign(ret);
        }
    }

    private void doSign(String msg) {
        // Only text starting with the gxzy: prefix is accepted; anything else shows a toast and
        // sends nothing.
        if (msg.isEmpty() || !msg.startsWith("gxzy:")) {
            ToastUtils.show(this, "请扫描正确的二维码");
            return;
        }
        // The code after the "gxzy:" prefix identifies the sign-in point
        String[] strs = msg.split(":", -1);

        // The dialog is dismissed on every path of both callbacks below, including a JSON error.
        progressDialog.show();
        RequestUtils.SharedInstance(this).doSign(strs[1], strLat, strLng, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.getInt("errcode");
                    // On errcode 0 the shown hours are updated and the returned profile is stored
                    // through loginSuccess.
                    if (errcode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        serviceTime.setText("服务时长：" + data.getString("time") + "小时");
                        // The server's errmsg is shown for both success and failure codes.
                        ToastUtils.show(SignActivity.this, jsonObject.getString("errmsg"));
                        UserModel.sharedInstance(SignActivity.this).loginSuccess(SignActivity.this, data.toString());
                    } else {
                        ToastUtils.show(SignActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                // responseBody can be null on failure, for example when there is no connection, so
                // an empty string is logged instead.
                String response = responseBody == null ? "" : new String(responseBody);
                LogUtil.info(SignActivity.this, response);
                ToastUtils.show(SignActivity.this, "打卡失败");
            }
        });
    }

    private void requestLocationPermission() {
        if (!PermissionUtils.checkLocationPermission(this)) {
            PermissionUtils.requestLocationPermission(this, PERMERSSION_LOCATION_CODE);
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Updates arrive every 2000 ms until the first successful fix, which stops them in
        // onLocationChanged.
        locationOption.setInterval(2000);
        mlocationClient.setLocationOption(locationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a valid fix. One good fix is enough, so updates stop and later
        // sign-ins use these values.
        if (amapLocation.getErrorCode() == 0) {
            strLat = String.valueOf(amapLocation.getLatitude());
            strLng = String.valueOf(amapLocation.getLongitude());
            ToastUtils.show(SignActivity.this, "定位成功");
            mlocationClient.stopLocation();
        } else {
            // Failed fixes are only logged, and the client keeps trying at the set interval.
            LogUtil.info(SignActivity.this, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the updates when the screen closes before a fix, and lets go of this screen.
        if (mlocationClient != null) {
            // The client is null when location was never started, for example when permission was
            // refused.
            mlocationClient.onDestroy();
        }
    }
}
