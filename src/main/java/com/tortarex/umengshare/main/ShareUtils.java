/*
 * Shares a web link through the Umeng social SDK from an Activity, on a share board limited to
 * four platforms, and reports each outcome as an integer code. A caller builds the helper with an
 * Activity, calls shareWeb to attach the link media, may register a result listener, then calls
 * doShare to open the board. shareWeb must come before doShare, because doShare only opens the
 * held action and adds no media. The listener field is read when each SDK callback fires, not when
 * the board opens.
 */
package com.tortarex.umengshare.main;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tortarex.umengshare.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;

/**
 * 分享工具
 */
public class ShareUtils {

    private Activity activity; //宿主Activity
    /**
     * A single action bound to the construction-time Activity, shared by shareWeb and doShare.
     */
    private ShareAction shareAction; //分享Action
    private OnShareResult listener; //分享结果回调

    /**
     * 构造方法，传入一个Activity
     * @param activity 宿主Activity
     */
    public ShareUtils(Activity activity){
        this.activity = activity;
        shareAction = new ShareAction(activity); //创建分享Action
    }

    /**
     * 设置分享url的基本参数，即四个参数，除缩略图，其余都是传递字符串的
     * @param url 链接地址
     * @param title 标题
     * @param description 描述
     * @param thumb 缩略图，可以传递String（imgPath）、Intger（drawable）、File、Bitmap类型 参数
     * @return 当前实例
     */
    public ShareUtils shareWeb(String url, String title, String description, Object thumb){
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setDescription(description);
        // The runtime type of thumb picks the UMImage constructor; null or any other type, such as
        // a Uri, falls through to the bundled launcher background drawable.
        if(thumb instanceof String){
            umWeb.setThumb(new UMImage(activity, (String) thumb));
        }else if(thumb instanceof Integer){
            umWeb.setThumb(new UMImage(activity, (Integer) thumb));
        }else if(thumb instanceof File){
            umWeb.setThumb(new UMImage(activity, (File) thumb));
        }else if(thumb instanceof Bitmap){
            umWeb.setThumb(new UMImage(activity, (Bitmap) thumb));
        }else {
            umWeb.setThumb(new UMImage(activity, R.drawable.ic_launcher_background));
        }

        // Media is only attached here; nothing appears until doShare, and returning this allows
        // chaining such as shareWeb(...).setOnShareResult(l).doShare().
        shareAction.withMedia(umWeb);
        return this;
    }

    /**
     * 开启分享界面
     */
    public void doShare(){
        //设置share面板
        ShareBoardConfig config = new ShareBoardConfig();
        // Hides the board's title and page indicator; all other board settings keep their
        // defaults.
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);

        //拉起分享UI
        shareAction
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    /**
                     * 分享开始的回调
                     * @param share_media 平台名称
                     */
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Each callback maps its SDK event to a fixed code (start 1, success 0,
                        // error 2, cancel 3) and reports nothing while no listener is set.
                        if(listener != null){
                            listener.shareResult(1, share_media);
                        }
                    }

                    /**
                     * 分享成功的回调
                     * @param share_media 平台名称
                     */
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if(listener != null){
                            listener.shareResult(0, share_media);
                        }
                    }

                    /**
                     * 分享失败的回调
                     * @param share_media 平台名称
                     * @param throwable 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // The Throwable is dropped, so the listener learns only code 2 and the
                        // platform, not the cause.
                        if(listener != null){
                            listener.shareResult(2, share_media);
                        }
                    }

                    /**
                     * 分享取消的回调
                     * @param share_media 平台名称
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if(listener != null){
                            listener.shareResult(3, share_media);
                        }
                    }
                }
                )
                .open(config);
    }

    /**
     * 设置分享事件的回调接口
     * @param listener 回调接口
     * @return 当前实例
     */
    public ShareUtils setOnShareResult(OnShareResult listener){
        // Replaces any earlier listener; passing null silences all later results.
        this.listener = listener;
        return this;
    }

    /**
     * 分享事件的回调接口
     */
    public interface OnShareResult{
        /**
         * A successful share is reported in order as code 1 from onStart, then code 0 from
         * onResult.
         */
        void shareResult(int state, SHARE_MEDIA share_media); //分享状态（0成功、1开始、2失败、3取消）和分享平台
    }
}
