// Stand-in for Google Play services tasks (a sign-in service): a finished task, its result or
// its failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null)
            return result;
        if (type.isInstance(exception))
            throw type.cast(exception);
        throw new IllegalStateException(exception);
    }
}
