/*
 * Defines the fine-location request and the confirm action for its rationale dialog. Unless a
 * custom positive listener was set, confirming dismisses the dialog. It then asks again under
 * request code 1000 when configureDialog passed true, and otherwise opens this app's settings
 * screen under 1001.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class LocationPermissionRequest extends PermissionRequest {

	public LocationPermissionRequest(Context context) {
		super(context, permissions4);
	}

	public final static String[] permissions4 = new String[]{
		Manifest.permission.ACCESS_FINE_LOCATION,
	};

	public static void requestLocationPermission(Object host) {
		PermissionRequest.requestPermissionsFor(host, permissions4, 1000);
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
					// A set fragment receives the request and its result. Otherwise the
					// constructor's context is the host, and requestPermissionsFor does nothing
					// unless that context is an Activity.
					final Object host = fragment == null ? context : fragment;
					requestLocationPermission(host);
				} else {
					final Object host = fragment == null ? context : fragment;
					PermissionRequest.openAppSettings(host, 1001);
				}
			}
		};
	}
}
