/*
 * Shows the details and delivery statistics of one broadcast, chosen by the BroadcastId argument.
 * Details come from Caches when fresh; otherwise a request goes through
 * BroadcastComposeTaskFragment, and the reply reaches onBroadcastDetails by name, is stored in
 * Caches and triggers bindDetails, which always reads back from the cache. When stats may be
 * shown, bindDetails draws one ring chart bitmap per available metric into the children of
 * contentLayout, and tapping a chart opens the recipient list for that metric. The fragment is
 * handed to its layout binding, and its public methods open posts, documents and recipients or
 * format text. Pull-to-refresh is throttled to one request per minute.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.BroadcastReportChartViewBinding;
import com.garlevio.android.voicestorm.databinding.FragmentManagerBroadcastReportBinding;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.seasons52.team.R;

import java.util.Arrays;
import java.util.List;

public class ManagerBroadcastReportFragment extends HelperFragment
    implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag identifying this fragment in its activity.
     */
    public static final String FRAGMENT_TAG = ManagerBroadcastReportFragment.class.getSimpleName()
        + ".FRAGMENT_TAG";

    /**
     * Broadcast id taken from the arguments. A value of 0 means none was given.
     */
    private long broadcastId;
    /**
     * Minimum gap between refresh requests: 60 * 1000 ms, which is one minute.
     */
    private static final long MIN_REFRESH_INTERVAL = 60 * 1000L;

    private FragmentManagerBroadcastReportBinding binding;
    /**
     * Time the last request was sent, set in refreshBroadcastDetails and checked in onRefresh.
     */
    private long lastRefreshTime;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give 0L, which makes onCreateView return no view.
        final long broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
        this.broadcastId = broadcastId;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        View rootView = null;

        // Without a broadcast id, no layout is inflated and the method returns null.
        if(broadcastId != 0) {
            binding = FragmentManagerBroadcastReportBinding.inflate(inflater, container, false);
            binding.setFragment(this);
            if (Caches.isBroadcastDetailsStale(broadcastId)) {
                binding.refreshLayout.setRefreshing(true);
                refreshBroadcastDetails();
            } else {
                bindDetails();
            }
            rootView = binding.getRoot();
        }
        return rootView;
    }


    @Keep
    private void refreshBroadcastDetails() {
        // The timestamp is set when the request is sent, not when the reply arrives, so the
        // throttle counts from the send.
        lastRefreshTime = System.currentTimeMillis();
        BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).loadManagerBroadcast(broadcastId,
            createCallbackFor("onBroadcastDetails"));
    }

    @Override
    public void onRefresh() {
        // Example: a pull 30 s after the last request stops the spinner without sending anything,
        // while a pull after 60 s or more sends a new request.
        if(System.currentTimeMillis() - lastRefreshTime < MIN_REFRESH_INTERVAL) {
            binding.refreshLayout.setRefreshing(false);
        } else {
            refreshBroadcastDetails();
        }
    }

    @Keep
    private void onBroadcastDetails(final DsApiResponse<DsApiBroadcastDetails> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.putBroadcastDetails(response.result);
            bindDetails();
        } else {
            // On failure the error goes to sendRequest together with a callback that re-runs
            // refreshBroadcastDetails.
            sendRequest(true, null, createCallbackFor("refreshBroadcastDetails"), response.error);
        }
        // The spinner stops whether the request succeeded or failed.
        binding.refreshLayout.setRefreshing(false);
    }

    private void bindDetails() {
        // The details are always read back from the cache, so a null entry binds null and skips
        // all the view setup below.
        final DsApiBroadcastDetails broadcastInfo = Caches.getBroadcastDetails(broadcastId);
        binding.setBroadcastDetails(broadcastInfo);

        if(broadcastInfo != null) {
            final DsApiUserPermissions perms = DsApiCurrentUser.getInstance().getPermissions();
            final int[] availableMetrics = BroadcastMetrics.getMetricTypes(broadcastInfo);
            // Charts need all three conditions: the stats permission, at least one recipient and
            // at least one metric. The recipient check also keeps the division in bindMetricChart
            // from dividing by zero.
            final boolean showReports = perms.viewBroadcastStats && 0 < broadcastInfo.recipients.total && 0 < availableMetrics.length;

            binding.contentLayout.setVisibility(showReports ? View.VISIBLE : View.GONE);

            if (!showReports) {
                Log.w("ManagerBroadcastReportFragment", "displayBroadcastDetails: showReports: " + showReports + ", permissions.viewBroadcastStats: "
                    + perms.viewBroadcastStats + ", details.recipients.total: " + broadcastInfo.recipients.total
                    + ", availableMetrics: " + Arrays.toString(availableMetrics));
            }

            if(broadcastInfo.posts != null && !broadcastInfo.posts.isEmpty()) {
                binding.postSnippetBinding.snippetView.bindOverview(broadcastInfo.posts.get(0));
            }

            if(broadcastInfo.images != null && !broadcastInfo.images.isEmpty()) {
                final PicassoHelper picassoHelper = PicassoHelper.getInstance(getContext());
                final com.garlevio.dsapi.v1.type.DsApiImageInfo thumbImage = broadcastInfo.images != null ? broadcastInfo.images.get("Square80") : null;
                picassoHelper.loadImage(binding.statusIcon, null, thumbImage);
            }

            // The report button shows the attached document count. bindDocuments later hides it
            // and shows the list itself.
            if(broadcastInfo.documents != null && broadcastInfo.documents.size() != 0) {
                binding.reportButton.setVisibility(View.VISIBLE);
                binding.reportButton.setText(getResources().getQuantityString(
                    R.plurals.broadcasts_documents_attached_count, broadcastInfo.documents.size(),
                    broadcastInfo.documents.size()));
            } else {
                binding.reportButton.setVisibility(View.GONE);
            }
            if (showReports) {
                final int cellWidth = ChartSizeHelper.getAvailableWidth(binding.contentLayout, binding.getRoot());
                // Example: with cellWidth 660, three metrics give round(660 / 3.3) = 200 px per
                // chart, and any other count gives round(660 / 2.6) = 254 px.
                final int chartImageWidth = Math.round(availableMetrics.length == 3 ? cellWidth / 3.3f : cellWidth / 2.6f);
                final int childCount = binding.contentLayout.getChildCount();
                // Every child of contentLayout is visited, not just one per metric, so that
                // children beyond the metric count get hidden.
                for(int i = 0; i < childCount; i++) {
                    bindMetricChart(i, availableMetrics, chartImageWidth, broadcastInfo);
                }
            }
        }
    }

    /**
     * Shows the drawable matching a non-normal priority and hides the view otherwise.
     *
     * @param imageView The ImageView showing the icon
     * @param priority  The UserNotificationPriorityEnum value
     */
    public static void setPriorityIcon(@NonNull final ImageView imageView,
                                       @Nullable final DsApiEnums.UserNotificationPriorityEnum priority) {

        // Null and Normal both count as no priority. Any other value looks up a drawable named
        // "ic_priority_" plus its lowercased enum name, using the app instance because the method
        // is static.
        boolean validPriority = (priority != null) &&
            (priority != DsApiEnums.UserNotificationPriorityEnum.Normal);
        int resId = 0;
        if(validPriority) {
            String name = "ic_priority_" + priority.name().toLowerCase();
            resId = Utilities.getResourceId(VoiceStormApp.getInstance(), name, "drawable");
        }
        imageView.setVisibility(validPriority ? View.VISIBLE : View.GONE);
        // When no priority is shown, resId stays 0, which clears the image.
        imageView.setImageResource(resId);
    }

    private void bindMetricChart(final int index, final int[] metrics, final int size,
                                 final DsApiBroadcastDetails broadcastInfo) {
        final View chartLayout = binding.contentLayout.getChildAt(index);

        if(index < metrics.length) {
            chartLayout.setVisibility(View.VISIBLE);

            // setup the onClick callback for this stat
            chartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The click captures this chart's metric and the full metric list, so the
                    // recipients screen knows which metric is selected and which others exist.
                    openRecipients(metrics[index], metrics);
                }
            });

            final long count = BroadcastMetrics.getStatCount(metrics[index], broadcastInfo.stats);
            final float fullValue = broadcastInfo.recipients.total;
            // The float total makes this a fractional division. Example: 30 of 120 recipients
            // gives 0.25.
            final float frac = count / fullValue;

            // Binds the existing child view instead of inflating a new one.
            final BroadcastReportChartViewBinding chartViewBinding = DataBindingUtil.bind(chartLayout);

            chartViewBinding.chartImage.setImageBitmap(drawStatImage(size, frac));
            // The label is the entry of the metric items array chosen by the metric type.
            final String metric = BroadcastMetrics.getArrayItem(R.array.broadcast_metric_items_array, metrics[index]);
            chartViewBinding.chartLabel.setText(metric);

        } else {
            chartLayout.setVisibility(View.GONE);
        }
    }

    public void bindDocuments(final DsApiBroadcastDetails broadcastInfo) {
        // hide the button and show the list
        binding.reportButton.setVisibility(View.GONE);
        binding.documentsView.setDocuments(broadcastInfo.documents);
    }

    public void openPostDetail(final String postId) {
        // launch the post detail activity
        ActivityHelper.startActivity(getContext(), ActivityHelper.ActivityType.ViewPostDetail,
            BundleBuilder.fromPairs().putString("com.garlevio.android.voicestorm.PostId", postId).getBundle());
    }

    public void openRecipients(final int metricType, final int[] availableMetrics) {
        // Extras carry the broadcast id, the chosen metric and all available metrics.
        final Bundle newExtras = BundleBuilder.fromPairs()
            .putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId)
                // pass the metric so the next activity will know which one to use
            .putInt("com.garlevio.android.voicestorm.BroadcastMetric", metricType)
            .putIntArray("com.garlevio.android.voicestorm.BroadcastAvailableMetrics", availableMetrics)
            .getBundle();

        ActivityHelper.startActivity(getContext(), ActivityHelper.ActivityType.ManagerBroadcastReportRecipients,
            newExtras);
    }

    public String formatDivisions(final List<DsApiDivision> divisions) {
        // Joins division names with ", " and uses the division count to pick the plural form. A
        // null list gives count 0 and an empty name string.
        int count = 0;
        final StringBuilder builder = new StringBuilder("");
        if(divisions != null) {
            count = divisions.size();
            for(final DsApiDivision division : divisions) {
                if(0 < builder.length()) {
                    builder.append(", ");
                }
                builder.append(division.name);
            }
        }

        return getResources().getQuantityString(R.plurals.broadcast_report_divisions_format, count, builder.toString());
    }

    public String formatOrgHierarchy(final String orgHierarchy, final DsApiEnums.OrganizationalSearchTypeEnum type) {
        String formatted = null;

        if(orgHierarchy != null && type != null) {
            // The enum ordinal indexes the string array, so the array order must follow the enum
            // declaration order.
            final String orgType = getResources().getStringArray(R.array.org_hierarchy_type)[type.ordinal()];
            formatted = getResources().getString(R.string.broadcast_recipient_org_hierarchy, orgHierarchy, orgType);
        }
        return formatted;
    }

    /**
     * Draws a square bitmap of the given width: a grey full ring, an accent-colored arc for the
     * fraction starting at the top, and the rounded percentage as text.
     */
    private static Bitmap drawStatImage(final int size, final float frac) {
        Log.d(FRAGMENT_TAG, "drawStatImage: size: " + size + ", fraction: " + frac);

        final Bitmap chartBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final Canvas chartCanvas = new Canvas(chartBitmap);
        // Clears the bitmap to fully transparent before drawing.
        chartCanvas.drawARGB(0, 0, 0, 0);

        final RectF rect = new RectF(0, 0, size, size);
        // The 15 px inset is half of the 30 px stroke, so the stroke, which is centered on the
        // oval's edge, stays inside the bitmap.
        rect.inset(15, 15);

        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        paint.setARGB(255, 224, 224, 224);

        chartCanvas.drawArc(rect, 0, 360, false, paint);

        paint.setColor(VoiceStormApp.getAccentColor());
        // Angle 270 is the top of the oval, because 0 points right and angles grow clockwise.
        // Example: a fraction of 0.25 sweeps 90 degrees, a quarter of the ring.
        chartCanvas.drawArc(rect, 270, 360 * frac, false, paint);

        paint.reset();
        paint.setColor(VoiceStormApp.getAccentColor());
        paint.setTextSize(60.0f);

        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // Example: a fraction of 0.25 gives "25", and "%" is appended when the text is drawn.
        final String percent = String.format(LanguageUtils.getLocale(), "%d", Math.round(100 * frac));
        final float width = paint.measureText(percent);
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // down and places the glyphs around the center.
        final float height = (metrics.descent + metrics.ascent);

        chartCanvas.drawText(percent + "%", rect.centerX() - width / 2, rect.centerY() - height / 2, paint);

        // Returns a copy of the drawn bitmap rather than the one the canvas drew on.
        return Bitmap.createBitmap(chartBitmap);
    }
}
