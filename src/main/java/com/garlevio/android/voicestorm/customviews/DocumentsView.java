/*
 * Shows a boxed vertical list of document attachments: a bold header, a RecyclerView of file
 * names, and a "more" link. setDocuments hides the whole view for an empty list. Otherwise it
 * hands the list to DocumentsAdapter, which shows at most maxDocuments rows, and the link shows
 * how many were left out. Clicks on rows and on the link go to the single EventListener.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.R;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;

import java.util.ArrayList;
import java.util.List;

public class DocumentsView extends LinearLayout implements View.OnClickListener {

    EventListener listener;
    RecyclerView documentList;
    DocumentsAdapter adapter;
    TextView headerView;
    TextView moreView;
    /**
     * Caps both the adapter's row count and the hidden-count sum in setDocuments.
     */
    Integer maxDocuments;
    int padding;

    public DocumentsView(Context context) {
        this(context, null, 0);
    }

    public DocumentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DocumentsView, defStyleAttr, 0);
        // The Integer.MAX_VALUE default means no cap, and then the more link stays hidden.
        maxDocuments = attributes.getInteger(R.styleable.DocumentsView_maxDocuments, Integer.MAX_VALUE);

        headerView = new TextView(getContext());
        moreView = new TextView(getContext());
        documentList = new RecyclerView(getContext());
        adapter = new DocumentsAdapter();
        // A 5dp value converted to pixels; it is used as outer, header and row padding.
        padding = Utilities.dpToPx(getContext(), 5.0F);

        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(com.seasons52.team.R.color.documents_view_bg);

        // These ids are what onClick switches on to tell the link from other views.
        headerView.setId(1);
        headerView.setText(new Truss().pushSpan(new StyleSpan(Typeface.BOLD))
                .append(getContext().getString(com.seasons52.team.R.string.document_view_header))
                .build());
        headerView.setPadding(padding, padding, padding, padding);

        documentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        // Turning off nested scrolling lets the list scroll with an outer scrolling parent instead
        // of on its own.
        documentList.setNestedScrollingEnabled(false);
        documentList.setAdapter(adapter);

        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = GravityCompat.END;

        moreView.setId(2);
        moreView.setPadding(0, 0, padding, padding);
        moreView.setGravity(GravityCompat.END);
        moreView.setLayoutParams(layoutParams);
        moreView.setOnClickListener(this);
        moreView.setTextSize(12.0F);
        moreView.setBackgroundResource(com.seasons52.team.R.drawable.states_view);

        addView(headerView);
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.addView(documentList);
        addView(rl);
        addView(moreView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2: // moreView
                if (listener != null) {
                    listener.onMoreClicked();
                }
                break;
            default:
                if (listener != null) {
                    listener.onClick(this);
                }
        }
    }

    /**
     * The list is stored as given, not copied. For example, with 5 documents and maxDocuments 3,
     * the adapter shows 3 rows and the link reads the plural text for 2.
     */
    public void setDocuments(ArrayList<DsApiDocumentInfo> documents) {
        if (documents == null || documents.size() <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            adapter.setItems(documents);
            int numHiddenDocuments = adapter.documents.size() - maxDocuments;
            if (numHiddenDocuments > 0) {
                moreView.setText(
                        getContext().getResources().getQuantityString(
                                com.seasons52.team.R.plurals.document_view_more_documents, numHiddenDocuments, numHiddenDocuments));
                moreView.setVisibility(VISIBLE);
            } else {
                moreView.setVisibility(GONE);
            }
        }
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Reads maxDocuments, padding and listener from the enclosing view.
     */
    class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<DsApiDocumentInfo> documents;

        public DocumentsAdapter() {
            super();
            // Must run before setAdapter; RecyclerView rejects changing stable ids once the
            // adapter has observers.
            setHasStableIds(true);
        }

        public void setItems(@NonNull List<DsApiDocumentInfo> items) {
            documents = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                default:
                    TextView tv = new TextView(getContext());
                    tv.setTextColor(ContextCompat.getColorStateList(getContext(), com.seasons52.team.R.color.states_link_text_color));
                    tv.setPadding(padding / 2, padding, padding, padding);
                    tv.setMaxLines(2);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    return new DocumentViewHolder(tv);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DocumentViewHolder) {
                ((DocumentViewHolder) holder).bind(getDocument(position));
            }
        }

        @Override
        public int getItemCount() {
            // Returns the smaller of the list size and maxDocuments, or 0 before any list has been
            // set.
            return (documents == null) ?
                    0 :
                    (documents.size() < maxDocuments) ?
                            documents.size() :
                            maxDocuments;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids come from the hash of the document id, so rows keep their identity across
            // notifyDataSetChanged.
            return documents.get(position).id.hashCode();
        }

        public DsApiDocumentInfo getDocument(int position) {
            return documents.get(position);
        }

        class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView fileNameView;

            public DocumentViewHolder(TextView itemView) {
                super(itemView);
                this.fileNameView = itemView;
                itemView.setOnClickListener(this);
            }

            /**
             * Shows the file name with a start-side icon chosen from the MIME type.
             */
            public void bind(DsApiDocumentInfo document) {
                fileNameView.setText(document.fileName);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(fileNameView,
                        ContextCompat.getDrawable(getContext(), PostViewHelper.getAttachmentIcon(document.mimeType)),
                        null, null, null);
            }

            @Override
            public void onClick(View v) {
                //get the position in the adapter
                int position = getAdapterPosition();
                // NO_POSITION appears while the adapter is changing, so such clicks are dropped
                // rather than indexing the list.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onDocumentClicked(getDocument(position));
                }
            }
        }
    }

    /**
     * onClick receives the whole DocumentsView, not the view that was clicked.
     */
    public interface EventListener {
        void onDocumentClicked(DsApiDocumentInfo document);
        void onMoreClicked();
        void onClick(View view);
    }
}
