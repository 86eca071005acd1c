package com.bralerix.plugin.kika.model.app;

/**
 * Envelope of every API payload; Gson fills data from the response.
 */
public class ResultData<T> {
    public T data;
}
