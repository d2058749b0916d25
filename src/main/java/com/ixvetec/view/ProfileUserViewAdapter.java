/*
 * Fills the user panel on a profile screen with name, title, avatar, a send-message button and a
 * Facebook connect button. fillView records the shown member's id in userId, and the click
 * listeners set up in buildViewHolder read that field when they fire, so they act on the member
 * filled last. Which controls appear depends on whether that id belongs to the logged-in user:
 * one's own profile offers a new avatar photo and Facebook, while another member's profile offers
 * a private message.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.ixvetec.BrandConstants;
import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.facebook.FbLoginButton;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class ProfileUserViewAdapter extends ViewAdapter<MemberInfo>
{
    private ViewHolder viewHolder;
    private DownloadImageListener downloadImageListener;
    /**
     * Id of the member passed to fillView last; both click listeners read it at click time.
     */
    private String userId;

    public ProfileUserViewAdapter(Activity context, DownloadImageListener downloadImageListener)
    {
        super(R.layout.user_panel, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<MemberInfo> buildViewHolder(View convertView)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userNameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.userTitleText = (TextView) convertView.findViewById(R.id.user_title);
        viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.sendPMEditProfileButton = (Button) convertView.findViewById(R.id.sendpm_button);
        viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                        // Only the profile owner's avatar reacts: with a camera a
                                        // dialog is shown, otherwise the library picker runs,
                                        // which needs the context to be a ProfileAboutList or the
                                        // cast throws.
                                        if(userId!=null && userId.equals(ServicesManager.getAuthenticator().getUserId())) {		    
		                                boolean hasCamera =  getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
                                                if(hasCamera){
                                                        ((Activity) getContext()).showDialog(R.string.album_dialog_new_photo);
                                                } else {
                                                        ((ProfileAboutList) getContext()).doPhotoFromLibrary();
                                                }
                                        }
                                }
                        });
        viewHolder.sendPMEditProfileButton.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
		                // On one's own profile a tap does nothing, matching fillView hiding the
		                // button there.
		                if (!ServicesManager.getAuthenticator().getUserId().equals(userId)) {
		                  NavigationActivityHelper.startPMNewMessageForm(getContext(), userId);
	                        }        
                            }
                        });
        // Facebook button
        viewHolder.facebookButton = (FbLoginButton)convertView.findViewById(R.id.connect_facebook_button);
        FacebookUtils facebookUtils = FacebookUtils.getInstance();
        Facebook facebook = facebookUtils.get();
		// The shared Facebook instance gets its saved session back before the button is set up
		// with it.
		SessionStore.restore(facebook, getContext());
		viewHolder.facebookButton.init((Activity)getContext(), 0, facebook, FacebookUtils.PERMISSIONS);
        this.viewHolder = viewHolder;
        return viewHolder;
    }

    @Override
    protected View fillView(MemberInfo member, BaseViewHolder<MemberInfo> baseViewHolder,
            View convertView) {
        // Stored first so the click listeners act on this member.
        userId = member.getUserid();
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.userNameText.setText(member.getUsername());
        viewHolder.userTitleText.setText(member.getUsertitle());
        // On the user's own profile the send-message button is hidden; on another's it shows.
        if(ServicesManager.getAuthenticator().getUserId().equals(userId)) {
                viewHolder.sendPMEditProfileButton.setVisibility(View.GONE);
        } else {
                viewHolder.sendPMEditProfileButton.setVisibility(View.VISIBLE);
                viewHolder.sendPMEditProfileButton.setText(R.string.profile_sendpm_button);
        }
        
        // facebook button
                if (ServicesManager.isFacebookLoginEnabled() && BrandConstants.BRAND_URL.startsWith("https") && ServicesManager.getAuthenticator().getUserId().equals(userId)) {
			FacebookUtils futils = FacebookUtils.getInstance();
			// The Facebook button shows only when Facebook login is enabled, the brand URL starts
			// with https and this is one's own profile; refresh updates it from the shared
			// instance.
			viewHolder.facebookButton.setVisibility(View.VISIBLE);
			viewHolder.facebookButton.refresh(futils.get());
		} else {
			viewHolder.facebookButton.setVisibility(View.GONE);
		}
                // The avatar is fetched asynchronously into the image view, reporting to the
                // listener given to the constructor.
                ServicesManager.getImageCache().asyncDownloadImage(member.getAvatarurl(), downloadImageListener, viewHolder.avatarImage);
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<MemberInfo>
    {
        TextView userNameText;
        TextView userTitleText;
        ImageView avatarImage;
        Button sendPMEditProfileButton;
        public FbLoginButton facebookButton;
    }
}
