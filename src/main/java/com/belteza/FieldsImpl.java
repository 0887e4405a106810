/*
 * Hands the engine, through FieldsInterface, the public fields of the generated R.string resource
 * class via reflection.
 */
package com.belteza;

import com.belteza.forgottentales.R;
import com.solsadex.android.engine.FieldsInterface;

import java.lang.reflect.Field;

public class FieldsImpl implements FieldsInterface {

    @Override
    public Field[] getFields() {
        return R.string.class.getFields();
    }
}
