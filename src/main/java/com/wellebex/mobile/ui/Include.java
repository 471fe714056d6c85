/*
 * A hidden placeholder that, when bound, asks the document's renderer context to reload the page
 * at the element's "file" URI for that element; it reports zero size, and its other lifecycle
 * calls do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;

import java.net.URI;
import java.net.URISyntaxException;

public class Include extends View implements Component {

	protected Element element;

	public Include(Context context) {
		super(context);
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {
	}

	@Override
	public void updateComponent() {
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		String url = this.element.getAttribute("file");
		this.setVisibility(View.GONE);
		// A missing or empty file attribute leaves the view merely hidden; a malformed URI is
		// printed and otherwise ignored.
		if (url != null && url.length() > 0) {
			try {
				this.element.ownerDocument.getRendererContext()
				.reloadPage(element, new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void unbindElement() {
	}

	@Override
	public void destroyComponent() {
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

}
