/*
 * Shows a one-time promotional dialog listing other apps, with all the work done in the
 * constructor. It returns early on excluded platforms, when the opt-out setting is true, or when
 * the stored "promo.list" is missing or empty. Entries whose package is installed under a fixed
 * prefix, or was clicked before, are filtered out. The rest are shown as icon and description
 * rows. Icons load on a background task from a bundled drawable, an external-storage cache or a
 * download, and downloads are cached when storage is writable. Clicking an icon opens the store
 * page and appends the package to the "clicked_promo" setting.
 */
package com.solsadex.android.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Promo {
  /**
   * When this setting reads "true", the constructor returns before building any dialog.
   */
  private static final String PREFERENCE_DONT_SHOW_PROMO = "dont_show_promo";
  /**
   * Both flags are set by checkExternalMedia; only the writeable flag is consulted, to decide
   * whether downloaded icons are cached.
   */
  boolean mExternalStorageAvailable = false;
  boolean mExternalStorageWriteable = false;  

  public Promo(final Context ctx) {
    // Promo block disabled for Blackberry and API3
    if (GeneralUtils.isBlackBerry() || Integer.valueOf(Build.VERSION.SDK) == 3)
      return;
    
    final FilesManagerImpl filesManager = new FilesManagerImpl(ctx);
    
    // Boolean.valueOf is true only for "true" (any case); a missing setting defaults to "false".
    if (Boolean.valueOf(filesManager.readSetting(PREFERENCE_DONT_SHOW_PROMO, "false")))
      return;
    
    final ArrayList<GamePromo> promos = new ArrayList<GamePromo>();
    DataInputStream dis = null;
    try
    {
      InputStream is = filesManager.openInputStream("promo.list");
      if (is == null )
        return;
      dis = new DataInputStream(is);
      // The list is an int count followed by three UTF strings per entry, passed to GamePromo in
      // read order. Because the catch sits outside the loop, a read error keeps the entries parsed
      // so far.
      int count = dis.readInt();
      for(int i = 0; i < count; i++)
      {
        promos.add(new GamePromo(dis.readUTF(), dis.readUTF(), dis.readUTF()));
      }
    }
    catch(Exception ignored)
    {
      ignored.printStackTrace();
    }
    finally
    {
      IOUtil.closeQuietly(dis);
    }
  
    if (promos.size() == 0)
      return;

    checkExternalMedia();

    // Installed apps whose package name contains the prefix are treated as already owned and are
    // not promoted.
    List<ApplicationInfo> apps = ctx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    final Set<String> packageNames = new HashSet<String>();

    for(ApplicationInfo appInfo:apps)
    {
      if (appInfo.packageName.contains("com.belteza."))
      {
        packageNames.add(appInfo.packageName);
      }
    }    
    // Clicked packages are stored space-separated; an empty setting splits into a single empty
    // string, which matches no package.
    final List<String> clickedPackages = Arrays.asList(filesManager.readSetting("clicked_promo", "").split(" "));
    packageNames.addAll(clickedPackages);
    
    final Dialog dialog = new Dialog(ctx);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.promo_screen);
    Button skip = (Button) dialog.findViewById(R.id.ad_skip_button);
    skip.setTypeface(FontChooser.getDefaultFont(ctx));
    final LinearLayout content = (LinearLayout) dialog.findViewById(R.id.promo_content);
    // Counts the rows actually added, which decides whether the dialog is shown at all.
    int cnt = 0;
    for(final GamePromo gamePromo:promos)
    {
      if (!packageNames.contains(gamePromo.getPackageName()))
      {
        cnt++;        
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        final LinearLayout line = new LinearLayout(ctx);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(params); 

        final ImageButton icon = new ImageButton(ctx);
        final TextView descr = new TextView(ctx);
        LinearLayout.LayoutParams params1= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        descr.setLayoutParams(params1);
        descr.setText(gamePromo.getDescription());
        // The icon is fetched off the UI thread because it may hit the network. onPostExecute runs
        // on the UI thread and can safely set the drawable on the row already added below.
        new AsyncTask<Void, Void, Bitmap>() {

          @Override
          protected Bitmap doInBackground(Void... voids) {
            return getImageBitmap(gamePromo, ctx);
          }
          
          protected void onPostExecute(Bitmap bitmap) {
            icon.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), bitmap));
          }
          
        }.execute();
        line.addView(icon);
        line.addView(descr);
        content.addView(line);
        
        icon.setOnClickListener(new View.OnClickListener() {
          
          public void onClick(View v) {
            Intent msg = new Intent(Intent.ACTION_VIEW, 
                Uri.parse("http://market.android.com/details?id="+gamePromo.getPackageName()));

            ctx.startActivity(msg);

            // The setting is re-read at click time instead of reusing clickedPackages, so several
            // clicks in the same dialog all accumulate. The row stays visible until the next time
            // the promo is built.
            ArrayList<String> packages = new ArrayList<String>(Arrays.asList(filesManager.readSetting("clicked_promo", "").split(" ")));
            packages.add(gamePromo.getPackageName());
            filesManager.saveSetting("clicked_promo", GeneralUtils.join(packages, " "));
          }
        });
      }
    }
    
    skip.setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    
    // Dialog is shown only if at least one promo survived filtering.
    if (cnt > 0)
      dialog.show();
    else
      dialog.dismiss();
  }

  private Bitmap getImageBitmap(GamePromo gamePromo, Context context) {
    Bitmap bitmap;
    // The file or resource name is the package name minus the prefix plus ".png": a package named
    // with the prefix followed by "puzzle" gives "puzzle.png".
    String bitmapName = gamePromo.getPackageName().replace("com.belteza.", "") + ".png";
    // An empty logo URL means the icon ships as a drawable. Otherwise the cached file is tried
    // first and the network only when that fails.
    if (gamePromo.getLogoUrl().equals("")) {
      bitmap = getBitmapFromResources(bitmapName, context);
    } else {
      bitmap = readBitmapFromSDFile(bitmapName);
      if (bitmap == null) {
        L.d(this, "download bitmap");
        bitmap = downloadImageBitmap(gamePromo.getLogoUrl());
        // Caches only when external storage is mounted writable.
        if (bitmap != null && mExternalStorageWriteable) {
          writeBitmapToSDFile(bitmapName, bitmap);
        }
      }
    }
    return bitmap;
  }

  /**
   * Returns null when the connection fails with an IOException or when the stream does not decode
   * as an image.
   */
  private Bitmap downloadImageBitmap(String sUrl) {
    Bitmap bitmap = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(sUrl);
      URLConnection conn = url.openConnection();
      conn.connect();
      inputStream = conn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(inputStream);
      bitmap = BitmapFactory.decodeStream(bis);
      bis.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IOUtil.closeQuietly(inputStream);
    }
    return bitmap;
  }

  private Bitmap getBitmapFromResources(String name, Context context) {
    // Resource identifiers have no extension, so ".png" is removed before the drawable lookup.
    name = name.replace(".png", "");
    int bitmapId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    return BitmapFactory.decodeResource(context.getResources(), bitmapId);
  }


  /**
   * Maps the storage state to the two flags: mounted gives both true, read-only gives available
   * only, and any other state gives both false.
   */
  private void checkExternalMedia() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      mExternalStorageAvailable = mExternalStorageWriteable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      mExternalStorageAvailable = true;
      mExternalStorageWriteable = false;
    } else {
      mExternalStorageAvailable = mExternalStorageWriteable = false;
    }
  }

  private void writeBitmapToSDFile(String fileName, Bitmap resultImage) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect on the output.
    resultImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
    
    File sdCard = Environment.getExternalStorageDirectory();
    // Icons are cached in a fixed subfolder of the external storage root, created on demand.
    // mkdirs has no effect if the folder already exists.
    File dir = new File (sdCard.getAbsolutePath() + "/belteza");
    dir.mkdirs();
    File file = new File(dir, fileName);
    try {
      FileOutputStream f = new FileOutputStream(file);
      f.write(stream.toByteArray());
      f.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Bitmap readBitmapFromSDFile(String fileName) {
    File sdCard = Environment.getExternalStorageDirectory();
    // decodeFile returns null when the file is absent or unreadable, which makes getImageBitmap
    // fall back to downloading.
    return BitmapFactory.decodeFile(sdCard.getAbsolutePath() + "/belteza/" + fileName);
  }

}
