/*
 * Shows a security-question form with two uses: it checks an answer against a stored one in mode
 * 0, or lets the user pick or type a question and enter an answer in modes 1 and 2.
 * setQuestionInfo stores the question, answer and mode, then calls applyStyle, which shows or
 * hides the sections and tints the button. It should run before the form is used, since mode
 * starts at 0 and the stored answer at null. A confirm click goes to submit, which validates the
 * inputs and reports through the PairCallback. The question selector opens a popup list built from
 * eight preset strings plus any custom question.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.ColorIds;
import common.DrawableIds;
import common.LayoutIds;
import common.StringIds;
import common.StyleableIds;
import common.ViewIds;

import app.callback.PairCallback;

import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.ScreenUtils;

/**
 * 密保设置/验证视图
 * <p>
 * 模式：
 * 1. 验证模式（0）：校验答案
 * 2. 设置模式（1、2）：设置问题+答案
 * <p>
 *
 * @see PairCallback
 */
public class SecretGuardView extends LinearLayout implements View.OnClickListener {

    /**
     * 是否夜间模式
     */
    private boolean nightMode = false;

    /**
     * 主题色
     */
    @ColorInt
    private int themeColor;

    /**
     * 问题标题布局
     */
    private View questionLayout;

    /**
     * 主标题文本视图
     */
    private TextView titleText;

    /**
     * 次级布局（设置模式下显示）
     */
    private View secondaryLayout;

    /**
     * 问题输入框
     */
    private AppCompatEditText firstInput;

    /**
     * 回答输入视图
     */
    private AppCompatEditText secondInput;

    /**
     * 提交按钮背景
     */
    private View buttonBackground;

    /**
     * 提交按钮文本
     */
    private TextView confirmText;

    /**
     * 自定义视图容器
     */
    private FrameLayout customViewContainer;

    /**
     * 提示文本
     */
    private TextView tipText;

    /**
     * 当前模式
     */
    private int mode;

    /**
     * 当前问题
     */
    private String customQuestion;

    /**
     * 答案
     */
    private String answer;

    /**
     * 问题操作监听器
     */
    private PairCallback questionListener;

    /**
     * 问题选择弹窗
     */
    private PopupWindow questionPopup;

