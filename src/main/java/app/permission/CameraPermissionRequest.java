/*
 * Defines the camera request, its confirm action and a static check of whether the camera
 * permission is already held. Confirming dismisses the dialog, then asks again under request code
 * 7000 when configureDialog passed true, or opens the app settings screen under 7001.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class CameraPermissionRequest extends PermissionRequest {

	public CameraPermissionRequest(Context context) {
		super(context, permissions3);
	}

	public final static String[] permissions3 = new String[]{
		Manifest.permission.CAMERA,
	};

	/**
	 * Checks the same one-entry array that the constructor and requestCameraPermission use, so all
	 * three stay in step.
	 */
	public static boolean hasPermission(Context context) {
		return PermissionUtils.hasPermissions(context, permissions3);
	}

	public static void requestCameraPermission(Object host) {
		PermissionRequest.requestPermissionsFor(host, permissions3, 7000);
	}

	@Override
	public OnClickListener getPositiveListener(final boolean granted) {
		if (positiveListener != null) {
			return positiveListener;
		}
		return new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (granted) {
					// Prefers the fragment when setFragment was called, so the result goes to that
					// fragment and not to its activity.
					final Object host = fragment == null ? context : fragment;
					requestCameraPermission(host);
				} else {
					final Object host = fragment == null ? context : fragment;
					PermissionRequest.openAppSettings(host, 7001);
				}
			}
		};
	}
}
