/*
 * Runs the signed-in user's profile tab. It shows the user's header (avatar, name, service hours,
 * points) and a three-column grid of function icons loaded from the server. onViewCreated draws
 * the header from the cached UserModel data through checkLogin and loads the grid through
 * getFunctions. onResume redraws the header and then refreshes it from the server through
 * getUserInfo, which saves the new data and rebuilds the grid from its funlist. An icon click
 * reaches iconClick: http links open a web page, and gxzy links are matched by host to native
 * screens. When an action needs a login, BindActivity starts with its own request code, and
 * onActivityResult finishes the action on RESULT_OK. The shared state is userInfo, which
 * checkLogin fills and startCorp reads, and pendingUrl/pendingTitle, which _jumpUrl fills for
 * onActivityResult.
 */
package com.selravan.gxzy.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.common.LawActivity;
import com.selravan.gxzy.corps.AddActivity;
import com.selravan.gxzy.corps.CorpManageActivity;
import com.selravan.gxzy.items.IconGrideItem;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.mine.EditInfoActivity;
import com.selravan.gxzy.mine.FeedbackActivity;
import com.selravan.gxzy.mine.MyRequirementActivity;
import com.selravan.gxzy.mine.ServiceLogActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements IconLick so each grid item can call back into iconClick with its url, title and login
 * flag.
 */
public class MeFragment extends Fragment implements IconGrideItem.IconLick {

    private Unbinder unbinder;

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;

    @BindView(R.id.rlv)
    RecyclerView recyclerView;

    @BindView(R.id.headimg)
    RoundedImageView headImg;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.goto_login)
    Button loginBtn;

    @BindView(R.id.goto_register)
    TextView registerBtn;

    @BindView(R.id.service_time)
    TextView serviceTime;

    @BindView(R.id.point_number)
    TextView pointNumber;

    @BindView(R.id.swipeRefreshLayout)
    PullRefreshLayout pullRefreshLayout;

    /**
     * Each code marks which launched screen is returning in onActivityResult, so the matching
     * follow-up runs; all eight values are distinct.
     */
    private static final int REQUEST_LOGIN_CODE=200;
    private static final int REQUEST_LOGIN_ACTIVITY_CODE=201;
    private static final int REQUEST_LOGIN_REQUIRE_CODE=202;
    private static final int REQUEST_LOGIN_MYCORP_CODE=203;
    private static final int REQUEST_LOGIN_MYCORPREGISTER_CODE=204;
    private static final int REQUEST_LOGIN_LOG_CODE=205;
    private static final int REQUEST_LOGIN_EDIT_CODE=206;
    private static final int REQUEST_LOGIN_URL_CODE=207;

    /**
     * Created in onViewCreated; every login check and the cached user data go through it.
     */
    private UserModel userModel;
    /**
     * Filled only by checkLogin while logged in; startCorp reads it and does nothing while it is
     * null.
     */
    private ContentValues userInfo;

    /**
     * A value of 1 makes startCorp show the waiting alert instead of opening a corporation screen.
     */
    private int corpStatus=0;
    /**
     * Text of the points-rule alert; while it is empty, tapping the points label does nothing.
     */
    private String pointRuleStr = "";
    /** The web entry to open once the login asked for it succeeds. */
    private String pendingUrl, pendingTitle;

    public static MeFragment newInstance(){
        MeFragment instance=new MeFragment();
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_me, container, false);
        // Kept so onDestroyView can release the bound views and listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

