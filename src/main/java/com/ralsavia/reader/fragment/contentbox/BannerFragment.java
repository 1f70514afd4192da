/*
 * Shows a content box as a web page. bind stores the registry and, when the app's loader is ready,
 * starts loading the box URL for this host. setWebView and setController are the WebViewHost hooks
 * through which the view and controller are supplied. onCreateView moves the supplied WebView into
 * the banner layout, onResume reloads the page, and onDestroyView releases this host back to the
 * loader.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.R;
import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.web.view.WebContentLoader;
import com.ralsavia.reader.web.view.WebViewController;
import com.ralsavia.reader.web.view.WebViewHost;
import com.ralsavia.reader.web.view.WebViewRegistry;

public class BannerFragment extends ContentBoxFragment implements WebViewHost {
	private WebViewController controller;
	private WebViewRegistry registry;
	private WebContentLoader loader;
	private WebView webView;
	
	public static BannerFragment newInstance(ContentBox box, String contentFolder, boolean showPremium) {
		BannerFragment fragment = new BannerFragment();
		bindBox(box, contentFolder, fragment, 0, showPremium);	
		return fragment;
	}
	
	/**
	 * The move is posted, so it runs after this method returns. The WebView is first taken out of
	 * its previous parent, which also loses all its other children, because a view that has a
	 * parent cannot be added to another one. If no WebView is set yet, the layout keeps its
	 * inflated content.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.content_box_banner, container, false);
		if(layout != null) {
			layout.post(new Runnable() {
				@Override
				public void run() {
					if(webView != null) {
						ViewGroup container = (ViewGroup) webView.getParent();
						if(container != null) {
							container.removeAllViews();
						}
						
						layout.removeAllViews();
						layout.addView(webView);
					}
				}
			});	
		}
		
		return layout;
	}

	public void onResume() {
		super.onResume();
		
		if(webView != null) {
			// Reloads the page through a javascript: URL each time the fragment resumes.
			webView.loadUrl("javascript:window.location.reload( true )");
		}
	};
	
	protected void setupTouch(ViewGroup layout) {
		super.setupTouch(layout);
	}

	public void onDestroyView() {
		super.onDestroyView();
		
		if(loader != null) {
			loader.release(this);
		}
	}

	@Override
	public void setController(WebViewController controller) {
		this.controller = controller;
	}

	@Override
	public void register() {
		// registry is only set by bind, so bind must run before register.
		registry.add(this);
	}

	@Override
	public WebViewController getController() {
		return controller;
	}

	@Override
	public WebView getWebView() {
		return webView;
	}

	@Override
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	/**
	 * With a null app, or a loader that is missing or not ready, no load is started. loader is
	 * still kept when it is non-null, so onDestroyView can release this host.
	 */
	public void bind(WebViewRegistry registry, RalsaviaApp app, String url) {
		this.registry = registry;
		
		if(app != null) {
			loader = app.getWebContentLoader();
			if (loader != null && loader.isReady()) {
				loader.load(this, url);
			}
		}
	}
}
