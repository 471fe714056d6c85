package com.wellebex.mobile.hsbrowser;

class PageCleanupTask implements Runnable
{
	final RendererContext page;

	PageCleanupTask(RendererContext page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		if (page.contentPanel != null)
		{
			page.contentPanel.removeContentViews(page.contentPanel
					.getDocument());
			page.contentPanel.clearCache();
			page.contentPanel.removeAllViews();
			// The back key and shake go to the page again, not to the closed dialog's panel.
			if (page.currentPanel == page.contentPanel)
				page.currentPanel = page.rootPanel;
			page.contentPanel = null;
		}
		if (page.progressDialog != null)
		{
			page.progressDialog.dismiss();
			page.progressDialog = null;
		}
	}
}
