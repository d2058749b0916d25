/*
 * Renders one forum post per list row. fillView either shows a plain text notice for deleted or
 * ignored posts, or loads the post HTML, wrapped in a fixed CSS page, into a WebView. It then
 * fills the header, avatar, attachment grid and moderation controls. After the page loads, a
 * JavaScript bridge reports the body height back, so an oversized WebView can be shrunk on the UI
 * thread. Row clicks either toggle the moderation checkbox or open the post screen after recording
 * the last read post; setThread supplies the page and setForumPass the password used there.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter used in interaction between single post and view.
 */
public class ShowThreadItemViewAdapter extends ViewAdapter<Post>
		implements View.OnClickListener {

	// For showing deleted post in other style
	private final static int BACKGROUND_ALPHA_POST_DELETED = 153; // 255 is fully opaque
	/**
	 * Screen density written by every processHeight callback; it is static, so all adapter
	 * instances share it.
	 */
	private static float dens;
	private final String HTML_AFTER_CONTENT = "</body></html>";
	/**
	 * When true, rows show a moderation checkbox and attachment lists, and row clicks toggle the
	 * checkbox instead of opening the post.
	 */
	private boolean moderateMode;
	/**
	 * Optional outer listener, told of each moderation checkbox change after the post's own flag
	 * is updated; may be null.
	 */
	private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;
	private DownloadImageListener _downloadListener;
	private com.ixvetec.model.beans.Thread _parentThread;
	/**
	 * Page number stored with the last read post on click; it stays zero until setThread is
	 * called.
	 */
	private int _page;
	private String forumPass;
	/**
	 * Row click handler for moderate mode: performClick on the row's checkbox flips it and fires
	 * its checked listener, so the post flag and the outer listener stay in step.
	 */
	private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox c = (CheckBox) v.findViewById(R.id.thread_checkbox);
			c.performClick();
		}
	};
	private final String CSS_STYLE;
	private final String HTML_BEFORE_CONTENT;

	public ShowThreadItemViewAdapter(Activity context,
			DownloadImageListener downloadListener,
			com.ixvetec.model.beans.Thread parentThread,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		super(R.layout.thread_post_list_item, context);
		moderateModeOnCheckedParentListener = checkedListener;
		_downloadListener = downloadListener;
		_parentThread = parentThread;
		// Asset stylesheet plus rules that limit images and links to 95% of the page width, so
		// wide content stays inside the single-column WebView layout.
		CSS_STYLE = StringUtils.getAssetAsString(getContext(), "bbcode.css") +
				// Limit img and a tag
				"img{align:left;" +
				"width:auto;" +
				"height:auto;" +
				"position: relative;" + "top: 0;bottom: 0;left: 0;right: 0;" +
				"margin: auto;" +
				"max-width: 95%;" + "}" +
				"a:link{" + "display:inline-block;" +
				"max-width:95%;" + "}";
		// Built once per adapter and put in front of every post's HTML; HTML_AFTER_CONTENT closes
		// the tags.
		HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">"
				+ CSS_STYLE
				+ "</style></head><body>";
	}

	/**
	 * Looks up every child view once per inflated row and configures the post WebView; because the
	 * settings are applied here, recycled rows keep them across fillView calls.
	 */
	@Override
	protected BaseViewHolder<Post> buildViewHolder(View convertView) {
		final ViewHolder postHolder = new ViewHolder();
		postHolder.username = (TextView) convertView
				.findViewById(R.id.username_text);
		postHolder.postDate = (TextView) convertView
				.findViewById(R.id.date_text);
		postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		postHolder.hasAttach = (ImageView) convertView
				.findViewById(R.id.has_attach);
		postHolder.attachList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_data);
		postHolder.attachImageList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_images_data);
		postHolder.attachimages = (TextView) convertView
				.findViewById(R.id.post_attach_images);
		postHolder.attachOtherList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_other_data);
		postHolder.attachothers = (TextView) convertView
				.findViewById(R.id.post_attach_other);
		postHolder.attachApprovalList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_pending_data);
		postHolder.attachapproval = (TextView) convertView
				.findViewById(R.id.post_attach_pending);
		postHolder.moderateForum = (CheckBox) convertView
				.findViewById(R.id.thread_checkbox);
		postHolder.itemLayout = convertView.findViewById(R.id.item_layout);
		postHolder.dataWebView = (WebView) convertView
				.findViewById(R.id.post_data);

		postHolder.dataWebView.getSettings().setDomStorageEnabled(true);
		postHolder.dataWebView.getSettings().setGeolocationEnabled(false);
		postHolder.dataWebView.getSettings().setDatabaseEnabled(false);
		// JavaScript must stay enabled, because the height callback in fillView runs as a
		// javascript: URL against this page.
		postHolder.dataWebView.getSettings().setJavaScriptEnabled(true);

		postHolder.dataWebView.getSettings().setSupportMultipleWindows(false);

		postHolder.dataWebView.getSettings().setSupportZoom(false);
		postHolder.dataWebView.getSettings().setLoadsImagesAutomatically(true);
		postHolder.dataWebView.getSettings().setAppCacheEnabled(false);
		postHolder.dataWebView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		postHolder.dataWebView.getSettings()
				.setRenderPriority(WebSettings.RenderPriority.HIGH);

		postHolder.dataWebView.setHorizontalScrollBarEnabled(false);
		postHolder.dataWebView.setVerticalScrollBarEnabled(false);

		postHolder.dataText = (TextView) convertView.findViewById(R.id.post_data_text);
		postHolder.attachmentsGridView = (GridView) convertView.findViewById(R.id.attachments_gridview);
		return postHolder;
	}

	/**
	 * Binds a post to a possibly recycled row, so each branch sets the listeners, check state and
	 * visibility it uses rather than relying on what the previous post left.
	 */
	@Override
	protected View fillView(final Post post,
			BaseViewHolder<Post> baseViewHolder,
			View view) {

		final ViewHolder postHolder = (ViewHolder) baseViewHolder;

		// mutate() gives this row its own drawable state, so the 153/255 (about 60%) alpha for
		// deleted posts does not spread to other rows that share the background.
		postHolder.itemLayout.getBackground().mutate()
				.setAlpha(post.isDeleted() ? BACKGROUND_ALPHA_POST_DELETED : 255);

		// Deleted posts show a notice naming the deleting user when that name is known, and a
		// generic notice otherwise.
		if (post.isDeleted()) {
			String userName = post.getDel_username();
			postHolder.dataText.setText("");
			if (StringUtils.isEmpty(userName)) {
				postHolder.dataText.setText(getContext().getString(
						R.string.post_deleted));
				showOnlyTextContent(postHolder);
			}
			else {
				postHolder.dataText.setText(String.format(
						getContext().getString(R.string.post_deleted_by),
						userName));
				showOnlyTextContent(postHolder);
			}
		}
		else if ("postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
			// Posts from ignored users show only a notice with the author name; prefixing "" turns
			// a null name into the text null instead of failing.
			postHolder.dataText.setText(getContext().getString(
					R.string.ignoreduser_message_hidden, "" + post.getUsername()));
			showOnlyTextContent(postHolder);
		}
		else {
			postHolder.hasAttachments = hasAttachments(post);
			String html = HTML_BEFORE_CONTENT +
					convertIframeVideoToThumbnail(getHtmlContent(post))
					+ HTML_AFTER_CONTENT;
			// The forum URL plus a slash is used as the base URL, so relative links and image
			// paths in the post resolve against the forum.
			postHolder.dataWebView.loadDataWithBaseURL(NetworkConfig
					.getSafeForumURL(getContext().getApplicationContext()) + "/", html, "text/html", "utf-8", null);

			// The bridge name must match the object name in the javascript: call in
			// onPageFinished. processHeight is called from JavaScript off the UI thread, which is
			// why layout changes go through runOnUiThread.
			postHolder.dataWebView.addJavascriptInterface(
					new Object()
					{
						@JavascriptInterface
						public void processHeight(float height) {
							DisplayMetrics dm = new DisplayMetrics();
							Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
							display.getMetrics(dm);
							dens = dm.density;
							// Converts CSS pixels to device pixels and allows 20% slack. Example:
							// height 100.4 at density 2 gives 200 px and a limit of 240 px, so a
							// 300 px WebView is reset while a 230 px one is left alone.
							int heightpx = Math.round(height);
							int scaledHeightpx = (int) (heightpx * dens);
							int extraHeightpx = (int) (scaledHeightpx * 1.2);
							if (postHolder.dataWebView.getHeight() > extraHeightpx) {
								((Activity) getContext()).runOnUiThread(
										new Runnable() {
									@Override
									public void run() {
										// Dropping to zero height and then back to WRAP_CONTENT,
										// with visibility toggles, makes the WebView measure again
										// and shrink to its content.
										postHolder.dataWebView
												.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.MATCH_PARENT,
														0));
										postHolder.dataWebView
												.setVisibility(View.GONE);
										postHolder.dataWebView
												.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
										postHolder.dataWebView
												.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}, "ShowThreadItemViewAdapter");

			postHolder.dataWebView.setWebViewClient(new VbLinksWebClient() {
				@Override
				public void onPageFinished(WebView webView, String url) {
					// Toggling visibility forces a relayout before the content height is read and
					// sent to processHeight.
					webView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl(
							"javascript:ShowThreadItemViewAdapter.processHeight(document.body.getBoundingClientRect().height)");
					super.onPageFinished(webView, url);
				}
			});

			// Sizes the grid to hold all attachments in one row: each cell is 90 dp plus 10 dp
			// spacing, or 100 dp per item. Example: 3 attachments at density 2 give a width of 600
			// px, columns of 180 px and spacing of 20 px.
			if (postHolder.hasAttachments) {
				int size = getAttachments(post).size();
				int width = 90;
				int spacing = 10;
				DisplayMetrics dm = new DisplayMetrics();
				Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				display.getMetrics(dm);
				float density = dm.density;

				// convert the dps to pixels, based on density scale
				int totalWidth = (int) (size * 100 * density);
				int singleItemWidth = (int) (width * density);
				int horSpacing = (int) (spacing * density);

				// Gridview width fits all items in a single row
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) postHolder.attachmentsGridView.getLayoutParams();
				linearParams.width = totalWidth;
				postHolder.attachmentsGridView.setLayoutParams(linearParams);

				// Column width...
				postHolder.attachmentsGridView.setColumnWidth(singleItemWidth);

				// Spacing between gridview among each item...
				postHolder.attachmentsGridView.setHorizontalSpacing(horSpacing);
				postHolder.attachmentsGridView.setStretchMode(GridView.STRETCH_SPACING);
				postHolder.attachmentsGridView.setNumColumns(size);

				// Calling adapter...
				postHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity) getContext(), _downloadListener, getAttachments(post)));
			}

			// Hides the notice text and shows the grid only when the post has attachments.
			showContent(postHolder);
		}
		postHolder.postDate.setText(post.getLongFormattedPostDate());
		postHolder.username.setText(post.getUsername());

		// INVISIBLE rather than GONE keeps the checkbox's space in the layout outside moderate
		// mode.
		postHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE
				: View.INVISIBLE);

		ServicesManager.getImageCache()
				.asyncDownloadImage(post.getAvatarurl(), _downloadListener, postHolder.avatar);

		if (moderateMode) {
			view.setOnClickListener(moderateModeOnClickListener);
			// The old listener is removed first, so setting this post's check state does not fire
			// a recycled row's listener and write the value onto another post.
			postHolder.moderateForum.setOnCheckedChangeListener(null);
			postHolder.moderateForum.setChecked(post.isCheckedForModerate());
			postHolder.moderateForum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					post.setCheckedForModerate(isChecked);
					if (null != moderateModeOnCheckedParentListener) {
						moderateModeOnCheckedParentListener.onCheckedChanged(buttonView,
								isChecked);
					}
				}
			});
			// Moderation shows three attachment groups (pending approval, images and other files),
			// and each group is hidden when its flag is false.
			if (post.hasAttachments() || post.hasModeratedAttachments()) {
				postHolder.attachList.setVisibility(View.VISIBLE);
				fillAttachments(post.hasModeratedAttachments(),
						post.getModeratedattachments(), postHolder.attachApprovalList,
						postHolder.attachapproval);
				fillAttachments(post.hasImageAttachments(),
						post.getAllImageAttachments(), postHolder.attachImageList,
						postHolder.attachimages);
				fillAttachments(post.hasOtherAttachments(), post.getOtherattachments(),
						postHolder.attachOtherList, postHolder.attachothers);
			}
			else {
				postHolder.attachList.setVisibility(View.GONE);
			}
		}
		else {
			// Outside moderate mode, attachment lists are hidden and clicking the row opens the
			// post through onClick.
			postHolder.attachList.setVisibility(View.GONE);
			view.setOnClickListener(this);
		}
		
		// Both the avatar and the user name open the author's profile.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowThreadItemViewAdapter.this.onHeaderClicked(post.getUserid());
			}
		};
		postHolder.avatar.setOnClickListener(listener);
		postHolder.username.setOnClickListener(listener);
		
		return view;
	}
	
	public void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(getContext(), userId);
	}

	/**
	 * Builds one line per attachment in the form "name (size unit)", with newlines between
	 * entries, and links only the name to the attachment URL when there is one. The unit comes
	 * from the size text: "512" gives bytes and "12.5" gives KB. Example: a.pdf with size 12.5
	 * gives "a.pdf (12.5 KB)", and the span covers its first five characters.
	 */
	private void fillAttachments(boolean showAttach,
			List<Attachment> list,
			ViewGroup layout,
			TextView view) {
		if (showAttach) {
			SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
			Iterator<Attachment> i = list.iterator();
			while (i.hasNext()) {
				Attachment a = i.next();
				String sizeUnit;
				if (a.getFilesize().indexOf(".") < 0) {
					sizeUnit = "bytes";
				}
				else {
					sizeUnit = "KB";
				}
				// fromHtml decodes entities in the filename, and the link span length is measured
				// on this decoded text.
				String file = Html.fromHtml(a.getFilename()).toString();
				String filename = String.format("%s (%s %s)%s", file, a.getFilesize(),
						sizeUnit, i.hasNext() ? "\n" : "");
				linkBuilder.append(filename);
				if (a.getUrl() != null) {
					// The file name just appended links to the attachment's own URL.
					int start = linkBuilder.length() - filename.length();
					linkBuilder.setSpan(new URLSpan(a.getUrl()), start, start + file.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					addLinkMovementMethod(view);
				}
			}
			view.setText(linkBuilder);
		}
		layout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
	}

	/**
	 * Links in a TextView respond to taps only with LinkMovementMethod; this installs it once and
	 * leaves a TextView with links disabled unchanged.
	 */
	private final void addLinkMovementMethod(TextView t) {
		MovementMethod m = t.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod)) &&
				t.getLinksClickable()) {
			t.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Opens the clicked post in ForumPostActivity with its thread and forum password, after saving
	 * it as the last read post for the current page. Does nothing when there is no parent thread,
	 * or when the post is deleted or from an ignored user.
	 */
	@Override
	public void onClick(View view) {
		if (_parentThread != null) {
			Post post = getData(view);
			if (!post.isDeleted() &&
					!"postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
				LastReadPostHelper.setLastReadPost(getContext(),
						_parentThread.getThreadid(),
						_page,
						post.getPostid());
				Intent in = new Intent(getContext(), ForumPostActivity.class);
				in.putExtra(Post.class.getName(), post);
				in.putExtra(ForumPostsList.INTENT_EXTRA_THREAD, _parentThread);
				in.putExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS, forumPass);
				getContext().startActivity(in);
			}
		}
	}

	public void setModerateMode(boolean moderateMode) {
		this.moderateMode = moderateMode;
	}

	public boolean isModerateMode() {
		return moderateMode;
	}

	/**
	 * Supplies the thread and page that onClick uses.
	 */
	public void setThread(com.ixvetec.model.beans.Thread thread,
			int page) {
		_parentThread = thread;
		_page = page;
	}

	/**
	 * Prefixing "" turns a null bbcode into text, so toLowerCase cannot throw; any closing attach
	 * tag counts as an inline attachment.
	 */
	private boolean hasInlineAttachments(final Post post) {
		String messageBbcode = "" + post.getMessage_bbcode();
		return messageBbcode.toLowerCase().contains("[/attach]");
	}

	public void setForumPass(String forumPass) {
		this.forumPass = forumPass;
	}

	/**
	 * Hides the notice text and shows the grid only when the holder's hasAttachments flag, set in
	 * fillView, is true.
	 */
	private void showContent(final ViewHolder viewHolder) {
		viewHolder.dataText.setVisibility(View.GONE);
		if (viewHolder.hasAttachments) {
			viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.attachmentsGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point for callers that hold only the row view; the holder comes from getViewHolder.
	 */
	public void showContent(final View convertView) {
		final ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
		showContent(viewHolder);
	}

	/**
	 * Notice-only layout: the text is shown and both the WebView and the grid are hidden.
	 */
	private void showOnlyTextContent(final ViewHolder viewHolder) {
		viewHolder.dataText.setVisibility(View.VISIBLE);
		viewHolder.dataWebView.setVisibility(View.GONE);
		viewHolder.attachmentsGridView.setVisibility(View.GONE);
	}

	// Replaces embedded youtube iframes with a linked poster image
	private String convertIframeVideoToThumbnail(String html) {

		final Pattern p = Pattern.compile(
				"\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");

		String thumbnail = "<img src=\"file:///android_asset/default_video_poster.png\"" + "/> ";

		for (int i = html.indexOf("<iframe"); i >= 0; i = html.indexOf("<iframe", i + 1)) {
			int end = html.indexOf("</iframe>", i);
			if (end < 0) { // no closing tag, nothing more to change
				break;
			}
			String iframe = html.substring(i, "</iframe>".length() + end);

			if (i < 0) { // nothing found to change, exit the loop
				break;
			}
			if (iframe.contains("youtube.com")) {
				Matcher m = p.matcher(iframe);
				m.find();
				String url = m.group();

				if (!url.startsWith("http://"))
					url = "http://" + url;
				String converted = "<a href=\"" + url + "\">" + thumbnail + "</a>";
				html = html.substring(0, i) + converted
						+ html.substring(end + "</iframe>".length());
			}
		}
		return html;
	}

	/**
	 * Views looked up once in buildViewHolder and reused by fillView; hasAttachments carries
	 * per-post state from fillView to showContent.
	 */
	protected class ViewHolder extends BaseViewHolder<Post> {

		TextView username;
		TextView postDate;
		ImageView avatar;
		ImageView hasAttach;
		ViewGroup attachList;
		ViewGroup attachImageList;
		TextView attachimages;
		ViewGroup attachOtherList;
		TextView attachothers;
		ViewGroup attachApprovalList;
		TextView attachapproval;
		WebView dataWebView;
		GridView attachmentsGridView;
		TextView dataText;
		CheckBox moderateForum;
		boolean hasSignature;
		boolean hasHtmlContent;
		boolean hasAttachments;
		public View itemLayout;

	}

	/**
	 * True when there is a message or a link attachment to render as HTML.
	 */
	protected boolean hasHtmlContent(final Post data) {
		return data.getMessage() != null || data.getLinkAttachment() != null;
	}

	protected boolean hasAttachments(final Post data) {
		return data.hasAttachments();
	}

	/**
	 * A signature counts only when it is non-null and non-empty.
	 */
	protected boolean hasSignature(final Post data) {
		return data.getSignature() != null && !data.getSignature().isEmpty();
	}

	protected List<Attachment> getAttachments(final Post data) {
		return data.getAttachments();
	}

	/**
	 * Uses the HTML message and falls back to the plain one; a link attachment's HTML is added
	 * after a line break.
	 */
	protected String getHtmlContent(final Post data) {
		String message;
		if (data.getMessage() != null)
			message = data.getMessage();
		else
			message = data.getMessage_plain();

		return data.getLinkAttachment() != null
				? message + "<br>" + data.getLinkAttachment().toHtml()
				: message;
	}

	/**
	 * Signature HTML preceded by a horizontal rule.
	 */
	protected String getSignature(final Post data) {

		return "<hr/>" + data.getSignature();
	}

	protected String getTextContent(final Post data) {
		return data.getMessage_plain();
	}

}
