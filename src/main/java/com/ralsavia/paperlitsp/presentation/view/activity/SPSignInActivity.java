package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * The previewer's sign-in and app list.
 */
public class SPSignInActivity extends RalsaviaActivity {
    /** Preference ("Ralsavia") holding the project picked in the app list. */
    public static final String SAVED_PROJECT_ID_KEY = "SPSignInActivity.savedProjectId";
}
