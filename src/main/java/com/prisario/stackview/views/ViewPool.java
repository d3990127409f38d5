/*
 * Keeps released objects for reuse and hands creation, matching, preparation and cleanup to a
 * PoolCallback. acquire first looks for a pooled item the callback matches to the key, otherwise
 * takes the most recently released one, and creates a new item only when the pool is empty. Every
 * returned item then goes through onBind, which is told whether the item was just created. release
 * runs onRecycle before storing the item.
 */
package com.prisario.stackview.views;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;

// 用于循环利用 View 的 pool 池
public class ViewPool<V, T> {
    private LinkedList<V> items = new LinkedList<>();

    private Context context;
    private PoolCallback<V, T> callback;

    ViewPool(Context context, PoolCallback<V, T> callback) {
        this.context = context;
        this.callback = callback;
    }

    V acquire(T key, T param) {
        V res = null;
        boolean created = false;
        if (!items.isEmpty()) {
            for (Iterator<V> it = items.iterator(); it.hasNext(); ) {
                V item = it.next();
                if (callback.matches(item, key)) {
                    it.remove();
                    res = item;
                    break;
                }
            }
            // With no match, push in release puts items at the head, so pop returns the one
            // released last, whatever its key; onBind must fully rebind it.
            if (res == null) res = items.pop();
        } else {
            res = callback.onCreate(context);
            created = true;
        }

        // prepare the instance
        callback.onBind(res, param, created);
        return res;
    }

    void release(V v) {
        callback.onRecycle(v);
        items.push(v);
    }

    public interface PoolCallback<V, T> {
        V onCreate(Context context);

        boolean matches(V v, T key);

        void onBind(V v, T args, boolean created);

        void onRecycle(V v);
    }
}
