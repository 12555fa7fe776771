package purchase

import billing.PurchaseState
import kotlinx.coroutines.flow.StateFlow

typealias PurchaseResultLiveData = StateFlow<PurchaseState>
