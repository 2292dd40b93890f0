/*
 * A base menu entry holding display text and an exit flag; Menu.run calls run, which does nothing
 * here, then ends the menu if exitAfterRun is true.
 */
package com.novell.nds.dirxml.util;

class MenuItem implements Runnable {
  protected String displayString;
  protected boolean exit;
  
  protected MenuItem() {
    this.exit=false;
  }
  /**
   * Defaults exit to true, so a plain entry ends the menu once chosen.
   */
  public MenuItem(String displayString) {
    this.displayString=displayString;
    this.exit=true;
  }
  public MenuItem(String displayString, boolean exit) {
    this.displayString=displayString;
    this.exit=exit;
  }
  public void run() {
    // Subclasses supply the action for the menu item.
  }

  public String getDisplayString() {
    return displayString;
  }
  public boolean exitAfterRun() {
    return exit;
  }

}
