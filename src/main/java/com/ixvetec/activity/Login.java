/*
 * Runs the sign-in screen. On create it wires up the form, shows the app version and restores any
 * saved Facebook session. It then sends the user to the expired-demo alert, the Demo setup screen,
 * or Home if already logged in; otherwise it starts app init. Password, anonymous and Facebook
 * logins all report to the shared authenticatorListener, which goes Home on success, or first
 * links the Facebook account when doLinkFacebookAccount is set. That flag is set when a Facebook
 * login fails with the unlinked-account code, and logout clears it. The Facebook session listeners
 * are registered in onResume and removed in onPause, so events reach this screen only while it is
 * in the foreground.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.FbLoginButton;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The login activity.
 */
public class Login extends BaseActivity implements View.OnClickListener
{
    /**
     * Filled with "v" plus the package versionName in onCreate; if the package lookup fails it
     * keeps the layout's text.
     */
    private TextView   versionText;
    /**
     * Visible only when the Facebook login service is enabled and the brand URL starts with https.
     */
    private FbLoginButton facebookButton;

    // Facebook authorize request code
    private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

    // Facebook utils
    private FacebookUtils facebookUtils;
    
    /**
     * widgetsLayout holds the login form; onResume swaps it with enterButton depending on whether
     * a user is already logged in.
     */
    private View skipLogin, widgetsLayout;
    private Button enterButton, loginButton, signupButton;
    private EditText usernameEditText, passwordEditText;
    /**
     * Shared by the password, anonymous and Facebook logins, so all three end in the same success
     * and error handling below.
     */
    private IAuthenticator.AuthenticatorListener authenticatorListener;
    
    // A listener for the login process
    private SessionEvents.AuthListener authListener = new SessionEvents.AuthListener()
    {
        // Fetches the Facebook user details first and calls doVbLoginFacebook only once they
        // arrive, because a later doLinkFacebookAccount sends the user id and name that
        // FacebookUtils holds.
        @Override
        public void onAuthSucceed(Bundle values)
        {
            // Get the user information
            facebookUtils.getFbUserDetails(new BaseRequestListener()
            {
                @Override
                public void onComplete(String response, Object state)
                {
                    // Do the vb login
                    doVbLoginFacebook();
                }
            });
        }

        // A failed Facebook authorization is ignored: no dialog and no state change.
        @Override
        public void onAuthFail(String error) { }
    };
    
    // A flag to perform the facebook account link
    private boolean doLinkFacebookAccount;

    // The logout listener
    private SessionEvents.LogoutListener logoutListener = new SessionEvents.LogoutListener()
    {
        @Override
        public void onLogoutBegin()
        {
            // The progress dialog covers the logout and is hidden again in onLogoutFinish.
            showModalProgressDialog();
        }

        // Clearing the flag means a later successful login goes straight Home instead of trying to
        // link an account that was just signed out.
        @Override
        public void onLogoutFinish()
        {
            // Reset the link to facebook account
            doLinkFacebookAccount = false;

            hideModalProgressDialog();
        }
    };

