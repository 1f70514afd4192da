package com.ralsavia.reader.social;

/**
 * Why a share could not be done.
 */
public enum ShareError {
    CANCELED,
    FAILED
}
