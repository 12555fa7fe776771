/*
 * Declares Room access for table_pay_detainment_dialog: adding one row, and listing one user's
 * rows whose time is at or after the given cutoff.
 */
package app.wallet.dao;

import androidx.room.Insert;
import androidx.room.Query;

import com.torbedor.readnovel.wallet.impl.database.PayDetainmentItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class PayDetainmentDao {

    @Insert
    public abstract void insert(@NotNull PayDetainmentItem item);

    @Query("SELECT * FROM table_pay_detainment_dialog WHERE user_id =:userId AND time >=:today")
    public abstract List<PayDetainmentItem> todayData(@NotNull String userId, long today);
}
