// Stand-in for com.prisario.jni.DataWrapper, the JNI bridge into the app's native library (the .so
// is not part of the sources): it holds no value.
package com.prisario.jni;

import android.content.Context;

public class DataWrapper {

    public String getValue(Context context, String key) {
        return "";
    }
}
