/*
 * Runs the browser's search screen: an input that takes a URL or keyword, a history list filtered
 * as the user types, quick-search shortcuts, a card for the current page, voice input and a paste
 * popup. Each text change goes through onTextChanged, which swaps the mic/cancel pair for the
 * go/clear pair and narrows historyList into the adapter. Every way of searching ends in
 * searchWithType, which opens the result through WebViewManager, stores the keyword unless
 * incognito mode is on, and finishes the activity. historyList comes from loadData/onDataLoaded
 * and is shared by the adapter, the filter and the delete menu. A global layout listener on the
 * input measures the keyboard's height to place the SuggestionPopup, and dismissPopups removes
 * that listener.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.entity.SearchHistoryItem;

import app.tabs.BaseTabFragment;
import app.menu.MenuPopupWindow;
import app.menu.PastePopup;
import app.menu.SearchEnginePopup;
import app.menu.SuggestionPopup;
import app.dialog3.MessageDialog;
import app.tab.WebViewManager;
import app.ui.BrowserUiUtils;
import app.ui.DrawableFactory;
import app.ui.SearchUrls;
import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.util.UiHandler;
import app.util.ViewUtils;
import app.bribeza.FaviconLoader;
import app.theme.ThemeManager;
import app.settings.AppSettings;
import app.thread.ThreadPool;
import app.common.ClipboardUtil;
import app.browser2.BookmarkManager;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class SearchFragment extends BaseTabFragment implements OnClickListener, TextWatcher,
        OnEditorActionListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code passed to startActivityForResult for speech input; onActivityResult reads a
     * result only when the code is this value.
     */
    private static final int REQUEST_CODE_VOICE = 300;
    private EditText mUrlInputEdit;
    /**
     * Full history from onDataLoaded; the adapter holds either this list or a filtered copy, and
     * the delete menu removes entries from this list.
     */
    private List<String> historyList;
    private HistoryAdapter mHistoryAdapter;
    private AppCompatImageView mMicIcon;
    private AppCompatImageView mGoIcon;
    private AppCompatImageView mClearIcon;
    private TextView mCancelText;
    private View mRootView;
    /**
     * Created lazily on the first call to updateKeyboardPopup, so it may be null in every other
     * method.
     */
    private SuggestionPopup suggestionPopup;
    private PastePopup pastePopup;
    /**
     * Kept so that a second failed voice-search attempt does not open another dialog while this
     * one is showing.
     */
    private MessageDialog dialog;
    private View assistSearchLayout;
    private TextView imageSearchText;
    private TextView videoSearchText;
    private TextView wikiSearchText;
    private TextView newsSearchText;
    private TextView shoppingSearchText;
    private View currentPageInfoLayout;
    private AppCompatImageView currentPageIcon;
    private TextView currentPageTitle;
    private TextView currentPageUrl;
    private AppCompatImageView selectSearchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // Kept for the findViewById lookups in applyThemeColor and updateTheme.
        mRootView = root;
        selectSearchButton = root.findViewById(R.id.select_search_btn);
        SearchEnginePopup.applySearchIcon(selectSearchButton);
        selectSearchButton.setOnClickListener(this);
        mUrlInputEdit = root.findViewById(R.id.main_title_url);
        // Every layout pass of the input's tree calls onGlobalLayout, which positions the
        // suggestion popup; dismissPopups removes this listener.
        mUrlInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mUrlInputEdit.setFocusable(true);
        mUrlInputEdit.requestFocus();
        mUrlInputEdit.setFocusableInTouchMode(true);
        // The watcher is attached before setText below, so that setText also runs onTextChanged.
        mUrlInputEdit.addTextChangedListener(this);
        mUrlInputEdit.setOnEditorActionListener(this);
        mUrlInputEdit.setOnClickListener(this);
        RecyclerView mHistoryRecord = root.findViewById(R.id.history_record);
        mHistoryRecord.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mHistoryAdapter = new HistoryAdapter();
        mHistoryRecord.setAdapter(mHistoryAdapter);

        mMicIcon = root.findViewById(R.id.main_icon_mic);
        mMicIcon.setOnClickListener(this);
        mCancelText = root.findViewById(R.id.main_text_cancel);
        mCancelText.setOnClickListener(this);
        mGoIcon = root.findViewById(R.id.main_icon_go);
        mGoIcon.setOnClickListener(this);
        mClearIcon = root.findViewById(R.id.main_icon_clear);
        mClearIcon.setOnClickListener(this);

        // Initial button state, the same rule as onTextChanged: text present shows go and clear,
        // an empty field shows mic and cancel.
        if (!TextUtils.isEmpty(mUrlInputEdit.getText())) {
            mMicIcon.setVisibility(View.GONE);
            mCancelText.setVisibility(View.GONE);
            mGoIcon.setVisibility(View.VISIBLE);
            mClearIcon.setVisibility(View.VISIBLE);
        } else {
            mMicIcon.setVisibility(View.VISIBLE);
            mCancelText.setVisibility(View.VISIBLE);
            mGoIcon.setVisibility(View.GONE);
            mClearIcon.setVisibility(View.GONE);
        }

        assistSearchLayout = root.findViewById(R.id.assist_search_layout);
        // The quick-search row appears only when isPrivateMode is true, and then SearchUrls
        // decides from the typed text; otherwise it stays GONE.
        assistSearchLayout.setVisibility(isPrivateMode() ? SearchUrls.getAssistVisibility(mUrlInputEdit.getText().toString()) : View.GONE);
        imageSearchText = root.findViewById(R.id.search_image);
        imageSearchText.setOnClickListener(this);
        videoSearchText = root.findViewById(R.id.search_video);
        videoSearchText.setOnClickListener(this);
        wikiSearchText = root.findViewById(R.id.search_wiki);
        wikiSearchText.setOnClickListener(this);
        newsSearchText = root.findViewById(R.id.search_news);
        newsSearchText.setOnClickListener(this);
        shoppingSearchText = root.findViewById(R.id.search_shopping);
        shoppingSearchText.setOnClickListener(this);

        currentPageInfoLayout = root.findViewById(R.id.current_page_info_layout);
        currentPageInfoLayout.setOnClickListener(this);
        currentPageIcon = root.findViewById(R.id.current_page_info_icon);
        currentPageTitle = root.findViewById(R.id.current_page_info_title);
        currentPageUrl = root.findViewById(R.id.current_page_info_url);
        root.findViewById(R.id.current_page_info_share).setOnClickListener(this);
        root.findViewById(R.id.current_page_info_copy).setOnClickListener(this);
        root.findViewById(R.id.current_page_info_edit).setOnClickListener(this);

        updateCurrentPageInfo();
        register();

        // Empty field while the home page is shown, otherwise the current page URL; because the
        // watcher is attached, this refreshes the buttons, the filter and the current-page card.
        mUrlInputEdit.setText(WebViewManager.getInstance().isHomeShown() ? "" : WebViewManager.getInstance().getCurrentUrl());
        // Selects the whole text so the first keystroke replaces it.
        mUrlInputEdit.setSelection(0, mUrlInputEdit.length());
        // The input already holds focus from requestFocus; the keyboard is asked for 200 ms later
        // rather than at once.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mUrlInputEdit, activity);
            }
        }, 200);
    }

    /**
     * True while the home page is shown; the quick-search row is shown only then, and the
     * current-page card only when this is false.
     */
    private boolean isPrivateMode() {
        return WebViewManager.getInstance().isHomeShown();
    }

    /**
     * Gives all five quick-search labels the same background, chosen by night mode.
     */
    private void updateSearchBackground() {
        int resId = ThemeManager.getInstance().isNightMode() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day;
        imageSearchText.setBackgroundResource(resId);
        videoSearchText.setBackgroundResource(resId);
        wikiSearchText.setBackgroundResource(resId);
        newsSearchText.setBackgroundResource(resId);
        shoppingSearchText.setBackgroundResource(resId);
    }

    /**
     * When a current web view exists, fills the card with its favicon, title and URL; the fallback
     * icon follows night mode. With no web view the card stays visible with whatever text it had.
     */
    private void updateCurrentPageInfo() {
        if (!isPrivateMode()) {
            currentPageInfoLayout.setVisibility(View.VISIBLE);
            if (WebViewManager.getInstance().getCurrentWebView() != null) {
                CustomWebView webView = WebViewManager.getInstance().getCurrentWebView();
                FaviconLoader.loadIcon(currentPageIcon, webView.pageState.getFaviconUrl(), ThemeManager.getInstance().isNightMode() ? R.drawable.ic_web_night : R.drawable.ic_web_day);
                currentPageTitle.setText(webView.getTitle());
                currentPageUrl.setText(webView.getUrl());
            }
        } else {
            currentPageInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the suggestions, and onGlobalLayout repositions them only in portrait,
        // so they stay hidden until the device returns to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (suggestionPopup != null) {
                suggestionPopup.hide();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The watcher is detached first, then popups (and the layout listener) and the keyboard,
        // before the base class tears the view down.
        mUrlInputEdit.removeTextChangedListener(this);
        dismissPopups();
        hideKeyboardAndPopup();
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions, or the key-down of a hardware Enter, submits the raw
        // field text and returns true to consume the event; Enter key-up and other actions return
        // false.
        final boolean imeAction = actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE;
        final boolean keyDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (imeAction || keyDown) {
            final String text = mUrlInputEdit.getText().toString();
            searchKeyword(text);
            return true;
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Only portrait is measured. Example: root height 2000 and a visible frame ending at 1200
        // give a difference of 800, so updateKeyboardPopup shows the popup anchored at 1200.
        boolean isPortraitMode = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortraitMode) {
            Rect rect = new Rect();
            mUrlInputEdit.getWindowVisibleDisplayFrame(rect);
            int rootViewHeight = mUrlInputEdit.getRootView().getHeight();
            int containerBottom = rect.bottom;
            updateKeyboardPopup(rootViewHeight - containerBottom, containerBottom);
        }
    }

    /**
     * Shows, moves or hides the suggestion popup from the keyboard height that onGlobalLayout
     * passes in; containerBottom is the bottom edge of the visible window area and serves as the
     * anchor.
     */
    private void updateKeyboardPopup(int heightDiff, int containerBottom) {
        if (suggestionPopup == null) {
            suggestionPopup = new SuggestionPopup(activity, mUrlInputEdit);
        }
        // a height difference of 200px or more means the soft keyboard is open
        if (heightDiff >= 200) {
            if (suggestionPopup.isPopupShowing()) {
                // Moves the popup only when the anchor bottom actually changed, so repeated layout
                // passes with the same frame do nothing.
                if (containerBottom != suggestionPopup.getAnchorBottom()) {
                    suggestionPopup.updateBottom(containerBottom);
                }
            } else {
                suggestionPopup.showAt(containerBottom);
            }
        } else {
            // Below 200, for example 2000 - 1950 = 50, the keyboard counts as closed and the popup
            // is hidden.
            suggestionPopup.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the window's soft input state for when the screen comes back: visible if the
        // suggestion popup was showing at pause, hidden otherwise.
        if (suggestionPopup != null && suggestionPopup.isPopupShowing()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // An empty field puts the full history back into the adapter and restores the mic and
            // cancel buttons.
            if (TextUtils.isEmpty(s)) {
                mHistoryAdapter.setHistory(historyList);
                mMicIcon.setVisibility(View.VISIBLE);
                mCancelText.setVisibility(View.VISIBLE);
                mGoIcon.setVisibility(View.GONE);
                mClearIcon.setVisibility(View.GONE);
            } else {
                mMicIcon.setVisibility(View.GONE);
                mCancelText.setVisibility(View.GONE);
                mGoIcon.setVisibility(View.VISIBLE);
                mClearIcon.setVisibility(View.VISIBLE);
                // Case-insensitive substring filter into a new list, so historyList is never
                // changed here; for example "NeW" keeps "news today" and drops "weather". Null or
                // empty entries are skipped.
                synchronized (HistoryAdapter.class) {
                    List<String> tmpList = new ArrayList<>();
                    for (String entry : historyList) {
                        if (!TextUtils.isEmpty(entry) && entry.toUpperCase().contains(s.toString().toUpperCase())) {
                            tmpList.add(entry);
                        }
                    }
                    mHistoryAdapter.setHistory(tmpList);
                }
            }
            // Re-evaluated on each change, because SearchUrls decides from the current text.
            assistSearchLayout.setVisibility(isPrivateMode() ? SearchUrls.getAssistVisibility(mUrlInputEdit.getText().toString()) : View.GONE);
            updateCurrentPageInfo();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Type -1 falls to the default branch, so the text is opened as typed and WebViewManager
     * decides how to treat it.
     */
    private void searchKeyword(String key) {
        searchWithType(key, -1);
    }

    /**
     * Types 0 to 4 match the image, video, wiki, news and shopping shortcuts in onClick; each
     * builds its URL from the key through SearchUrls.
     */
    private void searchWithType(final String key, int type) {
        String url;
        switch (type) {
            case 0:
                url = SearchUrls.getImageSearchUrl(key);
                break;
            case 1:
                url = SearchUrls.getVideoSearchUrl(key);
                break;
            case 2:
                url = SearchUrls.getWikiSearchUrl(key);
                break;
            case 3:
                url = SearchUrls.getNewsSearchUrl(key);
                break;
            case 4:
                url = SearchUrls.getShoppingSearchUrl(key);
                break;
            default:
                url = key;
                break;
        }
        // The untrimmed key is opened, while the history entry below stores the trimmed key.
        WebViewManager.getInstance().openUrl(url, false);
        hideKeyboardAndPopup();
        // In incognito mode nothing is recorded. Otherwise the entry gets count 1 and the current
        // time and is written on the thread pool, off the main thread.
        if (!AppSettings.getInstance().isIncognitoMode()) {
            final SearchHistoryItem item = new SearchHistoryItem();
            item.setUrl(key.trim());
            item.setTime(System.currentTimeMillis());
            item.setCount(1);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BookmarkManager.getInstance().addSearchHistory(item);
                }
            });
        }
        dismissPopups();
        // Every search closes the host activity after it has been handed to WebViewManager.
        activity.finish();
    }

    /**
     * The keyboard is hidden but the layout listener stays, unlike dismissPopups.
     */
    private void hideKeyboardAndPopup() {
        KeyboardUtils.hideKeyboard(mUrlInputEdit, activity);
        if (suggestionPopup != null) {
            suggestionPopup.hide();
        }
    }

    /**
     * Also removes the global layout listener so onGlobalLayout cannot show the suggestions again;
     * it is public, and onDestroyView and searchWithType call it.
     */
    public void dismissPopups() {
        mUrlInputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (suggestionPopup != null) {
            suggestionPopup.hide();
        }
        if (pastePopup != null && pastePopup.isShowing()) {
            pastePopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_search_btn) {
            // The keyboard and suggestions are hidden first so the engine popup is not covered;
            // the popup gets the button so it can update its icon.
            hideKeyboardAndPopup();
            SearchEnginePopup enginePopup = new SearchEnginePopup(activity);
            enginePopup.setIconView(selectSearchButton);
            enginePopup.show(v);
        } else if (id == R.id.main_icon_go) {
            searchKeyword(mUrlInputEdit.getText().toString());
        } else if (id == R.id.main_icon_clear) {
            mUrlInputEdit.setText("");
        } else if (id == R.id.main_icon_mic) {
            startVoiceSearch();
        } else if (id == R.id.main_text_cancel) {
            hideKeyboardAndPopup();
            // Cancel leaves through the activity's back handling rather than finishing directly.
            activity.onBackPressed();
        } else if (id == R.id.main_title_url) {
            // A tap on the input only offers the paste popup; showPastePopup returns early unless
            // the clipboard has text and the field is empty.
            showPastePopup(v);
        } else if (id == R.id.search_image) {
            searchWithType(mUrlInputEdit.getText().toString(), 0);
        } else if (id == R.id.search_video) {
            searchWithType(mUrlInputEdit.getText().toString(), 1);
        } else if (id == R.id.search_wiki) {
            searchWithType(mUrlInputEdit.getText().toString(), 2);
        } else if (id == R.id.search_news) {
            searchWithType(mUrlInputEdit.getText().toString(), 3);
        } else if (id == R.id.search_shopping) {
            searchWithType(mUrlInputEdit.getText().toString(), 4);
        } else if (id == R.id.current_page_info_layout) {
            // Tapping the card opens the current page's URL again as a plain search.
            searchKeyword(currentPageUrl.getText().toString());
        } else if (id == R.id.current_page_info_share) {
            shareUrl(currentPageUrl.getText().toString());
        } else if (id == R.id.current_page_info_copy) {
            KeyboardUtils.hideKeyboard(mUrlInputEdit, activity);
            ClipboardUtil.copyToClipboard(activity, currentPageUrl.getText().toString());
            ToastUtils.show(activity, R.string.menu_copy_succeed);
        } else if (id == R.id.current_page_info_edit) {
            // Puts the URL in the field with the caret at the end; this runs onTextChanged, so the
            // go and clear buttons show up.
            mUrlInputEdit.setText(currentPageUrl.getText().toString());
            mUrlInputEdit.setSelection(mUrlInputEdit.length());
        }
    }

    /**
     * Sends the URL as plain text through a system chooser, with a subject taken from a string
     * resource.
     */
    private void shareUrl(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
        shareIntent = Intent.createChooser(shareIntent, activity.getString(R.string.share_web_page));
        activity.startActivity(shareIntent);
    }

    /**
     * Unchecked cast of the List returned by loadData; it replaces historyList and resets the
     * adapter to the unfiltered list.
     */
    @Override
    protected void onDataLoaded(Object data) {
        historyList = (List<String>) data;
        mHistoryAdapter.setHistory(historyList);
    }

    @Override
    protected Object loadData() {
        return BookmarkManager.getInstance().getSearchHistoryUrls();
    }

    /**
     * Row 0 is a header with a clear button; history entries fill rows 1..n, so entry i sits at
     * adapter position i + 1.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> history;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 marks the header; every other type inflates a history row.
            return viewType == 1 ? new HeaderHolder(LayoutInflater.from(activity).inflate(R.layout.search_history_item_header, parent, false))
                    : new HistoryItemHolder(LayoutInflater.from(activity).inflate(R.layout.search_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryItemHolder) {
                HistoryItemHolder itemHolder = (HistoryItemHolder) holder;
                itemHolder.bindData();
            } else {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.applyTheme();
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Rows after the header use the default type from the superclass.
            return position == 0 ? 1 : super.getItemViewType(position);
        }

        // one extra row for the header at position 0
        @Override
        public int getItemCount() {
            // Example: 3 entries give 4 rows; a null or empty list gives 0, so the header is
            // hidden as well.
            return this.history == null || this.history.size() == 0 ? 0 : this.history.size() + 1;
        }

        public List<String> getHistory() {
            return this.history;
        }

        /**
         * Stores the list reference as given; it is either historyList itself or a filtered copy,
         * and the whole list is redrawn.
         */
        public void setHistory(List<String> history) {
            this.history = history;
            notifyDataSetChanged();
        }
    }

    /**
     * A history row: a tap on the row searches its keyword, the arrow button copies it into the
     * input, and a long press offers deletion.
     */
    private class HistoryItemHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
        TextView titleText;
        AppCompatImageView putButton;
        private String keyword;

        HistoryItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            putButton = itemView.findViewById(R.id.btn_put_txt);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            putButton.setOnClickListener(this);
        }

        /**
         * The menu has one item at index 0; measureOffset places it at the anchor's right edge and
         * 5 dp above the anchor's top.
         */
        private void showDeleteMenu(final View anchor) {
            final int[] menuTextIds = {R.string.delete_history};
            MenuPopupWindow contextMenu = new MenuPopupWindow(activity, menuTextIds, true) {
                @Override
                protected int[] measureOffset(View anchor) {
                    int[] offsets = new int[2];
                    anchor.getLocationOnScreen(offsets);
                    offsets[0] += anchor.getWidth();
                    offsets[1] -= DensityUtil.dp2px(activity, 5);
                    return offsets;
                }
            };
            contextMenu.setDismissListener(new MenuPopupWindow.DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            contextMenu.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    if (index == 0) {
                        // The stored entry is deleted on the thread pool, while the in-memory list
                        // drops its first equal entry at once and the adapter redraws.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                BookmarkManager.getInstance().deleteSearchHistory(keyword);
                            }
                        });
                        historyList.remove(keyword);
                        mHistoryAdapter.notifyDataSetChanged();
                    }
                }
            });
            contextMenu.show(anchor);
        }

        public void bindData() {
            ThemeManager.getInstance().applyThemeToView(itemView);
            // Subtracts 1 for the header row; keyword keeps the full text for searching and
            // deletion.
            keyword = mHistoryAdapter.getHistory().get(getAdapterPosition() - 1);
            // Only the display is cut to R.integer.restrict characters; for example a limit of 50
            // and an 80-character keyword show the first 50.
            int maxLength = activity.getResources().getInteger(R.integer.restrict);
            if (keyword.length() > maxLength) {
                titleText.setText(keyword.substring(0, maxLength));
            } else {
                titleText.setText(keyword);
            }
        }

        @Override
        public void onClick(View v) {
            // The arrow button fills the field with the caret at the end and does not search; any
            // other click on the row searches at once.
            if (v.getId() == R.id.btn_put_txt) {
                mUrlInputEdit.setText(keyword);
                mUrlInputEdit.setSelection(keyword.length());
            } else {
                searchKeyword(keyword);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            showDeleteMenu(v);
            KeyboardUtils.hideKeyboard(mUrlInputEdit, activity);
            return true;
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements OnClickListener {
        HeaderHolder(View headerView) {
            super(headerView);
            headerView.findViewById(R.id.btn_clear).setOnClickListener(this);
        }

        public void applyTheme() {
            ThemeManager.getInstance().applyThemeToView(itemView);
        }

        /**
         * Confirm clears all stored search history and then calls register(); cancel only closes
         * the dialog.
         */
        @Override
        public void onClick(View v) {
            final MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
            params.title = getString(R.string.delete);
            params.message = getString(R.string.clear_search_history);
            params.button1Text = getString(R.string.cancel);
            params.button3Text = getString(R.string.confirm);
            params.button3Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BookmarkManager.getInstance().clearSearchHistory();
                    register();
                }
            };
            params.button1Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            MessageDialog.show(activity, params);
        }
    }

    private void showPastePopup(View anchor) {
        String clipText = ClipboardUtil.getText(activity);
        // No popup when the clipboard has no text or the field already holds text.
        if (TextUtils.isEmpty(clipText) || (mUrlInputEdit != null && mUrlInputEdit.getText() != null && !TextUtils.isEmpty(mUrlInputEdit.getText())))
            return;
        // A new popup is made on each tap; the field keeps the latest one so dismissPopups can
        // close it.
        pastePopup = new PastePopup(activity);
        pastePopup.setListener(new PastePopup.PasteClickListener() {
            @Override
            public void onItemClick(PastePopup popup, View textView) {
                popup.dismiss();
                mUrlInputEdit.setText(clipText);
                mUrlInputEdit.setSelection(clipText == null ? 0 : clipText.length());
                // The clicked item's tag tells "PasteAndGo", which pastes and searches at once,
                // apart from a plain paste.
                if ("PasteAndGo".equals(textView.getTag())) {
                    searchKeyword(mUrlInputEdit.getText().toString());
                }
            }
        });
        pastePopup.show(anchor);
    }

    /**
     * Asks the system speech recognizer for free-form speech with a prompt string; the answer
     * comes back in onActivityResult.
     */
    private void startVoiceSearch() {
        try {
            Intent intents = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intents.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intents.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.starting_speech));
            startActivityForResult(intents, REQUEST_CODE_VOICE);
        } catch (Exception e) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            final MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
            params.title = getString(R.string.tips);
            params.message = getString(R.string.download_speech);
            params.button1Text = getString(R.string.cancel);
            params.button3Text = getString(R.string.download);
            params.button3Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The download button opens a fixed store page through ACTION_VIEW.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            };
            params.button1Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            dialog = new MessageDialog(activity, params);
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is used, and only its first recognized
        // phrase, which is put in the field and searched.
        if (requestCode == REQUEST_CODE_VOICE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results.size() > 0) {
                String result = results.get(0);
                mUrlInputEdit.setText(result);
                searchKeyword(result);
            }
        }
    }

    @Override
    public void applyThemeColor() {
        super.applyThemeColor();
        // The top bar takes the unchecked color from DrawableFactory; the input and the
        // quick-search labels are themed by the two calls after it.
        mRootView.findViewById(R.id.top_bar).setBackgroundColor(DrawableFactory.getCheckBoxColor(false));
        updateTheme();
        updateSearchBackground();
    }

    /**
     * Incognito mode overrides the theme throughout: a gray input background with white text and
     * icons. Otherwise night mode uses a resource color and white text, and day mode uses a white
     * background with black text. The background has 8 dp corners.
     */
    private void updateTheme() {
        GradientDrawable inputBgDrawable = new GradientDrawable();
        inputBgDrawable.setColor(AppSettings.getInstance().isIncognitoMode() ? 0xff50535a
                : (ThemeManager.getInstance().isNightMode() ? getResources().getColor(R.color.search_color) : Color.WHITE));
        inputBgDrawable.setCornerRadius(DensityUtil.dp2px(activity, 8));
        ViewUtils.setBackground(mRootView.findViewById(R.id.main_title_url_parent), inputBgDrawable);
        mUrlInputEdit.setTextColor((AppSettings.getInstance().isIncognitoMode() || ThemeManager.getInstance().isNightMode()) ? Color.WHITE : Color.BLACK);
        mMicIcon.setColorFilter(AppSettings.getInstance().isIncognitoMode() ? Color.WHITE : ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN);
        mCancelText.setTextColor(AppSettings.getInstance().isIncognitoMode() ? Color.WHITE : ThemeManager.getInstance().getTitleColor());
        mClearIcon.setColorFilter(AppSettings.getInstance().isIncognitoMode() ? Color.WHITE : ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN);
        mGoIcon.setColorFilter(!AppSettings.getInstance().isIncognitoMode() ? ThemeManager.getInstance().getIconColor() : Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

}
