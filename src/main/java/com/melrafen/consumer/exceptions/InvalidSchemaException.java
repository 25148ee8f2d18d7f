/*
 * Unchecked exception holding only a message; callers need no throws clause.
 */
package com.melrafen.consumer.exceptions;

public class InvalidSchemaException extends RuntimeException {
    public InvalidSchemaException(String detailMessage) {
        super(detailMessage);
    }
}
