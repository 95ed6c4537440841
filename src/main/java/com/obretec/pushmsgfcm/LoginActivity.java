/*
 * Login screen that fills in the saved username and pin. When both are saved, it re-sends the FCM
 * token to the server and goes straight to FCMmessageActivity without checking the password again.
 * It asks for phone-state and media or storage permissions, but only logs the result. On a button
 * press it checks that both fields are filled, sends a login GET on a worker thread while a modal
 * dialog shows, and a Handler returns the reply to the UI thread. A "True" reply saves the
 * credentials, uploads the token and opens the message screen.
 */
package com.obretec.pushmsgfcm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

public class LoginActivity extends Activity {

	private EditText edtusname;
	private EditText pw;
	private Button ok;
	/**
	 * The FCM token, read from the "ah_firebase" preferences. If absent, it falls back to
	 * MyFirebaseMessagingService.refreshedToken.
	 */
	private String regId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// permitAll turns off StrictMode checks for this thread, including detection of network
		// calls on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		edtusname = (EditText) findViewById(R.id.et_un);
		pw = (EditText) findViewById(R.id.et_pw);
		ok = (Button) findViewById(R.id.btn_login);

		SharedPreferences shp2 = getSharedPreferences("ah_firebase", MODE_PRIVATE);
		regId = shp2.getString("regId", null);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);

		String uname = sharedPreferences.getString("username", "");
		String pin = sharedPreferences.getString("pin", "");
		edtusname.setText(uname);
		pw.setText(pin);
		final String mess = getResources().getString(R.string.app_name);

		// Auto-login path. finish() does not return early, so the permission requests and listener
		// setup below still run in this onCreate.
		if (uname.length() > 0 && pin.length() > 0) {

			try {
				System.out.println("regId----" + regId);

				if (regId == null) {
					regId=MyFirebaseMessagingService.refreshedToken;
				}

				String url = "http://www.pushportal.example/smsapp/M/SetFcmToken.aspx?username=<mob>&token=<regid>";

				// If regId is still null, replaceAll throws and the catch skips the token upload,
				// but the activity still closes and opens the message screen. The username is
				// URL-encoded; the token is inserted as it is.
				String fnlurl = url.replaceAll("<mob>", URLEncoder.encode(uname)).replaceAll("<regid>", regId);

				System.out.println(fnlurl);

				// The thread-pool executor runs the upload alongside other AsyncTasks instead of
				// waiting behind them. Its result is only logged.
				new sendTokenDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			finish();
			Intent intent = new Intent(LoginActivity.this, FCMmessageActivity.class);
			startActivity(intent);
		}

		// From API 33, the READ_MEDIA_* permissions are requested instead of external storage. A
		// request happens only when one or more are missing.
		if(Build.VERSION.SDK_INT>=33){

			if (TedPermissionUtil.isGranted   //tedpermission
					(
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_AUDIO,
							Manifest.permission.READ_MEDIA_VIDEO
					)
			) {
				System.out.println("alll granted==============");
			}else{
				System.out.println("notttt granted==============");
				TedPermission.create()
						.setPermissionListener(permissionlistener)
						.setPermissions(
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.READ_MEDIA_IMAGES,
								Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.READ_MEDIA_VIDEO)
						.check();
			}
		}else{
			if (TedPermissionUtil.isGranted   //tedpermission
					(
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE
					)
			) {
				System.out.println("alll granted==============");
			}else{
				System.out.println("notttt granted==============");
				TedPermission.create()
						.setPermissionListener(permissionlistener)
						.setPermissions(
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE)
						.check();
			}

		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String userName = edtusname.getText().toString();
				final String pass = pw.getText().toString().trim();

				// Only the password is trimmed, so a username of spaces passes this check.
				if (userName == null || userName.equals("")) {
					Toast.makeText(LoginActivity.this, "User ID field is blank.", Toast.LENGTH_SHORT).show();
					return;
				} else if (pass == null || pass.equals("")) {
					Toast.makeText(LoginActivity.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {

						String imei = "";
						// ANDROID_ID is sent as the imei parameter. If reading it throws
						// SecurityException, a fixed fallback string is sent instead.
						try {
							imei = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
						}catch (SecurityException e){
							e.printStackTrace();
							imei="123456789012345";
						}

						String url = "http://www.pushportal.example/smsapp/M/FcmClientLogin.aspx?username=<mob>&password=<pin>&imei=<ime>";
						String fnlurl = url.replaceAll("<pin>", URLEncoder.encode(pass)).replaceAll("<mob>", URLEncoder.encode(userName)).replaceAll("<ime>", imei);

						// A modal dialog that cannot be cancelled and stays up until the handler
						// dismisses it. Its window is moved down a quarter of the screen height,
						// so 2000 px gives y = 500.
						final Dialog progressDialog = new Dialog(LoginActivity.this, R.style.TransparentProgressDialogWithPngImage);
						LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
						View view = inflater.inflate(R.layout.remove_border_pdialog, null);
						progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // to remove background color
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						progressDialog.setContentView(view);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
						wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();

						// The login GET runs off the UI thread. res is a field shared by run() and
						// the handler, and is written before sendMessage. The Handler is created
						// while this Thread object is built inside onClick, so it binds to the
						// main looper and handleMessage runs on the UI thread.
						new Thread() {
							String res = "";

							@Override
							public void run() {

								Message msg = Message.obtain();
								msg.what = 2;

								try {

									res = CustomHttpClient.executeHttpGet(fnlurl).trim();

									System.out.println("Response----" + res);

									Bundle b2 = new Bundle();
									b2.putString("text", res);
									msg.setData(b2);

								} catch (Exception ex) {
									// A failed request leaves res empty, which the handler treats
									// as a wrong user ID or password.
									res = "";

									Bundle b2 = new Bundle();
									b2.putString("text", res);
									msg.setData(b2);

									ex.printStackTrace();
								}

								// The message is sent on success and on failure alike, so the
								// dialog is always dismissed.
								loginHandler.sendMessage(msg);

							}

							private Handler loginHandler = new Handler() {

								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);

									switch (msg.what) {
										case 2:
											progressDialog.dismiss();
											// Only a trimmed reply equal to "True", ignoring case,
											// counts as success.
											if (res.equalsIgnoreCase("True")) {

												Toast.makeText(LoginActivity.this, "Welcome To " + mess, Toast.LENGTH_LONG).show();

												SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
												SharedPreferences.Editor editor = sharedPreferences.edit();
												editor.putString("username", userName);
												editor.putString("pin", pass);
												// commit() writes synchronously before the activity
												// finishes, so the next launch's auto-login finds
												// both values.
												editor.commit();

												try {

													System.out.println("regId----" + regId);
													// The same token upload as the auto-login path,
													// using the name just confirmed.
													if (regId == null) {
														regId=MyFirebaseMessagingService.refreshedToken;
													}

													String url = "http://www.pushportal.example/smsapp/M/SetFcmToken.aspx?username=<mob>&token=<regid>";

													String fnlurl = url.replaceAll("<mob>", URLEncoder.encode(userName)).replaceAll("<regid>", regId);

													System.out.println(fnlurl);

													new sendTokenDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl);

												} catch (Exception ex) {

													ex.printStackTrace();
												}

												finish();
												Intent intent = new Intent(LoginActivity.this, FCMmessageActivity.class);
												startActivity(intent);
											} else {
												Toast.makeText(LoginActivity.this, "Sorry!! Incorrect User ID or Password.", Toast.LENGTH_SHORT).show();
											}
											break;
									}

								}
							};

						}.start();

					} catch (Exception e) {
						e.printStackTrace();
						Log.i("LoginActivity", "Exception :: " + e.toString());
						Toast.makeText(LoginActivity.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Both callbacks only log, so denied permissions do not stop login.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied==============" + deniedPermissions);
		}
	};

	/**
	 * Sends a fire-and-forget GET with the URL in params[0]. doInBackground returns the body, or
	 * null on any exception, and onPostExecute logs it on the main thread.
	 */
	private class sendTokenDetails extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Log.e("sendtoken_url : ", params[0]);
				return CustomHttpClient.executeHttpGet(params[0]);

			} catch (Exception e) {

				Log.e("sendtoken_url", "pushmsgfcm id get loginscreen Error :  " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String jsonstring) {

			super.onPostExecute(jsonstring);

			Log.e("sendtoken_url", "response : " + jsonstring);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
