/*
 * Stand-in for the carrier's one-click sign-in SDK (a sign-in service, not rebuilt). The "SIM" is set by the
 * start or a test (setSim: the phone number and the carrier's token issuer, which the server stand-in's
 * Accounts.oneLoginToken plays); preGetToken succeeds when a SIM is present, and requestToken shows a plain
 * authorization page whose buttons answer with a token for that phone or with the page's events
 * (1 account login, 2 register, 3 other phone, 4 back, 5 close).
 */
package carrier;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OneClickAuth {

    public interface TokenIssuer {
        String token(String phone);
    }

    public interface Callback {
        void onPreGetToken(boolean success, String operatorType, int code, String msg);

        void onPageShown();

        void onToken(String operatorType, String token, String timestamp);

        void onTokenFail(int code, String msg);

        void onEvent(int eventType);
    }

    private static final String OPERATOR = "CM";
    private static String phone;
    private static TokenIssuer issuer;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setSim(String simPhone, TokenIssuer tokenIssuer) {
        phone = simPhone;
        issuer = tokenIssuer;
    }

    public static void preGetToken(String appId, final Callback callback) {
        final boolean ok = phone != null && appId != null && !appId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreGetToken(ok, OPERATOR, ok ? 0 : -1, ok ? "" : "未检测到可用的SIM卡");
            }
        });
    }

    public static void requestToken(Activity activity, boolean showRegister, boolean showBack, final Callback callback) {
        if (phone == null) {
            callback.onTokenFail(-1, "未检测到可用的SIM卡");
            return;
        }
        final Dialog page = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(activity);
        number.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        layout.addView(number);
        button(layout, page, "本机号码一键登录", new Runnable() {
            @Override
            public void run() {
                callback.onToken(OPERATOR, issuer.token(phone), String.valueOf(System.currentTimeMillis()));
            }
        });
        event(layout, page, "其他手机号登录", 3, callback);
        event(layout, page, "账号登录", 1, callback);
        if (showRegister) {
            event(layout, page, "注册", 2, callback);
        }
        if (showBack) {
            event(layout, page, "返回", 4, callback);
        }
        event(layout, page, "关闭", 5, callback);
        page.setContentView(layout);
        page.show();
        callback.onPageShown();
    }

    private static void event(LinearLayout layout, Dialog page, String text, final int eventType, final Callback callback) {
        button(layout, page, text, new Runnable() {
            @Override
            public void run() {
                callback.onEvent(eventType);
            }
        });
    }

    private static void button(LinearLayout layout, final Dialog page, String text, final Runnable action) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
                action.run();
            }
        });
        layout.addView(button);
    }
}
