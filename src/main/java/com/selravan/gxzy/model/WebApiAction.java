/*
 * Turns requests arriving with a JSON argument and a JsBridgeUtil callback into activity launches.
 * One request opens an organisation detail screen for a given id, and the other starts the
 * bind/login screen for a result. Failures are printed and otherwise ignored.
 */
package com.selravan.gxzy.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.util.JsBridgeUtil;

import org.json.JSONObject;

public class WebApiAction {
    protected String TAG = "WebApiAction";

    public void Opendetail(Context ctx,JSONObject obj, JsBridgeUtil.JsCallBack jsCallBack){
        String corpid = "";
        try {
            // getString throws when "id" is missing, and the catch below swallows that, so a
            // request without an id silently does nothing.
            corpid = obj.getString("id");
            if(corpid == null || corpid.isEmpty()){
                return;
            }
            Intent intent = new Intent(ctx, CorpInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("corpid",corpid);
            // CorpInfoActivity receives both the id under "corpid" and a fixed title string.
            bundle.putString("title","组织详情");
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
    }

    public void login(Context ctx, JSONObject obj, JsBridgeUtil.JsCallBack jsCallBack){
        try {
            Intent intent  = new Intent(ctx,BindActivity.class);
            ((Activity)ctx).startActivityForResult(intent,1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return;
    }
}
