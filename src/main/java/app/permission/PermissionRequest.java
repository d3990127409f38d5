/*
 * Shared base for permission requests. It stores the permissions, the host context and an optional
 * fragment, builds and shows a rationale dialog, and holds the static helpers that pick a host and
 * start requests or settings screens. showFor reads the rationale flag for the first permission
 * and fetches base dialog parameters. configureDialog then fills in the title, the message, both
 * buttons and the key handling, and showDialog displays the dialog. Subclasses supply only
 * getPositiveListener, which decides what the confirm button does. Builder makes an anonymous
 * subclass for any permission set, with its own request code.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import sdk.DialogParamsFactory;
import sdk.DialogStrings;
import app.util.AppActivityTracker;

public abstract class PermissionRequest {
	public Fragment fragment;
	public final String[] permissions;      // permission name
	public final Context context;
	//message
	protected String positiveText = null;
	protected String negativeText = null;

	protected OnClickListener positiveListener = null;
	protected OnClickListener negativeListener = null;
	protected OnDismissListener dismissListener = null;
	// Set by Builder: the code the runtime request and its result carry, and the dialog
	// PermissionUtils.request shows first when the user has declined before.
	public int requestCode;
	public MessageParams rationaleDialog;

	/**
	 * Builds a request for any permissions. The rationale dialog keeps its own look and message;
	 * configureDialog adds the title and buttons, and its confirm button asks again under the
	 * request code.
	 */
	public static class Builder {
		private final PermissionRequest request;

		public Builder(Activity activity, int requestCode, String[] permissions) {
			// The anonymous confirm action asks again for the given permissions through the
			// activity under the given request code, unless setPositiveListener replaced it.
			request = new PermissionRequest(activity, permissions) {
				@Override
				public OnClickListener getPositiveListener(boolean granted) {
					if (positiveListener != null) {
						return positiveListener;
					}
					return new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							requestPermissionsFor(context, permissions, requestCode);
						}
					};
				}
			};
			// Must follow construction, because the base constructor does not take the code.
			request.requestCode = requestCode;
		}

		public Builder setRationaleDialog(MessageParams params) {
			request.rationaleDialog = params;
			// configureDialog shows the positive text as the message of a request that can ask again.
			request.setPositiveText(params.message);
			return this;
		}

		public PermissionRequest build() {
			return request;
		}
	}

	public static Context contextOf(Object action) {
		// Resolution order: an Activity, then a Fragment that is still attached, then any other
		// Context. Anything else falls back to the application context. A detached fragment has no
		// context and is not a Context, so it gets the application too.
		if (action instanceof Activity)
			return (Activity) action;
		if (action instanceof Fragment) {
			Context fragmentContext = ((Fragment) action).getContext();
			if (fragmentContext != null) {
				return fragmentContext;
			}
		}
		if (action instanceof Context)
			return (Context) action;
		return AppActivityTracker.getInstance().getApplication();
	}

	public static void requestPermissionsFor(Object host, String[] permissions, int requestCode) {
		if (host instanceof Activity) {
			// Below API 23 an Activity host is left alone. A host that is neither an Activity nor
			// a Fragment is also ignored without error.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				((Activity) host).requestPermissions(permissions, requestCode);
			}
		} else if (host instanceof Fragment) {
			((Fragment) host).requestPermissions(permissions, requestCode);
		}
	}

	public static void openAppSettings(Object host, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", contextOf(host).getPackageName(), null);
		intent.setData(uri);
		// Only Activity and Fragment hosts get a result back under requestCode. Other contexts
		// just start the screen.
		if (host instanceof Activity) {
			((Activity) host).startActivityForResult(intent, requestCode);
		} else if (host instanceof Fragment) {
			((Fragment) host).startActivityForResult(intent, requestCode);
		} else {
			// A plain startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contextOf(host).startActivity(intent);
		}
	}

	private boolean isGranted() {
		// Consults only the first permission. An empty or null array yields false, which makes
		// configureDialog take its negative text and the settings branch.
		if (permissions != null && permissions.length != 0) {
			final String firstPermission = permissions[0];
			return shouldShowRationale(context, firstPermission);
		}
		return false;
	}

	public PermissionRequest(Context context, String[] permissions) {
		this.context = context;
		this.permissions = permissions;
	}

	public abstract OnClickListener getPositiveListener(boolean granted);

	public OnClickListener getNegativeListener() {
		return negativeListener;
	}

	public OnDismissListener getDismissListener() {
		return dismissListener;
	}

	public String getNegativeText() {
		return this.negativeText;
	}

	public String getPositiveText() {
		return this.positiveText;
	}

	public static boolean shouldShowRationale(Context context, String permissionName) {
		if (context instanceof Activity) {
			return PermissionUtils.shouldShowRationale((Activity) context, permissionName);
		}
		return false;
	}

	public static void startIntentForResult(Object action, Intent intent, int requestCode) {
		if (action instanceof Activity) {
			((Activity) action).startActivityForResult(intent, requestCode);
		} else if (action instanceof Fragment) {
			final Fragment fragment = (Fragment) action;
			// A detached fragment cannot start for a result, so the intent is sent as a new task
			// from the fallback context and no result comes back.
			if (fragment.getContext() != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contextOf(action).startActivity(intent);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contextOf(action).startActivity(intent);
		}
	}

	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setNegativeListener(OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void setPositiveListener(OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void showFor(int runtimePermission) {
		boolean granted = isGranted();
		// The runtime permission value chooses the base dialog parameters. The flag from isGranted
		// then decides the message and the confirm action.
		final MessageParams messageParams = DialogParamsFactory.create(runtimePermission);
		showDialog(messageParams, granted);
	}

	public MessageParams configureDialog(MessageParams messageParams, boolean granted) {
		messageParams.cancelable = false;
		messageParams.canceledOnTouchOutside = false;
		messageParams.title = context.getString(DialogStrings.TITLE);
		// true selects the positive text, which Builder.setRationaleDialog fills with the
		// rationale message. false selects the negative text.
		messageParams.message = granted ? getPositiveText() : getNegativeText();
		messageParams.button1Text = context.getString(DialogStrings.BUTTON1_TEXT);
		int textRes = granted ? DialogStrings.BUTTON3_TEXT_GRANTED : DialogStrings.BUTTON3_TEXT_DENIED;
		messageParams.button3Text = context.getString(textRes);
		messageParams.button1Listener = getNegativeListener();
		// Called on every configureDialog, so subclasses return a new listener each time unless a
		// fixed one was set.
		messageParams.button3Listener = getPositiveListener(granted);
		messageParams.dismissListener = getDismissListener();

		// Dismisses on the release of Back, not the press, and returns false so the event is still
		// passed on. With cancelable false this is how Back closes the dialog.
		messageParams.keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					int action = event.getAction();
					if (action == KeyEvent.ACTION_UP) {
						dialog.dismiss();
					}
				}
				return false;
			}
		};
		return messageParams;
	}

	public void showDialog(MessageParams messageParams, boolean granted) {
		// Activity contexts go through MessageDialog.show; any other context builds the dialog
		// directly.
		if (context instanceof Activity) {
			MessageDialog.show((Activity) context, configureDialog(messageParams, granted));
		} else {
			new MessageDialog(context, configureDialog(messageParams, granted)).show();
		}
	}
}
