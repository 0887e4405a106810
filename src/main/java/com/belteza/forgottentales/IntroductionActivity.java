/*
 * Start screen for a game session. It offers a new game or one of three save slots, writes the
 * launch settings the game screen reads, and then starts TowerGameActivity. An InAppBilling
 * instance created in onCreate reports back through the listener methods below. Owned items either
 * turn ads off or are consumed and added to a colon-joined list of consumed items. A loading
 * dialog shown in onCreate stays up until billing answers, billing is unsupported, the device is
 * offline, or consumption finishes or fails. Every settings access in this class happens while
 * holding the static lock.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.android.engine.RemoteConfiguration;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.inappbillingv3.InAppBilling;
import com.solsadex.android.inappbillingv3.InAppBillingListener;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GS;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.util.L;
import com.solsadex.game.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class IntroductionActivity extends Activity implements InAppBillingListener {

	/**
	 * Request code used when launching ExtraStuffActivity, so onActivityResult can tell its result
	 * apart; billing results are offered to inAppBilling before this code is checked.
	 */
	private static final int DIALOG_REQUEST = 10001;
	
	private Typeface font;
	
	/**
	 * Starts true and is cleared only when the ad-removal item is reported owned or purchased.
	 * Each game launch writes it to the SHOW_ADS setting as "1" or "0".
	 */
	private boolean showAds = true;
	private Button buyButton;
	private Button buyExtraStuffButton;
	private Button shareFbButton;
	private Button playOnlineButton;
	private InAppBilling inAppBilling;
	/**
	 * Shown in onCreate and shown again when the first of a batch of consumptions starts. It is
	 * dismissed by whichever billing or connectivity outcome arrives first.
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * Monitor held around every FilesManagerImpl use in this class, so launch settings, save-slot
	 * checks and the consumed-items list are not read and written at the same time from here.
	 */
	public static Object lock = new Object();
	
	/**
	 * Product id of the item that removes ads; processPurchasedItem treats any other owned id as
	 * consumable.
	 */
	private final String DISABLE_ADS = "disable_ads";
	
	/**
	 * Set once the owned-item list has arrived. onActivityResult starts a purchase from the
	 * extra-stuff screen only after this is true.
	 */
	private boolean billingLoaded = false;
	
    /**
     * Returns true only when there is an active network that is both available and connected. Any
     * exception from the connectivity service is logged, and the device is then treated as
     * offline.
     */
    public boolean isOnline(Context context) {
        try {
        	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo netInfo = cm.getActiveNetworkInfo();
        	if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
        	    return true;
        	}
        }catch(Exception ex)
        {
        	L.error(this, "CheckConnectivity Exception", ex);
        }

        return false;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever it changes is already in
		// place when the layout is inflated.
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);

		loadingDialog = ProgressDialog.show(this, "", "Loading..Wait..", true);
		loadingDialog.show();
		
		font = FontChooser.getCustomFontOnlyForEnglish(this);
		buyButton = (Button)findViewById(R.id.ads_button);
		buyExtraStuffButton = (Button)findViewById(R.id.extra_stuff_button);
		shareFbButton = (Button)findViewById(R.id.share_fb_button);
		playOnlineButton = (Button)findViewById(R.id.play_online_button);
		// The link button is kept only when a specific companion package is not installed and the
		// store app is present. Clicking it opens that package's store page; otherwise the button
		// is removed from the layout.
		if (!GeneralUtils.hasInstalled(this.getBaseContext(), "com.dmstudio.ftmmorpg") && GeneralUtils.isGooglePlayInstalled(this.getBaseContext()))
		{
			playOnlineButton.setTypeface(font);
			playOnlineButton.setPaintFlags(shareFbButton.getPaintFlags());
			playOnlineButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dmstudio.ftmmorpg"));
					startActivity(myIntent);
				}
			});
		}
		else
		{
			playOnlineButton.setVisibility(View.GONE);
		}
		
		// Both purchase buttons start hidden. onReceivedOwnedItems reveals them once billing has
		// loaded.
		buyButton.setVisibility(View.GONE);
		buyExtraStuffButton.setVisibility(View.GONE);
		// getApplicationInfo throws when the package is not installed, which leaves the flag
		// false. The share button is then hidden, as it also is for the isBlackBerry case or an
		// SDK level below 8.
		boolean facebookAppInstalled = false;
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0); 
            facebookAppInstalled = true;
        } catch (Exception e) { 
        	facebookAppInstalled = false;
        }
        if (!facebookAppInstalled || GeneralUtils.isBlackBerry() || Integer.valueOf(Build.VERSION.SDK)<8)
        {
        	shareFbButton.setVisibility(View.GONE);
        }
        buyButton.setTypeface(font);
		buyButton.setPaintFlags(buyButton.getPaintFlags());
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A NullPointerException from the purchase call is caught, and the user gets the
				// market error dialog from initialiseMarket instead.
				try
				{
					inAppBilling.buyItem(IntroductionActivity.this, DISABLE_ADS);
				}
				catch (NullPointerException nullEx)
				{
					initialiseMarket();
				}
			}
		});
		buyExtraStuffButton.setTypeface(font);
		buyExtraStuffButton.setPaintFlags(buyButton.getPaintFlags());
		buyExtraStuffButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent launchIntent = new Intent(IntroductionActivity.this, ExtraStuffActivity.class);
		        // Started for a result: onActivityResult buys the product id that this screen
		        // returns in RESULT_STRING.
		        startActivityForResult(launchIntent, DIALOG_REQUEST);
				
			}
		});
		// This activity is both the context and the listener, so the billing callbacks below drive
		// the loading dialog and the purchase buttons.
		inAppBilling = new InAppBilling(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY", this);
		Button btn = (Button) findViewById(R.id.button_new);
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);				
					vibrator.vibrate(GS.CLICK_VIBRATE);
				}
				catch(Exception ex)
				{}
				// The click plays the fadein animation on the whole layout, and a delayed message
				// defers the actual launch.
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(IntroductionActivity.this, R.anim.fadein);
				myFadeInAnimation.reset();
				LinearLayout introductionLayout=(LinearLayout)findViewById(R.id.introduction_layout);
				introductionLayout.clearAnimation();
				introductionLayout.startAnimation(myFadeInAnimation);
				// start the game once the fade-in animation has had time to run
				new Handler() {
				 public void handleMessage(android.os.Message msg) {
					 // Writes the launch settings for a fresh game: new_game true, the ad flag as
					 // 1 or 0, the available maps joined with colons, and the language code.
					 synchronized (lock) {
							FilesManagerImpl filesManager = new FilesManagerImpl(IntroductionActivity.this.getBaseContext());
							filesManager.saveSetting("new_game", "true");
							filesManager.saveSetting("SHOW_ADS", showAds?"1":"0");
							filesManager.saveSetting("AVAILABLE_MAPS", TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"));
							String curLang = IntroductionActivity.this.getResources().getConfiguration().locale.getLanguage();
							// Chinese gets a region suffix. A zh locale with country CN is saved
							// as zh_CN; zh with any other country, for example TW or HK, is saved
							// as zh_TW.
							if (curLang.equals("zh"))
							{
								if (IntroductionActivity.this.getResources().getConfiguration().locale.getCountry().equals("CN"))
								{
									curLang+="_CN";
								}
								else
								{
									curLang+="_TW";
								}
							}
							L.d(this, "save lang "+curLang);
							filesManager.saveSetting("language", curLang);
							filesManager.release();
					}
					 // Runs after the lock is released, so every setting is already saved when the
					 // game screen starts.
					 IntroductionActivity.this.startActivity(new Intent(IntroductionActivity.this, TowerGameActivity.class));
				   }	
				}.sendMessageDelayed(new Message(), 300);
				
				}
		});
		// The three load buttons append 1, 2 or 3 to their label. Slot 1 passes an empty suffix
		// and the others pass 2 and 3, matching the level and manualsave.data keys that onResume
		// checks.
		btn = (Button) findViewById(R.id.button_load1);
		btn.setText(btn.getText()+" 1");
		btn.setTypeface(font);
		btn.setOnClickListener(new LoadSlotClickListener(""));
		btn = (Button) findViewById(R.id.button_load2);
		btn.setText(btn.getText()+" 2");
		btn.setTypeface(font);
		btn.setOnClickListener(new LoadSlotClickListener("2"));
		btn = (Button) findViewById(R.id.button_load3);
		btn.setText(btn.getText()+" 3");
		btn.setTypeface(font);
		btn.setOnClickListener(new LoadSlotClickListener("3"));
		TextView additionalInfo=(TextView)findViewById(R.id.introduction_additional_info);
		// Turns web addresses, email addresses, phone numbers and map addresses in the info text
		// into clickable links.
		Linkify.addLinks(additionalInfo, Linkify.ALL);
		additionalInfo.setTypeface(font);
		
		// Each social button opens the address held in its string resource, using whatever app
		// handles a VIEW intent.
		ImageButton facebook_btn=(ImageButton)findViewById(R.id.facebook_button);
		facebook_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
				startActivity(myIntent);						
			}
		});
		
		ImageButton twitter_btn=(ImageButton)findViewById(R.id.twitter_button);
		twitter_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url)));
				startActivity(myIntent);											
			}
		});
		
		ImageButton instagram_btn=(ImageButton)findViewById(R.id.instagram_button);
		instagram_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_url)));
				startActivity(myIntent);											
			}
		});
		
		ImageButton vk_btn=(ImageButton)findViewById(R.id.vk_button);
		vk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vk_url)));
				startActivity(myIntent);											
			}
		});
		
		ImageButton forum_btn=(ImageButton)findViewById(R.id.forum_button);
		forum_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forum_url)));
				startActivity(myIntent);											
			}
		});
		
		// When offline, the dialog is dismissed right away. When online, it stays up until one of
		// the billing callbacks below closes it.
		if(!isOnline(this) && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Launches the game from a saved slot. It writes the same settings as a new game, except that
	 * new_game is false and save_slot holds this listener's suffix ("", "2" or "3").
	 */
	private class LoadSlotClickListener implements View.OnClickListener {

		private String slot;

		private LoadSlotClickListener(String slot) {
			this.slot = slot;
		}

		@Override
		public void onClick(View v) {
			synchronized (lock) {
				FilesManagerImpl filesManager = new FilesManagerImpl(IntroductionActivity.this.getBaseContext());
				filesManager.saveSetting("new_game", "false");
				filesManager.saveSetting("save_slot", slot);
				filesManager.saveSetting("SHOW_ADS", showAds?"1":"0");
				filesManager.saveSetting("AVAILABLE_MAPS", TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"));
				String curLang = IntroductionActivity.this.getResources().getConfiguration().locale.getLanguage();
				if (curLang.equals("zh"))
				{
					if (IntroductionActivity.this.getResources().getConfiguration().locale.getCountry().equals("CN"))
					{
						curLang+="_CN";
					}
					else
					{
						curLang+="_TW";
					}
				}
				L.d(this, "save lang "+curLang);
				filesManager.saveSetting("language", curLang);
				filesManager.release();
			}
			// The activity is started outside the synchronized block, after release has run.
			IntroductionActivity.this.startActivity(new Intent(IntroductionActivity.this, TowerGameActivity.class));
		}
	}
	
	@Override
	protected void onResume() {
		GeneralUtils.loadLanguage(getBaseContext());
		synchronized (lock)
		{
			FilesManagerImpl filesManager = new FilesManagerImpl(IntroductionActivity.this.getBaseContext());
			// For slot 1, an empty level setting plus a manualsave.data file that opens backfills
			// level as 0.0, so the slot counts as saved. An IOException or a null stream leaves
			// level empty, and the button hidden. Slots 2 and 3 repeat this with
			// level2/manualsave.data2 and level3/manualsave.data3.
			String level = filesManager.readSetting("level", "");
			Button btn = (Button) findViewById(R.id.button_load1);
			if (level.equals("")) {
				try {
					InputStream is = filesManager.openInputStream("manualsave.data");
					if (is != null) {
						filesManager.saveSetting("level", "0.0");
						level = "0.0";
						is.close();
					}
				} catch (IOException e) {
				}
			}
			if (level.equals("")) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
			level  = filesManager.readSetting("level2", "");
			btn = (Button) findViewById(R.id.button_load2);
			if (level.equals("")) {
				try {
					InputStream is = filesManager.openInputStream("manualsave.data2");
					if (is != null) {
						filesManager.saveSetting("level2", "0.0");
						level = "0.0";
						is.close();
					}
				} catch (IOException e) {
				}
			}
			if (level.equals("")) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
			level  = filesManager.readSetting("level3", "");
			btn = (Button) findViewById(R.id.button_load3);
			if (level.equals("")) {
				try {
					InputStream is = filesManager.openInputStream("manualsave.data3");
					if (is != null) {
						filesManager.saveSetting("level3", "0.0");
						level = "0.0";
						is.close();
					}
				} catch (IOException e) {
				}
			}
			if (level.equals("")) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
			// A FB_SHARED value of yes adds extra_level to the consumed-items list twice. The flag
			// then moves to done, so this branch cannot run again for the same flag.
			String doShare= filesManager.readSetting("FB_SHARED", "");
			if (doShare.equals("yes"))
			{
				Toast.makeText(this, getText(R.string.fbshare_thx).toString(), Toast.LENGTH_LONG).show();
				consumeItem("extra_level");
				consumeItem("extra_level");	
				FilesManagerImpl filesManager2 = new FilesManagerImpl(this.getBaseContext());
				filesManager2.saveSetting("FB_SHARED", "done");
				filesManager2.release();
			}
			// The share button is hidden on every resume, whatever onCreate decided.
			shareFbButton.setVisibility(View.GONE);
			filesManager.release();
		}
		// Plays the fadeout animation on the layout each time the screen resumes.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(IntroductionActivity.this, R.anim.fadeout);
		myFadeInAnimation.reset();
		LinearLayout introductionLayout=(LinearLayout)findViewById(R.id.introduction_layout);
		introductionLayout.clearAnimation();
		introductionLayout.startAnimation(myFadeInAnimation);
		new RemoteConfiguration(this);
		super.onResume();
	}

	/**
	 * Shows an error dialog whose single button opens a market search through the market URI
	 * scheme. It is reached when starting a purchase throws a NullPointerException.
	 */
	private void initialiseMarket()
	{
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
    	alertDialog.setTitle(R.string.market_error_title);
    	alertDialog.setNeutralButton(R.string.market_error_button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search"));
				startActivity(myIntent);
			}
		});
    	alertDialog.setMessage(R.string.market_error_text);
    	alertDialog.show();
    	
	}
	
	/**
	 * The owned-items answer closes the loading dialog. It shows the ad-removal button while ads
	 * are on and always shows the extra-stuff button, then handles each item. Because the button
	 * is shown first, an owned ad-removal item hides it again in processPurchasedItem.
	 */
	@Override
	public void onReceivedOwnedItems(final List<String> items) {
		billingLoaded = true;
		if (loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		if (showAds)
		{
			buyButton.setVisibility(View.VISIBLE);
		}
		buyExtraStuffButton.setVisibility(View.VISIBLE);
		for (int i = 0; i < items.size(); i++) {
			processPurchasedItem(items.get(i));
		}
	}
	
	/**
	 * Counts consumptions that have been requested but not yet confirmed by onConsumed. The
	 * loading dialog is shown when the count leaves 0 and dismissed when it returns to 0.
	 */
	private int consumingItemsCount;
	
	/**
	 * The ad-removal id turns ads off and hides its button; every other id is sent to inAppBilling
	 * to be consumed. Example: two extra-level items arrive together. The first raises the count
	 * from 0 to 1 and shows the dialog, the second raises it to 2, and the dialog closes once two
	 * onConsumed calls bring it back to 0.
	 */
	private void processPurchasedItem(String item) {
		L.d(this, "processPurchasedItem "+item);
		if (item.equals(DISABLE_ADS))
		{
			L.d(this, "set show ads false");
			showAds = false;
			if (buyButton != null)
			{
				buyButton.setVisibility(View.GONE);
			}
		}
		else
		{
			L.d(this, "consume item "+item);
			//consume extra levels item
			if (consumingItemsCount ==0)
			{
				loadingDialog.show();
			}
			consumingItemsCount++;
			inAppBilling.consumeItem(item);
		}
	}
	
	@Override
	public void onBillingNotSupported() {
		if (loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onPurchased(String item, final List<String> items) {
		L.d(this, "onPurchased "+item);
		processPurchasedItem(item);
	}

	@Override
	public void onDestroy() {
		// Billing is released before the activity is torn down.
		inAppBilling.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that inAppBilling handles ends here.
		if (inAppBilling.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// A successful result from the extra-stuff screen starts a purchase of the returned
		// product id, but only after billing has loaded. Any other result falls through to the
		// default handling.
		if (requestCode == IntroductionActivity.DIALOG_REQUEST && billingLoaded && resultCode == Activity.RESULT_OK) {
			String buy = data.getStringExtra("RESULT_STRING");
			inAppBilling.buyItem(IntroductionActivity.this, buy);
			L.d(this, "buy="+buy+"<");
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConsumed(String item) {
		synchronized (lock)
		{
			L.d(this, "onConsumed "+item);
			//consume extra levels item
			consumeItem(item);
			consumingItemsCount--;
			if (consumingItemsCount==0)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
		}
	}

	/**
	 * A failed consumption only closes the dialog; the item is not recorded.
	 */
	@Override
	public void onConsumedFailed(String item) {
		if (loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Appends an item id to the colon-separated consumed_inapp_items setting, and duplicates are
	 * kept. Example: an empty setting plus extra_level gives "extra_level", and a second call
	 * gives "extra_level:extra_level". Both callers hold the lock.
	 */
	private void consumeItem(String item) {
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		String consumedItems = filesManager.readSetting("consumed_inapp_items", "");
		L.d(this, "read items "+consumedItems);
		if (!consumedItems.equals("")) {
			consumedItems += ":" + item;
		} else {
			consumedItems = item;
		}
		L.d(this, "save items "+consumedItems);
		filesManager.saveSetting("consumed_inapp_items", consumedItems);
		filesManager.release();
	}
}
