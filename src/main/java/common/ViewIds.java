package common;

import locker.app.safe.applocker.R;

/**
 * Views of the security question layout (com.android.passwordui.SecretGuardView).
 */
public final class ViewIds {
    public static final int QUESTION_SELECT = R.id.question_select;
    public static final int QUESTION_LAYOUT = R.id.question_layout;
    public static final int TITLE = R.id.title;
    public static final int SECONDARY_LAYOUT = R.id.secondary_layout;
    public static final int FIRST_INPUT = R.id.first_input;
    public static final int SECOND_INPUT = R.id.second_input;
    public static final int BUTTON = R.id.button;
    public static final int CONFIRM = R.id.confirm;
    public static final int CUSTOM_VIEW_CONTAINER = R.id.custom_view_container;
    public static final int TIP = R.id.tip;
}
