/*
 * Runs on the UI thread after a successful submission. It stamps the new comment id onto the
 * container's selected books and gives the response, submitFlags and the books array to the submit
 * listener. Then it empties the edit box that was used; for the second box it also drops the
 * selected books.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONObject;

class SubmitResultTask implements Runnable
{

    final SubmitCallback callback;
    final String id;
    final JSONObject object;
    
    public SubmitResultTask(SubmitCallback callback, String id, JSONObject object)
    {
        this.callback = callback;
        this.id = id;
        this.object = object;
    }

    @Override
    public void run()
    {
        if (callback.container.submitListener != null)
        {
            callback.container.fillBooksComment(id);
            JSONArray booksArray = callback.container.booksToJson(callback.container.books);
            callback.container.submitListener.onSubmitSuccess(object, callback.container.submitFlags, booksArray);
        }
        if(callback.text == callback.container.commentEdit2)
        {
            callback.text.setText("");
            callback.container.clearBooks();
        }
        else if(callback.text == callback.container.commentEdit)
        {
            callback.text.setText("");
        }
    }
    
}
