/*
 * A listener that a web screen registers by key through IWebProvider.addWebCallBack.
 */
package callback

interface WebCallback
