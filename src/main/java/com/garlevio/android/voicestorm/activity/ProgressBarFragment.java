package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seasons52.team.R;

/**
 * Shows a progress layout with an optional message. The text comes from the fragment arguments.
 */
public class ProgressBarFragment extends HelperFragment
{
	public static final String FRAGMENT_TAG = ProgressBarFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	private CharSequence message;

	private int resId;

	/**
	 * Creates a new instance of this fragment without arguments.
	 *
	 * @return A new instance of fragment ProgressBarFragment.
	 */
	public static ProgressBarFragment newInstance()
	{
		return new ProgressBarFragment();
	}

	/**
	 * Creates a new instance of this fragment that shows the given string resource.
	 *
	 * @return A new instance of fragment ProgressBarFragment.
	 */
	public static ProgressBarFragment setMenuState(int menuState)
	{
		ProgressBarFragment fragment = new ProgressBarFragment();
		Bundle args = new Bundle();
		// Stored under the ResId key, which is read back in onCreate.
		args.putInt("com.garlevio.android.voicestorm.ResId",menuState);
		fragment.setArguments(args);
		return fragment;
	}

	public ProgressBarFragment()
	{
		// Required empty public constructor
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArgs();
		message = args.getCharSequence("com.garlevio.android.voicestorm.Message");
		resId=args.getInt("com.garlevio.android.voicestorm.ResId");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.fragment_progress_bar, container, false);

		TextView msg = (TextView)result.findViewById(R.id.progress_bar_message);

		// A message argument takes priority over the resource. When resId is 0, the layout's own
		// text stays.
		if (message != null)
		{
			msg.setText(message);
		} else if (resId!=0)
		{
			msg.setText(resId);
		}
		return result;
	}
}
