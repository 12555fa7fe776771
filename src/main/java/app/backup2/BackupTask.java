/*
 * Uploads a backup file through FileUploader and reports the result to a BackupStateListener,
 * tagged TaskAction.BACKUP.
 */
package app.backup2;

public class BackupTask extends FileUploader
{
	public BackupStateListener stateListener;

	@Override
	public void prepare(String filePath, String url, String fieldName, boolean deleteAfterUpload)
	{
		super.prepare(filePath, url, fieldName, deleteAfterUpload);
		// A new result listener is installed on each prepare, after FileUploader's own
		// preparation.
		setListener(new ResultListener()
		{
			@Override
			public void onResult(int what, Object obj)
			{
				// Code 0 reports failure and 5 reports success; other codes are ignored, and
				// nothing is reported while stateListener is null.
				if (what == 0)
				{
					if (stateListener != null)
					{
						stateListener.onFailure(TaskAction.BACKUP);
					}
				}
				else if (what == 5)
				{
					if (stateListener != null)
					{
						stateListener.onSuccess(TaskAction.BACKUP);
					}
				}
			}
		});
	}

	public void setStateListener(BackupStateListener stateListener)
	{
		this.stateListener = stateListener;
	}
}
