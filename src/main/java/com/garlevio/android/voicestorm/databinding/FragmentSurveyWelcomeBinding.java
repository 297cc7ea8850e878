/*
 * Binds the survey welcome screen from a survey and a fragment: each setter marks a bit in
 * mDirtyFlags and requests a rebind. executeBindings then derives text and visibility for the
 * title, description, points, anonymous notice, image, inactive and completed notices, and two
 * buttons. Visibility depends jointly on whether the survey is Active, whether the user has a
 * completion date, whether answers stay editable after completion, and whether points, a
 * description and images exist. During the pass, extra bits in the local dirtyFlags copy record
 * which branch of each condition needs its inputs read. The first button's clicks go to the
 * fragment's startSurvey and the second's to editAnswers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;

import com.seasons52.team.R;

/**
 * Implements the callback listener so both button listeners can route clicks back here with their
 * source id.
 */
public class FragmentSurveyWelcomeBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // No view is located by resource id; all ten are found through binding tags.
        viewsWithIds = null;
    }
    /**
     * Bit 0x1 marks the survey, 0x2 the fragment and 0x4 a full invalidation; higher bits appear
     * only in the local copy during executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout rootLayout;
    private final com.garlevio.android.voicestorm.customviews.AccentColorButton firstButton;
    private final com.garlevio.android.voicestorm.customviews.AccentColorButton secondButton;
    private final android.widget.TextView inactiveText;
    private final android.widget.TextView pointsText;
    private final android.widget.TextView anonymousText;
    private final android.widget.TextView descriptionText;
    private final android.widget.ImageView imageView;
    private final android.widget.TextView completedText;
    private final android.widget.TextView titleText;
    // variables
    private com.garlevio.android.voicestorm.survey.SurveyWelcomeFragment fragment;
    private com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers survey;
    // listeners
    private final android.view.View.OnClickListener secondButtonListener;
    private final android.view.View.OnClickListener firstButtonListener;

    public FragmentSurveyWelcomeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Locates ten views in slots 0 to 9; each one is tagged, so each tag is cleared after
        // lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewsWithIds);
        this.descriptionText = (android.widget.TextView) bindings[2];
        this.descriptionText.setTag(null);
        this.firstButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[8];
        this.firstButton.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[5];
        this.imageView.setTag(null);
        this.inactiveText = (android.widget.TextView) bindings[6];
        this.inactiveText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.anonymousText = (android.widget.TextView) bindings[4];
        this.anonymousText.setTag(null);
        this.pointsText = (android.widget.TextView) bindings[3];
        this.pointsText.setTag(null);
        this.secondButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[9];
        this.secondButton.setTag(null);
        this.completedText = (android.widget.TextView) bindings[7];
        this.completedText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        secondButtonListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        firstButtonListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves 0x4 pending so the first pass computes every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the listener branch tests 0x4 alone; the view branches test 0x5, which also
                // includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No branch of executeBindings tests 0x2, so a new fragment changes only where later clicks
     * go.
     */
    public void setFragment(com.garlevio.android.voicestorm.survey.SurveyWelcomeFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Marks 0x1, which drives every text and visibility update.
     */
    public void setSurvey(com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers Survey) {
        this.survey = Survey;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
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
        synchronized(this) {
            // Snapshot and clear under one lock, so a setter that runs during the pass keeps its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.HashMap<java.lang.String,com.garlevio.dsapi.v1.type.DsApiImageInfo> surveyImages = null;
        boolean surveyUserCompleteDateNull = false;
        com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers survey = this.survey;
        boolean descriptionAllowed = false;
        com.garlevio.dsapi.v1.type.DsApiSurveySettings surveySettings = null;
        boolean surveyStatusActive = false;
        com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum surveyStatus = null;
        com.garlevio.android.voicestorm.survey.SurveyWelcomeFragment fragment = this.fragment;
        boolean imageAllowed = false;
        boolean hasDescription;
        boolean imagesNotNull;
        java.lang.String pointsString;
        java.lang.String surveyDescription;
        boolean surveyNotNull;
        boolean hasPoints;
        java.lang.String surveyTitle;
        boolean surveySettingsIsAnonymous;

        // Runs when the survey changed or on a full pass; otherwise the else branch zeroes every
        // value derived from the survey.
        if ((dirtyFlags & 0x5L) != 0) {


                if (survey != null) {
                    // read survey.images
                    surveyImages = survey.images;
                    // read survey.settings
                    surveySettings = survey.settings;
                    // read survey.description
                    surveyDescription = survey.description;
                    // read survey.title
                    surveyTitle = survey.title;
                }
                else {
                    // A null survey leaves title and description null, while images and settings
                    // keep their initial null.
                    surveyTitle = null;
                    surveyDescription = null;
                }


                // read survey != null
                surveyNotNull = (survey) != (null);
            // Records which branch later conditions take: 0x1000 and 0x10000000 when the survey is
            // present, 0x800 and 0x8000000 when it is absent; the present bits later gate reading
            // the completion date.
            if((dirtyFlags & 0x5L) != 0) {
                if(surveyNotNull) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000000L;
                }
            }


                // read survey.images != null
                imagesNotNull = (surveyImages) != (null);
                // read android.text.TextUtils.isEmpty(survey.description)
                boolean booleanIsEmptyDescriptionText = android.text.TextUtils.isEmpty(surveyDescription);
            // 0x4000000, set when images exist, makes the completion date and editability be read
            // for the image condition.
            if((dirtyFlags & 0x5L) != 0) {
                if(imagesNotNull) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }


                int surveySettingsPointsAwarded;
                // Missing settings mean zero points and no anonymous notice.
                if (surveySettings != null) {
                    // read survey.settings.pointsAwarded
                    surveySettingsPointsAwarded = surveySettings.pointsAwarded;
                    // read survey.settings.isAnonymous
                    surveySettingsIsAnonymous = surveySettings.isAnonymous;
                }
                else {
                    surveySettingsIsAnonymous = false;
                    surveySettingsPointsAwarded = 0;
                }


                // read !(android.text.TextUtils.isEmpty(survey.description))
                hasDescription = !booleanIsEmptyDescriptionText;
                // read survey.settings.pointsAwarded > 0
                hasPoints = (surveySettingsPointsAwarded) > (0);
                // Selects the plural form by pointsAwarded and formats the same number into it;
                // with no settings, 0 is formatted.
                pointsText.getResources().getQuantityString(R.plurals.survey_points_awarded_format, surveySettingsPointsAwarded, surveySettingsPointsAwarded);
                // read pointsText.getResources().getQuantityString(R.plurals.survey_points_awarded_format, survey.settings.pointsAwarded, survey.settings.pointsAwarded)
                pointsString = pointsText.getResources().getQuantityString(R.plurals.survey_points_awarded_format, surveySettingsPointsAwarded, surveySettingsPointsAwarded);
            // 0x10, set when a description exists, makes the completion date and editability be
            // read for the description condition.
            if((dirtyFlags & 0x5L) != 0) {
                if(hasDescription) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // 0x400, set when points exist, makes the completion date be read for the points
            // condition.
            if((dirtyFlags & 0x5L) != 0) {
                if(hasPoints) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        else {
            // Without a survey change, every survey-derived value is reset; the view branches
            // below, which need 0x5, are skipped in that case.
            hasDescription = false;
            imagesNotNull = false;
            pointsString = null;
            surveySettings = null;
            surveySettingsIsAnonymous = false;
            surveyImages = null;
            surveyDescription = null;
            surveyTitle = null;
            surveyNotNull = false;
            hasPoints = false;
        }
        boolean surveyUserCompleteDateNotNull;
        // The completion date is read only if a pending condition needs it: description, points,
        // survey presence or images.
        if ((dirtyFlags & 0x14001410L) != 0) {


                java.util.Date surveyUserCompleteDate;
                if (survey != null) {
                    // read survey.userCompleteDate
                    surveyUserCompleteDate = survey.userCompleteDate;
                }
                else {
                    surveyUserCompleteDate = null;
                }
            if((dirtyFlags & 0x4001410L) != 0) {

                    // read survey.userCompleteDate == null
                    surveyUserCompleteDateNull = (surveyUserCompleteDate) == (null);
                // Applies only when a description or images exist: 0x80000 for a completed survey
                // triggers reading isEditableAfterComplete, and 0x100000 marks an uncompleted one.
                if((dirtyFlags & 0x4000010L) != 0) {
                    if(surveyUserCompleteDateNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            if((dirtyFlags & 0x10000000L) != 0) {

                    // read survey.userCompleteDate != null
                    surveyUserCompleteDateNotNull = (surveyUserCompleteDate) != (null);
            }
            else {
                    surveyUserCompleteDateNotNull = false;
            }
        }
        else {
            surveyUserCompleteDateNotNull = false;
        }
        boolean notCompleted;
        boolean pointsAndNotCompleted;
        if ((dirtyFlags & 0x5L) != 0) {


                // Points depend on the survey being uncompleted, and notCompleted is false
                // whenever the survey is null.
                pointsAndNotCompleted = ((hasPoints) ? (surveyUserCompleteDateNull) : (false));
                notCompleted = ((surveyNotNull) ? (surveyUserCompleteDateNull) : (false));
                // A null survey never counts as completed.
                if (!surveyNotNull) {
                    surveyUserCompleteDateNotNull = false;
                }
            if((dirtyFlags & 0x5L) != 0) {
                // 0x4000 marks that status must be read for the points condition.
                if(pointsAndNotCompleted) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                // 0x400000 has status compared as not Active for the inactive notice, and
                // 0x1000000 has it compared as Active for the first button.
                if(notCompleted) {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                // 0x10000 has status compared as Active for the completed-and-active condition.
                if(surveyUserCompleteDateNotNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        else {
            pointsAndNotCompleted = false;
            notCompleted = false;
            surveyUserCompleteDateNotNull = false;
        }
        boolean surveySettingsIsEditableAfterComplete;
        // Editability is read only when the user has a completion date.
        if ((dirtyFlags & 0x80000L) != 0) {

                if (survey != null) {
                    // read survey.settings
                    surveySettings = survey.settings;
                }
                if (surveySettings != null) {
                    // read survey.settings.isEditableAfterComplete
                    surveySettingsIsEditableAfterComplete = surveySettings.isEditableAfterComplete;
                }
                else {
                    surveySettingsIsEditableAfterComplete = false;
                }
        }
        else {
            surveySettingsIsEditableAfterComplete = false;
        }
        boolean surveyStatusNotActive;
        // Status is read only when the points, not-completed or completed flags need it.
        if ((dirtyFlags & 0x1414000L) != 0) {

                if (survey != null) {
                    // read survey.status
                    surveyStatus = survey.getStatus();
                }
            if((dirtyFlags & 0x1014000L) != 0) {

                    // read (survey.status) == (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active)
                    surveyStatusActive = (surveyStatus) == (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active);
            }
            if((dirtyFlags & 0x400000L) != 0) {

                    // read (survey.status) != (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active)
                    surveyStatusNotActive = (surveyStatus) != (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active);
            }
            else {
                    surveyStatusNotActive = false;
            }
        }
        else {
            surveyStatusNotActive = false;
            surveyStatus = null;
            surveyStatusActive = false;
        }
        boolean pointsVisible;
        boolean firstButtonVisible;
        boolean completedAndActive;
        if ((dirtyFlags & 0x5L) != 0) {


                // Example: 10 points, no completion date and Active status give pointsVisible
                // true; a completion date or a non-Active status hides the points.
                pointsVisible = ((pointsAndNotCompleted) ? (surveyStatusActive) : (false));
                completedAndActive = ((surveyUserCompleteDateNotNull) ? (surveyStatusActive) : (false));
                // The inactive notice can show only for a survey the user has not completed.
                if (!notCompleted) {
                    surveyStatusNotActive = false;
                }
                // The first button, which starts the survey, shows only for an uncompleted Active
                // survey.
                firstButtonVisible = ((notCompleted) ? (surveyStatusActive) : (false));
            if((dirtyFlags & 0x5L) != 0) {
                // 0x40 lets the second-button visibility read isEditableAfterComplete directly
                // from settings.
                if(completedAndActive) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        else {
            completedAndActive = false;
            firstButtonVisible = false;
            pointsVisible = false;
            surveyStatusNotActive = false;
        }
        boolean notCompletedOrEditable;
        // Computed when a description or images exist: true if the survey is uncompleted,
        // otherwise whether answers stay editable.
        if ((dirtyFlags & 0x4000010L) != 0) {

                // read (survey.userCompleteDate == null) ? true : survey.settings.isEditableAfterComplete
                notCompletedOrEditable = ((surveyUserCompleteDateNull) ? (true) : (surveySettingsIsEditableAfterComplete));
        }
        else {
            notCompletedOrEditable = false;
        }
        if ((dirtyFlags & 0x5L) != 0) {


                // Must be taken before the next line masks notCompletedOrEditable with image
                // presence.
                descriptionAllowed = ((hasDescription) ? (notCompletedOrEditable) : (false));
                // From here on, notCompletedOrEditable also requires images, and the result
                // becomes imageAllowed.
                if (!imagesNotNull) {
                    notCompletedOrEditable = false;
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(descriptionAllowed) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(notCompletedOrEditable) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                imageAllowed = notCompletedOrEditable;
        }
        // Status is read again when the description or image may show, because the earlier read
        // may have been skipped for those branches.
        if ((dirtyFlags & 0x40100L) != 0) {


                // read (survey.status) == (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active)
                surveyStatusActive = (((survey != null) ? (survey.getStatus()) : (surveyStatus))) == (com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum.Active);
        }
        // When completed and Active, reads isEditableAfterComplete from settings; otherwise falls
        // back to the earlier value, which defaults to false.
        boolean secondButtonVisible = ((((dirtyFlags & 0x40L) != 0) && (surveySettings != null)) ? (surveySettings.isEditableAfterComplete) : (surveySettingsIsEditableAfterComplete));
        boolean imageVisible;
        if ((dirtyFlags & 0x5L) != 0) {


                // The second button, which calls editAnswers, shows only for a completed Active
                // survey whose answers stay editable.
                if (!completedAndActive) {
                    secondButtonVisible = false;
                }
                // Taken before surveyStatusActive is masked below, so the image depends on images,
                // editability and Active status but not on the description.
                imageVisible = ((imageAllowed) ? (surveyStatusActive) : (false));
                // from here on surveyStatusActive also requires the description to be allowed
                if (!descriptionAllowed) {
                    surveyStatusActive = false;
                }
        }
        else {
            surveyStatusActive = false;
            imageVisible = false;
            secondButtonVisible = false;
        }
        // Example: a completed, Active, non-editable survey with a description and images shows
        // the title and completed notice, and hides the description, image, points, inactive
        // notice and both buttons.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, surveyTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, surveyDescription);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.descriptionText, surveyStatusActive);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pointsText, pointsString);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.pointsText, pointsVisible);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.anonymousText, surveySettingsIsAnonymous);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.imageView, imageVisible);
            // Passes the survey's image map with null for every other argument; choosing and
            // loading an image is left to loadImageFromMap.
            com.garlevio.android.voicestorm.BindingAdapters.loadImageFromMap(this.imageView, surveyImages, (java.lang.String) null, (android.graphics.drawable.Drawable) null, (com.garlevio.android.voicestorm.BindingAdapters.OnImageLoadedListener) null, 0L, (com.squareup.picasso.Transformation) null);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.inactiveText, surveyStatusNotActive);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.completedText, surveyUserCompleteDateNotNull);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.firstButton, firstButtonVisible);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.secondButton, secondButtonVisible);
        }
        // Listeners are attached only on a full pass, because they are fixed at construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.firstButton.setOnClickListener(firstButtonListener);
            this.secondButton.setOnClickListener(secondButtonListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Source id 2 is the second button and 1 the first; a click while no fragment is set is
        // ignored.
        switch(sourceId) {
            case 2: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.garlevio.android.voicestorm.survey.SurveyWelcomeFragment fragment = this.fragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.editAnswers();
                }
                break;
            }
            case 1: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.garlevio.android.voicestorm.survey.SurveyWelcomeFragment fragment = this.fragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.startSurvey();
                }
                break;
            }
        }
    }
    /**
     * Inflates this layout with the default binding component.
     */
    public static FragmentSurveyWelcomeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSurveyWelcomeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSurveyWelcomeBinding)android.databinding.DataBindingUtil.inflate(inflater, com.seasons52.team.R.layout.fragment_survey_welcome, root, attachToRoot, bindingComponent);
    }


    public static FragmentSurveyWelcomeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws, reporting the tag found, unless the view carries this layout's tag.
        if (!"layout/fragment_survey_welcome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new FragmentSurveyWelcomeBinding(bindingComponent, view);
    }
}
