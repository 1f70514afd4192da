/*
 * Opens issues in the reader that fits their downloaded format, and shows the paywall, SSO,
 * subscription, coupon, feed, web-content, contact and credits screens. openReader looks in the
 * issue's or preview's folder for the content file. When that file is missing, downloadIssue
 * fetches the file list and then every listed file asynchronously, and the last successful
 * download calls openReader again, which now finds the file and starts the reader. openPreview and
 * the free branch of openOrPurchaseIssue enter this same path. The paywall, SSO dialog, contact
 * and credits dialogs go straight to the host's support fragment manager, while the other screens
 * go through the NavigationView.
 */
package com.ralsavia.paperlitsp.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.deeplink.action.IssueOpener;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.presentation.view.PendingFeed;
import com.ralsavia.paperlitsp.presentation.view.PendingWebContent;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.PageResolver;
import com.ralsavia.reader.util.ReaderUtils;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Carries out the ShareCallbacks by launching readers and swapping first-level fragments through
 * the NavigationView.
 */
public class ReaderNavigator implements ShareCallbacks {

    /**
     * Hosts the first-level screens and the coupon dialog. The methods that add through it first
     * ask it for a fragment with the same tag, so a second call adds no duplicate.
     */
    private NavigationView fragmentCoordinator;
    /**
     * Supplies the issue-pages base URL, the paywall and SSO switches and the menus, and records
     * the last issue opened.
     */
    private AppConfig configuration;

    public ReaderNavigator(NavigationView fragmentCoordinator, AppConfig configuration) {
        this.fragmentCoordinator = fragmentCoordinator;
        this.configuration = configuration;
    }

