/*
 * Checks the messenger session against a stub server: logging in stores the token, user and module
 * flags, and a wrong password or an unreachable server fails without leaving a token. Logging out
 * clears the session both locally and on the server, and a stale token ends the session. Account
 * info refreshes receivers, status actions and flags. Each test gets a repository from the support
 * helpers, blocks on the result with await, and then reads state back through AccountUtils, the
 * shared events list or the database.
 */
package com.jalvodex.message.repository;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.MessengerTestSupport.events;
import static com.jalvodex.message.MessengerTestSupport.loggedIn;
import static com.jalvodex.message.MessengerTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.db.entity.StatusAction;
import com.jalvodex.message.repository.net.retrofit.RetrofitRequest;
import com.jalvodex.message.repository.net.retrofit.Status;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PrimumUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login, logout and the account info, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Robolectric's application, passed to every preference read and write in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reset runs both after and before each test, so each test starts from whatever state reset
     * gives and leaves it behind in the same way.
     */
    @After
    public void tearDown() throws Exception {
        MessengerTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
    }

    @Test
    public void loginStoresSessionAndModules() throws Exception {
        // loggedIn runs the login and returns the repository; this test checks only what the login
        // left in preferences.
        loggedIn(context);

        assertFalse(AccountUtils.getToken(context).isEmpty());
        assertEquals("101", AccountUtils.getUserId(context));
        assertEquals("Иван Петров", AccountUtils.getUserName(context));
        assertTrue(AccountUtils.isMessengerOn(context));
        assertTrue(AccountUtils.isPlannerOn(context));
        assertFalse(AccountUtils.isPlannerAdminOn(context));
        assertTrue(AccountUtils.isTrackerOn(context));
        assertTrue(AccountUtils.isPlannerAllowAddRest(context));
        assertFalse(PrimumUtils.isPrimum(context));
    }

    @Test
    public void loginFailures() throws Exception {
        DataRepository repository = DataRepository.getInstance(context);
        // A wrong password must come back as AUTHORIZATION_FAILED, not NO_INTERNET, and the token
        // must stay empty.
        assertEquals(Status.AUTHORIZATION_FAILED, await(repository.login("driver", "wrong", "")).status);
        assertTrue(AccountUtils.getToken(context).isEmpty());

        // no server: nothing listens on port 1
        MessengerTestSupport.reset();
        // The static Retrofit is pointed at port 1 on localhost so every request fails to connect.
        // sInstance is then cleared so getInstance builds a new repository instead of returning
        // the cached one.
        MessengerTestSupport.setStatic(RetrofitRequest.class, "retrofit", new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create()).build());
        MessengerTestSupport.setStatic(DataRepository.class, "sInstance", null);
        // A connection failure maps to NO_INTERNET, which is kept apart from the authorization
        // failure above.
        assertEquals(Status.NO_INTERNET, await(DataRepository.getInstance(context).login("driver", "driver123", "")).status);
        // the failure is logged without the password
        assertFalse(ShadowLog.getLogs().isEmpty());
        // Every captured log message is searched for the password text, so any log line that
        // includes the request's password fails the test.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).contains("driver123")));
    }

    @Test
    public void logoutEndsSession() throws Exception {
        DataRepository repository = loggedIn(context);

        assertEquals(Status.SUCCESS, await(repository.logout()).status);

        assertTrue(AccountUtils.getToken(context).isEmpty());
        assertFalse(AccountUtils.isMessengerOn(context));
        // events is a shared list from the support class; the "logout" entry shows that the
        // repository announced the end of the session.
        assertTrue(events.contains("logout"));
        // the server has forgotten the token too
        assertEquals(Status.AUTHORIZATION_FAILED, await(repository.getAccountInfo()).status);
    }

    @Test
    public void accountInfoStoresReceiversStatusesAndFlags() throws Exception {
        DataRepository repository = loggedIn(context);
        // The planner flag is switched off locally so that the account info call has to switch it
        // back on. The favourite update is written asynchronously, so the test waits until 102
        // appears in the favourite id list.
        AccountUtils.setIsPlannerOn(context, false);
        repository.updateReceiverIsFavorite(false, "102");
        MessengerTestSupport.waitForDb(() -> repository.getDatabase().receiverDao().getFavoriteIdList(), ids -> ids.contains("102"));

        assertEquals(Status.SUCCESS, await(repository.getAccountInfo()).status);

        assertTrue(AccountUtils.isPlannerOn(context));
        List<Receiver> receivers = value(repository.getMessengerReceiverList());
        // The refresh rewrites receiver 102's name and phones but must keep the favourite flag
        // that was set before it.
        assertEquals(3, receivers.size());
        Receiver dispatcher = MessengerTestSupport.db(() -> repository.getDatabase().receiverDao().getReceiverById("102"));
        assertEquals("Анна Смирнова", dispatcher.getName());
        assertEquals(2, dispatcher.getPhoneList().size());
        assertTrue("the favourite stays a favourite", dispatcher.isFavorite());
        // The text filter "ремонт" matches one action, with code 20, and an empty filter returns
        // all six actions.
        List<StatusAction> repair = value(repository.getStatusActionList("ремонт"));
        assertEquals(1, repair.size());
        assertEquals("20", repair.get(0).getStatusCode());
        assertEquals(6, value(repository.getStatusActionList("")).size());
    }

    @Test
    public void rejectedTokenEndsSession() throws Exception {
        DataRepository repository = loggedIn(context);
        // Swapping in a token that the server never issued makes the next request fail
        // authorization.
        AccountUtils.setToken(context, "stale");

        assertEquals(Status.AUTHORIZATION_FAILED, await(repository.getNewMessages()).status);

        // The authFailed event and the cleared user id show that the repository ended the session
        // itself instead of only returning the failure status.
        assertTrue(events.contains("authFailed"));
        assertTrue(AccountUtils.getUserId(context).isEmpty());
    }
}
