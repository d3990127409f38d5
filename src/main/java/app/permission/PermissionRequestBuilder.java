/*
 * Builds one of the fixed permission requests from a short type key and copies optional texts, a
 * fragment and listeners onto it. A caller creates it with a context, may set message and title
 * resources, and then calls buildRequest. Only non-empty texts and non-null values are copied, so
 * the request's defaults stay in place otherwise.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

public class PermissionRequestBuilder {
	private final Context context;
	private Fragment fragment = null;
	private String messageText = null;
	private String titleText = null;

	private OnClickListener positiveListener = null;
	private OnClickListener negativeListener = null;
	private OnDismissListener dismissListener = null;

	public PermissionRequestBuilder(Context context) {
		this.context = context;
	}

	private PermissionRequest createPermissionRequest(String resType) {
		PermissionRequest permissionRequest = null;
		// Any unmatched key, including an empty one, gives a storage request. For example
		// "contacts" does not match "contact" and yields storage. A null key throws
		// NullPointerException from the string switch.
		switch (resType) {
			case "location":
				permissionRequest = new LocationPermissionRequest(context);
				break;
			case "contact":
				permissionRequest = new ContactsPermissionRequest(context);
				break;
			case "storage":
				permissionRequest = new StoragePermissionRequest(context);
				break;
			case "camera":
				permissionRequest = new CameraPermissionRequest(context);
				break;
			case "record_audio":
				permissionRequest = new AudioPermissionRequest(context);
				break;
			default:
				permissionRequest = new StoragePermissionRequest(context);
				break;
		}
		return permissionRequest;
	}

	public static PermissionRequestBuilder newBuilder(Context context) {
		return new PermissionRequestBuilder(context);
	}

	public PermissionRequest buildRequest(String res) {
		PermissionRequest permissionRequest = createPermissionRequest(res);
		if (fragment != null) {
			permissionRequest.setFragment(fragment);
		}
		// The message becomes the request's positive text, which configureDialog shows when its
		// flag is true.
		if (!TextUtils.isEmpty(messageText)) {
			permissionRequest.setPositiveText(messageText);
		}
		if (!TextUtils.isEmpty(titleText)) {
			// The title string is stored as the negative text, so it is shown as the dialog
			// message when the flag is false, not as the title.
			permissionRequest.setNegativeText(titleText);
		}
		if (positiveListener != null) {
			permissionRequest.setPositiveListener(positiveListener);
		}
		if (negativeListener != null) {
			permissionRequest.setNegativeListener(negativeListener);
		}
		if (dismissListener != null) {
			permissionRequest.setDismissListener(dismissListener);
		}
		return permissionRequest;
	}

	public PermissionRequestBuilder setMessage(int resId) {
		this.messageText = context.getString(resId);
		return this;
	}

	public PermissionRequestBuilder setTitle(int resId) {
		this.titleText = context.getString(resId);
		return this;
	}

}
