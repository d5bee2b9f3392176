/*
 * Collects a volunteer's registration form, checks the phone, SMS code and password locally, and
 * posts every field to the server through RequestUtils. Clicks on the picker fields open dialogs
 * that write the chosen text back into those EditTexts, which doSubmit later reads as plain
 * strings. Requesting an SMS code signs the phone number with TripleDES and a seconds timestamp,
 * and on success MyHandler counts the button down before it can be pressed again. After a
 * successful registration the returned data logs the user in, and the "type" extra decides whether
 * the screen returns RESULT_OK or moves on to CorpRegisterActivity.
 */
package com.selravan.gxzy.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.DatePickerDialog;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.util.TripleDES;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {

    @BindView(R.id.register_realname) EditText realname;
    @BindView(R.id.register_idcard) EditText idcard;
    @BindView(R.id.register_sex_group) RadioGroup sexGroup;
    @BindView(R.id.register_birthday) EditText birthday; // 出生日期
    @BindView(R.id.register_politics_status) EditText politicsStatus; // 政治面貌
    @BindView(R.id.register_address) EditText address; // 地址
    @BindView(R.id.register_company) EditText company; // 工作单位
    @BindView(R.id.register_mobile) EditText mobile;
    @BindView(R.id.register_goodat) EditText goodat; // 特长
    @BindView(R.id.register_type) EditText type; // 服务类别 多选
    @BindView(R.id.register_service_time) EditText serviceTime; // 服务时间 多选
    @BindView(R.id.register_description) EditText description; // 个人描述
    @BindView(R.id.register_sex_male) RadioButton sexMale;
    @BindView(R.id.register_sex_female) RadioButton sexFemale;
    @BindView(R.id.register_password) EditText password;
    @BindView(R.id.register_confirm_pwd) EditText confirmPwd;
    @BindView(R.id.register_verify_code) EditText verifyCode;
    @BindView(R.id.register_getverify) Button getVerify;
    /**
     * Maps the field key the server returns in "data" after a failed registration to the input
     * that should take focus; filled by initErrMap once ButterKnife has bound the views.
     */
    private HashMap<String, EditText> errTipMap;

    private LoadingDialog progressDialog;
    /**
     * Index picked in the open single-choice dialog, shared by the list listener and the confirm
     * button and reset from the field's tag each time a dialog opens.
     */
    private int selectedIndex = 0;
    /**
     * Entries ticked in the open multi-choice dialog, rebuilt from the target field's
     * comma-separated text on each open.
     */
    private ArrayList<String> selectedList;

    private int registerType = 1; // 1: 注册志愿者，其他：志愿者第一步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // A missing "type" extra gives 1, the plain registration flow.
        registerType = getIntent().getIntExtra("type", 1);
        setNormalHeader(registerType == 1 ? "志愿者注册" : "第一步：志愿者注册", null);
        // Binding must run after setContentView so the ids resolve, and before initErrMap, which
        // stores the bound views.
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
        initErrMap();
    }

    private void initErrMap() {
        errTipMap = new HashMap<>();

        errTipMap.put("name", realname);
        errTipMap.put("idcard", idcard);
        errTipMap.put("tel", mobile);
        errTipMap.put("pwd", password);
        errTipMap.put("zhmm", politicsStatus);
        errTipMap.put("captcha", verifyCode);
    }

    /**
     * Single entry point for every bound click; dispatch is by view id.
     */
    @OnClick({R.id.register_birthday, R.id.register_politics_status, R.id.register_goodat, R.id.register_type
            , R.id.register_service_time, R.id.register_getverify, R.id.register_submit_btn})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.register_birthday:
                datepicker();
                break;
            case R.id.register_politics_status:
                itemSingleSelect("请选择政治面貌", new String[] {"群众", "其他公职人员", "入党积极分子", "党员"}, politicsStatus);
                break;
            case R.id.register_goodat:
                itemMutileSelect("请选择特长", new String[] {"讲解", "英语", "日语", "汉语", "其他小语种", "计算机", "财会", "医疗", "导游", "文艺", "其他"}, goodat);
                break;
            case R.id.register_type:
                itemMutileSelect("请选择服务类别", new String[] {
                        "文化教育", "社会治安", "扶贫济困", "助老助残", "慈善关爱", "文明劝导", "就业创业", "社区服务","生态建设", "大型活动", "抢险救灾","社会管理", "其他项目"
                }, type);
                break;
            case R.id.register_service_time:
                itemMutileSelect("请选择服务时间", new String[] {"工作日业务时间", "双休日", "节假日", "工作日及其它"}, serviceTime);
                break;
            case R.id.register_getverify:
                // Any exception from getVerify, including one thrown while signing, is logged and
                // the click ends there.
                try {
                    getVerify();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.register_submit_btn:
                doSubmit();
                break;
        }

    }

    private void doSubmit() {
        hideSoftInput();
        String realNameStr = realname.getText().toString();
        String idcardStr = idcard.getText().toString();
        // Sex is sent as "0" only when the male button is checked; a checked female button or no
        // choice at all both give "1".
        String sex = sexMale.isChecked() ? "0" : "1";
        String birthStr = birthday.getText().toString();
        String politicsStatusStr = politicsStatus.getText().toString();
        String addressStr = address.getText().toString();
        String companyStr = company.getText().toString();
        String mobileStr = mobile.getText().toString();
        String goodatStr = goodat.getText().toString();
        String typeStr = type.getText().toString();
        String serviceTimeStr = serviceTime.getText().toString();
        String desStr = description.getText().toString();
        // Same text as mobileStr; this copy is the one the validation below checks.
        String phoneText = mobile.getText().toString();
        String verifyCodeText = verifyCode.getText().toString(); // 短信验证码
        String passwordText = password.getText().toString();
        String confirmPwdText = confirmPwd.getText().toString();

        // Only phone, code and password are checked here, in this order; the first failure shows a
        // toast, focuses its field and stops. The other fields go to the server as typed, and a
        // rejection there is handled through errTipMap.
        if (phoneText.isEmpty()) {
            ToastUtils.show(this, "请输入手机号");
            mobile.requestFocus();
            return;
        }
        if (verifyCodeText.isEmpty()) {
            ToastUtils.show(this, "请输入短信验证码");
            verifyCode.requestFocus();
            return;
        }
        if (passwordText.isEmpty()) {
            ToastUtils.show(this, "请输入新密码");
            password.requestFocus();
            return;
        }
        // Length 6 to 16 inclusive is required before the confirmation is compared, so a
        // 5-character password gets the length message even when both entries match.
        if (passwordText.length() >= 6 && passwordText.length() <= 16) {
            if (!passwordText.equals(confirmPwdText)) {
                ToastUtils.show(this, "两次密码输入不一致");
                confirmPwd.requestFocus();
                return;
            }
        } else {
            ToastUtils.show(this, "请输入6-16位新密码");
            password.requestFocus();
            return;
        }

        if(progressDialog != null)
            progressDialog.show();

        // Argument order must match registerPeople's parameters: the verify code and password come
        // right after the real name, ahead of the other profile fields.
        RequestUtils.SharedInstance(this).registerPeople(
                realNameStr, verifyCodeText, passwordText, idcardStr, sex, birthStr, politicsStatusStr, addressStr, companyStr, mobileStr,
                goodatStr, typeStr, serviceTimeStr, desStr, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Body is decoded with the platform default charset.
                        final String respStr = new String(responseBody);

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(respStr);
                            // errcode 0 means success; a missing key or a non-JSON body throws and
                            // is only logged, with the dialog already dismissed.
                            if (jsonObject.getInt("errcode") == 0) {
                                // The "data" object is handed to UserModel as a JSON string to
                                // record the logged-in user.
                                UserModel.sharedInstance(UserRegisterActivity.this).loginSuccess(UserRegisterActivity.this, jsonObject.getJSONObject("data").toString());

                                ToastUtils.show(UserRegisterActivity.this, "注册用户成功");
                                // registerType 1 returns RESULT_OK to the caller; any other value
                                // starts CorpRegisterActivity with "from" set to 1 and closes this
                                // screen, so going back does not return to the form.
                                if(registerType == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Intent intent = new Intent(UserRegisterActivity.this, CorpRegisterActivity.class);
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // 表单验证异常：聚焦到出错的输入框
                                ToastUtils.show(UserRegisterActivity.this, jsonObject.getString("errmsg"));
                                // For example, data "tel" focuses the mobile field; a key not in
                                // errTipMap leaves focus where it was.
                                if (jsonObject.has("data") && !jsonObject.getString("data").isEmpty()) {
                                    String errTag = jsonObject.getString("data");
                                    if (errTipMap.containsKey(errTag))
                                        errTipMap.get(errTag).requestFocus();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure only dismisses the loading dialog.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                });
    }

    // 获取验证码
    private void getVerify() throws Exception {
        ToolsUtil.hideSoftInput(UserRegisterActivity.this);
        String phone = mobile.getText().toString();

        if (phone.isEmpty()) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }

        progressDialog.setMessage("发送中");
        progressDialog.show();
        // Unix time in whole seconds, sent alongside the signature and also used as an input to
        // it.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The plain text "phone=" plus the number is encrypted with ToolsUtil.signKey and the
        // timestamp, and the resulting bytes become a String in the default charset.
        String sign = new String(TripleDES.encrypt(ToolsUtil.signKey, "phone="+phone, time));

        RequestUtils.SharedInstance(this).sendVerify(sign, time, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respStr = new String(responseBody);
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(respStr);
                    if (jsonObject.getInt("errcode") == 0) {
                        // The button stays unclickable until MyHandler's countdown reaches 0.
                        getVerify.setClickable(false);
                        MyHandler handler = new MyHandler(getVerify);
                        // Starts the countdown at 60 with no delay; each later step is posted one
                        // second apart.
                        handler.sendEmptyMessage(60);
                    } else {
                        ToastUtils.show(UserRegisterActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(UserRegisterActivity.this, "发送失败");
            }
        });
    }

    private void datepicker () {
        DatePickerDialog pickerDialog = new DatePickerDialog(UserRegisterActivity.this);
        pickerDialog.setOnDateSelectListener(new DatePickerDialog.OnDateSelect() {
            // 设置显示时间
            @Override
            public void onResult(int year, int month, int day, int hour,
                                 int minute, String date) {
                // Only the formatted date string is used; the numeric parts of the result are
                // ignored.
                birthday.setText(date);
            }
        });
        pickerDialog.show();
    }

    /**
     * Shows a single-choice list with the field's previous pick checked. The index is kept in the
     * field's tag so reopening restores it, and only the confirm button writes the tag and the
     * text; with no tag the first item is preselected.
     */
    private void itemSingleSelect(String title, final String[] items, final EditText editText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        int chosenIndex = 0;

        if (editText.getTag() != null) {
            // The tag holds the Integer stored by the confirm button below.
            chosenIndex = (int) editText.getTag();
        }
        // Confirming without touching the list keeps the checked item.
        selectedIndex = chosenIndex;
        builder.setSingleChoiceItems(items, chosenIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setTag(selectedIndex);
                editText.setText(items[selectedIndex]);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        try {
            // 设置位置
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width is the screen width in pixels minus 10, set after show() so the displayed
            // window takes it.
            params.width = getResources().getDisplayMetrics().widthPixels - 10;
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a multi-choice list whose ticks come from the field's current comma-separated text. On
     * confirm the ticked items are written back joined by commas, earlier picks first and new
     * ticks appended in click order; cancel leaves the field unchanged.
     */
    private void itemMutileSelect(String title, final String[] items, final EditText editText) {
        selectedList = new ArrayList<String>();
        final boolean[] flag = new boolean[items.length];
        // Empty text splits into one empty string, which matches no item and is skipped by the
        // join below.
        String [] defaultSelected = editText.getText().toString().split(",");
        for (int I = 0; I < defaultSelected.length; I++) {
            selectedList.add(defaultSelected[I]);
        }

        for (int I = 0; I < items.length; I++) {
            // Example: field text "英语,计算机" ticks exactly those two items and no others.
            flag[I] = selectedList.contains(items[I]) ? true : false;

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, flag, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedList.add(items[which]);
                } else {
                    // remove(Object) drops the first equal entry only.
                    selectedList.remove(items[which]);
                }
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String typeString = "";
                // Avoids a leading comma: while the result is still empty the next entry replaces
                // it instead of being appended, so ["", "A", "B"] gives "A,B".
                for (int I = 0; I < selectedList.size(); I++) {
                    if (typeString.isEmpty()) {
                        typeString = selectedList.get(I);
                    } else {
                        typeString += "," + selectedList.get(I);
                    }
                }
                editText.setText(typeString);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics dis = getResources().getDisplayMetrics();
            params.width = dis.widthPixels - 10;
            // Height is also taken from the screen width, giving a square window of width minus 10
            // pixels.
            params.height = dis.widthPixels - 10;
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any failure here, such as no view having focus, is caught and logged, and the keyboard is
     * left as it was.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the verify button down once per second by posting messages whose what field is the
     * seconds left. From 60 it shows "60秒" and posts 59 a second later, and so on down to "2秒",
     * which posts 1; 1 posts 0 without changing the text, and 0 restores the label and
     * clickability about 60 seconds after the start.
     */
    private static class MyHandler extends Handler {
        private Button getVerify;

        public MyHandler(Button getVerify) {
            this.getVerify = getVerify;
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Clears any pending 0 and 1 messages before the reset so nothing queued relabels
                // the button afterwards.
                removeMessages(0);
                removeMessages(1);
                getVerify.setText("验证码");
                getVerify.setClickable(true);
                return;
            }

            // Drops a queued 1 before the next step is scheduled.
            removeMessages(1);
            if (msg.what == 1 ) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                getVerify.setText(msg.what+"秒");
                sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }
    }
}
