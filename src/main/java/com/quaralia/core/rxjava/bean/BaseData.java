/*
 * Models the JSON reply envelope of the services. isSuccess treats a missing status as failure and
 * otherwise compares its code with CODE_SUCCESS, leaving the payload in custom to the caller.
 */
package com.quaralia.core.rxjava.bean;

/**
 * Reply envelope of the platform and business services:
 * {"status": {"code": 1, "text": "..."}, "custom": {...}}. A status code of 1 means success;
 * "custom" holds the payload. Java fields, so Kotlin sees custom with the caller's nullability.
 */
public class BaseData<T> {

    public static final int CODE_SUCCESS = 1;

    public Status status;
    public T custom;

    public boolean isSuccess() {
        return status != null && status.code == CODE_SUCCESS;
    }

    public static class Status {
        public int code;
        public String text;
    }
}
