package com.beltezo.android.pandabusanalyss.Interface;

/**
 * Hears why a report failed.
 */
public interface ExceptionListener {
    void catchException(String message);
}
