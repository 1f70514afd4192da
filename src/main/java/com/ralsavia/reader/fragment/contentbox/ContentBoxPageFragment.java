/*
 * Shows one newsstand page of up to four content boxes. onCreateView fetches the page's box list
 * on a background task and hands it to fillSlots on the main thread. fillSlots reruns a
 * ContentBoxLoader on the container's queue until onBoxesLoaded is called or the page goes away.
 * Box fragments passed to attachBox wait in a map until onResume commits them. The alive flag
 * guards work that may land after the view is destroyed.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.R;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.model.box.ContentBoxCollection;
import com.ralsavia.reader.util.ColorUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A newsstand page of content boxes: loads the page's boxes from the configured
 * "newsstand-contents-url" and fills its slots one box per run of a ContentBoxLoader.
 */
public class ContentBoxPageFragment extends Fragment implements ContentBoxHost, ContentBoxListener {
    private static final String PAGE_KEY = "ContentBoxPageFragment.pageId";
    /**
     * Slot views in slot order; a slot's position is its index in this array.
     */
    private static final int[] BOX_IDS = {R.id.content_box_1, R.id.content_box_2, R.id.content_box_3, R.id.content_box_4};

    private ViewGroup container;
    private boolean alive;
    private boolean boxesLoaded;
    /** Boxes whose image came while the page was not resumed, attached in onResume. */
    private final Map<Integer, ContentBoxFragment> waitingBoxes = new LinkedHashMap<>();

    /**
     * The page id rides in the arguments, so a fragment the system recreates still knows which
     * page to load.
     */
    public static ContentBoxPageFragment newInstance(String pageId) {
        Bundle args = new Bundle();
        args.putString(PAGE_KEY, pageId);
        ContentBoxPageFragment fragment = new ContentBoxPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = (ViewGroup) inflater.inflate(R.layout.content_box_page, parent, false);
        alive = true;
        loadBoxes(getArguments().getString(PAGE_KEY));
        return container;
    }

    private void loadBoxes(final String pageId) {
        final String url = ColorUtils.replace(AppConfig.getInstance().getString("newsstand-contents-url"),
                "{id}", pageId, true);
        DependencyInjector.getModule().taskRunner().execute(new Runnable() {
            @Override
            public void run() {
                ContentBoxCollection boxes;
                // Any failure of the request or the parsing yields an empty collection, so
                // fillSlots still runs.
                try {
                    boxes = new ContentBoxCollection().fromJson(HttpRequest.get(url));
                } catch (Exception e) {
                    boxes = new ContentBoxCollection();
                }
                final ContentBoxCollection loaded = boxes;
                DependencyInjector.getModule().mainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        fillSlots(loaded);
                    }
                });
            }
        });
    }

    private void fillSlots(ContentBoxCollection boxes) {
        // The request may end after onDestroyView or after the fragment is removed; then nothing
        // is built.
        if (!isHostAlive()) {
            return;
        }
        final ContentBoxLoader loader = new ContentBoxLoader(this, BOX_IDS, getChildFragmentManager(), boxes,
                container, ColorUtils.getRootPath(), new ContentBoxFragmentFactory(), null,
                new ContentBoxProvider() {
                    @Override
                    public ContentBox nextBox() {
                        // the page has no boxes beyond its own: further slots stay empty
                        return null;
                    }
                }, true);
        container.post(new Runnable() {
            @Override
            public void run() {
                loader.run();
                // Each run posts itself again, once per pass of the queue, until boxesLoaded is
                // set or the host dies.
                if (!boxesLoaded && isHostAlive()) {
                    container.post(this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Boxes are committed in the order they arrived. Each one replaces its slot's content and
        // is tagged with its slot id as text.
        for (Map.Entry<Integer, ContentBoxFragment> box : waitingBoxes.entrySet()) {
            getChildFragmentManager().beginTransaction()
                    .replace(box.getKey(), box.getValue(), String.valueOf(box.getKey())).commit();
        }
        // Cleared so the same fragments are not committed again on a later resume.
        waitingBoxes.clear();
    }

    @Override
    public void attachBox(int boxId, ContentBoxFragment fragment) {
        waitingBoxes.put(boxId, fragment);
    }

    @Override
    public int positionOf(int boxId) {
        // For example R.id.content_box_3 gives 2; any other id gives -1.
        for (int i = 0; i < BOX_IDS.length; i++) {
            if (BOX_IDS[i] == boxId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBoxesLoaded() {
        boxesLoaded = true;
    }

    @Override
    public boolean isHostAlive() {
        // isAdded turns false once the fragment is detached from its activity, even while alive is
        // still true.
        return alive && isAdded();
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown so that a run still queued on the container sees a dead host and
        // stops reposting.
        alive = false;
        super.onDestroyView();
    }
}
