/*
 * Base for channel SDK agents, reached through a singleton created on first use from the class
 * named in the "cname" config and registered with ActManager so that activity events reach it.
 * Subclasses implement initialize, login, pay and logout, and may override the report and service
 * hooks, which do nothing by default. Results return to the game through one WGChannelListener set
 * by setEventListener; the protected trigger methods drop events while it is unset. reserve
 * dispatches JSON commands by their y_type field to these hooks or to reserveCallback.
 */
package com.caldario.issue;

import android.util.Log;
import android.view.KeyEvent;

import com.caldario.and.ActManager;
import com.caldario.and.DefaultActListener;
import com.caldario.and.WebViewerOnGame;
import com.caldario.u3d.Spatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK类
 * <p>包含常用渠道SDK的接入方法，通过管理器静态方法调用；
 * 实现自行渠道SDK接入，继承该类即可。</p>
 */
public abstract class WGChannelAgent extends DefaultActListener {
    /**
     * Set by the first getInstance call and never replaced afterwards.
     */
    private static WGChannelAgent instance = null;
    // 事件监听
    private WGChannelListener eventListener = null;

    // 获得实例
    public static WGChannelAgent getInstance() {
        if (instance == null) {
            try {    //按配置 cname 中的类名创建渠道代理
                String cname = CfgHelper.getConfig("cname");
                // An empty name, a missing class, a failed cast or a constructor error ends in the
                // catch or skips creation, and any of these leads to the default agent.
                if (cname.length() > 0) {
                    Class cs = Class.forName(cname);
                    if (cs != null) {
                        Log.i("WGChannelAgent", "Create the WGChannelAgent:" + cname);
                        instance = (WGChannelAgent) cs.newInstance();
                    }
                }
            } catch (Exception e) {
                Log.e("WGChannelAgent", e.getMessage());
            }
            // Registration with ActManager happens only on the creating call, for whichever agent
            // was chosen.
            if (instance == null) {
                Log.i("WGChannelAgent", "Can not find the agent_class, create the default.");
                instance = new DefaultWGChannelAgent();
            }
            // 注册代理为监听对象
            ActManager.registerListener(instance);
        }
        return instance;
    }

    // 初始化

    public String getInitData() {
        return CfgHelper.getInitData();
    }

    public String getInitUrl() {
        return CfgHelper.getChannelInitUrl();
    }

    public abstract void initialize();

    // 登陆
    public abstract void login(String userInfoJson);

    //登陆回调
    public void loginCallback(String userInfoJson) {
    }

    // 上报信息
    public void reportLoginRole(String userInfoJson) {
    }

    public void reportCreateRole(String userInfoJson) {
    }

    public void reportLevelUp(String userInfoJson) {
    }

    public void reportEnterZone(String userInfoJson) {
    }

    public void reportLogoutRole(String userInfoJson) {
    }

    public void reportCustomEvent(String eventName, int levelId) {
    }

    // 支付
    public abstract void pay(String userInfoJson, String publicPayLoad, String tableId, double nPrice);

    // 登出、退出
    public abstract void logout(String userInfoData);

    public void onExit() {
        triggerExitEvent();
    }

