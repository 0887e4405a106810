/*
 * Provides an on-screen text entry bar made of a label, a single-line field limited to 60
 * characters and a close button. On Kindle Fire models it also adds a done button. Submitting a
 * non-empty entry while the field is shown queues a TextInputEvent with the text and the listener
 * from the latest show call. The event goes to the registered executable for the registered
 * playable, and the field is cleared afterwards in every case. show and hide post their work to
 * the handler, so they run on the thread that created the view. registerExecutable and
 * registerPlayable must be called before any text is submitted.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class TextInput extends LinearLayout {

    private EditText textView;
    private TextView label;
    private Context context;
    private Handler handler;
    private Executable executable;
    private Playable playable;

    public static boolean isKindleFire() {
        // Matches the exact model name "Kindle Fire" or any model name starting with "KF".
        return (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    private TextInputListener textInputListener;

    public TextInput(Context context) {
        super(context);
        
        this.context = context;

        handler = new Handler();
        Button closeButton = new Button(context);
        label = new TextView(context);
        textView = new EditText(context);

        closeButton.setText("x");
        
        textView.setSingleLine();
        // Turns off the fullscreen extract editor and asks the keyboard for a Done action, which
        // the editor listener below treats as a submit.
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the Done action, or on an Enter key reported as IME_NULL. For the
                // Enter key only the key-down event counts, so one press does not submit twice.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String s = textView.getText().toString();
                    if (s.length() > 0) {
                    	// The isShown check drops text submitted while the bar is not visible on
                    	// screen.
                    	if (textView.isShown()) {
		                    executable.addTask(playable, new TextInputEvent(s, textInputListener), 0);
                    	}
                    }
                    // The field is cleared even for empty or dropped input, and returning true
                    // consumes the action.
                    textView.setText("");
                    return true;
                }
                return false;
            }
        });

        setBackgroundColor(0xff000000);

        textView.setText("");

        textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60)} );

        addView(label);
        addView(textView);
        addView(closeButton);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        // Kindle Fire gets a separate done button that repeats the editor's submit logic.
        if (isKindleFire()) {
            Button doneButton = new Button(context);
            doneButton.setText("done");
            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String s = textView.getText().toString();
                    if (s.length() > 0) {
                        if (textView.isShown()) {
                            executable.addTask(playable, new TextInputEvent(s, textInputListener), 0);
                        }
                    }
                    textView.setText("");
                }
            });
            addView(doneButton);
        }

    }

    public void show(final TextInputType textInputType, final TextInputListener textInputListener, final String labelTxt) {

        handler.post(new Runnable() {
            public void run() {
                try {
                    // The listener is replaced on each show, so a later entry goes to the listener
                    // from the most recent call.
                    TextInput.this.textInputListener = textInputListener;
                    TextInput.this.setVisibility(View.VISIBLE);

                    InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    textView.setText("");
                    label.setText(labelTxt);
                    if (textInputType == TextInputType.NUMBER) {
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        textView.setInputType(InputType.TYPE_CLASS_TEXT);
                    }

                    textView.requestFocus();

                    // SHOW_FORCED opens the keyboard even without a user touch. Failures here are
                    // logged and not passed to the caller.
                    imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.error(this, "text input", e);
                }
            }
        });
    }

    public void hide() {
        handler.post(new Runnable() {
            public void run() {
                try {
                    TextInput.this.setVisibility(View.GONE);
                    InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The field's window token tells the input manager which window's keyboard to
                    // close.
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.error(this, "text input", e);
                }
            }
        });
    }

    public synchronized void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    public synchronized void registerExecutable(Executable executable) {
        this.executable = executable;
    }
}
