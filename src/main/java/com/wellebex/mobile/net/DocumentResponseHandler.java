/*
 * Extends ResponseHandler with a callback that takes bytes plus a StyledDocument.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.StyledDocument;

public interface DocumentResponseHandler extends ResponseHandler
{

	void onDocumentData(byte[] data, StyledDocument doc);
}
