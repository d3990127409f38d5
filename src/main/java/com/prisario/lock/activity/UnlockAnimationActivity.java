/*
 * Lets the user turn the unlock animation on or off and pick one of five styles. The on/off flag
 * goes to "unlock_animation_style_enable" as soon as the row is tapped. The chosen style is stored
 * as its index in the animations list under "unlock_animation_style_index", and only when Save is
 * tapped. The inner adapter and view holders share selectedAnimation and recyclerView with the
 * activity: a tap on a row updates the field and repaints the visible rows, and bind reapplies it
 * to rows that scroll into view.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.AppLockPreferences;
import app.lock.SlideAnimator;
import app.util.CollectionUtil;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class UnlockAnimationActivity extends BaseLockActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The insertion order in initViews defines the stored index: SwipeTop 0, SwipeDown 1,
     * SwipeRight 2, SwipeLeft 3, FadeOut 4; reordering changes what stored indexes mean.
     */
    private final List<SlideAnimator.AnimationType> animations = new ArrayList<>();
    /**
     * Shared with the view holders; only Save writes it back to preferences.
     */
    private SlideAnimator.AnimationType selectedAnimation;
    private SwitchButton switchButton;

    private View saveView;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, UnlockAnimationActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_animation;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ALCustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackTitleRes(this, R.string.unlock_animation);

        animations.clear();
        animations.add(SlideAnimator.AnimationType.SwipeTop);
        animations.add(SlideAnimator.AnimationType.SwipeDown);
        animations.add(SlideAnimator.AnimationType.SwipeRight);
        animations.add(SlideAnimator.AnimationType.SwipeLeft);
        animations.add(SlideAnimator.AnimationType.FadeOut);

        // With nothing stored, the default 0 selects SwipeTop.
        int selectedIndex = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
        selectedAnimation = animations.get(selectedIndex);

        findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(this);
        switchButton = findViewById(R.id.unlock_animation_enable);
        // The switch does not take taps itself; the surrounding row flips it in onClick, so the
        // preference and visibility are updated in the same place.
        switchButton.setClickable(false);
        boolean enable = AppLockPreferences.getInstance().getBoolean("unlock_animation_style_enable", true);
        switchButton.setChecked(enable, false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AnimationAdapter animationAdapter = new AnimationAdapter();
        recyclerView.setAdapter(animationAdapter);
        updateVisibility();
    }

    /**
     * Both the style list and the Save button are hidden while the animation is turned off.
     */
    private void updateVisibility() {
        recyclerView.setVisibility(switchButton.isChecked() ? View.VISIBLE : View.GONE);
        saveView.setVisibility(switchButton.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unlock_animation_layout) {
            // The new state is written at once, so the toggle persists even if the user leaves
            // without Save.
            switchButton.setChecked(!switchButton.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("unlock_animation_style_enable", switchButton.isChecked());
            updateVisibility();
        } else if (id == R.id.save) {
            // Save stores the index of the chosen style, for example FadeOut gives 4; leaving any
            // other way drops a style chosen on this screen.
            if (selectedAnimation != null) {
                AppLockPreferences.getInstance().putInt("unlock_animation_style_index", animations.indexOf(selectedAnimation));
            }
            finish();
        }
    }

    public class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Row count follows the animations list, five entries after initViews.
            return CollectionUtil.sizeOf(animations);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AnimationViewHolder) {
                ((AnimationViewHolder) holder).bind(animations.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AnimationViewHolder(getLayoutInflater().inflate(R.layout.item_unlock_animation, parent, false));
        }
    }

    /**
     * Each row keeps its own style so the click handler knows which one was tapped.
     */
    public class AnimationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SlideAnimator.AnimationType animation;
        private final AppCompatImageView checkBackground;
        private final AppCompatImageView checkIcon;
        private final TextView titleView;
        private final TextView describeView;
        private final AppCompatImageView animationView;

        public AnimationViewHolder(View itemView) {
            super(itemView);
            checkBackground = itemView.findViewById(R.id.check_background);
            checkIcon = itemView.findViewById(R.id.check_icon);
            titleView = itemView.findViewById(R.id.title);
            describeView = itemView.findViewById(R.id.describe);
            animationView = itemView.findViewById(R.id.animation);
            itemView.setOnClickListener(this);
        }

        /**
         * Glide rejects an activity that has been destroyed, so the load is skipped in that case.
         */
        private void loadImage(int res) {
            if (isDestroyed()) {
                return;
            }
            Glide.with(UnlockAnimationActivity.this)
                    .asGif()
                    .load(res)
                    .into(animationView);
        }

        /**
         * The style is stored before anything else so onClick and later repaints compare against
         * it; enum constants make the == check below reliable.
         */
        public void bind(SlideAnimator.AnimationType animation) {
            this.animation = animation;
            setSelectedState(selectedAnimation == animation);
            switch (animation) {
                case SwipeTop:
                    titleView.setText(R.string.slide_top);
                    loadImage(R.drawable.unlock_anim_slide_top);
                    break;
                case SwipeDown:
                    titleView.setText(R.string.slide_down);
                    loadImage(R.drawable.unlock_anim_slide_down);
                    break;
                case SwipeRight:
                    titleView.setText(R.string.slide_right);
                    loadImage(R.drawable.unlock_anim_slide_right);
                    break;
                case SwipeLeft:
                    titleView.setText(R.string.slide_left);
                    loadImage(R.drawable.unlock_anim_slide_left);
                    break;
                case FadeOut:
                    titleView.setText(R.string.fade_out);
                    loadImage(R.drawable.unlock_anim_fade_out);
                    break;

            }
            // Every style shows the same description text.
            describeView.setText(R.string.animation_style_choice);


        }

        /**
         * The check background and icon are shown or hidden together.
         */
        public void setSelectedState(boolean selected) {
            checkBackground.setVisibility(selected ? View.VISIBLE : View.GONE);
            checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A row tapped before its first bind has no style and is ignored.
            if (animation == null) {
                return;
            }
            selectedAnimation = animation;
            // Only attached rows are repainted here; rows that scroll in later get their state
            // from bind.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof AnimationViewHolder) {
                        boolean selected = selectedAnimation != null && selectedAnimation.equals(((AnimationViewHolder) holder).animation);
                        ((AnimationViewHolder) holder).setSelectedState(selected);
                    }
                }
            }

        }
    }
}
