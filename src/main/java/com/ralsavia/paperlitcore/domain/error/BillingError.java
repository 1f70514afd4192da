package com.ralsavia.paperlitcore.domain.error;

/**
 * An error a loader, a server call or a purchase check reports, with a message to show.
 */
public interface BillingError {

    String getMessage();
}
