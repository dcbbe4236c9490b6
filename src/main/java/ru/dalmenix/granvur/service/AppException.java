/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package ru.dalmenix.granvur.service;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

}
