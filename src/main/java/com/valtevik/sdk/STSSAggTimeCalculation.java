/*
 * Counts per-account online seconds for the minor play-time check and opens a reminder screen at
 * set limits. The count and its date are kept as JSON in the "UserTime" preferences under the game
 * uid. The constructor loads them, fetches today's date on a background thread, and registers a
 * resume callback that starts a one-second Timer. Each tick bumps times and saves it every 30
 * ticks. When times reaches either limit from identifyInfo, the tick opens STSSAggGameIDActivity
 * on the UI thread. The caller thread, the date thread and the timer thread all share times and
 * currentDate.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtevik.sdk.adapter.STSSAggActivityCallbackAdapter;
import com.valtevik.sdk.identify.STSSAggGameIDActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *防沉迷 时间计算帮助类
 */

public class STSSAggTimeCalculation {

    private int times = 0;
    private String userId;
    /**
     * Dates are yyyy-MM-dd: fixed width with the year first. So String.compareTo orders them the
     * same way the calendar does.
     */
    private String lastDate;
    private String currentDate;
    private static STSSAggTimeCalculation instance;

    /**
     * Field initializers run before the constructor body, so this is ready when getCacheData reads
     * it.
     */
    SharedPreferences sharedPreferences = STSSAggSdk.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);

    /**
     * getCacheData runs while currentDate is still null, so its day reset is skipped here. The
     * date thread started next performs that reset instead.
     */
    public STSSAggTimeCalculation(){
        getCacheData();
        getCurrentDate();
        setActivityCallback();
    }

    private void getCacheData(){
        if( STSSAggSdk.getInstance().getUToken() == null){
            times = 0;
            lastDate = null;
            return;
        }
        userId = STSSAggSdk.getInstance().getUToken().getGame_uid();
        String data = sharedPreferences.getString( "" + userId, null );
        if(data != null){//不是第一次登录才去取时间值
            try {
                JSONObject object = new JSONObject( data );
                // saveTime stores times as a string, hence the parse. A non-numeric or missing
                // field lands in the catch and restarts the count.
                times = Integer.parseInt( object.getString( "times" ) );
                lastDate = object.getString( "date" );
                if(currentDate != null && currentDate.compareTo( lastDate ) > 0){//已知今天日期时，旧日期的时长清零
                    times = 0;
                }
            } catch (Exception e) {
                times = 0;
                lastDate = null;
            }
        }else {//第一次的时候初始化
            times = 0;
            lastDate = null;
        }
    }



    private void getCurrentDate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A date string from identifyInfo takes priority; the network response date is
                    // looked up only when that string is null or empty.
                    currentDate = STSSAggSdk.getInstance().identifyInfo.getDateString();
                    if (TextUtils.isEmpty(currentDate)) {
                        URL url = new URL(STSSAggSdk.getInstance().getURL("qnAgg_url_date"));
                        HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                        uc.connect();
                        long timestamp = uc.getDate();
                        uc.disconnect();
                        Date date = new Date(timestamp);
                        // The date is formatted in the device's default time zone, giving the same
                        // yyyy-MM-dd shape as the cached date.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        currentDate = formatter.format(date);
                    }
                    STSSAggSdk.dLog( "currentDate", "日期："+ currentDate );

                    STSSAggSdk.dLog( "lastDate", "日期："+ lastDate );
                    // A null lastDate means this account has no usable cache, so the count starts
                    // fresh. Otherwise only a strictly later day clears it.
                    if(lastDate == null || currentDate.compareTo( lastDate ) > 0){
                        times = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static STSSAggTimeCalculation getInstance(){
        if(instance == null){
            instance = new STSSAggTimeCalculation();
        }
        return instance;
    }

    private Timer mTimer;
    private Activity mActivity;
    private JSONArray jsonArray;
    private int time1 = 0;
    private int time2 = 0;

    //是否已开始计算在线时长标志位，默认为false
    public static boolean timeStart = false;

    /**
     * Overwrites this account's entry with {"times": string, "date": currentDate}. commit writes
     * synchronously on the calling thread, usually the timer thread.
     */
    private void saveTime(){
        JSONObject object = new JSONObject();
        try {
            object.put( "times", "" + times );
            object.put( "date", currentDate );
        } catch (Exception e) {

        }
        String data = object.toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString( "" + userId, data );
        editor.commit();
    }

    private void setActivityCallback() {
        //界面恢复时重新开始计时
        STSSAggSdk.getInstance().setActivityCallback(new STSSAggActivityCallbackAdapter() {
            @Override
            public void onResume() {
                //已登录且已获取认证信息时才开始计时
                if(STSSAggSdk.getInstance().tokenData != null && STSSAggSdk.getInstance().identifyInfo != null)
                    startTimer();
            }
        } );
    }

    private void setTimerTask() {
        // The limits are re-read before the running-timer check, so a second call updates them
        // even for a timer that is already ticking.
        jsonArray = STSSAggSdk.getInstance().identifyInfo.getJsonArray();
        try {
            time1 = jsonArray.getInt( 0 );
            time2 = jsonArray.getInt( 1 );
            STSSAggSdk.dLog( "FDTimeCalculation", "time1:" + time1);
            STSSAggSdk.dLog( "FDTimeCalculation", "time2:" + time2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STSSAggSdk.dLog( "FDTimeCalculation", "setTimerTask" );
        if(mTimer != null){
            return;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //当用户已经是成年人 停止防沉迷 停止计时
                if(STSSAggSdk.getInstance().identifyInfo.getIsAdult()){
                    stopTimer();
                    return;
                }

                times++;
                STSSAggSdk.dLog( "FDTimeCalculation", "数据统计:"+times );
                // With the one-second period this saves at 30, 60, 90 seconds and so on, so a
                // killed process loses at most 29 seconds.
                if(times%30 == 0){//每30秒持久化一次，防止应用被杀死导致时间丢失
                    saveTime();
                }
                // Because the check is equality, each limit fires on a single tick. Once times
                // passes a limit, that reminder does not recur unless the count is reset.
                if(times == time1 || times == time2 && !STSSAggSdk.getInstance().identifyInfo.getIsAdult()){//达到未成年人两个时间值时提醒
                    boolean createTime = STSSAggSdk.getInstance().identifyInfo.getCreateTime();
                    boolean isSwitch = STSSAggSdk.getInstance().identifyInfo.getIsSwitch();
                    boolean isAuth = STSSAggSdk.getInstance().identifyInfo.getIsAuth();
                    boolean isAdult = STSSAggSdk.getInstance().identifyInfo.getIsAdult();
                    String json = "{\"createTime\":\""+createTime+"\",\"isSwitch\":\""+isSwitch+"\",\"isAuth\":\""+isAuth+"\",\"isAdult\":\""+isAdult+"\",\"forceAuth\":\""+ STSSAggSdk.getInstance().identifyInfo.getForceAuth() +"\"}" ;
                    STSSAggSdk.dLog("STSSAggSdk", "JSON:"+ isAdult);
                    // Gson.toJson on a String emits it as a quoted, escaped JSON string literal,
                    // and that literal is what the json extra carries.
                    startActivity(STSSAggSdk.getInstance().getURL("qnAgg_url_antiaddtion"), new Gson().toJson(json));
                }
            }
        };
        // The first tick comes after one second, then one every second on the Timer's own thread.
        // This is why times counts seconds.
        mTimer.schedule( timerTask, 1000, 1000 );
    }

    /**
     * Runs from the timer thread, so the launch is posted to mActivity's UI thread. startTimer
     * sets mActivity before any timer exists.
     */
    private void startActivity(final String url, final String json) {
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                STSSAggSdk.dLog("FDTimeCalculation", "未认证防沉迷提醒:"+times);
                Intent intent = new Intent(mActivity, STSSAggGameIDActivity.class );
                intent.putExtra( "url", url );
                intent.putExtra( "fcm2", 2 );
                intent.putExtra( "json", json );
                mActivity.startActivity( intent );
            }
        } );
    }

    //开始计时，并将timeStart置为true
    public void startTimer(){
        // timeStart turns true even when the switch check below returns without scheduling
        // anything.
        timeStart = true;
        mActivity = STSSAggSdk.getInstance().getContext();
        STSSAggSdk.dLog( "FDTimeCalculation", "startTimer" );
        String game_uid = STSSAggSdk.getInstance().getUToken().getGame_uid();
        if(!STSSAggSdk.getInstance().identifyInfo.isSwitch()){//防沉迷开关屏蔽
            return;
        }else {
            // TextUtils.equals treats two nulls as equal; a different account saves the running
            // count of the prior one, then reloads its own stored count.
            if(!TextUtils.equals( userId, game_uid )){//切换账号时重新获取缓存的在线时长
                if(mTimer != null){//先保存上一个账号未保存的时长
                    saveTime();
                }
                userId = game_uid;
                getCacheData();
            }
            // Also reached for the same account, where it refreshes the limits and leaves a
            // running timer alone.
            setTimerTask();
        }
    }


    /**
     * Also invoked from the timer thread once the player is adult. The final count is saved after
     * cancelling, and timeStart is cleared only when a timer existed.
     */
    public void stopTimer(){
        if(mTimer != null ){//不为空才去停止
            timeStart = false;
            mTimer.cancel();
            mTimer = null;
            saveTime();
        }

    }
}
