/*
 * Takes over full-screen video that a page's web content requests. onShowCustomView either places
 * the video frame in the layout's video container, hiding the page views and the UI touch areas,
 * or, when inline video is not supported, extracts the video URI and hands it to an external
 * player. onHideCustomView reverses the inline case and restores the touch areas. The page view
 * calls it on every pause, whether or not a video is showing.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.util.ReaderUtils;

import java.lang.reflect.Field;

/**
 * Class that manages video in a WebView
 */
class HpubWebChromeClient extends WebChromeClient {

	public static final String TAG = HpubWebChromeClient.class.getSimpleName();

	/**
	 * Layout root passed in by the page; the container and its page and video views are looked up
	 * from it.
	 */
	private View rootView;
	private ViewGroup container;
	private CustomViewCallback customViewCallback;
	private final Activity activity;
	
	public HpubWebChromeClient(Activity activity, View view) {
		super();
		rootView = view;
		this.activity = activity;
	}
	
	//Diagnostics
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Log.d(TAG, "consoleMessage: " + cm.message());
        return super.onConsoleMessage(cm);
    }

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);

		// Looked up on every show. It stays null until the first show, and onHideCustomView checks
		// for that.
		container = (ViewGroup) rootView.findViewById(R.id.container);
		
		// Only FrameLayout custom views are handled; any other view is left untouched.
		if (view instanceof FrameLayout) {
			FrameLayout frame = (FrameLayout) view;
			
			// Kept so onHideCustomView can tell the WebView that the custom view was dismissed.
			customViewCallback = callback;

			if (ReaderUtils.supportsInlineVideo()) {
					showVideoContainer();
					((ViewGroup)container.findViewById(R.id.video)).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					hideUiTouchAreas();
			} else {
				// Otherwise the video is played with an external video player

				Uri videoUri = null;

				// Otherwise the URI is read by reflection from private fields of platform video
				// classes. A failed lookup is only printed, and no player is started.
				if (ReaderUtils.hasHtml5VideoFullScreen()) {
					try {
						Class<?> videoSurfaceClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
						Field field = videoSurfaceClass.getDeclaredField("this$0");

						field.setAccessible(true);
						// The focused child is taken to be the surface view, and this$0 yields its
						// enclosing full-screen object.
						Object obj = field.get(frame.getFocusedChild());

						// field.getType() is the enclosing class, and mUri is declared on its
						// superclass.
						field = field.getType().getSuperclass().getDeclaredField("mUri");
						field.setAccessible(true);
						videoUri = (Uri) field.get(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (frame.getFocusedChild() instanceof VideoView) {


					VideoView video = (VideoView) frame.getFocusedChild();

					try {
						Field field = VideoView.class.getDeclaredField("mUri");
						field.setAccessible(true);
						videoUri = (Uri) field.get(video);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (videoUri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(videoUri, "video/*");
					activity.startActivity(intent);
				}
			}
		}
	}
	
	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		
		if (customViewCallback != null)
			customViewCallback.onCustomViewHidden();
		
		// If no show came first, container is null and only the touch areas are restored.
		if (activity != null && container != null) {
			showWebContent();
			clearVideoContainer();
		}
		
		showUiTouchAreas();
	}
	
	private void showUiTouchAreas() {
		activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.VISIBLE);
	}
	
	private void hideUiTouchAreas() {
		activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.GONE);
		activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.GONE);
	}

	private void showVideoContainer() {
		container.findViewById(R.id.webcontent).setVisibility(View.GONE);
		container.findViewById(R.id.pageWebView).setVisibility(View.GONE);
		container.findViewById(R.id.video).setVisibility(View.VISIBLE);
	}
	
	private void showWebContent() {
		container.findViewById(R.id.webcontent).setVisibility(View.VISIBLE);
		container.findViewById(R.id.pageWebView).setVisibility(View.VISIBLE);
		container.findViewById(R.id.video).setVisibility(View.GONE);
	}
	
	/**
	 * Removes the frame added by onShowCustomView, so the container is empty for the next video.
	 */
	private void clearVideoContainer() {
		((ViewGroup) container.findViewById(R.id.video)).removeAllViews();
	}
}
