/*
 * Posts the contact form as a JSON object to the login service's API URL plus "/contact" on the
 * TaskRunner, then returns the outcome to the main thread. The screen drives attachView, resume,
 * pause and destroy. A result that arrives while paused is kept as a single pendingResult runnable
 * and replayed on the next resume; after destroy it is dropped. The only data passed from the
 * worker back to the main thread is the error message, which is null on success.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitsp.presentation.view.ContactUsView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the contact form to the server's contact endpoint. A result that arrives while the view
 * is paused is shown when it resumes.
 */
public class ContactUsPresenter {
    private final LoginService loginService;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    /**
     * Null until attachView and after destroy; sendMessage needs it set because it calls
     * showLoading at once.
     */
    private ContactUsView view;
    private boolean resumed;
    /**
     * Holds at most one deferred result; a second result arriving while paused replaces the first.
     */
    private Runnable pendingResult;

    public ContactUsPresenter(LoginService loginService, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.loginService = loginService;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void attachView(ContactUsView view) {
        this.view = view;
    }

    public void resume(Context context) {
        resumed = true;
        if (pendingResult != null) {
            // Taken and cleared before it runs, so each deferred result is replayed once.
            Runnable result = pendingResult;
            pendingResult = null;
            result.run();
        }
    }

    public void pause() {
        resumed = false;
    }

    public void destroy() {
        view = null;
        pendingResult = null;
    }

    public void sendMessage(final String email, final String name, final String subject, final String body) {
        view.showLoading();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    JSONObject message = new JSONObject();
                    message.put("email", email);
                    message.put("name", name);
                    message.put("subject", subject);
                    message.put("body", body);
                    HttpRequest.post(loginService.getApiUrl() + "/contact", message.toString());
                } catch (IOException | JSONException e) {
                    error = e.getMessage();
                }
                // Copied into a final local because error is reassigned and the inner runnable can
                // only capture a final value.
                final String failure = error;
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        showResult(failure);
                    }
                });
            }
        });
    }

    private void showResult(final String failure) {
        // After destroy the result is discarded, deferred or not.
        if (view == null) {
            return;
        }
        if (!resumed) {
            // The deferred runnable calls showResult again, so the view and resumed state are
            // checked anew when it is replayed.
            pendingResult = new Runnable() {
                @Override
                public void run() {
                    showResult(failure);
                }
            };
            return;
        }
        view.hideLoading();
        // Null means the post returned without an IOException or JSONException.
        if (failure == null) {
            view.onMessageSent();
        } else {
            view.showError(failure);
        }
    }
}
