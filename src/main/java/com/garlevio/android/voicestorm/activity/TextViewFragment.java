/*
 * Shows one piece of text in the fragment_text_view layout, either a literal CharSequence or a
 * string resource id. The factory methods put the value in the argument Bundle, onCreate reads
 * both keys back, and onCreateView prefers the literal message and falls back to the resource id.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seasons52.team.R;

public class TextViewFragment
    extends HelperFragment
{
    /**
     * A null message means the fragment was created with newInstanceWithResId.
     */
    private CharSequence message;
    /**
     * Zero means no resource id was given, because getInt returns 0 for a missing key.
     */
    private int resId;

    /**
     * Only the message key is set, so resId reads as 0 in onCreate.
     */
    public static TextViewFragment newInstanceWithMessage(CharSequence message)
    {
        TextViewFragment fragment = new TextViewFragment();
        Bundle args = new Bundle();
        args.putCharSequence("com.garlevio.android.voicestorm.Message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public static TextViewFragment newInstanceWithResId(int resId)
    {
        TextViewFragment fragment = new TextViewFragment();
        Bundle args = new Bundle();
        args.putInt("com.garlevio.android.voicestorm.ResId", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArgs();
        // Both keys are read every time; the one that was not set comes back as null or 0.
        this.message = args.getCharSequence("com.garlevio.android.voicestorm.Message");
        this.resId = args.getInt("com.garlevio.android.voicestorm.ResId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_text_view, container, false);
        TextView tv = (TextView) rootView.findViewById(R.id.text_view_message);
        // When neither value is set, the TextView keeps whatever text the layout defines.
        if (this.message != null)
        {
            tv.setText(this.message);
        }
        else if (this.resId != 0)
        {
            tv.setText(this.resId);
        }
        return rootView;
    }
}
