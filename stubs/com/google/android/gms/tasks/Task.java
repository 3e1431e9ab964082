// Stand-in for Google Play services' task (a sign-in service, not here): an already finished task
// that holds either its result or the exception it failed with.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // Other failures are wrapped in IllegalStateException; Play services wraps them in
        // RuntimeExecutionException.
        throw new IllegalStateException(exception);
    }
}
