package panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;

import org.greenrobot.eventbus.Subscribe;

import app.ui2.BaseFragment;
import locker.app.safe.applocker.R;
import playerevent.VideoChangedEvent;

/**
 * The tip the player shows over the first video ever played: where subtitles come from. Its
 * button closes it.
 */
public class SubtitleFragment extends BaseFragment {

    public static SubtitleFragment newInstance() {
        return new SubtitleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subtitle_tip;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.subtitle_tip_ok).setOnClickListener(v -> close());
    }

    /**
     * The tip belongs to the first video, so moving to another video closes it too.
     */
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        close();
    }

    private void close() {
        ((VideoPlayActivity) activity).removeFragment();
    }
}