    //返回键 back 监视
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点了返回键则退出，除非网页界面已打开
        if (keyCode == KeyEvent.KEYCODE_BACK && !WebViewerOnGame.isopen) {
            onExit();
        }
        // Returning false leaves the key unconsumed for other handlers.
        return false;
    }

    // 显示启动画面
    public final void ShowSplash() {
        // Shows the splash on the UI thread, whereas DeleteSplash runs on whatever thread calls
        // it, including through triggerInitializedEvent.
        ActManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Spatter.getInstance().ShowSplash(null);
            }
        });
    }

    // 删除启动画面
    public final void DeleteSplash() {
        Spatter.getInstance().DeleteSplash();
    }

    /***************************************************/
    //填扩展信息
    public final void reserve(String data) {
        try {
            // {"y_type":"y_onKef","data":"x"} calls customerService() and then
            // customerService("x"). JSON without y_type is ignored. Unparsable text, a missing
            // data field for the other types, or an unknown type passes the raw string to
            // reserveCallback.
            JSONObject json = new JSONObject(data);
            if (json.has("y_type")) {
                switch (json.getString("y_type")) {
                    case "y_initCallback":
                        CfgHelper.setInitData(json.getString("data"));
                        break;
                    case "y_loginCallback":
                        loginCallback(json.getString("data"));
                        break;
                    case "y_onKef":
                        customerService();
                        if (json.has("data")) {
                            customerService(json.getString("data"));
                        }
                        break;
                    case "y_onBindPhone":
                        bindPhone();
                        break;
                    case "y_isBindPhone":
                        // The bind state is forwarded only when the hook returns exactly "true" or
                        // "false"; any other value sends nothing. With the default "false", the
                        // event carries y_status false.
                        String tp = isBindPhone();
                        if (tp.equals("false") || tp.equals("true")) {
                            triggerReserveIsBindPhone(!tp.equals("false"));
                        }
                        break;
                    default:
                        reserveCallback(data);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reserveCallback(data);
        }
    }

    //客服
    public void customerService() {
    }

    //社群
    public void gameCommunity(String data) {
    }

    //客服带参
    public void customerService(String data) {
    }

    //绑手机
    public void bindPhone() {
    }

    //是否绑过手机
    public String isBindPhone() {
        return "false";
    }

    //预留用于接受外部的方法调用后的回应 例：y_onKef客服，y_onBindPhone绑定手机
    public void reserveCallback(String data) {
    }
    public String getOutLog(){
        // A null or empty "lg" setting is reported as "0".
        String log = CfgHelper.getConfig("lg");
        if (log == null || log.equals("")){
            log = "0";
        }
        return log;

    }

    /**
     * 渠道ID
     */
    public final String getChannelID() {
        return CfgHelper.getChannelID();    //返回字符串
    }

    /**
     * 代理ID
     */
    public final String getAgentID() {
        return CfgHelper.getAgentID();
    }

    /**************************************************/

    /**
     * 设置事件监听
     *
     * @param listener 监听
     */
    public void setEventListener(WGChannelListener listener) {
        eventListener = listener;
    }

    /**
     * 触发退出事件
     */
    protected final void triggerExitEvent() {
        if (eventListener != null) {
            eventListener.onExit();
        }
    }

    /**
     * 触发初始化完成事件
     *
     * @param isSuccess 是否成功
     */
    protected final void triggerInitializedEvent(boolean isSuccess) {
        // Removes the splash whether or not a listener is set and whether init succeeded.
        if (eventListener != null) {
            eventListener.onInitialized(isSuccess);
        }
        DeleteSplash();
    }

    /**
     * 触发登录事件
     *
     * @param data 平台登录成功返回的参数
     */
    protected final void triggerLoginEvent(String data) {
        if (data != null && eventListener != null) {
            eventListener.onLogin(data);
        }
    }

    /**
     * 触发登出事件
     */
    protected final void triggerLogoutEvent() {
        if (eventListener != null) {
            eventListener.onLogout();
        }
    }

    /**
     * 触发支付回调事件
     *
     * @param isSuc 是否成功
     * @param sOID  订单ID
     * @param pID   物品ID
     */
    protected final void triggerPayEvent(boolean isSuc, String sOID, String pID, JSONObject object) {
        if (eventListener != null) {
            // Replaces a null extra object with an empty one. The order and product ids are
            // written under y_sOID and y_productID, changing a caller's object in place and
            // overwriting keys with those names.
            if (object == null) {
                object = new JSONObject();
            }
            try {
                object.put("y_sOID", sOID);
                object.put("y_productID", pID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventListener.onPayCallback(isSuc, object.toString());
        }
    }

    /**
     * 触发默认方法事件
     *
     * @param data 回传参数
     */
    protected final void triggerReserveEvent(String data) {
        if (data != null && eventListener != null) {
            eventListener.onReserve(data);
        }
    }

    /**
     * 触发是否绑过手机事件
     *
     * @param isBind 是否绑过手机
     */
    public void triggerReserveIsBindPhone(boolean isBind) {
        // Sends {"y_type":"y_isBindPhone","y_status":…}; the bind-result method below uses the
        // same shape with y_onBindPhone.
        JSONObject object = new JSONObject();
        try {
            object.put("y_type", "y_isBindPhone");
            object.put("y_status", isBind);
            triggerReserveEvent(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发绑手机回调的结果事件
     *
     * @param isBind 绑定结果
     */
    public void triggerReserveBindPhoneResult(boolean isBind) {
        JSONObject object = new JSONObject();
        try {
            object.put("y_type", "y_onBindPhone");
            object.put("y_status", isBind);
            triggerReserveEvent(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
