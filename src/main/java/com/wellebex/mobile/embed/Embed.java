package com.wellebex.mobile.embed;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.Component;

import java.util.ArrayList;

/**
 * A component made from an embed element; its parameters are the element's child elements.
 */
public interface Embed extends Component {

	public ArrayList<Element> getEmbedParams();
}
