/*
 * Carries the outcome of an ad load: a value or an error, plus the ad agent that produced it and
 * its metadata. Both factories copy their boolean argument into the success flag unchanged, and
 * everything else is plain getters and setters.
 */
package app.result;

import app.ads.AdAgentBase;
import app.ad.AdMeta;

public final class Result<T> {
    private T value;
    private Throwable error;
    private boolean success;
    private AdAgentBase source;
    private AdMeta meta;

    /**
     * noFill is stored as the success flag as given, so failure(true, ...) yields a result whose
     * flag is true; the value stays null.
     */
    public static <T> Result<T> failure(boolean noFill, AdAgentBase source, AdMeta meta, Throwable error) {
        Result<T> result = new Result<>();
        result.setSuccess(noFill);
        result.setSource(source);
        result.setMeta(meta);
        result.setError(error);

        return result;
    }

    /**
     * The loaded argument becomes the success flag, and the error stays null.
     */
    public static <T> Result<T> success(boolean loaded, T value, AdAgentBase source, AdMeta meta) {
        Result<T> result = new Result<>();
        result.setSuccess(loaded);
        result.setValue(value);
        result.setSource(source);
        result.setMeta(meta);

        return result;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    public AdAgentBase getSource() {
        return source;
    }

    public AdMeta getMeta() {
        return meta;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSource(AdAgentBase source) {
        this.source = source;
    }

    public void setMeta(AdMeta meta) {
        this.meta = meta;
    }
}
