/*
 * Keeps the app's in-memory caches as static state: bitmaps, posts, discussion comments with their
 * paging cursors, feed and stream post ids, categories, streams, search results, notifications and
 * their summary, leaderboards, broadcasts, surveys and type-ahead results. Most entries are
 * wrapped in TimedValue, whose store time feeds the isXxxStale checks and whose last-access time
 * lets trimCache drop the least recently read bitmaps. Feed and stream lists keep only post ids
 * and resolve them through the shared post map, so a change to a cached post is seen from every
 * list. Changes to posts, discussion comments, cursors and notifications go out through
 * observables that post each callback to the main looper. clearAll empties every part at once.
 */
package com.garlevio.android.voicestorm;

import android.database.Observable;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinition;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Every member is static, so the caches are shared by all callers and live as long as the class
 * stays loaded.
 */
public class Caches {

	/**
	 * Adds a membership test to the platform Observable, so a caller can check before
	 * registerObserver, which throws on an observer that is already registered.
	 */
	public abstract static class CachesObservable<T> extends Observable<T> {

		public boolean hasObserver(final T observer) {
			boolean result = false;
			// Compares by identity rather than equals, holding the same mObservers lock that the
			// platform's register and unregister methods take.
			synchronized (mObservers) {
				for (int i = 0; i < mObservers.size(); i++) {
					if (observer == mObservers.get(i)) {
						result = true;
						break;
					}
				}
			}
			return result;
		}

	}

	/**
	 * Bound to the main looper, so every notify method below may be called from any thread while
	 * its callbacks run later on the UI thread, in the order they were posted.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Keyed by image path; the only map that trimCache trims, both when it reaches 50 entries and
	 * in trimMemory.
	 */
	private static final Map<String, TimedValue<Bitmap>> bitmapCache = new HashMap<>();
	/**
	 * Shared store of posts by id; the feed and stream lists hold ids into it, so removing a post
	 * here makes those lists treat it as missing.
	 */
	private static final Map<String, TimedValue<DsApiPost>> postCache = new HashMap<>();
	/**
	 * Comment lists per post id, each expiring one hour after it was stored; expiry is checked and
	 * the entry evicted when read in getPostComments.
	 */
	private static final Map<String, TimedValue<List<DsApiPostComment>>> postCommentsByPostId = new HashMap<>();
	/**
	 * Keyed by getNotificationId, the first entry of each notification's id list, so two
	 * notifications sharing that first id replace each other.
	 */
	private static Map<Long, TimedValue<DsApiUserNotification>> notificationsById = new HashMap<>();

	/**
	 * TimedMaps registered by ensureTypeAhead; release nulls a map's contents, which makes the
	 * next ensureTypeAhead build and register a new one.
	 */
	private static List<TimedMap> resettableCaches = new ArrayList<>();

	/**
	 * Set when the class is initialised, not when clearAll runs, so the startup window is measured
	 * from first use of Caches.
	 */
	private static long startTime = System.currentTimeMillis();
	/**
	 * Drops the observable maps as well as the data, so views still holding an old observable stop
	 * receiving notifications that later lookups send to new observables.
	 */
	public static void clearAll() {
		bitmapCache.clear();
		clearPosts();
		postCommentsByPostId.clear();
		clearDiscussionComments();
		clearPostIds();
		clearStreams();
		clearStreamPosts();
		clearLeaderboards();
		clearSearch();
		clearNotifications();
		resetNotificationCount();
		clearPostComments();
		clearScheduledShares();
		clearSpheres();
		clearDivisions();
		clearCategories();
		clearSurveys();
		clearBroadcasts();
		clearBroadcastDetails();
		clearBroadcastRecipients();

		// Language data and the activity locale live outside this class but are reset together
		// with it.
		LanguageUtils.clearCache();
		NavigationActivity.applyLocale();
		// Each registered TimedMap loses its map; the list is then emptied so the next
		// ensureTypeAhead registers its fresh map exactly once.
		for (TimedMap resettable : resettableCaches) {
			resettable.release();
		}
		resettableCaches.clear();
	}

	/**
	 * True within five seconds of class initialisation; e.g. a call 3200 ms after startTime
	 * returns true, one at 5000 ms returns false.
	 */
	public static boolean isWithinStartupWindow() {
		return (System.currentTimeMillis() - startTime) < 5000;
	}

	/**
	 * putBitmap never stores a null bitmap, so null here means the path is absent; a hit touches
	 * the entry, which keeps it longer under trimCache.
	 */
	public static Bitmap getBitmap(String imagePath) {
		return hasBitmap(imagePath) ? bitmapCache.get(imagePath).getValue() : null;
	}

	public static boolean hasBitmap(String imagePath) {
		return bitmapCache.containsKey(imagePath);
	}

	public static void putBitmap(String imagePath, Bitmap bitmap) {
		if (imagePath != null && bitmap != null) {
			// At 50 entries the least recently read 20%, i.e. 10 bitmaps, are removed before the
			// new one goes in; re-putting an existing path replaces it and resets both its
			// timestamps.
			if (bitmapCache.size() >= 50) {
				trimCache(bitmapCache, 20);
			}
			bitmapCache.put(imagePath, new TimedValue<>(bitmap));
		}
	}

	public static DsApiPost getPost(String postId) {
		return hasPost(postId) ? postCache.get(postId).getValue() : null;
	}

	/**
	 * The id must be present: remove returns null for an absent key and getValue is then called on
	 * it.
	 */
	private static DsApiPost removePost(String postId) {
		return postCache.remove(postId).getValue();
	}

	/**
	 * Null and empty ids count as absent, so getPost returns null for them without a map lookup.
	 */
	public static boolean hasPost(String postId) {
		return !TextUtils.isEmpty(postId) && postCache.containsKey(postId);
	}

