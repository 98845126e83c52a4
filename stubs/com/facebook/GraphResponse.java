/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse: a Graph request's error, if any.
 */
package com.facebook;

public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
