/*
 * Binds one survey answer option row. The question type decides which selector shows: a check box,
 * a radio button, or a ranking icon with a position label. The option supplies the text, the
 * images and whether a free-form input appears. Setters store a value, set its dirty bit under the
 * lock and request a rebind. executeBindings takes and clears the bits and updates only the views
 * that depend on changed inputs, while bit 0x8 from invalidateAll is in every mask and refreshes
 * the whole row.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.survey.TouchEventInterceptableRelativeLayout;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.seasons52.team.R;
import com.squareup.picasso.Transformation;

import java.util.HashMap;

public class ItemSurveyOptionBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Only the prefix container is found by id, in slot 8. The other eight views, in slots 0 to 7,
     * have their tags cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.survey_question_option_prefix, 8);
    }
    // views
    public final CheckBox checkBox;
    public final ImageView checkedIcon;
    public final FrameLayout prefixContainer;
    public final EditText freeFormInput;
    public final ImageView imageView;
    public final RadioButton radioButton;
    public final TextView positionLabel;
    public final TextView optionText;
    private final TouchEventInterceptableRelativeLayout root;
    // variables
    private int position;
    private DsApiEnums.SurveyQuestionTypeEnum questionType;
    private DsApiOption option;
    // runtime
    // dirty bits: 0x1 position, 0x2 questionType, 0x4 option, 0x8 invalidate all
    private long dirtyFlags = -1L;

    public ItemSurveyOptionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[2];
        this.checkBox.setTag(null);
        this.checkedIcon = (ImageView) bindings[4];
        this.checkedIcon.setTag(null);
        this.freeFormInput = (EditText) bindings[5];
        this.freeFormInput.setTag(null);
        this.imageView = (ImageView) bindings[7];
        this.imageView.setTag(null);
        this.prefixContainer = (FrameLayout) bindings[8];
        this.radioButton = (RadioButton) bindings[1];
        this.radioButton.setTag(null);
        this.positionLabel = (TextView) bindings[3];
        this.positionLabel.setTag(null);
        this.optionText = (TextView) bindings[6];
        this.optionText.setTag(null);
        this.root = (TouchEventInterceptableRelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * position is an int, so an unset position is 0, and a full refresh writes "0" into the label.
     */
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    /**
     * A null question type matches none of the three enum constants, so every selector widget is
     * passed false.
     */
    public void setQuestionType(DsApiEnums.SurveyQuestionTypeEnum QuestionType) {
        this.questionType = QuestionType;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    /**
     * A null option yields null text and passes false for both the free-form input and the image
     * view.
     */
    public void setOption(DsApiOption Option) {
        this.option = Option;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public DsApiOption getOption() {
        return this.option;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int position = this.position;
        DsApiEnums.SurveyQuestionTypeEnum questionType = this.questionType;
        DsApiOption option = this.option;
        // Builds the label text only when position or a full refresh is pending. For example,
        // position 3 gives "3".
        String positionString = (dirtyFlags & 0x9L) != 0 ? String.valueOf(position) : null;
        boolean questionTypeSurveyQuestionTypeEnumMultiSelect;
        boolean questionTypeSurveyQuestionTypeEnumMultipleChoice;
        boolean questionTypeSurveyQuestionTypeEnumRanking;

        // Mask 0xa is questionType (0x2) or a full refresh (0x8). Changes to position or option
        // skip these comparisons.
        if ((dirtyFlags & 0xaL) != 0) {
                questionTypeSurveyQuestionTypeEnumRanking = questionType == DsApiEnums.SurveyQuestionTypeEnum.Ranking;
                questionTypeSurveyQuestionTypeEnumMultipleChoice = questionType == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice;
                questionTypeSurveyQuestionTypeEnumMultiSelect = questionType == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect;
        }
        else {
                questionTypeSurveyQuestionTypeEnumMultiSelect = false;
                questionTypeSurveyQuestionTypeEnumMultipleChoice = false;
                questionTypeSurveyQuestionTypeEnumRanking = false;
        }
        boolean optionImagesNotNull;
        String optionTextValue;
        boolean optionIsFreeForm;
        HashMap<String, DsApiImageInfo> optionImages;
        // Mask 0xc is option (0x4) or a full refresh (0x8). The apply block uses the same mask, so
        // the defaults in the else branch are never written to views.
        if ((dirtyFlags & 0xcL) != 0) {
                if (option != null) {
                    // read option.images, option.isFreeForm and option.text
                    optionImages = option.images;
                    optionIsFreeForm = option.isFreeForm;
                    optionTextValue = option.text;
                }
                else {
                    optionTextValue = null;
                    optionIsFreeForm = false;
                    optionImages = null;
                }
                // read option.images != null
                optionImagesNotNull = optionImages != null;
        }
        else {
                optionImagesNotNull = false;
                optionTextValue = null;
                optionIsFreeForm = false;
                optionImages = null;
        }
        // Ranking turns on two views. Example: setQuestionType(Ranking) sets 0x2, so checkedIcon
        // and positionLabel get true and checkBox and radioButton get false.
        if ((dirtyFlags & 0xaL) != 0) {
            BindingAdapters.setVisible(this.checkBox, questionTypeSurveyQuestionTypeEnumMultiSelect);
            BindingAdapters.setVisible(this.checkedIcon, questionTypeSurveyQuestionTypeEnumRanking);
            BindingAdapters.setVisible(this.radioButton, questionTypeSurveyQuestionTypeEnumMultipleChoice);
            BindingAdapters.setVisible(this.positionLabel, questionTypeSurveyQuestionTypeEnumRanking);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setVisible(this.freeFormInput, optionIsFreeForm);
            // The image view is shown whenever the option has an image map, even an empty one.
            BindingAdapters.setVisible(this.imageView, optionImagesNotNull);
            // Loads with no fallback name, drawable, listener or transformation, and with image
            // version 0.
            BindingAdapters.loadImageFromMap(this.imageView, optionImages, (String) null, (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, 0L, (Transformation) null);
            TextViewBindingAdapter.setText(this.optionText, optionTextValue);
            // Applied after the text is set, so the text view's visibility follows the value just
            // written.
            BindingAdapters.setVisibleIfTextNotEmpty(this.optionText, (CharSequence) optionTextValue);
        }
        // Setting only position rewrites the label text but not its visibility, which stays tied
        // to the question type.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.positionLabel, positionString);
        }
    }
    public static ItemSurveyOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSurveyOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemSurveyOptionBinding>inflate(inflater, R.layout.item_survey_option, root, attachToRoot, bindingComponent);
    }
    public static ItemSurveyOptionBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view not tagged as the item_survey_option root, throwing a RuntimeException
        // that shows the tag found.
        if (!"layout/item_survey_option_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSurveyOptionBinding(bindingComponent, view);
    }
}
