package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.unlock.AppListManager;
import app.theme2.SearchAppAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

/**
 * Searches the installed apps by name; a row's switch locks or unlocks the app as on the main
 * screen.
 */
public class SearchActivity extends BaseLockActivity implements TextWatcher {
    private SearchAppAdapter adapter;
    private View emptyView;

    private void showResults(String query) {
        adapter.setData(AppListManager.getInstance().search(query), query);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.search_back).setOnClickListener(v -> finish());
        emptyView = view.findViewById(R.id.search_empty);
        RecyclerView recyclerView = view.findViewById(R.id.search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SearchAppAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
        EditText input = view.findViewById(R.id.search_input);
        input.addTextChangedListener(this);
        showResults("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showResults(s.toString().trim());
    }
}
