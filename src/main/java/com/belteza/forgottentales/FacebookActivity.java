/*
 * Shows a share screen whose button opens a Facebook session, logging in if needed, and then
 * presents the native share dialog filled from string resources. The UiLifecycleHelper gets each
 * lifecycle callback so it can track the pending dialog call. Results come back through
 * onActivityResult, which hands them first to the active session and then to the helper. A
 * completion gesture other than cancel saves "FB_SHARED" as "yes" and closes the activity.
 * Failures show the user a long toast with the same error text.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.L;

public class FacebookActivity extends Activity {
    /**
     * Assigned at the end of onCreate, after the click listener is set. The listener only reads it
     * when a click happens, which is after onCreate has returned.
     */
    private UiLifecycleHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initialize calls super.onCreate itself, after the language is loaded, so the layout is
        // inflated with that language. onCreate must not call super.onCreate a second time.
        initialize(savedInstanceState, R.layout.facebook_share);

        //share button
        ImageButton btn = (ImageButton) findViewById(R.id.share_fb_button);

        //while clicking on the button
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    //open the facebook session, logging in if needed
                    Session.openActiveSession(FacebookActivity.this, true, new Session.StatusCallback() {
                        @Override
                        public void call(Session session, SessionState state, Exception exception) {
                            //share only once the session is open
                            boolean isopen = state.isOpened();

                            try{
                                if (isopen) {
                                    //check that the native share dialog can be shown
                                    if (FacebookDialog.canPresentShareDialog(FacebookActivity.this,
                                            FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

                                        String link = getString(R.string.fb_share_link);
                                        // Every occurrence of "PACKAGE" in the link resource is
                                        // replaced with the package name that GeneralUtils returns
                                        // for "forgottentales".
                                        link = link.replace("PACKAGE", GeneralUtils.getGamePackage(getBaseContext(), "forgottentales"));

                                        //build and present share dialog
                                        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(FacebookActivity.this)
                                                //populate information that you want to share
                                                .setName(getString(R.string.fb_share_name))
                                                //url to become part of this post
                                                .setLink(link)
                                                .setDescription(getString(R.string.fb_share_description))
                                                        //make sure the picture url is reachable
                                                .setPicture(getString(R.string.fb_share_picture))
                                                        //make a caption
                                                .setCaption(getString(R.string.fb_share_caption))
                                                .build();

                                        // present() returns a PendingCall. Tracking it lets
                                        // uiHelper match the result that later arrives in
                                        // onActivityResult.
                                        uiHelper.trackPendingDialogCall(shareDialog.present());

                                    } else {  //share dialog not available
                                        Toast toast = Toast.makeText(FacebookActivity.this, getText(R.string.fbshare_error).toString(), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(FacebookActivity.this, getText(R.string.fbshare_error).toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }catch (Exception e){
                    // Catches only exceptions thrown while opening the session; exceptions inside
                    // the status callback are handled by the inner catch.
                    e.printStackTrace();
                    Toast.makeText(FacebookActivity.this, getText(R.string.fbshare_error).toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Created with a null status callback, so session state changes reach only the callback
        // passed to openActiveSession.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        uiHelper.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        uiHelper.onResume();
    }

    private void initialize(Bundle savedInstanceState, int layout) {
        //set language
        GeneralUtils.loadLanguage(getBaseContext());

        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The session must see the result first so that a login started by openActiveSession can
        // complete; uiHelper then handles the share dialog result.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                L.d(this, String.format("FB Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                L.d(this, "FB Success");

                // A false result means the dialog closed without completing. A null or "cancel"
                // gesture means the user skipped; any other gesture counts as a post.
                if (FacebookDialog.getNativeDialogDidComplete(data)) {
                    String action = FacebookDialog.getNativeDialogCompletionGesture(data);
                    if (action == null || "cancel".equals(action)) {
                        L.d(this, "FB cancel 1");
                        // Skipped or cancelled
                    } else {
                        L.d(this, "FB POST");

                        // The files manager is opened just for this one write and released right
                        // after it.
                        FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
                        filesManager.saveSetting("FB_SHARED", "yes");
                        filesManager.release();

                        // The share screen closes only after a real post; cancels leave it open.
                        finish();
                    }
                } else {
                    // Cancelled
                    L.d(this, "FB cancel 2");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        uiHelper.onPause();
    }
}
