package com.wellebex.mobile.parse;

/**
 * Thrown with the message "illegal tag:" followed by the current position.
 */
public class ParseException2 extends Exception {

  public ParseException2() {
    super();
  }
  
  public ParseException2(String msg) {
    super(msg);
  }
}
