package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.storage.ActivityStack;
import app.storage2.SdCardSettings;

/**
 * Asks the user to grant the SD card's document tree, keeps the grant and stores its URI for
 * DocumentFileUtils; "key_task_id" is the request code.
 */
public class ActivityAccredit extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityStack.openDocumentTree(this, getIntent().getIntExtra("key_task_id", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SdCardSettings.getInstance().setExternalSdCardUri(uri.toString());
        }
        finish();
    }
}
