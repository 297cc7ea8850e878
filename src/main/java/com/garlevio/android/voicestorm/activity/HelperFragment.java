package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import com.garlevio.android.voicestorm.databinding.ActivityLayoutBinding;
import com.garlevio.dsapi.v1.DsApiError;

/**
 * Fragment with useful base functionality
 */
public abstract class HelperFragment extends Fragment {
    protected HelperActivity activity;

    private static final int MENU_SHOWN = 1;
    private static final int MENU_HIDDEN = 2;

    private int menuState = MENU_HIDDEN;
    private boolean userVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HelperActivity) activity;
    }

    @Override
    public void onDetach() {
        activity = null;
        // Runs after activity is cleared, so an onMenuHidden override called from here sees a null
        // activity field. It fires only if the menu was shown at detach time.
        setMenuState(MENU_HIDDEN);
        super.onDetach();
    }

    /**
     * Called when the menu state is changing.
     *
     * @param newState The new state.
     */
    private void setMenuState(int newState) {
        // The switch is on the old state, so leaving HIDDEN fires onMenuShown and leaving SHOWN
        // fires onMenuHidden. menuState is updated before each hook, so isMenuShown() already
        // reports the new state inside it. Repeating the current state fires nothing.
        if (menuState != newState) {
            switch (menuState) {
                case MENU_HIDDEN:
                    menuState = newState;
                    onMenuShown();
                    break;
                case MENU_SHOWN:
                    menuState = newState;
                    onMenuHidden();
                    break;
            }
        }
    }

    /**
     * Calls parent after tracking user visibility.
     *
     * @param isVisibleToUser Whether the fragment is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Returns the visibility last passed to setUserVisibleHint.
     *
     * @return Whether the fragment is visible to the user.
     */
    @Override
    public boolean getUserVisibleHint() {
        // The returned value is the field set in setUserVisibleHint, not the base class value.
        super.getUserVisibleHint();
        return userVisible;
    }

    /**
     * Returns true if the menu currently should be shown.
     *
     * @return Whether the menu is shown.
     */
    public final boolean isMenuShown() {
        return menuState == MENU_SHOWN;
    }

    /**
     * Tracks showing of menu.
     *
     * @param menu The menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This can run many times while the menu stays up; setMenuState fires onMenuShown only on
        // the first transition.
        setMenuState(MENU_SHOWN);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tracks the hiding of the menu.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        setMenuState(MENU_HIDDEN);
    }

    /**
     * Utility to handle API errors through the hosting HelperActivity.
     *
     * @param showProgress   Passed on to the HelperActivity.
     * @param progressText   Passed on to the HelperActivity.
     * @param callback       Passed on to the HelperActivity.
     * @param expectedErrors The errors to handle.
     */
    public boolean sendRequest(boolean showProgress, String progressText, Callback callback,
                               DsApiError... expectedErrors) {
        // The host must be a HelperActivity; otherwise getHelperActivity returns null and this
        // call throws NullPointerException.
        return getHelperActivity().handleApiErrors(showProgress, progressText, callback,
                expectedErrors);
    }

    /**
     * See sendRequest(boolean, String, Callback, DsApiError...).
     *
     * @return See sendRequest.
     */
    protected boolean sendDefaultRequest(DsApiError... expectedErrors) {
        return sendRequest(false, null, null, expectedErrors);
    }

    /**
     * Can be overridden to be notified of menu shown state.
     */
    protected void onMenuShown() {
    }

    /**
     * Can be overridden to be notified of menu hidden state.
     */
    protected void onMenuHidden() {
    }

    public ActivityHelper getActivityHelper() {
        // Requires the fragment to be attached. Unlike getLayoutBinding, there is no null check on
        // activity here.
        return activity.getActivityHelper();
    }

    public ActivityLayoutBinding getLayoutBinding() {
        return activity != null ? activity.getBinding() : null;
    }

    /**
     * Creates a callback for the given Fragment.
     *
     * @param methodName Method name for the callback.
     * @param fragment   The Fragment.
     * @return The callback.
     */
    public static FragmentCallback createCallback(String methodName, Fragment fragment) {
        return new FragmentCallback(methodName, fragment);
    }

    /**
     * See createCallback(String, Fragment).
     *
     * @param methodName Method name for the callback.
     * @return The callback.
     */
    public FragmentCallback createCallbackFor(String methodName) {
        return createCallback(methodName, this);
    }

    /**
     * Returns the fragment parameters, or null if the fragment is null.
     *
     * @param fragment The fragment.
     * @return The fragment parameters. Might be completely empty.
     */
    public static Bundle getFragmentArgs(Fragment fragment) {
        // A null fragment gives null. Otherwise the arguments go through orEmptyBundle.
        return fragment != null ? HelperActivity.orEmptyBundle(fragment.getArguments()) : null;
    }

    /**
     * Safe accessor for our arguments.
     *
     * @return Arguments.
     */
    public Bundle getArgs() {
        return getFragmentArgs(this);
    }

    /**
     * Returns enum value from a bundle.
     *
     * @param clazz The enum class.
     * @param args  The bundle.
     * @param key   The key.
     * @param <T>   The enum type.
     * @return The enum.
     */
    public static <T extends Enum<T>> T getEnumExtra(Class<T> clazz, Bundle args, String key) {
        // args must be non-null. A missing key gives a null string, which parseEnum turns into
        // null.
        return parseEnum(clazz, args.getString(key));
    }

    /**
     * Parses enum safely.
     *
     * @param clazz The enum class.
     * @param name  The name of the enum.
     * @param <T>   The enum type.
     * @return The parsed enum.
     */
    public static <T extends Enum<T>> T parseEnum(Class<T> clazz, String name) {
        T ret = null;
        // Null, empty and unmatched names all return null. Enum.valueOf is case-sensitive, so
        // "foo" does not match a constant FOO.
        if (!TextUtils.isEmpty(name)) {
            try {
                ret = Enum.valueOf(clazz, name);
            } catch (IllegalArgumentException iae) {
                // null it is
            }
        }
        return ret;
    }

    public HelperActivity getHelperActivity() {
        return getActivity() instanceof HelperActivity ? (HelperActivity) getActivity() : null;
    }

}
