/*
 * Feeds a pinned-section list that mixes book comments, their replies, "more replies" rows,
 * hot/all section headers, topic rows, topic replies and a loading footer. Every row lives in one
 * flat list of CommentTypeBean whose mType picks both the Android view type and the bind method
 * that fills a recycled view through a holder kept in its tag. Replies sit directly below their
 * parent comment and are followed by at most one "more replies" row, and the footer is kept as the
 * last row. Several bind steps read neighbouring rows to decide padding and divider lines or to
 * find the parent comment. User actions (reply, like, delete, load or collapse replies) go to the
 * BookCommentPresenter along with row positions taken at bind time.
 */
package book.comment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.BookCommentPresenter;

import app.analytics.UMengEvents;

import app.store2.ChatStoryHelper;
import app.store2.LoginGuard;

import util.BitmapUtil;

/**
 * Implements the pinned-section contract so that header rows stick to the top while scrolling; all
 * row state is held in items and edited in place by the mutators below.
 */
public class CommentListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Row type codes double as the view type ids returned by getItemViewType, so they must stay
     * within 0 to TYPE_COUNT - 1 for ListView recycling to work.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_MORE_REPLY = 2;
    public static final int TYPE_HOT_HEADER = 3;
    public static final int TYPE_ALL_HEADER = 4;
    public static final int TYPE_FOOTER = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_TOPIC_REPLY = 7;

    /**
     * Equals 8 here; a type added after TYPE_TOPIC_REPLY must move this bound too, or recycling
     * will be handed a type outside the declared range.
     */
    public static final int TYPE_COUNT = TYPE_TOPIC_REPLY + 1;

    /**
     * Receives every user action from the rows; the click handlers call it without a null check,
     * so it must be set whenever rows are clickable.
     */
    public BookCommentPresenter listener;

    /**
     * Single source of row order for count, lookup and binding; it is public and also returned by
     * getItems, so any outside edit needs a notifyDataSetChanged call before the list redraws.
     */
    public List<CommentTypeBean> items = new ArrayList<CommentTypeBean>();

    /**
     * One shared footer bean; setItemsWithFooter re-adds this same instance, so its mLoadingStatus
     * carries over across list resets.
     */
    public CommentTypeBean footerItem;

    /**
     * Read while binding comment and topic rows; changing it does not redraw by itself.
     */
    public boolean hideRating = false;
    public boolean showBookInfo = true;

    /**
     * Dimensions here are converted from dp to pixels once per adapter with the application
     * context, and the bind methods compare and set them as raw pixel values.
     */
    public int sizeLarge = Util.dipToPixel(APP.getAppContext(), 54);

    /**
     * Right inset of a reply's divider line when another reply or a more-replies row follows it.
     */
    public int marginHorizontal = Util.dipToPixel(APP.getAppContext(), 16);

    /**
     * Bottom padding of the last reply in a group, which separates it from the next comment,
     * header or footer.
     */
    public int marginReply = Util.dipToPixel(APP.getAppContext(), 15);

    /**
     * Bottom padding of a comment that has no reply rows below it.
     */
    public int paddingSmall = Util.dipToPixel(APP.getAppContext(), 9);

    /**
     * Bottom padding of a comment directly followed by a reply or more-replies row, so the two
     * read as one block.
     */
    public int paddingTiny = Util.dipToPixel(APP.getAppContext(), 5);

    /**
     * Cover width for topic rows; the height is derived as width * 4 / 3 in integer pixels, e.g.
     * 150 px wide gives 200 px high.
     */
    public int coverWidth = Util.dipToPixel(APP.getAppContext(), 50);

    /**
     * Same as passing hasFooter = true, so a new adapter starts with only the loading footer row.
     */
    public CommentListAdapter(final BookCommentPresenter l) {
        this(l, true);
    }

    /**
     * The footer bean is created even when hasFooter is false, so a later setItemsWithFooter can
     * still append it.
     */
    public CommentListAdapter(final BookCommentPresenter l, boolean hasFooter) {
        listener = l;
        footerItem = new CommentTypeBean();
        footerItem.mType = TYPE_FOOTER;
        // With a footer the list starts with one row, and getCount returns 1 before any data
        // arrives.
        if (hasFooter) {
            items.add(footerItem);
        }

    }

    /**
     * Does not call notifyDataSetChanged; only rows bound after this call pick up the new setting.
     */
    public void setHideRating(boolean isHide) {
        hideRating = isHide;
    }

    /** A topic row links to its book (cover, name, author) unless the list is already the book's. */
    public void setShowBookInfo(boolean show) {
        // Like setHideRating, this does not redraw rows already on screen.
        showBookInfo = show;
    }

    /**
     * Updates the footer's loading status; getView shows the network-error view for status 2 and
     * the progress view for any other value.
     */
    public void updateFooterStatus(int status) {
        if (items.size() > 0) {
            CommentTypeBean footer = items.get(items.size() - 1);
            // Acts only when the last row really is the footer, so after removeFooter or
            // replaceItems the call does nothing.
            if (footer.mType == CommentListAdapter.TYPE_FOOTER) {
                int oStatus = footer.mLoadingStatus;
                footer.mLoadingStatus = status;
                // Redraws only on an actual change, so repeated calls with the same status cost
                // nothing.
                if (oStatus != status) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only the hot and all headers pin; every other row scrolls normally.
     */
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_ALL_HEADER || viewType == TYPE_HOT_HEADER;
    }

    /**
     * Appends at the very end of items with no footer check and no redraw; the caller must call
     * notifyDataSetChanged.
     */
    public void addItem(CommentTypeBean item) {
        items.add(item);
    }

    /**
     * A null list is ignored. New rows go in front of a trailing footer so it stays last, e.g.
     * [c1, c2, footer] plus [c3] gives [c1, c2, c3, footer].
     */
    public void appendItems(List<CommentTypeBean> items_) {
        if (null != items_) {
            // The empty check guards items.get(size - 1) against an index of -1.
            if (!items.isEmpty() && items.get(items.size() - 1).mType == TYPE_FOOTER) {
                items.addAll(items.size() - 1, items_);
            } else {
                items.addAll(items_);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps the comment as a new row and puts it directly under the first "all comments" header,
     * so it appears first in that section; without such a header the comment is dropped and
     * nothing redraws.
     */
    public void insertAfterAllHeader(CommentBean item) {
        int size = items.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (items.get(i).mType == TYPE_ALL_HEADER) {
                index = i;
                break;
            }
        }

        // index stays -1 when the scan finds no all-comments header.
        if (index >= 0) {
            CommentTypeBean commentTypeBean = CommentTypeBean.create(item);
            // Moves index from the header to the slot below it; when the header is the last row
            // the comment is appended instead.
            if (++index < items.size()) {
                items.add(index, commentTypeBean);
            } else {
                items.add(commentTypeBean);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the last row only if it is the footer, so calling this twice is harmless.
     */
    public void removeFooter() {
        if (items.size() > 0) {
            if (items.get(items.size() - 1).mType == TYPE_FOOTER) {
                items.remove(items.size() - 1);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the list from the given rows and always ends it with the shared footer; a null list
     * leaves just the footer.
     */
    public void setItemsWithFooter(List<CommentTypeBean> items_) {
        items.clear();
        if (null != items_) {
            items.addAll(items_);
        }
        // Appended after the copied rows so that appendItems and updateFooterStatus find it in the
        // last slot.
        items.add(footerItem);
        notifyDataSetChanged();
    }

    /**
     * Like setItemsWithFooter but adds no footer, so updateFooterStatus and appendItems see no
     * footer afterwards.
     */
    public void replaceItems(List<CommentTypeBean> items_) {
        items.clear();
        if (null != items_) {
            items.addAll(items_);
        }
        notifyDataSetChanged();
    }

    public List<CommentTypeBean> getItems() {
        return items;
    }

    /**
     * Puts a newly posted reply directly under the comment at commentIndex and bumps that
     * comment's reply count, then trims the group so no more than five replies show before a
     * more-replies row.
     */
    public void addReply(final CommentReplyBean reply, final int commentIndex) {
        // Only the upper bound is checked; the caller must pass a non-negative index of a comment
        // row.
        if (commentIndex >= items.size())
            return;
        final CommentTypeBean parentComment = items.get(commentIndex);
        // The count shown in the comment row's reply counter, which bindCommentView reads on the
        // next redraw.
        if (parentComment.mCommentBean != null) {
            parentComment.mCommentBean.mReplyAll++;
        }

        // Inserted directly after the comment, so the newest reply is shown first in the group.
        CommentTypeBean item = CommentTypeBean.create(reply);
        items.add(commentIndex + 1, item);

        int length = items.size();
        // length is taken after the insert, and the loop stops at the first row that is not a
        // reply, so the insert and remove below never run past it.
        for (int i = commentIndex + 1; i < length; i++) {
            if (items.get(i).mCommentReplyBean != null) {
                continue;
            }
            // A more-replies row already ends the group: the reply just above it is removed, so
            // the number of visible replies stays the same after the new one is added.
            if (items.get(i).mCommentMoreReplyBean != null) {
                // The new reply sits at commentIndex + 1, so a more-replies row found here is
                // always at least one row further down.
                if (i > commentIndex + 1) {
                    items.remove(i - 1);
                }
            } else if (i - (commentIndex + 1) > 5) {
                CommentMoreReplyBean moreReply = new CommentMoreReplyBean();
                moreReply.isLoadingMore = false;
                // Page 2 because the first page of five replies is the one on screen;
                // bindMoreReplyView hides collapse while page is 2.
                moreReply.page = 2; // next page is 2
                moreReply.pageSize = 5;
                moreReply.parentId = items.get(commentIndex).mCommentBean.mId;
                items.add(i, CommentTypeBean.create(moreReply));
                items.remove(i - 1);
            }
            // Only the first non-reply row is examined; when the replies run to the end of the
            // list, no trimming happens.
            break;
        }
        notifyDataSetChanged();
    }

    /**
     * Places the loaded rows right below the row at commentIndex, ahead of whatever followed it;
     * it does not edit any more-replies row, and an index beyond the list end throws.
     */
    public void insertReplies(List<CommentTypeBean> replyItems, int commentIndex) {
        items.addAll(commentIndex + 1, replyItems);
        notifyDataSetChanged();
    }

    /**
     * Removes only the one row; reply rows under a removed comment and reply counters stay as they
     * were.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed
        // above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Maps the row's mType to the matching view type so ListView hands each bind method a view of
     * its own layout; an unknown mType falls back to TYPE_COMMENT, which keeps the value inside
     * TYPE_COUNT.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).mType) {
            case TYPE_COMMENT:
                return TYPE_COMMENT;
            case TYPE_FOOTER:
                return TYPE_FOOTER;
            case TYPE_REPLY:
                return TYPE_REPLY;
            case TYPE_MORE_REPLY:
                return TYPE_MORE_REPLY;
            case TYPE_TOPIC:
                return TYPE_TOPIC;
            case TYPE_TOPIC_REPLY:
                return TYPE_TOPIC_REPLY;
            case TYPE_HOT_HEADER:
                return TYPE_HOT_HEADER;
            case TYPE_ALL_HEADER:
                return TYPE_ALL_HEADER;
        }
        return TYPE_COMMENT;
    }

    /**
     * Picks the bind method by mType. Since recycling is per view type, convertView, when present,
     * was built from the same layout as the row being bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentTypeBean item = items.get(position);
        View result = convertView;
        switch (item.mType) {
            case TYPE_COMMENT:
                result = bindCommentView(convertView, position, item.mCommentBean);
                break;
            case TYPE_REPLY:
                result = bindReplyView(convertView, position, item.mCommentReplyBean);
                break;
            case TYPE_MORE_REPLY:
                result = bindMoreReplyView(convertView, position, item.mCommentMoreReplyBean);
                break;
            case TYPE_HOT_HEADER:
            case TYPE_ALL_HEADER:
                result = bindHeaderView(convertView, item);
                break;
            case TYPE_FOOTER:
                // The footer keeps no holder; its two child views are looked up on each bind.
                if (convertView == null) {
                    result = View.inflate(APP.getAppContext(), R.layout.book_detail_list_footer, null);
                }
                // Status 2 swaps the spinner for the network-error view; any other status shows
                // the spinner.
                if (item.mLoadingStatus == 2) {
                    result.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    result.findViewById(R.id.loading_net_error).setVisibility(View.VISIBLE);
                } else {
                    result.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                    result.findViewById(R.id.loading_net_error).setVisibility(View.GONE);
                }
                break;
            case TYPE_TOPIC:
                result = bindTopicView(convertView, item.mCommentTopicBean);
                break;
            case TYPE_TOPIC_REPLY:
                result = bindTopicReplyView(convertView, item.mCommentReplyBean);
                break;
        }

        return result;
    }

    /**
     * Binds a reply shown under a topic: name line, time, text or the deleted notice, and the
     * user's avatar; tapping the row opens the reply window aimed at this reply.
     */
    private View bindTopicReplyView(View convertView, final CommentReplyBean reply) {
        View result;
        final TopicHolder holder;
        if (convertView == null) {
            holder = new TopicHolder();
            result = View.inflate(APP.getAppContext(), R.layout.comment_topic_reply_item_layout, null);

            holder.avatar = (VipAvatarCircleImageView) result.findViewById(R.id.comment_icon);
            holder.userName = (TextView) result.findViewById(R.id.comment_user_name);
            holder.time = (TextView) result.findViewById(R.id.comment_status);
            holder.content = (TextView) result.findViewById(R.id.comment_text);

            result.setTag(holder);
        } else {
            result = convertView;
            holder = (TopicHolder) convertView.getTag();
        }
        // When parentId differs from parentCommentId, the reply answers another reply rather than
        // the topic comment, and both names are shown.
        String parentId = reply.parentId;
        // The names are HTML-escaped before going into the format string and rendered with
        // Html.fromHtml, so markup characters in nicknames show as plain text.
        if (parentId != null && !parentId.equals(reply.parentCommentId)) {
            String name = String.format(APP.getString(R.string.comment_topic_reply_other_name),
                    htmlText(reply.nickName), htmlText(reply.repliedNickName));
            holder.userName.setText(Html.fromHtml(name));
        } else {
            holder.userName.setText(reply.nickName);
        }
        holder.time.setText(reply.getShowTime());
        // A deleted reply shows a fixed notice in place of its content.
        holder.content.setText(reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text)
                : reply.content);
        result.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reply window opens only for a signed-in user, and the analytics event is
                // sent only in that case; the last argument is a fixed 0 rather than this row's
                // position.
                if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                    listener.showReplyWindow(
                            String.format(APP.getString(R.string.comment_reply_window_title), reply.nickName),
                            reply.parentCommentId, reply.id, reply, 0);
                    BEvent.gaEvent("mycomment", "mycomment_click", null,
                            null);
                }
            }
        });

        // The default icon and a cleared tag come first, so a recycled view never keeps the
        // previous row's avatar while the new one loads or when there is no avatar URL.
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        holder.avatar.setTag(null);
        // The view's tag is set to the cache key of this avatar, so the async result below can
        // tell whether the view still belongs to this row.
        if (!TextUtils.isEmpty(reply.userAvatar)) {
            final String tag = FileDownloadConfig.getDownloadFullIconPathHashCode(reply.userAvatar);
            holder.avatar.setTag(tag);
            VolleyLoader.getInstance().get(reply.userAvatar, tag, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The bitmap is applied only if it is valid, was loaded for this key and the
                    // view's tag still holds the key; a late result for a row that has since been
                    // rebound to this view is ignored.
                    if (!BitmapUtil.isInvalid(response.bitmap) && response.cacheKey.equals(tag)
                            && tag.equals(holder.avatar.getTag())) {
                        holder.avatar.setImageBitmap(response.bitmap);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Binds a comment that belongs to a topic, with like button, rating, avatar and, when
     * showBookInfo is set, a link block with the topic's cover, name and author that opens a book
     * or story detail page.
     */
    private View bindTopicView(View convertView, final CommentTopicBean commentBean) {
        final CommentBean bean = commentBean.mCommentBean;
        View result;
        final TopicHolder holder;
        if (convertView == null) {
            holder = new TopicHolder();
            result = View.inflate(APP.getAppContext(), R.layout.comment_topic_item_layout, null);

            holder.avatar = (VipAvatarCircleImageView) result.findViewById(R.id.comment_icon);
            holder.userName = (TextView) result.findViewById(R.id.comment_user_name);
            holder.time = (TextView) result.findViewById(R.id.comment_status);
            holder.content = (TextView) result.findViewById(R.id.comment_text);
            holder.agreeCount = (TextView) result.findViewById(R.id.comment_zan);
            holder.ratingBar = (RatingBar) result.findViewById(R.id.comment_ratingbar);
            holder.agreeView = (AgreeView) result.findViewById(R.id.comment_agreeview);
            holder.topicLink = (FrameLayout) result.findViewById(R.id.comment_topic_link_layout);
            holder.topicCover = (ImageView) result.findViewById(R.id.comment_topic_cover);
            holder.topicName = (TextView) result.findViewById(R.id.comment_topic_name);
            holder.topicAuthor = (TextView) result.findViewById(R.id.comment_topic_author);

            result.setTag(holder);
        } else {
            result = convertView;
            holder = (TopicHolder) convertView.getTag();
        }
        // The clicked bean is stored on the like view and read back from the tag, so the handler
        // always acts on the comment bound last to this view.
        if (bean.mIsCanAgree) {
            holder.agreeView.setTag(bean);
            holder.agreeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap adds one like locally, disables further taps, changes the count colour
                    // and plays the animation before asking the presenter to record the like.
                    CommentBean bean = (CommentBean) v.getTag();
                    bean.mAgree = ++bean.mAgree;
                    bean.mIsCanAgree = false;
                    holder.agreeView.setClickable(false);
                    holder.agreeCount.setText(String.valueOf(bean.mAgree));
                    holder.agreeCount.setTextColor(APP.getResources().getColor(R.color.md_text_color));

                    holder.agreeView.startAgree();

                    listener.likeComment(bean.mId);
                    BEvent.umEvent(
                            "book_detail_operation",
                            UMengEvents.toParamMap("operation",
                                    "click_all_comment_like", "comment_id",
                                    bean.mId, "book_id", listener.getTopicIdOrNull()));

                }

            });
        }
        // Run for every bind because recycled views carry the previous comment's like state and
        // handler.
        holder.agreeView.reset(bean.mIsCanAgree);
        // Must follow setOnClickListener above, since setting a listener makes a view clickable
        // again; this is what blocks taps for comments already liked.
        holder.agreeView.setClickable(bean.mIsCanAgree);
        holder.agreeCount.setTextColor(APP.getResources()
                          .getColor(bean.mIsCanAgree ? R.color.book_detail_comment_text_def
                                  : R.color.md_text_color));
        holder.userName.setText(bean.mUserNick);
        holder.time.setText(bean.getShowTime());
        holder.content.setText(bean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text)
                : bean.mContent);
        holder.agreeCount.setText(String.valueOf(bean.mAgree));
        if (hideRating) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(bean.mVote);
        }

        holder.avatar.setVip(bean.mIsVip); // 设置vip标识
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        holder.avatar.setTag(null);
        if (!TextUtils.isEmpty(bean.mUserAvatar)) {
            final String tag = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.mUserAvatar);
            holder.avatar.setTag(tag);
            VolleyLoader.getInstance().get(bean.mUserAvatar, tag, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalid(response.bitmap) && response.cacheKey.equals(tag)
                            && tag.equals(holder.avatar.getTag())) {
                        holder.avatar.setImageBitmap(response.bitmap);
                    }
                }
            });
        }

        holder.topicName.setText(commentBean.name);
        holder.topicAuthor.setText(commentBean.author);
        // Only visibility depends on showBookInfo; the cover, name and click handler are still
        // bound while the block is hidden.
        holder.topicLink.setVisibility(showBookInfo ? View.VISIBLE : View.GONE);

        // Width and height hints go on the cover under their own tag keys; the setTag(null) below
        // clears only the default tag, so these keyed values are kept.
        holder.topicCover.setTag(R.id.book_detail_tag_width, coverWidth);
        holder.topicCover.setTag(R.id.book_detail_tag_height, coverWidth * 4 / 3);
        holder.topicCover.setTag(R.id.book_detail_tag_offset_left, 0);
        // Clears the recycled cover first, so a topic without a cover URL shows no image at all.
        holder.topicCover.setImageDrawable(null);
        // The default tag is reused below as the cover's cache key, just as the avatar guard
        // works.
        holder.topicCover.setTag(null);
        if (!TextUtils.isEmpty(commentBean.cover)) {
            final String tag = FileDownloadConfig
                                       .getDownloadFullIconPathHashCode(commentBean.cover);
            holder.topicCover.setTag(tag);
            VolleyLoader.getInstance().get(commentBean.cover, tag, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalid(response.bitmap) && response.cacheKey.equals(tag)
                            && tag.equals(holder.topicCover.getTag())) {
                        holder.topicCover.setImageBitmap(response.bitmap);
                    }
                }
            });
        }

        // A fresh handler is set on every bind, so the closure always refers to the topic
        // currently shown.
        holder.topicLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // topicType 0 opens the book detail page with the cover view passed along; any
                // other value builds a StoryCoverItemBean from the topic fields and opens the
                // story page.
                if (commentBean.topicType == 0) {
                    BookStoreFragmentManager.getInstance().openBookDetail(
                            commentBean.id, commentBean.cover, commentBean.name, commentBean.author,
                            commentBean.isKrForbid, "", holder.topicCover);
                    BEvent.gaEvent("mycomment", "mycomment_book_link", "id_" + commentBean.id, null);
                } else {
                    StoryCoverItemBean storyBean = new StoryCoverItemBean();
                    storyBean.setId(commentBean.id);
                    storyBean.setName(commentBean.name);
                    storyBean.setAuthor(commentBean.author);
                    storyBean.setDes(commentBean.desc);
                    storyBean.setNormalImageUrl(commentBean.cover);
                    ChatStoryHelper.openStoryDetail(storyBean,
                            holder.topicCover, "MsgComment");
                    BEvent.gaEvent("mycomment", "mycomment_chat_link", "id_" + commentBean.id, null);
                }

            }
        });

        return result;
    }

    /**
     * Binds a top-level comment: user, time, text, rating, like button, reply counter, delete
     * button for the author, and spacing that depends on the row below it.
     */
    private View bindCommentView(View convertView, final int position, final CommentBean comment) {
        View result;
        final CommentHolder holder;
        if (convertView == null) {
            holder = new CommentHolder();
            result = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_item, null);

            holder.root = (BottomLineLinearLayout) result.findViewById(R.id.comment_root_layout);
            holder.avatar = (VipAvatarCircleImageView) result.findViewById(R.id.comment_icon);
            holder.userName = (TextView) result.findViewById(R.id.comment_user_name);
            holder.time = (TextView) result.findViewById(R.id.comment_status);
            holder.content = (TextView) result.findViewById(R.id.comment_text);
            holder.agreeCount = (TextView) result.findViewById(R.id.comment_zan);
            holder.ratingBar = (RatingBar) result.findViewById(R.id.comment_ratingbar);
            holder.agreeView = (AgreeView) result.findViewById(R.id.comment_agreeview);
            holder.replyLayout = (LinearLayout) result.findViewById(R.id.comment_reply);
            holder.replyCount = (TextView) result.findViewById(R.id.comment_reply_text);
            holder.deleteView = result.findViewById(R.id.comment_delete);
            result.setTag(holder);
        } else {
            result = convertView;
            holder = (CommentHolder) convertView.getTag();
        }

        // If the next row is a reply or more-replies row, the bottom divider is turned off and the
        // tight padding used so the comment joins its replies; otherwise the divider is drawn with
        // the larger padding.
        if (items.size() > position + 1
                && (items.get(position + 1).mType == TYPE_REPLY || items.get(position + 1).mType == TYPE_MORE_REPLY)) {
            holder.root.setLineEnable(false);
            if (holder.root.getPaddingBottom() != paddingTiny) {
                holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(),
                                    holder.root.getPaddingRight(), paddingTiny);
            }
        } else {
            holder.root.setLineEnable(true);
            if (holder.root.getPaddingBottom() != paddingSmall) {
                holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(),
                                    holder.root.getPaddingRight(), paddingSmall);
            }
        }

        // Captures the comment directly rather than through the view tag, which works because
        // every bind of a likeable comment installs a new handler.
        if (comment.mIsCanAgree) {
            holder.agreeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    comment.mAgree = ++comment.mAgree;
                    comment.mIsCanAgree = false;
                    holder.agreeView.setClickable(false);
                    holder.agreeCount.setText(String.valueOf(comment.mAgree));
                    holder.agreeCount.setTextColor(APP.getResources().getColor(R.color.md_text_color));

                    holder.agreeView.startAgree();

                    listener.likeComment(comment.mId);

                }
            });
        }
        // Resets the like view on every bind; setClickable must come after any setOnClickListener
        // call, since setting a listener makes the view clickable again.
        holder.agreeView.reset(comment.mIsCanAgree);
        holder.agreeView.setClickable(comment.mIsCanAgree);
        holder.agreeCount.setTextColor(APP.getResources()
                          .getColor(comment.mIsCanAgree ? R.color.book_detail_comment_text_def
                                  : R.color.md_text_color));
        holder.userName.setText(comment.mUserNick);
        holder.time.setText(comment.getShowTime());
        holder.content.setText(comment.isDeleted() ? APP.getString(R.string.comment_is_deleted_text)
                : comment.mContent);

        holder.agreeCount.setText(String.valueOf(comment.mAgree));

        if (hideRating) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(comment.mVote);
        }

        // Default icon and a cleared tag come first so a recycled avatar never shows another user
        // while the new image loads.
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        holder.avatar.setTag(null);
        // Shows mReplyAll, the counter that addReply raises.
        holder.replyCount.setText(String.valueOf(comment.mReplyAll));
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replying to the comment passes its id as both the parent and the target, no
                // reply bean, and this row's position, which the presenter can use with addReply.
                if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                    listener.showReplyWindow(
                            String.format(APP.getString(R.string.comment_reply_window_title), comment.mUserNick),
                            comment.mId, comment.mId, null, position);

                    BEvent.umEvent(
                            "book_detail_operation",
                            UMengEvents.toParamMap("operation",
                                    "click_all_comment_reply", "repley_id",
                                    comment.mId, "book_id", listener.getTopicIdOrNull()));

                }
            }
        });

        // The delete button appears only on a comment that is not deleted and whose mUserName
        // matches the signed-in account's user name; otherwise it is hidden so a recycled view
        // does not keep it.
        if (!comment.isDeleted() && comment.mUserName != null
                && comment.mUserName.equals(Account.getInstance().getUserName())) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.confirmDeleteComment(comment.mId, position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        holder.avatar.setVip(comment.mIsVip); // 设置vip标识
        // Same guarded async load as the other avatars: the result is used only while the view's
        // tag still matches this key.
        if (!TextUtils.isEmpty(comment.mUserAvatar)) {
            final String tag = FileDownloadConfig.getDownloadFullIconPathHashCode(comment.mUserAvatar);
            holder.avatar.setTag(tag);
            VolleyLoader.getInstance().get(comment.mUserAvatar, tag, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalid(response.bitmap) && response.cacheKey.equals(tag)
                            && tag.equals(holder.avatar.getTag())) {
                        holder.avatar.setImageBitmap(response.bitmap);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Binds one reply row under a comment: spacing decided by the next row, a delete button for
     * the author, and a single text line with the name and content.
     */
    private View bindReplyView(View convertView, final int position, final CommentReplyBean reply) {
        View result;
        final ReplyHolder holder;
        if (convertView == null) {
            holder = new ReplyHolder();
            result = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_reply_item, null);

            holder.root = (BottomLineLinearLayout) result.findViewById(R.id.reply_comment_root_layout);
            holder.contentLayout = (LinearLayout) result.findViewById(R.id.reply_comment_view_layout);
            holder.content = (TextView) result.findViewById(R.id.reply_content_text);
            holder.deleteView = (ImageView) result.findViewById(R.id.comment_reply_delete);
            result.setTag(holder);
        } else {
            result = convertView;
            holder = (ReplyHolder) convertView.getTag();
        }

        // When this is the last row, or another reply or more-replies row follows, the reply gets
        // no bottom padding and an inset divider; otherwise it closes the group with bottom
        // padding marginReply and a full-width divider.
        if (items.size() <= position + 1
                || items.get(position + 1).mType == TYPE_REPLY || items.get(position + 1).mType == TYPE_MORE_REPLY) {
            holder.root.setLinePaddingRight(marginHorizontal);
            if (holder.root.getPaddingBottom() != 0) {
                holder.root.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.root.setLinePaddingRight(0);
            if (holder.root.getPaddingBottom() != marginReply) {
                holder.root.setPadding(0, 0, 0, marginReply);
            }
        }

        // Same author check as for comments; the delete request carries the reply's id and this
        // row's position.
        if (!reply.isDeleted() && reply.userName != null
                && reply.userName.equals(Account.getInstance().getUserName())) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.confirmDeleteComment(reply.id, position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // Names and content are escaped with htmlText before formatting, and the result goes
        // through Html.fromHtml, so user text cannot add markup; the deleted notice comes from
        // resources and is not escaped.
        String str = null;
        String parentId = reply.parentId;
        // A reply to another reply uses the two-name format; a direct reply to the comment uses
        // the one-name format.
        if (parentId != null && !parentId.equals(reply.parentCommentId)) {
            str = String.format(APP.getString(R.string.comment_reply_other_name), htmlText(reply.nickName),
                    htmlText(reply.repliedNickName), reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text)
                            : htmlText(reply.content));
        } else {
            str = String.format(APP.getString(R.string.comment_reply_name), htmlText(reply.nickName),
                    reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : htmlText(reply.content));
        }

        holder.content.setText(Html.fromHtml(str));

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping your own reply does nothing; any other reply opens the reply window
                // aimed at it, under the nearest comment above.
                if (Account.getInstance().getUserName().equals(reply.userName)) {
                    // 回复回复，不能回复自己
                    return;
                }
                // 找到第一条主留言
                int commentIndex = -1;
                // Scans upward from this row to the first comment row, which is the parent because
                // replies always sit directly below it.
                for (int i = position - 1; i >= 0; --i) {
                    if (items.get(i).mType == TYPE_COMMENT) {
                        commentIndex = i;
                        break;
                    }
                }
                if (commentIndex >= 0) {
                    if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                        listener.showReplyWindow(
                                String.format(APP.getString(R.string.comment_reply_window_title), reply.nickName),
                                reply.parentCommentId, reply.id, reply, commentIndex);
                    }
                    // This analytics event is sent whenever a parent comment is found, even if the
                    // login check above failed.
                    BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_all_comment_reply", "repley_id", reply.id, "book_id", listener.getTopicIdOrNull()));

                }

            }
        });
        return result;
    }

    /**
     * Escapes HTML special characters and passes null through as null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Binds the more-replies row: a spinner while a page loads, otherwise a "show more" or "no
     * more" text and, after at least one extra page, a collapse action.
     */
    private View bindMoreReplyView(View convertView, final int position,
                                   final CommentMoreReplyBean moreReply) {
        View result;
        final MoreReplyHolder holder;
        if (convertView == null) {
            holder = new MoreReplyHolder();
            result = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_more_reply_item, null);

            holder.moreText = (TextView) result.findViewById(R.id.more_reply_text);
            holder.collapseText = (TextView) result.findViewById(R.id.collapse_text);
            holder.loadingBar = (MaterialProgressBar) result.findViewById(R.id.comment_loading_bar);
            result.setTag(holder);
        } else {
            result = convertView;
            holder = (MoreReplyHolder) convertView.getTag();
        }

        // While loading, both texts are hidden and the more text loses its handler, so a second
        // tap cannot start a second request.
        if (moreReply.isLoadingMore) {
            holder.moreText.setVisibility(View.GONE);
            holder.moreText.setOnClickListener(null);
            holder.collapseText.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.GONE);
            // A negative pageCount means the total is unknown and more is always offered;
            // otherwise more is offered while page <= pageCount, e.g. pageCount 3 and page 4 shows
            // "no more".
            if (moreReply.pageCount < 0 || moreReply.page <= moreReply.pageCount) {
                holder.moreText.setText(R.string.comment_show_more_reply);
                holder.moreText.setTag(moreReply);
                holder.moreText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommentMoreReplyBean mr2 = (CommentMoreReplyBean) v.getTag();
                        mr2.isLoadingMore = true;
                        notifyDataSetChanged();
                        // The spinner is drawn first via isLoadingMore; position - 1 is the row
                        // just above, which is the last shown reply, or the parent comment if none
                        // is shown.
                        listener.loadMoreReplies(mr2.parentId, mr2.page, mr2.pageSize, position - 1);
                    }
                });
            } else {
                holder.moreText.setText(R.string.comment_no_more_reply);
                holder.moreText.setOnClickListener(null);
            }
            // INVISIBLE, not GONE, keeps the collapse text's space while only the first page
            // shows.
            if (moreReply.page == 2) {
                holder.collapseText.setVisibility(View.INVISIBLE);
            } else {
                holder.collapseText.setVisibility(View.VISIBLE);
                holder.collapseText.setTag(moreReply);
                // Collapsing keeps the first pageSize replies under the parent comment and removes
                // every reply loaded after them.
                holder.collapseText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommentMoreReplyBean mr = (CommentMoreReplyBean) v.getTag();
                        // find the parent comment, then drop the replies loaded after the first page
                        int start = position - 1;
                        // For page > 2 the scan starts (page - 2) * pageSize rows up, skipping the
                        // extra pages. Example: comment at 10, replies at 11 to 20, more row at
                        // 21, page 3, pageSize 5 gives start 16, and the scan then walks back to
                        // 10.
                        if (mr.page > 2 && mr.pageSize > 0) {
                            start = position - (mr.page - 2) * mr.pageSize;
                        }
                        // Walks upward to the nearest comment row; start ends at -1 if none is
                        // found, and then nothing changes.
                        for (; start >= 0; --start) {
                            if (items.get(start).mType == TYPE_COMMENT) {
                                break;
                            }
                        }
                        if (start >= 0) {
                            // Removes position - (start + pageSize + 1) rows, always at the same
                            // index as later rows shift up. In the example above, five removals at
                            // index 16 drop rows 16 to 20, and the more row moves up to 16.
                            for (int i = (start + mr.pageSize + 1); i < position; ++i) {
                                items.remove(start + mr.pageSize + 1);
                            }
                            // The bean goes through resetMoreReply before the redraw, so the row
                            // is rebound from its updated fields.
                            mr.resetMoreReply();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return result;
    }

    /**
     * Both header types share one layout and holder; only the title text differs by type.
     */
    private View bindHeaderView(View convertView, CommentTypeBean item) {
        View result;
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            result = View.inflate(APP.getAppContext(), R.layout.comment_detail_header_item, null);

            holder.title = (TextView) result.findViewById(R.id.comment_header_title);
            result.setTag(holder);
        } else {
            result = convertView;
            holder = (HeaderHolder) convertView.getTag();
        }

        // Any other type leaves the title unchanged, but getView only sends the two header types
        // here.
        if (item.mType == TYPE_HOT_HEADER) {
            holder.title.setText(R.string.book_detail_hot_comment);
        } else if (item.mType == TYPE_ALL_HEADER) {
            holder.title.setText(R.string.comment_detail_all_title);
        }

        return result;
    }

    /**
     * Cached child view of a section header row.
     */
    public static class HeaderHolder {
        public TextView title;
    }

    /**
     * Cached child views of a more-replies row, which toggles between the two texts and the
     * progress bar.
     */
    public static class MoreReplyHolder {
        public TextView moreText;
        public TextView collapseText;
        public MaterialProgressBar loadingBar;
    }

    /**
     * Cached child views of a reply row; root draws the divider whose inset depends on the next
     * row.
     */
    public static class ReplyHolder {
        public LinearLayout contentLayout;
        public BottomLineLinearLayout root;
        public TextView content;
        public ImageView deleteView;
    }

    /**
     * Cached child views of a comment row, found once when its layout is inflated and reused on
     * every rebind.
     */
    public static class CommentHolder {
        public BottomLineLinearLayout root;
        public VipAvatarCircleImageView avatar;
        public TextView userName;
        public TextView time;
        public TextView content;
        public TextView agreeCount;
        public RatingBar ratingBar;
        public AgreeView agreeView;
        public LinearLayout replyLayout;
        public TextView replyCount;
        public View deleteView;
    }

    /**
     * Shared by topic and topic-reply rows; a topic-reply row fills only the avatar, name, time
     * and content fields, and the other fields remain null.
     */
    public static class TopicHolder {
        public VipAvatarCircleImageView avatar;
        public TextView userName;
        public TextView time;
        public TextView content;
        public TextView agreeCount;
        public RatingBar ratingBar;
        public AgreeView agreeView;
        public FrameLayout topicLink;
        public ImageView topicCover;
        public TextView topicName;
        public TextView topicAuthor;
    }

}
