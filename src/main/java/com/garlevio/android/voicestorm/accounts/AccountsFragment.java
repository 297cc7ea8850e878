/*
 * Shows the stored accounts in a RecyclerView with an Add row at the end, and handles switching,
 * adding and removing accounts. The list from DsApiPersister.getAccounts is the same object the
 * Adapter reads, so sphere-name updates and removals made here appear after a notify call.
 * Switching and removal reset the API helper and caches, then start work in AccountsTaskFragment.
 * That work reports back to methods named by string through createCallbackFor
 * (onSpheresTaskCompleted, onDeleteMobileDevice, startupTaskComplete), which is why those methods
 * carry @Keep. A switch ends in startupTaskComplete, which restarts the app into Main, or back
 * into Accounts after a removal, on a cleared task.
 */
package com.garlevio.android.voicestorm.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.seasons52.team.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountsFragment extends HelperFragment
{
    /**
     * Tag under which AccountsActivity adds this fragment.
     */
    static public final String FRAGMENT_TAG = AccountsFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private Adapter                       adapter;
    private List<DsApiPersister.Account>  accounts;
    /**
     * Set after a removal that leaves accounts; startupTaskComplete reads it to reopen Accounts
     * instead of Main.
     */
    private boolean                       returnToAccounts;

    public AccountsFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Enables the menu that holds the edit-mode toggle.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);

        assert view != null; // Ignored parent, and we don't attach now

        RecyclerView accountsRecyclerView = (RecyclerView) view.findViewById(R.id.accounts);
        // accounts and adapter are assigned only in this branch, and loadSpheres, the menu handler
        // and the task callbacks use both.
        if (accountsRecyclerView != null)
        {
            accountsRecyclerView.setHasFixedSize(true);
            accountsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // The adapter gets this same list object, so accounts.remove and the sphereName
            // changes below are what the rows render.
            accounts = DsApiPersister.getAccounts(getContext());
            // The persisted active index sets which row's radio starts checked.
            adapter = new Adapter(accounts,
                                  DsApiPersister.getActiveAccountIndex(getContext()),
                                  new Adapter.AccountActionListener()
                                  {
                                      @Override
                                      public void onSwitchRequested(int accountIndex)
                                      {
                                          FlurryEventEnum.DidSwitchAccount.log();
                                          // setMenuState performs the actual switch to the tapped
                                          // account.
                                          setMenuState(accountIndex);
                                      }

                                      @Override
                                      public void onAddRequested()
                                      {
                                          FlurryEventEnum.DidAddAccount.log();
                                          addAccount();
                                      }

                                      @Override
                                      public void onRemoveRequested(int accountIndex, DsApiPersister.Account account)
                                      {
                                          FlurryEventEnum.DidRemoveAccount.log();

                                          removeAccount(accountIndex);
                                      }
                                  });
            accountsRecyclerView.setAdapter(adapter);
            returnToAccounts = false;
        }

        return view;
    }

    /**
     * Splits the accounts' community ids into ids missing from a fresh sphere cache, which are
     * fetched in one task call, and ids already cached, whose names are applied now. For example,
     * with accounts in spheres {1,2,3} and a fresh cache holding {2,5}, ids {1,3} are fetched and
     * {2} remains, which triggers updateAccountNames.
     */
    public void loadSpheres()
    {
        Set<Long> accountSpheres = new HashSet<>();
        for (DsApiPersister.Account account : accounts)
        {
            accountSpheres.add(account.communityId);
        }

        // Fetch any that are missing
        Set<Long> cachedSpheres = new HashSet<>();

        // A stale cache counts as empty, so every account's sphere is fetched again.
        if (!Caches.isSpheresStale())
        {
            cachedSpheres.addAll(Caches.getSpheres().keySet());
        }

        Set<Long> missingSpheres = new HashSet<>(accountSpheres);
        missingSpheres.removeAll(cachedSpheres);
        if (!missingSpheres.isEmpty())
        {
            AccountsTaskFragment.findOrCreate(getFragmentManager())
                                .getDirectorsById(missingSpheres,
                                                  createCallbackFor("onSpheresTaskCompleted"));
        }

        // Update any that are present
        accountSpheres.retainAll(cachedSpheres);
        // updateAccountNames checks every account against the cache, not only the ids retained
        // here.
        if (!accountSpheres.isEmpty())
        {
            updateAccountNames();
        }
    }

    @Override
    public void onResume()
    {
        // Up is shown only when a user is logged in, checked again on each resume.
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                                           .setDisplayHomeAsUpEnabled(DsApiHelper.getInstance(getContext()).isLoggedIn());

        // Sphere names are refreshed on every resume.
        loadSpheres();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_accounts, menu);

        // The tint is applied after the inflate so that the new menu items get it.
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.menu_accounts_edit:
                // Toggling edit mode rebinds every row, including the Add row.
                adapter.setEditMode(!adapter.isEditMode());
                break;

            case android.R.id.home:
                // With a logged-in user, Up goes to Home and the event is consumed; otherwise it
                // falls through to the superclass.
                if (DsApiHelper.getInstance(getContext()).isLoggedIn())
                {
                    ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Home);
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Adding/switching/removing
     *****************************************************************************************************************/

    private void addAccount()
    {
        // Clears the session, caches and locale before Login opens with the add-account title, so
        // the new login does not start from the current account's state.
        DsApiHelper.reset(getContext());
        Caches.clearAll();
        LanguageUtils.setLocale(getContext(), null);
        LanguageUtils.applyLocale(getContext());

        Bundle arguments = new Bundle();
        arguments.putString("com.garlevio.android.voicestorm.Title", getString(R.string.title_add_account));
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Login, arguments);
    }

    /**
     * Switches the active account: it hides Up, clears the session, caches and locale, persists
     * the chosen index, and starts switchAccount, which completes in startupTaskComplete. While
     * that runs, the adapter shows progress on its current row and blocks taps.
     */
    private void setMenuState(int accountIndex)
    {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                                           .setDisplayHomeAsUpEnabled(false);

        DsApiHelper.reset(getContext());
        Caches.clearAll();
        LanguageUtils.setLocale(getContext(), null);
        LanguageUtils.applyLocale(getContext());

        DsApiPersister.setActiveAccountIndex(getContext(), accountIndex);
        AccountsTaskFragment.findOrCreate(getFragmentManager())
                            .switchAccount(0L, 0L, createCallbackFor("startupTaskComplete"));
        adapter.setBusy(true);
    }

    /**
     * To remove an account that is not active, that account is made active after a helper reset,
     * and the deletion task is then started with it active. The original active index travels with
     * the callback so that the selection can be restored afterwards.
     */
    private void removeAccount(int accountIndex)
    {
        int currentIndex = DsApiPersister.getActiveAccountIndex(getContext());
        if (accountIndex != currentIndex)
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                                               .setDisplayHomeAsUpEnabled(false);

            DsApiHelper.reset(getContext());
            DsApiPersister.setActiveAccountIndex(getContext(), accountIndex);
        }

        // The two Integer args fill onDeleteMobileDevice's first two parameters, ahead of the
        // task's result code and response.
        AccountsTaskFragment.findOrCreate(getFragmentManager())
                            .deleteMobileDevice(createCallbackFor("onDeleteMobileDevice")
                                                        .withArgs(Integer.valueOf(accountIndex),
                                                                       Integer.valueOf(currentIndex)));
    }

    /**
     * Runs after the device deletion. The account is removed locally whatever the server answered,
     * and the only difference is whether a toast is shown.
     */
    @Keep
    public void onDeleteMobileDevice(int removeIndex,
                                     int currentIndex,
                                     int result,
                                     DsApiResponse<DsApiSuccess> response)
    {
        if (response != null)
        {
            Log.d("AccountsFragment", "onDeleteMobileDevice: removeIndex: " + removeIndex
                                      + ", currentAccountIndex: " + currentIndex
                                      + ", loginResult: " + DsApiHelper.getLoginMessage(result)
                                      + ", response.success: " + response.success);
        }

        // The error toast appears only when a response exists, it isn't successful and the login
        // result is negative.
        if (!DsApiUtilities.isSuccessful(response) && result < 0 && response != null)
        {
            ViewUtils.showToast(getContext(),
                                ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{response.error}));
        }

        // If no accounts are left, preferences, session and caches are all cleared and Main
        // starts, without a switch.
        int numAccountsRemaining = DsApiPersister.removeAccount(getContext(), removeIndex);
        if (numAccountsRemaining == 0)
        {
            DsApiPersister.clearPreferences(getContext());
            DsApiHelper.reset(getContext());
            Caches.clearAll();
            ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Main);
        }
        else
        {
            // Example: with accounts A, B, C and B active (currentIndex 1), removing B selects
            // index 0 (A), removing A moves B to index 0, and removing C keeps index 1.
            if (removeIndex == currentIndex)
            {
                // Default to the first account in the list
                currentIndex = 0;
            }
            else if (removeIndex < currentIndex)
            {
                // The removal caused the list of accounts to shift up 1, so we need to be sure the
                // next one selected is the same selected now.
                --currentIndex;
            }
            // Makes startupTaskComplete reopen Accounts once the switch finishes.
            returnToAccounts = true;
            setMenuState(currentIndex);
        }

        // Removing from the shared list and then notifying keeps the rows in step with accounts.
        accounts.remove(removeIndex);
        adapter.notifyItemRemoved(removeIndex);
        // Only stores the index; no rows are rebound by this call.
        adapter.setCurrentIndex(currentIndex);
    }

    /**
     * Ends a switch. A logged-in user who arrived here through a removal leaves edit mode and
     * returns to Accounts; every other case goes to Main. NEW_TASK together with CLEAR_TASK
     * discards the current back stack.
     */
    @Keep
    public void startupTaskComplete(long endTime, int resultCode)
    {
        ActivityHelper.ActivityType activityType = ActivityHelper.ActivityType.Main;
        if (DsApiHelper.getInstance(getContext()).isLoggedIn())
        {
            if (returnToAccounts)
            {
                returnToAccounts = false;
                adapter.setEditMode(false);
                activityType = ActivityHelper.ActivityType.Accounts;
            }
        }

        ActivityHelper.startActivity(getActivity(), activityType, null,
                                     Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /*
     * Manage sphere names
     *****************************************************************************************************************/

    @Keep
    private void onSpheresTaskCompleted(List<DsApiResponse<DsApiAuthGetSphere>> responses)
    {
        // Each successful response is cached and its name applied, while failed responses are
        // skipped and leave the stored name in place.
        for (DsApiResponse<DsApiAuthGetSphere> response : responses)
        {
            if (DsApiUtilities.isSuccessful(response))
            {
                Caches.putSphere(response.result);
                updateAccountName(response.result);
            }
        }
    }

    /**
     * Copies cached sphere names onto accounts, but only when the cached name is non-empty and
     * differs, and it rebinds only those rows.
     */
    private void updateAccountNames()
    {
        Map<Long, DsApiAuthGetSphere> directors = Caches.getSpheres();
        for (int accountIdx = 0; accountIdx < accounts.size(); ++accountIdx)
        {
            DsApiPersister.Account account = accounts.get(accountIdx);
            // If we already have that sphere, then update it
            if (directors.containsKey(account.communityId))
            {
                DsApiAuthGetSphere director = directors.get(account.communityId);
                if (director != null && !TextUtils.isEmpty(director.name) && !director.name.equals(account.sphereName))
                {
                    account.sphereName = director.name;
                    if (adapter != null)
                    {
                        adapter.notifyItemChanged(accountIdx);
                    }
                }
            }
        }
    }

    /**
     * Applies one fetched sphere's name to every account in that community, using the same
     * non-empty and changed rules as updateAccountNames.
     */
    private void updateAccountName(DsApiAuthGetSphere director)
    {
        for (int accountIdx = 0; accountIdx < accounts.size(); ++accountIdx)
        {
            DsApiPersister.Account account = accounts.get(accountIdx);

            if (director.id == account.communityId && !TextUtils.isEmpty(director.name) &&
                !director.name.equals(account.sphereName))
            {
                account.sphereName = director.name;
                if (adapter != null)
                {
                    adapter.notifyItemChanged(accountIdx);
                }
            }
        }
    }

    /*
     * Adapter
     *****************************************************************************************************************/

    private static class Adapter extends RecyclerView.Adapter
    {
        /**
         * The Add row is the single TYPE_ADD item, at position accounts.size(); every position
         * before it is an account.
         */
        private static final int TYPE_ACCOUNT = 0;
        private static final int TYPE_ADD = 1;

        interface AccountActionListener
        {
            void onSwitchRequested(int accountIndex);

            void onAddRequested();

            void onRemoveRequested(int accountIndex, DsApiPersister.Account account);
        }

        /**
         * The same list object the fragment holds.
         */
        private List<DsApiPersister.Account>  accounts;
        /**
         * Row whose radio is checked and which shows progress while busy.
         */
        private int                           currentIndex;
        private boolean                       editMode;
        private boolean                       busy;
        private AccountActionListener         listener;

        public Adapter(List<DsApiPersister.Account> accounts,
                       int currentIndex,
                       AccountActionListener listener)
        {
            this.accounts = accounts;
            this.currentIndex = currentIndex;
            this.listener = listener;

            this.editMode = false;
            this.busy = false;
        }

        public boolean isEditMode()
        {
            return editMode;
        }

        public void setEditMode(boolean editMode)
        {
            if (this.editMode != editMode)
            {
                this.editMode = editMode;

                // Rebind everything so it's consistent
                notifyItemRangeChanged(0, accounts.size() + 1);
            }
        }

        /**
         * Only the currentIndex row is rebound, because busy changes that row's radio and progress
         * and disables row clicks.
         */
        public void setBusy(boolean busy)
        {
            if (this.busy != busy)
            {
                this.busy = busy;

                // Update the current one to show the busy
                notifyItemChanged(currentIndex);
            }
        }

        /**
         * Only stores the index; the caller is responsible for rebinding any rows.
         */
        public void setCurrentIndex(int currentAccountIndex)
        {
            this.currentIndex = currentAccountIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Returns null if the parent has no context or the view type is unknown. Both view
            // types inflate item_accounts, and the command holder repurposes that layout.
            RecyclerView.ViewHolder viewHolder = null;
            Context context = parent.getContext();
            if (context != null)
            {
                switch (viewType)
                {
                    case TYPE_ACCOUNT:
                    {
                        View view = LayoutInflater.from(context)
                                                  .inflate(R.layout.item_accounts, parent, false);
                        viewHolder = new ItemViewHolder(view);
                    }
                    break;

                    case TYPE_ADD:
                    {
                        View view = LayoutInflater.from(context)
                                                  .inflate(R.layout.item_accounts, parent, false);
                        viewHolder = new CommandViewHolder(view);
                    }
                    break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Only the last position (accounts.size()) binds as the Add row.
            if (getItemViewType(position) == TYPE_ACCOUNT)
            {
                ((ItemViewHolder) holder).bind(accounts.get(position));
            }
            else
            {
                ((CommandViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount()
        {
            // Even with no accounts there is one row, Add.
            return accounts.size() + 1; // + 1 for the Add
        }

        @Override
        public int getItemViewType(int position)
        {
            return (position == accounts.size())? TYPE_ADD : TYPE_ACCOUNT;
        }

        public class CommandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            View view;
            TextView sphereLabel;

            /**
             * Relabels the account layout as the Add command: the label shows account_add, the
             * user line stays in place but invisible, and the arrow is removed.
             */
            CommandViewHolder(View view)
            {
                super(view);
                if (view != null)
                {
                    this.view = view;
                    this.view.setOnClickListener(this);

                    sphereLabel = (TextView) view.findViewById(R.id.item_account_sphere);
                    if (sphereLabel != null)
                    {
                        sphereLabel.setText(R.string.account_add);
                    }

                    View userLabel = view.findViewById(R.id.item_account_user);
                    if (userLabel != null)
                    {
                        userLabel.setVisibility(View.INVISIBLE);
                    }

                    View rightArrow = view.findViewById(R.id.item_account_right);
                    if (rightArrow != null)
                    {
                        rightArrow.setVisibility(View.GONE);
                    }
                }
            }

            void bind()
            {
                // In edit mode the Add row is unclickable and dimmed to the minor foreground
                // colour.
                view.setClickable(!editMode);
                sphereLabel.setTextColor(ContextCompat.getColor(sphereLabel.getContext(),
                                                                editMode? R.color.app_fg_minor : R.color.app_fg));
            }

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onAddRequested();
                }
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            ViewGroup container;
            TextView sphereName;
            TextView userName;
            RadioButton currentRadio;
            LinkButton removeButton;
            ProgressBar progress;

            /**
             * The radio itself ignores taps, so a tap reaches the row's onClick. The remove button
             * shares the same onClick and is told apart by its view id.
             */
            ItemViewHolder(View view)
            {
                super(view);
                if (view != null)
                {
                    container = (ViewGroup) view;
                    container.setOnClickListener(this);

                    sphereName = (TextView) view.findViewById(R.id.item_account_sphere);
                    userName = (TextView) view.findViewById(R.id.item_account_user);

                    currentRadio = (RadioButton) view.findViewById(R.id.item_account_current);
                    currentRadio.setClickable(false);

                    removeButton = (LinkButton) view.findViewById(R.id.item_account_remove);
                    removeButton.setTextColor(ContextCompat.getColor(removeButton.getContext(), R.color.destructive_action));
                    removeButton.setOnClickListener(this);

                    progress = (ProgressBar) view.findViewById(R.id.item_account_progress);
                }
            }

            void bind(DsApiPersister.Account account)
            {
                sphereName.setText(account.sphereName);
                userName.setText(account.userName);

                // Example: in normal mode and not busy, the row is clickable with its radio shown.
                // In edit mode the radio hides and remove shows. While busy, remove hides, and the
                // current row swaps its radio for progress.
                container.setClickable(!editMode && !busy);
                removeButton.setVisibility(editMode && !busy? View.VISIBLE : View.GONE);
                currentRadio.setVisibility(!editMode && !(getAdapterPosition() == currentIndex && busy)? View.VISIBLE : View.GONE);
                progress.setVisibility(busy && getAdapterPosition() == currentIndex? View.VISIBLE : View.GONE);

                if (!editMode)
                {
                    // In edit mode the radio is hidden, so its checked state is left untouched.
                    currentRadio.setChecked(getPosition() == currentIndex);
                }
            }

            @Override
            public void onClick(View view)
            {
                // In edit mode only the remove button acts, and taps elsewhere on the row do
                // nothing.
                if (editMode)
                {
                    switch (view.getId())
                    {
                        case R.id.item_account_remove:
                            onRemoveClicked();
                            break;
                    }
                }
                else
                {
                    onSwitchClicked();
                }
            }

            private void onRemoveClicked()
            {
                // The adapter position indexes the shared list at the time of the tap.
                int accountIndex = getAdapterPosition();
                if (listener != null)
                {
                    listener.onRemoveRequested(accountIndex, accounts.get(accountIndex));
                }
            }

            /**
             * Checks this row's radio and rebinds the previous current row so its radio clears.
             * The new index is recorded before the listener runs, so setBusy in setMenuState shows
             * progress on the newly chosen row. Tapping the row that is already current still
             * requests a switch.
             */
            private void onSwitchClicked()
            {
                if (!currentRadio.isChecked())
                {
                    currentRadio.setChecked(true);
                }

                int newIndex = getPosition();
                if (newIndex != currentIndex)
                {
                    int lastIndex = currentIndex;
                    notifyItemChanged(lastIndex);
                }
                currentIndex = newIndex;

                if (listener != null)
                {
                    listener.onSwitchRequested(currentIndex);
                }
            }
        }
    }
}
