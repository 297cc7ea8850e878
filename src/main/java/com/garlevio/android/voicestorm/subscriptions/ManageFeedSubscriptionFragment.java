/*
 * Lets the user choose which feed categories to subscribe to and saves the choice. Categories are
 * fetched through SubscriptionsTaskFragment, cached in Caches and shown by
 * SubscriptionCategoryAdapter, where each row is a parent category with its child categories
 * inflated inline. The selection lives in the static subscribedIds list, seeded from each
 * category's isSubscribed flag when the adapter is built and updated on every toggle. The static
 * subscriptionChanged flag records that any toggle happened. The Done menu item sends
 * subscribedIds via putCategories, and onPutCategories records the change in Caches and finishes
 * the activity. Callbacks are resolved by method name, which is why those methods carry @Keep.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.databinding.FragmentManageFeedSubscriptionsBinding;
import com.garlevio.android.voicestorm.databinding.ItemParentCategoryBinding;
import com.garlevio.android.voicestorm.databinding.ItemSubCategoryBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFeedSubscriptionFragment extends ProgressFragment {
    public static final String FRAGMENT_TAG = ManageFeedSubscriptionFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Static, so the selection outlives any one fragment instance; ids are kept unique by
     * setSubscribed.
     */
    public static List<Long> subscribedIds = new ArrayList<>();
    /**
     * Set on the first checkbox tap and reset only after a successful save.
     */
    private static boolean subscriptionChanged = false;
    /**
     * True when the accent color's luminance exceeds 0.8, for example a white accent at 1.0; black
     * is then used in place of the accent for strokes, fills and selection colors.
     */
    private static boolean lightTheme;
    private FragmentManageFeedSubscriptionsBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = FragmentManageFeedSubscriptionsBinding.inflate(inflater, container, false);
        lightTheme = ColorUtils.calculateLuminance(VoiceStormApp.getAccentColor()) > .8;
        fetchCategories();
        return binding.getRoot();
    }

    @Keep
    private void fetchCategories() {
        SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).fetchCategories(createCallbackFor("onGetCategories"));
    }

    @Keep
    private void onGetCategories(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            // The layout manager and adapter are set only on success; the adapter reads the
            // categories just stored in Caches.
            binding.subscriptionsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            Caches.putCategoryList(response.result.categories);
            // Stored so onOptionsItemSelected can tell whether an empty selection is allowed.
            Caches.setRequireSubscriptionSelection(response.result.requireSubscriptionSelection);
            binding.subscriptionsList.setAdapter(new SubscriptionCategoryAdapter());
        } else {
            // On failure the retry callback re-runs fetchCategories.
            sendRequest(true, null, createCallbackFor("fetchCategories"), response.error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);

        getHelperActivity().applyMenuTint();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If a selection is required, the list is non-empty and something changed, the choice is
        // saved. If a selection is required and the list is empty, a toast is shown and the screen
        // stays. Otherwise any change is saved, and with no change the activity finishes without a
        // request. For example, a required selection with ids present but no taps falls through to
        // finishing.
        if (Caches.isSubscriptionSelectionRequired() && subscribedIds.size() != 0 && subscriptionChanged)
            SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).putCategories(createCallbackFor("onPutCategories"), DsApiCurrentUser.getInstance().getUserId(), subscribedIds);
        else if (Caches.isSubscriptionSelectionRequired() && subscribedIds.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.error_subscription_required), Toast.LENGTH_SHORT).show();
        } else if (subscriptionChanged) {
            SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).putCategories(createCallbackFor("onPutCategories"), DsApiCurrentUser.getInstance().getUserId(), subscribedIds);
        } else {
            // subscriptionChanged is false on this branch, so Caches records no change.
            Caches.setSubscriptionsChanged(subscriptionChanged);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Keep
    public void onPutCategories(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            Toast.makeText(getContext(), getString(R.string.success_subscription_updated), Toast.LENGTH_SHORT).show();
            // This must run before the flag is reset below so Caches receives the true value.
            Caches.setSubscriptionsChanged(subscriptionChanged);
            fetchCategories();
            subscriptionChanged = false;
            getActivity().finish();
        } else {
            // The retry callback names putCategories, the @Keep method below that resends
            // subscribedIds.
            sendRequest(true, null, createCallbackFor("putCategories"), response.error);
        }}

    @Keep
    private void putCategories() {
        SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).putCategories(createCallbackFor("onPutCategories"), DsApiCurrentUser.getInstance().getUserId(), subscribedIds);
    }

    class SubscriptionCategoryAdapter extends RecyclerView.Adapter {
        private List<DsApiCategory> categories;

        public SubscriptionCategoryAdapter() {
            // Seeds subscribedIds from the server flags of every parent and child category; ids of
            // categories not in this list are left as they were.
            categories = Caches.getCategoryList();
            if (categories != null) {
                for (DsApiCategory category : categories) {
                    setSubscribed(category, category.isSubscribed);
                    if (category.childCategories != null) {
                        for (DsApiCategory sub : category.childCategories) {
                            setSubscribed(sub, sub.isSubscribed);
                        }
                    }
                }
            }
        }

        /**
         * Adding an id already present or removing an absent one does nothing, so each id appears
         * at most once.
         */
        public void setSubscribed(DsApiCategory category, boolean subscribed) {
            if (subscribed) {
                if (!subscribedIds.contains(category.id))
                    subscribedIds.add(category.id);
            } else {
                if (subscribedIds.contains(category.id))
                    subscribedIds.remove(category.id);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is a parent-category layout; child rows are inflated inside it during
            // bind.
            ItemParentCategoryBinding binding = ItemParentCategoryBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            return new CategoryViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder cHolder = (CategoryViewHolder) holder;
            DsApiCategory category = categories.get(position);
            if (category != null)
                cHolder.bind(category);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            private List<SubCategoryHolder> subHolders;
            private List<DsApiCategory> subCategories;
            /**
             * Indices into the R.array.subscription_state labels: subscribed, unsubscribed and
             * forced.
             */
            private int stateSubscribed = 0;
            private int stateUnsubscribed = 1;
            private int stateForced = 2;

            private ItemParentCategoryBinding binding;
            private ItemSubCategoryBinding subCategoryBinding;

            public CategoryViewHolder(ItemParentCategoryBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            /**
             * Colors the 2dp stroke of the subscribed layer and the fill of the subscribe layer
             * black or accent, depending on lightTheme.
             */
            public void applyStateDrawables() {
                LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_subscribed);
                GradientDrawable drawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.subscribed);
                drawable.setStroke(Utilities.dpToPx(getContext(), 2), lightTheme ? Color.BLACK : VoiceStormApp.getAccentColor());

                LayerDrawable subscribe = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_subscribe);
                drawable = (GradientDrawable) subscribe.findDrawableByLayerId(R.id.subscribe);
                drawable.setColor(lightTheme ? Color.BLACK : VoiceStormApp.getAccentColor());

                StateListDrawable button = new StateListDrawable();
                button.addState(new int[]{android.R.attr.state_checked}, ld);
                button.addState(new int[]{}, subscribe);
            }

            public void bind(final DsApiCategory category) {
                // A forced category's checkbox is disabled and shows the forced label without its
                // checked state being changed.
                binding.checkedText.setEnabled(!category.isForced);
                binding.setCategory(category);
                binding.setSelected(category.isSubscribed);
                binding.setSelectedColor(lightTheme ? Color.BLACK : VoiceStormApp.getAccentColor());
                binding.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDescriptionToggle(view, category);
                    }
                });
                applyStateDrawables();
                // The checked state and label come from subscribedIds, so local toggles survive
                // rebinding, while setSelected above uses the server's isSubscribed flag.
                if (category.isForced) {
                    binding.checkedText.setText(getResources().getStringArray(R.array.subscription_state)[stateForced]);
                } else if (subscribedIds.contains(category.id)) {
                    binding.checkedText.setChecked(true);
                    binding.checkedText.setText(stateLabel(true));
                } else {
                    binding.checkedText.setChecked(false);
                    binding.checkedText.setText(stateLabel(false));
                }
                // The first tap sets subscriptionChanged, even if a later tap undoes it; toggling
                // on then off still counts as a change and is saved.
                binding.checkedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!subscriptionChanged) subscriptionChanged = true;
                        onSubscriptionToggled(view, category);
                    }
                });
                // Recycled holders still hold earlier child views, so these are cleared and both
                // lists are rebuilt in childCategories order, keeping index i in subHolders and
                // subCategories on the same child.
                binding.subCategoryLayout.removeAllViews();
                subHolders = new ArrayList<>(category.childCategories != null ? category.childCategories.size() : 0);
                subCategories = new ArrayList<>();
                if (category.childCategories != null) {
                    for (final DsApiCategory subCategory : category.childCategories) {
                        // Passing true attaches each child row to subCategoryLayout as it is
                        // inflated.
                        subCategoryBinding = ItemSubCategoryBinding.inflate(LayoutInflater.from(getContext()), binding.subCategoryLayout, true);
                        subCategoryBinding.setCategory(subCategory);
                        subCategoryBinding.checkedText.setEnabled(!subCategory.isForced);
                        subCategoryBinding.setSelected(subCategory.isSubscribed);
                        subCategoryBinding.nameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onDescriptionToggle(view, subCategory);
                            }
                        });
                        subCategoryBinding.setColor(lightTheme ? Color.BLACK : VoiceStormApp.getAccentColor());
                        if (subCategory.isForced) {
                            subCategoryBinding.checkedText.setText(getResources().getStringArray(R.array.subscription_state)[stateForced]);
                        } else if (subscribedIds.contains(subCategory.id)) {
                            subCategoryBinding.checkedText.setChecked(true);
                            subCategoryBinding.checkedText.setText(stateLabel(true));
                        } else {
                            subCategoryBinding.checkedText.setChecked(false);
                            subCategoryBinding.checkedText.setText(stateLabel(false));
                        }
                        subCategoryBinding.checkedText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!subscriptionChanged) subscriptionChanged = true;
                                onSubscriptionToggled(view, subCategory);
                            }
                        });

                        subCategories.add(subCategory);
                        SubCategoryHolder sub = new SubCategoryHolder(subCategoryBinding);

                        subHolders.add(sub);
                    }
                }
            }

            private class SubCategoryHolder {
                public ItemSubCategoryBinding binding;

                public SubCategoryHolder(ItemSubCategoryBinding subCategoryBinding) {
                    this.binding = subCategoryBinding;
                }
            }

            /**
             * Dispatches on the clicked view's id: a parent name toggles the parent description,
             * and a child name finds that child's holder by id. A null description leaves
             * everything unchanged.
             */
            private void onDescriptionToggle(View view, DsApiCategory category) {
                int viewId = view.getId();
                switch (viewId) {
                    case R.id.parent_category_name:
                        if (category.description != null) {
                            binding.description.setText(category.description);
                            if (binding.description.getVisibility() == View.GONE)
                                binding.description.setVisibility(View.VISIBLE);
                            else
                                binding.description.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.sub_category_name:
                        // The index found in subCategories is used in subHolders, relying on both
                        // lists being filled in the same order during bind.
                        int position = SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).indexOfCategory(subCategories, category.id);
                        SubCategoryHolder holder = subHolders.get(position);
                        if (category.description != null) {
                            holder.binding.description.setText(category.description);
                            if (holder.binding.description.getVisibility() == View.GONE)
                                holder.binding.description.setVisibility(View.VISIBLE);
                            else
                                holder.binding.description.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            /**
             * For example, true picks index 0 (the subscribed label) and false picks index 1.
             */
            private String stateLabel(boolean isCheck) {
                int state = isCheck ? stateSubscribed : stateUnsubscribed;
                return getResources().getStringArray(R.array.subscription_state)[state];
            }

            /**
             * The view is toggled first, so isChecked holds the new state.
             */
            private void onSubscriptionToggled(View view, DsApiCategory category) {
                int viewID = view.getId();
                boolean isChecked;
                ((CheckedTextView) view).toggle();
                isChecked = ((CheckedTextView) view).isChecked();
                switch (viewID) {
                    // A parent toggle updates the row of each non-forced child, but every child,
                    // forced ones included, has its id added or removed. For example, unchecking a
                    // parent with a forced child removes that child's id while its row still shows
                    // the forced label.
                    case R.id.subscription_state_parent:

                        binding.checkedText.setChecked(isChecked);
                        binding.checkedText.setText(stateLabel(isChecked));
                        binding.setSelected(isChecked);

                        if (category.childCategories != null) {
                            // Iterates by index into subHolders, which matches childCategories
                            // order from bind.
                            for (int i = 0; i < category.childCategories.size(); i++) {
                                SubCategoryHolder holder = subHolders.get(i);
                                DsApiCategory subCategory = holder.binding.getCategory();
                                if (!subCategory.isForced) {
                                    holder.binding.checkedText.setChecked(isChecked);
                                    holder.binding.checkedText.setText(stateLabel(isChecked));
                                    holder.binding.setSelected(isChecked);
                                }
                                SubscriptionCategoryAdapter.this.setSubscribed(subCategory, isChecked);

                            }
                        }
                        break;
                    case R.id.subscription_state_sub:
                        int position = SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).indexOfCategory(subCategories, category.id);
                        SubCategoryHolder holder = subHolders.get(position);
                        holder.binding.checkedText.setChecked(isChecked);
                        holder.binding.checkedText.setText(stateLabel(isChecked));
                        holder.binding.setSelected(isChecked);

                        // Unchecking a child while the parent is checked also unchecks the parent
                        // and drops its id; checking a child never checks the parent.
                        if (!isChecked && binding.checkedText.isChecked()) {
                            binding.checkedText.setChecked(false);
                            binding.checkedText.setText(stateLabel(false));
                            binding.setSelected(isChecked);
                            // Looks up the parent category by parentCategoryId in the top-level
                            // list; if it is not found, only the row is updated.
                            DsApiCategory subCat = SubscriptionsTaskFragment.getOrCreate(getFragmentManager()).findCategory(categories, category.parentCategoryId);
                            if (subCat != null) {
                                SubscriptionCategoryAdapter.this.setSubscribed(subCat, isChecked);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The toggled category itself is recorded last; for a parent this comes after its
                // children.
                SubscriptionCategoryAdapter.this.setSubscribed(category, isChecked);
            }
        }


    }

}
