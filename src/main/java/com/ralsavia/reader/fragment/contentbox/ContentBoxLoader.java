/*
 * Adds content box fragments to their container slots, one box per run call, so a caller can
 * spread the work by running it repeatedly. Boxes come from the collection by index and, past its
 * end, from the provider. Each created fragment loads its image first and is then committed into
 * its slot when the host is resumed, or handed to host.attachBox otherwise. After the last id, the
 * host gets onBoxesLoaded once.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.ViewGroup;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.fragment.newsstand.page.loading.ContentBoxLoadListener;
import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.model.box.ContentBoxCollection;
import com.ralsavia.reader.model.type.ContentBoxType;

/**
 * Prefetches a list of content boxes, loading them one by one.
 */
public class ContentBoxLoader implements Runnable {
	private final FragmentManager fragmentManager;
	private final ContentBoxCollection boxes;
	private final ViewGroup container;
	private final int boxIds[];
	private final String contentFolder;
	private final ContentBoxFragmentFactory factory;
	private final GestureDetectorCompat gestureDetector;
	private final boolean showPremium;
	private final ContentBoxProvider provider;
	private final ContentBoxHost host;
	/**
	 * Next slot to fill; after completion it moves one past boxIds.length, so the completion check
	 * fires only once.
	 */
	private int index;
	private boolean complete;
	
	public ContentBoxLoader(ContentBoxHost host, int[] ids, FragmentManager fragmentManager, 
			ContentBoxCollection boxes, ViewGroup container, String contentFolder, 
			ContentBoxFragmentFactory factory, GestureDetectorCompat detector, 
			ContentBoxProvider provider, boolean showPremium) {
		this.host = host;
		this.boxIds = ids;
		this.fragmentManager = fragmentManager;
		this.boxes = boxes;
		this.container = container;
		this.contentFolder = contentFolder;
		this.factory = factory;
		this.gestureDetector = detector;
		this.provider = provider;
		this.showPremium = showPremium;
	}
	
	@Override
	public void run() {
		FragmentActivity activity = host.getActivity();
		// While the host is gone or has no activity, the index does not move, so later runs retry
		// the same slot.
		if (host.isHostAlive() && activity != null) {
			if(!complete && index < boxIds.length) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				
				ContentBox box = null;
				
				if(index < boxes.size()) {
					box = boxes.get(index);
				} else {
					box = provider.nextBox();
				}
				
				if(box != null){
					ContentBoxType type = box.getType();
					final int boxId = boxIds[index];
					// A box whose slot view is missing from the container, or a null box, is
					// skipped, yet the index still advances.
					if (container.findViewById(boxId) != null) {
						final String tag = String.valueOf(boxId);
						
						int position = host.positionOf(boxId);
						
						final ContentBoxFragment fragment = factory.create(type, box, contentFolder, position, showPremium);
						fragment.setGestureDetector(gestureDetector);
						if (fragment instanceof BannerFragment) {
							// A banner shows the box's URL in the web view the app's loader keeps.
							RalsaviaApp app = (RalsaviaApp) activity.getApplication();
							((BannerFragment) fragment).bind(app.getWebContentLoader().getRegistry(), app, box.getUrl());
						}
						
						// The transaction begun above is committed only once the image has loaded
						// and the host is still alive.
						fragment.loadImage(activity.getResources(), new ContentBoxLoadListener() {
							@Override
							public void onLoaded() {
								if (host.isHostAlive()) {
									if(host.isResumed()) {
										transaction.replace(boxId, fragment, tag);
										transaction.commit();
									} else {
										host.attachBox(boxId, fragment);
									}
								}
							}
						});
					}
				}
				
				index += 1;
			}
		}
		
		// Example with three ids: the third call fills slot 2, raises index to 3 and reports
		// completion in the same call, so three calls load three boxes.
		if (index == boxIds.length) {
			host.onBoxesLoaded();
			index += 1;
			complete = true;
		}
	}
}
