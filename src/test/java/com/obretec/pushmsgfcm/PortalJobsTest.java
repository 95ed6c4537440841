package com.obretec.pushmsgfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.nio.file.Path;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

	private PortalServer portal;
	private SharedPreferences prefs;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start(0, Path.of("stubs/portal-data.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.port()));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
	}

	@After
	public void stopPortal() {
		portal.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void logIn(String user, String pin) {
		prefs.edit().putString("username", user).putString("pin", pin).commit();
	}

	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && next.getComponent() == null) { // the permission request
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loginRefusesWrongPasswordAndAcceptsRightOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_un)).setText("demo");
		((EditText) login.findViewById(R.id.et_pw)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "Sorry!! Incorrect User ID or Password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(login));
		assertEquals("", prefs.getString("username", ""));

		((EditText) login.findViewById(R.id.et_pw)).setText("1234");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "token-1".equals(portal.token("demo")));
		assertEquals("Welcome To Push Messages", ShadowToast.getTextOfLatestToast());
		assertEquals("demo", prefs.getString("username", ""));
		assertEquals("1234", prefs.getString("pin", ""));
		assertEquals(FCMmessageActivity.class.getName(), nextStarted(login));
	}

	@Test
	public void autoLoginSendsTokenAndOpensMessages() throws Exception {
		logIn("demo", "1234");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(FCMmessageActivity.class.getName(), nextStarted(login));
		assertTrue(login.isFinishing());
		waitFor(() -> "token-1".equals(portal.token("demo")));

		RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().clear().commit();
		MyFirebaseMessagingService.refreshedToken = null; // no push token yet
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(FCMmessageActivity.class.getName(), nextStarted(login));
	}

	@Test
	public void messagesScreenSubscribesToAccountGroups() throws Exception {
		Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
		topics.clear();
		logIn("demo", "1234");
		Robolectric.buildActivity(FCMmessageActivity.class).setup();
		waitFor(() -> topics.equals(Set.of("all", "news", "sports")));
	}

	@Test
	public void historyListsAccountMessagesNewestFirstUpToSize() throws Exception {
		logIn("demo", "1234");
		prefs.edit().putString("histsize", "2").commit();
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		activity.findViewById(R.id.linlayhrztrbb).performClick();
		ListView list = activity.findViewById(R.id.listhistory);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linlayhistorylist).getVisibility());
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("news", ((TextView) row.findViewById(R.id.arrivedFrom)).getText().toString());
		assertEquals("2026-12-03 12:00:00", ((TextView) row.findViewById(R.id.arrivedTime)).getText().toString());
		assertEquals("Noon update", ((TextView) row.findViewById(R.id.messageTxt)).getText().toString());
		row = adapter.getView(1, null, list);
		assertEquals("Match won 3-1", ((TextView) row.findViewById(R.id.messageTxt)).getText().toString());
	}

	@Test
	public void historyWithoutMessagesSaysNotFound() throws Exception {
		logIn("nogroups", "0000");
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		activity.findViewById(R.id.linlayhrztrbb).performClick();
		waitFor(() -> "Sorry!! History not found.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutClearsTokenAndUserOnlyWhenConfirmed() throws Exception {
		logIn("demo", "1234");
		CustomHttpClient.executeHttpGet("http://www.pushportal.example/smsapp/M/SetFcmToken.aspx?username=demo&token=token-1");
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();

		activity.findViewById(R.id.btnlogout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.BTN_CANCEL1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("demo", prefs.getString("username", ""));
		assertEquals("token-1", portal.token("demo"));
		assertNull(nextStarted(activity));

		activity.findViewById(R.id.btnlogout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
		waitFor(() -> portal.token("demo") == null);
		assertEquals("", prefs.getString("username", "x"));
		assertEquals("", prefs.getString("pin", "x"));
		assertEquals(LoginActivity.class.getName(), nextStarted(activity));
	}
}
