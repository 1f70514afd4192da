package com.ralsavia.reader;

/**
 * An activity that forwards its activity results to the fragments that ask for them.
 */
public interface FragmentHost {

    void addListener(ActivityResultListener listener);

    void removeListener(ActivityResultListener listener);
}
