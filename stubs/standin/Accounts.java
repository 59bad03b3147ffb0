/*
 * Part of the SDK backend stand-in — accounts, sessions, SMS codes. Registers on a StandInServer the account
 * endpoints that AccessService calls and keeps their state for real: accounts (uid, name, md5 of the password,
 * bound phone, real name), sessions (sessionid → account; ended by logout or by deleting the account), game
 * tokens handed out by the login confirm, and the codes it has issued: SMS codes sent to a phone (a test reads
 * them with smsCode(phone), as the phone's owner reads the SMS), and the WeChat, one-click and channel
 * credentials that those services would hand the client (weChatCode, oneLoginToken, channelToken), each good
 * for one login. Wrong password, unknown account, bad code and expired session are refused with an error code
 * and a Chinese message; a logout of a session already ended is not refused.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Top;

public class Accounts {

    public static final int WRONG_PASSWORD = 30050001;
    public static final int NO_ACCOUNT = 30050002;
    public static final int ACCOUNT_EXISTS = 30050003;
    public static final int BAD_CODE = 30050004;
    public static final int NO_PHONE = 30050005;
    public static final int PHONE_TAKEN = 30050006;
    public static final int BAD_ID = 30050007;
    public static final int BAD_PARAMS = 30050008;
    /** The code TwConnectSDK's business error handler takes for an expired login. */
    public static final int SESSION_EXPIRED = 30060009;

    private static class Account {
        int uid;
        String uname;
        String pwd;
        String phone;
        String idCard;
        String trueName;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Phone → the SMS code last sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat code, one-click or channel token → the identity it stands for ("wx:openid", "phone:…", "ch:…"). */
    private final Map<String, String> issued = new HashMap<>();
    /** An identity of another service → its account. */
    private final Map<String, Account> links = new HashMap<>();
    /** SMS code sent for a password reset → its account; the codes verified so far, which then allow the reset. */
    private final Map<String, Account> resets = new HashMap<>();
    private final List<String> verifiedResets = new ArrayList<>();

    public Accounts(StandInServer server) {
        on(server, "/v2/account/register", p -> {
            create(need(p, "uname"), need(p, "pwd"));
            return null;
        });
        on(server, "/v2/account/fastRegister", p -> {
            String uname;
            do {
                uname = "tw" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(uname));
            String pwd = password();
            create(uname, pwd);
            return map("uname", uname, "pwd", pwd);
        });
        on(server, "/v2/account/login", p -> {
            Account account = account(need(p, "uname"));
            String pwd = need(p, "pwd");
            if (!account.pwd.equals("2".equals(p.get("type")) ? pwd : md5(pwd))) {
                throw new Refusal(WRONG_PASSWORD, "密码错误");
            }
            if (p.get("code") != null) {
                checkCode(account.phone, p.get("code"));
            }
            return login(account, open(account), 0);
        });
        on(server, "/v2/account/phoneLogin", p -> {
            String phone = need(p, "phone");
            checkCode(phone, need(p, "code"));
            return loginLinked("phone:" + phone, phone, phone);
        });
        on(server, "/v2/account/wechatLogin", p -> loginLinked(redeem(need(p, "code"), "wx:", "微信授权码无效"), null, "wx"));
        on(server, "/v2/account/onceLogin", p -> {
            String identity = redeem(need(p, "token"), "phone:", "一键登录令牌无效");
            return loginLinked(identity, identity.substring(6), identity.substring(6));
        });
        on(server, "/v2/account/loginInfo", p -> login(session(p), p.get("sessionid"), 0));
        // a session already ended (expired, or its account deleted) is logged out too: the client then clears its own
        on(server, "/v2/account/logout", p -> {
            end(sessions.get(p.get("sessionid")), p.get("sessionid"));
            return null;
        });
        // a login code for the account's phone, or for the phone number given as the name (phone login)
        on(server, "/v2/account/loginErrorCode", p -> {
            String username = need(p, "username");
            if (!accounts.containsKey(username) && username.matches("1\\d{10}")) {
                smsCodes.put(username, code());
            } else {
                send(account(username));
            }
            return null;
        });
        on(server, "/v2/account/hasPhone", p -> {
            Account account = account(need(p, "user_name"));
            if (account.phone == null) {
                throw new Refusal(NO_PHONE, "该账号未绑定手机号");
            }
            return map("phone", account.phone);
        });
        on(server, "/v2/account/bindPhone", p -> {
            Account account = account(need(p, "username"));
            String phone = need(p, "phone");
            for (Account other : accounts.values()) {
                if (other != account && phone.equals(other.phone)) {
                    throw new Refusal(PHONE_TAKEN, "该手机号已绑定其他账号");
                }
            }
            account.phone = phone;
            return null;
        });
        on(server, "/v2/account/filter", p -> {
            List<String> kept = new ArrayList<>();
            for (String uname : need(p, "userList").replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (accounts.containsKey(uname)) {
                    kept.add(uname);
                }
            }
            return map("userList", kept);
        });
        on(server, "/v2/account/upgrade", p -> {
            Account account = account(need(p, "user_name"));
            if (!need(p, "uid").equals(String.valueOf(account.uid))) {
                throw new Refusal(NO_ACCOUNT, "账号不存在");
            }
            String uname = need(p, "new_uname");
            if (accounts.containsKey(uname)) {
                throw new Refusal(ACCOUNT_EXISTS, "账号已存在");
            }
            accounts.remove(account.uname);
            account.uname = uname;
            account.pwd = md5(need(p, "new_password"));
            accounts.put(uname, account);
            return null;
        });
        on(server, "/v2/account/delete", p -> {
            delete(p);
            return null;
        });
        on(server, "/v2/account/deleteV2", p -> {
            Account account = session(p);
            if (!need(p, "id_card").equalsIgnoreCase(String.valueOf(account.idCard)) || !need(p, "truename").equals(account.trueName)) {
                throw new Refusal(BAD_ID, "身份信息与实名认证不符");
            }
            delete(p);
            return null;
        });
        on(server, "/v2/user/fcm", p -> {
            Account account = session(p);
            String idCard = need(p, "id_card");
            String trueName = need(p, "truename");
            if (!idCard.matches("\\d{17}[\\dXx]") || age(idCard) < 0) {
                throw new Refusal(BAD_ID, "身份证号码不正确");
            }
            account.idCard = idCard;
            account.trueName = trueName;
            return map("age", age(idCard));
        });
        on(server, "/v2/password/sendCode", p -> {
            Account account = account(need(p, "username"));
            resets.put(send(account), account);
            return null;
        });
        on(server, "/v2/password/verifyCode", p -> {
            String code = need(p, "code");
            if (!resets.containsKey(code)) {
                throw new Refusal(BAD_CODE, "验证码错误");
            }
            verifiedResets.add(code);
            return null;
        });
        // the reset names the verified SMS code under "sessionid", as the reset screen is handed it
        on(server, "/v2/password/reset", p -> {
            String code = need(p, "sessionid");
            if (!verifiedResets.remove(code)) {
                throw new Refusal(BAD_CODE, "验证码已失效，请重新验证");
            }
            resets.remove(code).pwd = md5(need(p, "new_password"));
            return null;
        });
        on(server, "/v2/password/modify", p -> {
            Account account = account(need(p, "username"));
            String old = p.get("password");
            if (old != null && !account.pwd.equals(md5(old))) {
                throw new Refusal(WRONG_PASSWORD, "原密码错误");
            } else if (old == null && session(p) != account) {
                throw new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            account.pwd = md5(need(p, "new_password"));
            return null;
        });
        on(server, "/v2/login/confirm", p -> {
            Account account = session(p);
            if (!account.uname.equals(p.get("user_name"))) {
                throw new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            return confirm(account, p.get("sessionid"), null, null);
        });
        on(server, "/v2/login/confirmLianyun", p -> {
            String openId = need(p, "openid");
            String identity = redeem(need(p, "access_token"), "ch:", "渠道登录令牌无效");
            if (!identity.equals("ch:" + openId)) {
                throw new Refusal(BAD_CODE, "渠道登录令牌无效");
            }
            Account account = linked(identity, null, "ch");
            String sessionId = open(account);
            return confirm(account, sessionId, openId, p.get("extension"));
        });
    }

    /** The SMS code sent to the phone, as its owner reads it; one is sent now when none is pending. */
    public synchronized String smsCode(String phone) {
        return smsCodes.computeIfAbsent(phone, k -> code());
    }

    /** A code that WeChat's authorization hands the client for this WeChat user. */
    public synchronized String weChatCode(String openId) {
        return issue("wx:" + openId);
    }

    /** A token that the carrier's one-click sign-in hands the client for this phone. */
    public synchronized String oneLoginToken(String phone) {
        return issue("phone:" + phone);
    }

    /** An access token that a channel's sign-in hands the client for this channel user. */
    public synchronized String channelToken(String openId) {
        return issue("ch:" + openId);
    }

    private void on(StandInServer server, String path, StandInServer.Endpoint endpoint) {
        server.v2(path, p -> {
            synchronized (this) {
                return endpoint.answer(p);
            }
        });
    }

    private static String need(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(BAD_PARAMS, "参数错误：" + key);
        }
        return value;
    }

    private Account create(String uname, String pwd) throws Refusal {
        if (accounts.containsKey(uname)) {
            throw new Refusal(ACCOUNT_EXISTS, "账号已存在");
        }
        Account account = new Account();
        account.uid = nextUid++;
        account.uname = uname;
        account.pwd = md5(pwd);
        accounts.put(uname, account);
        return account;
    }

    private Account account(String uname) throws Refusal {
        Account account = accounts.get(uname);
        if (account == null) {
            throw new Refusal(NO_ACCOUNT, "账号不存在");
        }
        return account;
    }

    /** The account of the request's session. */
    private Account session(Map<String, String> p) throws Refusal {
        Account account = sessions.get(p.get("sessionid"));
        if (account == null) {
            throw new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        return account;
    }

    private void delete(Map<String, String> p) throws Refusal {
        Account account = session(p);
        if (!String.valueOf(account.uid).equals(p.get("uid"))) {
            throw new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        accounts.remove(account.uname);
        links.values().removeIf(a -> a == account);
        end(account, null);
    }

    private String open(Account account) {
        String sessionId = token();
        sessions.put(sessionId, account);
        return sessionId;
    }

    /** Ends one session of the account, or all of them when sessionId is null, with their game tokens. */
    private void end(Account account, String sessionId) {
        sessions.entrySet().removeIf(s -> s.getValue() == account && (sessionId == null || s.getKey().equals(sessionId)));
        tokens.values().removeIf(s -> !sessions.containsKey(s));
    }

    /** A login answer: the session and the account's data; reg is 1 when the login made the account. */
    private Top login(Account account, String sessionId, int reg) {
        return new Top("sessionid", sessionId, map("uid", account.uid, "uname", account.uname, "pwd", account.pwd,
                "phone", account.phone, "age", account.idCard == null ? 0 : age(account.idCard),
                "bindPhone", account.phone == null ? 0 : 1, "fcm", account.idCard != null, "reg", reg));
    }

    /** Logs in the account linked to another service's identity, made (with that phone, if any, and a password of its own) on first use. */
    private Top loginLinked(String identity, String phone, String namePrefix) throws Refusal {
        int before = accounts.size();
        Account account = linked(identity, phone, namePrefix);
        return login(account, open(account), accounts.size() > before ? 1 : 0);
    }

    private Account linked(String identity, String phone, String namePrefix) throws Refusal {
        Account account = links.get(identity);
        if (account == null && phone != null) {
            for (Account other : accounts.values()) {
                account = phone.equals(other.phone) ? other : account;
            }
        }
        if (account == null) {
            String uname = namePrefix;
            while (accounts.containsKey(uname)) {
                uname = namePrefix + "_" + random.nextInt(1000000);
            }
            account = create(uname, password());
            account.phone = phone;
        }
        links.put(identity, account);
        return account;
    }

    private Top confirm(Account account, String sessionId, String sdkUserId, String extension) {
        String token = token();
        tokens.put(token, sessionId);
        Map<String, Object> user = map("userID", account.uid, "username", account.uname, "token", token, "suc", true);
        if (sdkUserId != null) {
            user.putAll(map("sdkUserID", sdkUserId, "sdkUserName", account.uname, "extension", extension));
        }
        return new Top("sessionid", sessionId, map("userInfo", user));
    }

    /** Sends a new SMS code to the account's phone. */
    private String send(Account account) throws Refusal {
        if (account.phone == null) {
            throw new Refusal(NO_PHONE, "该账号未绑定手机号");
        }
        String code = code();
        smsCodes.put(account.phone, code);
        return code;
    }

    private void checkCode(String phone, String code) throws Refusal {
        if (phone == null || !code.equals(smsCodes.get(phone))) {
            throw new Refusal(BAD_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private String issue(String identity) {
        String code = token();
        issued.put(code, identity);
        return code;
    }

    private String redeem(String code, String kind, String message) throws Refusal {
        String identity = issued.remove(code);
        if (identity == null || !identity.startsWith(kind)) {
            throw new Refusal(BAD_CODE, message);
        }
        return identity;
    }

    /** Age in years from the birth date in an 18-digit id card number, or -1 when it holds none. */
    private static int age(String idCard) {
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    /** A password of the stand-in's own, for an account that the client did not name one for. */
    private String password() {
        return Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