	/**
	 * Returns true for an empty list and stops at the first id missing from postCache.
	 */
	private static boolean allPostsCached(List<String> postIds) {
		boolean result = true;
		for (String postId : postIds) {
			if (!hasPost(postId)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Keyed by post.postId; a later post with the same id replaces the earlier object and restarts
	 * its timestamps.
	 */
	public static void putPost(DsApiPost post) {
		if (post != null) {
			postCache.put(post.postId, new TimedValue<>(post));
		}
	}

	public static void putPosts(List<DsApiPost> posts) {
		if (posts != null) {
			for (DsApiPost post : posts) {
				putPost(post);
			}
		}
	}

	/***
	 * Given the post id, retrieves the post from cache.
	 * Then marks it as viewed by the user and notifies
	 * the post observers.
	 *
	 * @param postId The post id.
	 */
	public static void markPostViewed(String postId) {
		// Only a cached post that is still unviewed is changed; its observers then receive
		// onCleared rather than onRefreshed.
		DsApiPost post = getPost(postId);
		if (post != null && !post.isViewedByUser) {
			post.isViewedByUser = true;
			getPostObservable(post.postId).notifyCleared();
		}
	}

	/***
	 * Given the post id, retrieves the post from cache.
	 * Then updates statistics of the post
	 * and invokes notifyPostChanged().
	 *
	 * @param postId The post id.
	 * @param isLiked True if post is liked by user, false otherwise.
	 */
	public static void updatePostLike(String postId, boolean isLiked) {
		DsApiPost post = getPost(postId);
		if (post != null) {
			if (post.isLikedByUser && !isLiked) {
				post.statistics.likeCount--;
			}
			else {
				post.statistics.likeCount++;
			}
			// The flag is written after the count branch because that branch reads the previous
			// liked state.
			post.isLikedByUser = isLiked;
			notifyPostChanged(post.postId);
		}
	}

	/***
	 * Clears the cached posts, post observers and post tags.
	 */
	public static void clearPosts() {
		// Dropping postObservables means views holding an old PostObservable no longer hear
		// notifyPostChanged for that id; post tags are cleared here as well.
		postCache.clear();
		postObservables.clear();
		postTagsCache = null;
	}

	/**
	 * Identifies one list of discussion comments: the context id, which addComment also uses as a
	 * post id, plus the parent comment id, with 0 meaning the root comments. contextId must be
	 * non-null, since equals and hashCode dereference it.
	 */
	@SuppressWarnings("serial")
    private static class CommentsKey {
		public String contextId;
		public long parentCommentId;

		public CommentsKey(String contextId, long parentCommentId) {
			this.contextId = contextId;
			this.parentCommentId = parentCommentId;
		}

		@Override
		public boolean equals(Object o) {
			boolean isEqual = true;
			if (this == o) {
				isEqual = true;
			}
			else if (o == null || getClass() != o.getClass()) {
				isEqual = false;
			}
			else {
				CommentsKey that = (CommentsKey) o;
				if (parentCommentId != that.parentCommentId) {
					isEqual = false;
				}
				else if (!contextId.equals(that.contextId)) {
					isEqual = false;
				}
			}
			return isEqual;
		}

		@Override
		public int hashCode() {
			int result = contextId.hashCode();
			// Folds the 64-bit parent id into 32 bits the same way Long.hashCode does, combined
			// with the context id hash by the usual factor 31.
			result = 31 * result + (int) (parentCommentId ^ (parentCommentId >>> 32));
			return result;
		}

	}

	/**
	 * One instance per CommentsKey, handed out and created on demand by
	 * getDiscussionCommentsObservable.
	 */
	public static class DiscussionCommentsObservable extends CachesObservable<DiscussionCommentsObserver> {

		public void notifyRefreshed() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						// Observers are walked from last to first, so one that unregisters itself
						// inside its callback does not shift the observers still to be called.
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onCommentsRefreshed();
						}
					}
				}
			});
		}

		public void notifyCommentAdded(final int position, final DsApiDiscussionComment comment) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onCommentAdded(position, comment);
						}
					}
				}
			});
		}

		public void notifyCommentUpdated(final int position, final DsApiDiscussionComment comment) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onCommentUpdated(position, comment);
						}
					}
				}
			});
		}

		/**
		 * contextId and parentCommentId are not passed on; observers receive only the response and
		 * the offline id.
		 */
		public void notifyError(final int offlineId, final String contextId, final long parentCommentId, final DsApiResponse response) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onRequestError(response, offlineId);
						}
					}
				}
			});
		}

	}

	/**
	 * Callbacks always arrive on the main thread, because every notify method of
	 * DiscussionCommentsObservable posts through mainHandler.
	 */
	public interface DiscussionCommentsObserver {
		void onCommentsRefreshed();

		void onCommentAdded(int position, DsApiDiscussionComment comment);

		void onRequestError(DsApiResponse response, int offlineId);

		void onCommentUpdated(int position, DsApiDiscussionComment comment);
	}

	/**
	 * Signals, per comments key, whether each paging cursor was reset to 0 or loaded with an id,
	 * as decided in putCommentsCursors, appendComments and prependComments.
	 */
	public static class DiscussionCommentsCursorObservable extends CachesObservable<DiscussionCommentsCursorObserver> {

		public void notifyAfterReset() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onAfterReset();
						}
					}
				}
			});
		}

		public void notifyBeforeReset() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onBeforeReset();
						}
					}
				}
			});
		}

		public void notifyBeforeLoaded() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onBeforeLoaded();
						}
					}
				}
			});
		}

		public void notifyAfterLoaded() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onAfterLoaded();
						}
					}
				}
			});
		}

	}

	public interface DiscussionCommentsCursorObserver {
		void onAfterReset();

		void onBeforeReset();

		void onBeforeLoaded();

		void onAfterLoaded();
	}

	/**
	 * One instance per post id, created on demand by getPostObservable and dropped by clearPosts.
	 */
	public static class PostObservable extends CachesObservable<PostObserver> {

		public void notifyRefreshed() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onRefreshed();
						}
					}
				}
			});
		}

		public void notifyCleared() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onCleared();
						}
					}
				}
			});
		}

		public void notifyError(final int offlineId, final DsApiResponse response) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (int i = mObservers.size() - 1; i >= 0; i--) {
							mObservers.get(i).onRequestError(response, offlineId);
						}
					}
				}
			});
		}

	}

	public interface PostObserver {
		void onRequestError(DsApiResponse response, int offlineId);

		void onRefreshed();

		void onCleared();
	}

	/***
	 * Gets the comments observable for the root comments of a discussion.
	 *
	 * @param contextId The discussion context id.
	 * @return The comments observable.
	 */
	public @NonNull static DiscussionCommentsObservable getDiscussionComments(String contextId) {
		// Root comments are stored under parent id 0.
		return getDiscussionCommentsObservable(contextId, 0);
	}

	/**
	 * ArrayMap keeps these small per-key maps compact; entries are added on first lookup and
	 * removed only by clearDiscussionComments or, for posts, clearPosts.
	 */
	private static Map<CommentsKey, DiscussionCommentsObservable> discussionCommentsObservables = new ArrayMap<>();
	private static Map<CommentsKey, DiscussionCommentsCursorObservable> discussionCursorObservables = new ArrayMap<>();
	private static Map<String, PostObservable> postObservables = new ArrayMap<>();

	/**
	 * Never returns null: a missing key gets a new observable stored, so repeated calls for equal
	 * keys return the same instance until the map is cleared.
	 */
	public static @NonNull DiscussionCommentsObservable getDiscussionCommentsObservable(String contextId,
                                                                                        long commentId) {
		CommentsKey commentsKey = new CommentsKey(contextId, commentId);
		DiscussionCommentsObservable discussionCommentsObservable = discussionCommentsObservables.get(commentsKey);
		if (discussionCommentsObservable == null) {
			discussionCommentsObservable = new DiscussionCommentsObservable();
			discussionCommentsObservables.put(commentsKey, discussionCommentsObservable);
		}
		return discussionCommentsObservable;
	}

	private static void notifyCommentsRefreshed(String contextId, long commentId) {
		getDiscussionCommentsObservable(contextId, commentId).notifyRefreshed();
	}

	private static void notifyCommentAdded(String contextId, long commentId, int position,
                                           DsApiDiscussionComment comment) {
		getDiscussionCommentsObservable(contextId, commentId).notifyCommentAdded(position, comment);
	}

	private static void notifyCommentUpdated(String contextId, long rootCommentId, int position,
                                             DsApiDiscussionComment comment) {
		getDiscussionCommentsObservable(contextId, rootCommentId).notifyCommentUpdated(position, comment);
	}

	public static void notifyCommentsError(int offlineId, String contextId, long commentId,
                                           DsApiResponse response) {
		getDiscussionCommentsObservable(contextId, commentId).notifyError(offlineId, contextId, commentId, response);
	}

	/***
	 * Gets the cursors observable for the root comments of a discussion.
	 *
	 * @param contextId The discussion context id.
	 * @return The cursors observable.
	 */
	public static DiscussionCommentsCursorObservable getDiscussionCommentsCursor(String contextId) {
		return getCursorObservable(contextId, 0);
	}

	/**
	 * Creates and stores the observable on first request, so notifications sent before any
	 * observer registers still go to the instance a later observer will get.
	 */
	public static DiscussionCommentsCursorObservable getCursorObservable(CommentsKey commentsKey) {
		DiscussionCommentsCursorObservable discussionCommentsObservable = discussionCursorObservables.get(commentsKey);
		if (discussionCommentsObservable == null) {
			discussionCommentsObservable = new DiscussionCommentsCursorObservable();
			discussionCursorObservables.put(commentsKey, discussionCommentsObservable);
		}
		return discussionCommentsObservable;
	}

	public static DiscussionCommentsCursorObservable getCursorObservable(String contextId, long commentId) {
		CommentsKey commentsKey = new CommentsKey(contextId, commentId);
		return getCursorObservable(commentsKey);
	}

	public static PostObservable getPostObservable(String postId) {
		PostObservable postObservable = postObservables.get(postId);
		if (postObservable == null) {
			postObservable = new PostObservable();
			postObservables.put(postId, postObservable);
		}
		return postObservable;
	}

	/**
	 * Creates the post's observable if none exists yet, even when nobody listens to it.
	 */
	public static void notifyPostChanged(String postId) {
		getPostObservable(postId).notifyRefreshed();
	}

	public static void notifyPostError(int offlineId, String postId, DsApiResponse response) {
		getPostObservable(postId).notifyError(offlineId, response);
	}

	/**
	 * Logs at error level when observables are still present, since their observers will stop
	 * receiving updates. The two comment maps are emptied in place, so their TimedValue wrappers
	 * and store times are kept.
	 */
	public static void clearDiscussionComments() {
		if (!discussionCommentsObservables.isEmpty()) {
			Log.e("Cache", "Clearing discussion comments with " + discussionCommentsObservables.size() + " existing DiscussionCommentsObservables");
		}
		if (!discussionCursorObservables.isEmpty()) {
			Log.e("Cache", "Clearing discussion comments cursor with " + discussionCursorObservables.size() + " existing DiscussionCommentsCursorsObservables");
		}
		discussionCommentsObservables.clear();
		discussionCursorObservables.clear();
		if (discussionCommentsCache != null) {
			discussionCommentsCache.getValue().clear();
		}
		if (discussionCursorsCache != null) {
			discussionCursorsCache.getValue().clear();
		}
	}

	/**
	 * Empties the cached list in place, so anyone holding that list sees it empty; the key stays
	 * mapped. With nothing cached the shared immutable empty list is cleared, which removes
	 * nothing.
	 */
	public static void clearComments(String contextId, Long commentId) {
		getComments(contextId, commentId).clear();
	}

	/**
	 * Both wrappers are created lazily by the first put and only ever have their inner maps
	 * cleared afterwards.
	 */
	private static TimedValue<Map<CommentsKey, List<DsApiDiscussionComment>>> discussionCommentsCache = null;
	private static TimedValue<Map<CommentsKey, DsApiCursors>> discussionCursorsCache = null;

	/**
	 * Each call stores the cursors and sends two notifications, one for the after side and one for
	 * the before side; 0 counts as reset, any other id as loaded. Example: afterId 0 and beforeId
	 * 812 post onAfterReset, then onBeforeLoaded.
	 */
	public static void putCommentsCursors(CommentsKey commentsKey, DsApiCursors cursors) {
		Map<CommentsKey, DsApiCursors> discussionCursorsCacheMap = null;
		if (discussionCursorsCache == null) {
			discussionCursorsCacheMap = new ArrayMap<>();
			discussionCursorsCache = new TimedValue<>(discussionCursorsCacheMap);
		}
		else {
			discussionCursorsCacheMap = discussionCursorsCache.getValue();
		}
		discussionCursorsCacheMap.put(commentsKey, cursors);
		DiscussionCommentsCursorObservable discussionCommentsObservable = getCursorObservable(commentsKey);
		// Notify observers of first/last cursor.
		if (cursors.afterId == 0) {
			discussionCommentsObservable.notifyAfterReset();
		}
		else {
			discussionCommentsObservable.notifyAfterLoaded();
		}
		if (cursors.beforeId == 0) {
			discussionCommentsObservable.notifyBeforeReset();
		}
		else {
			discussionCommentsObservable.notifyBeforeLoaded();
		}
	}

	/**
	 * Points both cursors of a discussion's root comments at commentId; 0 resets them, so the next
	 * page starts from the latest comments. Cursor observers hear of it as from putCommentsCursors.
	 */
	public static void setDiscussionCommentsCursor(String contextId, long commentId) {
		DsApiCursors cursors = new DsApiCursors();
		cursors.beforeId = commentId;
		cursors.afterId = commentId;
		putCommentsCursors(new CommentsKey(contextId, 0), cursors);
	}

	public static DsApiCursors getRootCursors(String contextId) {
		return getCommentsCursors(contextId, 0L);
	}

	/**
	 * The returned object is the one stored in the cache, so changes a caller makes to its ids are
	 * kept.
	 */
	public static DsApiCursors getCommentsCursors(String contextId, Long validCommentId) {
		CommentsKey validCommentsKey = new CommentsKey(contextId, validCommentId);
		return getOrCreateCursors(validCommentsKey);
	}

	/**
	 * A missing key gets an empty DsApiCursors stored first, so the result is never null and later
	 * writes to it persist.
	 */
	@NonNull
	private static DsApiCursors getOrCreateCursors(CommentsKey commentsKey) {
		Map<CommentsKey, DsApiCursors> discussionCursorsCacheMap = null;
		if (discussionCursorsCache == null) {
			discussionCursorsCacheMap = new ArrayMap<>();
			discussionCursorsCache = new TimedValue<>(discussionCursorsCacheMap);
			discussionCursorsCache.getValue().put(commentsKey, new DsApiCursors());
		}
		else {
			discussionCursorsCacheMap = discussionCursorsCache.getValue();
			if (!discussionCursorsCacheMap.containsKey(commentsKey)) {
				discussionCursorsCacheMap.put(commentsKey, new DsApiCursors());
			}
		}
		return discussionCursorsCacheMap.get(commentsKey);
	}

	public static void putComments(String contextId, long parentCommentId, DsApiDiscussionComments comments,
	                               DsApiCursors cursors) {
		putComments(contextId, parentCommentId, comments.comments, cursors);
	}

	/**
	 * Stores the caller's list itself, so later appendComments, prependComments and addComment
	 * calls mutate that same list. Cursor notifications are posted before onCommentsRefreshed, and
	 * observers receive them in that order on the main thread.
	 */
	public static void putComments(String contextId, long parentCommentId, List<DsApiDiscussionComment> comments,
                                   DsApiCursors cursors) {
		Map<CommentsKey, List<DsApiDiscussionComment>> discussionCommentsCacheMap = null;
		if (discussionCommentsCache == null) {
			discussionCommentsCacheMap = new ArrayMap<>();
			discussionCommentsCache = new TimedValue<>(discussionCommentsCacheMap);
		}
		else {
			discussionCommentsCacheMap = discussionCommentsCache.getValue();
		}

		CommentsKey commentsKey = new CommentsKey(contextId, parentCommentId);
		discussionCommentsCacheMap.put(commentsKey, comments);
		putCommentsCursors(commentsKey, cursors);

		notifyCommentsRefreshed(contextId, parentCommentId);
	}

	/**
	 * A list for the key must already exist, from putComments or addComment, since it is read and
	 * extended directly. Only the before cursor is taken from the given cursors; the after cursor
	 * keeps its value.
	 */
	public static void appendComments(String contextId, Long parentCommentId, List<DsApiDiscussionComment> comments,
                                      DsApiCursors cursors) {
		CommentsKey commentsKey = new CommentsKey(contextId, parentCommentId);
		getOrCreateCursors(commentsKey).beforeId = cursors.beforeId;
		DiscussionCommentsCursorObservable discussionCommentsObservable = getCursorObservable(commentsKey);
		if (cursors.beforeId == 0) {
			discussionCommentsObservable.notifyBeforeReset();
		}
		else {
			discussionCommentsObservable.notifyBeforeLoaded();
		}
		List<DsApiDiscussionComment> existingComments = discussionCommentsCache.getValue().get(commentsKey);
		for (DsApiDiscussionComment comment : comments) {
			existingComments.add(existingComments.size(), comment);
			notifyCommentAdded(contextId, parentCommentId, existingComments.size(), comment);
		}
	}

	/**
	 * Only the after cursor is updated. Example: with [x] cached, a page [a, b, c] is inserted c,
	 * then b, then a, each at index 0 and each reported at 0, giving [a, b, c, x].
	 */
	public static void prependComments(String contextId, Long parentCommentId, List<DsApiDiscussionComment> comments,
                                       DsApiCursors cursors) {
		CommentsKey commentsKey = new CommentsKey(contextId, parentCommentId);
		getOrCreateCursors(commentsKey).afterId = cursors.afterId;
		DiscussionCommentsCursorObservable discussionCommentsObservable = getCursorObservable(commentsKey);
		// Notify observers of first/last cursors.
		if (cursors.afterId == 0) {
			discussionCommentsObservable.notifyAfterReset();
		}
		else {
			discussionCommentsObservable.notifyAfterLoaded();
		}
		List<DsApiDiscussionComment> existingComments = discussionCommentsCache.getValue().get(commentsKey);
		// Insert at the front, last one first, so the page keeps its order.
		for (int i = comments.size() - 1; i > -1; i--) {
			existingComments.add(0, comments.get(i));
			notifyCommentAdded(contextId, parentCommentId, 0, comments.get(i));
		}
	}

	/**
	 * The post with id contextId must be cached, since its comment count is incremented, and for a
	 * reply the parent must be among that post's root comments or an IllegalStateException is
	 * thrown. A missing list is created, and the post count rises for replies too.
	 */
	public static void addComment(String contextId, Long parentCommentId, DsApiDiscussionComment comment,
                                  boolean appending) {
		Map<CommentsKey, List<DsApiDiscussionComment>> discussionCommentsCacheMap = null;
		if (discussionCommentsCache == null) {
			discussionCommentsCacheMap = new ArrayMap<>();
			discussionCommentsCache = new TimedValue<>(discussionCommentsCacheMap);
		}
		else {
			discussionCommentsCacheMap = discussionCommentsCache.getValue();
		}
		CommentsKey commentsKey = new CommentsKey(contextId, parentCommentId);
		List<DsApiDiscussionComment> comments = discussionCommentsCacheMap.get(commentsKey);
		if (comments == null) {
			comments = new ArrayList<>();
			discussionCommentsCacheMap.put(commentsKey, comments);
		}
		// The position is the insert index: the end of the list when appending, otherwise 0.
		int position = appending ? comments.size() : 0;
		// The comment goes into the cache before any notification, so observers reading the list
		// in their callback already see it.
		comments.add(position, comment);
		// Increase post comment count.
		DsApiPost post = getPost(contextId);
		post.statistics.commentCount++;
		notifyCommentAdded(contextId, parentCommentId, position, comment);
		// Notify observers of the post.
		notifyPostChanged(contextId);

		if (parentCommentId != 0) {
			// Update replies count.
			Pair<Integer, DsApiDiscussionComment> parentWithIndex =
				findCommentWithIndex(contextId, 0, parentCommentId);
			// Only the root list is searched, so a reply's parent must itself be a root comment.
			if (parentWithIndex == null) {
				throw new IllegalStateException("Cannot find comment for comments (" + contextId + "/"
				                                + parentCommentId);
			}
			parentWithIndex.second.numberOfReplies++;
			notifyCommentUpdated(contextId, 0L, parentWithIndex.first, parentWithIndex.second);
		}

	}

	/**
	 * The comment cache and the list for comment.parentCommentId must already exist, since both
	 * are dereferenced without checks; the cached entry with the same comment id is replaced by
	 * the given object.
	 */
	public static void updateComment(String contextId, DsApiDiscussionComment comment) {
		Map<CommentsKey, List<DsApiDiscussionComment>> commentsMap = discussionCommentsCache.getValue();
		CommentsKey commentsKey = new CommentsKey(contextId, comment.parentCommentId);
		List<DsApiDiscussionComment> comments = commentsMap.get(commentsKey);
		int index = 0;
		for (index = 0; index < comments.size(); index++) {
			if (comments.get(index).commentId == comment.commentId) {
				break;
			}
		}
		if (index >= comments.size()) {
			index = 0;
		}
		comments.set(index, comment);
		notifyCommentUpdated(contextId, comment.commentId, index, comment);

		// Notify that the parent comment was interacted with.
		Pair<Integer, DsApiDiscussionComment> parentWithIndex =
			findCommentWithIndex(contextId, comment.parentCommentId, comment.commentId);
		notifyCommentUpdated(contextId, comment.parentCommentId, parentWithIndex.first, parentWithIndex.second);
	}

	@NonNull
	public static List<DsApiDiscussionComment> getRootComments(String contextId) {
		return getComments(contextId, 0);
	}

	/**
	 * Never null. With nothing cached the result is an immutable empty list; otherwise it is the
	 * live cached list, so edits made through it change the cache.
	 */
	@NonNull
	public static List<DsApiDiscussionComment> getComments(String contextId, long parentCommentId) {
		List<DsApiDiscussionComment> comments = Collections.emptyList();
		if (discussionCommentsCache == null) {
			return comments;
		}
		else {
			Map<CommentsKey, List<DsApiDiscussionComment>> commentsMap = discussionCommentsCache.getValue();
			if (commentsMap == null) {
				return comments;
			}
			else {
				CommentsKey rootCommentsKey = new CommentsKey(contextId, parentCommentId);
				comments = commentsMap.get(rootCommentsKey);
				if (comments == null) {
					comments = Collections.emptyList();
				}
			}
		}
		return comments;
	}

	/**
	 * Linear scan of the root list; null when the id is not there or nothing is cached.
	 */
	public static DsApiDiscussionComment findRootComment(String contextId, long commentId) {
		DsApiDiscussionComment comment = null;
		for (DsApiDiscussionComment candidate : getRootComments(contextId)) {
			if (candidate.commentId == commentId) {
				comment = candidate;
				break;
			}
		}
		return comment;
	}

	public static DsApiDiscussionComment findComment(String contextId, long parentCommentId, long commentId) {
		DsApiDiscussionComment comment = null;
		if (parentCommentId == 0) {
			comment = findRootComment(contextId, commentId);
		}
		else {
			// If parent comment ID is non-zero, the parent comment itself *must* be loaded.
			Map<CommentsKey, List<DsApiDiscussionComment>> commentsMap = discussionCommentsCache.getValue();
			if (commentsMap == null) {
				comment = null;
			}
			else {
				CommentsKey rootCommentsKey = new CommentsKey(contextId, parentCommentId);
				List<DsApiDiscussionComment> comments = commentsMap.get(rootCommentsKey);
				for (DsApiDiscussionComment candidate : comments) {
					if (candidate.commentId == commentId) {
						comment = candidate;
						break;
					}
				}
			}
		}
		return comment;
	}

	/**
	 * Returns null when the cache, the list for the key or the comment is missing; otherwise the
	 * pair holds the comment's index in its list and the live comment object.
	 */
	private static Pair<Integer, DsApiDiscussionComment> findCommentWithIndex(String contextId, long parentCommentId,
                                                                              long commentId) {
		Pair<Integer, DsApiDiscussionComment> pair = null;
		if (discussionCommentsCache == null) {
			pair = null;
		}
		else {
			Map<CommentsKey, List<DsApiDiscussionComment>> commentsMap = discussionCommentsCache.getValue();
			if (commentsMap == null) {
				pair = null;
			}
			else {
				CommentsKey commentsKey = new CommentsKey(contextId, parentCommentId);
				List<DsApiDiscussionComment> comments = commentsMap.get(commentsKey);
				if (comments != null) {
					for (int i = 0; i < comments.size(); i++) {
						DsApiDiscussionComment comment = comments.get(i);
						if (comment.commentId == commentId) {
							pair = new Pair<>(i, comment);
							break;
						}
					}
				}
			}
		}
		return pair;
	}

	public static void updateCommentLike(String contextId, long parentCommentId, long commentId, boolean isLiked) {
		Pair<Integer, DsApiDiscussionComment> commentWithIndex =
			findCommentWithIndex(contextId, parentCommentId, commentId);
		if (commentWithIndex == null) {
			throw new IllegalStateException("Cannot find comment for comments (" + contextId + "/"
			                                + parentCommentId + ") and comment ID " + commentId);
		}
		// The count moves only when the flag actually flips: unliked to liked adds one, liked to
		// unliked removes one, and repeating the current state leaves numberOfLikes unchanged.
		if (commentWithIndex.second.isLikedByUser && !isLiked) {
			commentWithIndex.second.numberOfLikes--;
		}
		else if (!commentWithIndex.second.isLikedByUser && isLiked) {
			commentWithIndex.second.numberOfLikes++;
		}
		commentWithIndex.second.isLikedByUser = isLiked;
		notifyCommentUpdated(contextId, parentCommentId, commentWithIndex.first, commentWithIndex.second);
	}

	/**
	 * Feed post ids in server order; the post objects themselves live in postCache.
	 */
	private static TimedValue<List<String>> postIdsCache;
	private static boolean postIdsForceRefresh;

	/**
	 * Stale when absent, forced, older than ten minutes (600000 ms) or when any id is no longer in
	 * postCache, e.g. after removeStreamPost or clearPosts. Stored 9 minutes ago with all posts
	 * cached: not stale; 11 minutes: stale.
	 */
	public static boolean isPostIdsStale() {
		return (postIdsCache == null) || postIdsForceRefresh || isExpired(postIdsCache.getStoredAt(), 600000L) ||
			!allPostsCached(postIdsCache.getValue());
	}

	public static void setPostIdsForceRefresh(boolean forceRefresh) {
		Caches.postIdsForceRefresh = forceRefresh;
	}

	/**
	 * Also resets the force flag, so a fresh put starts unforced.
	 */
	public static void clearPostIds() {
		postIdsCache = null;
		postIdsForceRefresh = false;
	}

	/**
	 * A null list clears the ids; otherwise each post is stored in postCache as its id is
	 * recorded, so the ids resolve immediately.
	 */
	public static void putPostIds(List<DsApiPost> posts) {
		if (posts == null) {
			clearPostIds();
		}
		else {
			List<String> postIds = new ArrayList<>(posts.size());
			for (DsApiPost post : posts) {
				postIds.add(post.postId);
				// Store in post cache.
				putPost(post);
			}
			postIdsCache = new TimedValue<>(postIds);
		}
	}

	public static List<String> getPostIds() {
		return (postIdsCache != null) ? postIdsCache.getValue() : null;
	}

	/**
	 * All or nothing: one id missing from postCache makes the result null, so callers either get
	 * the whole list in order or must fetch again. An empty id list yields an empty list.
	 */
	public static List<DsApiPost> getPostsForIds() {
		List<DsApiPost> posts = null;
		List<String> postIds = getPostIds();
		if (postIds != null) {
			posts = new ArrayList<>(postIds.size());
			for (String postId : postIds) {
				DsApiPost post = getPost(postId);
				if (post != null) {
					posts.add(post);
				}
				else {
					posts = null;
					break;
				}
			}
		}
		return posts;
	}

	private static TimedValue<List<DsApiBroadcastInfo>> broadcastsCache;

	/**
	 * A null list is ignored and keeps the previous cache; otherwise the caller's list is kept,
	 * and appendBroadcasts adds to that same list.
	 */
	public static void putBroadcasts(List<DsApiBroadcastInfo> broadcasts) {
		if (broadcasts != null) {
			broadcastsCache = new TimedValue<>(broadcasts);
		}
	}

	public static List<DsApiBroadcastInfo> getBroadcasts() {
		return (broadcastsCache != null) ? broadcastsCache.getValue() : null;
	}

	/**
	 * Ignored until putBroadcasts has stored a list; appending does not restart the one-hour
	 * expiry.
	 */
	public static void appendBroadcasts(List<DsApiBroadcastInfo> broadcasts) {
		if (broadcasts != null && broadcastsCache != null) {
			broadcastsCache.getValue().addAll(broadcasts);
		}
	}

	public static boolean isBroadcastsStale() {
		return (broadcastsCache == null) || isExpired(broadcastsCache.getStoredAt(), 3600000L);
	}

	public static void clearBroadcasts() {
		broadcastsCache = null;
	}

	/**
	 * Copy of the category list sorted by displayOrder; the order that categoryIds,
	 * getSelectedCategoryName and selectCategoryIndex follow.
	 */
	private static List<DsApiCategory> sortedCategories;
	private static TimedValue<List<DsApiCategory>> categoryListCache;
	private static TimedValue<List<DsApiCategory>> categoriesCache;
	/**
	 * Id of the selected category, 0 when none.
	 */
	private static long selectedCategoryId;
	/**
	 * Flattened ids in display order, each top category followed by its children; category indexes
	 * elsewhere in this class are positions in this list.
	 */
	private static List<Long> categoryIds;
	private static boolean categoriesRefreshRequested;
	private static boolean categoryTreeRefreshRequested;
	private static boolean categoryForceRefresh;
	private static boolean selectionChangedFlag;
	/**
	 * Set once the child names in categoryListCache carry their parent's name; a new list starts
	 * without.
	 */
	private static boolean categoryNamesPrefixed;
	private static boolean categorySubscriptionEnabled;
	private static boolean subscriptionSelectionRequired;

	/**
	 * categories must be non-null. Selection rule: a selection no longer present becomes 0; a
	 * landing default that exists then overrides any selection, even a valid one; if still 0, the
	 * first id is chosen. Example: selected 7 removed, default 12 present gives 12; no default
	 * gives categoryIds' first entry.
	 */
	public static void putCategories(DsApiCategories categories) {
		List<DsApiCategory> list = categories.categories;
		if (list != null) {
			categoriesCache = new TimedValue<>(list);
			sortedCategories = new ArrayList<>();
			categoryIds = new ArrayList<>(list.size());
			for (DsApiCategory category : list) {
				sortedCategories.add(category);
			}
			// Ascending displayOrder; Collections.sort is stable, so categories with equal orders
			// keep their incoming order.
			Collections.sort(sortedCategories, new Comparator<DsApiCategory>() {
				@Override
				public int compare(DsApiCategory category, DsApiCategory t1) {
					return category.displayOrder - t1.displayOrder;
				}
			});
			for (DsApiCategory topCategory : sortedCategories) {
				categoryIds.add(topCategory.id);
				if (topCategory.childCategories == null || topCategory.childCategories.size() == 0) {
					continue;
				}
				for (DsApiCategory childCategory : topCategory.childCategories) {
					categoryIds.add(childCategory.id);
				}
			}
			if (selectedCategoryId != 0 && !categoryIds.contains(selectedCategoryId)) {
				selectedCategoryId = 0;
			}
			if (categories.landingPageDefaultCategory != 0 &&
			    categoryIds.contains(categories.landingPageDefaultCategory)) {
				selectedCategoryId = categories.landingPageDefaultCategory;
			}
			if (selectedCategoryId == 0 && !categoryIds.isEmpty()) {
				selectedCategoryId = categoryIds.get(0);
			}
		}
	}

	/**
	 * The flag is reset because a new list has not yet had its child names prefixed.
	 */
	public static void putCategoryList(List<DsApiCategory> categoryListCache) {
		if (categoryListCache == null) {
			Caches.categoryListCache = null;
		}
		else {
			Caches.categoryListCache = new TimedValue<>(categoryListCache);
		}
		categoryNamesPrefixed = false;
	}

	public static boolean areCategoryNamesPrefixed() {
		return categoryNamesPrefixed;
	}

	public static void setCategoryNamesPrefixed(boolean prefixed) {
		categoryNamesPrefixed = prefixed;
	}

	/**
	 * Whether the user may change the categories of their feed, as the subscriptions response
	 * says.
	 */
	public static boolean isCategorySubscriptionEnabled() {
		return categorySubscriptionEnabled;
	}

	public static void setCategorySubscriptionEnabled(boolean enabled) {
		categorySubscriptionEnabled = enabled;
	}

	/**
	 * Whether at least one category must stay subscribed, as the categories response says.
	 */
	public static boolean isSubscriptionSelectionRequired() {
		return subscriptionSelectionRequired;
	}

	public static void setRequireSubscriptionSelection(boolean required) {
		subscriptionSelectionRequired = required;
	}

	public static List<DsApiCategory> getSortedCategories() {
		return (sortedCategories != null) ? sortedCategories : null;
	}

	public static List<DsApiCategory> getCategoryList() {
		return (categoryListCache != null) ? categoryListCache.getValue() : null;
	}

	/**
	 * Returns a position in categoryIds, not in sortedCategories. Example: tops A (id 1, children
	 * 5 and 6) then B (id 2) give [1, 5, 6, 2], so indexOfCategory(6) is 2. Returns -1 for id 0,
	 * an unknown id, or before putCategories.
	 */
	public static int indexOfCategory(long categoryId) {
		int index = -1;
		if (categoriesCache != null && categoryId != 0) {
			// Map category to index in sequential order.
			int discoveredIndex = -1;
			for (int i = 0; i < categoryIds.size(); i++) {
				if (categoryId == categoryIds.get(i)) {
					discoveredIndex = i;
					index = discoveredIndex;
					Log.d("Caches", "Found Id: " + index);
					break;
				}
			}
			if (discoveredIndex == -1) {
				index = -1;
			}
		}
		return index;
	}

	public static void setSelectionChangedFlag(boolean flag) {
		Caches.selectionChangedFlag = flag;
	}

	public static boolean isSelectionChangedFlag() {
		return selectionChangedFlag;
	}

	public static int getSelectedCategoryIndex() {
		return indexOfCategory(selectedCategoryId);
	}

	/**
	 * Selecting 0 always reports a change; otherwise a change is reported only for a different id.
	 * Example: with 5 selected, selectCategory(5) returns false and leaves 5.
	 */
	public static boolean selectCategory(long categoryId) {
		boolean changed = (categoryId == 0) || selectedCategoryId != categoryId &&
			!Utilities.objectsEqual(selectedCategoryId, categoryId);
		selectedCategoryId = categoryId;
		return changed;
	}

	/**
	 * With no categories the selection becomes 0 and false is returned; an index outside
	 * categoryIds also clears the selection but returns true.
	 */
	public static boolean selectCategoryIndex(int index) {
		boolean changed = false;
		if (sortedCategories == null) {
			selectedCategoryId = 0;
		}
		else if (index < 0 || categoryIds.size() <= index) {
			selectedCategoryId = 0;
			changed = true;
		}
		else {
			changed = selectCategory(categoryIds.get(index));
		}
		return changed;
	}

	public static long getSelectedCategoryId() {
		return selectedCategoryId;
	}

	/**
	 * sortedCategories must be set by putCategories first; returns null when the selected id is
	 * not found.
	 */
	public static String getSelectedCategoryName() {
		String name = null;
		for (DsApiCategory topCategory : sortedCategories) {
			if (selectedCategoryId == topCategory.id) {
				name = topCategory.name;
				break;
			}
			if (topCategory.childCategories == null || topCategory.childCategories.size() == 0) {
				continue;
			}
			for (DsApiCategory childCategory : topCategory.childCategories) {
				if (selectedCategoryId == childCategory.id) {
					name = childCategory.name;
					return name;
				}
			}
		}
		return name;
	}

	/**
	 * True when categories are loaded, a category is selected, and the stream post ids are missing
	 * or older than five minutes (300000 ms).
	 */
	public static boolean isCategorySelectionFresh() {
		return categoriesCache != null && sortedCategories != null && selectedCategoryId != 0 &&
			(streamPostIdsCache == null || isExpired(streamPostIdsCache.getStoredAt(), 300000L));
	}

	public static void setCategoriesRefreshRequested(boolean requested) {
		categoriesRefreshRequested = requested;
	}

	public static boolean isCategoriesRefreshRequested() {
		return categoriesRefreshRequested;
	}

	public static void setCategoryTreeRefreshRequested(boolean requestRefresh) {
		Caches.categoryTreeRefreshRequested = requestRefresh;
	}

	public static boolean isCategoryTreeRefreshRequested() {
		return categoryTreeRefreshRequested;
	}

	public static int getCategoryCount() {
		return categoryIds == null ? 0 : categoryIds.size();
	}

	public static void setCategoryForceRefresh(boolean forceRefresh) {
		Caches.categoryForceRefresh = forceRefresh;
	}

	/**
	 * After the user's category subscriptions changed, the categories are fetched again and the
	 * posts picked by the old subscriptions are dropped, so the feed reloads them.
	 */
	public static void setSubscriptionsChanged(boolean changed) {
		setCategoryForceRefresh(changed);
		if (changed) {
			streamPostIdsCache = null;
		}
	}

	/**
	 * Driven by the force flag and missing data only; unlike the other caches there is no
	 * time-based expiry here.
	 */
	public static boolean isCategoryRefreshNeeded() {
		return categoryForceRefresh || (categoriesCache == null) || (categoryIds == null);
	}

	public static boolean shouldRefreshCategories() {
		return isCategoryRefreshNeeded();
	}

	/**
	 * Only the two list caches are dropped; sortedCategories, categoryIds and the selection
	 * remain, but isCategoryRefreshNeeded becomes true because categoriesCache is null.
	 */
	public static void clearCategories() {
		categoryListCache = null;
		categoriesCache = null;
	}

	public static boolean isCategoryListStale() {
		return (categoryListCache == null) || isExpired(categoryListCache.getStoredAt(), 3600000L);
	}

	/**
	 * Also nulled by clearPosts.
	 */
	private static TimedValue<List<DsApiPostTag>> postTagsCache;

	public static boolean isPostTagsStale() {
		return (postTagsCache == null) || isExpired(postTagsCache.getStoredAt(), 3600000L);
	}

	public static void putPostTags(List<DsApiPostTag> tags) {
		if (tags == null) {
			postTagsCache = null;
		}
		else {
			postTagsCache = new TimedValue<>(tags);
		}
	}

	/**
	 * Never null: an empty list when nothing is cached.
	 */
	public static List<DsApiPostTag> getPostTags() {
		return (postTagsCache == null) ? Collections.<DsApiPostTag>emptyList() : postTagsCache.getValue();
	}

	public static void putPostComments(String postId, List<DsApiPostComment> comments) {
		if (!TextUtils.isEmpty(postId) && comments != null) {
			postCommentsByPostId.put(postId, new TimedValue<>(comments));
		}
	}

	/**
	 * An entry older than one hour is evicted on read and reported as absent.
	 */
	public static List<DsApiPostComment> getPostComments(String postId) {
		List<DsApiPostComment> comments = null;
		TimedValue<List<DsApiPostComment>> tValue = postCommentsByPostId.get(postId);
		if (tValue == null) {
			comments = null;
		}
		else if (isExpired(tValue.getStoredAt(), 3600000L)) {
			postCommentsByPostId.remove(postId);
			comments = null;
		}
		else {
			comments = tValue.getValue();
		}
		return comments;
	}

	private static TimedValue<Map<String, DsApiPostStreamDefinition>> streamDefinitionsCache;
	private static List<DsApiPostStreamDefinition> streamDefinitions;
	private static String selectedStreamReferenceName;

	/**
	 * Edits the caller's map in place by removing streams not enabled for mobile; every value must
	 * be non-null. If nothing remains, all stream state is cleared.
	 */
	public static void putStreamDefinitions(Map<String, DsApiPostStreamDefinition> streams,
                                            DsApiPrivateMobileCommunityInfo info) {
		if (streams == null) {
			clearStreams();
		}
		else {
			// Names are collected first and removed afterwards, because removing from the map
			// while iterating its keySet would throw ConcurrentModificationException.
			List<String> disabledStreams = new ArrayList<>();
			for (String streamName : streams.keySet()) {
				DsApiPostStreamDefinition candidateStream = streams.get(streamName);
				if (!candidateStream.mobileEnabled) {
					disabledStreams.add(streamName);
				}
			}
			for (String streamName : disabledStreams) {
				streams.remove(streamName);
			}
			if (streams.isEmpty()) {
				clearStreams();
			}
			else {
				streamDefinitionsCache = new TimedValue<>(streams);
				streamDefinitions = new ArrayList<>(streams.values());
				// Sorted by friendly name ignoring case, with ties broken case-sensitively so
				// names differing only in case keep a fixed order; a null definition sorts as an
				// empty name.
				Collections.sort(streamDefinitions, new Comparator<DsApiPostStreamDefinition>() {
					@Override
					public int compare(DsApiPostStreamDefinition lhs, DsApiPostStreamDefinition rhs) {
						String lhn = "";
						String rhn = "";
						if (lhs != null) {
							lhn = lhs.friendlyName;
						}
						if (rhs != null) {
							rhn = rhs.friendlyName;
						}
						int result = lhn.compareToIgnoreCase(rhn);
						return (result == 0) ? lhn.compareTo(rhn) : result;
					}
				});
				// Evaluate the current selection and set a
				// reasonable default if it is not set.
				if (!TextUtils.isEmpty(selectedStreamReferenceName) && !streams
					.containsKey(selectedStreamReferenceName)) {
					selectedStreamReferenceName = null;
				}
				// Selection rule: a selection still in the map is kept; otherwise the community's
				// primary article stream is used if present; otherwise the first stream in sorted
				// order. Example: selection "a" removed, primary "b" present, so "b" is selected.
				if (selectedStreamReferenceName == null) {
					if (info != null && info.primaryArticleStreamReferenceName != null && streams
						.containsKey(info.primaryArticleStreamReferenceName)) {
						selectedStreamReferenceName = info.primaryArticleStreamReferenceName;
					}
				}
				if (selectedStreamReferenceName == null && !streamDefinitions.isEmpty()) {
					selectedStreamReferenceName = streamDefinitions.get(0).referenceName;
				}
			}
		}
	}

	public static boolean isStreamDefinitionsStale() {
		return (streamDefinitionsCache == null) || isExpired(streamDefinitionsCache.getStoredAt(), 3600000L);
	}

	public static int getStreamDefinitionCount() {
		return (streamDefinitions != null) ? streamDefinitions.size() : 0;
	}

	public static List<DsApiPostStreamDefinition> getStreamDefinitions() {
		return streamDefinitions;
	}

	public static String getSelectedStreamReferenceName() {
		return selectedStreamReferenceName;
	}

	/**
	 * Returns false when the same reference is passed; otherwise Utilities.objectsEqual decides
	 * whether it counts as a change. The new name is stored either way.
	 */
	public static boolean selectStreamReferenceName(String streamReferenceName) {
		boolean changed = selectedStreamReferenceName != streamReferenceName &&
			!Utilities.objectsEqual(selectedStreamReferenceName, streamReferenceName);
		selectedStreamReferenceName = streamReferenceName;
		return changed;
	}

	/**
	 * Mirrors selectCategoryIndex: no definitions clears the selection and returns false; an index
	 * out of range clears it and returns true.
	 */
	public static boolean selectStream(int index) {
		boolean changed = false;
		if (streamDefinitions == null) {
			selectedStreamReferenceName = null;
		}
		else if (index < 0 || streamDefinitions.size() <= index) {
			selectedStreamReferenceName = null;
			changed = true;
		}
		else {
			changed = selectStreamReferenceName(streamDefinitions.get(index).referenceName);
		}
		return changed;
	}

	/**
	 * Position in the sorted streamDefinitions; -1 for a null name, an unknown name, or no
	 * definitions.
	 */
	public static int indexOfStream(String referenceName) {
		int index = -1;
		if (streamDefinitions != null && referenceName != null) {
			// Map stream to index in sequential order.
			int discoveredIndex = -1;
			for (int i = 0; i < streamDefinitions.size(); i++) {
				if (referenceName.equals(streamDefinitions.get(i).referenceName)) {
					discoveredIndex = i;
					index = discoveredIndex;
					break;
				}
			}
			if (discoveredIndex == -1) {
				index = -1;
			}
		}
		return index;
	}

	public static int getSelectedStreamIndex() {
		return indexOfStream(selectedStreamReferenceName);
	}

	private static TimedValue<List<String>> streamPostIdsCache;
	private static int streamPosition;

	/**
	 * Builds a new list on each call; an entry is null where the id is no longer in postCache,
	 * e.g. after clearPosts. Returns an immutable empty list when no ids are stored.
	 */
	public static List<DsApiPost> getStreamPosts() {
		List<DsApiPost> streamPosts;
		if (streamPostIdsCache == null) {
			streamPosts = Collections.emptyList();
		}
		else {
			streamPosts = new ArrayList<>();
			List<String> streamPostIds = streamPostIdsCache.getValue();
			for (String streamPostId : streamPostIds) {
				streamPosts.add(getPost(streamPostId));
			}
		}
		return streamPosts;
	}

	/**
	 * A null list clears the stream posts. Hidden posts are skipped entirely, so they are not
	 * stored in postCache either; storing a new list also restarts the five-minute window used by
	 * isStreamFresh.
	 */
	public static void putStreamPosts(List<DsApiPost> posts) {
		if (posts == null) {
			clearStreamPosts();
		}
		else {
			List<String> streamPostIds = new ArrayList<>();
			for (DsApiPost post : posts) {
				// We do *not* append posts which the
				// user has hidden.
				if (post.userHidden) {
					continue;
				}
				putPost(post);
				streamPostIds.add(post.postId);
			}
			streamPostIdsCache = new TimedValue<>(streamPostIds);
			streamPosition = 0;
		}
	}

	/**
	 * putStreamPosts must have run first. Returns the number of posts added, excluding hidden
	 * ones: 10 posts with 2 hidden gives 8. The store time is not renewed, so appending does not
	 * change staleness.
	 */
	public static int appendStreamPosts(List<DsApiPost> posts) {
		int postCount = 0;
		List<String> streamPostIds = streamPostIdsCache.getValue();
		for (DsApiPost post : posts) {
			// We do *not* append posts which the
			// user has hidden.
			if (post.userHidden) {
				continue;
			}
			streamPostIds.add(post.postId);
			putPost(post);
			postCount++;
		}
		return postCount;
	}

	/**
	 * Removes the first matching id and evicts the post from postCache; returns false when the id
	 * is not in the stream list.
	 */
	public static boolean removeStreamPost(DsApiPost post) {
		boolean streamPostRemoved = false;
		List<String> streamPostIds = streamPostIdsCache.getValue();
		for (Iterator<String> it = streamPostIds.iterator(); it.hasNext(); ) {
			if (it.next().equals(post.postId)) {
				it.remove();
				removePost(post.postId);
				streamPostRemoved = true;
				break;
			}
		}
		return streamPostRemoved;
	}

	/**
	 * True when stream definitions exist, a stream is selected, and the stream post ids are
	 * missing or older than five minutes (300000 ms).
	 */
	public static boolean isStreamFresh() {
		return streamDefinitionsCache != null && streamDefinitions != null &&
			!TextUtils.isEmpty(selectedStreamReferenceName) &&
			(streamPostIdsCache == null || isExpired(streamPostIdsCache.getStoredAt(), 300000L));
	}

	/**
	 * Stream post ids are kept; only the definitions and the selection are dropped.
	 */
	public static void clearStreams() {
		streamDefinitionsCache = null;
		streamDefinitions = null;
		selectedStreamReferenceName = null;
	}

	public static void clearStreamPosts() {
		streamPostIdsCache = null;
		streamPosition = 0;
	}

	private static TimedValue<List<DsApiPost>> searchPostsCache;
	private static String searchQuery;
	private static int searchPosition;

	public static String getSearchQuery() {
		return searchQuery;
	}

	public static void setSearchQuery(String searchQuery) {
		Caches.searchQuery = searchQuery;
	}

	public static List<DsApiPost> getSearchPosts() {
		return searchPostsCache != null ? searchPostsCache.getValue() : Collections.<DsApiPost>emptyList();
	}

	/**
	 * Null results store an empty list. Results without a post are skipped; the rest are also
	 * stored in postCache. The search list keeps the post objects themselves, not ids.
	 */
	public static void putSearchResults(List<DsApiSearchResult> results) {
		List<DsApiPost> postList = new ArrayList<>();
		if (results != null) {
			for (DsApiSearchResult result : results) {
				if (result.post != null) {
					postList.add(result.post);
					putPost(result.post);
				}
			}
		}
		searchPostsCache = new TimedValue<>(postList);
		searchPosition = 0;
	}

	/**
	 * Also run on every trimMemory call.
	 */
	public static void clearSearch() {
		searchPostsCache = null;
		searchQuery = null;
		searchPosition = 0;
	}

	/**
	 * Callbacks arrive on the main thread, posted through mainHandler by NotificationObservable.
	 */
	public interface NotificationObserver {
		void onRequestError(DsApiResponse dsApiResponse, int offlineId);

		void onNotificationsLoaded(List<DsApiUserNotification> notifications,
                                  DsApiCursors v1Cursors,
                                  int offlineId);

		void onNotificationChanged(DsApiUserNotification notification, int offlineId, Bundle options);

		void onSummaryUpdated(UserNotificationsSummary summary);
	}

	private static class NotificationObservable extends CachesObservable<NotificationObserver> {

		void notifyError(final DsApiResponse response, final int offlineId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (final NotificationObserver observer : mObservers) {
							observer.onRequestError(response, offlineId);
						}
					}
				}
			});
		}

		void notifyNotificationsAdded(final List<DsApiUserNotification> notifications,
                                      final DsApiCursors cursors, final int offlineId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (final NotificationObserver observer : mObservers) {
							observer.onNotificationsLoaded(notifications, cursors, offlineId);
						}
					}
				}
			});
		}

		/**
		 * The int is handed to the observer's second parameter unchanged; callers in this class
		 * pass 3 on put, 4 on removal, 1 when marked read, 0 on read confirmation, and 5 when
		 * inserting at a position, with the position in the bundle.
		 */
		void notifyNotification(final DsApiUserNotification notification, final int options,
                                final Bundle extras) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (final NotificationObserver observer : mObservers) {
							observer.onNotificationChanged(notification, options, extras);
						}
					}
				}
			});
		}

		void notifySummary(final UserNotificationsSummary summary) {
			// The summary result singleton is recomputed synchronously on the calling thread,
			// before the callbacks are posted, so it is current when observers run. A summary
			// whose data is null leaves it unchanged.
			NotificationSummaryResult.fromSummary(summary.data);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mObservers) {
						for (final NotificationObserver observer : mObservers) {
							observer.onSummaryUpdated(summary);
						}
					}
				}
			});
		}

	}

	/**
	 * A single observable shared by all notification observers.
	 */
	static NotificationObservable notificationObservable = new NotificationObservable();

	public static void addNotificationObserver(NotificationObserver observer) {
		notificationObservable.registerObserver(observer);
	}

	public static void removeNotificationObserver(NotificationObserver observer) {
		notificationObservable.unregisterObserver(observer);
	}

	public static void notifyNotificationError(DsApiResponse response, int offlineId) {
		notificationObservable.notifyError(response, offlineId);
	}

	public static DsApiUserNotification getNotification(Long notificationId) {
		return notificationsById.containsKey(notificationId) ? notificationsById.get(notificationId).getValue() : null;
	}

	/**
	 * Unsupported notifications are neither cached nor announced; the return value says whether it
	 * was stored.
	 */
	public static boolean putNotification(DsApiUserNotification notification) {
		boolean result = false;
		if (isSupportedNotification(notification)) {
			notificationsById.put(getNotificationId(notification), new TimedValue<>(notification));
			notificationObservable.notifyNotification(notification, 3, null);
			result = true;
		}
		return result;
	}

	/**
	 * Only a notification that was cached triggers anything. The summary must exist, since
	 * getSummary is dereferenced; the id is removed from the bucket of the matching priority, and
	 * the summary is announced only if the id was there.
	 */
	public static void removeNotification(DsApiUserNotification notification) {
		// Evict notification from cache if found.
		if (notificationsById.remove(getNotificationId(notification)) != null) {
			notificationObservable.notifyNotification(notification, 4, null);
			UserNotificationsSummary summary = getSummary();
			for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications) {
				if (prioritySummary.getPriority() == notification.getPriority()) {
					if (prioritySummary.ids.remove(getNotificationId(notification))) {
						notificationObservable.notifySummary(summary);
						break;
					}
				}
			}
		}
	}

	/***
	 * Overwrites existing cached items.
	 *
	 * @param response
	 */
	public static void putNotifications(@NonNull DsApiResponse<DsApiUserNotifications> response,
                                        final int offlineId) {
		// Supported notifications replace any cached entry with the same id. Observers are
		// notified even when none passed the filter, with an empty list, unlike
		// putNotificationsIfAny.
		List<DsApiUserNotification> notifications = new ArrayList<>();
		for (DsApiUserNotification notification : response.result.notifications) {
			if (isSupportedNotification(notification)) {
				notificationsById.put(getNotificationId(notification), new TimedValue<>(notification));
				notifications.add(notification);
			}
		}
		notificationObservable.notifyNotificationsAdded(notifications, response.result.cursors, offlineId);
	}

	/**
	 * Every cached notification without a grouped read date gets the current time and is
	 * announced. If any changes, the summary must exist, because getSummary is dereferenced.
	 */
	public static void markAllNotificationsRead() {
		for (Long id : notificationsById.keySet()) {
			DsApiUserNotification notification = notificationsById.get(id).getValue();
			if (notification.groupedReadDate == null) {
				notification.groupedReadDate = new Date();
				notificationObservable.notifyNotification(notification, 1, null);
				if (notification.readConfirmationRequested &&
					notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent) {
					// Urgent priority may remain in the summary until read
					// confirmation is submitted by user.
					continue;
				}
				UserNotificationsSummary summary = getSummary();
				for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications) {
					if (prioritySummary.getPriority() == notification.getPriority()) {
						if (prioritySummary.ids.remove(getNotificationId(notification))) {
							notificationObservable.notifySummary(summary);
							break;
						}
					}
				}
			}
		}
		// The count is zeroed after the loop, which also announces the summary once more.
		setNotificationCount(0);
	}

	/**
	 * Caches without the isSupportedNotification check. Only an unread High priority notification
	 * is added to the summary, in the bucket of that priority.
	 */
	public static void putNotificationAtPosition(DsApiUserNotification notification, int position) {
		// Add notification at offset specified.
		notificationsById.put(getNotificationId(notification), new TimedValue<>(notification));
		notificationObservable
			.notifyNotification(notification, 5,
			                    BundleBuilder.fromPairs()
				                                 .putInt("com.garlevio.android.voicestorm.Position", position)
				                                 .getBundle());
		if (notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.High) {
			// Add the notification to the cached summary.
			if (notification.groupedReadDate == null) {
				UserNotificationsSummary summary = getSummary();
				for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications) {
					if (prioritySummary.getPriority() == notification.getPriority()) {
						prioritySummary.ids.add(getNotificationId(notification));
						notificationObservable.notifySummary(summary);
						break;
					}
				}
			}
		}
	}

	/**
	 * Acts only on a cached notification not yet confirmed. The id is removed from the first
	 * bucket that holds it, whatever its priority, and the summary is announced only then.
	 */
	public static void confirmNotificationRead(DsApiUserNotification notification) {
		Long id = getNotificationId(notification);
		DsApiUserNotification n = getNotification(id);
		if (n != null) {
			if (n.readConfirmationDate == null) {
				n.readConfirmationDate = new Date();
				notificationObservable.notifyNotification(notification, 0, null);
				UserNotificationsSummary summary = getSummary();
				for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications) {
					if (prioritySummary.ids.remove(id)) {
						notificationObservable.notifySummary(summary);
						break;
					}
				}
			}
		}
	}

	/**
	 * Acts only on a cached notification not yet read; the cached object is the one marked and
	 * announced.
	 */
	public static void markNotificationGroupRead(DsApiUserNotification notification) {
		Long id = getNotificationId(notification);
		DsApiUserNotification n = getNotification(id);
		if (n != null) {
			if (n.groupedReadDate == null) {
				n.groupedReadDate = new Date();
				notificationObservable.notifyNotification(n, 1, null);
				// Remove cached broadcast details and recipients for this broadcast.
				if (notification.getNotificationType() == DsApiEnums.NotificationEventType.ArticleBroadcast
					&& notification.broadcast != null) {
					// Read broadcast notifications drop their cached details and recipient lists,
					// so the next view fetches them again.
					removeBroadcastDetails(notification.broadcast.broadcastId);
					removeBroadcastRecipients(notification.broadcast.broadcastId);
				}
				if (notification.readConfirmationRequested &&
					notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent) {
					// Urgent priority remains in the summary until read confirmation
					// is submitted by user.
					return;
				}
				UserNotificationsSummary summary = getSummary();
				for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications) {
					if (prioritySummary.getPriority() == notification.getPriority()) {
						if (prioritySummary.ids.remove(id)) {
							notificationObservable.notifySummary(summary);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Caches the supported notifications like putNotifications, but observers are told only when
	 * at least one was kept.
	 */
	public static void putNotificationsIfAny(DsApiResponse<DsApiUserNotifications> response, final int offlineId) {
		List<DsApiUserNotification> notifications = new ArrayList<>();
		for (DsApiUserNotification notification : response.result.notifications) {
			if (isSupportedNotification(notification)) {
				notificationsById.put(getNotificationId(notification), new TimedValue<>(notification));
				notifications.add(notification);
			}
		}
		if (notifications.size() > 0) {
			notificationObservable.notifyNotificationsAdded(notifications, response.result.cursors, offlineId);
		}
	}

	/**
	 * Caches the New notifications fetched outside the notification list (at sign-in and on a
	 * push). They are announced with offline id 0, which no list load uses. A failed fetch changes
	 * nothing.
	 */
	public static void putNewNotifications(DsApiResponse<DsApiUserNotifications> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			putNotificationsIfAny(response, 0);
		}
	}

	/**
	 * notificationIds must be non-empty; only its first entry is used as the cache key.
	 */
	public static Long getNotificationId(DsApiUserNotification notification) {
		return notification.notificationIds.get(0);
	}

	/**
	 * Broadcasts count only with a post, images, a Standard survey or a non-empty headline, and
	 * must carry a non-null broadcast. The four other listed types always count; a null type is
	 * treated as Unknown and rejected.
	 */
	public static boolean isSupportedNotification(DsApiUserNotification notification) {
		boolean result = false;
		DsApiEnums.NotificationEventType t = notification.getNotificationType();
		t = t == null ? DsApiEnums.NotificationEventType.Unknown : t;
		switch (t) {
			case ArticleBroadcast:
				if (notification.broadcast.post != null || notification.broadcast.images != null ||
					(notification.broadcast.survey != null &&
					notification.broadcast.survey.getType() == DsApiEnums.SurveyType.Standard) ||
					!TextUtils.isEmpty(notification.broadcast.headline)) {
					result = true;
				}
				break;
			case PostApproval:
			case UserMention:
			case ArticleCommentLike:
			case ArticleCommentReply:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}

	/**
	 * count holds the New total set through setNotificationCount, separately from data, which
	 * holds the server's priority buckets and may be null.
	 */
	public static class UserNotificationsSummary {
		public int count;
		public DsApiUserNotificationsSummary data;

		UserNotificationsSummary(DsApiUserNotificationsSummary data) {
			super();
			this.data = data;
		}
	}

	/**
	 * Picks one priority bucket to represent the summary; instance keeps the last result, and
	 * callers read it through the second fromSummary overload.
	 */
	public static class NotificationSummaryResult {
		public DsApiEnums.UserNotificationPriorityEnum priority = DsApiEnums.UserNotificationPriorityEnum.Low;
		public Long notificationId = 0L;
		public int count = 0;

		/**
		 * Starting from Low, each non-empty bucket replaces the pick when its priority ordinal is
		 * not lower, so the greatest ordinal wins and a later bucket wins a tie. Example: buckets
		 * High [42, 43] then an empty Urgent give count 2, id 42, priority High. No non-empty
		 * bucket makes the result null.
		 */
		public static NotificationSummaryResult fromSummary(DsApiUserNotificationsSummary summary) {
			NotificationSummaryResult result = null;
			if (summary != null) {
				// reset dereferences instance, so it must exist before reset runs.
				if (instance == null) {
					instance = new NotificationSummaryResult();
				}
				reset();
				for (DsApiUserNotificationsPrioritySummary prioritySummary : summary.notifications) {
					if (prioritySummary.ids != null && prioritySummary.ids.size() >= 1) {
						if (instance.priority.ordinal() <= prioritySummary.getPriority().ordinal()) {
							instance.count = prioritySummary.ids.size();
							instance.notificationId = prioritySummary.ids.get(0);
							instance.priority = prioritySummary.getPriority();
						}
					}
				}
				// An Urgent pick is passed to the urgent broadcast receiver with its first
				// notification id, each time a summary is computed.
				if (instance.priority == DsApiEnums.UserNotificationPriorityEnum.Urgent) {
					UrgentNotificationBroadcastReceiver.notifyUrgent(VoiceStormApp.getInstance(), instance.notificationId);
				}
				if (instance.count < 1) {
					instance = null;
				}
				result = instance;
			}
			return result;
		}

		/**
		 * Returns the stored instance when one exists and recomputes only when there is none, so
		 * the result can come from an earlier summary.
		 */
		public static NotificationSummaryResult fromSummary(UserNotificationsSummary summary) {
			return instance != null ? instance : fromSummary(summary.data);
		}

		public static void reset() {
			instance.priority = DsApiEnums.UserNotificationPriorityEnum.Low;
			instance.notificationId = 0L;
			instance.count = 0;
		}

		static NotificationSummaryResult instance;
	}

	/**
	 * 0 when no summary holder exists.
	 */
	public static int getNotificationCount() {
		return notificationSummaryCache == null ? 0 : notificationSummaryCache.getValue().count;
	}

	/**
	 * Negative counts are clamped: -3 becomes 0. A missing holder is created with null data; the
	 * summary is announced on every call, even when the count is unchanged.
	 */
	public static void setNotificationCount(int count) {
		count = (count < 0) ? 0 : count;
		if (notificationSummaryCache == null) {
			notificationSummaryCache = new TimedValue<UserNotificationsSummary>(new UserNotificationsSummary(null));
		}
		notificationSummaryCache.getValue().count = count;
		notificationObservable.notifySummary(notificationSummaryCache.getValue());
	}

	/**
	 * The count comes from the totals entry named after the New state; successful responses must
	 * contain that entry.
	 */
	public static void putNotificationCount(DsApiResponse<DsApiUserNotificationsCount> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			setNotificationCount(response.result.totals.get(DsApiEnums.UserNotificationState.New.name()).intValue());
		}
	}

	public static void resetNotificationCount() {
		setNotificationCount(0);
	}

	/**
	 * Ordered ids of the loaded notification list; null until initNotificationIds or
	 * putNotificationIds.
	 */
	private static TimedValue<List<Long>> notificationIdsCache;
	private static boolean notificationIdsForceRefresh;
	private static DsApiCursors notificationCursors;

	/**
	 * Must run before getNotificationIds, indexOfNotification or isNotificationIdsStale, all of
	 * which dereference the cache. Calls made while the cache exists change nothing, including the
	 * cursors.
	 */
	public static void initNotificationIds() {
		if (notificationIdsCache == null) {
			notificationIdsCache = new TimedValue<>(new ArrayList<Long>());
			notificationCursors = new DsApiCursors();
		}
	}

	public static DsApiCursors getNotificationCursors() {
		return notificationCursors;
	}

	public static void setNotificationCursors(DsApiCursors cursors) {
		notificationCursors = cursors;
	}

	public static List<Long> getNotificationIds() {
		return notificationIdsCache.getValue();
	}

	public static int indexOfNotification(DsApiUserNotification notification) {
		return notificationIdsCache.getValue().indexOf(getNotificationId(notification));
	}

	/**
	 * Stale when empty, older than ten minutes (600000 ms), or forced.
	 */
	public static boolean isNotificationIdsStale() {
		return notificationIdsCache.getValue().size() < 1 ||
			isExpired(notificationIdsCache.getStoredAt(), 600000L) || notificationIdsForceRefresh;
	}

	public static void setNotificationIdsForceRefresh(boolean forceRefresh) {
		notificationIdsForceRefresh = forceRefresh;
	}

	/**
	 * Replaces the list and restarts its ten-minute timer; appendNotificationIds keeps the timer.
	 */
	public static void putNotificationIds(List<DsApiUserNotification> notifications) {
		List<Long> notificationIds = new ArrayList<>();
		for (DsApiUserNotification notification : notifications) {
			notificationIds.add(getNotificationId(notification));
		}
		notificationIdsCache = new TimedValue<>(notificationIds);
	}

	/**
	 * Ignored until the list exists.
	 */
	public static void appendNotificationIds(List<DsApiUserNotification> notifications) {
		if (notificationIdsCache != null && notificationIdsCache.getValue() != null) {
			for (DsApiUserNotification notification : notifications) {
				notificationIdsCache.getValue().add(getNotificationId(notification));
			}
		}
	}

	private static TimedValue<NotificationTaskFragment.NotificationPreferenceResult> notificationPreferenceCache;

	public static void putNotificationPreferences(NotificationTaskFragment.NotificationPreferenceResult result) {
		notificationPreferenceCache = new TimedValue<>(result);
	}

	public static NotificationTaskFragment.NotificationPreferenceResult getNotificationPreferences() {
		return notificationPreferenceCache != null ? notificationPreferenceCache.getValue() : null;
	}

	public static boolean isNotificationPreferencesStale() {
		return (notificationPreferenceCache == null) || isExpired(notificationPreferenceCache.getStoredAt(), 600000L);
	}

	/**
	 * Holds both the New count and the priority buckets; getSummary, and so every read-state
	 * method above, needs it to exist.
	 */
	private static TimedValue<UserNotificationsSummary> notificationSummaryCache;

	/**
	 * Failed responses and those without priority buckets change nothing; otherwise only data is
	 * replaced, so the count is kept.
	 */
	public static void putNotificationSummary(DsApiResponse<DsApiUserNotificationsSummary> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			if (!(response.result.notifications == null)) {
				if (notificationSummaryCache == null) {
					notificationSummaryCache = new TimedValue<UserNotificationsSummary>(
						new UserNotificationsSummary(null));
				}
				notificationSummaryCache.getValue().data = response.result;
				notificationObservable.notifySummary(notificationSummaryCache.getValue());
			}
		}
	}

	/**
	 * model.data must be non-null; as in putNotificationSummary only data is copied, not the
	 * count.
	 */
	public static void putSummary(UserNotificationsSummary model) {
		if (model != null && model.data.notifications != null) {
			if (notificationSummaryCache == null) {
				notificationSummaryCache = new TimedValue<UserNotificationsSummary>(new UserNotificationsSummary(null));
			}
			notificationSummaryCache.getValue().data = model.data;
			notificationObservable.notifySummary(notificationSummaryCache.getValue());
		}
	}

	/**
	 * Requires a holder made by setNotificationCount, putNotificationSummary or putSummary;
	 * returns the live object, which the read-state methods edit in place.
	 */
	public static UserNotificationsSummary getSummary() {
		return notificationSummaryCache.getValue();
	}

	public static boolean isSummaryStale() {
		return (notificationSummaryCache == null) || isExpired(notificationSummaryCache.getStoredAt(), 600000L);
	}

	/**
	 * The ids are nulled, so initNotificationIds is needed again. The force flag is set so the
	 * next load refetches even after init, and resetNotificationCount immediately recreates a
	 * holder with null data and count 0.
	 */
	public static void clearNotifications() {
		notificationIdsCache = null;
		notificationSummaryCache = null;
		notificationCursors = null;
		notificationIdsForceRefresh = true;
		notificationPreferenceCache = null;
		resetNotificationCount();
	}

	private static TimedValue<Map<Long, DsApiLeaderboard>> leaderboardsCache;
	private static boolean leaderboardsForceRefresh;
	private static List<DsApiLeaderboard> sortedLeaderboards;
	private static long selectedLeaderboardId;
	/**
	 * Users of the selected leaderboard only; selectLeaderboard drops it whenever the selection
	 * changes.
	 */
	private static TimedValue<List<DsApiLeaderboardUser>> leaderboardUsersCache;
	private static boolean leaderboardUsersForceRefresh;
	private static TimedValue<Map<Long, DsApiUserLeaderboardMember>> leaderboardMembersCache;
	private static boolean leaderboardMembersForceRefresh;


	public static boolean hasLeaderboards() {
		boolean res = false;
		if (leaderboardsCache != null) {
			Map<Long, DsApiLeaderboard> leaderboards = leaderboardsCache.getValue();
			res = leaderboards != null && !leaderboards.isEmpty();
		}
		return res;
	}


	/**
	 * The force flags for leaderboards and their users are not reset here.
	 */
	public static void clearLeaderboards() {
		leaderboardsCache = null;
		leaderboardMembersCache = null;
		leaderboardMembersForceRefresh = false;
		sortedLeaderboards = null;
		selectedLeaderboardId = 0;
		leaderboardUsersCache = null;
	}

	public static boolean isLeaderboardsStale() {
		return (leaderboardsCache == null) || leaderboardsForceRefresh ||
			isExpired(leaderboardsCache.getStoredAt(), 3600000L);
	}

	public static void setLeaderboardsForceRefresh(boolean leaderboardsForceRefresh) {
		Caches.leaderboardsForceRefresh = leaderboardsForceRefresh;
	}

	public static int getLeaderboardCount() {
		return leaderboardsCache != null ? leaderboardsCache.getValue().size() : 0;
	}

	/**
	 * A null map clears the cache; either way the sorted list is dropped, so getSortedLeaderboards
	 * rebuilds it from the new data.
	 */
	public static void putLeaderboards(Map<Long, DsApiLeaderboard> leaderboards) {
		if (leaderboards != null) {
			leaderboardsCache = new TimedValue<>(leaderboards);
		}
		else {
			leaderboardsCache = null;
		}
		sortedLeaderboards = null;
	}

	public static boolean isLeaderboardMembersStale() {
		return (leaderboardMembersCache == null) || isExpired(leaderboardMembersCache.getStoredAt(), 600000L) ||
			leaderboardMembersForceRefresh;
	}

	public static void setLeaderboardMembersForceRefresh(boolean leaderboardMembersForceRefresh) {
		Caches.leaderboardMembersForceRefresh = leaderboardMembersForceRefresh;
	}

	public static Map<Long, DsApiUserLeaderboardMember> getLeaderboardMembers() {
		return leaderboardMembersCache != null ? leaderboardMembersCache.getValue() : null;
	}

	public static DsApiUserLeaderboardMember getLeaderboardMember(long leaderboardId) {
		return leaderboardMembersCache == null ? null : leaderboardMembersCache.getValue().get(leaderboardId);
	}

	/**
	 * Keyed by leaderboard id, so a duplicate id keeps the last member. The sorted leaderboards
	 * are not rebuilt here; they change only when putLeaderboards clears them.
	 */
	public static void putLeaderboardMembers(List<DsApiUserLeaderboardMember> members) {
		if (members != null) {
			Map<Long, DsApiUserLeaderboardMember> membersMap = new HashMap<>();
			for (DsApiUserLeaderboardMember member : members) {
				membersMap.put(member.leaderboardId, member);
			}
			leaderboardMembersCache = new TimedValue<>(membersMap);
		}
		else {
			leaderboardMembersCache = null;
		}
	}

	/**
	 * Sorts by title, then moves the leaderboards the user is a member of to the front, keeping
	 * title order within each group. Example: Alpha, Beta, Gamma with membership in Gamma gives
	 * Gamma, Alpha, Beta.
	 */
	private static List<DsApiLeaderboard> sortLeaderboards(Map<Long, DsApiLeaderboard> leaderboards) {
		List<DsApiLeaderboard> sorted = new ArrayList<>(leaderboards.values());
		Collections.sort(sorted, new Comparator<DsApiLeaderboard>() {
			@Override
			public int compare(DsApiLeaderboard lhs, DsApiLeaderboard rhs) {
				return lhs.title.compareTo(rhs.title);
			}
		});
		Map<Long, DsApiUserLeaderboardMember> members = getLeaderboardMembers();
		if (members != null) {
			List<DsApiLeaderboard> joined = new ArrayList<>();
			// The index advances only when nothing was removed, because a removal shifts the next
			// leaderboard into position i.
			for (int i = 0; i < sorted.size(); ) {
				if (members.containsKey(sorted.get(i).leaderboardId)) {
					joined.add(sorted.remove(i));
				}
				else {
					i++;
				}
			}
			joined.addAll(sorted);
			sorted = joined;
		}
		return sorted;
	}

	/**
	 * Built lazily on first request after putLeaderboards.
	 */
	public static List<DsApiLeaderboard> getSortedLeaderboards() {
		if (sortedLeaderboards == null && leaderboardsCache != null) {
			storeSortedLeaderboards(sortLeaderboards(leaderboardsCache.getValue()));
		}
		return sortedLeaderboards;
	}

	private static void storeSortedLeaderboards(List<DsApiLeaderboard> sorted) {
		sortedLeaderboards = sorted;
		// Check stored selection to determine if it still applies.
		if (sortedLeaderboards != null && indexOfLeaderboard(getSelectedLeaderboardId()) == -1) {
			// Selects id 0, not the first leaderboard, which clears the selection and the users
			// list.
			selectLeaderboard(0);
		}
	}

	public static long getSelectedLeaderboardId() {
		return selectedLeaderboardId;
	}

	/**
	 * Only a real change drops the users list, since it belongs to the previous leaderboard.
	 */
	public static void selectLeaderboard(long leaderboardId) {
		if (selectedLeaderboardId != leaderboardId) {
			selectedLeaderboardId = leaderboardId;
			leaderboardUsersCache = null;
		}
	}

	/**
	 * For a positive id, sortedLeaderboards must already be built; ids 0 and below return -1
	 * without looking.
	 */
	public static int indexOfLeaderboard(long leaderboardId) {
		int index = -1;
		if (leaderboardId > 0) {
			// Map leaderboard to index in sequential order.
			int r = -1;
			for (int i = 0; i < sortedLeaderboards.size(); i++) {
				if (leaderboardId == sortedLeaderboards.get(i).leaderboardId) {
					r = i;
					index = r;
					break;
				}
			}
			if (r == -1) {
				index = -1;
			}
		}
		return index;
	}

	/**
	 * For a positive id, leaderboardsCache must exist; ids 0 and below return null.
	 */
	public static DsApiLeaderboard getLeaderboard(long leaderboardId) {
		return leaderboardId <= 0 ? null : leaderboardsCache.getValue().get(leaderboardId);
	}

	public static boolean isLeaderboardUsersStale() {
		return (leaderboardUsersCache == null) || leaderboardUsersForceRefresh ||
			isExpired(leaderboardUsersCache.getStoredAt(), 600000L);
	}

	public static void setLeaderboardUsersForceRefresh(boolean forceRefresh) {
		leaderboardUsersForceRefresh = forceRefresh;
	}

	public static List<DsApiLeaderboardUser> getLeaderboardUsers() {
		return leaderboardUsersCache != null ? leaderboardUsersCache.getValue() : null;
	}

	public static void putLeaderboardUsers(List<DsApiLeaderboardUser> users) {
		if (users != null) {
			leaderboardUsersCache = new TimedValue<>(users);
		}
		else {
			leaderboardUsersCache = null;
		}
	}

	// Post comments caching.
	private static boolean postCommentsForceRefresh;
	/**
	 * A single list, separate from the per-post map postCommentsByPostId; stale after ten minutes
	 * or when forced.
	 */
	private static TimedValue<List<DsApiPostComment>> postCommentsCache;

	public static void clearPostComments() {
		postCommentsForceRefresh = false;
		postCommentsCache = null;
	}

	public static void setPostCommentsForceRefresh(boolean forceRefresh) {
		postCommentsForceRefresh = forceRefresh;
	}

	public static boolean isPostCommentsStale() {
		return postCommentsForceRefresh || (postCommentsCache == null) ||
			isExpired(postCommentsCache.getStoredAt(), 600000L);
	}

	public static List<DsApiPostComment> getCachedPostComments() {
		return postCommentsCache != null ? postCommentsCache.getValue() : null;
	}

	/**
	 * Linear scan of the list; null when not found or nothing is cached.
	 */
	public static DsApiPostComment getPostComment(long commentId) {
		DsApiPostComment postComment = null;
		List<DsApiPostComment> comments = getCachedPostComments();
		if (comments != null) {
			for (DsApiPostComment comment : comments) {
				if (comment.id == commentId) {
					postComment = comment;
					break;
				}
			}
		}
		return postComment;
	}

	/**
	 * A null list is stored as is; staleness depends only on the store time and the force flag.
	 */
	public static void putPostCommentList(List<DsApiPostComment> commentList) {
		postCommentsCache = new TimedValue<>(commentList);
	}

	// Scheduled shares caching.
	private static boolean scheduledSharesForceRefresh;
	/**
	 * Same pattern as the post comment list: a force flag plus a ten-minute expiry.
	 */
	private static TimedValue<List<DsApiScheduledShare>> scheduledSharesCache;

	public static void clearScheduledShares() {
		scheduledSharesForceRefresh = false;
		scheduledSharesCache = null;
	}

	public static void setScheduledSharesForceRefresh(boolean forceRefresh) {
		scheduledSharesForceRefresh = forceRefresh;
	}

	public static boolean isScheduledSharesStale() {
		return scheduledSharesForceRefresh || (scheduledSharesCache == null) ||
			isExpired(scheduledSharesCache.getStoredAt(), 600000L);
	}

	public static List<DsApiScheduledShare> getScheduledShares() {
		return scheduledSharesCache != null ? scheduledSharesCache.getValue() : null;
	}

	public static DsApiScheduledShare getScheduledShare(long shareId) {
		DsApiScheduledShare scheduledShareFound = null;
		List<DsApiScheduledShare> scheduledShares = getScheduledShares();
		if (scheduledShares != null) {
			for (DsApiScheduledShare share : scheduledShares) {
				if (share.id == shareId) {
					scheduledShareFound = share;
					break;
				}
			}
		}
		return scheduledShareFound;
	}

	public static void putScheduledShares(List<DsApiScheduledShare> shareList) {
		scheduledSharesCache = new TimedValue<>(shareList);
	}

	private static TimedValue<Map<Long, DsApiAuthGetSphere>> spheresCache;

	public static void clearSpheres() {
		spheresCache = null;
	}

	public static boolean isSpheresStale() {
		return (spheresCache == null) || isExpired(spheresCache.getStoredAt(), 3600000L);
	}

	/**
	 * The first put creates the map and starts the one-hour timer; later puts add or replace by id
	 * without renewing it.
	 */
	public static void putSphere(DsApiAuthGetSphere sphere) {
		if (spheresCache == null) {
			Map<Long, DsApiAuthGetSphere> spheres = new HashMap<>();
			spheresCache = new TimedValue<>(spheres);
		}
		spheresCache.getValue().put(sphere.id, sphere);
	}

	/**
	 * Read-only view of the live map, so later putSphere calls show through it; an empty map when
	 * nothing is cached.
	 */
	@SuppressWarnings("SameReturnValue")
	public static Map<Long, DsApiAuthGetSphere> getSpheres() {
		return spheresCache != null ? Collections.unmodifiableMap(spheresCache.getValue()) :
			Collections.<Long, DsApiAuthGetSphere>emptyMap();
	}

	private static TimedValue<Map<Long, DsApiDivision>> divisionsCache;

	private static void ensureDivisions() {
		if (divisionsCache == null) {
			Map<Long, DsApiDivision> bootstrapMap = new HashMap<>();
			divisionsCache = new TimedValue<>(bootstrapMap);
		}
	}

	/**
	 * Merges into the existing map, a division with the same id replacing the earlier one; the
	 * list must be non-null.
	 */
	public static void putDivisions(List<DsApiDivision> divisions) {
		ensureDivisions();
		for (DsApiDivision division : divisions) {
			divisionsCache.getValue().put(division.divisionId, division);
		}
	}

	public static DsApiDivision getDivision(long divisionId) {
		return divisionsCache != null ? divisionsCache.getValue().get(divisionId) : null;
	}

	/**
	 * divisionsCache must exist. Ids without a cached division are skipped, and the result follows
	 * the order of the input ids.
	 */
	public static List<DsApiDivision> getDivisions(List<Long> divisionIds) {
		List<DsApiDivision> fragmentMap = new ArrayList<>();
		for (Long divisionId : divisionIds) {
			if (divisionsCache.getValue().containsKey(divisionId)) {
				fragmentMap.add(getDivision(divisionId));
			}
		}
		return fragmentMap;
	}

	public static void clearDivisions() {
		divisionsCache = null;
	}

	private static TimedMap<String, DsApiTypeAheadResult> typeAheadCache;

	/**
	 * Rebuilds when the map was never made or was released by clearAll or trimMemory, registering
	 * each new map for later release.
	 */
	private static void ensureTypeAhead() {
		if (typeAheadCache == null || typeAheadCache.map == null) {
			typeAheadCache = new TimedMap<>();
			resettableCaches.add(typeAheadCache);
		}
	}

	public static DsApiTypeAheadResult getTypeAheadResult(String result) {
		ensureTypeAhead();
		return typeAheadCache.get(result);
	}

	/**
	 * Keys are division ids turned into strings; ids without a result are skipped, and null or
	 * empty input gives an immutable empty list.
	 */
	public static List<DsApiTypeAheadResult> getTypeAheadResults(List<Long> divisionList) {
		List<DsApiTypeAheadResult> resultList;
		if (Utilities.isNullOrEmpty(divisionList)) {
			resultList = Collections.emptyList();
		}
		else {
			ensureTypeAhead();
			resultList = new ArrayList<>(divisionList.size());
			for (Long divisionId : divisionList) {
				DsApiTypeAheadResult result = typeAheadCache.get(String.valueOf(divisionId));
				if (result != null) {
					resultList.add(result);
				}
			}
		}
		return resultList;
	}

	public static void putTypeAheadResult(DsApiTypeAheadResult result) {
		ensureTypeAhead();
		typeAheadCache.put(result.id, result);
	}

	/**
	 * Insertion-ordered map that removes its oldest entry when a sixth is added, so it holds at
	 * most five broadcasts; re-putting an existing id does not change its order.
	 */
	private static Map<Long, TimedValue<DsApiBroadcastDetails>> broadcastDetailsCache = new LinkedHashMap<Long, TimedValue<DsApiBroadcastDetails>>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, TimedValue<DsApiBroadcastDetails>> eldest) {
			return 5 < size();
		}
	};
	/**
	 * At most five broadcasts, each mapping a filter combination to its recipient list; the oldest
	 * broadcast is dropped as a whole.
	 */
	private static Map<Long, Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>>>
		broadcastRecipientsCache =
		new LinkedHashMap<Long, Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>>>() {
			@Override
			protected boolean removeEldestEntry(
				Map.Entry<Long, Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>>> eldest) {
				return 5 < size();
			}
		};

	public static void putBroadcastDetails(DsApiBroadcastDetails broadcastDetails) {
		broadcastDetailsCache.put(broadcastDetails.id, new TimedValue<>(broadcastDetails));
	}

	/**
	 * Entries older than one hour are evicted on read and reported as absent.
	 */
	public static DsApiBroadcastDetails getBroadcastDetails(long broadcastId) {
		DsApiBroadcastDetails detail;
		// Remove cached values which have expired.
		if (broadcastDetailsCache == null) {
			detail = null;
		}
		else {
			TimedValue<DsApiBroadcastDetails> value = broadcastDetailsCache.get(broadcastId);
			if (value == null) {
				detail = null;
			}
			else if (isExpired(value.getStoredAt(), 3600000L)) {
				broadcastDetailsCache.remove(broadcastId);
				detail = null;
			}
			else {
				detail = value.getValue();
			}
		}
		return detail;
	}

	public static void removeBroadcastDetails(long broadcastId) {
		if (broadcastDetailsCache != null) {
			if (broadcastDetailsCache.remove(broadcastId) != null) {
				Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastDetails");
			}
		}
	}

	/***
	 * Check if broadcast details data is stale.
	 *
	 * @param broadcastId The broadcast ID.
	 * @return <code>true</code> If the detail value is not cached or cached but expired.
	 */
	public static boolean isBroadcastDetailsStale(long broadcastId) {
		// Has the same eviction side effect as getBroadcastDetails: an expired entry is removed
		// while checking.
		boolean stale;
		if (broadcastDetailsCache == null) {
			stale = true;
		}
		else {
			TimedValue<DsApiBroadcastDetails> value = broadcastDetailsCache.get(broadcastId);
			if (value == null) {
				stale = true;
			}
			else if (isExpired(value.getStoredAt(), 3600000L)) {
				broadcastDetailsCache.remove(broadcastId);
				stale = true;
			}
			else {
				stale = false;
			}
		}
		return stale;
	}

	public static void clearBroadcastDetails() {
		broadcastDetailsCache.clear();
	}

	public static void putBroadcastRecipients(long broadcastId, Boolean isDelivered, Boolean isUndelivered,
	                                          Boolean isRead, Boolean isUnread,
	                                          DsApiBroadcastRecipientList recipientsPage) {
		// Merge with the previous page of recipients if the range matches.
		Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>> recipientsMap;
		// recipientsPage and its recipient list must be non-null, since both are read in the
		// merge.
		recipientsMap = broadcastRecipientsCache.get(broadcastId);
		if (recipientsMap == null) {
			recipientsMap = new HashMap<>();
			broadcastRecipientsCache.put(broadcastId, recipientsMap);
		}
		RecipientsKey key = new RecipientsKey(isDelivered, isUndelivered, isRead, isUnread);
		TimedValue<DsApiBroadcastRecipientList> tValue = recipientsMap.get(key);
		if (tValue != null) {
			DsApiBroadcastRecipientList existingList = tValue.getValue();
			if (existingList != null) {
				// Merges when the cached next equals the page's next minus its size. Example:
				// cached next 20, page next 40 with 20 recipients gives 40 - 20 = 20, so the page
				// carries the 20 cached plus 20 new recipients; otherwise the page replaces the
				// cached list.
				if (existingList.next == recipientsPage.next - recipientsPage.recipients.size()) {
					existingList.recipients.addAll(recipientsPage.recipients);
					recipientsPage.recipients = existingList.recipients;
				}
			}
		}
		// A fresh TimedValue is stored even after a merge, so the one-hour expiry restarts.
		recipientsMap.put(key, new TimedValue<>(recipientsPage));
	}

	public static void removeBroadcastRecipients(long broadcastId) {
		if (broadcastRecipientsCache != null) {
			if (broadcastRecipientsCache.remove(broadcastId) != null) {
				Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastRecipients");
			}
		}
	}

	/**
	 * Null filter flags are part of the key and match each other through Objects.equals; an
	 * expired entry is evicted on read.
	 */
	public static DsApiBroadcastRecipientList getBroadcastRecipients(
		long broadcastId, Boolean isDelivered, Boolean isUndelivered,
		Boolean isRead, Boolean isUnread
	) {
		DsApiBroadcastRecipientList list;
		if (broadcastRecipientsCache == null) {
			list = null;
		}
		else {
			Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>> recipientsMap;
			recipientsMap = broadcastRecipientsCache.get(broadcastId);
			if (recipientsMap == null) {
				list = null;
			}
			else {
				RecipientsKey key = new RecipientsKey(isDelivered, isUndelivered, isRead, isUnread);
				TimedValue<DsApiBroadcastRecipientList> value = recipientsMap.get(key);
				if (value == null) {
					list = null;
				}
				else if (isExpired(value.getStoredAt(), 3600000L)) {
					recipientsMap.remove(key);
					list = null;
				}
				else {
					list = value.getValue();
				}
			}
		}
		return list;
	}

	/**
	 * Unlike isBroadcastDetailsStale, an expired entry is only reported, not removed.
	 */
	public static boolean isBroadcastRecipientsStale(
		long broadcastId, Boolean isDelivered, Boolean isUndelivered,
		Boolean isRead, Boolean isUnread
	) {
		boolean stale;
		if (broadcastRecipientsCache == null) {
			stale = true;
		}
		else {
			Map<RecipientsKey, TimedValue<DsApiBroadcastRecipientList>> recipientsMap;
			recipientsMap = broadcastRecipientsCache.get(broadcastId);
			if (recipientsMap == null) {
				stale = true;
			}
			else {
				RecipientsKey key = new RecipientsKey(isDelivered, isUndelivered, isRead, isUnread);
				TimedValue<DsApiBroadcastRecipientList> value = recipientsMap.get(key);
				if (value == null) {
					stale = true;
				}
				else {
					stale = isExpired(value.getStoredAt(), 3600000L);
				}
			}
		}
		return stale;
	}

	public static void clearBroadcastRecipients() {
		broadcastRecipientsCache.clear();
	}

	/**
	 * Insertion-ordered map keeping at most two surveys, dropping the oldest inserted when a third
	 * arrives.
	 */
	private static Map<Long, TimedValue<DsApiSurveyWithAnswers>> surveysCache =
		new LinkedHashMap<Long, TimedValue<DsApiSurveyWithAnswers>>() {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, TimedValue<DsApiSurveyWithAnswers>> eldest) {
				return 2 < size();
			}
		};

	/***
	 * Check if the retained survey is stale.
	 *
	 * @param surveyId
	 * @return <code>true</code> If the survey is not cached or cached but expired, <code>false</code> otherwise.
	 */
	public static boolean isSurveyStale(long surveyId) {
		// Like getSurvey, evicts an entry older than one hour while checking.
		boolean stale;
		if (surveysCache == null) {
			stale = true;
		}
		else {
			TimedValue<DsApiSurveyWithAnswers> value = surveysCache.get(surveyId);
			if (value == null) {
				stale = true;
			}
			else if (isExpired(value.getStoredAt(), 3600000L)) {
				surveysCache.remove(surveyId);
				stale = true;
			}
			else {
				stale = false;
			}
		}
		return stale;
	}

	public static void removeSurvey(long surveyId) {
		surveysCache.remove(surveyId);
	}

	public static void putSurvey(DsApiSurveyWithAnswers survey) {
		surveysCache.put(survey.id, new TimedValue<>(survey));
	}

	public static DsApiSurveyWithAnswers getSurvey(long surveyId) {
		DsApiSurveyWithAnswers survey;
		// Remove cached values which have expired.
		if (surveysCache == null) {
			survey = null;
		}
		else {
			TimedValue<DsApiSurveyWithAnswers> value = surveysCache.get(surveyId);
			if (value == null) {
				survey = null;
			}
			else if (isExpired(value.getStoredAt(), 3600000L)) {
				surveysCache.remove(surveyId);
				survey = null;
			}
			else {
				survey = value.getValue();
			}
		}
		return survey;
	}

	public static void clearSurveys() {
		surveysCache.clear();
	}

	/**
	 * A null date counts as expired; otherwise expiry needs strictly more than the timeout. With
	 * one hour, an age of 3600000 ms is not expired, 3600001 ms is.
	 */
	private static boolean isExpired(Date date, long timeoutMillis) {
		return date == null || new Date().getTime() - date.getTime() > timeoutMillis;
	}

	/**
	 * Lower levels trim less: 5 or below removes 30% of bitmaps, up to 60 removes 70%, above that
	 * 90%; search results are dropped in every case. Example: 40 bitmaps at level 60 remove 28.
	 */
	public static void trimMemory(final int level) {
		if (level <= 5) {
			trimCache(bitmapCache, 30);
			clearSearch();
		}
		else if (level <= 60) {
			trimCache(bitmapCache, 70);
			clearSearch();
		}
		else {
			trimCache(bitmapCache, 90);
			clearSearch();
		}
		// Type-ahead maps unused for over an hour are released; ensureTypeAhead builds a new one
		// on next use.
		for (TimedMap resettable : resettableCaches) {
			if (resettable.isExpired()) {
				resettable.release();
			}
		}
	}

	/**
	 * Orders entries by last access time and removes the oldest ones first.
	 */
	private static void trimCache(Map<? extends Comparable, ? extends TimedValue> cache, int percentage) {
		// Trim the Least recently accessed records.
		SortedMap<Date, Comparable> sorted = new TreeMap<>();
		for (Map.Entry<? extends Comparable, ? extends TimedValue> entry : cache.entrySet()) {
			sorted.put(entry.getValue().getLastAccessAt(), entry.getKey());
		}
		// Rounds down, but the loop removes an entry before checking the counter, so a non-empty
		// map always loses at least one: 3 entries at 20% give 0, yet one is removed.
		int remove = (cache.size() * percentage) / 100;
		for (Map.Entry<Date, Comparable> entry : sorted.entrySet()) {
			cache.remove(entry.getValue());
			remove--;
			if (remove <= 0) {
				break;
			}
		}
	}

	/***
	 * TimedValue created when storing a value in cache.
	 *
	 * @param <T>
	 */
	@SuppressWarnings("unused")
    private static class TimedValue<T> {
		/**
		 * storedAt is fixed at creation, so staleness counts from the put; lastAccessAt moves on
		 * every getValue or touch, while getStoredAt and getLastAccessAt leave it alone.
		 */
		private T value;
		private Date storedAt;
		private Date lastAccessAt;

		public TimedValue(T value) {
			this.value = value;
			this.storedAt = new Date();
			this.lastAccessAt = new Date();
		}

		public T getValue() {
			touch();
			return value;
		}

		public Date getStoredAt() {
			return storedAt;
		}

		public Date getLastAccessAt() {
			return lastAccessAt;
		}

		public void touch() {
			this.lastAccessAt = new Date();
		}

	}

	/**
	 * Expiry applies to the whole map, not to single entries: any get or put renews it, and one
	 * hour without access lets trimMemory release it.
	 */
	private static class TimedMap<K extends Serializable, V> {

		long maxAgeMillis = 3600000L;
		Map<K, V> map = new HashMap<>();
		long lastAccess = System.currentTimeMillis();

		TimedMap() {
			super();
		}

		public void put(K key, V model) {
			touch();
			map.put(key, model);
		}

		public V get(K key) {
			touch();
			return map.get(key);
		}

		public void touch() {
			lastAccess = System.currentTimeMillis();
		}

		boolean isExpired() {
			return (System.currentTimeMillis() - lastAccess) > maxAgeMillis;
		}

		/**
		 * Sets the map to null, after which get and put would throw NullPointerException;
		 * ensureTypeAhead checks for this and replaces the object.
		 */
		void release() {
			map = null;
		}
	}

	/**
	 * Key for one filter combination of broadcast recipients; each flag may be null, and null is a
	 * distinct value from both true and false.
	 */
	private static class RecipientsKey {
		Boolean isDelivered;
		Boolean isUndelivered;
		Boolean isRead;
		Boolean isUnread;

		RecipientsKey(Boolean isDelivered, Boolean isUndelivered, Boolean isRead, Boolean isUnread) {
			this.isDelivered = isDelivered;
			this.isUndelivered = isUndelivered;
			this.isRead = isRead;
			this.isUnread = isUnread;
		}


		/**
		 * Equal only when all four flags match by Objects.equals, consistent with the Objects.hash
		 * used in hashCode.
		 */
		@Override public boolean equals(Object o) {
			boolean result = true;
			if (this != o) {
				if (o != null && getClass() == o.getClass()) {
					RecipientsKey that = (RecipientsKey) o;
					if (!Objects.equals(isDelivered, that.isDelivered)) {
						result = false;
					}
					else if (!Objects.equals(isUndelivered, that.isUndelivered)) {
						result = false;
					}
					else if (!Objects.equals(isRead, that.isRead)) {
						result = false;
					}
					else if (!Objects.equals(isUnread, that.isUnread)) {
						result = false;
					}
				}
				else {
					result = false;
				}
			}
			return result;
		}

		@Override public int hashCode() {
			return Objects.hash(isDelivered, isUndelivered, isRead, isUnread);
		}

		@Override public String toString() {
			return "BRK{" +
			       isDelivered + ", " +
			       isUndelivered + ", " +
			       isRead + ", " +
			       isUnread + '}';
		}
	}

}
