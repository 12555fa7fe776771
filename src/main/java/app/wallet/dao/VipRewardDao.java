/*
 * Declares Room access for table_vip_reward_dialog: adding one row, and listing every row stored
 * for one user with no time limit.
 */
package app.wallet.dao;

import androidx.room.Insert;
import androidx.room.Query;

import com.torbedor.readnovel.wallet.impl.database.VipRewardItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class VipRewardDao {

    @Insert
    public abstract void insert(@NotNull VipRewardItem item);

    @Query("SELECT * FROM table_vip_reward_dialog WHERE user_id =:userId")
    public abstract List<VipRewardItem> allRecord(@NotNull String userId);
}
