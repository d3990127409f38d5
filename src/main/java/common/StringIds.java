package common;

import locker.app.safe.applocker.R;

/**
 * Texts of the security question view (com.android.passwordui.SecretGuardView); QUESTION_0..7 are the preset questions.
 */
public final class StringIds {
    public static final int QUESTION_0 = R.string.question_0;
    public static final int QUESTION_1 = R.string.question_1;
    public static final int QUESTION_2 = R.string.question_2;
    public static final int QUESTION_3 = R.string.question_3;
    public static final int QUESTION_4 = R.string.question_4;
    public static final int QUESTION_5 = R.string.question_5;
    public static final int QUESTION_6 = R.string.question_6;
    public static final int QUESTION_7 = R.string.question_7;
    public static final int SET_SECURITY_TITLE = R.string.set_security_title;
    public static final int SET_TIP = R.string.set_tip;
    public static final int TIP_VERIFY = R.string.tip_verify;
    public static final int ERROR_EMPTY_QUESTION = R.string.error_empty_question;
    public static final int ERROR_EMPTY_ANSWER = R.string.error_empty_answer;
    public static final int ERROR_WRONG_ANSWER = R.string.error_wrong_answer;
    public static final int SETUP_SUCCESS = R.string.setup_success;
    public static final int RESET_SUCCESS = R.string.reset_success;
}
