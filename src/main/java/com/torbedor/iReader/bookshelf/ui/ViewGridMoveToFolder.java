/*
 * Grid that adds no touch or drag handling of its own to the base shelf grid: it takes the folder
 * cell's top padding, reports 0 from getFingureCount and overrides cancelLongPress with an empty
 * body.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ViewGridMoveToFolder extends AbsViewGridBookShelf
{

    public ViewGridMoveToFolder(Context context)
    {
        super(context);

    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    @Override
    public int getImagePaddingTop()
    {
        return BookImageFolderView.cachedPaddingTop;
    }

    @Override
    public int getFingureCount()
    {
        return 0;
    }

    @Override
    public void cancelLongPress()
    {

    }

}
