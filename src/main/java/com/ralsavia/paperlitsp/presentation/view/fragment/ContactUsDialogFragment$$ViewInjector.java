/*
 * Looks up each contact-form view by resource id in the source view, casts it to its field's type
 * and stores it on the target fragment, and routes clicks on the submit view to sendForm. The
 * fragment's onCreateView calls ButterKnife.inject with the freshly inflated root, so every id
 * here must exist in that layout. reset puts all nine fields back to null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

/**
 * Generated ViewInjector
 */
public class ContactUsDialogFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment>
        implements ButterKnife.Injector<T> {
    @SuppressWarnings("unchecked")
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the field when the id is absent, and
        // castView does the same for a wrong view type, so a broken layout fails at inflation
        // instead of leaving a null field.
        target.mainContainer = finder.castView(finder.findRequiredView(source, R.id.contact_us_main_container, "field 'mainContainer'"), R.id.contact_us_main_container, "field 'mainContainer'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_title, "field 'tvTitle'"), R.id.fragment_contact_us_title, "field 'tvTitle'");
        target.tvCaption = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_caption, "field 'tvCaption'"), R.id.fragment_contact_us_caption, "field 'tvCaption'");
        View view;
        // One lookup feeds both the field and the click listener, hence the combined description.
        view = finder.findRequiredView(source, R.id.fragment_contact_us_submit, "field 'tvSubmit' and method 'sendForm'");
        target.tvSubmit = finder.castView(view, R.id.fragment_contact_us_submit, "field 'tvSubmit'");
        // The debouncing listener drops a click that follows right after another, which adds to
        // sendForm's own progress-view check against double submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clickedView) {
                target.sendForm();
            }
        });
        target.etEmail = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_et_email, "field 'etEmail'"), R.id.fragment_contact_us_et_email, "field 'etEmail'");
        target.etName = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_et_name, "field 'etName'"), R.id.fragment_contact_us_et_name, "field 'etName'");
        target.etSubject = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_et_subject, "field 'etSubject'"), R.id.fragment_contact_us_et_subject, "field 'etSubject'");
        target.etBody = finder.castView(finder.findRequiredView(source, R.id.fragment_contact_us_et_body, "field 'etBody'"), R.id.fragment_contact_us_et_body, "field 'etBody'");
        // Kept as a plain View with no cast, since only its visibility is used.
        target.pbSendProgress = finder.findRequiredView(source, R.id.fragment_contact_us_progress, "field 'pbSendProgress'");
    }

    @Override public void reset(T target) {
        target.mainContainer = null;
        target.tvTitle = null;
        target.tvCaption = null;
        target.tvSubmit = null;
        target.etEmail = null;
        target.etName = null;
        target.etSubject = null;
        target.etBody = null;
        target.pbSendProgress = null;
    }
}
