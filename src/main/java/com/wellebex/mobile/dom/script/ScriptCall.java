/*
 * Holds one parsed call: a name and an ordered list of arguments, which may include nested
 * ScriptCall objects.
 */
package com.wellebex.mobile.dom.script;

public class ScriptCall {
  
  public java.lang.String name;
  public java.util.Vector<java.lang.Object> args = new java.util.Vector<java.lang.Object>();

  public void addCall(com.wellebex.mobile.dom.script.ScriptCall call) {
    add(call);
  }

  public void add(java.lang.Object val) {
    args.add(val);
  }

  /**
   * After clear, args is null, so a later add or addCall on this object throws
   * NullPointerException.
   */
  public void clear() {
    if (args != null) {
      args.clear();
    }
    
    args = null;
  }
}
