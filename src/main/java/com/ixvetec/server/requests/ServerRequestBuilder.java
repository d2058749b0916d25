/*
 * Maps each forum API action the app needs to one request object: every method creates the
 * matching class from the apimethods package and passes its arguments through, sometimes in a
 * different order, along with the listener that receives the typed result. Only a few methods do
 * more than forward. The search method picks the search type from the options, and the
 * notifications method sets paging after construction. The two thread methods each fill in the
 * argument the other overload leaves out, and the moderation methods share one request class, told
 * apart by an action constant. The builder has no fields, so one instance can build any number of
 * requests.
 */
package com.ixvetec.server.requests;

import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.AlbumListResponse;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.PrivateFoldersResponse;
import com.ixvetec.model.beans.PrivateMessage;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.apimethods.ActivityServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumListServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUpdateAlbumServerRequest;
import com.ixvetec.server.requests.apimethods.AvatarUploadServerRequest;
import com.ixvetec.server.requests.apimethods.BlogListServerRequest;
import com.ixvetec.server.requests.apimethods.BlogPublishServerRequest;
import com.ixvetec.server.requests.apimethods.DismissNotificationServerRequest;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ForumDisplayServerRequest;
import com.ixvetec.server.requests.apimethods.ForumHomeServerRequest;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.server.requests.apimethods.InlinemodServerRequest;
import com.ixvetec.server.requests.apimethods.LinkFacebookServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.NewReplyCompleteServerRequest;
import com.ixvetec.server.requests.apimethods.NewReplyServerRequest;
import com.ixvetec.server.requests.apimethods.PollVoteServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMessageFoldersServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMessageListServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMessageSendServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMessageViewServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileUpdateListServerRequest;
import com.ixvetec.server.requests.apimethods.RegisterServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.SearchProcessServerRequest;
import com.ixvetec.server.requests.apimethods.SearchShowResultsServerRequest;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;

import java.util.List;

/**
 * Factory of the forum API requests (ServicesManager.getServerRequestBuilder()). Nothing runs
 * until the caller's asyncExecute(); listeners may be null.
 */
public class ServerRequestBuilder {

    // Activity stream and subscriptions

    public ActivityServerRequest buildGetNewTopActivityServerRequest(
	    String sortBy, String type,
	    ServerRequestListener<ActivityResponse> listener) {
	// sortBy and type go out unchanged as the "sortby" and "type" parameters; ServerRequestParams
	// sends a null one as an empty value.
	return new ActivityServerRequest(sortBy, type, listener);
    }

    /**
     * The listener comes first in this method's arguments but second in the constructor call
     * below; callers follow this method's order.
     */
    public ViewSubscriptionServerRequest buildViewSubscriptionServerRequest(
	    ServerRequestListener<ViewSubscriptionResponse> listener,
	    String searchType) {
	return new ViewSubscriptionServerRequest(searchType, listener);
    }

    // Forums and threads

    public ServerRequest<ApiForumResponse> buildForumServerRequest(
	    ServerRequestListener<ApiForumResponse> listener) {
	// forum_home takes no parameters, so only the listener is passed, and the result is a plain
	// ApiForumResponse rather than a paginated wrapper.
	return new ForumHomeServerRequest(listener);
    }

    public PaginableServerRequest<ForumDisplayResponse> buildForumDisplayServerRequest(
	    String forumId, String password,
	    ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> listener) {
	// The listener's type wraps ForumDisplayResponse in PaginableServerResponse, matching the
	// PaginableServerRequest base of ForumDisplayServerRequest; ServerRequestParams sends a null
	// password as an empty "password" value.
	return new ForumDisplayServerRequest(forumId, password, listener);
    }

