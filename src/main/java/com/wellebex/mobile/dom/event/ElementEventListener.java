package com.wellebex.mobile.dom.event;

/**
 * The page events an element answers by running its on... script.
 */
public interface ElementEventListener {

	public void onload();

	public void onunload();

	public void onclick();

	public void onfocus();

	public void onblur();

	public void onkeypress();

	public void onsubmit();

	public void onscroll();
}
