package com.teldetro.albaniatv.wordpress.model;

/**
 * WordPress's error body, e.g. {"code":"rest_post_invalid_id","message":"Invalid post ID.",...};
 * only the message is read.
 */
public class RequestError {
    /**
     * Filled by Gson from the body's "message"; code and data are ignored.
     */
    private String message;

    public RequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