//		初始化进度样式
        progressLayout.init();
        progressLayout.showProgress(false);

        // Must exist before checkLogin and before the refresh listener below, since both read it.
        userModel = new UserModel(getContext());

        // Draws the header from cached data at once; getFunctions then fills the grid whether or
        // not the user is logged in.
        checkLogin();
        getFunctions();

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A logged-out pull only stops the spinner, because getUserInfo would return
                // without a request.
                if(!userModel.isLogin()){
                    pullRefreshLayout.setRefreshing(false);
                    return;
                }
                getUserInfo();
            }
        });

    }

    /**
     * Redraws the header from the login state: buttons, avatar, name, hours and points.
     */
    private void checkLogin(){
        if (userModel.isLogin()){
            loginBtn.setText("退出");
            registerBtn.setVisibility(View.GONE);

            // Read again on each call so that data stored by userModel.loginSuccess appears here.
            userInfo = userModel.getUserInfo(getContext());
            if(userInfo!=null){
                Glide.with(getContext()).load(userInfo.getAsString("avatar")).apply(Constants.recOptions).into(headImg);
                userName.setText(userInfo.getAsString("name"));

                // Without year_time the hours label keeps its earlier text. For example, time "12"
                // and year_time "3" give "服务时长:12小时 年:3小时".
                if(userInfo.containsKey("year_time")){
                    String serviceTimestr=String.format(Locale.CHINESE,"服务时长:%s小时 年:%s小时", userInfo.getAsString("time"),userInfo.getAsString("year_time"));
                    serviceTime.setText(serviceTimestr);
                }

                String point="积分:"+userInfo.getAsString("score")+"分";
                pointNumber.setText(point);

                // If pointstip is absent, the rule text becomes empty, so a tap on the points
                // label shows nothing.
                pointRuleStr = (userInfo.containsKey("pointstip")) ? userInfo.getAsString("pointstip") : "";
            }

        }else{
            // Logged out: the button becomes login, register is shown, and the header fields are
            // reset to placeholders.
            loginBtn.setText("登录");
            registerBtn.setVisibility(View.VISIBLE);

            headImg.setImageResource(R.mipmap.default_img);
            userName.setText("未登录");
            serviceTime.setText("服务时长：0小时");
            pointNumber.setText("积分：0分");
        }

    }

    /**
     * Loads the icon list without needing a login, so the grid fills even for a guest.
     */
    private void getFunctions(){
        RequestUtils.SharedInstance(getContext()).getFunctions(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decodes the body with the platform's default charset.
                String response = new String(responseBody);
                try {
                    final JSONObject json = new JSONObject(response);

                    // Only errcode 0 rebuilds the grid. Other codes, JSON errors and network
                    // failures (onFailure is empty) leave the grid as it was.
                    if (json.getInt("errcode") == 0) {

                        ArrayList<ContentValues> itemlist = JSONParser.convertJSONArrayToList(json.getJSONArray("data"));
                        initFunctionItems(itemlist);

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

    private void getUserInfo() {
        if(!userModel.isLogin())
            return;

        RequestUtils.SharedInstance(getContext()).getUserInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    // Stopped before parsing, so a parse error or a non-zero errcode still ends
                    // the spinner.
                    if(pullRefreshLayout!=null && pullRefreshLayout.isShown())
                        pullRefreshLayout.setRefreshing(false);

                    final JSONObject json = new JSONObject(response);

                    if (json.getInt("errcode") == 0) {

                        // Stores the fresh "data" object as the login record, then checkLogin
                        // reads it back into the header.
                        userModel.loginSuccess(getContext(), json.getJSONObject("data").toString());
                        checkLogin();

                        // This funlist replaces the grid built by getFunctions; whichever response
                        // arrives last sets the adapter.
                        ArrayList<ContentValues> itemlist = JSONParser.convertJSONArrayToList(json.getJSONObject("data").getJSONArray("funlist"));
                        initFunctionItems(itemlist);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(pullRefreshLayout!=null)
                    pullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every call, so the list passed in fully replaces
     * the old grid. For example, seven entries make rows of 3, 3 and 1. Any exception, such as
     * recyclerView being null after the view is unbound, is only logged.
     */
    private void initFunctionItems(ArrayList<ContentValues> list){
        try {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(mLayoutManager);

            ArrayList<RecycleItemInterface> mlist = new ArrayList<>();
            for (ContentValues value : list) {
                IconGrideItem item = new IconGrideItem(getContext(), value);
                // Each item reports clicks back to this fragment's iconClick.
                item.setOnIconClickListener(this);
                mlist.add(item);
            }

            RecyclerViewAdapter dataAdapter = new RecyclerViewAdapter(getContext(), mlist);
            recyclerView.setAdapter(dataAdapter);
        }catch (Exception e){
            LogUtil.info(getContext(),e.getMessage());
        }
    }

    //    我的企业，是否需要企业注册验证
    private void startCorp(){
        if(userInfo!=null){
            if(corpStatus==1){
                ToolsUtil.showAlert(getContext(),"你的申请还没有通过，请耐心等待");
            }else{
                // A positive gid leads to a corporation screen: the manage screen for an owner
                // (is_owner 1, with userInfo passed as an extra) and the info screen otherwise.
                if (userInfo.getAsInteger("gid") > 0) {
                    if (userInfo.containsKey("is_owner") && userInfo.getAsInteger("is_owner") == 1) {
                        Intent intent = new Intent(getActivity(), CorpManageActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), CorpInfoActivity.class));
                    }
                } else {
                    // Without a positive gid the user picks a corporation; an OK result calls
                    // getUserInfo so the new gid is loaded.
                    startActivityForResult(new Intent(getActivity(), CorpSelectActivity.class), REQUEST_LOGIN_MYCORPREGISTER_CODE);
                }
            }
        }
    }

    private void _jumpUrl(String url, String title, int requireLogin){

        // Only a logged-out user with requireLogin 1 is sent to BindActivity, whose OK result opens
        // the URL; every other case opens the URL in the web activity at once.
        if (!userModel.isLogin() && requireLogin==1 ) {
            // Saved in fields because the login result carries no data; onActivityResult reads
            // them back.
            pendingUrl = url;
            pendingTitle = title;
            startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_URL_CODE);
        }else{
            ToolsUtil.startWebActivity(getContext(), title, url, 0);
        }
    }

    /**
     * Clicks arrive through MeFragment_ViewBinding's debounced listeners.
     */
    @OnClick({R.id.headimg, R.id.goto_login, R.id.goto_register, R.id.point_number})
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.goto_login: {
                // The same button toggles: logging out redraws the header as a guest, and logging
                // in returns OK so checkLogin runs.
                if (userModel.isLogin()) {
                    userModel.logout(getContext());
                    checkLogin();
                } else {
                    startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_CODE);
                }
            }
            break;

            case R.id.goto_register:
                startActivity(new Intent(getActivity(), LawActivity.class));
                break;

            // Tapping the avatar edits the profile; a guest logs in first, and an OK result opens
            // the editor.
            case R.id.headimg:
                if(userModel.isLogin()) {
                    startActivity(new Intent(getActivity(), EditInfoActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_EDIT_CODE);
                }
                break;
            case R.id.point_number:
                if(!pointRuleStr.isEmpty()) {
                    ToolsUtil.showAlert(getContext(), pointRuleStr);
                }
                break;
        }
    }

    /**
     * Matches the host of a gxzy link to a screen: requirement 0, feedback 1, services 2, corpinfo
     * 3. Any other host leaves action at -1, so nothing opens.
     */
    private void _jumpFunctions(String url, String title, int requireLogin){
        int action=-1;
        switch (url) {
            case "requirement":
                action=0;
                break;
            case "feedback":
                action=1;
                break;
            case "services":
                action=2;
                break;
            case "corpinfo":
                action=3;
                break;
        };

        // Requirements, services and corporation need a login; feedback opens for anyone.
        switch(action){
            case 0:
                if (userModel.isLogin()) {
                    startActivity(new Intent(getActivity(), MyRequirementActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_REQUIRE_CODE);
                }
                break;
            case 1:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;

            case 2:
                if (userModel.isLogin()) {
                    startActivity(new Intent(getActivity(), ServiceLogActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_LOG_CODE);
                }
                break;
            case 3:
                if (userModel.isLogin()) {
                    // Already logged in, so userInfo was loaded by the last checkLogin.
                    startCorp();
                } else {
                    startActivityForResult(new Intent(getActivity(), BindActivity.class), REQUEST_LOGIN_MYCORP_CODE);
                }
                break;
        }
    }

    @Override
    public void iconClick(String url, String title, int requireLogin) {
        // A null url is ignored, as is any url that starts with neither "http" nor "gxzy".
        if(url==null)
            return;

        // "https" links match here too, since they start with "http".
        if(url.startsWith("http")){
            _jumpUrl(url, title, requireLogin);
        }else if(url.startsWith("gxzy")){
            url=url.replace("gxzy", "http");
            try{
                url=new URL(url).getHost();
                _jumpFunctions(url, title, requireLogin);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case finishes the action that was waiting for a login or selection. Any result
        // other than OK, such as backing out, does nothing.
        switch (requestCode){
            case REQUEST_LOGIN_EDIT_CODE:
                // RESULT_OK is the static Activity constant, reached here through the activity
                // instance.
                if(resultCode == getActivity().RESULT_OK){
                    startActivity(new Intent(getActivity(), EditInfoActivity.class));
                }
                break;
            case REQUEST_LOGIN_CODE:
                if(resultCode== getActivity().RESULT_OK){
                    checkLogin();
                }
                break;
            case REQUEST_LOGIN_ACTIVITY_CODE:
                if(resultCode == getActivity().RESULT_OK){
                    startActivity(new Intent(getActivity(), AddActivity.class));
                }
                break;
            case REQUEST_LOGIN_REQUIRE_CODE:
                if(resultCode == getActivity().RESULT_OK){
                    startActivity(new Intent(getActivity(), MyRequirementActivity.class));
                }
                break;
            case REQUEST_LOGIN_URL_CODE:
                if(resultCode == getActivity().RESULT_OK){
                    // Opens the link that _jumpUrl saved before starting the login.
                    ToolsUtil.startWebActivity(getContext(), pendingTitle, pendingUrl, 0);
                }
                break;
            case REQUEST_LOGIN_MYCORPREGISTER_CODE:
                if(resultCode == getActivity().RESULT_OK) {
                    getUserInfo();
                }

                break;
            case REQUEST_LOGIN_MYCORP_CODE:
                if(resultCode == getActivity().RESULT_OK){
                    // startCorp reads userInfo, which only checkLogin loads from the new login.
                    checkLogin();
                    // Runs after checkLogin has loaded userInfo from the new login.
                    startCorp();
                }
                break;
            case REQUEST_LOGIN_LOG_CODE:
                if(resultCode == getActivity().RESULT_OK){
                    startActivity(new Intent(getActivity(), ServiceLogActivity.class));
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cache first, then asks the server; both also run on return from any
        // screen launched here, so changes made there appear.
        checkLogin();
        getUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields are null; getUserInfo's callbacks check pullRefreshLayout
        // for null for this reason.
        unbinder.unbind();
    }
}
