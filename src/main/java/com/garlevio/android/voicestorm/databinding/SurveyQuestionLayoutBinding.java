/*
 * Connects a survey question layout to one DsApiQuestionWithOptions and shows or hides its answer
 * widgets by question type. setQuestion and invalidateAll record dirty bits and request a rebind.
 * The data binding runtime then calls executeBindings, which takes a snapshot of those bits,
 * derives visibility flags from the question type and applies them. Views with resource ids
 * (question text, rating labels, seek bar) are exposed as public fields and are never set here.
 * Callers fill those views themselves.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.survey.NoInitialValueSeekBar;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.seasons52.team.R;

public class SurveyQuestionLayoutBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each resource id to its slot in the array built by mapBindings (slots 5 to 9). These
     * views are found by id rather than by binding tags, so the constructor leaves their tags
     * alone and executeBindings never touches them.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.survey_question_text, 5);
        sViewsWithIds.put(R.id.survey_rating_option_low, 6);
        sViewsWithIds.put(R.id.survey_rating_option_mid, 7);
        sViewsWithIds.put(R.id.survey_rating_option_high, 8);
        sViewsWithIds.put(R.id.survey_rating_seek_bar, 9);
    }
    // views
    public final RecyclerView choicesList;
    public final EditText freeFormText;
    public final TextView questionText;
    public final TextView ratingHighText;
    public final TextView ratingLowText;
    public final TextView ratingMidText;
    public final NoInitialValueSeekBar ratingSeekBar;
    private final LinearLayout mboundView0;
    private final FrameLayout mboundView2;
    private final TextView mboundView3;
    // variables
    private DsApiQuestionWithOptions mQuestion;

    /**
     * Bit 0x1 is set by setQuestion and bit 0x2 by invalidateAll. The value starts with every bit
     * set, until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    public SurveyQuestionLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills 10 slots: 0 to 4 are views that carry binding tags in the layout, and 5 to 9 come
        // from sViewsWithIds. The casts below depend on this slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the binding marker tag. The root's plain tag is later reused to hold the question
        // id.
        this.mboundView0.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.choicesList = (RecyclerView) bindings[4];
        this.choicesList.setTag(null);
        this.freeFormText = (EditText) bindings[1];
        this.freeFormText.setTag(null);
        this.questionText = (TextView) bindings[5];
        this.ratingHighText = (TextView) bindings[8];
        this.ratingLowText = (TextView) bindings[6];
        this.ratingMidText = (TextView) bindings[7];
        this.ratingSeekBar = (NoInitialValueSeekBar) bindings[9];
        setRootTag(root);
        // Schedules the first executeBindings, so every widget gets a visibility even before a
        // question is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every check in executeBindings tests the mask 0x3, so
                // 0x2 alone forces a full pass.
                mDirtyFlags = 0x2L;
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
     * A null question is accepted: executeBindings then reads no id or type, so every answer
     * widget is hidden and the root tag becomes 0.
     */
    public void setQuestion(DsApiQuestionWithOptions Question) {
        this.mQuestion = Question;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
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
            // Snapshot and reset are done under the lock. A setQuestion that arrives during
            // binding sets fresh bits and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long questionId = 0;
        DsApiEnums.SurveyQuestionTypeEnum questionType = null;
        DsApiQuestionWithOptions question = this.mQuestion;
        boolean questionIsRating;
        boolean questionIsRanking;
        boolean questionIsFreeForm;
        boolean questionIsMultipleChoice;

        if ((dirtyFlags & 0x3L) != 0) {
            if(question != null) {
                // read mQuestion.id
                questionId = question.id;

                // read mQuestion.getType()
                questionType = question.getType();
            }
            questionIsFreeForm = questionType == DsApiEnums.SurveyQuestionTypeEnum.FreeForm;
            questionIsMultipleChoice = questionType == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice;
            questionIsRanking = questionType == DsApiEnums.SurveyQuestionTypeEnum.Ranking;
            questionIsRating = questionType == DsApiEnums.SurveyQuestionTypeEnum.Rating;
            // Bits 0x10 and 0x20 record the multiple-choice branch, and 0x40 and 0x80 record the
            // rating branch. The lines below test them to decide whether the secondary type checks
            // run.
            if((dirtyFlags & 0x3L) != 0) {
                if(questionIsMultipleChoice) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(questionIsRating) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        } else {
            questionId = 0;
            questionType = null;
            questionIsMultipleChoice = false;
            questionIsFreeForm = false;
            questionIsRating = false;
            questionIsRanking = false;
        }

        // the NetPromoterScore check is only evaluated for non-rating questions
        boolean showNPSField = (dirtyFlags & 0x40L) != 0 ? questionType == DsApiEnums.SurveyQuestionTypeEnum.NetPromoterScore : false;
        boolean showChoicesField;
        if ((dirtyFlags & 0x10L) != 0) {
            // the MultiSelect check is only evaluated for non-multiple-choice questions
            showChoicesField = questionType == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect;
        } else {
            showChoicesField = false;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if(questionIsMultipleChoice) {
                    showChoicesField = true;
            }
            if(questionIsRating) {
                    showNPSField = true;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(showChoicesField) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        } else {
            showNPSField = false;
            showChoicesField = false;
        }
        // The choices list is shown for MultipleChoice, MultiSelect or Ranking. For example,
        // Ranking gives showChoicesField false but questionIsRanking true, so the list is visible.
        boolean showChoicesList = (dirtyFlags & 0x3L) != 0 ? (showChoicesField ? true : questionIsRanking) : false;

        // Outcome by type: the NPS frame is shown for Rating or NetPromoterScore, the extra text
        // only for Ranking, and the free-form field only for FreeForm. Any other type, or a null
        // question, hides all four.
        if ((dirtyFlags & 0x3L) != 0) {
            // Stores the question id as a boxed Long on the root view, so code that holds only the
            // view can recover which question it shows.
            this.mboundView0.setTag(questionId);
            BindingAdapters.setVisible(this.mboundView2, showNPSField);
            BindingAdapters.setVisible(this.mboundView3, questionIsRanking);
            BindingAdapters.setVisible((View) this.choicesList, showChoicesList);
            BindingAdapters.setVisible(this.freeFormText, questionIsFreeForm);
        }
    }

    public static SurveyQuestionLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SurveyQuestionLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SurveyQuestionLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.survey_question_layout, root, attachToRoot, bindingComponent);
    }
    public static SurveyQuestionLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this root tag. Any other view gets a
        // RuntimeException instead of a binding with wrongly cast fields.
        if (!"layout/survey_question_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SurveyQuestionLayoutBinding(bindingComponent, view);
    }
}
