/*
 * Shows a survey one question per ViewPager page, fills each page from the answers already
 * committed, reads the user's input back from the page views and posts a question's answers when
 * the user leaves that page with Previous, Next or Submit. The survey comes from Caches, or is
 * fetched first through SurveyTaskFragment when stale. populatePager then groups answers by
 * question id, merges any restored uncommitted input and hands both to SurveyPagerAdapter, which
 * builds a ChoicesAdapter for choice-type questions. The unansweredRequired flags, indexed by
 * question position, are shared by populatePager, saveCurrentAnswer and submit. Async results
 * return to the @Keep methods whose names are passed as strings to createCallbackFor, so renaming
 * one means changing its string too.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentSurveyQuestionsBinding;
import com.garlevio.android.voicestorm.databinding.ItemSurveyOptionBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionLayoutBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the pager's page-change listener in populatePager, so the progress bar and
 * the binding's question index follow the visible page.
 */
public class SurveyQuestionsFragment extends HelperFragment implements ViewPager.OnPageChangeListener {
  public static final String FRAGMENT_TAG = SurveyQuestionsFragment.class.getSimpleName() + ".FRAGMENT_TAG";

  /**
   * Key of a nested bundle that holds the current page index and that page's not-yet-posted
   * answers, under the three keys that follow.
   */
  private static final String BUNDLE_SAVED_STATE = "BUNDLE_SAVED_STATE";

  /**
   * Stored in the outer bundle, beside the nested one, so the required-answer flags survive
   * recreation even before the survey is loaded again.
   */
  private static final String BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS = "BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS";
  private static final String BUNDLE_QUESTION_INDEX = "BUNDLE_QUESTION_INDEX";
  private static final String BUNDLE_ANSWERS_OPTION_IDS = "BUNDLE_ANSWERS_OPTION_IDS";
  private static final String BUNDLE_ANSWERS_TEXTS = "BUNDLE_ANSWERS_TEXTS";

  /**
   * Read from the fragment arguments with default 0; any value of 0 or less means there is no
   * survey, and onCreateView then returns no view.
   */
  private long surveyId;
  private FragmentSurveyQuestionsBinding binding;
  /**
   * Restored nested bundle; populatePager applies it once and sets it to null, and onResume reads
   * the page index from it only while it is still non-null.
   */
  private Bundle savedState;

  /**
   * One flag per question position, true when a non-optional question has no answer; null until
   * populatePager runs or a saved array is restored.
   */
  private boolean[] unansweredRequired;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArgs();
    surveyId = args.getLong("com.garlevio.android.voicestorm.SurveyId", 0L);

    // On a fresh start both stay null and populatePager computes the flags from the survey.
    if (savedInstanceState != null) {
      unansweredRequired = savedInstanceState.getBooleanArray(BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS);
      savedState = savedInstanceState.getBundle(BUNDLE_SAVED_STATE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The flags may still be null here when the survey was never loaded.
    if (unansweredRequired != null) {
      outState.putBooleanArray(BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS, unansweredRequired);
    }

    // binding is null when onCreateView returned early, and the survey is null until it is loaded,
    // so nothing is saved.
    if (binding != null && binding.getSurvey() != null) {
      DsApiSurveyWithAnswers survey = binding.getSurvey();
      // This index is the one onPageSelected stores in the binding, not read from the pager.
      int currentPage = binding.getQuestionIndex();

      Bundle saveState = new Bundle();
      saveState.putInt(BUNDLE_QUESTION_INDEX, currentPage);

      // Only the current page's on-screen input is captured; other pages rely on what was already
      // committed to the cached survey.
      DsApiQuestionWithOptions question = survey.questions.get(currentPage);
      List<DsApiSubmittedAnswer> answers = readAnswers(question);
      // An empty list is treated like null, so no answer arrays are written and restore keeps the
      // committed answers for this page.
      if (answers == null || answers.isEmpty())
        answers = null;

      // The two arrays are parallel: entry i of each comes from answer i. For MultiSelect answers
      // with ids 5 and 9 where only the second has typed text, this writes [5, 9] and [null,
      // text].
      if (answers != null) {
        long[] optionIds = getOptionIds(answers);
        saveState.putLongArray(BUNDLE_ANSWERS_OPTION_IDS, optionIds);

        String[] texts = getFreeFormTexts(answers);
        saveState.putStringArray(BUNDLE_ANSWERS_TEXTS, texts);
      }

      outState.putBundle(BUNDLE_SAVED_STATE, saveState);
    } else if (savedState != null) {
      // Until the survey is loaded, the state restored earlier is kept.
      outState.putBundle(BUNDLE_SAVED_STATE, savedState);
    }
  }

  @NonNull
  private long[] getOptionIds(List<DsApiSubmittedAnswer> answers) {
    long[] optionIds = new long[answers.size()];
    for (int optionIndex = 0; optionIndex < answers.size(); ++optionIndex) {
      DsApiSubmittedAnswer submitted = answers.get(optionIndex);
      optionIds[optionIndex] = submitted.optionId;
    }
    return optionIds;
  }

  @NonNull
  private String[] getFreeFormTexts(List<DsApiSubmittedAnswer> answers) {
    String[] texts = new String[answers.size()];
    for (int optionIndex = 0; optionIndex < answers.size(); ++optionIndex) {
      DsApiSubmittedAnswer submitted = answers.get(optionIndex);
      texts[optionIndex] = submitted.freeFormText;
    }
    return texts;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Leaves binding null, which makes onResume and onSaveInstanceState skip their work.
    if (surveyId <= 0L)
      return null;

    binding = FragmentSurveyQuestionsBinding.inflate(inflater, container, false);
    binding.setFragment(this);

    // A stale cache starts an async fetch and the pager is filled later in onSurvey; otherwise it
    // is filled at once from the cache.
    if (Caches.isSurveyStale(surveyId))
      retrieveSurvey();
    else
      populatePager();

    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (binding == null)
      return;
    // The soft input mode is set from the pager's current page each time the fragment resumes.
    int currentQuestion = binding.viewPager.getCurrentItem();

    updateSoftInputMode(currentQuestion);

    // Uses the saved question index until populatePager has applied it, then the pager's current item.
    int questionIndex = currentQuestion;
    if (savedState != null)
      questionIndex = savedState.getInt(BUNDLE_QUESTION_INDEX, 0);
    onPageSelected(questionIndex);
  }

  @Keep
  private void retrieveSurvey() {
    if (0L < surveyId) {
      // The fetch is asynchronous; its response arrives in onSurvey.
      SurveyTaskFragment.getOrCreate(getFragmentManager()).fetchSurveys(surveyId, createCallbackFor("onSurvey"));
    }
  }

  @Keep
  private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
    // On success the result is cached first because populatePager reads the survey from Caches,
    // not from the response.
    if (DsApiUtilities.isSuccessful(response)) {
      Caches.putSurvey(response.result);
      populatePager();
    } else {
      // On failure the error is handed to sendRequest with retrieveSurvey as the callback.
      sendRequest(true, null, createCallbackFor("retrieveSurvey"), response.error);
    }
  }

