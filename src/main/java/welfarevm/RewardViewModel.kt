/*
 * Keeps the reward amount the welfare page can still claim, as last fetched from the server.
 */
package welfarevm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.readnovel.welfare.impl.repo.RewardRepo
import kotlinx.coroutines.launch

class RewardViewModel : ViewModel() {

    @Volatile
    var availableReward: Int = 0
        private set

    fun requestAvailableReward() {
        viewModelScope.launch {
            availableReward = RewardRepo.getAvailableReward()?.rewards ?: 0
        }
    }
}
