package com.obretec.pushmsgfcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String CHANNEL_ID = "pushmsgfcm";
	public static String refreshedToken;
	private static int notificationId = 0;

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		refreshedToken = token;
		getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Map<String, String> data = remoteMessage.getData();
		String title = data.get("title");
		String message = data.get("message");
		String sender = remoteMessage.getFrom();
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

		FcmMessageDataSource dataSource = new FcmMessageDataSource(this);
		dataSource.open();
		dataSource.save(dateTime, message, sender, title);
		dataSource.close();

		FCMmessageActivity.addNotification(title, message, sender, "MyFirebaseMessagingService");
		showNotification(title, message);
	}

	private void showNotification(String title, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, FCMmessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(notificationId++, builder.build());
	}
}
