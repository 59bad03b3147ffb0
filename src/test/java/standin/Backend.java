package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.order.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** The tests' backend: the stand-in with its accounts, business and cashier, the SDK's base URLs pointed at it. */
public class Backend {

    public final StandInServer server;
    public final Accounts accounts;
    public final Business business;

    /**
     * The Cashier is not kept; it is built only for what its constructor does with the server and
     * business.
     */
    public Backend(String appKey) throws IOException {
        server = StandInServer.start(appKey);
        accounts = new Accounts(server);
        business = new Business(server);
        new Cashier(server, business);
        BaseService.HOST_SDKAPI = server.baseUrl();
        BaseService.BASE_PAY_URL = server.baseUrl() + "pay.php";
        org.renreria.crash.BaseService.BUGLY = server.baseUrl() + "bugly/log";
        // a new start: the order table and the event bus (with the screens still on it) of the last test are not this one's
        ReflectionHelpers.setStaticField(MyDatabaseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The SDK's context and the app key of its manifest, as TwConnectSDK sets them, then the stand-in on that key. */
    public static Backend of(Context context) throws IOException {
        TwBaseInfo.gContext = context;
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(context, "ELTATOR_APP_KEY");
        return new Backend(TwBaseInfo.gAppKey);
    }

    public void stop() {
        server.stop();
    }

    /** Common parameters as TWSDK's listeners hand them out: signed for the older endpoints, the session once there is one. */
    public static Map<String, String> params(boolean old) {
        long time = System.currentTimeMillis();
        // Keys are compared by reference. String literals are interned, so a later put with the
        // same literal still replaces the entry. An equal key built at run time would sit beside
        // it instead.
        Map<String, String> params = new IdentityHashMap<>();
        params.put("appid", "1001");
        params.put("time", "" + time);
        // Math.random makes the request id differ even for two calls in the same millisecond.
        params.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + Math.random()));
        if (old) {
            // For the older endpoints, sign is the MD5 of the app key followed by the time.
            params.put("sign", MD5.getMD5String(TwBaseInfo.gAppKey + time));
        }
        // gSessionObj must not be null. sessionid is added only once a session id is set.
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            params.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
        }
        return params;
    }

    /** An order of user 7 ("ann") placed on the stand-in through OrderRepository. */
    public static GetOrderResult order(TWPayParams params) throws InterruptedException {
        List<GetOrderResult> results = new ArrayList<>();
        // The failure callbacks add nothing, so a failed order makes answer time out after 15
        // seconds and show the empty list.
        OrderRepository.provide().loadOrder("7", "ann", params, new Contract.LoadOrderCallback() {
            public void onGetOrderSuccess(GetOrderResult result) {
                results.add(result);
            }

            public void onGetOrderFailData(GetOrderResult result) {
            }

            public void onDataNotAvailable(int code, String msg, String requestId) {
            }
        });
        return answer(results, 1);
    }

    /** Waits until results holds count answers, and asserts it holds no more; the last of them. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(List<?> results, int count) throws InterruptedException {
        // count must be at least 1, since the last answer is read at count - 1. A surplus answer
        // fails the equality check.
        until(() -> results.size() >= count, results);
        assertEquals(results.toString(), count, results.size());
        return (T) results.get(count - 1);
    }

    /** Runs the main looper until done holds (asked once a round), 15 seconds at most; shows state if it never does. */
    public static void until(BooleanSupplier done, Object state) throws InterruptedException {
        // The main looper is idled each round so that callbacks posted to it get to run. Without
        // this, answers delivered there would never arrive.
        long end = System.currentTimeMillis() + 15000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // ok holds the last check, so a condition that becomes true after the deadline still
        // fails.
        assertTrue(String.valueOf(state), ok);
    }
}