    /** {@inheritDoc}. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        // Every button here uses this activity as its listener, and onClick tells them apart by
        // comparing view identity.
        widgetsLayout   = findViewById(R.id.widgets_layout);
        enterButton     = (Button)findViewById(R.id.enter_button);
        enterButton.setOnClickListener(this);
        usernameEditText= (EditText)findViewById(R.id.username_edittext);
        passwordEditText= (EditText)findViewById(R.id.password_edittext);
        facebookButton  = (FbLoginButton) findViewById(R.id.connect_facebook_button);
        loginButton     = (Button)findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        signupButton    = (Button)findViewById(R.id.signup_button);
        signupButton.setOnClickListener(this);
        skipLogin       = findViewById(R.id.skip_login_text);
        skipLogin.setOnClickListener(this);

        versionText = (TextView)this.findViewById(R.id.version_text);
        try
        {
            // The version comes from the package manager entry for this app's own package.
            ComponentName comp  = new ComponentName(this, Login.class);
            PackageInfo pinfo   = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionText.setText("v"+pinfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e) { }
        
        // Add the facebook logic
        facebookUtils = FacebookUtils.getInstance();
        // Declared final so the anonymous AsyncTask below can capture it.
        final Facebook facebook = facebookUtils.get();

        // Restore session if one exists
        SessionStore.restore(facebook, this);
        // The authorization result comes back through this request code in onActivityResult.
        facebookButton.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE, facebook, FacebookUtils.PERMISSIONS);
        
        // If the facebook login is not enabled, hide the button
        if(!ServicesManager.isFacebookLoginEnabled() || !isServerOnSsl())
        {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            facebookButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            facebookButton.setVisibility(View.VISIBLE);

            // A facebook logout task is created here but never executed
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    try
                    {
                        facebook.logout(Login.this);
                    }
                    catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        }
        
        // Create the authenticator listener
        authenticatorListener = createAuthenticatorListener();
        
        // Get the Application Context
        Context context = getApplicationContext();

        // Check whether or not the demo is launched after expiration date.
        if (NetworkConfig.isDemoExpired(context))
        {
            // Checked first, so an expired demo never reaches the setup screen or Home; the
            // alert's only way out closes this activity.
            showExpiredAlert();
        }
        // Check whether or not all the needed is set, launch monkey screen if
        // not.
        else if (NetworkConfig.isMissingForumInfo(context))
        {
            // Missing forum configuration opens the Demo screen, clearing activities above it.
            goToMonkeyApp();
        }
        // If the user is already logged, go to the next activity.
        else if (ServicesManager.getAuthenticator().isUserLogged())
        {
            // An existing login skips the form; goToHome also finishes this activity.
            goToHome();
        }
        // Perform the appinit action
        else
        {
            // App init runs only on the path where the user is not logged in.
            doAppInit();
        }
    }

    /**
     * Returns true if the brand URL uses https, false otherwise.
     */
    private boolean isServerOnSsl()
    {
        // Concatenating with "" turns BRAND_URL into a String. The check is case-sensitive: a URL
        // starting "https" gives true, while one starting "http:" or "HTTPS" gives false.
        String serverUrl = BrandConstants.BRAND_URL + "";
        return serverUrl.startsWith("https");
    }

