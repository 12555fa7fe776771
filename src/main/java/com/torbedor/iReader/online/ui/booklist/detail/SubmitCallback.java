/*
 * Handles the server's answer to a comment submission started by
 * ViewReplenishContainer.submitComment. On a response event it pauses briefly, closes the
 * container's loading dialog and parses the JSON. A "code" of 0 counts as success: it shows a
 * toast, reads body.id and posts a SubmitResultTask to the container so the UI update runs on the
 * view's thread. Any other code shows the server's "msg" and calls notifySubmitFinished. A failed
 * request does the same cleanup with a generic failure toast. The container and the edit box that
 * was submitted are the only state shared with the task.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to one container and to the edit box whose submit button fired. Comparing that box by
 * identity with commentEdit and commentEdit2 decides whether analytics are logged and what
 * SubmitResultTask clears.
 */
class SubmitCallback implements OnHttpEventListener
{

    final ViewReplenishContainer container;
    final EditText text;
    public SubmitCallback(ViewReplenishContainer viewReplenishContainer, EditText editText)
    {
        this.container = viewReplenishContainer;
        this.text = editText;
    }

    @Override
    public void onHttpEvent(HttpRequestBase task, int eventId, Object object)
    {
        // 5: response received, 0: request failed
        if (eventId == 5)
        {
            try
            {
                // Pauses 600 ms on the thread delivering the event, before the dialog is
                // dismissed, so the dialog stays up at least that long after the response.
                Thread.sleep(600);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            container.dismissLoadingDialog();
            // With a null payload the dialog is closed, but the listener gets neither
            // onSubmitSuccess nor onSubmitFinished.
            if (object != null)
            {
                String json = (String) object;
                try
                {
                    JSONObject jo = new JSONObject((json));
                    // getInt throws JSONException when "code" is missing or not numeric. That
                    // lands in the catch below, with no toast and no listener call.
                    int codeT = jo.getInt("code");
                    if (codeT == 0)
                    {
                        // Only submissions from the first edit box log "cmt_submit". "page" is 0,
                        // 1 or 2 depending on the host activity and is omitted for any other host;
                        // "isok" 1 marks success.
                        if(text != container.commentEdit2)
                        {
                            if(text == container.commentEdit)
                            {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                if(container.getContext() instanceof ActivityDetail)
                                {
                                    hashMap.put("page", String.valueOf(0));
                                }
                                else if(container.getContext() instanceof ActivityComment)
                                {
                                    hashMap.put("page", String.valueOf(1));
                                }
                                else if(container.getContext() instanceof ActivityCommentDetail)
                                {
                                    hashMap.put("page", String.valueOf(2));
                                }
                                hashMap.put("isok", String.valueOf(1));
                                BEvent.event("cmt_submit", hashMap);
                            }
                                
                        }
                        APP.showToast(APP.getString(R.string.booklist_detail_sumbit_send));
                        JSONObject body = jo.getJSONObject("body");
                        final String id = body.getString("id");
                        // post queues the task on the view's message queue. Clearing the edit text
                        // and calling the listener then happen on the UI thread. The task receives
                        // this callback so it can reach both container and text.
                        container.post(new SubmitResultTask(this, id, jo));
                    } else
                    {
                        // Mirrors the success branch for the first box, but with "isok" 0.
                        if(text != container.commentEdit2)
                        {
                            if(text == container.commentEdit)
                            {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                if(container.getContext() instanceof ActivityDetail)
                                {
                                    hashMap.put("page", String.valueOf(0));
                                }
                                else if(container.getContext() instanceof ActivityComment)
                                {
                                    hashMap.put("page", String.valueOf(1));
                                }
                                else if(container.getContext() instanceof ActivityCommentDetail)
                                {
                                    hashMap.put("page", String.valueOf(2));
                                }
                                hashMap.put("isok", String.valueOf(0));
                                BEvent.event("cmt_submit", hashMap);
                            }
                        }
                        APP.showToast(jo.getString("msg"));
                        // After a server-side error the listener gets onSubmitFinished instead of
                        // onSubmitSuccess, and the edit text is left intact so the user can
                        // resend.
                        container.notifySubmitFinished();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        } else if (eventId == 0)
        {
            // Transport failure: no JSON is read, and the same cleanup runs as for a server error.
            container.dismissLoadingDialog();
            container.notifySubmitFinished();
            APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
        }
    }

}
