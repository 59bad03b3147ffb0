/*
 * Turns each SDK plugin callback into concrete Android UI: version updates, the privacy and
 * permission flow, login, payment, account deletion, phone binding, anti-addiction tips, init
 * failures and announcements each become a dialog fragment, an activity launch or a manager call.
 * Several paths read the init data cached as JSON under the "INITLOGINDATA" preference key and
 * parse it into InitBean to decide what to show. Dialogs go through the activity's fragment
 * manager under fixed tags, and some methods look up their tag first so a visible dialog is not
 * shown twice. Results return to the SDK through the inherited pluginResultListener or SDKPlugin's
 * result listener, and session data comes from TwBaseInfo.gSessionObj.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.Gson;
import com.eltator.ui.ViewContract;
import com.eltator.ui.PrivacyPermissionHelper;
import com.eltator.ui.AgreementDialog;
import com.eltator.ui.AuthenticationDialog;
import com.eltator.ui.BindPhoneTipsController;
import com.eltator.ui.AnnouncementPageDialog;
import com.eltator.ui.HomeMenuDialogController;
import com.eltator.ui.AntiAddictionTips;
import com.eltator.ui.PayManager;
import com.eltator.ui.LoginManager;
import com.eltator.ui.AnnouncementImageDialog;
import com.eltator.ui.UpdateDialog;
import com.eltator.ui.LoginStateManager;
import com.eltator.ui.BindPhoneConfig;
import com.eltator.ui.LoadingDialogHelper;

/**
 * Holds no fields of its own; each callback creates fresh dialog or helper instances on every
 * call.
 */
public class TwPluginListener extends PluginListener {

    /**
     * The activity argument is not stored, so methods use the activity passed to each call or
     * TwConnectSDK's current activity.
     */
    public TwPluginListener(Activity context) {
    }

    @Override
    public void showUpdate(final Activity context, VersionUpdateBean versionUpdateBean) {
        // One argument key is built per field of the update data, and getData() is called for each
        // key, so the bean must carry data.
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("UpdateTip",versionUpdateBean.getData().getUpdateTip());
        bundle.putString("downloadPath",versionUpdateBean.getData().getDownloadPath());
        bundle.putString("versionName",versionUpdateBean.getData().getSdkVersionName());
        bundle.putString("UpdateType",versionUpdateBean.getData().getUpdateType());
        bundle.putString(UpdateDialog.DOWNLOAD_TYPE,versionUpdateBean.getData().getDownloadType());
        // Arguments are set before show so the fragment has them when it is created and keeps them
        // if it is recreated.
        updateDialog.setArguments(bundle);
        updateDialog.show(context.getFragmentManager(),"versionUpdateDialog");
    }

