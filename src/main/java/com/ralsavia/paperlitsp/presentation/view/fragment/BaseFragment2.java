package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the feed fragments.
 */
public class BaseFragment2 extends Fragment {
}