    /**
     * Shows the dialog to inform the user that the account could be linked, or
     * that it can't be linked if the server is not SSL.
     */
    private void showLinkFacebookDialog()
    {
        // If server is not SSL show the can't link message
        final boolean isHttps = isServerOnSsl();
        final String appName = getString(R.string.app_name);
        String message = getString(R.string.login_link_facebook_account, appName);
        // Without https, the can't-link message replaces the link message and also names the brand
        // URL.
        if(!isHttps)
        {
            message = getString(R.string.login_cant_link_facebook_account, appName, BrandConstants.BRAND_URL);
        }

        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // If not SSL and the facebook session is valid, reset the link
                // flag and trigger the facebook button
                if(!isHttps && facebookUtils.get().isSessionValid())
                {
                    doLinkFacebookAccount = false;
                    facebookButton.callOnClick();
                }
            }
        };

        // Build the dialog
        final Dialog dialog = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok_button_text, onClickListener)
            .create();

        // Show the dialog
        dialog.show();
    }

    /**
     * Shows the facebook account link success dialog
     */
    private void showFacebookLinkSuccessDialog()
    {
        // Build the dialog
        final Dialog dialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage(getString(R.string.register_dialog_facebook_linked, getString(R.string.app_name)))
        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener()
        {
            // Home is opened only after the user acknowledges the link.
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Goto home
                goToHome();
            }
        })
        .create();

        // Show the dialog
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case AUTHORIZE_ACTIVITY_RESULT_CODE:
                // Passes the authorization result to the Facebook SDK so it can complete the
                // session, which then fires authListener; other request codes are ignored.
                facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
                break;
            default:
            break;
        }
    }

    /**
     * Shows the demo expired message to the user.
     */
    private void showExpiredAlert()
    {
        // Both OK and cancel finish the activity, so an expired demo can't go past this screen.
        AlertDialog.Builder expiredAlert = new AlertDialog.Builder(this);
        expiredAlert.setTitle(getText(R.string.app_name));
        expiredAlert.setIcon(android.R.drawable.ic_dialog_alert);
        expiredAlert.setMessage(getText(R.string.demo_alert_expired));
        expiredAlert.setPositiveButton(R.string.dialog_ok_button_text,
            new Dialog.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        expiredAlert.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        expiredAlert.show();
    }

    @Override
    public boolean showMainMenu()
    {
        // Returning false turns off the main menu for this screen.
        return false;
    }

    /**
     * Perform the appinit
     */
    private void doAppInit()
    {
        // Starts the authenticator's app-init call on the not-logged-in path of onCreate.
        ServicesManager.getAuthenticator().appInit(new IAuthenticator.AuthenticatorListener()
        {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError(AppError error)
            {
            }

            @Override
            public void onCanceled()
            {
            }
        });
    }

    /** {@inheritDoc}. */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Add the listeners
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);
        
        // Set visibility of the widgets
        if (ServicesManager.getAuthenticator().isUserLogged())
        {
            // A logged-in user sees only the enter button, which goes straight Home.
            widgetsLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        }
        else
        {
            enterButton.setVisibility(View.GONE);
            widgetsLayout.setVisibility(View.VISIBLE);
        }
        
        // Refresh facebook.
        // Updates the button to match the current session, which may have changed while the
        // activity was paused.
        facebookButton.refresh(facebookUtils.get());
    }

    /** {@inheritDoc}. */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Remove the listeners
        SessionEvents.removeAuthListener(authListener);
        // Pairs with the registrations in onResume, so no listener is left behind while paused.
        SessionEvents.removeLogoutListener(logoutListener);
    }

    /** {@inheritDoc}. */
    @Override
    public void onClick(View v)
    {
        if(v == loginButton)
        {
            String userName = usernameEditText.getText().toString();
            String userPassword = passwordEditText.getText().toString();
            
            // Both fields must be non-empty; otherwise dialog 1004 is shown and no request is
            // sent.
            if(this.verifyLoginData(userName, userPassword))
            {
                // The progress dialog is hidden by whichever authenticatorListener callback fires.
                showModalProgressDialog();
                
                ServicesManager.getAuthenticator().login(authenticatorListener, userName, userPassword);
            }
            else
            {
                showDialog(DialogHelper.DIALOG_ENTER_USERNAME_PASSWORD);
            }
        }
        else if(v == signupButton)
        {
            // Go to the Register Activity
            NavigationActivityHelper.startActivity(this, Register.class);
        }
        else if(v == skipLogin)
        {
            // If it's an existing anonymous user just proceed
            if(ServicesManager.getAuthenticator().isAnonymous())
            {
                // An existing anonymous session is reused without another server call.
                goToHome();
            }
            else
            {                
                showModalProgressDialog();

                // Anonymous login ends in the same listener as password login, so success also
                // goes Home.
                ServicesManager.getAuthenticator().loginAnonymous(authenticatorListener);
            }
        }
        else if(v == enterButton)
        {
            goToHome();
        }
    }


    /**
     * Creates the authenticator listener.
     *
     */
    private IAuthenticator.AuthenticatorListener createAuthenticatorListener()
    {
        return new IAuthenticator.AuthenticatorListener()
        {
            @Override
            public void onSuccess()
            {
                // The password is cleared on success so it isn't left in the field.
                passwordEditText.setText("");

                hideModalProgressDialog();
                // Check for an facebook account link
                if(doLinkFacebookAccount)
                {
                    // Links the account instead of going Home; Home follows when the user
                    // dismisses the success dialog.
                    doLinkFacebookAccount();
                }
                else
                {
                    // Go to home
                    goToHome();
                }
            }

            @Override
            public void onError(AppError error)
            {
                hideModalProgressDialog();

                // Check for the facebook user has not linked his account
                if(error.getCode().contains(ErrorCodes.BADLOGIN_FACEBOOK_ERROR_CODE))
                {
                    // Set the flag to do the link automatically and show the
                    // message
                    doLinkFacebookAccount = true;
                    showLinkFacebookDialog();
                }
                // Check for a badlogin error to show a simple message
                // (badlogin_strikes or badlogin)
                else if(error.getCode().contains(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE) || error.getCode().contains(ErrorCodes.BADLOGIN_ERROR_CODE))
                {
                    // A bad-login or strikes error shows a plain invalid-username-or-password
                    // dialog instead of the server error.
                    showDialog(R.string.invalid_username_password);
                }
                else
                {
                    showDialog(error);
                }
            }

            @Override
            public void onCanceled()
            {
                // Cancel only hides the progress dialog and leaves the form as it was.
                hideModalProgressDialog();
            }
        };
    }

    /**
     * Checks that both the user name and the password are not empty.
     */
    private boolean verifyLoginData(String userName, String userPassword)
    {
        boolean result = false;
        // Returns true only when both strings are non-empty per StringUtils.isEmpty; for example,
        // "bob" with an empty password gives false.
        if(!StringUtils.isEmpty(userName) &&
            !StringUtils.isEmpty(userPassword))
        {
            result = true;
        }

        return result;
    }

    /**
     * Goes to the Home screen
     */
    private void goToHome()
    {
        // First start the home screen
        NavigationActivityHelper.startHomeActivity(this);
        
        // And then finish this one
        finish();
    }


    /**
     * Goes to the MonkeyApp screen
     */
    private void goToMonkeyApp()
    {
        // Opens the Demo screen with clear-top navigation.
        NavigationActivityHelper.startActivityWithClearTop(this, Demo.class);
    }


    /**
     * Tries to make the vb facebook login with the facebook session.
     */
    private void doVbLoginFacebook()
    {
        // The progress dialog stays up until authenticatorListener receives the result.
        showModalProgressDialog();

        String signedRequest = facebookUtils.getSignedRequest();
        // Sends the signed request from FacebookUtils to the ixveTec Facebook login. An unlinked
        // account comes back as a BADLOGIN_FACEBOOK error, which sets the link flag.
        ServicesManager.getAuthenticator().loginFacebook(authenticatorListener, signedRequest);
    }

    /**
     * Creates the link facebook account request and runs it.
     */
    private void doLinkFacebookAccount()
    {
        showModalProgressDialog();

        String signedRequest = facebookUtils.getSignedRequest();

        // The link request carries the Facebook user id, name and signed request from
        // FacebookUtils.
        ServerRequest<Boolean> serverRequest = ServicesManager.getServerRequestBuilder().buildLinkFacebookServerRequest(facebookUtils.getUserid(), facebookUtils.getName(), signedRequest, new IServerRequest.ServerRequestListener<Boolean>()
        {
            @Override
            public void onServerRequestSuccess(Boolean responseInfo)
            {
                // Hide the dialog
                hideModalProgressDialog();

                // Show the message
                showFacebookLinkSuccessDialog();

                // Reset the flag
                doLinkFacebookAccount = false;
            }

            @Override
            public void onServerRequestError(AppError error)
            {
                // The flag stays set here, so the next successful login tries the link again.
                hideModalProgressDialog();
                showDialog(R.string.unable_to_link_facebook_account);
            }

            @Override
            public void onServerRequestCanceled()
            {
                hideModalProgressDialog();
            }
        });

        // Runs asynchronously; only the listener callbacks above change the UI.
        serverRequest.asyncExecute();
    }
}
