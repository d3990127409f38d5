package app.webview;

import locker.app.safe.applocker.R;

/**
 * The browser engine's messages and labels, and the status codes the bookmark database returns.
 */
public final class ResultCode {
    // results of BookmarkDatabase writes, which the callers show as toasts
    public static final int SUCCESS = R.string.web_result_success;
    public static final int EXISTS = R.string.web_result_exists;
    public static final int FAILED = R.string.web_result_failed;

    // toasts
    public static final int TOAST_ENABLED = R.string.web_javascript_enabled;
    public static final int TOAST_DISABLED = R.string.web_javascript_disabled;
    public static final int TAB_LIMIT_REACHED = R.string.web_tab_limit_reached;
    public static final int MEMORY_LIMIT_REACHED = R.string.web_memory_limit_reached;
    public static final int PRIVATE_TABS_CLEARED = R.string.web_private_tabs_cleared;
    public static final int USER_SCALABLE_DISABLED = R.string.web_user_scalable_disabled;
    public static final int ZOOM_NOT_SUPPORTED = R.string.web_zoom_not_supported;
    public static final int copied = R.string.web_copied;
    public static final int wallpaperSet = R.string.web_wallpaper_set;
    public static final int callFailed = R.string.web_call_failed;
    public static final int emailFailed = R.string.web_email_failed;
    public static final int video_error = R.string.web_video_error;

    // page dialogs
    public static final int location_request = R.string.web_location_request;
    public static final int allow = R.string.web_allow;
    public static final int deny = R.string.web_deny;
    public static final int cancel = R.string.cancel;
    public static final int securityWarning = R.string.web_security_warning;
    public static final int authConfirm = R.string.web_auth_confirm;
    public static final int sslErrorMessage = R.string.web_ssl_error_message;
    public static final int sslContinue = R.string.web_ssl_continue;
    public static final int formResubmitTitle = R.string.web_form_resubmit_title;
    public static final int formResubmitMessage = R.string.web_form_resubmit_message;
    public static final int formResubmitConfirm = R.string.web_form_resubmit_confirm;
    public static final int openWithApp = R.string.web_open_with_app;
    public static final int openAction = R.string.web_open_action;

    // long-press menu items
    public static final int openInNewTab = R.string.web_open_in_new_tab;
    public static final int openInBackground = R.string.web_open_in_background;
    public static final int openTraceless = R.string.web_open_traceless;
    public static final int openInCurrentTab = R.string.web_open_in_current_tab;
    public static final int copyLinkUrl = R.string.web_copy_link_url;
    public static final int copyText = R.string.web_copy_link_text;
    public static final int copyImageUrl = R.string.web_copy_image_url;
    public static final int shareLink = R.string.web_share_link;
    public static final int shareImage = R.string.web_share_image;
    public static final int openImage = R.string.web_open_image;
    public static final int saveImage = R.string.web_save_image;
    public static final int saveAllImages = R.string.web_save_all_images;
    public static final int urlScriptItem = R.string.web_url_script_item;
    public static final int share = R.string.share;

    public static final int fileProviderAuthority = R.string.file_provider_authority;
}
