/*
 * Collects network-detection context (device id, user name, patch URLs, game server name and IP,
 * login time, file count) and turns each download, login or connection event into a report sent
 * through unisdkdctool. Setters store values in the singleton's fields, and most also forward them
 * to the tool at once. Each report method sets a numeric scene, reapplies product and device id
 * through ntSetProduct, sets its event props, and calls ntStart last. Patch timing is shared
 * state: startUpdatePatch stamps updatePatchTimeStamp, and downPatchFail or downPatchSucc measure
 * elapsed time from it, also posting an Update record through DRPFUtil.
 */
package com.netease.g106;

import android.app.Activity;
import android.util.Log;

import com.netease.unisdk.dctool.unisdkdctool;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DetectUtil   {

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach the shared state.
     */
    private static DetectUtil instance = new DetectUtil();

    private Activity mContext;

    private String user_name = "";
    private String patch_list_url = "";
    private String patch_server_name = "";
    private String patch_version = "";
    private String device_id = "";
    private String channel_name = "";
    private String game_server_name = "";
    private String game_server_ip = "";
    private int loginDuration = 0;
    private int downFileCnt = 0;

    /**
     * Captured once in the constructor and later sent as download_id in both patch-list reports.
     */
    private int myPid = -1;

    public static DetectUtil getInstance() {
        return instance;
    }

    private DetectUtil() {
        myPid = android.os.Process.myPid();
    }

    /**
     * setContext is the only place ntInit runs.
     */
    public void setContext(Activity context){
        mContext = context;
        unisdkdctool.ntInit(context);
    }

    /**
     * These are public and static, so any code can change them. productName goes out in every
     * report through ntSetProduct, groupId goes into the login-failure and connection reports, and
     * portNo is what reports send as server_port.
     */
    public static String productName = "g106";
    public static String groupId = "1003";
    public static String portNo = "443";

    /**
     * 设置device_id
     * **/
    public void setDeviceId(String deviceid){
        device_id = deviceid;
    }

    /**
     * 设置下载的文件数量
     * **/
    public void setDownFileCnt(int filecnt){
        downFileCnt = filecnt;
    }

    /**
     * 设置Patch版本号
     * **/
    public void setPatchVersion(String version){
        patch_version = version;
    }

    /**
     * 设置登录耗时
     * **/
    public void setLoginDuration(int duration){
        loginDuration = duration;
    }

    /**
     * 配置用户name
     * **/
    public void setDetectUsername(String username){
        user_name = username;
        // The stored name is also added as user_name to the disconnect, delay-test, reconnect and
        // custom reports, but only when it is non-empty.
        unisdkdctool.ntSetUserName(username);
    }

    public void setDetectUid(String uid){
        // The uid is forwarded only and is not kept in a field.
        unisdkdctool.ntSetUserId(uid);
    }

    public void setChannelName(String channel){
        channel_name = channel;
    }

    public void downServerListFail(){
    }

    public void downServerListSucc(){}


    public void set_game_server_list_url(String serverList){}

    /**
     * 设置服务器名
     * **/
    public void set_game_server_name(String server_name){
        unisdkdctool.ntSetServerName(server_name);
        game_server_name = server_name;
    }

    /**
     * 设置服务器IP
     * **/
    public void set_game_server_ip(String server_ip){
        String regex = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher =  pattern.matcher(server_ip);
        String clean_ip = server_ip;
        if(matcher.find()){
            clean_ip = matcher.group(0);
        }
        clean_ip = clean_ip.replace("wss://","");
        unisdkdctool.ntSetServerIP(clean_ip);
        game_server_ip = clean_ip;

        String regex_name = "(production.*?)\\.";
        Pattern pattern_name = Pattern.compile(regex_name);
        Matcher matcher_name =  pattern_name.matcher(server_ip);

        // This overwrites any earlier set_game_server_name call, so a custom name must be set
        // after the IP to survive. Without a match, the raw input, prefix included, becomes the
        // server name.
        if(matcher_name.find()){
            set_game_server_name(matcher_name.group(1));
        }else{
            set_game_server_name(server_ip);
        }

    }

    /**
     * 设置服务器端口号
     * **/
    public void set_game_server_port(int port){
        // The port is only forwarded to the tool; reports still send portNo as server_port.
        unisdkdctool.ntSetServerPort(port);
    }

    public void downPatchListFail(Exception e){

        unisdkdctool.ntSetScene(2);
        ntSetProduct();
        unisdkdctool.ntSetPatchListURL(patch_list_url);
        unisdkdctool.ntSetProp("file_num",String.valueOf(downFileCnt));
        unisdkdctool.ntSetProp("download_id",String.valueOf(myPid));
        // http_code is the constant 404; the exception contributes only its message as error_log.
        unisdkdctool.ntSetProp("http_code",String.valueOf(404));
        unisdkdctool.ntSetProp("error_log",e.getMessage());


        Log.d("DetectLog","下载补丁列表失败,patch_list_url:"+ patch_list_url);
        unisdkdctool.ntStart();
        // The count is cleared after sending, so a value given to setDownFileCnt applies to one
        // patch-list report only.
        downFileCnt = 0;
    }

    public void downPatchListSucc(long fileSize,long useTime){
        unisdkdctool.ntSetScene(32);
        ntSetProduct();
        unisdkdctool.ntSetPatchListURL(patch_list_url);
        unisdkdctool.ntSetProp("file_num",String.valueOf(downFileCnt));
        unisdkdctool.ntSetProp("download_id",String.valueOf(myPid));
        unisdkdctool.ntSetProp("http_code",String.valueOf(200));
        // Division happens before the multiply: 5000 over 2000 ms gives 2 * 1000 = 2000. Math.max
        // turns a 0 ms time into 1, avoiding division by zero.
        unisdkdctool.ntSetProp("dl_speed",String.valueOf(fileSize / Math.max(useTime, 1) * 1000));
        unisdkdctool.ntSetProp("time_cost",String.valueOf(useTime));

        Log.d("DetectLog","下载补丁列表成功,patch_list_url:"+ patch_list_url);
        unisdkdctool.ntStart();
        downFileCnt = 0;
    }

    public void set_patch_list_url(String url){
        unisdkdctool.ntSetPatchListURL(url);
        // The stored URL is re-sent by both patch-list reports.
        patch_list_url = url;
    }

    public void set_patch_server_name(String server){
        unisdkdctool.ntSetPatchURL(server);
        // The stored name is re-sent as the patch URL by the start, fail and success patch
        // reports.
        patch_server_name = server;
    }

    /**
     * Initialised when the singleton is built, so a fail or success report sent without
     * startUpdatePatch measures time from object creation.
     */
    private long updatePatchTimeStamp = System.currentTimeMillis();
    private long updatePatchSize = 0;

    /**
     * 设置补丁包大小
     * **/
    public void setUpdatePatchSize(long length){
        updatePatchSize = length;
    }

    public void startUpdatePatch(){
        // Restamping here makes the following downPatchFail or downPatchSucc time only this
        // download.
        updatePatchTimeStamp = System.currentTimeMillis();
        unisdkdctool.ntSetScene(46);
        ntSetProduct();
        unisdkdctool.ntSetPatchURL(patch_server_name);

        Log.d("DetectLog","开始下载补丁,patch_server_name:"+ patch_server_name);
        unisdkdctool.ntStart();

        // The start record has update_status 0 and use_time 0. Both time fields carry the start
        // stamp, in all three Update records.
        try {
            JSONObject json = new JSONObject();
            json.put("reach_update_time", updatePatchTimeStamp);
            json.put("update_status" , 0);
            json.put("use_time" , 0);
            json.put("update_time" , updatePatchTimeStamp);
            DRPFUtil.getInstance().postToDRPF("Update",json.toString());
        }catch (Exception e){
            android.util.Log.e("DRPF","构造数据失败:type:Update,step:开始下载补丁");
        }
    }

    public void downPatchFail(String errorMsg){
        unisdkdctool.ntSetScene(6);
        ntSetProduct();
        unisdkdctool.ntSetPatchURL(patch_server_name);
        unisdkdctool.ntSetProp("http_code",String.valueOf(404));
        unisdkdctool.ntSetProp("error_log",errorMsg);
        unisdkdctool.ntSetProp("patch_version", patch_version);

        Log.d("DetectLog","下载补丁失败,patch_version:" + patch_version + ",patch_server_name:" + patch_server_name);

        unisdkdctool.ntStart();
        long endTime = System.currentTimeMillis();

        long useTime = endTime - updatePatchTimeStamp;

        try {
            JSONObject json = new JSONObject();
            json.put("reach_update_time", updatePatchTimeStamp);
            // update_status -1 marks failure, with use_time counting milliseconds since the last
            // start stamp.
            json.put("update_status" , -1);
            json.put("use_time" , useTime);
            json.put("update_time" , updatePatchTimeStamp);
            DRPFUtil.getInstance().postToDRPF("Update",json.toString());
        }catch (Exception e){
            android.util.Log.e("DRPF","构造数据失败:type:Update,step:下载补丁失败");
        }
    }

    public void downPatchSucc(){
        // The end time is taken before any prop calls, so their cost is left out of time_cost.
        long endTime = System.currentTimeMillis();
        unisdkdctool.ntSetScene(36);
        ntSetProduct();
        unisdkdctool.ntSetPatchURL(patch_server_name);
        unisdkdctool.ntSetProp("http_code",String.valueOf(200));
        unisdkdctool.ntSetProp("patch_version",patch_version);

        long timecost = endTime - updatePatchTimeStamp;

        unisdkdctool.ntSetProp("time_cost",String.valueOf(timecost));
        unisdkdctool.ntSetProp("file_size",String.valueOf(updatePatchSize));
        // The same integer math applies: 3000000 over 1500 ms gives 2000 * 1000 = 2000000.
        // updatePatchSize is 0 unless setUpdatePatchSize was called, giving a speed of 0.
        unisdkdctool.ntSetProp("dl_speed", String.valueOf(updatePatchSize / Math.max(timecost, 1) * 1000));


        Log.d("DetectLog","下载补丁成功，");
        unisdkdctool.ntStart();

        try {
            JSONObject json = new JSONObject();
            json.put("reach_update_time", updatePatchTimeStamp);
            // update_status 1 marks success.
            json.put("update_status" , 1);
            json.put("use_time" , timecost);
            json.put("update_time" , updatePatchTimeStamp);
            DRPFUtil.getInstance().postToDRPF("Update",json.toString());
        }catch (Exception e){
            android.util.Log.e("DRPF","构造数据失败:type:Update,step:下载补丁成功");
        }
    }

    /**
     * 初始化product，device_id
     * **/
    public void ntSetProduct() {
        // Every report calls this right after ntSetScene, so the product and device id go with
        // each one. device_id stays "" if setDeviceId was never called.
        unisdkdctool.ntSetProp("product", productName);
        unisdkdctool.ntSetDeviceId(device_id);
        Log.d("DetectLog","product:" + productName + ",device_id:" + device_id);
    }

    public void loginGameSucc(){
        unisdkdctool.ntSetScene(34);
        ntSetProduct();
        unisdkdctool.ntSetProp("server_name",game_server_name);
        unisdkdctool.ntSetProp("server_ip",game_server_ip);
        unisdkdctool.ntSetProp("server_port",portNo);

        // loginDuration is 0 unless setLoginDuration ran first; unlike loginGameFail, this report
        // sends no group_id.
        unisdkdctool.ntSetProp("time_cost",String.valueOf(loginDuration));

        Log.d("DetectLog","duration:" + loginDuration);
        Log.d("DetectLog","server_name:" + game_server_name);
        Log.d("DetectLog","server_ip:" + game_server_ip);
        Log.d("DetectLog","server_port:" + portNo);
        Log.d("DetectLog","登陆游戏服成功");
        unisdkdctool.ntStart();
    }

    public void loginGameFail(String errorLog){
        unisdkdctool.ntSetScene(4);
        ntSetProduct();
        unisdkdctool.ntSetProp("group_id", groupId);
        unisdkdctool.ntSetProp("server_name",game_server_name);
        unisdkdctool.ntSetProp("server_ip",game_server_ip);
        unisdkdctool.ntSetProp("server_port",portNo);
        unisdkdctool.ntSetProp("error_log",errorLog);

        Log.d("DetectLog","登陆游戏服失败");
        unisdkdctool.ntStart();
    }


    public void disconnectGame(){
        unisdkdctool.ntSetScene(5);
        ntSetProduct();
        // The equals check on "" means user_name is sent only after setDetectUsername was given a
        // non-empty name.
        if(!user_name.equals("")) unisdkdctool.ntSetProp("user_name", user_name);
        unisdkdctool.ntSetProp("group_id", groupId);
        unisdkdctool.ntSetProp("server_name",game_server_name);
        unisdkdctool.ntSetProp("server_ip",game_server_ip);
        unisdkdctool.ntSetProp("server_port",portNo);
        Log.d("DetectLog","server_name:" + game_server_name);
        Log.d("DetectLog","server_ip:" + game_server_ip);
        Log.d("DetectLog","server_port:" + portNo);
        Log.d("DetectLog","断线了");
        unisdkdctool.ntStart();
    }

    public void loopDelayTest(){
        unisdkdctool.ntSetScene(11);
        ntSetProduct();
        if(!user_name.equals("")) unisdkdctool.ntSetProp("user_name", user_name);
        unisdkdctool.ntSetProp("group_id", groupId);
        unisdkdctool.ntSetProp("server_name",game_server_name);
        unisdkdctool.ntSetProp("server_ip",game_server_ip);
        unisdkdctool.ntSetProp("server_port",portNo);
        Log.d("DetectLog","server_name:" + game_server_name);
        Log.d("DetectLog","server_ip:" + game_server_ip);
        Log.d("DetectLog","server_port:" + portNo);
        Log.d("DetectLog","定时检测延时丢包");
        unisdkdctool.ntStart();
    }

    public void reconnectGame(int process,String reason){
        unisdkdctool.ntSetScene(35);
        ntSetProduct();
        if(!user_name.equals("")) unisdkdctool.ntSetProp("user_name", user_name);
        unisdkdctool.ntSetProp("group_id", groupId);
        unisdkdctool.ntSetProp("server_name",game_server_name);
        unisdkdctool.ntSetProp("server_ip",game_server_ip);
        unisdkdctool.ntSetProp("server_port",portNo);
        // The stage number is sent as text under game_stage, and the reason as error_log.
        unisdkdctool.ntSetProp("game_stage", String.valueOf(process));
        unisdkdctool.ntSetProp("error_log", reason);
        Log.d("DetectLog","server_name:" + game_server_name);
        Log.d("DetectLog","server_ip:" + game_server_ip);
        Log.d("DetectLog","server_port:" + portNo);
        Log.d("DetectLog","断线重连");
        unisdkdctool.ntStart();
    }

    public void setGameDetectInfo(){

    }

    public void customDefineDetect(int sceneId, JSONObject map){
        // The caller chooses the scene id. Each key of map is then copied as a string prop after
        // the standard product and user props.
        unisdkdctool.ntSetScene(sceneId);
        ntSetProduct();
        if(!user_name.equals("")) unisdkdctool.ntSetProp("user_name", user_name);

        Iterator<String> keys = map.keys();
        while (keys.hasNext()){
            String key = keys.next();
            try {
                unisdkdctool.ntSetProp(key, map.get(key).toString());
            }catch (Exception e){
                Log.e("DetectLog","解析JSONObject失败,"+map.toString());
            }
        }
        unisdkdctool.ntStart();
    }

    public void testCustomDetect(){
            // Sends scene 12321 with two fixed sample keys; the final debug log runs whether or
            // not building the object failed.
            JSONObject json = new JSONObject();
            try {
                json.put("测试key1" , "测试value1");
                json.put("测试key2" , "测试value2");
                customDefineDetect(12321,json);
            }catch (Exception e){
                Log.e("DetectLog","解析JSONObject失败,"+json.toString());
            }


        Log.d("DetectLog","customDetect,"+json.toString());
    }

}
