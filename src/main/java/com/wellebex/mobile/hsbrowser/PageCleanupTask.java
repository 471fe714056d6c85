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
			page.contentPanel = null;
		}
		if (page.progressDialog != null)
		{
			page.progressDialog.dismiss();
			page.progressDialog = null;
		}
	}
}