  private void populatePager() {
    // May be null if the cache holds no survey for this id; the binding then gets null and nothing
    // else is set up.
    DsApiSurveyWithAnswers survey = Caches.getSurvey(surveyId);
    binding.setSurvey(survey);
    if (survey != null) {
      activity.setTitle(survey.title);
      LongSparseArray<List<DsApiAnswer>> answersByQuestion = groupAnswersByQuestion(survey.answers);
      // The restored index came from the same survey's question list, so it is used directly as a
      // position.
      if (savedState != null) {
        int questionIndex = savedState.getInt(BUNDLE_QUESTION_INDEX, -1);
        if (questionIndex >= 0) {
          DsApiQuestionWithOptions question = survey.questions.get(questionIndex);
          long[] optionIds = savedState.getLongArray(BUNDLE_ANSWERS_OPTION_IDS);
          String[] texts = savedState.getStringArray(BUNDLE_ANSWERS_TEXTS);
          if (optionIds != null && texts != null) {
            // Rebuilds answers from the parallel arrays, using the array index as display order.
            // For saved ids [7] and texts [null] this yields one answer for option 7 with
            // isFreeForm false.
            List<DsApiAnswer> uncommitedAnswers = new ArrayList<>(optionIds.length);
            for (int optionIndex = 0; optionIndex < optionIds.length; ++optionIndex) {
              DsApiAnswer answer = new DsApiAnswer();
              answer.questionId = question.id;
              answer.displayOrder = optionIndex;
              answer.optionId = optionIds[optionIndex];
              answer.text = texts[optionIndex];
              answer.isFreeForm = answer.text != null;
              uncommitedAnswers.add(answer);
            }
            // Replaces only this question's list in the grouped map; survey.answers in the cache
            // is left as committed, so answerChanged later still compares against the server's
            // answers.
            answersByQuestion.put(question.id, uncommitedAnswers);
          }
        }
        // Cleared so the restore happens only once and onResume falls back to the pager's current
        // item.
        savedState = null;
      }
      // Computed from the merged map, so restored uncommitted input counts as an answer.
      unansweredRequired = findUnansweredRequired(survey.questions, answersByQuestion);

      // Keeping every page attached lets findBinding find any question's page view inside the
      // pager, which readAnswers and updateQuestionView depend on.
      binding.viewPager.setOffscreenPageLimit(survey.questions.size());
      binding.viewPager.addOnPageChangeListener(this);
      binding.viewPager.setAdapter(new SurveyPagerAdapter(survey.questions, answersByQuestion));
    }
  }

  /**
   * Optional questions always stay false. For three questions where the second is optional and
   * only the first has answers, the result is [false, false, true].
   */
  private static boolean[] findUnansweredRequired(
        List<DsApiQuestionWithOptions> questions, LongSparseArray<List<DsApiAnswer>> answersByQuestion) {
    boolean[] result = new boolean[questions.size()];
    for (int questionIndex = 0; questionIndex < questions.size(); ++questionIndex) {
      DsApiQuestionWithOptions question = questions.get(questionIndex);
      if (!question.isOptional) {
        List<DsApiAnswer> answer = answersByQuestion.get(question.id);
        result[questionIndex] = answer == null || answer.isEmpty();
      }
    }
    return result;
  }

