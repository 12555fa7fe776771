/*
 * A bottom pop-up bar for editing the bookshelf. build creates an aliquot menu strip from the
 * shelf-edit item set, binds it through MenuBinder and attaches it at the bottom of the window.
 * refreshSelectMenu then rewrites the text and enabled state of two of its items from the current
 * selection. refreshSelectMenu needs build to have run first, because aliquot is only created
 * there, and setListener_Module does nothing until then.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

import menu.MenuBinder;

import listener.ActionListener;

import event.ActionEvent;

public class WindowShelfEdit extends WindowBase {
    public AliquotLinearLayout_EX aliquot;

    public WindowShelfEdit(Context context) {
        super(context);
    }

    @Override
    public boolean contains(float x, float y) {
        // No point ever counts as inside this window, whatever the coordinates.
        return false;
    }

    public void refreshSelectMenu(int selectCount, int bookCount) {
        // Item tag 1 gets a new label, built by IMenu.file2ShelfHTML from the move text and
        // bookCount, so the caller must pass the current total each time.
        ActionEvent ai = aliquot.findItem(1);
        ai.text = IMenu.file2ShelfHTML(
                APP.getString(R.string.Classification_move), bookCount);
        ActionEvent selectAllItem = aliquot.findItem(3);
        String selectall = APP.getString(R.string.public_select_all);
        // The label turns to cancel-select-all only when every book is selected and there is at
        // least one: 3 of 3 gives cancel, while 0 of 0 and 2 of 3 give select-all.
        if (selectCount == bookCount && selectCount != 0)
            selectall = APP.getString(R.string.public_cancel_select_all);
        selectAllItem.text = selectall;
        // With nothing selected the select-all item is disabled, and enabled again once some are.
        if (selectCount == 0)
            aliquot.disableItem(selectAllItem.tag);
        else
            aliquot.enableItem(selectAllItem.tag);
        // Both items are edited in place first and then pushed to the strip, so that the views
        // show the new text and state.
        aliquot.updateItem(ai);
        aliquot.updateItem(selectAllItem);
    }

    @Override
    public void build(int orientation_Set) {
        super.build(orientation_Set);
        enableAnimation();
        aliquot = new AliquotLinearLayout_EX(getContext());
        aliquot.initItems(IMenu.initModuleBookShelfEidt(), R.drawable.pop_buttom_bg, true);
        MenuBinder.getInstance().bind(aliquot);
        addButtom(aliquot);
        // onTouch returns false, so it consumes nothing and touches go on to the normal handling.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public AliquotLinearLayout_EX getAliquot() {
        return aliquot;
    }

    public void setListener_Module(ActionListener actionListener) {
        if (aliquot != null) {
            aliquot.setListener_Module(actionListener);
        }
    }
}
