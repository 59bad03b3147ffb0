/*
 * Holds the SDK's server addresses as public static fields and builds each newer endpoint URL by
 * appending a fixed path to HOST_SDKAPI at call time. Because the builders read that field on
 * every call, changing HOST_SDKAPI redirects every later request, while a URL string already built
 * keeps the old host. Backup domains from the server are kept in one static field, and getUrlList
 * maps a request URL to its service by prefix to list that service's backups.
 */
package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.BackupDomainBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's server addresses. Every base URL is a field that the start (or a test) may point elsewhere; the
 * API_…() builders read HOST_SDKAPI when they are called, so a host switch reaches every later request.
 */
public class BaseService {

    /** The SDK API host; ConnectViewModel moves it along the host list when a host fails. */
    public static String HOST_SDKAPI = "https://sdkapi.eltator.example/";
    /** The SDK API hosts to try in turn. */
    public static List<String> SDKAPI_HOSTS = new ArrayList<>(Arrays.asList(
            "https://sdkapi.eltator.example/", "https://sdkapi2.eltator.example/"));

    // Old-style endpoints, each answering BaseData
    public static String BASE_URL = "https://msdk.eltator.example/sdk.php";
    /**
     * Fixed full URLs that are not built from HOST_SDKAPI, so a host switch leaves them as they
     * are; getUrlList maps each of them to its own backup entry.
     */
    public static String URL_GETTOKEN = "https://userlg.eltator.example/user/getToken";
    public static String ORDER_URL = "https://payapi.eltator.example/pay/getOrder";
    public static String BASE_PAY_URL = "https://pay.eltator.example/pay.php";
    public static String DATAS_URL = "https://gdtapi.eltator.example/datas.php";
    /** The user agreement page; the init data may replace it. */
    public static String XIEYIHTML = "https://www.eltator.example/xieyi.html";

    /**
     * Shared by every caller and null until setBackupDomainUrlBean is called; while it is null,
     * getUrlList returns an empty list.
     */
    private static BackupDomainUrlBean backupDomainUrlBean;

    /**
     * Returns the live list, not a copy, so adding or removing hosts through it changes
     * SDKAPI_HOSTS itself.
     */
    public static List<String> getSdkApiHostList() {
        return SDKAPI_HOSTS;
    }

