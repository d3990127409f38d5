package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.unlock.SoundManager;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

import locker.app.safe.applocker.R;

/**
 * Intruder alert: whether a sound plays after wrong attempts, after how many, and which sound. A
 * tap on a sound selects it and plays it once.
 */
public class AlertInIncorrectActivity extends BaseLockActivity implements View.OnClickListener {
    private SwitchButton enableSwitch;
    private TextView timesValue;
    private View optionsLayout;
    private SoundAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlertInIncorrectActivity.class));
    }

    private void updateViews() {
        enableSwitch.setChecked(SoundManager.getInstance().isSoundOn(), false);
        optionsLayout.setVisibility(SoundManager.getInstance().isSoundOn() ? View.VISIBLE : View.GONE);
        // The attempt count is stored as the sound manager's "volume".
        timesValue.setText(getString(R.string.anonymous_times, SoundManager.getInstance().getVolume()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.alert_back).setOnClickListener(this);
        view.findViewById(R.id.alert_enable_layout).setOnClickListener(this);
        view.findViewById(R.id.alert_times_layout).setOnClickListener(this);
        enableSwitch = view.findViewById(R.id.alert_enable);
        // The row takes the tap, so the switch only shows the state.
        enableSwitch.setClickable(false);
        timesValue = view.findViewById(R.id.alert_times_value);
        optionsLayout = view.findViewById(R.id.alert_options_layout);
        RecyclerView recyclerView = view.findViewById(R.id.alert_sound_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SoundAdapter();
        recyclerView.setAdapter(adapter);
        SoundManager.getInstance().createPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count may have changed on the attempt-count screen.
        updateViews();
    }

    @Override
    protected void onDestroy() {
        SoundManager.getInstance().releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alert_back) {
            finish();
        } else if (id == R.id.alert_enable_layout) {
            SoundManager.getInstance().setSoundOn(!SoundManager.getInstance().isSoundOn());
            updateViews();
        } else if (id == R.id.alert_times_layout) {
            TimesSettingActivity.start(this, "AlertInIncorrect");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_in_incorrect;
    }

    private class SoundAdapter extends RecyclerView.Adapter<SoundViewHolder> {

        @Override
        public int getItemCount() {
            return SoundManager.getInstance().getSoundCount();
        }

        @Override
        public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SoundViewHolder(getLayoutInflater().inflate(R.layout.item_alert_sound, parent, false));
        }

        @Override
        public void onBindViewHolder(SoundViewHolder holder, int position) {
            holder.bind(position);
        }
    }

    private class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final View checkView;
        private int index;

        SoundViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.alert_sound_name);
            checkView = itemView.findViewById(R.id.alert_sound_check);
            itemView.setOnClickListener(this);
        }

        void bind(int index) {
            this.index = index;
            nameView.setText(SoundManager.getInstance().getSound(index).getNameRes());
            checkView.setSelected(SoundManager.getInstance().getSelectedIndex() == index);
        }

        @Override
        public void onClick(View v) {
            SoundManager.getInstance().setSelectedIndex(index);
            SoundManager.getInstance().playSound(index);
            adapter.notifyDataSetChanged();
        }
    }
}