    /**
     * @param gotoNewPost true: the page of the first unread post.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(
	    String threadId, String password, boolean gotoNewPost,
	    ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
	// Passes null as the post id; the overload below is the one that supplies it, and that
	// overload fixes gotoNewPost to false in turn.
	return new ShowThreadServerRequest(threadId, password, gotoNewPost,
		null, listener);
    }

    /**
     * The page that holds postId.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(
	    String threadId, String postId, String password,
	    ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
	// threadId, postId and password are all Strings, so swapping them at a call site still
	// compiles; check the order against this signature.
	return new ShowThreadServerRequest(threadId, password, false, postId,
		listener);
    }

    public ServerRequest<Boolean> buildPollVoteServerRequest(String pollId,
	    List<String> optionIds, boolean multiple,
	    ServerRequestListener<Boolean> listener) {
	return new PollVoteServerRequest(pollId, optionIds, multiple, listener);
    }

    /**
     * The HashInfo delivered to this listener is the value to pass as hashInfo to
     * buildNewReplyCompleteServerRequest, so the two requests run in that order; the listener
     * comes first here but last in the constructor.
     */
    public ServerRequest<HashInfo> buildNewReplyServerRequest(
	    ServerRequestListener<HashInfo> listener, String threadId,
	    String password) {
	return new NewReplyServerRequest(threadId, password, listener);
    }

    /**
     * @param hashInfo the reply of buildNewReplyServerRequest, or null.
     */
    public NewReplyCompleteServerRequest buildNewReplyCompleteServerRequest(
	    ServerRequestListener<Boolean> listener, String threadId,
	    String password, String message, String subject,
	    boolean subscribe, HashInfo hashInfo) {
	// The arguments are reordered for the constructor: the listener moves from first to last, and
	// the rest keep their order.
	return new NewReplyCompleteServerRequest(threadId, password, message,
		subject, subscribe, hashInfo, listener);
    }

    public DoAddSubscriptionServerRequest buildDoAddSubscriptionServerRequest(
	    String forumId, String threadId, String password,
	    ServerRequestListener<Boolean> listener) {
	// All the identifiers and the password are forwarded. DoAddSubscriptionServerRequest adds each
	// one through ServerRequestParams, so a null forumId or password is sent as an empty value
	// rather than dropped.
	return new DoAddSubscriptionServerRequest(forumId, threadId, password,
		listener);
    }

    /**
     * The password is not needed to unsubscribe and is not sent.
     */
    public RemoveSubscriptionServerRequest buildRemoveSubscriptionServerRequest(
	    String forumId, String threadId, String password,
	    ServerRequestListener<Boolean> listener) {
	return new RemoveSubscriptionServerRequest(forumId, threadId, listener);
    }

    // Moderation

