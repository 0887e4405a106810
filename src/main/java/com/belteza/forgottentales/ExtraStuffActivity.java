/*
 * Lists the items whose type ids are stored in the purchasable_items setting, one row each, with
 * an image button cropped from an item texture sheet and a text view showing the item's name and
 * stats. Items are loaded through ItemLoader from a language file chosen by the current locale.
 * Tapping a button finishes the activity with RESULT_OK and the button's tag in the RESULT_STRING
 * extra. Any exception while building a row is printed and that row is left out.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemLoader;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.LogicGS;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.L;

import java.io.InputStream;
import java.util.HashMap;

public class ExtraStuffActivity extends Activity implements View.OnClickListener {

    /**
     * ARGB_4444 halves the memory per pixel compared with ARGB_8888, at the cost of colour depth.
     */
    private static BitmapFactory.Options BITMAP_OPTIONS;

    static {
        BITMAP_OPTIONS = new BitmapFactory.Options();

        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
    }

    @Override
    public void onClick(View v) {
        // The tag set when the row was built, e.g. item_42 for type id 42.
        String itemTag = (String)v.getTag();

        Intent data = new Intent();
        data.putExtra("RESULT_STRING", itemTag);
        this.setResult(RESULT_OK, data);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.initialize(savedInstanceState, R.layout.extra_stuff);

        final FilesManagerImpl filesManager = new FilesManagerImpl(this);
        ItemLoader loader = new ItemLoader(filesManager);
        HashMap<Integer, Item> items = loader.loadItems(LogicGS.getLanguageFile(getResources().getConfiguration().locale));

        // The setting holds colon-separated type ids, e.g. "3:17:42"; an empty setting gives one
        // empty string, which fails parsing below and adds no rows.
        String[] purchasableItems = new FilesManagerImpl(getBaseContext())
                .readSetting("purchasable_items", "")
                .split(":");

        LinearLayout parentLayout = (LinearLayout)findViewById(R.id.parent_layout);

        int width = 64;
        // 64 dp converted to pixels for the screen density, e.g. 128 px at density 2.
        int itemSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());

        for(int i = 0; i < purchasableItems.length; i++) {
            try{
                // A non-numeric entry throws NumberFormatException here, and the catch skips it.
                int typeId = Integer.valueOf(purchasableItems[i]);

                // An id missing from the loaded items gives null, and the NullPointerException on
                // its first use is caught, so the row is skipped.
                Item item = items.get(typeId);

                LinearLayout itemLayout = new LinearLayout(this);
                itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);

                ImageButton button = new ImageButton(this);
                button.setTag("item_" + String.valueOf(typeId));
                button.setOnClickListener(this);
                button.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

                // each texture sheet holds 100 items in a 10x10 grid of 96px cells
                int textureNumber = (int)Math.floor(item.getTexturePosition() / 100) + 1;
                // Example: position 237 gives sheet 3 (237 / 100 = 2, plus 1) and relative index
                // 37, i.e. column 7, row 3, so the crop starts at x 672, y 288.
                int relTexPos = item.getTexturePosition() - ((textureNumber - 1)* 100);

                String itemTextureFile = "textures/items/" + textureNumber + ".png";

                L.d(this, "load " + itemTextureFile);

                InputStream inputStream = filesManager.openAssetsInputStream(itemTextureFile);

                // When no stream is returned the row is built but never attached.
                if(inputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, BITMAP_OPTIONS);
                    inputStream.close();

                    // The 96x96 cell at the index's column (index % 10) and row (index / 10).
                    Bitmap cropped = Bitmap.createBitmap(bitmap, (relTexPos % 10) * 96, (relTexPos / 10) * 96, 96, 96);

                    button.setBackgroundDrawable(new BitmapDrawable(getResources(), cropped));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView textView = new TextView(this);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.WHITE);

                    // Stats appear only for params the item has, each as "label: value " in a
                    // fixed order, e.g. "Level: 5 Armor: 12 ".
                    String params = item.hasParam(ItemParam.LEVEL) ? (getText(R.string.notification_level) + ": " + item.getParam(ItemParam.LEVEL)) + " " : "";
                    params += item.hasParam(ItemParam.ARMOR) ? (getText(R.string.notification_armor) + ": " + item.getParam(ItemParam.ARMOR) + " ") : "";
                    params += item.hasParam(ItemParam.DEXTERITY) ? (getText(R.string.notification_dexterity) + ": " + item.getParam(ItemParam.DEXTERITY)) + " ": "";
                    params += item.hasParam(ItemParam.RANGE) ? (getText(R.string.notification_range) + ": " + item.getParam(ItemParam.RANGE)) + " " : "";
                    params += item.hasParam(ItemParam.MANA) ? (getText(R.string.notification_mana) + ": " + item.getParam(ItemParam.MANA)) + " " : "";
                    params += item.hasParam(ItemParam.SPEED) ? (getText(R.string.notification_speed) + ": " + item.getParam(ItemParam.SPEED)) + " " : "";

                    textView.setText(item.getName() + "\n" + params);

                    itemLayout.addView(button);
                    itemLayout.addView(textView);

                    // The row joins the parent only at the end, so a failure earlier leaves
                    // nothing half-built on screen.
                    parentLayout.addView(itemLayout);
                }
            }
            catch (Exception ex) {
                // The exception is only printed, and the loop continues with the next id.
                ex.printStackTrace();
            }

        }
    }

    private void initialize(Bundle savedInstanceState, int xmlContent)
    {
        // The language is applied before the activity is created and before the layout is
        // inflated.
        GeneralUtils.loadLanguage(getBaseContext());
        super.onCreate(savedInstanceState);

        setContentView(xmlContent);
    }
}