  @NonNull
  private static LongSparseArray<List<DsApiAnswer>> groupAnswersByQuestion(List<DsApiAnswer> answers) {
    LongSparseArray<List<DsApiAnswer>> answersByQuestion = new LongSparseArray<>();
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        List<DsApiAnswer> list = answersByQuestion.get(answer.questionId);
        if (list == null)
          list = new ArrayList<>();
        list.add(answer);
        // Needed for a new list; for an existing one it stores the same list again.
        answersByQuestion.put(answer.questionId, list);
      }
    }
    return answersByQuestion;
  }

  @NonNull
  private static List<DsApiAnswer> answersForQuestion(long questionId, List<DsApiAnswer> answers) {
    List<DsApiAnswer> questionAnswers = new ArrayList<>(1);
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        if (questionId == answer.questionId)
          questionAnswers.add(answer);
      }
    }
    return questionAnswers;
  }

  /**
   * Mutates the given survey's answers list in place; survey.answers must be non-null.
   */
  private static void removeAnswers(DsApiSurveyWithAnswers survey, long questionId) {
    Iterator<DsApiAnswer> it = survey.answers.iterator();
    while(it.hasNext()) {
      DsApiAnswer answer = it.next();
      if (questionId == answer.questionId)
        it.remove();
    }
  }

  /**
   * Sorts the given list in place by ascending displayOrder; Collections.sort is stable, so equal
   * orders keep their input order. Callers pass a copy to leave question.options untouched.
   */
  private static void sortOptions(List<DsApiOption> options) {
    if (options != null) {
      Collections.sort(options, new Comparator<DsApiOption>() {
        @Override
        public int compare(DsApiOption lhs, DsApiOption rhs) {
          return Long.compare(lhs.displayOrder, rhs.displayOrder);
        }
      });
    }
  }

  /**
   * Returns the position of the option with that id in the given list, or -1 when none matches;
   * the result depends on which list is passed.
   */
  private static int indexOfOption(List<DsApiOption> options, long optionId) {
    for (int optionIndex = 0; optionIndex < options.size(); ++optionIndex) {
      DsApiOption option = options.get(optionIndex);
      if (option.optionId == optionId)
        return optionIndex;
    }
    return -1;
  }

  /**
   * Single-valued types compare only the first record. MultiSelect compares id sets, so [3, 1]
   * against [1, 3] is unchanged, while Ranking compares ordered lists, so [3, 1, 2] against [1, 2,
   * 3] is a change. Unlisted types report no change.
   */
  private boolean answerChanged(DsApiEnums.SurveyQuestionTypeEnum type, List<DsApiSubmittedAnswer> submitted,
                                List<DsApiAnswer> saved) {
    // Empty input is never treated as a change, so clearing a page does not send a request.
    if (submitted == null || submitted.isEmpty())
      return false;

    // Nothing saved yet, so any submitted answer counts as a change.
    if (saved == null || saved.isEmpty())
      return true;

    DsApiSubmittedAnswer submitRecord = submitted.get(0);
    DsApiAnswer saveRecord = saved.get(0);
    switch (type) {
      case Rating:
      case NetPromoterScore:
        return submitRecord.optionId != saveRecord.optionId;
      case FreeForm:
        return !TextUtils.equals(submitRecord.freeFormText, saveRecord.text);
      case MultipleChoice:
        return submitRecord.optionId != saveRecord.optionId;
      case MultiSelect: {
        if (submitted.size() != saved.size())
          return true;
        Set<Long> submittedIds = new ArraySet<>(submitted.size());
        for (DsApiSubmittedAnswer answer: submitted)
          submittedIds.add(answer.optionId);
        Set<Long> savedIds = new ArraySet<>(saved.size());
        for (DsApiAnswer answer: saved)
          savedIds.add(answer.optionId);
        return !submittedIds.equals(savedIds);
      }
      case Ranking:
        List<Long> submittedIds = new ArrayList<>(submitted.size());
        for (DsApiSubmittedAnswer answer: submitted)
          submittedIds.add(answer.optionId);
        List<Long> savedIds = new ArrayList<>(saved.size());
        for (DsApiAnswer answer: saved)
          savedIds.add(answer.optionId);

        return !submittedIds.equals(savedIds);
      default:
    }
    return false;
  }

  /**
   * Reads the current page's input, updates its required flag and posts the answers only when they
   * differ from the committed ones. The post is asynchronous; the cache is updated in
   * onSaveAnswers.
   */
  private void saveCurrentAnswer() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null)
      return;
    int currentPage = binding.viewPager.getCurrentItem();
    if (currentPage < 0 || currentPage >= survey.questions.size())
      return;

    DsApiQuestionWithOptions question = survey.questions.get(currentPage);

    List<DsApiSubmittedAnswer> answers = readAnswers(question);
    // With no input nothing is posted, so any committed answers for this page stay in the cache;
    // only a required question gets flagged.
    if (answers == null || answers.isEmpty()) {
      if (!question.isOptional)
        unansweredRequired[currentPage] = true;
      return;
    }

    // Cleared before the change check, so a page whose committed answers are unchanged still
    // counts as answered.
    unansweredRequired[currentPage] = false;
    List<DsApiAnswer> commitedAnswers = answersForQuestion(question.id, survey.answers);

    if (!answerChanged(question.getType(), answers, commitedAnswers))
      return;

    SurveyTaskFragment surveyTask = SurveyTaskFragment.getOrCreate(getFragmentManager());
    // withArgs fixes page index, survey id and question id at send time; onSaveAnswers receives
    // them ahead of the response.
    surveyTask.postAnswers(survey.id, question.id, answers, createCallbackFor("onSaveAnswers").withArgs(currentPage, survey.id, question.id));
  }

  @Keep
  private void onSaveAnswers(int questionIndex, long surveyId, long questionId, DsApiResponse<DsApiAnswers> response) {
    if (DsApiUtilities.isSuccessful(response)) {
      DsApiSurveyWithAnswers survey = Caches.getSurvey(surveyId);
      // The survey may already be gone from the cache, for example after completion removed it.
      if (survey == null)
        return;
      final DsApiQuestionWithOptions question = survey.questions.get(questionIndex);

      // Replacing rather than appending keeps one set of answers per question, which
      // answersForQuestion and answerChanged rely on.
      removeAnswers(survey, question.id);
      survey.answers.addAll(response.result.answers);

      // Partial tree update.
      updateQuestionView(question, response.result.answers);
    } else if (response != null) {
      String msg = getString(R.string.survey_submit_error_default);
      sendRequest(true, msg, null, response.error);
    }
  }

  /**
   * Rebinds only when the page view is found; for choice types bindQuestion builds a new
   * ChoicesAdapter, so that page's selection state is reset to the given answers.
   */
  private void updateQuestionView(DsApiQuestionWithOptions question, List<DsApiAnswer> answers) {
    SurveyPagerAdapter adapter = (SurveyPagerAdapter) binding.viewPager.getAdapter();
    SurveyQuestionLayoutBinding bb = adapter.findBinding(question.id);
    if (bb != null)
      adapter.bindQuestion(bb, question, answers);
  }

  /**
   * Returns null when the page view cannot be found, otherwise a list that may be empty.
   */
  private List<DsApiSubmittedAnswer> readAnswers(DsApiQuestionWithOptions question) {
    SurveyPagerAdapter adapter = (SurveyPagerAdapter) binding.viewPager.getAdapter();
    SurveyQuestionLayoutBinding bb = adapter.findBinding(question.id);
    if (bb != null)
      return adapter.readAnswers(bb, question);
    return null;
  }

  /**
   * Saves before moving so the leaving page is checked and posted; does nothing on the first page.
   */
  public void previousQuestion() {
    int currentQuestion = binding.viewPager.getCurrentItem();
    if (currentQuestion > 0) {
      saveCurrentAnswer();
      setMenuState(currentQuestion - 1);
    }
  }

  /**
   * Does nothing on the last page or before the survey is loaded.
   */
  public void nextQuestion() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null)
      return;
    int currentQuestion = binding.viewPager.getCurrentItem();
    if (currentQuestion + 1 < survey.questions.size()) {
      saveCurrentAnswer();
      setMenuState(currentQuestion + 1);
    }
  }

  /**
   * The keyboard is shown or hidden for the target page before the pager moves to it.
   */
  private void setMenuState(int index) {
    updateKeyboard(index);
    binding.viewPager.setCurrentItem(index);
  }

  /**
   * Saves the visible page first so its required flag is current, then completes the survey only
   * when no required question is flagged.
   */
  public void submit() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null)
      return;
    saveCurrentAnswer();
    int numUnansweredRequreid = countUnanswered(unansweredRequired);
    if (numUnansweredRequreid > 0) {
        showRequiredError(numUnansweredRequreid);
        return;
    }
    SurveyTaskFragment surveyTask = SurveyTaskFragment.getOrCreate(getFragmentManager());
    surveyTask.completeSurvey(surveyId, createCallbackFor("onCompleteSurvey"));
  }

  private void showRequiredError(int numUnansweredRequired) {
    // The count both picks the plural form and fills the format argument.
    String errorTxt = getResources().getQuantityString(
        R.plurals.survey_error_required_questions_without_answers, numUnansweredRequired, numUnansweredRequired);

    new GenericDialogFragment()
        .setMessage(errorTxt)
        .setPositiveButtonText(getResources().getString(R.string.ok))
        .setCallback(createCallbackFor("onErrorMessage"))
        .show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
  }

  @Keep
  private void onErrorMessage(Bundle resultData) {
    Log.d("SurveyQuestionsFragment", "onErrorMessage: args: " + resultData);
    int firstUnanswered = firstUnansweredIndex(unansweredRequired);
    setMenuState(firstUnanswered);
  }

  /**
   * Counts true flags; the array must be non-null, which holds once populatePager has run.
   */
  private static int countUnanswered(boolean[] unansweredRequired) {
    int numUnansweredRequired = 0;
    for (boolean b: unansweredRequired) {
      if (b)
        ++numUnansweredRequired;
    }
    return numUnansweredRequired;
  }

  /**
   * Returns the first flagged position, or -1 when none is flagged.
   */
  private static int firstUnansweredIndex(boolean[] unansweredRequired) {
    for (int i = 0; i < unansweredRequired.length; ++i) {
      if (unansweredRequired[i])
        return i;
    }
    return -1;
  }

  @Keep
  private void onCompleteSurvey(DsApiResponse<DsApiSuccess> response) {
    DsApiSurveyWithAnswers survey = Caches.getSurvey(surveyId);
    if (DsApiUtilities.isSuccessful(response)) {
      showCompletionDialog(survey);
    } else if (response != null) {
      String msg = getString(R.string.survey_submit_error_default);
      sendRequest(true, msg, null, response.error);
    }
  }

  private void showCompletionDialog(DsApiSurveyWithAnswers survey) {
    String message = buildThankYouMessage(survey);

    GenericDialogFragment dialog = new GenericDialogFragment()
        .setMessage(message)
        .setPositiveButtonText(getResources().getString(R.string.ok))
        .setCallback(createCallbackFor("onSuccessMessage"));

    // The neutral edit button appears only when the survey's settings allow editing after
    // completion.
    if (survey != null && survey.settings.isEditableAfterComplete)
      dialog.setNeutralButtonText(getResources().getString(R.string.survey_edit_response));

    dialog.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
  }

  @Keep
  private void onSuccessMessage(Bundle resultData) {
    int buttonWhich = resultData.getInt(GenericDialogFragment.buttonWhichKey);

    switch (buttonWhich) {
      case DialogInterface.BUTTON_POSITIVE: {
        Caches.removeSurvey(surveyId);
        // ActivityType.valueOf needs the extra to match a constant name exactly, or it throws.
        String verifyCode = getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.VerifyCode");

        // Opens the activity named by the verify code extra, if one is given
        if (!TextUtils.isEmpty(verifyCode))
          ActivityHelper.startActivity(getContext(), ActivityHelper.ActivityType.valueOf(verifyCode));

        getActivity().finish();
        break;
      }
      case DialogInterface.BUTTON_NEUTRAL: {
        GenericDialogFragment.dismissExisting(getFragmentManager());
        setMenuState(0);
        break;
      }
    }
  }

  private String buildThankYouMessage(final DsApiSurveyWithAnswers survey) {
    // Adds a points line only when points are positive and the cached survey has no completion
    // date for the user. With 5 points the message is the thank-you text, a newline and the plural
    // format filled with 5.
    StringBuilder thankYou = new StringBuilder(getResources().getString(R.string.survey_thank_you));
    if (survey != null && survey.settings.pointsAwarded > 0 && survey.userCompleteDate == null) {
      String pointsAwardedFormatSmall = getResources().getQuantityString(R.plurals.survey_points_awarded_format_dialog, survey.settings.pointsAwarded, survey.settings.pointsAwarded);
      thankYou.append("\n").append(pointsAwardedFormatSmall);
    }
    return thankYou.toString();
  }

  /**
   * One page per question; each page's key object is its SurveyQuestionLayoutBinding, matched back
   * to its view by isViewFromObject.
   */
  class SurveyPagerAdapter extends PagerAdapter {
    private List<DsApiQuestionWithOptions> questions;
    /**
     * Committed answers, plus any restored input, used only when a page is first instantiated;
     * later rebinds pass answers directly to bindQuestion.
     */
    private LongSparseArray<List<DsApiAnswer>> answersByQuestion;
    private LayoutInflater inflater = LayoutInflater.from(getContext());

    public SurveyPagerAdapter(List<DsApiQuestionWithOptions> questions, LongSparseArray<List<DsApiAnswer>> answersByQuestion) {
      this.questions = questions;
      this.answersByQuestion = answersByQuestion;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position < 0 || position >= questions.size())
        return null;

      final DsApiQuestionWithOptions question = questions.get(position);
      if (question == null)
        return null;

      SurveyQuestionLayoutBinding qb =
          SurveyQuestionLayoutBinding.inflate(inflater, container, false);
      qb.setQuestion(question);
      // Applies the data-bound layout values now rather than at the next frame, before the manual
      // binding below reads or sets views.
      qb.executePendingBindings();

      // Position is 1-based in the title, so the first page shows question 1.
      String questionTxt = getString(R.string.survey_question_text_format, position + 1, question.text);

      Truss truss = new Truss();
      truss.append(questionTxt);

      // Both spans are pushed just before the required suffix and popped right after it, so only
      // the suffix is red and bold.
      if (!question.isOptional) {
        int requiredQuestionRedColor = ContextCompat.getColor(getContext(), R.color.survey_required_question_red);
        truss.pushSpan(new ForegroundColorSpan(requiredQuestionRedColor));
        truss.pushSpan(new StyleSpan(Typeface.BOLD));
        truss.append(getString(R.string.survey_question_required_suffix));
        truss.popSpan();
        truss.popSpan();
      }

      qb.questionText.setText(truss.build());

      List<DsApiAnswer> commitedAnswers = answersByQuestion.get(question.id);

      bindQuestion(qb, question, commitedAnswers);

      container.addView(qb.getRoot());
      // The container gets the view, and the binding is returned as the page object.
      return qb;
    }

    /**
     * Dispatches on question type; each choice type gets a fresh ChoicesAdapter built from the
     * given answers, and unlisted types bind nothing.
     */
    public void bindQuestion(SurveyQuestionLayoutBinding qb, DsApiQuestionWithOptions question, List<DsApiAnswer> commitedAnswers) {
      DsApiEnums.SurveyQuestionTypeEnum type = question.getType();
      switch (type) {
        case FreeForm:
          bindFreeForm(qb, commitedAnswers);
          break;
        case Rating:
        case NetPromoterScore:
          bindScale(qb, question, commitedAnswers);
          break;
        case MultipleChoice:
          qb.choicesList.setAdapter(new ChoicesAdapter(question, commitedAnswers));
          break;
        case MultiSelect:
          qb.choicesList.setAdapter(new ChoicesAdapter(question, commitedAnswers));
          break;
        case Ranking:
          qb.choicesList.setAdapter(new ChoicesAdapter(question, commitedAnswers));
          break;
        default:
      }
    }

    /**
     * Uses only the first answer and only if it is marked free-form; otherwise the field keeps its
     * current text.
     */
    private void bindFreeForm(SurveyQuestionLayoutBinding qb, List<DsApiAnswer> commitedAnswers) {
      if (commitedAnswers != null && !commitedAnswers.isEmpty() && commitedAnswers.get(0).isFreeForm) {
        DsApiAnswer answer = commitedAnswers.get(0);
        qb.freeFormText.setText(answer.text);
      }
    }

    /**
     * Needs at least two options. Labels come from the first option, the middle index (n - 1) / 2
     * when n is at least 3, and the last option; the bar runs 0 to n - 1, one step per option.
     * With 5 options the middle is index 2 and max 4; with 4 options the middle rounds down to
     * index 1.
     */
    private void bindScale(SurveyQuestionLayoutBinding qb, final DsApiQuestionWithOptions question, List<DsApiAnswer> commitedAnswers) {
      int numOptions = question.options.size();
      if (2 > numOptions)
        return;

      DsApiOption lowRatingOption = question.options.get(0);
      qb.ratingLowText.setText(lowRatingOption.description);

      if (3 <= numOptions) {
        DsApiOption midRatingOption = question.options.get((numOptions - 1) / 2);
        qb.ratingMidText.setText(midRatingOption.description);
      }

      DsApiOption highRatingOption = question.options.get(numOptions - 1);
      qb.ratingHighText.setText(highRatingOption.description);

      qb.ratingSeekBar.setMax(numOptions - 1);

      // The bar is marked as having a value only when the committed option is found; otherwise
      // readAnswers keeps reporting no answer for it.
      if (commitedAnswers != null && !commitedAnswers.isEmpty()) {
        int selectedOptionIndex = indexOfOption(question.options, commitedAnswers.get(0).optionId);
        if (selectedOptionIndex >= 0) {
          qb.ratingSeekBar.setHasNoValue(false);
          qb.ratingSeekBar.setProgress(selectedOptionIndex);
        }
      }

      // The label bitmap needs the bar's real size, so it is drawn after layout and redrawn on
      // every layout change.
      qb.ratingSeekBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Bitmap.createBitmap throws on zero width or height.
          if (right - left <= 0 || bottom - top <= 0)
            return; // Not laid out.

          v.setBackground(new BitmapDrawable(getResources(), renderScaleLabels((SeekBar) v, question)));
        }
      });
    }

    /**
     * Draws each option's text centred above a tick at its step position on a transparent bitmap
     * the size of the bar; the first tick runs further down past the track. getMax is at least 1
     * here because bindScale adds this listener only for two or more options.
     */
    private Bitmap renderScaleLabels(SeekBar seekBar, DsApiQuestionWithOptions question) {
      int trackWidth;
      int trackHeight;

      float strokeWidth = 2;
      int tickLength = Utilities.dpToPx(seekBar.getContext(), 8);
      int textSize = Utilities.spToPx(seekBar.getContext(), 12);

      int thumbHeight = seekBar.getProgressDrawable().getIntrinsicHeight();

      int color = ContextCompat.getColor(getContext(), R.color.surveys_ratings);

      Bitmap bitmap = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawColor(Color.TRANSPARENT);

      Paint paint = new Paint();
      paint.setColor(color);
      paint.setStrokeWidth(strokeWidth);
      paint.setTextSize(textSize);

      Paint.FontMetrics fontMetrics = paint.getFontMetrics();

      trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
      trackHeight = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();

      // Subtracting half the 2px stroke centres each tick line on its x position.
      int xp = seekBar.getPaddingLeft() - Math.round(paint.getStrokeWidth() / 2);
      // Vertical centre of the track, raised by half the progress drawable's intrinsic height;
      // labels and ticks are drawn upward from here.
      int yp = seekBar.getPaddingTop() + trackHeight / 2 - thumbHeight / 2;

      // For a bar 300px wide with 20px side padding and 5 options, the track is 260px and spacing
      // 65px, so ticks fall at x = 19, 84, 149, 214 and 279.
      float tickSpacing = (float) trackWidth / (float) seekBar.getMax();

      for (int i = 0; i < question.options.size(); ++i) {
        DsApiOption option = question.options.get(i);
        float tickHorzPos = xp + tickSpacing * i;
        // Baseline at yp - tickLength - descent keeps descenders just above the tick top.
        canvas.drawText(option.text, tickHorzPos - paint.measureText(option.text) / 2.0f, yp - tickLength - fontMetrics.descent, paint);
        canvas.drawLine(tickHorzPos, yp - tickLength, tickHorzPos, i == 0 ? yp + thumbHeight : yp, paint);
      }

      return Bitmap.createBitmap(bitmap);
    }

    /**
     * findViewWithTag compares with equals, so the page's tag must be a Long with the question id;
     * questionId is boxed here to match. Returns null when no such view is attached or it has no
     * binding.
     */
    public SurveyQuestionLayoutBinding findBinding(long questionId) {
      View qv = binding.viewPager.findViewWithTag(questionId);
      SurveyQuestionLayoutBinding qb;
      if (qv != null && null != (qb = DataBindingUtil.getBinding(qv))) {
        return qb;
      }
      return null;
    }

    @NonNull
    private List<DsApiSubmittedAnswer> readAnswers(SurveyQuestionLayoutBinding qb, DsApiQuestionWithOptions question) {
      List<DsApiSubmittedAnswer> answers = new ArrayList<>();
      switch (question.getType()) {
        case FreeForm:
          String text = qb.freeFormText.getText().toString();
          if (!TextUtils.isEmpty(text)) {
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            answer.optionId = question.options.get(0).optionId;
            answer.freeFormText = text;
            answers.add(answer);
          }
          break;
        case Rating:
        case NetPromoterScore:
          if (!qb.ratingSeekBar.hasNoValue()) {
            int progress = qb.ratingSeekBar.getProgress();
            // Progress is an option index because bindScale sets the bar's max to option count
            // minus one.
            DsApiOption option = question.options.get(progress);
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            answer.optionId = option.optionId;
            answers.add(answer);
          }
          break;
        case MultipleChoice:
        case MultiSelect:
        case Ranking:
          ChoicesAdapter adapter = (ChoicesAdapter) qb.choicesList.getAdapter();
          adapter.collectAnswers(answers);
          break;
        default:
      }
      return answers;
    }

    @Override
    public int getCount() {
      return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == ((SurveyQuestionLayoutBinding) object).getRoot();
    }

    /**
     * order maps display position to an index in question.options, while selected and
     * freeFormTexts are indexed by display position, not by option index.
     */
    private class ChoicesAdapter extends RecyclerView.Adapter<ChoicesAdapter.OptionViewHolder> {
      private DsApiQuestionWithOptions question;
      private int[] order;
      private boolean[] selected;
      private String[] freeFormTexts;
      private ItemTouchHelper touchHelper;

      public ChoicesAdapter(DsApiQuestionWithOptions question, List<DsApiAnswer> commitedAnswers) {
        this.question = question;

        // Item ids are option ids, so rows keep their identity when Ranking drags reorder them.
        setHasStableIds(true);
        initState(commitedAnswers);
      }

      private void initState(List<DsApiAnswer> commitedAnswers) {
        order = new int[question.options.size()];
        selected = new boolean[question.options.size()];
        freeFormTexts = new String[question.options.size()];

        // A saved Ranking with one answer per option restores that order; otherwise options are
        // shown by displayOrder.
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking
            && commitedAnswers != null && commitedAnswers.size() == question.options.size()) {
          // Preserve the saved ranking order.
          for (int i = 0; i < commitedAnswers.size(); ++i) {
            DsApiAnswer answer = commitedAnswers.get(i);
            order[i] = indexOfOption(question.options, answer.optionId);
          }
        } else {
          // Sort options by display order.
          List<DsApiOption> ordered = new ArrayList<>(question.options);
          sortOptions(ordered);
          for (int i = 0; i < ordered.size(); ++i)
            order[i] = indexOfOption(question.options, ordered.get(i).optionId);

          if (question.getType() != DsApiEnums.SurveyQuestionTypeEnum.Ranking && commitedAnswers != null) {
            // Set the selection state and associated free-form text.
            for (int i = 0; i < commitedAnswers.size(); ++i) {
              DsApiAnswer answer = commitedAnswers.get(i);
              int optionIndex = indexOfOption(ordered, answer.optionId);
              selected[optionIndex] = true;
              if (answer.isFreeForm && !TextUtils.isEmpty(answer.text)) {
                freeFormTexts[optionIndex] = answer.text;
              }
            }
          }
        }
      }

      @Override
      public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionHolder(parent, viewType);
      }

      public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
        ItemSurveyOptionBinding ob =
            ItemSurveyOptionBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        return new OptionViewHolder(ob);
      }

      @Override
      public void onBindViewHolder(OptionViewHolder holder, int position) {
        bindHolder(holder, position);
      }

      @Override
      public void onBindViewHolder(OptionViewHolder holder, int position, List<Object> payloads) {
        bindHolder(holder, position, payloads);
      }

      public void bindHolder(OptionViewHolder holder, int position) {
        bindHolder(holder, position, null);
      }

      public void bindHolder(OptionViewHolder holder, int position, List<Object> payloads) {
        // A Boolean first payload means a partial bind with that checked value; null means a full
        // bind.
        Boolean changed = null;
        if (payloads != null && !payloads.isEmpty()) {
          Object payload = payloads.get(0);
          if (payload instanceof Boolean)
            changed = (Boolean) payload;
        }
        DsApiOption option = optionAt(position);
        holder.bind(option, changed);
      }

      @Override
      public int getItemViewType(int position) {
        // The single view type 0 is the one whose recycled pool size onAttachedToRecyclerView sets
        // to zero.
        return 0;
      }

      @Override
      public int getItemCount() {
        return question.options.size();
      }

      private DsApiOption optionAt(int position) {
        // Converts a display position to its option through the order table.
        return question.options.get(order[position]);
      }

      @Override
      public long getItemId(int position) {
        return optionAt(position).optionId;
      }

      @Override
      public void onAttachedToRecyclerView(RecyclerView rv) {
        // Disable view recycling.
        rv.getRecycledViewPool().setMaxRecycledViews(0, 0);

        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        TouchHelperCallback callback = new TouchHelperCallback();
        // touchHelper exists only after attachment; onTouch calls startDrag on it.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv);
      }

      /**
       * Bubbles the moved entry one step at a time. Moving 0 to 2 in [a, b, c, d] gives [b, a, c,
       * d] and then [b, c, a, d], matching notifyItemMoved. selected and freeFormTexts are not
       * moved; only Ranking rows are dragged.
       */
      private void moveItem(int from, int to) {
        if (from < to) {
          for (int i = from; i < to; ++i) {
            swapOrder(i, i + 1);
          }
        } else {
          for (int i = from; i > to; --i) {
            swapOrder(i, i - 1);
          }
        }
        notifyItemMoved(from, to);
      }

      private void swapOrder(int fromPosition, int toPosition) {
        int optionIndex = order[fromPosition];
        order[fromPosition] = order[toPosition];
        order[toPosition] = optionIndex;
      }

      /**
       * MultipleChoice clicks only check, like a radio group; MultiSelect clicks flip the state;
       * other types ignore clicks. The resulting checked change reaches setSelected through
       * onCheckedChanged.
       */
      public void toggleSelection(OptionViewHolder holder) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice) {
          if (!holder.isChecked()) {
            holder.setChecked(true);
          }
        } else if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect) {
          holder.setChecked(!holder.isChecked());
        }
      }

      /**
       * Selecting a MultipleChoice row clears every other selected row and sends each a false
       * payload so its button unchecks; deselecting touches only its own row.
       */
      private void setSelected(int position, boolean selected) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice) {
          if (selected) {
            for (int i = 0; i < getItemCount(); ++i) {
              if (i != position && this.selected[i]) {
                this.selected[i] = false;
                notifyItemChanged(i, false);
              }
            }
          }
        }
        this.selected[position] = selected;

      }

      /**
       * Ranking reports every option in display order. Other types report only selected rows, each
       * with its stored free-form text, which may be null.
       */
      public void collectAnswers(List<DsApiSubmittedAnswer> answers) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
          // Every option in its current order.
          for (int i = 0; i < order.length; ++i) {
            int optionIndex = order[i];
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            answer.optionId = question.options.get(optionIndex).optionId;
            answers.add(answer);
          }
        } else {
          // Only the selected options.
          for (int i = 0; i < order.length; ++i) {
            if (selected[i]) {
              int optionIndex = order[i];
              DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
              answer.optionId = question.options.get(optionIndex).optionId;
              answer.freeFormText = freeFormTexts[i];
              answers.add(answer);
            }
          }
        }
      }

      /**
       * One holder per option row; it wires the row's button, free-form field and drag handle to
       * the adapter's arrays.
       */
      class OptionViewHolder extends RecyclerView.ViewHolder implements TextWatcher,
          View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TouchEventInterceptable.OnInterceptTouchEventListener {
        private ItemSurveyOptionBinding binding;
        private Rect dragBounds;
        /**
         * Radio button for MultipleChoice, checkbox for MultiSelect, null for Ranking.
         */
        private CompoundButton checkBox;

        public OptionViewHolder(ItemSurveyOptionBinding binding) {
          super(binding.getRoot());
          this.binding = binding;
        }

        public void bind(DsApiOption option, Boolean changed) {
          // The adapter position, not the bind argument, indexes selected and freeFormTexts.
          int optionIndex = getAdapterPosition();

          if (null == changed) {
              // Full bind without a payload.
              changed = selected[optionIndex];

              binding.setQuestionType(question.getType());
              binding.setOption(option);
              binding.setPosition(optionIndex + 1);

              itemView.setOnTouchListener(this);

              if (itemView instanceof TouchEventInterceptable)
                ((TouchEventInterceptable) itemView).setOnInterceptTouchEventListener(this);

              checkBox = getChoiceButton();
              if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(this);
                itemView.setOnClickListener(this);
              }

              if (option.isFreeForm) {
                EditText editText = getFreeFormField();
                if (editText != null) {
                  editText.addTextChangedListener(this);

                  // Only non-empty stored text is restored; setText fires afterTextChanged, which
                  // writes the same value back.
                  String freeFormInput = freeFormTexts[optionIndex];
                  if (!TextUtils.isEmpty(freeFormInput))
                    editText.setText(freeFormInput);
                }
              }
          }

          // setChecked fires onCheckedChanged, which keeps the adapter's selected array in step
          // with the button.
          if (checkBox != null)
            checkBox.setChecked(changed);

          setTextEditable(changed);
        }

        /**
         * Updates the shown 1-based rank after a drag moves this row.
         */
        public void refreshPosition() {
          binding.setPosition(getAdapterPosition() + 1);
        }

        /**
         * Converts the handle's rectangle into row coordinates and grows it 16dp on each side, so
         * a 24dp handle gets a 56dp square touch area.
         */
        private Rect computeDragBounds(View itemView, ImageView dragHandle) {
          Rect r = new Rect(0, 0, dragHandle.getWidth(), dragHandle.getHeight());
          ((ViewGroup) this.itemView).offsetDescendantRectToMyCoords(dragHandle, r);
          int growPx = Utilities.dpToPx(itemView.getContext(), 16);
          r.inset(-growPx, -growPx);
          return r;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
            if (dragBounds == null)
              dragBounds = computeDragBounds(itemView, binding.checkedIcon);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              int x = Math.round(event.getX());
              int y = Math.round(event.getY());
              if (dragBounds.contains(x, y)) {
                touchHelper.startDrag(this);
              }
            }
          }
          return false;
        }

        @Override
        public boolean onInterceptTouchEvent(TouchEventInterceptable ev, MotionEvent event) {
          return !isChecked();
        }

        @Override
        public void onClick(View v) {
          toggleSelection(this);
        }

        public void setHighlighted(boolean highlighted) {
          // Applied by the drag callback while a row is dragged, and reset to white when the drag
          // ends.
          binding.getRoot().setBackgroundColor(highlighted ? 0x22000000 : Color.WHITE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          setSelected(getAdapterPosition(), isChecked);
          setTextEditable(isChecked);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          freeFormTexts[getAdapterPosition()] = s.toString();
        }

        public boolean isChecked() {
          // False when the question type has no choice button.
          CompoundButton button = getChoiceButton();
          return button != null && button.isChecked();
        }

        public void setChecked(boolean checked) {
          CompoundButton button = getChoiceButton();
          if (button != null)
            button.setChecked(checked);
          setTextEditable(checked);
        }

        /**
         * The free-form field can take focus only while its row is checked: checking focuses it
         * and shows the keyboard, unchecking clears focus and hides it. Runs on every bind, so
         * binding an unchecked row also hides the keyboard.
         */
        private void setTextEditable(boolean checked) {
          EditText editText = getFreeFormField();

          if (editText != null) {
            editText.setFocusable(checked);
            editText.setFocusableInTouchMode(checked);

            if (checked) {
              if (editText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
              }
            } else {
              editText.clearFocus();
              InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
          }
        }

        private CompoundButton getChoiceButton() {
          switch(question.getType()) {
            case MultipleChoice:
              return binding.radioButton;
            case MultiSelect:
              return binding.checkBox;
            default:
              return null;
          }
        }

        private EditText getFreeFormField() {
          // Only free-form options of MultipleChoice or MultiSelect questions have an editable
          // field; all others return null.
          if ((question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice
              || question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect)
              && binding.getOption().isFreeForm)
            return binding.freeFormInput;

          return null;
        }
      }

      /**
       * Allows only vertical drags, started from the handle in onTouch; long-press drag and swipe
       * are off, and most other overrides defer to the default behavior.
       */
      private class TouchHelperCallback extends ItemTouchHelper.Callback {

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
          return super.convertToAbsoluteDirection(flags, layoutDirection);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
          return super.canDropOver(recyclerView, current, target);
        }

        @Override
        public int getBoundingBoxMargin() {
          return super.getBoundingBoxMargin();
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
          return super.getSwipeThreshold(viewHolder);
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
          return super.getMoveThreshold(viewHolder);
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
          return super.getSwipeEscapeVelocity(defaultValue);
        }

        @Override
        public float getSwipeVelocityThreshold(float defaultValue) {
          return super.getSwipeVelocityThreshold(defaultValue);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
          return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
          Log.d("TouchHelperCallback", "onSelectedChanged: viewHolder: " + viewHolder + ", actionState: " + actionState);
          // ItemTouchHelper passes null here when a drag ends, so only a real selection is
          // highlighted.
          if (viewHolder != null)
            ((OptionViewHolder) viewHolder).setHighlighted(true);
          super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
          Log.d("TouchHelperCallback", "clearView: recyclerView: " + recyclerView + ", viewHolder: " + viewHolder);
          if (viewHolder != null)
            ((OptionViewHolder) viewHolder).setHighlighted(false);
          super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
          super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
          super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
          return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
          return false;
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
          return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
          return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
          // Up and down drag, no swipe directions.
          return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
          Log.d("TouchHelperCallback", "onMove: viewHolder: " + viewHolder.getAdapterPosition()
              + ", target: " + target.getAdapterPosition() + ", recyclerView: " + recyclerView);
          // Moves the entry in the order table first, then refreshes the rank labels of both rows
          // involved.
          moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
          ((OptionViewHolder) viewHolder).refreshPosition();
          ((OptionViewHolder) target).refreshPosition();
          return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
          Log.d("TouchHelperCallback", "onMoved: viewHolder: " + viewHolder + ", fromPos: " + fromPos + ", target: " + target + ", toPos: " + toPos + ", x: " + x + ", y: " + y + ", recyclerView: " + recyclerView);
          super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
          // Should not be called.
        }
      }
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Page position plus scroll offset, scaled by 100: halfway from the second page to the third
    // gives 200 + 50 = 250.
    int questionPercentage = (position + 1) * 100 + Math.round(positionOffset * 100);
    binding.progressBar.setProgress(questionPercentage);
  }

  @Override
  public void onPageSelected(int position) {
    // Stores the index in the binding, where onSaveInstanceState reads it.
    binding.setQuestionIndex(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * False when there is no survey, no question list, or the position is past its end.
   */
  private boolean isFreeFormPage(int position) {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey != null && survey.questions != null && position < survey.questions.size()) {
      DsApiQuestionWithOptions question = survey.questions.get(position);
      if (question != null) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.FreeForm)
          return true;
      }
    }
    return false;
  }

  private void updateSoftInputMode(int position) {
    // FreeForm pages show the keyboard and resize the layout for it; all other pages start with it
    // hidden. Applied only from onResume.
    int softInputMode = isFreeFormPage(position) ?
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    activity.getWindow().setSoftInputMode(softInputMode);
  }

  private void updateKeyboard(int position) {
    // Called on button navigation to show or hide the keyboard for the target page; swipes do not
    // call it.
    if (isFreeFormPage(position)) {
      activity.showKeyboard(null);
    } else {
      activity.hideKeyboard(null);
    }
  }

}
