/*
 * Stand-in for Play services' Task (the Play services client libraries are replaced here): a
 * finished result or failure; success and completion listeners run on the main thread, after the caller returns.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** The listener runs on the main thread, after the caller returns, whether it failed or not. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; a failed task throws its failure, wrapped. */
    public TResult getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException, a RuntimeException subclass, with
            // this cause.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
