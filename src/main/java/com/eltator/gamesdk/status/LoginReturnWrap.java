/*
 * Keeps the logged-in user's LoginInfoBean in memory and in shared preferences under
 * "global_session", stored as JSON encrypted by LoginInfoUtils. getInfoBean loads it lazily under
 * a lock, and the getters and setters read or change that cached bean in place. setInfoBean swaps
 * the bean, persists it and notifies listeners, or clears the field and the stored value when
 * given null. The per-field setters change only the memory copy, so preferences keep the old
 * values until the next setInfoBean.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LoginReturnWrap {


    /**
     * Values are listeners keyed by class name. The map's iterator tolerates an add during a
     * notify loop.
     */
    private ConcurrentHashMap<String, Object> listenerMap = new ConcurrentHashMap<>();
    private List<ILoginReturnUpdateListener> listeners = new ArrayList<>();

    /**
     * Keyed by class name, so a second listener of the same class replaces the first.
     */
    public void addOnUpdateListener(ILoginReturnUpdateListener listener) {
        if (listenerMap.containsKey(listener.getClass().getName())) {
            listenerMap.remove(listener.getClass().getName());
        }
        listenerMap.put(listener.getClass().getName(), listener);
    }

    public int getAge() {
        // These getters call getData() without a check, so they need a bean that has data. getUid
        // and getUname return "" instead when data is absent.
        return getInfoBean().getData().getAge();
    }

    public int getBindPhone() {
        return getInfoBean().getData().getBindPhone();
    }

    public int getCancel_reset_login() {
        return getInfoBean().getData().getCancelResetLogin();
    }

    public String getCancel_reset_msg() {
        return getInfoBean().getData().getCancelResetMsg();
    }

    public String getFcm() {
        // Turns the boolean into "1" or "0".
        return getInfoBean().getData().isFcm() ? "1" : "0";
    }


    public String getPhone() {
        return getInfoBean().getData().getPhone();
    }

    public String getPwd() {
        return getInfoBean().getData().getPwd();
    }

    public int getReg() {
        return getInfoBean().getData().getReg();
    }

    public String getSessionid() {
        return getInfoBean().getSessionId();
    }

    public String getUid() {
        if (getInfoBean().getData() != null) {
            // Appending "" turns the uid into a string.
            return getInfoBean().getData().getUid() + "";
        }
        return "";
    }

    public String getUname() {
        if (getInfoBean().getData() != null) {
            return getInfoBean().getData().getUname();
        }
        return "";
    }

    public void setBindPhone(int bindPhone) {
        this.getInfoBean().getData().setBindPhone(bindPhone);
    }

    public void setFcm(String fcm) {
        // Only "1" sets the flag. Any other value leaves it as it was, and fcm must not be null.
        if (fcm.equals("1")) {
            getInfoBean().getData().setFcm(true);
        }
    }

    /**
     * Public field; reading it directly skips the lock and the lazy load in getInfoBean.
     */
    public LoginInfoBean infoBean;
    private final Object lock = new Object();

    public LoginInfoBean getInfoBean() {
        synchronized (lock) {
            if (infoBean == null) {
                // Without gContext the preferences can't be read, so an empty bean is cached. It
                // stays cached until setInfoBean(null) clears the field.
                if (TwBaseInfo.gContext != null) {
                    String session = LoginInfoUtils.decrypt((String) SPUtils.get(TwBaseInfo.gContext.getApplicationContext(), "global_session", ""));
                    if (!TextUtils.isEmpty(session)) {
                        infoBean = JsonUtils.fromJson(session, LoginInfoBean.class);
                    } else {
                        infoBean = new LoginInfoBean();
                    }

                } else {
                    infoBean = new LoginInfoBean();
                }
            }
            return infoBean;
        }
    }

    public void setInfoBean(Context context, LoginInfoBean infoBean) {
        // Clearing happens under the lock too and notifies no listeners. The next getInfoBean
        // reloads from preferences, which are now empty.
        if (infoBean == null) {
            synchronized (lock) {
                SPUtils.remove(context, "global_session");
                this.infoBean = null;
            }
        } else {

            synchronized (lock) {
                // The value is persisted before the field is swapped. Listeners run while the lock
                // is held, and since Java locks are reentrant, a listener that calls getInfoBean
                // gets the new bean.
                SPUtils.put(context.getApplicationContext(), "global_session", LoginInfoUtils.encrypt(JsonUtils.toJson(infoBean)));
                this.infoBean = infoBean;
                for (Object iLoginReturnUpdateListener : listenerMap.values()) {
                    ((ILoginReturnUpdateListener) iLoginReturnUpdateListener).onUpdate();
                }
            }
        }


    }


}
