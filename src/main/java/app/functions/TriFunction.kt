package app.functions

/** Called after chapters are paid: the highest chapter id bought, the single and the multi download URL. */
typealias TriFunction = (Int, String?, String?) -> Unit
