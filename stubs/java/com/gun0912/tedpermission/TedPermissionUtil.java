// Stand-in for TedPermission's TedPermissionUtil (not served here): reads the app's real permission state.
package com.gun0912.tedpermission;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionUtil {

	public static boolean isGranted(String... permissions) {
		return getDeniedPermissions(permissions).isEmpty();
	}

	public static List<String> getDeniedPermissions(String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityThread.currentApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}
}