    /** Keeps the backup domains the server handed out; null drops them. */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        // Replaces any earlier bean; the next getUrlList call uses the new sets.
        backupDomainUrlBean = bean;
    }

    /** The backup addresses for a request's URL, one from each backup set that has one, in order. */
    public static List<String> getUrlList(String url) {
        List<String> urls = new ArrayList<>();
        // Read once into a local, so the whole loop works on one bean even if
        // setBackupDomainUrlBean runs meanwhile.
        BackupDomainUrlBean bean = backupDomainUrlBean;
        // An unset bean, missing lists or a null URL all give an empty list, never null.
        if (bean == null || bean.getLists() == null || url == null) {
            return urls;
        }
        for (BackupDomainBean.ListsBean lists : bean.getLists()) {
            // Prefixes are tested in this order and the first match wins; for example HOST_SDKAPI
            // + "v2/init/index" picks getApi_sdk, and a URL that matches no prefix yields null and
            // adds nothing. HOST_SDKAPI is read at this point, so a URL built on an earlier host
            // no longer matches the API prefix.
            String backup = url.startsWith(HOST_SDKAPI) ? lists.getApi_sdk()
                    : url.startsWith(BASE_URL) ? lists.getMsdk()
                    : url.startsWith(URL_GETTOKEN) ? lists.getUserlg()
                    : url.startsWith(ORDER_URL) ? lists.getPayapi()
                    : url.startsWith(BASE_PAY_URL) ? lists.getPay()
                    : url.startsWith(DATAS_URL) ? lists.getGdtapi()
                    : url.startsWith(XIEYIHTML) ? lists.getWww() : null;
            // Sets whose entry for this service is null or empty are skipped, so the result can be
            // shorter than the number of sets.
            if (!TextUtils.isEmpty(backup)) {
                urls.add(backup);
            }
        }
        return urls;
    }

    /**
     * Each builder concatenates with no separator, so HOST_SDKAPI must keep its trailing slash or
     * the path runs straight into the host name.
     */
    public static String API_INIT_BEFORE() {
        return HOST_SDKAPI + "v2/init/before";
    }

    public static String API_INIT() {
        return HOST_SDKAPI + "v2/init/index";
    }

    /**
     * This builder, API_IPV4 and API_IPV6 omit the v2/ prefix that the other builders add.
     */
    public static String API_DOMAIN() {
        return HOST_SDKAPI + "domain/list";
    }

    public static String API_LOGIN_SWITCH() {
        return HOST_SDKAPI + "v2/switch/login";
    }

    public static String API_PAY_SWITCH() {
        return HOST_SDKAPI + "v2/switch/pay";
    }

    public static String API_VERSION_UPDATE() {
        return HOST_SDKAPI + "v2/version/update";
    }

    public static String API_ANNOUNCEMENT_BEFORE_LOGIN() {
        return HOST_SDKAPI + "v2/announcement/beforeLogin";
    }

    public static String API_ANNOUNCEMENT_AFTER_LOGIN() {
        return HOST_SDKAPI + "v2/announcement/afterLogin";
    }

    public static String API_ROLE_REPORT() {
        return HOST_SDKAPI + "v2/report/role";
    }

    public static String API_INSTALL_REPORT() {
        return HOST_SDKAPI + "v2/report/install";
    }

    public static String API_SIMULATOR_REPORT() {
        return HOST_SDKAPI + "v2/report/simulator";
    }

    public static String API_IPV4() {
        return HOST_SDKAPI + "ip/v4";
    }

    public static String API_IPV6() {
        return HOST_SDKAPI + "ip/v6";
    }

    public static String API_CHECK_BIND_PHONE() {
        return HOST_SDKAPI + "v2/account/checkBindPhone";
    }

    public static String API_ORDER() {
        return HOST_SDKAPI + "v2/order/create";
    }

    public static String API_ORDER_BY_CHANNEL() {
        return HOST_SDKAPI + "v2/order/createByChannel";
    }

    public static String API_ORDER_QUERY() {
        return HOST_SDKAPI + "v2/order/query";
    }

    public static String API_ACCOUNT_LOGIN() {
        return HOST_SDKAPI + "v2/account/login";
    }

    public static String API_REGISTER() {
        return HOST_SDKAPI + "v2/account/register";
    }

    public static String API_FAST_REGISTER() {
        return HOST_SDKAPI + "v2/account/fastRegister";
    }

    public static String API_WECHAT_LOGIN() {
        return HOST_SDKAPI + "v2/account/wechatLogin";
    }

    public static String API_RESET_PASSWORD() {
        return HOST_SDKAPI + "v2/password/reset";
    }

    public static String API_RESET_PASSWORD_SEND_CODE() {
        return HOST_SDKAPI + "v2/password/sendCode";
    }

    public static String API_RESET_PASSWORD_VERIFY_CODE() {
        return HOST_SDKAPI + "v2/password/verifyCode";
    }

    public static String API_MODIFY_PASSWORD() {
        return HOST_SDKAPI + "v2/password/modify";
    }

    public static String API_DELETE_ACCOUNT() {
        return HOST_SDKAPI + "v2/account/delete";
    }

    public static String API_DELETE_ACCOUNT_V2() {
        return HOST_SDKAPI + "v2/account/deleteV2";
    }

    public static String API_ONCE_LOGIN() {
        return HOST_SDKAPI + "v2/account/onceLogin";
    }

    public static String API_CHECK_ACCOUNT_HAS_PHONE() {
        return HOST_SDKAPI + "v2/account/hasPhone";
    }

    public static String API_GET_LOGIN_INFO() {
        return HOST_SDKAPI + "v2/account/loginInfo";
    }

    public static String API_PHONE_LOGIN() {
        return HOST_SDKAPI + "v2/account/phoneLogin";
    }

    public static String API_LOGIN_ERROR_GET_VERIFY_CODE() {
        return HOST_SDKAPI + "v2/account/loginErrorCode";
    }

    public static String API_ACCOUNT_LOGOUT() {
        return HOST_SDKAPI + "v2/account/logout";
    }

    public static String API_ACCOUNT_UPGRADE() {
        return HOST_SDKAPI + "v2/account/upgrade";
    }

    public static String API_ACCOUNT_FILTER() {
        return HOST_SDKAPI + "v2/account/filter";
    }

    public static String API_BIND_PHONE() {
        return HOST_SDKAPI + "v2/account/bindPhone";
    }

    public static String API_LOGIN_CONFIRM() {
        return HOST_SDKAPI + "v2/login/confirm";
    }

    public static String API_LOGIN_CONFIRM_LIANYUN() {
        return HOST_SDKAPI + "v2/login/confirmLianyun";
    }

    public static String API_USER_FCM() {
        return HOST_SDKAPI + "v2/user/fcm";
    }
}
