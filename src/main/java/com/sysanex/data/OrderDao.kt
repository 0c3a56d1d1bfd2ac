/*
 * Room access to stored orders: insert by id, a row count, a newest-first list that updates live,
 * and bulk removal of fake-flagged rows.
 */
package com.sysanex.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OrderDao {
    /**
     * REPLACE means inserting an existing id overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(order: OrderEntity)

    @Query("SELECT * FROM orders ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<OrderEntity>>

    @Query("SELECT COUNT(*) FROM orders")
    suspend fun count(): Int

    @Query("DELETE FROM orders WHERE isFake = 1")
    suspend fun clearFakeOrders()
}
