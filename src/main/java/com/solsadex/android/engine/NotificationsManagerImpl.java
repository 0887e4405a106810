/*
 * Shows short toast messages and a single dialog for level objectives, resolving message names to
 * localized text. The constructor creates a fields holder by class name through reflection and
 * reads its array of static int fields. Each field named "notification_X" has its string resource
 * stored under the key X. showNotification and showDialog post their UI work to a Handler bound to
 * the constructing thread. release sets a flag under the instance lock that stops queued work from
 * showing anything afterwards.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.util.L;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * @see NotificationsManager
 */
public class NotificationsManagerImpl implements NotificationsManager{
	/**
	 * One Toast is reused, so a newer notification replaces the text of the previous one instead
	 * of stacking a second toast.
	 */
	private final Toast toast;
	private Handler handler;
	private String dialogText;
	private Activity activity;
	private HashMap<String, String> texts = new HashMap<String, String>();
	private Field[] stringFields;
	
	private boolean released = false;
	
	public NotificationsManagerImpl(Context context, Activity activity)
	{
		this.activity = activity;
		handler = new Handler();
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		try {
			// Any failure while loading or instantiating the holder class is swallowed here.
			FieldsInterface fieldsHolder = (FieldsInterface) Class.forName("com.belteza.FieldsImpl").getDeclaredConstructor().newInstance();

			stringFields = fieldsHolder.getFields();
		} catch (Exception e) {
		}

		for(int i = 0; i < stringFields.length; i++)
		{
			try {
				if (stringFields[i].getName().startsWith("notification_")) {
					// getInt(null) reads the static field's value, which is used as a string
					// resource id; a field "notification_saved" becomes the key "saved".
					texts.put(stringFields[i].getName().replaceFirst("notification_", ""), activity.getString(stringFields[i].getInt(null)));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @see NotificationsManager#showNotification(String, int)
	 */
	public void showNotification(final String messageName, final int duration)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				try {
					// Locks the same monitor as the synchronized release, so a toast cannot be
					// shown after release has set the flag and cancelled it.
					synchronized (NotificationsManagerImpl.this)
					{
						if (!released)
						{
							toast.setDuration(duration);
							// Names with no entry are shown verbatim as the toast text.
							toast.setText(texts.containsKey(messageName) ? texts.get(messageName) : messageName);
							toast.show();
						}
					}
				} catch (Exception e) {
					L.error(this, "Error showing notification.", e);
				}
			}
		});
	}
	
	public boolean hasObjectives(String levelId)
	{
		for(int i = 0; i < stringFields.length; i++)
		{
			String fieldName = stringFields[i].getName();

			// The trailing underscore keeps prefixes distinct: levelId "3" matches "level_3_goal"
			// but not "level_30_goal".
			if (fieldName.startsWith("level_"+levelId + "_"))
			{
				return true;
			}			
		}	
		
		return false;
	}
	
	/**
	 * @see NotificationsManager#showDialog(String)
	 */
	public boolean showDialog(String messageName)
	{
		// Stored before the check, so getDialogText returns the last requested name even when this
		// call returns false and shows nothing.
		dialogText = messageName;
		
		if (hasObjectives(messageName))
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					try {
						// Removing the managed dialog 0 makes the next showDialog(0) create it
						// again rather than reuse the cached instance with stale text.
						activity.removeDialog(0);
					} catch (Exception e) {
						L.error(this, "ShowDialog error:", e);
					}
					synchronized (NotificationsManagerImpl.this)
					{
						// Skips showing when the manager was released or the activity is
						// finishing, since a dialog cannot attach to a closing window.
						if (!released && !activity.isFinishing())
						{
							activity.showDialog(0);
						}
					}
				}
			});
			
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * @see NotificationsManager#getDialogText()
	 */
	public String getDialogText()
	{
		return dialogText;
	}
	
	public synchronized void release()
	{
		released = true;
		toast.cancel();
	}

	@Override
	public String getString(String id) {
		// Same fallback as notifications: an unknown id is returned unchanged.
		return texts.containsKey(id) ? texts.get(id) : id;
	}

	
}
