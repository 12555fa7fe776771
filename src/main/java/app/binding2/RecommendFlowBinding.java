/*
 * Binds the recommend_flow layout, a ConstraintLayout root, to typed final fields so callers can
 * reach its fifteen children without repeated lookups. Both inflate overloads create the view tree
 * and end in bind, which is the only caller of the private constructor. bind checks every required
 * child in a fixed order and stops at the first one that is absent, so a returned binding never
 * holds a null field. getRoot returns the same root that bind received.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.dialog.ui.RecommendRecyclerView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.R;

/**
 * Instances come only from bind, and every field is final, so the bound views stay fixed for the
 * life of the binding.
 */
public final class RecommendFlowBinding implements ViewBinding {
    public final FlowLayout flowLayout;
    public final ImageView firstImage;
    public final TextView firstText;
    public final ImageView secondImage;
    public final TextView secondText;
    public final ImageView thirdImage;
    public final TextView thirdText;
    public final ImageView fourthImage;
    public final TextView fourthText;
    public final TextView fifthText;
    public final LinearLayout linearLayout;
    public final RecommendRecyclerView recommendList;
    public final View firstView;
    public final View secondView;
    public final ConstraintLayout layout;
    /**
     * Kept private behind getRoot, which returns it as the concrete ConstraintLayout type.
     */
    private final ConstraintLayout root;

    /**
     * The parameters follow the lookup order in bind, not the order in which the fields are
     * declared. The single call in bind passes them by position, so any reordering here must be
     * matched there.
     */
    private RecommendFlowBinding(ConstraintLayout root, ConstraintLayout layout, FlowLayout flowLayout, ImageView firstImage, ImageView secondImage, ImageView thirdImage, ImageView fourthImage, LinearLayout linearLayout, RecommendRecyclerView recommendList, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText, View firstView, View secondView) {
        this.root = root;
        this.layout = layout;
        this.flowLayout = flowLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.linearLayout = linearLayout;
        this.recommendList = recommendList;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @NonNull
    public static RecommendFlowBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so when a check fails it still holds the id
        // that was just searched, and the exception below names exactly that view. For example, if
        // recommend_list is absent, id equals R.id.recommend_list and the seven later lookups
        // never run.
        int id = R.id.recommend_layout;
        // findChildViewById searches the descendants of rootView and yields null when no view has
        // the id. A view of another class under this id fails at the assignment with
        // ClassCastException.
        ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
        if (layout != null) {
            id = R.id.recommend_flow_layout;
            FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowLayout != null) {
                id = R.id.recommend_first_image;
                ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
                if (firstImage != null) {
                    id = R.id.recommend_second_image;
                    ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
                    if (secondImage != null) {
                        id = R.id.recommend_third_image;
                        ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
                        if (thirdImage != null) {
                            id = R.id.recommend_fourth_image;
                            ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
                            if (fourthImage != null) {
                                id = R.id.recommend_linear_layout;
                                LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
                                if (linearLayout != null) {
                                    id = R.id.recommend_list;
                                    RecommendRecyclerView recommendList = ViewBindings.findChildViewById(rootView, id);
                                    if (recommendList != null) {
                                        id = R.id.recommend_first_text;
                                        TextView firstText = ViewBindings.findChildViewById(rootView, id);
                                        if (firstText != null) {
                                            id = R.id.recommend_second_text;
                                            TextView secondText = ViewBindings.findChildViewById(rootView, id);
                                            if (secondText != null) {
                                                id = R.id.recommend_third_text;
                                                TextView thirdText = ViewBindings.findChildViewById(rootView, id);
                                                if (thirdText != null) {
                                                    id = R.id.recommend_fourth_text;
                                                    TextView fourthText = ViewBindings.findChildViewById(rootView, id);
                                                    if (fourthText != null) {
                                                        id = R.id.recommend_fifth_text;
                                                        TextView fifthText = ViewBindings.findChildViewById(rootView, id);
                                                        if (fifthText != null) {
                                                            id = R.id.recommend_first_view;
                                                            View firstView = ViewBindings.findChildViewById(rootView, id);
                                                            if (firstView != null) {
                                                                id = R.id.recommend_second_view;
                                                                View secondView = ViewBindings.findChildViewById(rootView, id);
                                                                if (secondView != null) {
                                                                    // Reached only when all fifteen lookups succeed. A
                                                                    // root that is not a ConstraintLayout throws
                                                                    // ClassCastException here instead of the
                                                                    // missing-view error.
                                                                    return new RecommendFlowBinding((ConstraintLayout) rootView, layout, flowLayout, firstImage, secondImage, thirdImage, fourthImage, linearLayout, recommendList, firstText, secondText, thirdText, fourthText, fifthText, firstView, secondView);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to here. getResourceName turns the numeric id into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecommendFlowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecommendFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the layout's own root for bind
        // rather than parent. Passing parent still lets it build matching layout params. Attaching
        // happens before bind, so a missing view throws with the root already added.
        View root = inflater.inflate(R.layout.recommend_flow, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
