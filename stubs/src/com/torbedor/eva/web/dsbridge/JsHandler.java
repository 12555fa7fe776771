/*
 * Stand-in for DSBridge's CompletionHandler (com.github.wendux:DSBridge-Android, repackaged), not
 * the real library: no registry serves it. Answers one asynchronous call from the page.
 */
package com.torbedor.eva.web.dsbridge;

public interface JsHandler {
    void complete(Object retValue);
}
