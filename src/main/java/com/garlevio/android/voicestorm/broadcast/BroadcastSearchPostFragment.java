/*
 * Lets the user find a post by text while composing a broadcast and attach it. Compose parameters
 * travel in the arguments and are unwrapped in onCreateView. Each edit of two or more characters
 * starts a search through BroadcastComposeTaskFragment, and its reply comes back by method name to
 * onPostSearch, or to onPostSearchMore when the list reaches its end. Replies whose query no
 * longer matches the input are not shown. Tapping a result stores its id in params.footer, loads
 * the full post in a background job, caches it, hands it to BroadcastComposeFragment and pops the
 * back stack to that fragment.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentBroadcastSearchPostsBinding;
import com.garlevio.android.voicestorm.databinding.ItemBroadcastSearchPostBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class BroadcastSearchPostFragment extends HelperFragment implements DsApiAdapter.EventListener
{
	FragmentBroadcastSearchPostsBinding binding;

	/**
	 * Unwrapped from the arguments; onClick writes the chosen post id into its footer.
	 */
	BroadcastComposeHelper.PostBroadcastParams params;

	SearchResultAdapter adapter;

	public static BroadcastSearchPostFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params)
	{
		BroadcastSearchPostFragment fragment = new BroadcastSearchPostFragment();
		// Wrapped with Parceler under sendBroadcastArgs, the same key onCreateView reads back.
		fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(params)).getBundle());
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		params = (BroadcastComposeHelper.PostBroadcastParams) Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.sendBroadcastArgs));

		binding = FragmentBroadcastSearchPostsBinding.inflate(inflater, container, false);

		binding.postsList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false).setLoadMoreThreshold(10));
		binding.postsList.setAdapter(adapter = new SearchResultAdapter());
		adapter.setEventListener(this);

		binding.searchInput.requestFocus();
		binding.searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Searching starts at two characters: "ab" searches, while "a" or an empty field
				// clears the list.
				if (s.length() > 1)
				{
					// The callback is bound to onPostSearch by name, which is why that method
					// carries @Keep.
					searchPosts(s.toString(), createCallbackFor("onPostSearch"));
				}
				else
				{
					adapter.clearResults();
				}

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		return binding.getRoot();
	}

	private void searchPosts(String query, Callback callback)
	{
		// When the params already hold a message, the direct search variant is used.
		if (params.hasMessage())
		{
			BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).searchPostsDirect(query,  callback);
		}
		else
		{
			BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).searchPosts(query,  callback);
		}
	}

	@Keep
	public void onPostSearch(String query, ArrayList<DsApiTypeAheadResult> results)
	{
		// Null or empty replies clear the list even when stale, but the toast appears only when
		// the query still equals the input; a late empty reply for "ab" after the user typed "abc"
		// clears without a toast.
		if (results == null || results.size() < 1)
		{
			adapter.clearResults();

			if (Utilities.objectsEqual(query, binding.searchInput.getText().toString()))
			{
				ViewUtils.showToast(getContext(), getString(R.string.search_no_results, query));
			}

		}
		else if (Utilities.objectsEqual(query, binding.searchInput.getText().toString()))
		{
			adapter.setResults(results);
		}
	}

	@Keep
	public void onPostSearchMore(String query, ArrayList<DsApiTypeAheadResult> results)
	{
		// Appends only for the current query, so a reply for an older query is dropped.
		if (Utilities.objectsEqual(query, binding.searchInput.getText().toString()))
		{
			if (results != null)
			{
				adapter.appendResults(results);
			}
		}
	}

	@Override
	public void onLastItemReached()
	{
		// Sends the current input again, with its reply routed to onPostSearchMore.
		searchPosts(binding.searchInput.getText().toString(),
			createCallbackFor("onPostSearchMore"));
	}

	@Override
	public void onDataLoadFinished()
	{

	}

	private class SearchResultAdapter extends DsApiAdapter
	{
		/**
		 * setResults keeps the given list itself, not a copy, so later appends and clears change
		 * that list.
		 */
		List<DsApiTypeAheadResult> results = Collections.emptyList();

		SearchResultAdapter()
		{
			// Stable ids come from getItemId, the hash code of each result's id.
			setHasStableIds(true);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new SearchResultViewHolder(ItemBroadcastSearchPostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
		{
			super.onBindViewHolder(holder, position);
			if (holder instanceof SearchResultViewHolder)
			{
				((SearchResultViewHolder)holder).bind(getResult(position));
			}
		}

		@Override
		public long getItemId(int position)
		{
			return results.get(position).id.hashCode();
		}

		void setResults(List<DsApiTypeAheadResult> results)
		{
			this.results = results;
			notifyDataSetChanged();
		}

		void appendResults(List<DsApiTypeAheadResult> results)
		{
			// The old count is taken before addAll so the inserted range starts at the old end;
			// with 20 items and 10 more, the notification is an insert at 20 of 10.
			int prevCount = getItemCount();
			this.results.addAll(results);
			notifyItemRangeInserted(prevCount, results.size());
		}

		public void clearResults()
		{
			results.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount()
		{
			return results.size();
		}

		public DsApiTypeAheadResult getResult(int pos)
		{
			return results.get(pos);
		}

		class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
		{
			ItemBroadcastSearchPostBinding binding;

			SearchResultViewHolder(ItemBroadcastSearchPostBinding binding)
			{
				super(binding.getRoot());

				this.binding = binding;

				binding.getRoot().setOnClickListener(this);

			}

			public void bind(DsApiTypeAheadResult result)
			{
				binding.description.setText(result.name);

				// An image is loaded only when a "Square80" entry exists; otherwise the view is
				// hidden so no image from a recycled row shows.
				if (result.images != null && result.images.get("Square80") != null)
				{
					Picasso.with(binding.getRoot().getContext())
						.load(result.images.get("Square80").url)
						.into(binding.image);
					binding.image.setVisibility(View.VISIBLE);
				}
				else
				{
					binding.image.setVisibility(View.GONE);
				}

			}

			@Override
			public void onClick(View v)
			{
				int position = getAdapterPosition();
				// A holder being removed has no adapter position, and the click is ignored.
				if (position == RecyclerView.NO_POSITION)
				{
					return;
				}
				// The chosen id is stored on the shared params, and the job below reads it back
				// from there.
				params.footer = getResult(position).id;


				VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiPost>(getContext())
				{
					@Override
					public DsApiResponse<DsApiPost> fetchResponse()
					{
						super.fetchResponse();
						return DsApiMethods.getPost(BroadcastSearchPostFragment.this.params.footer, 17, null);
					}

					@Override
					protected void onSuccess()
					{
						super.onSuccess();

						// The post is cached on the job's thread before the UI handoff.
						Caches.putPost(getResponse().result);

						// UI work is posted to the main thread, and it is skipped if the fragment
						// was detached while the request ran.
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (!BroadcastSearchPostFragment.this.isAdded())
								{
									return;
								}
								((BroadcastComposeFragment)BroadcastSearchPostFragment.this.getFragmentManager().findFragmentByTag(BroadcastComposeFragment.TAG))
									.onChoosePost(-1, getResponse().result);
								// Flag 0 pops every entry above the one named
								// BroadcastComposeFragment.TAG and leaves that entry on top.
								BroadcastSearchPostFragment.this.getActivity().getSupportFragmentManager().popBackStack(BroadcastComposeFragment.TAG, 0);
							}
						});
					}
				});
			}
		}
	}
}
