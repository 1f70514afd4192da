package com.ralsavia.reader.service;

import android.os.Binder;

/**
 * What a client bound to the {@link SocialService} gets: the service itself (same process).
 */
public class SocialBinder extends Binder {
    private final SocialService service;

    SocialBinder(SocialService service) {
        this.service = service;
    }

    public SocialService getService() {
        return service;
    }
}
