/*
 * Binds the survey question screen: setters store a survey, a current question index and a
 * fragment, and each one marks a bit in mDirtyFlags and requests a rebind. executeBindings later
 * reads those bits to decide which views to refresh. From the survey's question count and the
 * index, it derives the progress text, the progress bar's value and maximum, and which of the
 * previous, next and submit buttons show. Clicks on those three buttons arrive at
 * _internalCallbackOnClick with source ids 1 to 3 and are passed to whatever fragment is held at
 * click time.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;

import com.seasons52.team.R;

/**
 * Implements the callback listener so the three button listeners can route clicks back here, each
 * tagged with its own source id.
 */
public class FragmentSurveyQuestionsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Only the view pager is located by its resource id, in binding slot 6; the other views
        // are found through the binding tags in the layout.
        viewsWithIds.put(R.id.survey_question_view_pager, 6);
    }
    /**
     * Bit 0x1 marks the survey, 0x2 the question index, 0x4 the fragment and 0x8 a full
     * invalidation; every bit starts set until the constructor's invalidateAll replaces the value
     * with 0x8.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ProgressBar progressBar;
    private final com.garlevio.android.voicestorm.customviews.AccentColorButton nextButton;
    public final com.garlevio.android.voicestorm.survey.NoSwipingViewPager viewPager;
    private final com.garlevio.android.voicestorm.customviews.AccentColorButton previousButton;
    private final com.garlevio.android.voicestorm.customviews.AccentColorButton submitButton;
    private final android.widget.TextView progressText;
    // variables
    private com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment;
    private com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers survey;
    private int questionIndex;
    // listeners
    private final android.view.View.OnClickListener submitClickListener;
    private final android.view.View.OnClickListener nextClickListener;
    private final android.view.View.OnClickListener previousClickListener;

    public FragmentSurveyQuestionsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Locates seven views in slots 0 to 6 of the inflated hierarchy; the casts below rely on
        // this slot order matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, freeing it for other use; the
        // view pager keeps its tag because it was found by id.
        this.rootLayout.setTag(null);
        this.nextButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[4];
        this.nextButton.setTag(null);
        this.previousButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[1];
        this.previousButton.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.progressText = (android.widget.TextView) bindings[2];
        this.progressText.setTag(null);
        this.submitButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[5];
        this.submitButton.setTag(null);
        this.viewPager = (com.garlevio.android.voicestorm.survey.NoSwipingViewPager) bindings[6];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        submitClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        nextClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        previousClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves a pending full pass so the first binding refreshes every view and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set here, but every mask tested in executeBindings (0xb, 0x9, 0xa,
                // 0x8) includes it, so a full pass recomputes everything, including listener
                // attachment.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter or invalidation has marked a change that executeBindings has
            // not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No view depends on the fragment, so a new value changes only where later clicks go; the
     * callback reads the field at click time.
     */
    public void setFragment(com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers getSurvey() {
        return survey;
    }
    /**
     * Marks 0x1, which refreshes the progress maximum, the progress text and the next/submit
     * visibility, but not the progress value or the previous button.
     */
    public void setSurvey(com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers Survey) {
        this.survey = Survey;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    public int getQuestionIndex() {
        return questionIndex;
    }
    /**
     * Marks 0x2, which refreshes the progress value, the previous button, the progress text and
     * the next/submit visibility, but not the progress maximum.
     */
    public void setQuestionIndex(int QuestionIndex) {
        this.questionIndex = QuestionIndex;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the same lock, so a setter that runs during this pass
        // sets bits that survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int nextPosition = 0;
        com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers survey = this.survey;
        java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions> questions = null;
        int oneBasedPos = 0;
        boolean isLastPosition = false;
        int totalQuestions = 0;
        int questionIndex = this.questionIndex;
        java.lang.String progressString = null;
        boolean showNextBtn = false;
        boolean isFirstPosition = false;
        int progressMax = 0;
        int progress = 0;
        com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment = this.fragment;

        // 0xb covers survey, index and full invalidation; the shared values are derived once here,
        // and the later masks choose which of them are applied.
        if ((dirtyFlags & 0xbL) != 0) {


                if (survey != null) {
                    // read survey.questions
                    questions = survey.questions;
                }


                // read questionIndex + 1
                nextPosition = (questionIndex) + (1);
                // read questionIndex + 1
                oneBasedPos = (questionIndex) + (1);
            // A null survey or null question list leaves totalQuestions at 0, so for any
            // non-negative index isLastPosition is true and showNextBtn is false.
            if(questions != null) {
                // read questions.size()
                totalQuestions = questions.size();
            }


                // read (questionIndex + 1) >= (questions.size())
                isLastPosition = (nextPosition) >= (totalQuestions);
                // read progressText.getResources().getString(R.string.survey_progress_format, questionIndex + 1, questions.size())
                progressString = progressText.getResources().getString(R.string.survey_progress_format, oneBasedPos, totalQuestions);
                // read (questionIndex + 1) < (questions.size())
                showNextBtn = (nextPosition) < (totalQuestions);



            // Progress and maximum are both scaled by 100, so five questions give a maximum of 500
            // and index 2 a progress of 300, which is 60 percent.
            if((dirtyFlags & 0x9L) != 0) {

                    // read questions.size() * 100
                    progressMax = totalQuestions * 100;
            }
            // Only an index change or a full invalidation recomputes the progress value and the
            // first-position flag.
            if((dirtyFlags & 0xaL) != 0) {

                    // read (questionIndex + 1) * 100
                    progress = oneBasedPos * 100;
            }
            if((dirtyFlags & 0xaL) != 0) {

                    // read questionIndex == 0
                    isFirstPosition = (questionIndex) == (0);
            }
        }
        // Listeners are attached only on a full invalidation, because they are fixed at
        // construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.nextButton.setOnClickListener(nextClickListener);
            this.previousButton.setOnClickListener(previousClickListener);
            this.submitButton.setOnClickListener(submitClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The previous button is passed true only at index 0.
            com.garlevio.android.voicestorm.BindingAdapters.setInvisible(this.previousButton, isFirstPosition);
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.progressText, progressString);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.nextButton, showNextBtn);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.submitButton, isLastPosition);
        }
        // The maximum is reapplied only when the survey changes or on a full invalidation.
        if ((dirtyFlags & 0x9L) != 0) {

            this.progressBar.setMax(progressMax);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Source ids match those given to the listeners in the constructor; a click while no
        // fragment is set does nothing.
        switch(sourceId) {
            case 3: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment = this.fragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.submit();
                }
                break;
            }
            case 2: {
                // fragment
                com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment = this.fragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.nextQuestion();
                }
                break;
            }
            case 1: {
                // fragment
                com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment = this.fragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.previousQuestion();
                }
                break;
            }
        }
    }
    /**
     * Inflates this layout with the default binding component.
     */
    public static FragmentSurveyQuestionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSurveyQuestionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSurveyQuestionsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.seasons52.team.R.layout.fragment_survey_questions, root, attachToRoot, bindingComponent);
    }


    public static FragmentSurveyQuestionsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws, reporting the tag it found, unless the view carries this layout's tag, so only
        // views from this layout can be bound.
        if (!"layout/fragment_survey_questions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new FragmentSurveyQuestionsBinding(bindingComponent, view);
    }
}
