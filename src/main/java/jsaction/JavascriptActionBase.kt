package jsaction

import com.torbedor.eva.web.dsbridge.DWebView

// Base of the objects a page reaches through the bridge: the page (activity or fragment) and its web view
abstract class JavascriptActionBase(protected val page: Any, protected val web: DWebView)
