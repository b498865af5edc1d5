package com.beltezo.android.pandabusanalyss.exception;

/**
 * A report that did not reach the analytics server, or that it refused; the message says why.
 */
public class PandaAnalysisException extends Exception {

    public PandaAnalysisException(String message) {
        super(message);
    }
}
