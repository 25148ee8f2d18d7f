/*
 * Stand-in for the Layer SDK's LayerException (the Layer SDK and its server are replaced by a small
 * in-memory version). The app only logs it.
 */
package com.layer.sdk.exceptions;

public class LayerException extends Exception {

    public LayerException(String message) {
        super(message);
    }
}
