/*
 * Shows a form for creating a new album. Submitting checks the title, description and type,
 * disables the submit button, shows a progress dialog and sends an album-update request. On
 * success it sets the albumListDirty shared preference and closes after a toast. On error or
 * cancel it re-enables submit so the user can retry.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * Form activity to create a new album.
 */
public class NewAlbumFormActivity extends BaseActivity {

	protected EditText description;
	protected Spinner type;
	protected EditText title;
	private Button submit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_album_form);
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.new_album_title);
		description = (EditText)findViewById(R.id.new_album_description);
		type        = (Spinner)findViewById(R.id.new_album_type);
		title       = (EditText) findViewById(R.id.new_album_title);
		
		// Kept as a field so it can be disabled while a request is running.
		submit = (Button) findViewById(R.id.submit_button);

	}

/**
 * If any check fails, nothing is sent and no message is shown.
 */
public void onClickSubmit(View v)
{
    // Only send the request when all the fields are filled
    if(!description.getText().toString().equals("") && !type.getSelectedItem().toString().equals("") && !title.getText().toString().equals(""))
    {
        // Disabled to prevent a second request while one is running; only error and cancel
        // re-enable it, because success closes the screen.
        submit.setEnabled(false);
        showModalProgressDialog();

        // Arguments go in the order title, description, type, followed by the result listener.
        ServicesManager.getServerRequestBuilder().buildAlbumUpdateAlbumServerRequest(
                title.getText().toString(), description.getText().toString(), type.getSelectedItem().toString(),new IServerRequest.ServerRequestListener<Boolean>()
                {
                    @Override
                    public void onServerRequestSuccess(Boolean responseInfo)
                    {
                        onSendSuccess();
                    }
    
                    @Override
                    public void onServerRequestError(AppError error)
                    {
                        submit.setEnabled(true);
                        // Hides the progress dialog and shows the error, with the form kept for
                        // another try.
                        onSendError(error);
                    }
    
                    @Override
                    public void onServerRequestCanceled()
                    {
                        submit.setEnabled(true);
                        hideModalProgressDialog();
                    }
                }).asyncExecute();
    }
}

    /**
     * Handle sending error.
     */
    protected void onSendError(AppError error)
    {
        hideModalProgressDialog();
        showDialog(error);
    }

    /**
     * Handle sending success.
     */
    protected void onSendSuccess()
    {
        hideModalProgressDialog();

        // Written before the toast, so the flag is set even if the activity closes early.
        SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);
        
        showToast(R.string.new_album_created, new Runnable()
        {
            @Override
            public void run()
            {
                // Runs from the toast's callback, so the activity closes after the confirmation.
                finish();
            }
        });

    }
}
