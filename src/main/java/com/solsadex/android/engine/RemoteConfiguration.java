/*
 * Fetches a remote XML configuration when constructed. A progress dialog is shown while a
 * background task downloads it, and afterwards any pending messages appear and the dialog is
 * dismissed. downloadConfig applies the document's sections in order: ad flags, a fullscreen ad
 * list, asset files checked by MD5 and re-downloaded when missing or changed, promos for other
 * games, one-time messages, purchasable items, server address and promo code. Most results go into
 * settings through a files manager, and promos are also written to a binary promo.list file.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfiguration {

	private Activity activity;

	/**
	 * Ad flags default to true and keep those values when the document has no banner_ads element;
	 * all three are saved to settings near the end of a successful parse.
	 */
	private boolean mopubEnabled = true;
	private boolean showAndHideAds = true;
	private boolean adsEnabled = true;
	private ArrayList<GamePromo> gamePromos = new ArrayList<>();
	/**
	 * Filled by downloadConfig on the worker thread and read in onPostExecute, which runs only
	 * after doInBackground has returned.
	 */
	private ArrayList<String> messagesToShow = new ArrayList<>();

	private ProgressDialog dialog;

	public RemoteConfiguration(Activity activity) {
		this.activity = activity;
		start();
	}

	/**
	 * The progress dialog is created on the calling thread before the task starts, so the
	 * constructor must run on the UI thread. A failure to show it is only logged, and the download
	 * still runs.
	 */
	private void start() {
		try {
			dialog = ProgressDialog.show(
					activity,
					"",
					"Loading..Wait..", true);
			dialog.show();
		} catch (Exception e) {
			L.d(this, "exception", e);
			e.printStackTrace();
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {
				// Dialogs are skipped once the activity is finishing, and each message is tried
				// separately so that one failure does not stop the rest.
				for(String message : messagesToShow) {
					try {
						L.d(this, "show dialog");
						if(!activity.isFinishing()) {
							AlertDialogWithLinks.create(
								activity,
												   message).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					dialog.dismiss();
				}catch(Exception e) {
					e.printStackTrace();
					L.d(this, "exception", e);
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					downloadConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Returns true only when every section was read and promo.list written. An exception that
	 * reaches the outer catch aborts the remaining sections and returns false, while settings
	 * saved up to that point stay in place.
	 */
	public boolean downloadConfig() {
		FilesManagerImpl filesManager = new FilesManagerImpl(activity);
		L.d(this, "downloadConfig");
		try {
			URL url = new URL(activity.getString(R.string.config_url));
			URLConnection urlConnection = url.openConnection();
			// 5-second limits for the config request; file downloads below use 30 seconds.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			InputStream inputStream = urlConnection.getInputStream();
			DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = dBuilder.parse(inputStream);
			IOUtil.closeQuietly(inputStream);
			doc.getDocumentElement().normalize();

			// read flags
			NodeList bannerAds = doc.getElementsByTagName("banner_ads");
			if(bannerAds.getLength() > 0) {
				Element ads = (Element) bannerAds.item(0);
				// A missing attribute yields an empty string, which is not equal to "true", so an
				// absent attribute turns that flag off.
				mopubEnabled = ads.getAttribute("mopub_enabled").equals("true");
				showAndHideAds = ads.getAttribute("show_and_hide_ads").equals("true");
				adsEnabled = ads.getAttribute("ads_enabled").equals("true");
			}

			// read fullscreen ads
			NodeList fullScreenAds = doc.getElementsByTagName("fullscreen_ads");
			ArrayList<String> adStack = new ArrayList<>();
			if(fullScreenAds.getLength() > 0) {
				Element ads = (Element) fullScreenAds.item(0);
				NodeList ad = ads.getElementsByTagName("ad");
				for(int i=0;i<ad.getLength();i++) {
					Element n = (Element) ad.item(i);
					// Only the first child node's value is taken, so each ad element is expected
					// to hold its text directly.
					adStack.add(n.getFirstChild().getNodeValue());
				}
			}


			String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

			// read list of files
			NodeList allFiles = doc.getElementsByTagName("files");
			ArrayList<String> usedFileNames = new ArrayList<String>();
			if (allFiles.getLength() > 0) {
				Element files = (Element) allFiles.item(0);
				NodeList file = files.getElementsByTagName("file");

				// check for updates
				String language = filesManager.readSetting("language", "en");
				int exceptionCount = 0;
				for (int i = 0; i < file.getLength(); i++) {
					Element e = (Element) file.item(i);
					// A file entry applies only to this package. When the optional attributes are
					// present, it must also match the saved language (default "en") and fall in a
					// version range, inclusive at both ends, as measured by compareVersion.
					if (e.getAttribute("package").equals(activity.getPackageName()) &&
							(!e.hasAttribute("lang") || e.getAttribute("lang").equals(language))
						&& (!e.hasAttribute("min_version") || compareVersion(versionName, e.getAttribute("min_version")) >= 0)
						&& (!e.hasAttribute("max_version") || compareVersion(versionName, e.getAttribute("max_version")) <= 0)
							) {


						InputStream in = null;
						OutputStream out = null;
						try {
							String name = e.getAttribute("name");
							String md5 = e.getAttribute("md5");
							L.d(this, "check file " + name + " " + md5);
							// Recorded before the checksum and download, so an entry whose
							// download fails still counts as used and survives removeUnusedFiles.
							usedFileNames.add(name);

							in = filesManager.openAssetsInputStream(name);

							// getMD5Checksum reads and closes the local stream. On a match the
							// download is skipped, and the finally block still runs.
							if (in != null && getMD5Checksum(in).equals(md5)) {
								continue;
							}

							L.d(this, "download file " + name);
							urlConnection = new URL(activity.getString(R.string.files_url)
												   + "/" + name.replace(" ", "%20")).openConnection();
							urlConnection.setConnectTimeout(30000);
							urlConnection.setReadTimeout(30000);
							in = urlConnection.getInputStream();
							out = filesManager.openOutputStream(name);
							byte[] buffer = new byte[1024];
							int len;
							while ((len = in.read(buffer)) > 0) {
								out.write(buffer, 0, len);
							}
						} catch (Exception ex) {
							// Only the first failure queues the user message, so several failing
							// files produce one dialog.
							if(exceptionCount == 0) {

								messagesToShow.add("Failed to download required files! Please try again. Check also if you have free space on your SD card.");
							}
							exceptionCount++;
							ex.printStackTrace();
							L.error(this, "download exception", ex);
						} finally {
							IOUtil.closeQuietly(in);
							IOUtil.closeQuietly(out);
						}
					}
				}
			}

			// Still called when the files section is absent, and then it receives an empty list.
			filesManager.removeUnusedFiles(usedFileNames);

			// read list of promos for other games
			NodeList allPromo = doc.getElementsByTagName("promo");
			if (allPromo.getLength() > 0) {
				Element promo = (Element) allPromo.item(0);
				NodeList game = promo.getElementsByTagName("game");
				for (int i = 0; i < game.getLength(); i++) {
					Element e = (Element) game.item(i);
					String packageName = e.getAttribute("package");
					String logoName = e.getAttribute("logo");
					String description = e.getFirstChild().getNodeValue();
					gamePromos.add(new GamePromo(description, logoName, packageName));
				}
			}

			// read messages
			NodeList allMsg = doc.getElementsByTagName("msg");
			L.d(this, "get msg");
			// Three counters hold the highest message id already shown: one for global messages
			// with no package, one for this package at any version, and one for this exact version
			// name. They are read once here, so each message is compared with the value from
			// before this run. With a stored global id of -1, global messages 3 and 5 are both
			// shown and 5 is saved.
			Integer lastRemoteMessageGlobalId = Integer.valueOf(filesManager.readSetting("last_remote_message_global_id", "-1"));
			Integer lastRemoteMessageGameId = Integer.valueOf(filesManager.readSetting("last_remote_message_game_id", "-1"));
			Integer lastRemoteMessageGameVersionId = Integer.valueOf(filesManager.readSetting("last_remote_message_game_version_id", "-1"));

			for(int i=0;i<allMsg.getLength();i++) {
				Element msg = (Element) allMsg.item(i);
				String text = msg.getFirstChild().getNodeValue();
				// A missing or non-numeric id throws NumberFormatException, which ends the whole
				// parse.
				Integer msgId = Integer.valueOf(msg.getAttribute("id"));
				String pkg = msg.getAttribute("package");
				String pkgVersion = msg.getAttribute("version");
				boolean showMessage = false;
				if(pkg.equals("")) {
					if(msgId > lastRemoteMessageGlobalId) {
						// The setting is reread so the saved value only grows, even when ids
						// arrive out of order.
						filesManager.saveSetting("last_remote_message_global_id", String.valueOf(Math.max(msgId, Integer.valueOf(filesManager.readSetting("last_remote_message_global_id", "-1")))));
						showMessage = true;
					}
				} else {
					if(pkg.equals(activity.getPackageName())) {
						if(pkgVersion.equals("")) {
							if(msgId > lastRemoteMessageGameId) {
								filesManager.saveSetting("last_remote_message_game_id", String.valueOf(Math.max(msgId, Integer.valueOf(filesManager.readSetting("last_remote_message_game_id", "-1")))));
								showMessage = true;
							}
						} else {
							if(pkgVersion.equals(versionName)) {
								if(msgId > lastRemoteMessageGameVersionId) {
									filesManager.saveSetting("last_remote_message_game_version_id", String.valueOf(Math.max(msgId, Integer.valueOf(filesManager.readSetting("last_remote_message_game_version_id", "-1")))));
									showMessage = true;
								}
							}
						}
					}
				}
				if(showMessage) {
					messagesToShow.add(text);
				}
			}

			// read purchasable items
			NodeList allPurchase = doc.getElementsByTagName("purchasable");
			if (allPurchase.getLength() > 0) {
				for (int i = 0; i < allPurchase.getLength(); i++) {
					Element e = (Element) allPurchase.item(i);
					// Every purchasable element writes the same setting, so the last one in the
					// document wins.
					filesManager.saveSetting("purchasable_items", e.getFirstChild().getNodeValue());
				}
			}

			// read server
			NodeList allServer = doc.getElementsByTagName("server");
			if (allServer.getLength() > 0) {
				for (int i = 0; i < allServer.getLength(); i++) {
					Element e = (Element) allServer.item(i);
					// The last server element for this package decides both the saved address and
					// min_version.
					if (e.getAttribute("package").equals(activity.getPackageName())) {
						String minVersion = e.getAttribute("min_version");
						String server = e.getFirstChild().getNodeValue();
						filesManager.saveSetting("server_address", server);
						filesManager.saveSetting("min_version", minVersion);
						L.d(this, "server=" + server);
					}
				}
			}

			// read promocode
			NodeList allPromocode = doc.getElementsByTagName("promocode");
			if (allPromocode.getLength() > 0) {
				for (int i = 0; i < allPromocode.getLength(); i++) {
					Element e = (Element) allPromocode.item(i);
					if (e.getAttribute("package").equals(activity.getPackageName())) {
						String promoCode = e.getFirstChild().getNodeValue();
						filesManager.saveSetting("promocode", promoCode);
						L.d(this, "promocode=" + promoCode);
					}
				}
			}

			L.d(this, "showAndHideAds="+showAndHideAds);
			L.d(this, "mopub="+mopubEnabled);
			L.d(this, "ad stack="+adStack);

			filesManager.saveSetting("mopub_enabled", String.valueOf(mopubEnabled));
			filesManager.saveSetting("show_and_hide_ads", String.valueOf(showAndHideAds));
			filesManager.saveSetting("ads_enabled", String.valueOf(adsEnabled));
			if(!adStack.isEmpty()) {
				// Joined with ":" and saved only when non-empty, so an empty list keeps any
				// previously saved stack.
				filesManager.saveSetting("ads_stack", GeneralUtils.join(adStack, ":"));
			}

			// write the list of promoted games
			OutputStream out = filesManager.openOutputStream("promo.list");
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeInt(gamePromos.size());
			for (int i = 0; i < gamePromos.size(); i++) {
				GamePromo gamePromo = gamePromos.get(i);
				dos.writeUTF(gamePromo.getDescription());
				dos.writeUTF(gamePromo.getLogoUrl());
				dos.writeUTF(gamePromo.getPackageName());
			}
			IOUtil.closeQuietly(dos);

			filesManager.release();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Reduces each string to major*1000+minor, so "2.10" becomes 2010 and "1.5" becomes 1005, and
	 * comparing them gives 1005. Parts after the second are ignored, and each string needs at
	 * least two numeric parts.
	 */
	private int compareVersion(String v1, String v2) {
		String[] leftSplit = v1.split("\\.");
		int parseInt1 = 1000 * Integer.valueOf(leftSplit[0])
				+ Integer.valueOf(leftSplit[1]);

		String[] rightSplit = v2.split("\\.");
		int parseInt2 = 1000 * Integer.valueOf(rightSplit[0])
				+ Integer.valueOf(rightSplit[1]);
		return parseInt1 - parseInt2;
	}

	/**
	 * Reads to the end in 1 KB chunks, feeding each chunk to MD5, and closes the stream before
	 * returning the 16-byte digest.
	 */
	private static byte[] createChecksum(InputStream fis) throws Exception {
		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;
		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		fis.close();
		return complete.digest();
	}

	private static String getMD5Checksum(InputStream f) throws Exception {
		byte[] b = createChecksum(f);
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the first one so a
			// leading zero is kept: byte 0x0a gives 266, then "10a", then "0a". The result is 32
			// lowercase hex characters, compared with the md5 attribute.
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(
					1);
		}
		L.d(RemoteConfiguration.class, "read md5 " + result);
		return result;
	}

}
