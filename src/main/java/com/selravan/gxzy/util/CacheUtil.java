/*
 * A key–value string cache. Each value lives in a private file named key plus ".json", and its
 * expiry timestamp is stored in the "cacheUtil" shared-preferences group under the same key. get
 * serves a value only while its timestamp is not in the past. Deleting and clearing only change
 * the timestamps, not the files.
 */
package com.selravan.gxzy.util;

import android.content.Context;

public class CacheUtil {
    private static CacheUtil instance;
    private String TAG = "cacheUtil";
    private Context context = null;
    /**
     * Default lifetime added by set: 1000 × 3600 = 3,600,000 units of TimeUtils time.
     */
    private long maxCacheTime = 1000 * 3600;

    public CacheUtil(Context c){
        this.context = c;
    }

    /**
     * The first context passed is kept for all later calls.
     */
    public static CacheUtil sharedInstance(Context context){
        if(instance == null){
            instance = new CacheUtil(context);
        }
        return instance;
    }

    public void set(String key,String val){
        FileManager.saveFileToPrivateDir(this.context, key + ".json", val);
        this.expire(key,this.maxCacheTime);
    }

    public String get(String key){
        Long expire_time = SPHelper.getSpLongValue(this.context, TAG, key);
        Long now = TimeUtils.getCurrentTimeInLong();
        // Uses a strict comparison, so an entry whose expiry equals the current time is still
        // served. An expired entry yields an empty string, not null.
        if(expire_time < now){
            return "";
        }
        return FileManager.readFileFromPrivateDir(this.context, key + ".json");
    }

    public void expire(String key,long expire){
        Long now = TimeUtils.getCurrentTimeInLong();
        // For example, with now = 5,000 and expire = 3,600,000, the stored expiry is 3,605,000.
        Long expire_time = now + expire;
        SPHelper.saveSpValue(this.context, TAG, key, expire_time);
    }

    public void del(String key){
        // Backdates the expiry by 10,000 units so the next get treats the key as expired. The file
        // itself stays on disk.
        this.expire(key,-10000);
    }

    public void clear(){
        SPHelper.clearSp(this.context, TAG);
    }
}
