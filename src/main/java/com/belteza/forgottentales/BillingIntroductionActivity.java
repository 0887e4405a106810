/*
 * Presents the start menu: a new-game button, three load-slot buttons, a purchase button for the
 * "disable_ads" item, and a localized info text with a link button. Each game-starting path writes
 * its settings through FilesManagerImpl (new_game, save_slot, SHOW_ADS, AVAILABLE_MAPS) and then
 * launches TowerGameActivity. The billing callbacks inherited from BillingAdapter update
 * billingSupported and showAds. showAds is read only when a button is clicked, so an ownership
 * change that arrives before the click is carried into the saved settings. onResume hides the load
 * buttons for slots with no saved level and replays the fade-out animation every time the screen
 * returns.
 */
package com.belteza.forgottentales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.inappbilling.BillingAdapter;
import com.solsadex.android.util.FontChooser;
import com.solsadex.game.GS;
import com.solsadex.game.SpecificGS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BillingIntroductionActivity extends BillingAdapter {
    private Button buyButton;
    /**
     * Starts true and is only ever cleared, by onOwnedItemsChange once the ad-removal item is
     * owned. Its value is saved as SHOW_ADS "1" or "0" at each game launch.
     */
    private boolean showAds = true;
    /**
     * Set by onBillingSupported. onCreate reads it to decide whether the buy button gets a
     * typeface and a click listener.
     */
    private boolean billingSupported;
    /**
     * Product id that is passed to buyItem and looked up in the owned-items list.
     */
    private final String DISABLE_ADS = "disable_ads";
    private Typeface font;

    /**
     * Appends each item in iteration order and adds the delimiter only when another item follows.
     * For ["a","b","c"] with ":" the result is "a:b:c"; a single item gives just that item, and an
     * empty collection gives "".
     */
    private static String join(Collection<String> s, String delimiter) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iter = s.iterator();
        while (iter.hasNext()) {
            buffer.append(iter.next());
            if (iter.hasNext()) {
                buffer.append(delimiter);
            }
        }
        return buffer.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale must be applied and the layout set before any findViewById below. initialize
        // also makes the super.onCreate call.
        initialize(savedInstanceState, R.layout.introduction);
        FilesManagerImpl fileManager = new FilesManagerImpl(this.getBaseContext());
        font = FontChooser.getDefaultFont(this);
        Button button = (Button) this.findViewById(R.id.button_new);
        button.setTypeface(font);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
                // Vibration is only feedback, so any exception from the service lookup or from
                // vibrate is swallowed and the click still goes ahead.
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(GS.CLICK_VIBRATE);
                } catch (Exception e) {
                    //ignore...
                }
                // Plays the fadein animation on the whole layout before the game is started.
                Animation animation = AnimationUtils.loadAnimation(BillingIntroductionActivity.this,
                        R.anim.fadein);
                animation.reset();
                LinearLayout ll = (LinearLayout) findViewById(R.id.introduction_layout);
                ll.clearAnimation();
                ll.startAnimation(animation);

                // start the game once the fade-in animation has had time to run
                Handler myHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
                        // Marks a fresh start, so this path writes no save_slot. SHOW_ADS is read
                        // at this moment, which means a purchase confirmed during the delay is
                        // still honoured.
                        fileManager.saveSetting("new_game", "true");
                        fileManager.saveSetting("SHOW_ADS", showAds ? "1" : "0");
                        // Stores the map list as one colon-separated string; for example, maps
                        // "m1" and "m2" become "m1:m2".
                        fileManager.saveSetting("AVAILABLE_MAPS", join(SpecificGS.AVAILABLE_MAPS, ":"));
                        fileManager.release();
                        startActivity(new Intent(BillingIntroductionActivity.this, TowerGameActivity.class));
                    }
                };
                // The 300 ms delay lets the fade-in play before the new activity covers this one.
                // handleMessage reads no message fields; the message's arrival alone triggers the
                // launch.
                myHandler.sendMessageDelayed(new Message(), 300);
                // Closes only this click handler's own FilesManagerImpl. The delayed handler opens
                // a fresh one because it runs after this method has returned.
                fileManager.release();
            }
        });

        Button buttonLoad1 = (Button) this.findViewById(R.id.button_load1);
        // Appends the slot number to the label text from the layout; for example, a label "Load"
        // becomes "Load 1".
        buttonLoad1.setText(buttonLoad1.getText() + " 1");
        buttonLoad1.setTypeface(font);

        // Slot 1 passes an empty suffix, which matches the unsuffixed "level" setting and
        // "manualsave.data" file checked in onResume. Slots 2 and 3 pass "2" and "3", which match
        // "level2", "manualsave.data2" and so on.
        buttonLoad1.setOnClickListener(new LoadSlotClickListener(""));

        Button buttonLoad2 = (Button) this.findViewById(R.id.button_load2);
        buttonLoad2.setText(buttonLoad2.getText() + " 2");
        buttonLoad2.setTypeface(font);

        buttonLoad2.setOnClickListener(new LoadSlotClickListener("2"));

        Button buttonLoad3 = (Button) this.findViewById(R.id.button_load3);
        buttonLoad3.setText(buttonLoad3.getText() + " 3");
        buttonLoad3.setTypeface(font);

        buttonLoad3.setOnClickListener(new LoadSlotClickListener("3"));

        // The buy button gets its typeface and click listener only when billingSupported is
        // already true at this point; otherwise it keeps its layout defaults.
        if (billingSupported) {
            buyButton = (Button) this.findViewById(R.id.ads_button);
            buyButton.setTypeface(font);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A NullPointerException from buyItem is handled by showing the store-error
                    // dialog instead of starting the purchase.
                    try {
                        buyItem(DISABLE_ADS);
                    } catch (NullPointerException npe) {
                        initialiseMarket();
                    }
                }
            });
        }

        TextView additionalInfo = new TextView(this);
        additionalInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        additionalInfo.setTypeface(font);

        additionalInfo.setText(R.string.introduction_additional_info);
        // Linkify.ALL turns any web addresses, email addresses, phone numbers or map addresses in
        // the info string into tappable links.
        Linkify.addLinks(additionalInfo, Linkify.ALL);
        additionalInfo.setPadding(10, 10, 10, 10);
        additionalInfo.setGravity(Gravity.CENTER);

        ImageButton gotoFacebookLink = new ImageButton(this);
        gotoFacebookLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        gotoFacebookLink.setPadding(10, 10, 10, 10);
        gotoFacebookLink.setBackgroundResource(R.drawable.go_to_facebook);
        // Opens the URL from a string resource with ACTION_VIEW, so the system picks the app that
        // handles it.
        gotoFacebookLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.facebook_url)));
                startActivity(i);
            }
        });

        // Both views are built in code and appended to the layout's placeholder in order, the text
        // first and then the image button.
        LinearLayout linearLayout2 = (LinearLayout) this.findViewById(R.id.info_placeholder2);
        linearLayout2.addView(additionalInfo);
        linearLayout2.addView(gotoFacebookLink);

        fileManager.release();
    }

    /**
     * Continues a saved game. slot is the suffix that selects the save and is stored as the
     * save_slot setting.
     */
    private class LoadSlotClickListener implements View.OnClickListener {
        private String slot;

        private LoadSlotClickListener(String slot) {
            this.slot = slot;
        }

        @Override
        public void onClick(View arg0) {
            FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
            // Unlike the new-game path, this starts the game immediately, with no animation or
            // delay.
            fileManager.saveSetting("new_game", "false");
            fileManager.saveSetting("save_slot", slot);
            fileManager.saveSetting("SHOW_ADS", showAds ? "1" : "0");
            fileManager.saveSetting("AVAILABLE_MAPS", join(SpecificGS.AVAILABLE_MAPS, ":"));

            fileManager.release();
            startActivity(new Intent(BillingIntroductionActivity.this, TowerGameActivity.class));
        }
    }

    /**
     * Recomputes load-button visibility from settings and saved files on every return to this
     * screen, not only at creation.
     */
    @Override
    protected void onResume() {
        FilesManagerImpl fileManager = new FilesManagerImpl(this.getBaseContext());
        // Names of the files in the app's private files directory, used to detect save files.
        String[] dirList = this.getFilesDir().list();
        List<String> files = Arrays.asList(dirList);

        String slot1 = fileManager.readSetting("level", "");

        Button buttonLoad1 = (Button) this.findViewById(R.id.button_load1);

        // A save file with no recorded level gets a "0.0" level written so its button still shows.
        // The same check repeats for slots 2 and 3 with suffixed names.
        if (files.contains("manualsave.data") && slot1.equals("")) {
            fileManager.saveSetting("level", "0.0");
            slot1 = "0.0";
        }

        // An empty level setting hides the button with GONE, so the layout closes the gap rather
        // than leaving blank space.
        if (slot1.equals("")) {
            buttonLoad1.setVisibility(View.GONE);
        } else {
            buttonLoad1.setVisibility(View.VISIBLE);
        }

        String slot2 = fileManager.readSetting("level2", "");

        Button buttonLoad2 = (Button) this.findViewById(R.id.button_load2);

        if (files.contains("manualsave.data2") && slot2.equals("")) {
            fileManager.saveSetting("level2", "0.0");
            slot2 = "0.0";
        }

        if (slot2.equals("")) {
            buttonLoad2.setVisibility(View.GONE);
        } else {
            buttonLoad2.setVisibility(View.VISIBLE);
        }

        String slot3 = fileManager.readSetting("level3", "");

        Button buttonLoad3 = (Button) this.findViewById(R.id.button_load3);

        if (files.contains("manualsave.data3") && slot3.equals("")) {
            fileManager.saveSetting("level3", "0.0");
            slot3 = "0.0";
        }

        if (slot3.equals("")) {
            buttonLoad3.setVisibility(View.GONE);
        } else {
            buttonLoad3.setVisibility(View.VISIBLE);
        }

        // Plays fadeout on the layout when the screen comes back; it is the counterpart of the
        // fadein started by the new-game click.
        Animation animation = AnimationUtils.loadAnimation(BillingIntroductionActivity.this,
                R.anim.fadeout);
        animation.reset();
        LinearLayout ll = (LinearLayout) findViewById(R.id.introduction_layout);
        ll.clearAnimation();
        ll.startAnimation(animation);

        // super.onResume runs last, after visibility and the animation have been set.
        super.onResume();
    }


    /**
     * Applies a stored language setting before super.onCreate and setContentView, so the inflated
     * layout and its strings use that locale. An empty setting leaves the device locale in place.
     */
    private void initialize(Bundle savedInstanceState, int layout) {
        String language = new FilesManagerImpl(this.getBaseContext()).readSetting("language", "");
        if (!"".equals(language)) {
            // The setting is used as the language part only; for example, "fr" gives a French
            // locale with no country.
            Locale locale = new Locale(language);
            Configuration config = new Configuration();
            config.locale = locale;
            this.getBaseContext().getResources().updateConfiguration(config,
                    this.getBaseContext().getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    @Override
    protected void onBillingSupported(boolean supported) {
        billingSupported = supported;
    }

    @Override
    protected void onOwnedItemsChange(ArrayList<String> ownedItems) {
        // Only ever turns ads off; if the list lacks the item, showAds and the button stay as they
        // were. The null check covers the case where the button was never looked up because
        // billing was unsupported in onCreate.
        if (ownedItems.contains(DISABLE_ADS)) {
            showAds = false;
            if (buyButton != null) {
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown when the purchase call throws. Its neutral button opens a store search through
     * ACTION_VIEW.
     */
    private void initialiseMarket() {
        new AlertDialog.Builder(this).setTitle(R.string.market_error_title).
                setNeutralButton(R.string.market_error_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search"));
                        startActivity(intent);
                    }
                }).setMessage(R.string.market_error_text).show();
    }

}
