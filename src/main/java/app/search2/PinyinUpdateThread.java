/*
 * Rebuilds local books' pinyin data once on a background thread, sets the stored "QuanPinUpdate"
 * flag, then calls the listener; if the flag is already set, startUpdate starts nothing and no
 * callback fires.
 */
package app.search2;

import com.torbedor.iReader.DB.SPHelperTemp;

public class PinyinUpdateThread extends Thread
{
    public OnUpdateListener callback;

    public PinyinUpdateThread()
    {
        super("ThreadUpdate");
    }

    public void startUpdate()
    {
        if (!SPHelperTemp.getInstance().getBoolean("QuanPinUpdate", false))
        {
            this.start();
        }
    }

    @Override
    public void run()
    {
        LocalBookSearcher.getInstance().updateBookPinyin(false);
        SPHelperTemp.getInstance().setBoolean("QuanPinUpdate", true);
        // Reads the field once into a local so the null check and the call see the same listener,
        // which is then dropped after its single use.
        OnUpdateListener callback = this.callback;
        if (callback != null)
        {
            callback.onUpdateFinished();
            setCallback(null);
        }
    }

    public void setCallback(OnUpdateListener callback)
    {
        this.callback = callback;
    }
}
