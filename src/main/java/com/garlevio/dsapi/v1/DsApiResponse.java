/*
 * Carries one call's outcome as public fields; callers check success first, then read result, or
 * else error and exception, whichever the failing constructor filled. The fields stay open, so
 * code may change them after construction.
 */
package com.garlevio.dsapi.v1;

/**
 * Outcome of one API call: the result on success, or the server's error and/or the exception
 * that stopped the call. success is true only for a response built from a result.
 */
public class DsApiResponse<T> {
    public boolean success;
    public T result;
    public DsApiError error;
    public Exception exception;

    public DsApiResponse(T result) {
        this.success = true;
        this.result = result;
    }

    public DsApiResponse(DsApiError error) {
        this.error = error;
    }

    public DsApiResponse(Exception exception) {
        this.exception = exception;
    }

    public DsApiResponse(DsApiError error, Exception exception) {
        this.error = error;
        this.exception = exception;
    }
}
