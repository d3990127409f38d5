package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import app.privacy.PrivacyPolicyOptions;
import locker.app.safe.applocker.R;

/**
 * The privacy policy page: the bundled asset file for the current locale, or the policy URL when
 * no such asset exists.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    private static final String KEY_FILE = "policy_file";
    private static final String KEY_URL = "policy_url";
    private static final String KEY_TITLE = "policy_title";
    private static final String KEY_TITLE_COLOR = "policy_title_color";

    /**
     * The options are read here, so the locale choice of file and URL is made at the time of the
     * click.
     */
    public static void open(Activity activity, PrivacyPolicyOptions options) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra(KEY_FILE, options.getPolicyFile());
        intent.putExtra(KEY_URL, options.getPolicyUrl());
        intent.putExtra(KEY_TITLE, options.getTitleText());
        intent.putExtra(KEY_TITLE_COLOR, options.getTitleColor());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Intent intent = getIntent();
        TextView titleView = findViewById(R.id.privacy_policy_title);
        String title = intent.getStringExtra(KEY_TITLE);
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.privacy_policy) : title);
        titleView.setTextColor(intent.getIntExtra(KEY_TITLE_COLOR, 0xFFFFFFFF));
        findViewById(R.id.privacy_policy_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.privacy_policy_web_view);
        String file = intent.getStringExtra(KEY_FILE);
        if (!TextUtils.isEmpty(file) && hasAsset(file)) {
            webView.loadUrl("file:///android_asset/" + file);
        } else {
            String url = intent.getStringExtra(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    private boolean hasAsset(String file) {
        try (InputStream in = getAssets().open(file)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
