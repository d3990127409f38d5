/*
 * Lets the user build an ordered list of chosen languages from the supported ones. The chosen
 * entries appear as a horizontal strip above a vertical list of all entries with check marks. Both
 * RecyclerViews share one adapter class whose listType selects which list it reads and which
 * holder it creates. The holders edit selectedLanguages directly and refresh both adapters, so the
 * strip and the check marks stay in step. Done saves the list through LanguageHelper and reports
 * it to the listener only when it is non-empty.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;
import app.subtitle.LanguageHelper;
import app.util.CollectionUtil;
import app.util.DensityUtil;

import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.lb.country.Language;

import java.util.List;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {

    private final OnLanguagesChosenListener listener;
    /**
     * Mutated in place by both holder types; Done saves this same list.
     */
    private List<Language> selectedLanguages;  // 已选语言
    private List<Language> availableLanguages; // 可选语言
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter availableAdapter;
    /**
     * Kept so that a newly added language can be scrolled into view at the end of the strip.
     */
    private LinearLayoutManager selectedLayoutManager;

    protected LanguageDialog(Context context, OnLanguagesChosenListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        // 加载已选语言和可选语言
        selectedLanguages = LanguageHelper.getSelectedLanguages();
        availableLanguages = LanguageHelper.getSupportedLanguages();

        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutRes.dialogLanguage, null);

        // 初始化已选语言列表
        RecyclerView selectedRV = root.findViewById(ViewResourceIds.selectedLanguageList);
        // Adds a spacing decoration to the strip, using 6 dp converted to pixels for the current
        // screen.
        selectedRV.addItemDecoration(new GridSpaceDecoration(0, DensityUtil.dpToPx(context, 6.0F)));
        selectedRV.setLayoutManager(selectedLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        // Type 0 makes this adapter read selectedLanguages; the adapter for the full list below
        // uses type 1.
        selectedRV.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));

        // 初始化可选语言列表
        RecyclerView availableRV = root.findViewById(ViewResourceIds.availableLanguageList);
        availableRV.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        availableRV.setAdapter(availableAdapter = new LanguageAdapter(inflater, 1));

        // 设置点击事件
        root.findViewById(ViewResourceIds.languageCancelButton).setOnClickListener(this);
        root.findViewById(ViewResourceIds.languageDoneButton).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.languageCancelButton) { // 取消
            dismiss();
        } else if (id == ViewResourceIds.languageDoneButton) { // 完成
            // The dialog closes before saving; a null or empty selection closes without saving or
            // notifying, so the stored languages stay as they were.
            dismiss();
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                LanguageHelper.saveSelectedLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesChosen(selectedLanguages);
                }
            }
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final int listType; // 0=已选，1=可选

        public LanguageAdapter(LayoutInflater inflater, int listType) {
            this.inflater = inflater;
            this.listType = listType;
        }

        /**
         * Every item in one adapter has the same view type, equal to its listType, which
         * onCreateViewHolder uses to pick the holder.
         */
        @Override
        public int getItemViewType(int position) {
            return listType;
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.sizeOf(listType == 0 ? selectedLanguages : availableLanguages);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) { // 已选语言项（横向列表）
                return new SelectedLanguageViewHolder(inflater.inflate(LayoutRes.itemLanguageSelected, parent, false));
            } else { // 可选语言项（竖向列表）
                return new AvailableLanguageViewHolder(inflater.inflate(LayoutRes.itemLanguageAvailable, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast matches because onCreateViewHolder built this holder from the same view
            // type.
            if (holder.getItemViewType() == 1) {
                ((AvailableLanguageViewHolder) holder).bind(availableLanguages.get(position));
            } else {
                ((SelectedLanguageViewHolder) holder).bind(selectedLanguages.get(position));
            }
        }
    }

    // 已选语言的ViewHolder（带删除按钮）
    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private Language language;

        public SelectedLanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewResourceIds.languageName);
            itemView.findViewById(ViewResourceIds.languageDelete).setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName()); // 显示语言名称
        }

        @Override
        public void onClick(View v) { // 删除点击
            // Removes the entry by equality and redraws both lists, so its check mark in the full
            // list clears as well.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
        }
    }

    // 可选语言的ViewHolder（点击整个item选择或取消）
    private class AvailableLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private final ImageView checkView;
        private Language language;

        public AvailableLanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewResourceIds.languageName);
            checkView = itemView.findViewById(ViewResourceIds.languageCheck);
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The check mark reflects current membership and is recomputed on every bind after the
            // refreshes in onClick.
            checkView.setSelected(selectedLanguages.contains(language)); // 勾选状态
        }

        @Override
        public void onClick(View v) { // 点击事件（已选则移除，未选则添加）
            // The check mark serves as the membership test, so a tap appends an unchecked language
            // to the strip and removes a checked one.
            if (!checkView.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
                // Scrolls to the last position, where add just appended; for example, with 2
                // already chosen the count becomes 3 and the strip scrolls to index 2.
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the saved list, which is never empty when this is called.
     */
    interface OnLanguagesChosenListener {
        void onLanguagesChosen(List<Language> languages);
    }
}
