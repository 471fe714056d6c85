/*
 * Signals malformed markup; messages carry the position reached.
 */
package com.wellebex.mobile.parse;

public class ParseException extends Exception {

  public ParseException() {
    super();
  }
  
  public ParseException(String msg) {
    super(msg);
  }
}
