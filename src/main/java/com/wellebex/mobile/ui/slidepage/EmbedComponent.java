/*
 * Marker type joining the Embed and ComponentContainer contracts into one interface.
 */
package com.wellebex.mobile.ui.slidepage;

import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.ui.ComponentContainer;

public interface EmbedComponent extends Embed, ComponentContainer {

}
