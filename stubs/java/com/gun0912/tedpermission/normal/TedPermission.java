// Stand-in for TedPermission's builder (not served here): check() reports granted, or the denied list, from the app's real permission state.
package com.gun0912.tedpermission.normal;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;

import java.util.List;

public class TedPermission {

	private PermissionListener listener;
	private String[] permissions = new String[0];

	public static TedPermission create() {
		return new TedPermission();
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		List<String> denied = TedPermissionUtil.getDeniedPermissions(permissions);
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied(denied);
		}
	}
}