    @Override
    public void openReader(Activity activity, String publicationId, String issueId, String issueTitle, String coverUrl, String readerType, String issueType, String dropbox, int zone, boolean preview) {
        // The readers show downloaded content: an issue not downloaded yet is downloaded first,
        // then opened with the same values. A preview's pages are kept apart from the issue's.
        File folder = preview ? ReaderUtils.getPreviewFolder(activity, publicationId, issueId)
                : ReaderUtils.getIssueFolder(activity, publicationId, issueId);
        // The content file marks a complete download because downloadIssue renames its list to
        // that name only after every listed file has arrived; a list still named .part does not
        // count.
        if (!new File(folder, ReaderUtils.CONTENT_FILE).isFile()) {
            // The caller's readerType is not passed on: after the download the type comes from the
            // list itself. Example: publication p1 and issue i9 give the list URL
            // issuesPagesUrl/p1/i9. The reader starts later, from the download callback, not from
            // this call.
            downloadIssue(activity, configuration.getIssuesPagesUrl() + "/" + publicationId + "/" + issueId, folder,
                    publicationId, issueId, issueTitle, coverUrl, issueType, dropbox, zone, preview);
            return;
        }
        // A null reader type is the one of the downloaded content, "none" (the PDF reader) when
        // that names none. It also keeps the later readerType.equals call from throwing.
        if (readerType == null) {
            readerType = ReaderUtils.getReaderType(activity, publicationId, issueId);
        }

        Intent readerIntent;

        // A type the list left out arrives as an empty string and takes the default branch, the
        // PDF reader.
        switch (readerType) {
            case "pdf":
            case "none":
                readerIntent = new Intent(activity, PPPdfReaderActivity.class);
                break;
            case "hpub":
                // The hpub intent is built by its activity with zone and dropbox already in it;
                // the shared extras below are added on top.
                readerIntent = HpubReaderActivity.createIntent(activity, publicationId, issueId, zone, dropbox);
                break;
            case "folio":
                readerIntent = new Intent(activity, PPFolioReaderActivity.class);
                readerIntent.putExtra("READER_INTENT_ISSUE_NAME",       issueTitle);
                break;
            default:
                // Unsupported reader formats fall back to the PDF reader
                readerIntent = new Intent(activity, PPPdfReaderActivity.class);
         }


        readerIntent.putExtra("READER_INTENT_PUBLICATION_ID",       publicationId);
        readerIntent.putExtra("READER_INTENT_ISSUE_ID",             issueId);
        // Only a zone of -1 outside hpub is replaced by the page PageResolver gives for the issue.
        // For example, zone -1 with pdf takes the resolved page, zone 4 stays 4, and hpub keeps -1
        // because its own intent holds the zone.
        readerIntent.putExtra("READER_INTENT_PAGE_NUMBER",
                (zone == -1 && !readerType.equals("hpub")) ? new PageResolver().resolve(issueId, publicationId) : zone);
        // The issue type travels as the purchase reason; openOrPurchaseIssue passes null here.
        readerIntent.putExtra("READER_INTENT_PURCHASE_REASON", issueType);
        readerIntent.putExtra("READER_INTENT_ISSUE_PREVIEW",  preview);

        // Recorded on every launch that gets this far, previews included, before the activity
        // starts.
        configuration.saveLastRead(publicationId, issueId);
        // Hides the indicator that downloadIssue showed; for an issue already on disk it was not
        // shown, and this changes nothing.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).setLoadingVisibility(View.GONE);
        }
        activity.startActivity(readerIntent);
    }

    @Override
    public void openPreview(Activity activity, String publicationId, String issueId, String issueTitle, String coverUrl, String previewUrl, String issueType, int zone) {
        // Always starts a preview launch, with a fixed dropbox value and the caller's zone: the
        // pages the issue's preview URL lists, downloaded afresh into the preview's folder.
        downloadIssue(activity, previewUrl, ReaderUtils.getPreviewFolder(activity, publicationId, issueId), publicationId,
                issueId, issueTitle, coverUrl, issueType, "unknow", zone, true);
    }

    @Override
    public void showPaywallOrSso(FragmentActivity hostActivity, String coverUrl, String issueId, String issueName, String publicationId, String publicationName, String description, int productId, String productTitle, String storeId) {
        // The paywall wins when both switches are on; with neither on, nothing is shown. The SSO
        // branch uses the full screen and ignores the issue and product arguments.
        if (configuration.isPaywallEnabled()) {
            showPaywall(hostActivity, coverUrl, issueId, issueName, publicationId, publicationName, description, productId, productTitle, storeId);
        } else if (configuration.isSsoEnabled()) {
            showSsoScreen();
        }
    }

    @Override
    public void showPaywall(final FragmentActivity hostActivity, final String coverUrl, final String issueId, final String issueName, final String publicationId, final String publicationName, final String description, final int productId, String productTitle, String storeId) {
        PaywallDialogFragment paywallFragment = PaywallDialogFragment.newInstance(coverUrl, issueId, issueName, publicationId, publicationName, description, productId, productTitle, storeId);
        // The tag names PPNativeHomeActivity whatever activity hosts the dialog; repeated calls
        // show a new dialog each time.
        paywallFragment.show(hostActivity.getSupportFragmentManager(), "PPNativeHomeActivity.paywallFragment");
    }

    @Override
    public void showSsoDialog(FragmentActivity hostActivity) {
        // The dialog form of the SSO screen, under the same tag string as showSsoScreen, but shown
        // without checking for a fragment already there.
        SsoFragment ssoFragment = SsoFragment.newInstance();
        ssoFragment.show(hostActivity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
    }

    @Override
    public void showSsoScreen() {
        String ssoFragmentTag = "SSOFragment.FragmentContainer";
        // A second call while the SSO screen is up adds nothing.
        if (!fragmentCoordinator.hasFragment(ssoFragmentTag)) {
            SsoFragment fragment = SsoFragment.newInstance();
            fragmentCoordinator.showFirstLevelFragment(fragment, ssoFragmentTag);
        }
    }

    @Override
    public void showSubscriptions(FragmentActivity hostActivity) {
        String ssoSubscriptionFragmentTag = "SSOSubscriptionFragment.Fragment";
        // The tag keeps the subscription screen from being added twice.
        if (!fragmentCoordinator.hasFragment(ssoSubscriptionFragmentTag)) {
            SubscriptionFragment fragment = SubscriptionFragment.newInstance();
            fragmentCoordinator.showFirstLevelFragment(fragment, ssoSubscriptionFragmentTag);
        }
    }

    @Override
    public void showCoupons(FragmentActivity hostActivity) {
        String ssoCouponFragmentTag = "SSOCouponFragment.Fragment";
        // Skipped when a coupon dialog with this tag is already present.
        if (!fragmentCoordinator.hasFragment(ssoCouponFragmentTag)) {
            CouponFragment fragment = CouponFragment.newInstance();
            // a dialog screen: its onStart sizes its dialog window
            fragmentCoordinator.showDialog(fragment, ssoCouponFragmentTag);
        }
    }

    @Override
    public void showContactUs(FragmentActivity hostActivity) {
        // Shown anew on every call, with no check for one already open.
        ContactUsDialogFragment contactUsDialogFragment = ContactUsDialogFragment.newInstance();
        contactUsDialogFragment.show(hostActivity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");
    }

    @Override
    public void showCredits(FragmentActivity hostActivity) {
        CreditsDialogFragment creditsDialogFragment = CreditsDialogFragment.newInstance();
        creditsDialogFragment.show(hostActivity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");
    }

    @Override
    public void showFeed(FragmentActivity hostActivity, int channelId, CharSequence channelTitle) {
        // The header title is set from the channel title before the feed is shown or retargeted.
        fragmentCoordinator.showFirstLevel(channelTitle.toString(), configuration.getFirstLevelMenu(), null, null);
        // A feed already shown is not replaced. The new channel is handed over as a PendingFeed,
        // found by the same tag, so the one fragment switches channel.
        if (!fragmentCoordinator.hasFragment("FeedFragment.FragmentContainer")) {
            FeedFragment feedFragment = (FeedFragment) FeedFragment.newInstance(channelId, channelTitle.toString());
            fragmentCoordinator.showFirstLevelFragment(feedFragment, "FeedFragment.FragmentContainer");
        } else {
            PendingFeed pendingFeed = new PendingFeed(channelId, channelTitle.toString());
            fragmentCoordinator.findFragment("FeedFragment.FragmentContainer", pendingFeed);
        }
    }

    @Override
    public void showWebContent(FragmentActivity hostActivity, JSONObject object) {
        try {
            // Both keys are read before the header changes. An object lacking title or url
            // therefore leaves the screen as it was and only logs the JSONException.
            String title = object.getString("title");
            String url = object.getString("url");
            // Unlike showFeed, the web page's header gets the second-level menu.
            fragmentCoordinator.showFirstLevel(title, configuration.getSecondLevelMenu(), null, null);
            // As in showFeed, a web fragment already shown is given the new URL through a
            // PendingWebContent instead of being replaced.
            if (!fragmentCoordinator.hasFragment("WebContentLiveFragment.TAG")) {
                WebContentLiveFragment fragment = WebContentLiveFragment.newInstance(url);
                fragmentCoordinator.showFirstLevelFragment(fragment, "WebContentLiveFragment.TAG");
            } else {
                PendingWebContent pendingWebContent = new PendingWebContent(url);
                fragmentCoordinator.findFragment("WebContentLiveFragment.TAG", pendingWebContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a free or owned issue's content into its folder and opens it in its reader. An
     * issue handed on with its product is one for sale that the caller found not owned: it goes
     * to its purchase, as the openissue link takes it there.
     */
    @Override
    public void openOrPurchaseIssue(FragmentActivity activity, String issueDate, String issueId, String coverUrl,
                              String publicationId, String title, int price, String productId, String sku, String currency) {
        // Either identifier marks an issue for sale. Its link path is built as for a READ or
        // OPENISSUE link: publication p1 and issue i9 give /p1/i9, whose segments are "", p1 and
        // i9.
        if (!TextUtils.isEmpty(productId) || !TextUtils.isEmpty(sku)) {
            new IssueOpener(activity, "/" + publicationId + "/" + issueId).execute();
            return;
        }
        // No reader type is passed, so the downloaded content picks it. issueDate fills the
        // dropbox argument, and zone -1 lets the page be resolved.
        openReader(activity, publicationId, issueId, title, coverUrl, null, null, issueDate, -1, false);
    }

    /**
     * Downloads the server's list of the issue's files (kept as content.json, which also names
     * the reader type), then each file, into the folder. When all are there the issue is
     * announced as downloaded (a preview as such) and opened in its reader.
     */
    private void downloadIssue(final Activity activity, String contentUrl, final File folder,
                               final String publicationId, final String issueId,
                               final String issueTitle, final String coverUrl, final String issueType,
                               final String dropbox, final int zone, final boolean preview) {
        // Stays visible until openReader starts the reader or downloadFailed runs.
        setLoadingVisibility(activity, View.VISIBLE);
        // The list is written last, under its own name, so that it marks a complete download.
        final File list = new File(folder, ReaderUtils.CONTENT_FILE + ".part");
        // The list is fetched first; its listener starts the file downloads only once it has
        // arrived.
        DownloadManager.getInstance().download(contentUrl, list, new DownloadListener() {
            @Override
            public void onDownloaded(String url, File file) {
                try {
                    // The list is read whole as UTF-8 JSON and must carry a files array of names
                    // and a baseUrl string. Each name is both the URL suffix and the path under
                    // the folder, so baseUrl base/ with name p1.jpg downloads base/p1.jpg into
                    // folder/p1.jpg.
                    final JSONObject content = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    JSONArray files = content.getJSONArray("files");
                    // One-element arrays let the anonymous listeners share and change the
                    // counters. With three files, the third success brings remaining to 0 and
                    // opens the issue. failed stops that open and lets downloadFailed run once,
                    // however many files fail. With an empty files array no file listener exists,
                    // so neither the open nor the failure handler runs.
                    final int[] remaining = {files.length()};
                    final boolean[] failed = {false};
                    for (int i = 0; i < files.length(); i++) {
                        String name = files.getString(i);
                        DownloadManager.getInstance().download(content.getString("baseUrl") + name, new File(folder, name), new DownloadListener() {
                            @Override
                            public void onDownloaded(String url, File file) {
                                if (--remaining[0] == 0 && !failed[0]) {
                                    // Renaming here, after the last file, is what makes openReader
                                    // accept the folder.
                                    list.renameTo(new File(folder, ReaderUtils.CONTENT_FILE));
                                    // Receivers must read the extras under these exact keys,
                                    // spelling included.
                                    Intent downloaded = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
                                    downloaded.putExtra("pubblicationId", publicationId);
                                    downloaded.putExtra("issueId", issueId);
                                    downloaded.putExtra("issuePreview", preview);
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(downloaded);
                                    // optString gives an empty string when the list names no
                                    // readerType, which opens the PDF reader.
                                    openReader(activity, publicationId, issueId, issueTitle, coverUrl,
                                            content.optString("readerType"), issueType, dropbox, zone, preview);
                                }
                            }

                            @Override
                            public void onError(String url, Exception e) {
                                super.onError(url, e);
                                if (!failed[0]) {
                                    failed[0] = true;
                                    downloadFailed(activity, folder);
                                }
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    // A list that cannot be read, or that lacks files or baseUrl, is treated as a
                    // failed list download, so the folder is removed.
                    onError(url, e);
                }
            }

            @Override
            public void onError(String url, Exception e) {
                super.onError(url, e);
                // A failed list download removes the folder and tells the user.
                downloadFailed(activity, folder);
            }
        });
    }

    /** A partly downloaded issue is removed, so it is not taken as readable. */
    private void downloadFailed(Activity activity, File folder) {
        // Deletes every file already downloaded for this issue or preview, not only the one that
        // failed.
        ReaderUtils.deleteFolder(folder);
        setLoadingVisibility(activity, View.GONE);
        Toast.makeText(activity, R.string.reader_download_failed, Toast.LENGTH_LONG).show();
    }

    private static void setLoadingVisibility(Activity activity, int visibility) {
        // Only PPNativeHomeActivity has the loading indicator; any other activity, a reader for
        // instance, is left as it is.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).setLoadingVisibility(visibility);
        }
    }

    /**
     * Assumes the host is a PPNativeHomeActivity; any other host throws ClassCastException.
     * NewsstandAction checks for that activity before calling showNewsstand.
     */
    @Override
    public void showNewsstand(FragmentActivity hostActivity) {
        ((PPNativeHomeActivity) hostActivity).refreshHeader();
    }
}
