package com.obretec.pushmsgfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensLoginAndMessagesScreenInflates() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obretec.pushmsgfcm");
		Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		assertNotNull((EditText) login.findViewById(R.id.et_un));
		assertNotNull((EditText) login.findViewById(R.id.et_pw));
		((Button) login.findViewById(R.id.btn_login)).performClick();
		assertEquals("User ID field is blank.", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_un)).setText("demo");
		((Button) login.findViewById(R.id.btn_login)).performClick();
		assertEquals("Password field is blank.", ShadowToast.getTextOfLatestToast());

		Activity messages = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
		assertNotNull(messages.findViewById(R.id.linlayhrzrechargebb));
		assertNotNull(messages.findViewById(R.id.linlayhrztrbb));
		assertNotNull(((ListView) messages.findViewById(R.id.listmsg)).getAdapter());
	}
}
