/*
 * Shows one video's title, publish time, description and a 16:9 player, with a share button. There
 * are two entry paths. A positive "vid" extra makes getData fetch the detail JSON and build a
 * fresh player through VideoUtils.getVideo. Otherwise the "info" extra supplies videoInfo and the
 * player is taken from DrApplication. Both paths meet in initActivity and initAliyunPlayerView,
 * which attach the player to videoLayout and either resume it or give it a new source. The player
 * is handed to FullScreenVideoActivity through DrApplication and reattached in onActivityResult.
 */
package com.selravan.gxzy.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.alivideo.constants.PlayParameter;
import com.selravan.alivideo.utils.FixedToastUtils;
import com.selravan.alivideo.utils.ScreenUtils;
import com.selravan.alivideo.view.control.ControlView;
import com.selravan.alivideo.view.tipsview.ErrorInfo;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.main.DrApplication;
import com.selravan.gxzy.main.FullScreenVideoActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ViewUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.tortarex.umengshare.main.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Locale;

import me.jessyan.autosize.internal.CancelAdapt;

import org.json.JSONObject;

/**
 * Implementing the CancelAdapt marker makes the AutoSize library skip density adaptation for this
 * screen.
 */
public class VideoDetailActivity extends BaseActivity implements CancelAdapt {

    /**
     * Null until onCreate or getData assigns it, so every lifecycle method checks it before use.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request code that onActivityResult matches to recognise a return from
     * FullScreenVideoActivity.
     */
    private static final int VIDEO_FULLSCREEN_CODE=258;
    /**
     * Detail fields read by key, such as "title", "video_id", "video_url", "url" and "share_pic";
     * either parsed from the server reply or passed in the intent.
     */
    private ContentValues videoInfo;

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;

    private LoadingDialog loadingDialog=null;

    /**
     * Keeps the raw "vid" extra, possibly null, so onDestroy can tell whether this screen built
     * its own player.
     */
    private String vid="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the window being created.
        setTheme(R.style.NoActionTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);

        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("加载中");

