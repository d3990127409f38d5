/*
 * Identity Transformation: transform returns the given resource unchanged and updateDigest adds
 * nothing, so neither the resource nor any digest built from it changes. One shared instance
 * serves every type parameter, since no method depends on T.
 */
package app.resource;

import android.content.Context;

import java.security.MessageDigest;

import app.engine.Resource;
import app.load.Transformation;

/**
 * 空的变换
 */
public final class EmptyTransformation<T> implements Transformation<T> {

    private static final Transformation<?> INSTANCE = new EmptyTransformation<>();

    private EmptyTransformation() {

    }

    public static <T> EmptyTransformation<T> getInstance() {
        return (EmptyTransformation<T>) INSTANCE;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {

    }
}
