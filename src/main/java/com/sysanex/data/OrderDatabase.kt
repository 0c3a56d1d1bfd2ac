/*
 * Room database holding the orders table and the location-signal queue as one process-wide
 * instance. init must run before get, which throws if it has not. init builds the database only
 * once, from the application context, with the step from schema version 1 to 2.
 */
package com.sysanex.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [OrderEntity::class, LocationSignalEntity::class],
    version = 2,
    exportSchema = false
)
abstract class OrderDatabase : RoomDatabase() {
    abstract fun orderDao(): OrderDao
    abstract fun locationSignalDao(): LocationSignalDao

    companion object {
        /**
         * Volatile so that the unlocked early check in init, and the read in get, see an instance
         * published by another thread.
         */
        @Volatile
        private var instance: OrderDatabase? = null

        /**
         * Adds the location_signals table to version 1 databases; its columns must match
         * LocationSignalEntity, or Room's schema check fails when the database opens.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS location_signals (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        lat REAL NOT NULL,
                        lng REAL NOT NULL,
                        createdAt INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
            }
        }

        fun init(context: Context) {
            if (instance != null) return
            synchronized(this) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        OrderDatabase::class.java,
                        "customer_orders.db"
                    ).addMigrations(MIGRATION_1_2)
                        .build()
                }
            }
        }

        fun get(): OrderDatabase = instance ?: error("OrderDatabase not initialized")
    }
}
