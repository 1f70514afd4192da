package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.email.EmailShareHandler;
import com.ralsavia.reader.social.facebook.FacebookShareHandler;
import com.ralsavia.reader.social.googleplus.GooglePlusShareHandler;
import com.ralsavia.reader.social.twitter.TwitterShareHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service that keeps one session per social network ("gplus", "mail", "facebook",
 * "twitter") for as long as a client is bound.
 */
public class SocialService extends Service {
    private final Map<String, GplusSession> sessions = new HashMap<String, GplusSession>();

    @Override
    public IBinder onBind(Intent intent) {
        return new SocialBinder(this);
    }

    /**
     * The session of the network, made on first use; null for an unknown network.
     */
    public synchronized GplusSession getSession(String network) {
        GplusSession session = sessions.get(network);
        if (session == null) {
            session = createSession(network);
            if (session != null) {
                sessions.put(network, session);
            }
        }
        return session;
    }

    private GplusSession createSession(String network) {
        switch (network) {
            case "gplus":
                return new GooglePlusShareHandler(this);
            case "mail":
                return new EmailShareHandler();
            case "facebook":
                return new FacebookShareHandler();
            case "twitter":
                return new TwitterShareHandler();
            default:
                return null;
        }
    }
}
