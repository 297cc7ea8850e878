/*
 * Displays a user overview and a date through a data-binding layout that the constructor inflates
 * and attaches. Every constructor chains to the three-argument one, so the binding exists before
 * either setter is called. formatDate turns a date into relative-time text, and gives an empty
 * string for null.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.CreatorViewBinding;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.Date;

public class CreatorView extends LinearLayout {
    private CreatorViewBinding binding;

    public CreatorView(Context context) {
        this(context, null);
    }

    public CreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding();
    }

    private void initBinding() {
        binding = CreatorViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void setUserOverview(DsApiUserOverview userOverview) {
        binding.setUserOverview(userOverview);
    }

    public void setDate(Date date) {
        binding.setDate(date);
    }

    public static CharSequence formatDate(Date date) {
        // Uses the application instance as the context, so the method works without a view.
        return date != null ? DateTimeUtils.formatRelativeTime(VoiceStormApp.getInstance(), date.getTime()) : "";
    }

    public void attachView(View target) {
        ViewUtils.avoidOverlap(target, this);
    }
}
