/*
 * Shows a consent page whose labels come from a JSON string in the launching intent, and reports
 * the user's choice to the server through a background job. Agreeing posts true, runs an optional
 * Runnable passed in the intent, returns RESULT_OK and finishes. Declining posts false and swaps
 * in a decline page that sits on the back stack above the consent page. From the decline page,
 * either the back button or the try-again button brings back a consent page. The activity and both
 * fragments share the container view, and the decline fragment's tag is what the back handler
 * looks up.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentMucDeclineBinding;
import com.garlevio.android.voicestorm.databinding.FragmentMucGateBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.seasons52.team.R;

/**
 * Consent modal. The user has to agree before continuing; declining shows
 * a decline page that offers to try again.
 */
public class MUCActivity extends HelperActivity {

    /**
     * Intent extra key for a Serializable Runnable that runs after the server accepts agreement;
     * the value must also implement Runnable, or the cast in onCreate fails.
     */
    public static String RUN_POST_AGREE_EXTRA = MUCActivity.class.getName()+".BUNDLE_RUN_POST_AGREE";
    /**
     * Null when the launching intent carried no such extra; then agreeing only sets the result and
     * finishes.
     */
    @Nullable private Runnable postAgreeAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postAgreeAction = (Runnable) getIntent().getSerializableExtra(RUN_POST_AGREE_EXTRA);
        // The gate is added without a tag or a back stack entry, so it is the base page that the
        // decline page returns to.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MUCGateFragment()).commit();
        setTitle(DsApiSettings.getInstance().getCommunityInfo().translatedCommunityName);
    }

    /**
     * Runs the post-agree action if one was passed. The gate fragment calls it only from the agree
     * job's onSuccess, while the activity still exists and before it finishes.
     */
    private void applyLocale() {
        if (postAgreeAction != null) {
            postAgreeAction.run();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.app_name;
    }

    /**
     * super is never called, so a back press never leaves this screen: on the consent page it does
     * nothing, and on the decline page it pops back to the consent page.
     */
    @Override
    public void onBackPressed() {
        // Intercept back presses. If we've navigated to the declined fragment,
        // give users a chance to reconsider.
        Fragment declineFragment = getSupportFragmentManager().findFragmentByTag(MUCDeclineFragment.FRAGMENT_TAG);
        if (declineFragment != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Consent page with agree and decline buttons.
     */
    public static class MUCGateFragment extends HelperFragment {

        private static final String GATE_FRAGMENT_TAG = MUCGateFragment.class.getName()+".TAG";
        FragmentMucGateBinding binding;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            binding = FragmentMucGateBinding.inflate(inflater, container, false);
            binding.setFragment(this);
            // Both fragments read this same extra; each label is looked up by its key in the
            // parsed object, e.g. ButtonAgree for the confirm button and PageTitle for the title.
            String rawJson = getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data");
            JsonObject result = new GsonBuilder().create().fromJson(rawJson, JsonObject.class);
            binding.cancelButton.setText(ErrorUtils.getLocalizedString(result, "ButtonDecline"));
            binding.confirmButton.setText(ErrorUtils.getLocalizedString(result, "ButtonAgree"));
            binding.titleView.setText(ErrorUtils.getLocalizedString(result, "PageTitle"));
            binding.bodyView.setText(ErrorUtils.getLocalizedString(result, "BodyText"));
            return binding.getRoot();
        }

        /**
         * Posts the consent agreement to the server. On success, runs the
         * post-agree action and finishes with RESULT_OK.
         **/
        public void onAgreeClick(View view) {
            // The request runs as a job on the app's job manager; the page reacts only in the
            // job's callbacks.
            VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiSuccess>(getContext()) {
                @Override
                public DsApiResponse<DsApiSuccess> fetchResponse() {
                    super.fetchResponse();
                    return DsApiUtilities.logResponse(GATE_FRAGMENT_TAG,  "postLoginCompliance",
                                    DsApiMethods.postLoginCompliance(true)
                    );
                }

                @Override
                protected void onSuccess() {
                    super.onSuccess();
                    ((MUCActivity)MUCGateFragment.this.getActivity()).applyLocale();
                    MUCGateFragment.this.getActivity().setResult(Activity.RESULT_OK, MUCGateFragment.this.getActivity().getIntent());
                    MUCGateFragment.this.getActivity().finish();
                }
            });
        }

        /**
         * Posts the decline to the server. Once the result is dispatched,
         * the decline page is shown.
         **/
        public void onDeclineClick(View view) {
            VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiSuccess>(getContext()) {
                @Override
                public DsApiResponse<DsApiSuccess> fetchResponse() {
                    super.fetchResponse();
                    return DsApiUtilities.logResponse(GATE_FRAGMENT_TAG,  "postLoginCompliance",
                            DsApiMethods.postLoginCompliance(false)
                    );
                }

                @Override
                protected void dispatchResult(boolean resultHandled) {
                    super.dispatchResult(resultHandled);
                    // The tag lets onBackPressed find this page, and the back stack entry is what
                    // its popBackStack undoes to restore the gate.
                    MUCGateFragment.this.getFragmentManager().beginTransaction()
                            .replace(R.id.container, new MUCDeclineFragment(), MUCDeclineFragment.FRAGMENT_TAG)
                            .addToBackStack(MUCDeclineFragment.FRAGMENT_TAG)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .commit();
                }
            });
        }
    }

    public static class MUCDeclineFragment extends HelperFragment {

        FragmentMucDeclineBinding binding;
        public static final String FRAGMENT_TAG = MUCDeclineFragment.class.getName()+".TAG";

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            binding = FragmentMucDeclineBinding.inflate(inflater, container, false);
            binding.setFragment(this);
            // Reads the decline-page texts from the same intent JSON the gate uses, under their
            // own keys.
            String rawJson = getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data");
            JsonObject result = new GsonBuilder().create().fromJson(rawJson, JsonObject.class);
            binding.titleView.setText(ErrorUtils.getLocalizedString(result, "PageTitleDecline"));
            binding.bodyView.setText(ErrorUtils.getLocalizedString(result, "BodyTextDecline"));
            binding.declineButton.setText(ErrorUtils.getLocalizedString(result, "ButtonTryAgain"));
            return binding.getRoot();
        }

        /**
         * The decline entry is popped and a fresh gate replaces the page. It is not added to the back stack, so a later back
         * press cannot return to this decline page through this transaction.
         */
        public void onTryAgainClick(View view) {
            // The pop and the replace are both queued on the fragment manager and run in this
            // order, so the container ends with a fresh gate and no decline entry.
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new MUCGateFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }

    }
}
