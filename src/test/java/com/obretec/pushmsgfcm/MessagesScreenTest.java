package com.obretec.pushmsgfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest {

	private Application app;
	private FcmMessageDataSource store;

	@Before
	public void openStore() {
		app = RuntimeEnvironment.getApplication();
		store = new FcmMessageDataSource(app);
		store.open();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.listmsg);
		return list.getAdapter().getView(position, null, list);
	}

	private static int count(Activity activity) {
		return ((ListView) activity.findViewById(R.id.listmsg)).getAdapter().getCount();
	}

	@Test
	public void newTokenIsKeptWhereLoginReadsIt() {
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-5");
		assertEquals("token-5", MyFirebaseMessagingService.refreshedToken);
		assertEquals("token-5", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
	}

	@Test
	public void pushMessagesAreStoredListedAndNotified() {
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage("sender-a", Map.of("title", "First", "message", "one")));
		service.onMessageReceived(new RemoteMessage("sender-b", Map.of("title", "Second", "message", "two")));

		assertEquals("Second", text(row(activity, 0), R.id.titleTxt));
		assertEquals("sender-b", text(row(activity, 0), R.id.arrivedFrom));
		assertEquals("one", text(row(activity, 1), R.id.messageTxt));
		List<FcmMessage> stored = store.get("10");
		assertEquals(2, stored.size());
		assertEquals("two", stored.get(0).getMessage());
		assertTrue(stored.get(0).getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, posted.size());
		for (Notification notification : posted) {
			assertEquals(FCMmessageActivity.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void messagesTabShowsStoredMessagesNewestFirst() {
		store.save("2026-12-01 10:00:00", "old text", "sender-a", "Old");
		store.save("2026-12-02 10:00:00", "new text", "sender-b", "New");
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		View first = row(activity, 0);
		assertEquals("New", text(first, R.id.titleTxt));
		assertEquals("sender-b", text(first, R.id.arrivedFrom));
		assertEquals("new text", text(first, R.id.messageTxt));
		assertEquals("2026-12-02 10:00:00", text(first, R.id.arrivedTime));

		activity.findViewById(R.id.linlayhrztrbb).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.linlayfcmmsglist).getVisibility());
		activity.findViewById(R.id.linlayhrzrechargebb).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linlayfcmmsglist).getVisibility());
		assertEquals(2, count(activity));
		assertEquals("Old", text(row(activity, 1), R.id.titleTxt));
	}

	@Test
	public void settingsDialogShowsAndSavesChoices() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("histsize", "30").putString("fontsizepref", "Medium").commit();
		store.save("2026-12-01 10:00:00", "text", "sender", "Title");
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();

		activity.findViewById(R.id.btnmsgsetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner spinner = dialog.findViewById(R.id.spinhistcount);
		assertEquals("30", spinner.getSelectedItem());
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButtonMedium)).isChecked());
		spinner.setSelection(2);
		((RadioButton) dialog.findViewById(R.id.radioButtonLarge)).setChecked(true);
		dialog.findViewById(R.id.BTN_CANCEL1).performClick();
		assertEquals("30", prefs.getString("histsize", null));
		assertEquals("Medium", prefs.getString("fontsizepref", null));

		activity.findViewById(R.id.btnmsgsetting).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinhistcount)).setSelection(2);
		((RadioButton) dialog.findViewById(R.id.radioButtonLarge)).setChecked(true);
		dialog.findViewById(R.id.BTN_OK1).performClick();
		assertEquals("20", prefs.getString("histsize", null));
		assertEquals("Large", prefs.getString("fontsizepref", null));
		float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, app.getResources().getDisplayMetrics());
		assertEquals(large, ((TextView) row(activity, 0).findViewById(R.id.messageTxt)).getTextSize(), 0.01);
	}

	@Test
	public void clearEmptiesListAndStoreOnlyWhenConfirmed() {
		store.save("2026-12-01 10:00:00", "a", "sender", "A");
		store.save("2026-12-02 10:00:00", "b", "sender", "B");
		Activity activity = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();

		activity.findViewById(R.id.btnAboutMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BTN_CANCEL1).performClick();
		assertEquals(2, count(activity));
		assertEquals(2, store.get("10").size());

		activity.findViewById(R.id.btnAboutMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
		assertEquals(0, count(activity));
		assertEquals(0, store.get("10").size());
	}

	@Test
	public void notificationPermissionIsAskedOnlyWhenMissing() {
		Activity asked = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS,
				shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		Activity granted = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}
}
