/*
 * Keeps the logged-in user's state in two places: the raw login JSON in a private file, and the
 * token in the shared-preferences group named by TAG. Login state is derived only from the stored
 * token being non-empty, so getUserInfo serves the cached JSON only while a token exists.
 * updateUserInfo edits one field by re-reading the file and passing the result back through
 * loginSuccess. logout clears both stores.
 */
package com.selravan.gxzy.model;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.selravan.gxzy.util.FileManager;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.SPHelper;

import org.json.JSONObject;

public class UserModel {
    private Context ctx;
    /**
     * Used as the shared-preferences group name, so logout's clearSp wipes every value saved
     * through saveValue, not only the token.
     */
    private String TAG = "UserModel";
    private String user_info_file = "gxzy_user_cache.json";

    public UserModel(Context context){
        this.ctx = context;
    }

    /**
     * Lazily created singleton; the first caller's context is kept, and contexts passed on later
     * calls are ignored.
     */
    private static UserModel userModel;
    public static UserModel sharedInstance(Context context){
        if(userModel != null){
            return userModel;
        }
        userModel = new UserModel(context);
        return userModel;

    }

    /**
     * The file is written before parsing, so text that is not valid JSON is still cached, and the
     * exception leaves the stored token unchanged. The token is replaced only when the JSON has a
     * "token" key.
     */
    public void loginSuccess(Context ctx, String strJson) throws Exception {
        FileManager.saveFileToPrivateDir(ctx, user_info_file, strJson);
        JSONObject obj = new JSONObject(strJson);
        if(obj.has("token")){
            saveToken(obj.getString("token"));
        }
        return;
    }

    /**
     * Returns null both when no token is stored and when the cached text does not parse as a JSON
     * object.
     */
    public ContentValues getUserInfo(Context c){
        if(!this.isLogin()){
            return null;
        }
        String cacheJson = FileManager.readFileFromPrivateDir(c, user_info_file);
        try {
            return JSONParser.convertJsonToContentValue(new JSONObject(cacheJson));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values are always stored as strings. With no cache or unreadable cache, the exception is
     * printed and nothing is written.
     */
    public void updateUserInfo(String key, String value){
        String cacheJson = FileManager.readFileFromPrivateDir(this.ctx, user_info_file);
        try{
            JSONObject obj = new JSONObject(cacheJson);
            obj.put(key,value);
            // Going through loginSuccess rewrites the whole file and re-saves the token if the
            // cached JSON still carries one.
            this.loginSuccess(ctx, obj.toString());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        return;
    }

    public void saveToken(String token){
        saveValue(this.ctx,"token",token);
    }

    public String getToken(){
        return getValueByKey(ctx,"token");
    }

    private String getValueByKey(Context context, String key){
        return SPHelper.getSpStringValue(context, TAG, key);
    }

    private void saveValue(Context context, String key, String value){
        SPHelper.saveSpValue(context, TAG, key, value);
    }

    public boolean isLogin(){
        String token = this.getToken();
        boolean ret = false;
        if(!TextUtils.isEmpty(token)){
            ret = true;
        }
        return ret;
    }

    /**
     * The file is overwritten with an empty string rather than deleted, so a later getUserInfo
     * would fail to parse it even if a token were set again.
     */
    public void logout(Context ctx){
        SPHelper.clearSp(ctx,TAG);
        FileManager.saveFileToPrivateDir(ctx, user_info_file, "");
    }
}
