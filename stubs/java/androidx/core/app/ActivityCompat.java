// Stand-in for androidx.core's ActivityCompat (not served here): only the member the app calls, handing on to the framework.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