        // Example: "12" takes the fetch path, while null or "0" falls through to the "info" extra.
        String tmpId=getIntent().getStringExtra("vid");
        vid=tmpId;
        // The null test runs first, so parseInt never sees null.
        if(tmpId!=null&&Integer.parseInt(tmpId)>0) {
            progressLayout.init();
            progressLayout.showProgress(true);
            getData();
        }else {
            videoInfo= getIntent().getParcelableExtra("info");
            // The player comes from the application object here, not from VideoUtils.
            mAliyunVodPlayerView= ((DrApplication)getApplication()).getmAliyunVodPlayerView(this);
            if(videoInfo==null){
                // Without info there is nothing to show, so the screen closes before any view is
                // filled.
                finish();
                return;
            }
            initActivity();
        }
    }

    private void getData(){
        // On errcode 0 the "data" object becomes videoInfo and a new player is built; a non-zero
        // errcode shows errmsg and closes the screen.
        RequestUtils.SharedInstance(this).getVideoDetail(vid,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A screen closed before the reply builds no player, since nothing would release it.
                if (isDestroyed()) {
                    return;
                }
                progressLayout.showProgress(false);
                String responseDetail=new String(responseBody);
                try {
                    JSONObject object=new JSONObject(responseDetail);
                    int errcode=object.getInt("errcode");
                    if(errcode==0){
                        videoInfo=JSONParser.convertJsonToContentValue(object.getJSONObject("data"));
                        // initAliyunPlayerView compares and stores the player by "video_id", but
                        // the server supplies "id", so the value is copied across.
                        videoInfo.put("video_id",videoInfo.getAsString("id"));

                        mAliyunVodPlayerView=VideoUtils.getVideo(VideoDetailActivity.this);
                        initActivity();
                    }else {
                        ToastUtils.show(VideoDetailActivity.this,object.getString("errmsg"));
                        finish();
                    }
                }catch (Exception e) {
                    // A malformed reply is only reported to analytics, which leaves the screen
                    // with its spinner hidden and no player.
                    MobclickAgent.reportError(VideoDetailActivity.this, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure swaps the spinner for the progress layout's error view.
                progressLayout.showError();
            }
        });
    }

    /**
     * Fills the text views, then sizes the black cover and the video container to 16:9 of the
     * screen width. For example, a width of 1080 gives 9*1080/16 = 607.5, truncated to 607.
     */
    private void initActivity(){
        ((TextView)findViewById(R.id.video_title)).setText(videoInfo.getAsString("title"));
        ((TextView)findViewById(R.id.video_time)).setText(String.format(Locale.CHINESE,"发布时间:%s",videoInfo.getAsString("create_time")));
        ((TextView)findViewById(R.id.video_desc)).setText(videoInfo.getAsString("desc"));

        // Must be assigned before initAliyunPlayerView adds the player; finish and
        // onActivityResult also rely on it.
        videoLayout=findViewById(R.id.video_detail_layout);

        LinearLayout coverBG=findViewById(R.id.cover_black);
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) coverBG.getLayoutParams();
        float height=9f*ScreenUtils.getWidth(this)/16;
        params.height=(int)height;
        coverBG.setLayoutParams(params);

        //视频界面
        RelativeLayout.LayoutParams videoParam= (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoParam.height=(int)height;
        videoLayout.setLayoutParams(videoParam);
        initAliyunPlayerView();
    }

    /**
     * Falls back to the page url when "share_desc" is missing or empty, and to the bundled
     * share_logo when "share_pic" is missing or empty. shareImage is an Object so it can hold
     * either a URL string or a resource id. The success toast appears only for result code 0.
     */
    public void doShare(View view){
        String shareDesc=videoInfo.getAsString("share_desc");
        String pic=videoInfo.getAsString("share_pic");
        Object shareImage=pic;
        if(shareDesc==null||shareDesc.isEmpty())
            shareDesc=videoInfo.getAsString("url");
        if(pic==null||pic.isEmpty()){
            shareImage= R.mipmap.share_logo;
        }
        ShareUtils shareUtils=new ShareUtils(this);
        shareUtils.shareWeb(videoInfo.getAsString("url"),videoInfo.getAsString("title"),
                shareDesc,shareImage).setOnShareResult(new ShareUtils.OnShareResult() {
            @Override
            public void shareResult(int code, SHARE_MEDIA media) {
                if(code==0)
                    ToastUtils.show(VideoDetailActivity.this,"分享成功");
            }
        }).doShare();
    }


    /**
     * Written by the network listener callbacks and read by onCompletion to choose which tip to
     * show.
     */
    private ErrorInfo currentError = ErrorInfo.Normal;

    /**
     * The listeners hold the activity through a WeakReference and drop the callback once it has
     * been collected.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<VideoDetailActivity> activityWeakReference;

        public MyPrepareListener(VideoDetailActivity activity) {
            super();
            activityWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void onPrepared() {
            VideoDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }

        }
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<VideoDetailActivity> activityWeakReference;

        public MyCompletionListener(VideoDetailActivity activity) {
            super();
            activityWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void onCompletion() {
            VideoDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    /**
     * Forwards network loss and reconnection to the activity, which only updates currentError.
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<VideoDetailActivity> weakReference;

        public MyNetConnectedListener(VideoDetailActivity activity) {
            super();
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            VideoDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            VideoDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }

    private LinearLayout videoLayout=null;

	private void initAliyunPlayerView() {
        // A View can have only one parent, so the player is detached from wherever it sits now;
        // addView would throw otherwise.
        ViewUtils.removeSelf(mAliyunVodPlayerView);
        videoLayout.addView(mAliyunVodPlayerView);

		//显示和隐藏titlebar
        mAliyunVodPlayerView.setTitleBarCanShow(true);
		//保持屏幕敞亮
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setCurrentContext(this);
		// "video_id" must be present in videoInfo. If the player already holds this id, it is
		// resumed instead of being given a new source.
		if (videoInfo.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())) {
			//如果当前正在播放，那么继续播放
			mAliyunVodPlayerView.start();
		} else {
            // PLAY_PARAM_URL is a static shared value that setPlaySource reads, so it must be set
            // first.
            PlayParameter.PLAY_PARAM_URL=videoInfo.getAsString("video_url");
            mAliyunVodPlayerView.setCoverBlack();

            // Recording the id lets a later visit with the same "video_id" take the resume branch.
            mAliyunVodPlayerView.setVideoId(videoInfo.getAsString("video_id"));
            //设置播放地址
            setPlaySource();
            // The view count is sent only when a new source is set, never on resume.
            RequestUtils.SharedInstance(this).countVideo(videoInfo.getAsString("id"));
        }
		//打开调试log
        mAliyunVodPlayerView.enableNativeLog();
        initScreenListener();
	}

    /**
     * Points the player back at this activity and registers the fullscreen button. Before opening
     * FullScreenVideoActivity for a result, the button stores the player in DrApplication.
     * onResume repeats this whenever a player exists.
     */
    private void initScreenListener(){
        mAliyunVodPlayerView.setCurrentContext(this);
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener(){

            @Override
            public void onClick() {
                ((DrApplication)getApplication()).setmAliyunVodPlayerView(mAliyunVodPlayerView);
                Intent intent = new Intent(VideoDetailActivity.this, FullScreenVideoActivity.class);
                startActivityForResult(intent,VIDEO_FULLSCREEN_CODE);
            }
        });
    }

    private void onPrepared() {
        FixedToastUtils.show(getApplicationContext(), R.string.toast_prepare_success);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==VIDEO_FULLSCREEN_CODE){
            //播放全屏状态还原
            Window win = this.getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            ViewUtils.removeSelf(mAliyunVodPlayerView);
            videoLayout.addView(mAliyunVodPlayerView);
            initScreenListener();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAliyunVodPlayerView.start();
                }
            },600);
        }
    }

    /**
     * If the last network event was a disconnect and the play type is "vidsts", an error tip is
     * shown; without a disconnect the replay tip is shown.
     */
    private void onCompletion() {
        FixedToastUtils.show(getApplicationContext(), R.string.toast_play_compleion);
        if (currentError == ErrorInfo.UnConnectInternet) {
            if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
                mAliyunVodPlayerView.showErrorTipView(4014, -1, "当前网络不可用");
            }
        } else {
            mAliyunVodPlayerView.showReplayTipView();
        }

    }

	/**
	 * Builds a local source from the shared PLAY_PARAM_URL and hands it to the player when one
	 * exists.
	 */
	private void setPlaySource() {
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(PlayParameter.PLAY_PARAM_URL);
        Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
        if ("rtmp".equals(uri.getScheme())) {
            alsb.setTitle("");
        }
        alsb.setTitle(videoInfo.getAsString("title"));

        AliyunLocalSource mIAliyunDataSource =alsb.build();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setLocalSource(mIAliyunDataSource);
        }
	}

	/**
	 * Only records the state, which onCompletion checks after playback ends.
	 */
	private void onNetUnConnected() {
        currentError = ErrorInfo.UnConnectInternet;
    }

    private void onReNetConnected(boolean isReconnect) {
        currentError = ErrorInfo.Normal;
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Re-registers the fullscreen handler and context each time the screen returns to the
        // foreground.
        if(mAliyunVodPlayerView!=null) {
            initScreenListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mAliyunVodPlayerView!=null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
        //暂停播放
        if(mAliyunVodPlayerView!=null)
            mAliyunVodPlayerView.pause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only a player built in getData (positive vid) is destroyed here. On the "info" path,
    	// finish only detaches the player from videoLayout. The DrApplication slot is cleared on
    	// both paths.
    	if(vid!=null&&Integer.parseInt(vid)>0&&mAliyunVodPlayerView!=null) {
            mAliyunVodPlayerView.pause();
            mAliyunVodPlayerView.onDestroy();
        }
        ((DrApplication)getApplicationContext()).setmAliyunVodPlayerView(null);
    }

    @Override
    public void finish(){
        if(mAliyunVodPlayerView!=null){
            if(videoLayout!=null){
                videoLayout.removeView(mAliyunVodPlayerView);
            }
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
