/*
 * Defines the storage request, which asks for external-storage write and read together under one
 * code. Unless a custom positive listener was set, confirming dismisses the dialog. It then asks
 * again under request code 3000 when configureDialog passed true, and otherwise opens this app's
 * settings screen under 3001.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class StoragePermissionRequest extends PermissionRequest {

	public StoragePermissionRequest(Context context) {
		super(context, permissions6);
	}

	public final static String[] permissions6 = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	public static void requestStoragePermission(Object host) {
		PermissionRequest.requestPermissionsFor(host, permissions6, 3000);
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
					requestStoragePermission(host);
				} else {
					final Object host = fragment == null ? context : fragment;
					PermissionRequest.openAppSettings(host, 3001);
				}
			}
		};
	}
}
