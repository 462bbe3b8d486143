package com.teldetro.albaniatv;

/**
 * State of a request as the UI watches it; a failed state carries the message to show and the
 * retry that repeats the request.
 */
public class RequestState {
    /**
     * Progress of a network request: running, then success or failed.
     */
    public enum STATE {
        RUNNING, SUCCESS, FAILED
    }

    private final STATE state;
    private final String message;
    private final IRetry retry;

    /**
     * Running and success states carry no message and no retry, so both getters return null for
     * them.
     */
    public RequestState(STATE state) {
        this(state, null, null);
    }

    /**
     * Used for failures: the message is what the dialog shows, and the retry is what its Retry
     * button runs.
     */
    public RequestState(STATE state, String message, IRetry retry) {
        this.state = state;
        this.message = message;
        this.retry = retry;
    }

    public STATE getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public IRetry getRetry() {
        return retry;
    }
}
