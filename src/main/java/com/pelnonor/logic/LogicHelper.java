/*
 * Formats a number for display, turning values above 10000 into whole thousands, so 12345 gives
 * "12k".
 */
package com.pelnonor.logic;

public class LogicHelper
{
  public LogicHelper() {}
  
  public static String roundValue(int val)
  {
    String result;
    if (val > 10000) {
      result = String.valueOf(val / 1000) + "k";
    }
    else {
      result = String.valueOf(val);
    }
    return result;
  }
}