    public ServerRequest<Boolean> buildInlinemodDoDeletePostServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	// Every moderation builder except copy and move passes null for the destination forum and the
	// new title; the constant in the first argument alone decides which action is run.
	return new InlinemodServerRequest(InlinemodServerRequest.DELETE_POSTS,
		postIds, null, null, listener);
    }

    public ServerRequest<Boolean> buildInlinemodUndeletePostServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(
		InlinemodServerRequest.UNDELETE_POSTS, postIds, null, null,
		listener);
    }

    public ServerRequest<Boolean> buildInlinemodApprovePostServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(InlinemodServerRequest.APPROVE_POSTS,
		postIds, null, null, listener);
    }

    public ServerRequest<Boolean> buildInlinemodUnapprovePostServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(
		InlinemodServerRequest.UNAPPROVE_POSTS, postIds, null, null,
		listener);
    }

    /**
     * The attachment actions take the same post id list as the post actions; callers pass post ids
     * here, not attachment ids.
     */
    public ServerRequest<Boolean> buildInlinemodApproveAttachmentsServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(
		InlinemodServerRequest.APPROVE_ATTACHMENTS, postIds, null, null,
		listener);
    }

    public ServerRequest<Boolean> buildInlinemodUnapproveAttachmentsServerRequest(
	    List<String> postIds, ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(
		InlinemodServerRequest.UNAPPROVE_ATTACHMENTS, postIds, null,
		null, listener);
    }

    /**
     * Copies the posts into a new thread titled newThreadTitle in destForumId.
     */
    public ServerRequest<Boolean> buildInlinemodDoCopyPostServerRequest(
	    List<String> postIds, String destForumId, String newThreadTitle,
	    ServerRequestListener<Boolean> listener) {
	// Copy and move differ only in the action constant; both need destForumId and newThreadTitle,
	// the two arguments the other moderation builders leave null.
	return new InlinemodServerRequest(InlinemodServerRequest.COPY_POSTS,
		postIds, destForumId, newThreadTitle, listener);
    }

    /**
     * Moves the posts into a new thread titled newThreadTitle in destForumId.
     */
    public ServerRequest<Boolean> buildInlinemodDoMovePostServerRequest(
	    List<String> postIds, String destForumId, String newThreadTitle,
	    ServerRequestListener<Boolean> listener) {
	return new InlinemodServerRequest(InlinemodServerRequest.MOVE_POSTS,
		postIds, destForumId, newThreadTitle, listener);
    }

    // Search

    /**
     * The search type is "tag", "username" or "keyword", in that order of precedence among the
     * options that are set.
     */
    public SearchProcessServerRequest buildSearchHomeProcessServerRequest(
	    String query,
	    GlobalSearchOptionsActivity.GlobalSearchOptions options,
	    ServerRequestListener<String> listener) {
	// Keyword is the default when neither flag is set. For example, if isTagSearch() and
	// isUsernameSearch() are both true, the type is "tag"; if only isUsernameSearch() is true, it
	// is "username". options must not be null, since its methods are called without a check.
	String searchType = SearchProcessServerRequest.SEARCH_TYPE_KEYWORD;
	if (options.isTagSearch()) {
	    searchType = SearchProcessServerRequest.SEARCH_TYPE_TAG;
	} else if (options.isUsernameSearch()) {
	    searchType = SearchProcessServerRequest.SEARCH_TYPE_USERNAME;
	}
	// The query and the remaining options are passed through unchanged, in the constructor's
	// order: search-for, date, before/after, sort and order.
	return new SearchProcessServerRequest(query, searchType,
		options.getSearchFor(), options.getSearchDate(),
		options.getBeforeAfter(), options.getSortBy(),
		options.getOrder(), listener);
    }

    public SearchShowResultsServerRequest<GlobalSearchResponse> buildSearchHomeShowResultsServerRequest(
	    String searchId,
	    ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>> listener) {
	// The class literal tells the generic request which response class to build, because the type
	// argument alone is erased at run time.
	return new SearchShowResultsServerRequest<GlobalSearchResponse>(
		GlobalSearchResponse.class, searchId, listener);
    }

    // Notifications

    /**
     * @param page first page to ask for (1-based); PaginableListAdapter may change it.
     */
    public GetNotificationsServerRequest buildGetNotificationsServerRequest(
	    String notificationType, int perPage, int page,
	    ServerRequestListener<PaginableServerResponse<NotificationResponse>> listener) {
	// The constructor adds only the "type" parameter; perPage and page are applied afterwards
	// through the paginable base's setters, so this method is where both get set.
	GetNotificationsServerRequest request = new GetNotificationsServerRequest(
		notificationType, listener);
	request.setPerPage(perPage);
	request.setPage(page);
	return request;
    }

    public DismissNotificationServerRequest buildDismissNotificationServerRequest(
	    String threadId, String dismissId,
	    ServerRequestListener<Boolean> listener) {
	// threadId and dismissId are both sent, as "threadid" and "dismissid"; a null one is sent as
	// an empty value.
	return new DismissNotificationServerRequest(threadId, dismissId,
		listener);
    }

    // Blogs

    /**
     * Normally one filter is set and the others are null.
     */
    public PaginableServerRequest<BlogListResponse> buildBlogListServerRequest(
	    ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener,
	    String sortBy, String categoryId, String userId, String username,
	    String tags) {
	// Each filter becomes its own parameter even when it is null. For example, if only userId "42"
	// is given, then sortby, categoryid, username and tags go out empty and userid goes out as 42.
	return new BlogListServerRequest(sortBy, categoryId, userId, username,
		tags, listener);
    }

    public ServerRequest<Boolean> buildBlogPublishServerRequest(String title,
	    String message, ServerRequestListener<Boolean> listener) {
	return new BlogPublishServerRequest(title, message, listener);
    }

    // Members, friends, albums

    /**
     * @param what the profile tab: "about", "friends" or "visitor_messaging".
     */
    public MemberServerRequest buildMemberServerRequest(
	    ServerRequestListener<PaginableServerResponse<MemberResponse>> listener,
	    String userId, String what) {
	// userId and what are forwarded unchanged; the listener receives MemberResponse wrapped in the
	// paginable response.
	return new MemberServerRequest(userId, what, listener);
    }

    public ProfileBuddylistServerRequest buildProfileBuddylistServerRequest(
	    ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> listener) {
	// Takes no argument but the listener, so it always lists the signed-in user's own buddy list
	// as the server defines it.
	return new ProfileBuddylistServerRequest(listener);
    }

    /**
     * @param accept true accepts the friend request of userId, false declines it.
     */
    public ServerRequest<Boolean> buildProfileUpdateListServerRequest(
	    String userId, boolean accept,
	    ServerRequestListener<Boolean> listener) {
	return new ProfileUpdateListServerRequest(userId, accept, listener);
    }

    public PaginableServerRequest<AlbumListResponse> buildAlbumListServerRequest(
	    String userId,
	    ServerRequestListener<PaginableServerResponse<AlbumListResponse>> listener) {
	// userId is sent as "userid"; a null one becomes an empty value.
	return new AlbumListServerRequest(userId, listener);
    }

    public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(
	    String title, String description, String type,
	    ServerRequestListener<Boolean> listener) {
	// The request sent is api method album_create, with title, description and type in that order.
	return new AlbumUpdateAlbumServerRequest(title, description, type,
		listener);
    }

    public ServerRequest<Boolean> buildAvatarUploadServerRequest(
	    String filePath, ServerRequestListener<Boolean> listener) {
	// Only the file path is stored here; AvatarUploadServerRequest reads the file when its HTTP
	// step sends it as a multipart upload.
	return new AvatarUploadServerRequest(filePath, listener);
    }

    // Accounts

    /**
     * Creates the account only; the caller then signs in through the authenticator.
     */
    public ServerRequest<AuthenticationInfo> buildRegisterServerRequest(
	    String username, String password, String email,
	    ServerRequestListener<AuthenticationInfo> listener) {
	return new RegisterServerRequest(username, password, email, listener);
    }

    public ServerRequest<Boolean> buildLinkFacebookServerRequest(
	    String fbUserId, String fbName, String signedRequest,
	    ServerRequestListener<Boolean> listener) {
	// The three values are forwarded unchanged and in the same order.
	return new LinkFacebookServerRequest(fbUserId, fbName, signedRequest,
		listener);
    }

    // Private messages

    /**
     * @param folderId 0 inbox, -1 sent, other: one of the user's folders.
     */
    public PaginableServerRequest<PrivateMessageListResponse> buildPrivateMessageListServerRequest(
	    int folderId,
	    ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> listener) {
	// folderId is passed on as an int without checks, so any value, including the negative one for
	// sent items, reaches PrivateMessageListServerRequest.
	return new PrivateMessageListServerRequest(folderId, listener);
    }

    public ServerRequest<PrivateFoldersResponse> buildPrivateMessageFoldersServerRequest(
	    ServerRequestListener<PrivateFoldersResponse> listener) {
	return new PrivateMessageFoldersServerRequest(listener);
    }

    public ServerRequest<PrivateMessage> buildPrivateMessageViewServerRequest(
	    String pmid, ServerRequestListener<PrivateMessage> listener) {
	return new PrivateMessageViewServerRequest(pmid, listener);
    }

    public ServerRequest<Boolean> buildPrivateMessageSendServerRequest(
	    String recipientId, String title, String message,
	    ServerRequestListener<Boolean> listener) {
	// recipientId, title and message keep their order when passed to the constructor.
	return new PrivateMessageSendServerRequest(recipientId, title,
		message, listener);
    }

}