    @Override
    public void initBeforeEvent(Activity context, InitBeforeBean initBeforeBean) {
        // The helper runs the agreement and permission flow for this init data and calls back only
        // when it reports success.
        PrivacyPermissionHelper privacyPermissionHelper = new PrivacyPermissionHelper(initBeforeBean);
        privacyPermissionHelper.setCallback(new PrivacyPermissionHelper.PermissionSuccessListener() {
            @Override
            public void onPermissionManagerSuccess() {
                // pluginResultListener is inherited and may be unset, hence the check; the token
                // pre-fetch below runs either way.
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
                // Placed inside the success callback so the one-login token is fetched only after
                // the permission step has passed.
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        });
        privacyPermissionHelper.checkPermissions();
    }

    @Override
    public void applyPermission(Activity context, InitBeforeBean initBeforeBean) {
        // Unlike initBeforeEvent, no success callback is attached here, so nothing is reported
        // back from this request.
        PrivacyPermissionHelper privacyPermissionHelper = new PrivacyPermissionHelper(initBeforeBean);
        privacyPermissionHelper.requestPermissions();
    }

    @Override
    public void showAgreement(Activity context, InitBeforeBean initBeforeBean) {
        // The dialog appears only when the whole chain is present and winSwitch is exactly 1; any
        // other value, such as 0, only logs. It is shown on TwConnectSDK's activity rather than
        // the context argument.
        if (initBeforeBean!=null&&initBeforeBean.getData()!=null&&initBeforeBean.getData().getUserOnceDetail()!=null&&initBeforeBean.getData().getUserOnceDetail().getWinSwitch()==1) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.setBean(initBeforeBean);
            dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(),"TwAgreementDialog2");
        }else {
            LogUtil.e("协议数据为 null 或没开启");
        }
    }

    @Override
    public void sdkDeleteAccount(Activity context, TwUser twUser, InitBeforeBean accountCancelTip) {

        // The "" default means nothing is cached; initBean then stays null and the menu branch
        // below is skipped.
        String initDataJson = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBean = null;
        try {
            if (!TextUtils.isEmpty(initDataJson)) {
                initBean = JsonUtils.fromJson(initDataJson, InitBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For channel "1" with showBuoy equal to 0, deletion is routed into the home menu with
        // child_jump "delete_account", and the return skips the tip dialog entirely.
        if (TwBaseInfo.gChannelId.equals("1") && initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getShowBuoy() == 0) {
            AbsDialogFragmentViewController<ViewContract> deleteAccountMenuController = new HomeMenuDialogController();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "delete_account");
            deleteAccountMenuController.setArguments(bundle);
            deleteAccountMenuController.show(context, "HomeMenuDialogFragment");
            return;
        }

        // Otherwise the logout detail in accountCancelTip drives a dialog; a winSwitch of 0 means
        // no dialog at all.
        if (accountCancelTip.getData() != null && accountCancelTip.getData().getLogoutDetail() != null) {
            final InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = accountCancelTip.getData().getLogoutDetail();
            if (logOutDetailDTO.getWinSwitch() == 0) {
                return;
            }
            final TwCommomDialog cancelDialog = new TwCommomDialog();
            cancelDialog.setTitle(logOutDetailDTO.getGameTitle());
            cancelDialog.setContent(logOutDetailDTO.getGameText());
            // Type 2 builds a two-button confirmation whose right button performs the deletion;
            // any other type shows a single informational button with no click listener set here.
            if (logOutDetailDTO.getType() == 2) {
                cancelDialog.setShowOneBtn(false);
                cancelDialog.setLeftBtnText("取消");
                cancelDialog.setRightBtnText("确认账号注销");
                cancelDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes and a loading dialog opens before the request;
                        // both callbacks cancel the loading first so it never stays on screen.
                        cancelDialog.dismiss();
                        TwLoadingDialog.showDialogForLoading(context);
                        // The request uses the current session's uid and session id from
                        // gSessionObj.
                        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                            @Override
                            public void onDataNotAvailable(int errorCode, String errormsg, String errorUrl) {
                                TwLoadingDialog.cancelDialogForLoading();
                                // On failure only a toast with the error code and message is
                                // shown; the user can reopen the flow to retry.
                                ToastUtils.toastShow(context,"错误码："+errorCode+"  "+errormsg);
                            }

                            @Override
                            public void onRequestSuccess(BaseDataV2 data) {
                                TwLoadingDialog.cancelDialogForLoading();
                                // On success the commitText from the logout detail becomes the
                                // message of the success dialog.
                                deleteAccountSuccess(context,logOutDetailDTO.getCommitText(),data);
                            }
                        });

                    }
                });
            }else {
                cancelDialog.setLeftBtnText("确定");
                cancelDialog.setShowOneBtn(true);
            }
            cancelDialog.show(context.getFragmentManager(), "deleteAccount1");
        }
    }

    @Override
    public void sdkLogin(Activity context, String loginData) {
        LoginManager.getInstance().login(context, loginData);
    }

    @Override
    public void sdkPay(Activity context, TWPayParams payParams, TWOrder order) {
        // The server-created order id and voucher are written into the caller's payParams before
        // they are handed to the pay manager.
        payParams.setOrderID(order.getOrderId());
        payParams.setVoucher(order.getVoucher());
        PayManager.getInstance().pay(context, payParams);
    }

    @Override
    public void showBindPhoneDialog(final Activity context) {
        // The loading indicator is shown before the check request, and each callback hides it.
        LoadingDialogHelper.showLoading(context);
        // The numeric channel id is concatenated onto "" to pass it as a string.
        BusinessRepository.provide().checkRequestBindPhone("" + BindPhoneConfig.CHANNEL_ID, BindPhoneConfig.CHANNEL_KEY, new com.eltator.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
            @Override
            public void onBindPhoneData(CheckBindPhoneBean checkBindPhoneBean) {
                LoadingDialogHelper.hideLoading();
                if (checkBindPhoneBean.getData() != null) {
                    // Tips appear only when dataTips is present and playero equals "dialog";
                    // writing the constant first avoids a null pointer on a missing playero. Any
                    // other case closes silently.
                    if (checkBindPhoneBean.getData().getDataTips() != null && "dialog".equals(checkBindPhoneBean.getData().getPlayero())) {
                        AbsDialogFragmentViewController bindPhoneMenuController = new BindPhoneTipsController();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("check_bind_phone", checkBindPhoneBean.getData().getDataTips());
                        bindPhoneMenuController.setArguments(bundle);
                        bindPhoneMenuController.show(context, "BindPhoneTipsDialog");
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errormsg, String errorUrl) {
                // A failed check only hides the loading indicator and shows no message.
                LoadingDialogHelper.hideLoading();
            }
        });
    }

    @Override
    public void showBindPhoneView(final Activity context) {
        // Reuses the personal-center menu controller, with child_jump "bind_phone" selecting where
        // it opens.
        AbsDialogFragmentViewController<ViewContract> bindPhoneMenuController = new HomeMenuDialogController();
        Bundle bundle = new Bundle();
        bundle.putString("child_jump", "bind_phone");
        bindPhoneMenuController.setArguments(bundle);
        bindPhoneMenuController.show(context, "HomeMenuDialogFragment");
    }

    @Override
    public void showUserCenterDialog(Activity context) {
        // Both entry points end in the same home menu.
        showPersonalCenter(context);
    }

    @Override
    public void showPersonalCenter(Activity context) {
        // No arguments are set, so the menu opens without a child_jump value.
        HomeMenuDialogController controller = new HomeMenuDialogController();
        controller.show(context, "HomeMenuDialogFragment");
    }

    @Override
    public void showAntiAddictionTips(Activity context, AntiOauthContent antiOauthContent, String where) {
        AntiAddictionTips.showTips(context,antiOauthContent,where);
    }

    @Override
    public void initFloatView(Activity context) {
        // The float view's state is held by the LoginStateManager singleton; the activity is
        // passed only here, while show and destroy take none.
        LoginStateManager.getInstance().init(context);
    }

    @Override
    public void showFloatView(Activity context) {
        LoginStateManager.getInstance().show();
    }

    @Override
    public void destroyFloatView(Activity context) {
        LoginStateManager.getInstance().destroy();
    }

    @Override
    public void showOnlineService(Activity context) {
        // Reads the same cached init JSON; nothing happens when the cache is empty or the customer
        // section is missing.
        String initDataJson = (String) SPUtils.get(context, "INITLOGINDATA", "");
        InitBean cacheInitBean = null;
        if (!TextUtils.isEmpty(initDataJson)) {
            cacheInitBean = JsonUtils.fromJson(initDataJson, InitBean.class);
            if (cacheInitBean != null && cacheInitBean.getData() != null && cacheInitBean.getData().getCustomer() != null) {
                // The onkf value is passed as-is in the "url" extra of the shared web activity.
                String customerServiceUrl = cacheInitBean.getData().getCustomer().getOnkf();
                Intent intent = new Intent(context, TwCommonWebActivity.class);
                intent.putExtra("url", customerServiceUrl);
                context.startActivity(intent);
            }
        }

    }

    @Override
    public void loginOverdue(final Activity context) {
        // If a dialog with this tag is already visible, the call returns so repeated expiry events
        // do not stack dialogs; a tagged fragment that is not visible does not block a new one.
        final Fragment loginOverdueDialog = context.getFragmentManager().findFragmentByTag("loginOverdueDialog");
        if (loginOverdueDialog != null && loginOverdueDialog.isVisible()) return;
        final TwCommomDialog twCommomDialog = new TwCommomDialog();
        // Not cancelable, so the only way out is the button, which dismisses and logs out through
        // TwConnectSDK.
        twCommomDialog.setDiaCancelable(false)
                .setContent("登录过期，请重新登录")
                .setShowOneBtn(true)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twCommomDialog.dismiss();
                        TwConnectSDK.getInstance().sdkLogout(context);
                    }
                })
                .show(context.getFragmentManager(), "loginOverdueDialog");

    }

    @Override
    public void showErrorDialogTips(final Activity context, String errorTips, String errorCode) {
        // Same duplicate guard as loginOverdue, keyed on the "onAuthResult" tag.
        final Fragment onAuthResultDialog = context.getFragmentManager().findFragmentByTag("onAuthResult");
        if (onAuthResultDialog != null && onAuthResultDialog.isVisible()) return;
        // Skipped while the activity is finishing or destroyed, so no dialog is attached to an
        // activity that is going away.
        if (!context.isFinishing() && !context.isDestroyed()) {
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            // The error code is passed to setRequestId.
            twCommomDialog.setContent(errorTips).setRequestId(errorCode)
                    .setShowOneBtn(true).setDiaCancelable(false)
                    .setClickTitleListern(new View.OnClickListener() {
                        // These counters live in the listener instance, so they persist across
                        // taps on this one dialog and start fresh with each new dialog.
                        long startClickTime = 0;
                        int clickCount = 0;

                        // Rapid taps on the title: warn at the 4th, clear local ad and channel ids at the 6th
                        @Override
                        public void onClick(View v) {
                            long clickTime = System.currentTimeMillis();
                            // The first tap starts the timer and counts as 1.
                            if (startClickTime <= 0l) {
                                startClickTime = System.currentTimeMillis();
                                clickCount++;
                            } else {
                                // Each tap within 600 ms of the previous one extends the run: taps
                                // at 0, 400, 900 and 1300 ms reach a count of 4 and show the
                                // warning, and two more quick taps reach 6 and delete.
                                if ((clickTime - startClickTime) < 600l) {
                                    startClickTime = System.currentTimeMillis();
                                    if (++clickCount == 6) {
                                        FileManagerUtils.delLocalAgentId(context);
                                        FileManagerUtils.delLocalSiteId(context);
                                        Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                        twCommomDialog.dismiss();
                                    } else if (clickCount == 4) {
                                        Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A gap of 600 ms or more resets both values to zero without
                                    // counting that tap, so the next tap starts a new run.
                                    startClickTime = 0l;
                                    clickCount = 0;
                                }
                            }
                        }
                    })
                    .show(context.getFragmentManager(), "onAuthResult");

        }
    }

    @Override
    public void showPolicyPermissionRequestTipDialog(Activity context, String title, String msg, final View.OnClickListener refuseClick, final View.OnClickListener agreeClick) {
        final TwCommomDialog dialog = new TwCommomDialog();
        // Not cancelable; the right button agrees and the left button refuses.
        dialog.setTitle(title).setContent(msg).setDiaCancelable(false).setRightBtnText("同意").setLeftBtnText("拒绝").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first and then the caller's listener runs; both
                // listeners are invoked without a null check, so callers pass both.
                agreeClick.onClick(v);
            }
        }).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal closes through dismiss(false), unlike the agree path's plain dismiss().
                dialog.dismiss(false);
                refuseClick.onClick(v);
            }
        });
        // Shown on TwConnectSDK's activity rather than the context argument.
        dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "PolicyPermissionRequestTipDialog");
    }

    @Override
    public void showInitFailDialog(final Activity context, int code, final String msg, String url, final boolean isInitBefore) {
        // The message puts the numeric code and the server message on separate lines.
        String err_msg = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        final TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setContent(err_msg).setDiaCancelable(false)
                .setShowOneBtn(true).setLeftBtnText("点击重试").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Retry first checks the network; when it is unavailable, a toast is shown and
                    // the dialog stays open.
                    if (!CommonFunctionUtils.isNetWorkAvailable(context)) {
                        ToastUtils.toastShow(context,"网络不可用");
                        return;
                    }
                    // isInitBefore selects which step is repeated: the pre-init request or a full
                    // initConfig with an empty Bundle.
                    if (isInitBefore) {
                        TwConnectSDK.getInstance().requestInitBefore();
                    } else {
                        TwConnectSDK.getInstance().initConfig(context, new Bundle());
                    }
                    // The dialog is dismissed only if the retry call returns normally; an
                    // exception is printed and the dialog stays up.
                    twCommomDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // On one device brand at API level 31 or higher, the text is replaced with a longer one
        // and a second button opens the system settings page for this app; other devices keep the
        // single retry button.
        if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= 31) {
            twCommomDialog.setContent("亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n错误码：" + code + "\n" + msg);
            twCommomDialog.setRightBtnText("应用设置");
            twCommomDialog.setShowOneBtn(false);
            twCommomDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's
                    // page to open.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            });
        }
        twCommomDialog.show(context.getFragmentManager(), "initFailDialog");
    }

    @Override
    public void showAuthenticationDialog(Activity context, boolean isShowOneTextView) {
        // The dialog is created with an empty string as its first argument.
        AuthenticationDialog authenticationDialog = AuthenticationDialog.newInstance("", isShowOneTextView);
        authenticationDialog.show(context.getFragmentManager(), "twAuthenticationDialog");
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean, String tips) {
        // Persists the account name, password and save flag from the third-party login result
        // before the session is updated.
        TwUtils.setSharePreferences(TwConnectSDK.getInstance().getActivity(), "eltator_account", loginInfoBean.getData().getUname());
        LoginInfoUtils.savePassword(TwConnectSDK.getInstance().getActivity(), loginInfoBean.getData().getPwd());
        TwUtils.setSharePreferences(TwConnectSDK.getInstance().getActivity(), "eltator_issave", true);
        // The session object takes the full login bean before the event is logged and LoginManager
        // is notified.
        TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), loginInfoBean);
        // The "login" event carries the whole login bean serialized with Gson.
        Boom.create("login").message(new Gson().toJson(loginInfoBean)).endEvent();
        // Auto-login and password saving are both switched on for this account.
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "isautologin", true);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "savepsd", true);
        // Every value comes from the same login data, with "1" as a fixed argument.
        LoginManager.getInstance().onLoginSuccess2(TwConnectSDK.getInstance().getActivity(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, tips,
                "1",loginInfoBean.getData().getCancelResetLogin(),loginInfoBean.getData().getCancelResetMsg(),loginInfoBean.getData().isFcm());
    }

    @Override
    public void showAnnouncement(Activity context, AnnouncementBean announcementBean) {
        // bfItem takes priority over afItem, so only one item is shown per call; with neither, the
        // early return also skips the reset tip below.
        if (announcementBean.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            if (announcementBean.getData().getBfItem() != null) {
                item = announcementBean.getData().getBfItem();
            } else if (announcementBean.getData().getAfItem() != null) {
                item = announcementBean.getData().getAfItem();
            }
            if (item == null) {
                return;
            }
            // An item is shown only when show is 1: type 1 opens the image dialog, type 2 opens a
            // non-cancelable page dialog with the item's aspect ratio, and other types show
            // nothing. The item URL is used as the fragment tag.
            if (item.getShow() == 1) {
                if (item.getType() == 1) {
                    new AnnouncementImageDialog().show(context.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    AnnouncementPageDialog dialog = new AnnouncementPageDialog();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    dialog.setArguments(bundle);
                    dialog.setCancelable(false);
                    dialog.show(context.getFragmentManager(), item.getUrl());
                }
            }
        }
        // Independent of the announcement: if the session's login data has cancelResetLogin equal
        // to 1, its message is shown. Any exception, such as a missing info bean, is caught and
        // printed.
        try {
            if (TwBaseInfo.gSessionObj.getInfoBean().getData() != null && TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                final TwCommomDialog twCommomDialog = new TwCommomDialog();
                twCommomDialog.setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg())
                        .setShowOneBtn(true)
                        .setLiftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                twCommomDialog.dismiss();
                            }
                        })
                        .show(context.getFragmentManager(), "commonTips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void deleteAccountSuccess(Activity activity, String deleteSuccessTip, BaseDataV2 baseDataV2) {
        // The home menu is closed if it is open, since deletion can start from it, before the
        // success dialog appears.
        DialogFragment menuDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        final TwCommomDialog dialog = new TwCommomDialog();
        // Not cancelable, so the single button is the only way to close it.
        dialog.setDiaCancelable(false).setContent(deleteSuccessTip).setShowOneBtn(true).setLeftBtnText("确 定").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The SDK is told about the deletion only after the user confirms, through the
                // result listener held by the SDKPlugin singleton.
                SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
            }
        }).show(activity.getFragmentManager(), "deleteSuccess");
    }


}
