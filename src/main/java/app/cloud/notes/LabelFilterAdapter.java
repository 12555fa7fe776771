package app.cloud.notes;

import android.content.Context;

import app.bookrecord.LetterIndexAdapter;

/**
 * The letter index of the cloud shelf's label dialog: a letter leads to the first row of the shown
 * list under that label, as its adapter finds it; -1 without a list.
 */
public class LabelFilterAdapter extends LetterIndexAdapter {

    public CloudBaseAdapter sourceAdapter;

    public LabelFilterAdapter(Context context) {
        super(context);
    }

    public void setSourceAdapter(CloudBaseAdapter adapter) {
        sourceAdapter = adapter;
    }

    @Override
    public int findPosition(String label) {
        if (sourceAdapter == null || sourceAdapter.getCount() <= 0)
            return -1;
        return sourceAdapter.findLabelPosition(label);
    }
}
