package com.ralsavia.reader.web.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts that show a web content now.
 */
public class WebViewRegistry {
    private final List<WebViewHost> hosts = new ArrayList<>();

    public void add(WebViewHost host) {
        if (!hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void remove(WebViewHost host) {
        hosts.remove(host);
    }
}
