/*
 * Declares a single method that exposes an array of reflection Field objects.
 */
package com.solsadex.android.engine;

import java.lang.reflect.Field;

public interface FieldsInterface {
	Field[] getFields();
}
