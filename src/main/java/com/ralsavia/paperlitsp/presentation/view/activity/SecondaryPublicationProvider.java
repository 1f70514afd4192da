package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Gives access to a remember-me flag and a stored email.
 */
public interface SecondaryPublicationProvider {
    boolean isRememberMe();

    void setEmail(String email);
    
    String getEmail();
}
