/*
 * Drives the login screen under Robolectric and checks where each outcome leads. A good sign-in
 * opens the account's module and finishes the login screen, while bad input shows a toast and
 * keeps the form. A stored token skips the form altogether. Every test that needs a session first
 * calls fresh or signIn from ShellTestSupport, so accounts such as "office" and "dispatcher"
 * resolve against StubServer. Results that arrive after a server reply are waited for with await,
 * which moves the paused looper clock between polls.
 */
package com.jalvodex.location;

import static com.jalvodex.location.ShellTestSupport.await;
import static com.jalvodex.location.ShellTestSupport.fresh;
import static com.jalvodex.location.ShellTestSupport.nextStarted;
import static com.jalvodex.location.ShellTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.WorkManager;

import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.location.ui.intro.TrackerIntroActivity;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.location.ui.main.PlannerActivity;
import com.jalvodex.location.ui.settings.SettingsPreferenceActivity;
import com.jalvodex.message.documentation.activities.DocsListActivity;
import com.jalvodex.message.repository.prefs.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Robolectric gives each test a new application, so preferences set here do not carry over to
     * the next test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        // The progress view's dots animate for as long as they are shown: frames run only as the
        // clock moves
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Builds a new LoginActivity on each call, fills both fields and clicks login. Because frames
     * are paused, idleFor moves the looper clock 20 ms so that work posted by the click still
     * runs. The activity is returned so callers can read its toasts and started intents.
     */
    private Activity submit(String login, String password) {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    @Test
    public void knownAccountLogsInAndOpensItsModule() throws Exception {
        fresh(app);
        Activity activity = submit("office", "office123");
        // nextStarted polls, because the module screen starts only after the login reply and not
        // within the click itself.
        assertEquals(MessengerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A non-empty token shows that the session was stored and not just the screen switched.
        assertFalse(AccountUtils.getToken(app).isEmpty());

        // The planner's settings are asked for at once, as the system would run the request.
        Intent settings = await(() -> {
            // getNextStartedService removes the intent it returns, so any service intent other
            // than RequestService is dropped here and polling goes on.
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && RequestService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        // Robolectric does not run an IntentService on its own, so the captured intent is created
        // and handled by hand; only after that can the preference change.
        Robolectric.buildIntentService(RequestService.class, settings).create().handleIntent();
        // await retries only while the supplier gives null, so a false flag is mapped to null.
        await(() -> PreferenceUtil.isSkipCommentOnStart(app) ? true : null);
    }

    @Test
    public void emptyFieldsOrWrongPasswordAreRefused() throws Exception {
        fresh(app);
        // An empty password is refused before any request is made, which is why the toast is
        // checked at once without waiting.
        Activity activity = submit("office", "");
        String emptyFields = app.getString(R.string.toast_empty_fields);
        assertEquals(emptyFields, ShadowToast.getTextOfLatestToast());
        activity = submit("office", "wrong");
        // The wrong password needs a server reply, so this polls until the latest toast is no
        // longer the empty-fields text.
        await(() -> emptyFields.equals(ShadowToast.getTextOfLatestToast()) ? null : true);
        assertEquals(app.getString(R.string.string_authorization_error), ShadowToast.getTextOfLatestToast());
        // The button is enabled again after a refusal, so the user can retry.
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedTokenSkipsTheFormAndSendsDeviceInfo() throws Exception {
        // The token is stored before the activity exists, so the activity's creation already sees
        // a session.
        signIn(app, "dispatcher", "dispatcher123");
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // No await is needed here: the start happens during setupActivity.
        assertEquals(PlannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RequestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The future's get throws checked exceptions, which a Supplier cannot throw, so they are
        // wrapped; an empty result maps to null and keeps await polling.
        await(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosForUniqueWork("SEND_DEVICE_INFO_WORK_NAME").get().isEmpty() ? null : true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Tracker intro first (in a new task), then planner, then messenger, else settings. */
    @Test
    public void firstEnabledModuleOpens() throws Exception {
        // Each later step switches off the module that was just chosen and expects the next one in
        // the order.
        signIn(app, "driver", "driver123");
        Intent intro = opened();
        assertEquals(TrackerIntroActivity.class.getName(), intro.getComponent().getClassName());
        // The flags are compared with assertEquals, so the intent may carry no flag other than
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intro.getFlags());
        // With the stored IMEI cleared, the tracker is no longer chosen and the planner opens
        // instead.
        AccountUtils.setAndroidImei(app, "");
        assertEquals(PlannerActivity.class.getName(), opened().getComponent().getClassName());
        AccountUtils.setIsPlannerOn(app, false);
        assertEquals(MessengerActivity.class.getName(), opened().getComponent().getClassName());
        AccountUtils.setIsMessengerOn(app, false);
        assertEquals(SettingsPreferenceActivity.class.getName(), opened().getComponent().getClassName());
    }

    /**
     * Creates a new LoginActivity on every call, so the routing reads the preferences as they
     * stand now. The result is null if nothing was started.
     */
    private Intent opened() {
        return shadowOf(Robolectric.setupActivity(LoginActivity.class)).getNextStartedActivity();
    }

    @Test
    public void documentationButtonOpensDocs() {
        // No fresh or signIn call is made here: the documentation button is tested without any
        // session.
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.docs).performClick();
        assertEquals(DocsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