    /**
     * 问题适配器
     */
    private ArrayAdapter<String> questionAdapter;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public SecretGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 默认样式属性
     */
    public SecretGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The theme colour falls back to the primary colour resource. It tints the confirm button,
        // the confirm text and the tip text each time applyStyle runs.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SECRET_GUARD_VIEW);
        themeColor = ta.getColor(StyleableIds.THEME_COLOR, context.getResources().getColor(ColorIds.PRIMARY));
        ta.recycle();
        // Every view field used later is set here, so all public setters rely on the constructor
        // having finished.
        initViews();
    }

    /**
     * 按照当前模式，更新样式
     */
    private void applyStyle() {
        // Title and question text are set back to the text colour here, overriding earlier
        // setSecurityTitleColor or setQuestionColor calls.
        int color = getResources().getColor(ColorIds.TEXT);
        setSecurityTitleColor(color);
        setQuestionColor(color);
        switch (mode) {
            case 0:
                // Verify mode shows the title row only when a question is present, and hides
                // secondaryLayout.
                questionLayout.setVisibility(TextUtils.isEmpty(customQuestion) ? GONE : VISIBLE);
                titleText.setText(customQuestion);
                secondaryLayout.setVisibility(GONE);
                tipText.setText(StringIds.TIP_VERIFY);
                break;
            case 1:
            case 2:
                // Setup modes fill the question field with the first preset and move focus to the
                // answer field. Any other mode value changes no visibility or text, only the tint
                // below.
                titleText.setText(StringIds.SET_SECURITY_TITLE);
                secondaryLayout.setVisibility(VISIBLE);
                tipText.setText(StringIds.SET_TIP);
                firstInput.setText(StringIds.QUESTION_0);
                firstInput.clearFocus();
                secondInput.requestFocus();
                break;
        }

        // A fresh drawable is loaded and tinted with SRC_IN, so only its opaque pixels take
        // themeColor. A null drawable leaves the old background in place.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), DrawableIds.BUTTON_BACKGROUND, getContext().getTheme());
        if (null != drawable) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            buttonBackground.setBackground(drawable);
        }
        confirmText.setTextColor(themeColor);
        tipText.setTextColor(themeColor);
    }

    /**
     * 获取预设问题列表，当前问题不在其中时插入到第 8 位
     */
    private List<String> getQuestions() {
        // The list always starts from the same eight preset strings, in resource order.
        String[] questions_array = new String[8];
        questions_array[0] = getResources().getString(StringIds.QUESTION_0);
        questions_array[1] = getResources().getString(StringIds.QUESTION_1);
        questions_array[2] = getResources().getString(StringIds.QUESTION_2);
        questions_array[3] = getResources().getString(StringIds.QUESTION_3);
        questions_array[4] = getResources().getString(StringIds.QUESTION_4);
        questions_array[5] = getResources().getString(StringIds.QUESTION_5);
        questions_array[6] = getResources().getString(StringIds.QUESTION_6);
        questions_array[7] = getResources().getString(StringIds.QUESTION_7);
        List<String> questionList = new ArrayList<>(Arrays.asList(questions_array));
        String current = customQuestion;
        // An empty or null custom question leaves the list at eight entries.
        if (TextUtils.isEmpty(current)) return questionList;
        boolean contain = false;
        for (int i = 0; i < questions_array.length; i++) {
            if (questions_array[i].equals(current)) {
                contain = true;
                break;
            }
        }
        // A custom question that matches no preset is inserted at index 7, which pushes the last
        // preset to index 8. The list then has nine entries, and the popup still treats the last
        // one as the clear-and-type option.
        if (!contain) questionList.add(7, current);
        return questionList;
    }

    /**
     * 初始化视图：关联布局、获取视图引用、设置监听器
     */
    private void initViews() {
        // The inflated layout must contain every id looked up below. Only the selector and confirm
        // views get this class as their click listener.
        inflate(getContext(), LayoutIds.SECRET_GUARD, this);
        this.findViewById(ViewIds.QUESTION_SELECT).setOnClickListener(this);
        questionLayout = findViewById(ViewIds.QUESTION_LAYOUT);
        titleText = findViewById(ViewIds.TITLE);
        secondaryLayout = findViewById(ViewIds.SECONDARY_LAYOUT);
        firstInput = findViewById(ViewIds.FIRST_INPUT);
        secondInput = findViewById(ViewIds.SECOND_INPUT);
        buttonBackground = findViewById(ViewIds.BUTTON);
        confirmText = findViewById(ViewIds.CONFIRM);
        confirmText.setOnClickListener(this);
        customViewContainer = findViewById(ViewIds.CUSTOM_VIEW_CONTAINER);
        tipText = findViewById(ViewIds.TIP);
    }

    /**
     * 提交密保设置/验证
     * <p>
     * 输入校验规则：
     * - 设置模式：问题和答案都不能为空
     * - 验证模式：答案不能为空，且必须与原答案匹配
     */
    private void submit() {
        // Null text is read as empty, so the checks below never see null.
        String question = firstInput.getText() == null ? "" : firstInput.getText().toString();
        String answer = secondInput.getText() == null ? "" : secondInput.getText().toString();
        switch (mode) {
            case 0:
                // The empty check uses the trimmed answer, but the match compares the untrimmed
                // text with String.equals. Spaces and letter case must therefore match the stored
                // answer exactly, and a null stored answer always fails.
                if (TextUtils.isEmpty(answer.trim())) {
                    Toast.makeText(getContext(), StringIds.ERROR_EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!answer.equals(this.answer)) {
                    Toast.makeText(getContext(), StringIds.ERROR_WRONG_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }
                // onReset is called only after a correct answer.
                if (null != questionListener) {
                    questionListener.onReset();
                }
                break;
            case 2:
            case 1:
                // Both fields must contain non-blank text, but the values are stored and reported
                // untrimmed.
                if (TextUtils.isEmpty(question.trim())) {
                    Toast.makeText(getContext(), StringIds.ERROR_EMPTY_QUESTION, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(answer.trim())) {
                    Toast.makeText(getContext(), StringIds.ERROR_EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Modes 1 and 2 differ only in which success toast is shown.
                if (mode == 1) {
                    Toast.makeText(getContext(), StringIds.SETUP_SUCCESS, Toast.LENGTH_SHORT).show();
                } else if (mode == 2) {
                    Toast.makeText(getContext(), StringIds.RESET_SUCCESS, Toast.LENGTH_SHORT).show();
                }
                // The accepted pair becomes the stored question and answer until setQuestionInfo
                // overwrites them.
                this.customQuestion = question;
                this.answer = answer;
                if (null != questionListener) {
                    questionListener.onPairSelected(question, answer);
                }
                break;
        }
        // The keyboards are hidden only when the method reaches the end. Each validation failure
        // returns earlier and leaves them open, and an unknown mode skips both branches and only
        // hides them.
        KeyboardUtils.hideKeyboard(firstInput, getContext());
        KeyboardUtils.hideKeyboard(secondInput, getContext());
    }

    /**
     * 显示问题选择弹窗
     * <p>
     * 功能：
     * 1. 首次打开时初始化PopupWindow和ListView
     * 2. 列表隐藏分割线
     * 3. 布局方向适配（RTL/LTR）
     * 4. 选中问题后自动填充到输入框
     */
    private void showQuestionMenu() {
        // The popup, list and adapter are built on first use and then reused. The list and
        // background therefore reflect customQuestion and nightMode as they were at that first
        // call.
        KeyboardUtils.hideKeyboard(firstInput, getContext());
        if (questionPopup == null) {
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter<>(getContext(), LayoutIds.QUESTION_ITEM, getQuestions());
            listView.setAdapter(questionAdapter);
            int padding = DensityUtil.dpToPx(getContext(), 16);
            // The width is the screen width minus 16 dp on each side, plus 19 px. Example: a 1080
            // px screen where 16 dp is 48 px gives 1080 - 96 + 19 = 1003 px.
            int width = ScreenUtils.getScreenWidth(getContext()) - padding * 2 + 9 + 10;
            // The last argument makes the popup focusable, so it takes focus while shown.
            questionPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            int backgroundRes = nightMode ? DrawableIds.POPUP_BACKGROUND_NIGHT : DrawableIds.POPUP_BACKGROUND;
            questionPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), backgroundRes, getContext().getTheme()));
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionPopup.dismiss();
                    // Any entry except the last copies its text into the question field and moves
                    // focus to the answer. The last entry instead empties the question field and
                    // focuses it for typing.
                    if (position != questionAdapter.getCount() - 1) {
                        firstInput.setText(questionAdapter.getItem(position));
                        firstInput.clearFocus();
                        secondInput.requestFocus();
                    } else {
                        secondInput.clearFocus();
                        firstInput.requestFocus();
                        firstInput.setText("");
                    }
                }
            });
        }
        // The horizontal offset is -9 px, with the sign flipped to +9 px in right-to-left layouts.
        int offsetX = -9;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            offsetX = 9;
        }
        questionPopup.showAsDropDown(firstInput, offsetX, 0);
    }

    /**
     * 设置自定义视图
     *
     * @param view 自定义视图
     */
    public void setCustomView(View view) {
        // Replaces whatever the container held, so at most one custom view is shown.
        customViewContainer.removeAllViews();
        customViewContainer.addView(view);
    }

    /**
     * 设置问题信息
     *
     * @param question 问题
     * @param answer   答案
     * @param mode     模式：0 为验证，1、2 为设置问题与答案
     */
    public void setQuestionInfo(String question, String answer, int mode) {
        // All three values are replaced together and the form is restyled at once, so calling this
        // again switches modes. Text typed in the answer field is not cleared.
        this.customQuestion = question;
        this.answer = answer;
        this.mode = mode;
        applyStyle();
    }

    @Override
    public void onClick(View v) {
        // Only the selector and confirm views are registered, so any other id does nothing.
        int id = v.getId();
        if (id == ViewIds.QUESTION_SELECT) {
            showQuestionMenu();
            return;
        }
        if (id == ViewIds.CONFIRM) {
            submit();
        }
    }

    /**
     * 设置提交按钮颜色
     *
     * @param color 颜色值
     */
    public void setConfirmColor(@ColorInt int color) {
        // Tints the button the same way as applyStyle but leaves themeColor unchanged, so the next
        // applyStyle restores the theme colour.
        confirmText.setTextColor(color);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), DrawableIds.BUTTON_BACKGROUND, getContext().getTheme());
        if (null != drawable) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            buttonBackground.setBackground(drawable);
        }
    }

    /**
     * 设置是否启用夜间模式
     *
     * @param nightMode 是否启用夜间模式
     */
    public void setNightMode(boolean nightMode) {
        // Read only when the popup is first built, so it must be set before the selector is opened
        // for the first time.
        this.nightMode = nightMode;
    }

    /**
     * 设置验证/设置密保回调
     *
     * @param listener 结果回调接口实例
     */
    public void setOnQuestionOperationListener(PairCallback listener) {
        this.questionListener = listener;
    }

    /**
     * 设置问题输入框文本颜色
     *
     * @param color 颜色值
     */
    public void setQuestionColor(@ColorInt int color) {
        // applyStyle resets this colour to the text colour, so call this after setQuestionInfo.
        firstInput.setTextColor(color);
    }

    /**
     * 设置主标题（密保问题布局标题）文本颜色
     *
     * @param color 颜色值
     */
    public void setSecurityTitleColor(@ColorInt int color) {
        // Also reset by applyStyle, so call this after setQuestionInfo for the colour to last.
        titleText.setTextColor(color);
    }

    /**
     * 设置主题色
     *
     * @param color 颜色值
     */
    public void setThemeColor(@ColorInt int color) {
        // Only stored here; it reaches the views on the next setQuestionInfo call.
        this.themeColor = color;
    }

    /**
     * 设置提示文本颜色
     *
     * @param color 颜色值
     */
    public void setTipTextColor(@ColorInt int color) {
        // applyStyle sets the tip text back to themeColor, so this colour lasts only until the
        // next setQuestionInfo.
        tipText.setTextColor(color);
    }
}
