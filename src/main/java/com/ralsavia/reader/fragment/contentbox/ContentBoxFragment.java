/*
 * Base fragment for a newsstand content box. It keeps the box's values both in its argument bundle
 * and in fields, and reads the bundle back lazily when the fields were never set directly.
 * Subclasses decode the box image in the background into the shared image field and fit it into an
 * ImageView by matrix. setupTouch turns confirmed taps into onTap, which resolves the app's link
 * schemes and opens the result through openLink; openLink checks the subscription first when the
 * box needs one. Between onStart and onStop a local broadcast receiver keeps the premium badge in
 * sync.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.R;
import com.ralsavia.reader.account.subscription.SubscriptionManager;
import com.ralsavia.reader.fragment.newsstand.page.loading.ContentBoxLoadListener;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.model.type.ContentBoxType;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.MessageDialog;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class ContentBoxFragment extends Fragment {
	/**
	 * Copies the box into the arguments, so a fragment the system recreates can rebuild its
	 * fields, and also sets the fields directly. Position and showPremium go only to the fields,
	 * so a fragment restored from arguments alone reports position 0 and premium false.
	 */
	public static void bindBox(ContentBox box, String contentFolder,
			ContentBoxFragment fragment, int position, boolean showPremium) {
		Bundle args = new Bundle();
		
        args.putString("PPContentBoxFragment.caption", box.getCaption());
        args.putString("PPContentBoxFragment.title", box.getTitle());
        args.putString("PPContentBoxFragment.imageUrl", box.getImageUrl());
        // Stored as text. loadArgsIfNeeded reads it back with ContentBoxType.valueOf, so it must
        // match a constant name exactly.
        args.putString("PPContentBoxFragment.type", String.valueOf(box.getType()));
        args.putString("PPContentBoxFragment.uuid", box.getUuid());
        args.putString("PPContentBoxFragment.url", box.getUrl());
        args.putString("PPContentBoxFragment.clickUrl", box.getClickUrl());
        args.putString("PPContentBoxFragment.imageAlign", box.getImageAlign());
        args.putString("PPContentBoxFragment.contentFolder", contentFolder);
        args.putBoolean("PPContentBoxFragment.subscriptionRequired", box.isSubscriptionRequired());
        args.putBoolean("PPContentBoxFragment.exclusive", box.isExclusive());
		
        fragment.setArguments(args);
        fragment.setBox(box, contentFolder, position, showPremium);
	}
	
	/**
	 * Obtained from the application in the constructor, so registering the receiver does not
	 * depend on the fragment being attached.
	 */
	private final LocalBroadcastManager broadcastManager;

	private String caption, title, imageUrl, imageAlign, url, articleId, clickUrl, issueId, contentFolder, uuid;

	private ContentBoxType type;
	private boolean subscriptionRequired;
	private boolean premium;
	private boolean exclusive;
	/**
	 * Once true, the getters use the fields as they are and the bundle is not read again.
	 */
	private boolean argsLoaded = false;
	private GestureDetectorCompat gestureDetector;
	/**
	 * Kept only so onDetach can cancel a running image decode.
	 */
	private AsyncTask<Void, Void, Void> loadTask;
	private int position;
	/**
	 * Written by ImageLoadTask on its background thread and read by fitImage, showImage and
	 * releaseImage; it stays null until a decode succeeds.
	 */
	public BitmapDrawable image;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private ImageView imageView;
	private boolean tapEnabled = true;
	/**
	 * Replaced in onCreate by the parent fragment when that fragment implements
	 * ContentBoxListener.
	 */
	private ContentBoxListener listener = new DefaultContentBoxListener();
	/**
	 * Counts openlastissue attempts that found no article id. Nothing in this class resets it, so
	 * the retry limit spans all taps on this fragment.
	 */
	private int retryCount = 0;
	
    private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			// Only acts while the view exists and is a FrameLayout, because the badge is looked up
			// inside it.
			View view = getView();
            if(view != null && view instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) view;
                
            	boolean hasRCSSubscriptions = intent.getBooleanExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", false);
            	Log.d("Reader", "PPGenericContentBoxFragment.onReceive - Intent Received: " + hasRCSSubscriptions);
            	boolean subscriptionRequired = isSubscriptionRequired();
                // The badge shows only when the box needs a subscription, the broadcast reports
                // none, and the stored status has no subscription entry. For example,
                // required=true and extra=false with no entry shows the badge, while any
                // subscription entry hides it.
                setVisible(layout, applySubscription(subscriptionRequired && !hasRCSSubscriptions), R.id.content_box_premium);
            }
        }          
    };
	
	public ContentBoxFragment() {
		this.broadcastManager = LocalBroadcastManager.getInstance(RalsaviaApp.getInstance());
	}
	
	/**
	 * Installs a touch listener that feeds both this fragment's tap detector and the one from
	 * setGestureDetector, then sets up the premium badge when premium is on.
	 */
	protected void setupTouch(final ViewGroup layout) {
		final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			// Maximum finger travel between the down event and the confirmed tap for the touch to
			// count as a tap, in the units RalsaviaApp.toPixels(5) returns.
			private final int touchSlop = RalsaviaApp.toPixels(5);
			private float downX, downY;

			@Override
			public boolean onDown(MotionEvent e) {
				downX = e.getRawX();
				downY = e.getRawY();
				// Returning true makes onTouch report the down event as handled, so the view keeps
				// receiving the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				final float x = e.getRawX();
				final float y = e.getRawY();
				final float dx = Math.abs(x - downX);
				final float dy = Math.abs(y - downY);
				
				// Both axes must stay under the threshold: with a threshold of 10, a move of 3 by
				// 4 pixels is a tap, while 3 by 12 is logged as a fake tap. With tapEnabled off,
				// every tap is treated as a fake one.
				if (dx < touchSlop && dy < touchSlop && tapEnabled) {
					Logger.log("PPContentBoxFragment#onSingleTapConfirmed - TAP [" + title + "]");
					onTap();
				} else {
					Logger.log("PPContentBoxFragment#onSingleTapConfirmed - FAKE TAP [" + title + "]");
				}
				return true;
			}
		};
			
		final GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), gestureListener);
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors are evaluated before the results are combined, so the external
				// detector sees every event even when this one handles it; a short-circuit or
				// would skip it.
				boolean result = detector.onTouchEvent(event);
				boolean res2 = gestureDetector != null && gestureDetector.onTouchEvent(event);
				return result || res2;
			}
		});
		
		// The badge image comes from the assets folder under ColorUtils.getRootPath() and is shown
		// only for boxes that need a subscription the user lacks.
		if(isPremium()) {
			setAssetImage(layout, "newsstand-premium-icon.png", R.id.content_box_premium);
			setVisible(layout, applySubscription(isSubscriptionRequired() && !SubscriptionManager.checkSubscription(false)), R.id.content_box_premium);
		}
	}
	/**
	 * Returns false whenever the subscription status has a subscription entry; otherwise it passes
	 * the flag through, so true stays true only without that entry.
	 */
	private boolean applySubscription(boolean premium) {
		if(!premium || !SubscriptionManager.getStatus().has("subscription")) {
			return premium;
		}
		else {
			return false;
		}
	}
	/**
	 * Leaves the view untouched when either the view id or the asset file is missing.
	 */
	protected void setAssetImage(ViewGroup container, final String asset, int id) {
		String src = ColorUtils.getRootPath() + String.format("/assets/" + asset);
		File image = new File(src);
		ImageView imageView = (ImageView) container.findViewById(id);
		if (imageView != null && image.exists()) {
			imageView.setImageURI(Uri.fromFile(image));
		}
	}
	
	/**
	 * Parses the feed off the main thread and stores the last path segment of the first item's
	 * first guid as articleId. Parse failures, feeds without items and an empty guid leave
	 * articleId unchanged.
	 */
	private void readGuidFromFeed(final File feed) {
		new AsyncTask<Void, Void, Void>() {
			private String guid;
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// Not every parser supports these features
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException e) {
						// parse with the parser's own defaults
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document xmldoc = builder.parse(feed);

					NodeList itemList = xmldoc.getElementsByTagName("item");

					if (itemList != null && itemList.getLength() > 0) {
						Element item = (Element) itemList.item(0);

						NodeList guidList = item.getElementsByTagName("guid");
						if (guidList != null && guidList.getLength() > 0) {
							// getTextContent joins all the text inside the first guid element.
							guid = guidList.item(0).getTextContent();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the main thread, so articleId is only written there. A guid such as
				// issues/55/article-9 yields article-9.
				if (!TextUtils.isEmpty(guid)) {
					Uri guidUri = Uri.parse(guid);
					articleId = guidUri.getLastPathSegment();
				}
			}
		}.execute();
	}
	
	/**
	 * Appends &count=1 to the configured feed URL, which presumes that URL already carries a query
	 * string.
	 */
	private String buildFeedUrl(String id) {
		return AppConfig.getInstance().getFeedUrl(id, "", true) + "&count=1";
	}
	
	/**
	 * Returns an empty string when no newsstand-contents-url pattern is configured. Otherwise the
	 * {id} placeholder becomes the id: a pattern ending /boxes/{id} with id 7 ends /boxes/7.
	 */
	private String buildNewsstandUrl(String id) {
		String url = "";

		AppConfig config = AppConfig.getInstance();

		String pattern = config.getString("newsstand-contents-url");
		if (!TextUtils.isEmpty(pattern)) {
			url = ColorUtils.replace(pattern, "{id}", id, true);
		}

		return url;
	}
	
	/**
	 * Dispatches on the click URL's prefix. Template links gain navigation and content parameters,
	 * openlastissue links need the issue's first article id, and any other link opens as is.
	 */
	protected void onTap() {
		String link = getClickUrl();
		if (link == null) {
			// A box without a link opens nothing
			return;
		}
		if (link.startsWith("ralsavia://template")) {
			Uri clickUri = Uri.parse(link);
			// The id query parameter selects the container whose newsstand URL is inserted as
			// contentUrl.
			String containerId = clickUri.getQueryParameter("id");
			String url = buildNewsstandUrl(containerId);
			link = ColorUtils.replace(link + "&ppnav=secondary&contentUrl={contentUrl}", "{contentUrl}", url, true);
			openLink(link);
		} else if (link.startsWith("ralsavia://openlastissue")) {
			Uri clickUri = Uri.parse(link);
			// The last path segment of the link is the issue id used for the feed request.
			issueId = clickUri.getLastPathSegment();
			String issueUrl = buildFeedUrl(issueId);
			// The feed download and parse finish asynchronously, so articleId is normally still
			// unset when the check below runs on the first tap.
			DownloadManager.getInstance().download(issueUrl, 0, new DownloadListener() {
				@Override
				public void onDownloaded(String url, File file) {
					readGuidFromFeed(file);
				}

				@Override
				public void onError(String url, Exception e) {
					super.onError(url, e);
				}
			});
			if (!(TextUtils.isEmpty(issueId) || TextUtils.isEmpty(articleId))) {
				link = "ralsavia://read/" + issueId + "/" + articleId;
				openLink(link);
			} else {
				// After the increment, retries are posted while retryCount is 1, 2 or 3. One tap
				// therefore leads to at most three delayed retries 500 ms apart, each downloading
				// the feed again, and they stop once the view is gone.
				retryCount++;
				// let's retry to get the values later, maybe they are ready, maybe not...
				final View view = this.getView();
				if (view != null && retryCount < 4) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							onTap();
						}
					}, 500);
				}
			}
		} else {
			openLink(link);
		}
	}
	
	/**
	 * Does nothing without an activity. A box that needs a subscription is checked off the main
	 * thread and opened only if the check passes; otherwise a dialog titled with the status's
	 * reason is shown.
	 */
	protected void openLink(final String link) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			if(isSubscriptionRequired()) {
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean result = SubscriptionManager.checkSubscription(true);
						return result;
					}
					@Override
					protected void onPostExecute(Boolean aBoolean) {
						if(aBoolean) {
							RalsaviaApp.openUrl(activity, link);
						} else if (activity != null && !activity.isFinishing()) {
							RalsaviaApp application = (RalsaviaApp) activity.getApplication();
				
							JSONObject info =  SubscriptionManager.getStatus();
							try {
								String title = (String)info.get("reason");
								// getString needs the fragment attached and throws
								// IllegalStateException otherwise; the catch below swallows it,
								// and no dialog is shown.
								String message = ContentBoxFragment.this.getString(R.string.too_many_devices_alert);
								
								String buttonText = activity.getResources().getString(R.string.sp_ok);
								MessageDialog dialog = new MessageDialog(activity, title, message, true, 
										buttonText, null, null);
								dialog.show();		
							} catch (JSONException e) {							
								// A status with no reason entry falls back to the application's
								// alert with empty texts.
								application.showAlert(activity, "", "");
							} catch (IllegalStateException e){
								//ignore the exception
							}
							
						}
					}
				}.execute();
			} else {
				RalsaviaApp.openUrl(getActivity(), link);
			}
		}
	}
	
	/**
	 * Every getter below except isPremium first restores the fields from the arguments if setBox
	 * never ran.
	 */
	protected String getCaption() {
		loadArgsIfNeeded();
		return caption;
	}

	protected String getTitle() {
		loadArgsIfNeeded();
		return title;
	}

	protected String getImageUrl() {
		loadArgsIfNeeded();
		return imageUrl;
	}
	
	protected String getImageAlign() {
		loadArgsIfNeeded();
		return imageAlign;
	}

	protected ContentBoxType getType() {
		loadArgsIfNeeded();
		return type;
	}

	protected String getClickUrl() {
		loadArgsIfNeeded();
		return clickUrl;
	}

	protected String getContentFolder() {
		loadArgsIfNeeded();
		return contentFolder;
	}

	protected boolean isSubscriptionRequired() {
		loadArgsIfNeeded();
		return subscriptionRequired;
	}
	
	/**
	 * Not restored from the arguments; it reflects only the showPremium value given to setBox.
	 */
	protected boolean isPremium() {
		return premium;
	}
	
	public int getPosition() {
		loadArgsIfNeeded();
		return position;
	}
	
	/**
	 * Sets every field directly and marks the arguments as loaded, so later getters skip the
	 * bundle.
	 */
	public void setBox(ContentBox box, String contentFolder, int position, boolean showPremium) {
		this.caption = box.getCaption();
		this.title = box.getTitle();
        this.imageUrl = box.getImageUrl();
        this.type = box.getType();
        this.uuid = box.getUuid();
        this.url = box.getUrl();
        this.clickUrl = box.getClickUrl();
        this.imageAlign = box.getImageAlign();
        this.contentFolder = contentFolder;
        this.subscriptionRequired = box.isSubscriptionRequired();
		this.exclusive = box.isExclusive();
		this.position = position;
		this.premium = showPremium;
		
		this.argsLoaded = true;
	}
	
	/**
	 * Needs an argument bundle: a missing one fails on the first getString, and a missing or
	 * unknown type name makes valueOf throw.
	 */
	private void loadArgsIfNeeded() {
		if(!argsLoaded) {
			this.caption = getArguments().getString("PPContentBoxFragment.caption");
			this.title = getArguments().getString("PPContentBoxFragment.title");
	        this.imageUrl = getArguments().getString("PPContentBoxFragment.imageUrl");
	        this.imageAlign = getArguments().getString("PPContentBoxFragment.imageAlign");
	        this.type = ContentBoxType.valueOf(getArguments().getString("PPContentBoxFragment.type"));
	        this.uuid = getArguments().getString("PPContentBoxFragment.uuid");
	        this.url = getArguments().getString("PPContentBoxFragment.url");
	        this.clickUrl = getArguments().getString("PPContentBoxFragment.clickUrl");
	        this.contentFolder = getArguments().getString("PPContentBoxFragment.contentFolder");
	        this.subscriptionRequired = getArguments().getBoolean("PPContentBoxFragment.subscriptionRequired", false);
			this.exclusive = getArguments().getBoolean("PPContentBoxFragment.exclusive", false);
			
			this.argsLoaded = true;
		}
	}

	/**
	 * A missing file or a directory calls back at once, so the caller still advances even without
	 * an image.
	 */
	protected void loadImageFile(final Resources resources, final File file, boolean downsample, final ContentBoxLoadListener callback) {
		if(file.exists() && !file.isDirectory()) {
			loadTask = new ImageLoadTask(resources, file, downsample, callback);
			loadTask.execute(new Void[] {});
		} else {
			callback.onLoaded();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(loadTask != null) {
			// cancel(true) interrupts a running decode. AsyncTask then skips onPostExecute, so the
			// load callback does not fire.
			loadTask.cancel(true);
		}
	}
	
	public void setGestureDetector(GestureDetectorCompat detector) {
		this.gestureDetector = detector;
	}
	
	/**
	 * Scales the image to the view's height and places it horizontally by align, using the
	 * drawable's bounds as the image size. Example: a 100x100 image in a 300x150 view scales by
	 * 1.5 to 150 wide, leaving 150 free, so xTranslate is 75. Left gives x 0, right gives 150 and
	 * any other value gives 75; y is always 0.
	 */
	protected void fitImage(ImageView imageView, String align) {
		Matrix matrix = new Matrix();
		
		Rect imageBounds = image.getBounds();
		int imageHeight = imageBounds.height();
		int imageWidth = imageBounds.width();
		
		int parentWidth = imageView.getWidth();
		int parentHeight = imageView.getHeight();
		
		float parentRatio = (float) parentHeight / imageHeight;
		float xTranslate = parentWidth - (imageWidth * parentRatio);
		xTranslate *= 0.5f;
		
		matrix.setScale(parentRatio, parentRatio);
		
		float x = 0, y = 0;
		
		if("left".equalsIgnoreCase(align)) {
			x = (int) (x + 0.5f);
		} else if("right".equalsIgnoreCase(align)) {
			// The offset is rounded before doubling, so right alignment always lands on an even
			// pixel count.
			x = (int) (xTranslate + 0.5f) * 2;
		} else {
			x = (int) (xTranslate + 0.5f);
		}
		
		y = (int) (y + 0.5f);
		
		matrix.postTranslate(x, y);
		
		imageView.setImageMatrix(matrix);
 	}

	/**
	 * http URLs are downloaded first. An absolute URI of another scheme names a file by its
	 * scheme-specific part, and a relative value is resolved inside the content folder. The image
	 * URL must not be null.
	 */
	public void loadImage(final Resources resources, final ContentBoxLoadListener callback) {
		final String url = getImageUrl();
		if(url.startsWith("http")) {
			DownloadManager.getInstance().download(url, 0, new DownloadListener() {
				@Override
				public void onDownloaded(String url, File file) {
					loadImageFile(resources, file, false, callback);
				}
			});
		} else {
			Uri imageUri = Uri.parse(url);
			File imageFile = imageUri.isAbsolute() ? new File(imageUri.getEncodedSchemeSpecificPart()) : new File(getContentFolder(), url);
			loadImageFile(resources, imageFile, false, callback);
		}
	}

	/**
	 * Detaches the fit listener and recycles the bitmap. The image field still refers to the
	 * recycled bitmap afterwards, so it must not be drawn again.
	 */
	public void releaseImage() {
		if(imageView != null) {
			ViewTreeObserver treeObserver = imageView.getViewTreeObserver();
			treeObserver.removeGlobalOnLayoutListener(layoutListener);
			layoutListener = null;
		}
		
		if(image != null && !image.getBitmap().isRecycled()) {
			image.getBitmap().recycle();
		}
	}

	public void setTapEnabled(boolean enabled) {
		this.tapEnabled = enabled;
	}
	
    /**
     * Skips silently when the fragment is not attached, no image has been decoded yet, or no view
     * is given.
     */
    protected void showImage(final ImageView imageView, String align) {
		if(isAdded() && !isDetached() && image != null && imageView != null) {
			imageView.setImageDrawable(image);
			fitImage(imageView, align);
            						
            ViewTreeObserver treeObserver = imageView.getViewTreeObserver();
            // Removing the previous listener first keeps a single fit listener per fragment even
            // when showImage runs again.
            treeObserver.removeGlobalOnLayoutListener(layoutListener);
            layoutListener = new ImageLayoutListener(imageView, align);
            treeObserver.addOnGlobalLayoutListener(layoutListener);
            imageView.setTag(layoutListener);
            // Remembered so releaseImage can remove the listener from this view.
            this.imageView = imageView;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Updates the premium badge when a subscription check is broadcast
    	Log.d("Reader", "PPGenericContentBoxFragment.onStart - Registering Receiver");
        // Registered only while the fragment is started. onStop unregisters the same receiver
        // instance, so starts and stops must pair.
        broadcastManager.registerReceiver(subscriptionReceiver, new IntentFilter("RCS_SUBSCRIPTION_CHECK"));
	}
	
	@Override
	public void onStop() {
		Log.d("Reader", "PPGenericContentBoxFragment.onStop - Unregistering Receiver");
		broadcastManager.unregisterReceiver(subscriptionReceiver);
		super.onStop();
	}
	
	protected void setVisible(ViewGroup parent, boolean visible, int resource) {
        View visibleView = parent.findViewById(resource);
        if (visibleView != null) {
            if (visible) {
                visibleView.setVisibility(View.VISIBLE);
            } else {
                visibleView.setVisibility(View.GONE);
            }
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentListener(getParentFragment());
	}
	
	/**
	 * When the cast fails, the default listener stays. A null fragment casts without error and
	 * sets listener to null.
	 */
	public void setParentListener(Fragment fragment) {
		try {
			this.listener = (ContentBoxListener) fragment;
		} catch (ClassCastException e) {
			Log.d("Reader", "PPContentBoxFragment.onAttachFragment - " + fragment.toString() + "; this fragment will not prefetch the box content");
		}
	}
	
	/**
	 * Refits the image on every layout pass, so size changes after the first fit still give a
	 * correctly placed image.
	 */
	private class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final ImageView imageView;
		private final String align;

        public ImageLayoutListener(ImageView view, String align) {
            this.imageView = view;
			this.align = align;
        }
        @Override
        @SuppressWarnings("deprecation")
        public void onGlobalLayout() {
        	fitImage(imageView, align);
        }
    }
	
	/**
	 * Decodes the file on a background thread into the outer image field and calls back on the
	 * main thread whether or not the decode succeeded.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
		private final File file;
		private final boolean downsample;
		private final ContentBoxLoadListener callback;
		
		private final Resources resources;
		
		public ImageLoadTask(Resources resources, File file, boolean downsample, ContentBoxLoadListener callback) {
			this.resources = resources;
			this.file = file;
			this.downsample = downsample;
			this.callback = callback;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves width and height, leaving a quarter of the pixels.
			// loadImage passes false in both branches, which keeps full size.
			options.inSampleSize = downsample ? 2 : 1;
			
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			if(bm != null) {
				// A failed decode leaves image at its previous value.
				image = new BitmapDrawable(this.resources, bm);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			callback.onLoaded();
		}
	}
}
