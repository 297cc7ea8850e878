/*
 * Headless retained fragment that runs the logout work once, when it is created: a background task
 * checks login status and, if the result is non-negative, deletes the device's push registration,
 * then reports to the host through onLogout with the fragment's arguments. The host is stored as
 * the callback in onAttach and cleared in onDetach, so a result that arrives while detached is
 * dropped.
 */
package com.garlevio.android.voicestorm.accounts;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlevio.android.voicestorm.fcm.PushNotificationHelper;
import com.garlevio.dsapi.v1.android.DsApiHelper;

public class LogoutTaskFragment extends Fragment {
    public static final String FRAGMENT_TAG = LogoutTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    public interface LogoutTaskCallbacks {
        void onLogout(Bundle callbackArgs);
    }

    private LogoutTaskCallbacks callbacks;

    public static LogoutTaskFragment onAttachCallbacks(Bundle callbackArgs) {
        LogoutTaskFragment logoutTaskFragment = new LogoutTaskFragment();
        // With null args no arguments are set, so onLogout later receives null.
        if (null != callbackArgs) {
            logoutTaskFragment.setArguments(callbackArgs);
        }
        return logoutTaskFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LogoutTaskCallbacks, otherwise this cast throws
        // ClassCastException.
        callbacks = (LogoutTaskCallbacks)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance means onCreate runs once across activity recreation, so the task
        // starts only once and its result can reach the reattached activity.
        setRetainInstance(true);
        new LogoutAsyncTask(getActivity()).execute();
    }

    private class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context appContext;

        private LogoutAsyncTask(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int loginResultCode = DsApiHelper.checkLoginStatus(appContext);
            if (0 <= loginResultCode) {
                // Remove this device's push registration on the server
                PushNotificationHelper.deleteDeviceRegistration(appContext);
            } else {
                Log.w("Accounts", "doInBackground: auto login FAILED");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            if (null != callbacks) {
                callbacks.onLogout(getArguments());
            }
        }
    }
}
