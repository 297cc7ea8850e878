/*
 * Lets the user pick a primary language from a spinner and save it to their profile. onCreateView
 * loads the list from LanguageUtils and preselects the user's current language. The adapter's
 * selection listener keeps selectedPosition up to date. saveLanguage sends that entry's isoCode
 * through ProfileTaskFragment with a callback named onPostUserPrimaryLanguage. On success the
 * callback stores the returned user and reapplies the app language; on failure it reports the
 * error.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.activity.ActivityHelper.ActivityType;
import com.garlevio.android.voicestorm.databinding.FragmentLanguageBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import java.util.List;

public class LanguageFragment extends HelperFragment implements View.OnClickListener {
	public final static String FRAGMENT_TAG = LanguageFragment.class.getName() + "FRAGMENT_TAG";

	private DsApiUser currentUser;
	private List<DsApiLanguage> languages;
	/**
	 * Index into languages. It is set in onCreateView and by the adapter's onItemSelected, and
	 * read by saveLanguage and the save callback, so the toast names the same entry whose code was
	 * sent.
	 */
	private int selectedPosition;
	/**
	 * Created in saveLanguage and dismissed in onPostUserPrimaryLanguage, so the callback depends
	 * on a save having started first.
	 */
	private DialogFragment progressDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);

		currentUser = DsApiCurrentUser.getInstance().getUser();
        
        LanguageAdapter adapter = null;
		languages = LanguageUtils.getLanguages();

        // languages must be assigned first: findLanguageIndex walks that list and returns -1 when
        // it is null.
        selectedPosition = findLanguageIndex(currentUser.primaryLanguage);
        // -3 means the list loaded but has no match. The first entry is preselected instead, and
        // the alert names the stored code that could not be matched.
        if (selectedPosition == -3) {
            selectedPosition = 0; // fall back to the first language
            GenericDialogFragment.showAlert(getActivity(), getString(R.string.language_previous_not_supported, currentUser.primaryLanguage));
        }
        adapter = new LanguageAdapter(getContext(), languages);
		FragmentLanguageBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_language, container, false);

		binding.setFragment(this);

		binding.languageSpinner.setAdapter(adapter);
		// The initial selection is applied before the listener is attached; selectedPosition
		// already holds the same index.
		binding.languageSpinner.setSelection(selectedPosition);
		binding.languageSpinner.setOnItemSelectedListener(adapter);

		return binding.getRoot();
	}

	/**
	 * Returns the index of the given language code, -3 if it is not in the list, or -1 if the list is not loaded.
	 */
	private int findLanguageIndex(String languageCode) {
		int index;

		if (languages != null) {
			for (index = 0; index < languages.size(); index++) {
				// Both the list's isoCode and the user's primaryLanguage are lowercased before
				// comparing. Null on either side is handled by objectsEqual.
				if (Utilities.objectsEqual(languages.get(index).isoCode.toLowerCase(), languageCode != null ? languageCode.toLowerCase() : null))
					return index;
			}
			// not found
			return -3;
		}

		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_language_save_btn:
				saveLanguage();
				break;

			case R.id.fragment_language_cancel_btn:
				goBack();
				break;
		}
	}

	public void saveLanguage() {
		progressDialog = GenericDialogFragment.showIndeterminateProgressDialog(getActivity(), getString(R.string.language_updating_primary_language), false);
		ProfileTaskFragment profileTask = ProfileTaskFragment.findOrCreate(getFragmentManager());
		// The callback is resolved from the method name string, so onPostUserPrimaryLanguage must
		// keep that exact name.
		profileTask.setPrimaryLanguage(languages.get(selectedPosition).isoCode, createCallbackFor("onPostUserPrimaryLanguage"));

		FlurryEventEnum.DidLanguageChange.log();
	}

	@Keep
	private void onPostUserPrimaryLanguage(DsApiResponse<DsApiUser> response) {
		progressDialog.dismiss();

		// The stored user is replaced first, so that applyUserLanguage and any listeners told by
		// notifyLanguageChanged see the new primary language.
		if (DsApiUtilities.isSuccessful(response)) {
            // update the current user
            DsApiCurrentUser.getInstance().setUser(response.result);

			Toast.makeText(getContext(), getString(R.string.language_primary_updated,  languages.get(selectedPosition).nativeName), Toast.LENGTH_SHORT).show();

			// refresh the status
            LanguageUtils.applyUserLanguage(getContext(), response.result);
            LanguageUtils.notifyLanguageChanged();
		} else {
			// On failure the single response error is wrapped in an array and handed to the
			// inherited sendRequest.
			sendRequest(true, null, null, new DsApiError[]{response.error});
		}
	}

	public void goBack() {
		getActivity().onBackPressed();
	}

	/**
	 * An inner (non-static) class, so it can call the fragment's getString and write the
	 * fragment's selectedPosition directly.
	 */
	class LanguageAdapter extends ArrayAdapter<DsApiLanguage> implements AdapterView.OnItemSelectedListener {

		public LanguageAdapter(Context context, List<DsApiLanguage> itemList) {
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super inflates simple_list_item_1 and fills text1 from the item; the text is then
			// overwritten with the formatted label.
			View view = super.getView(position, convertView, parent);

			if (view != null) {
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				textView.setText(getLanguageLabel(position));
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertItem, ViewGroup parent) {
			// Dropdown rows reuse getView, so they show the same English/native label as the
			// collapsed spinner.
			return getView(position, convertItem, parent);
		}

		public String getLanguageLabel(int position) {
			// Builds the label from the item's englishName and nativeName using the
			// language_text_divider format string.
			return getString(R.string.language_text_divider, getItem(position).englishName, getItem(position).nativeName);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			LanguageFragment.this.selectedPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) { }
	};

	/**
	 * Handles item selections of the top menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {
			// The toolbar home button opens the Home activity rather than popping the back stack.
			case android.R.id.home:
				ActivityHelper.startActivity(getActivity(), ActivityType.Home);
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
