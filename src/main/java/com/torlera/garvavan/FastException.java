/*
 * Checked exception whose message describes a failure, such as a screenshot that could not be
 * saved.
 */
package com.torlera.garvavan;

@SuppressWarnings("unused")
public class FastException extends Exception {

    public FastException(String message) {
        super(message);
    }
}
