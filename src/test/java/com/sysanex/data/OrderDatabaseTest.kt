/*
 * Checks that a database file written in the version 1 schema is migrated in place and keeps its
 * rows. The test writes the old orders table by hand with raw SQLite. It then lets
 * OrderDatabase.init open that same file and uses the order and location-signal DAOs on the
 * result. The reset before and after each test closes and clears the process-wide instance and
 * deletes the file, so init opens the hand-written file instead of a handle left by an earlier
 * test.
 */
package com.sysanex.data

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderDatabaseTest {
    /** CustomerApp opens the process-wide database at start: dropped so that init opens the file this test writes. */
    @Before
    @After
    fun dropDatabase() {
        // get(null) and set(null, null) work on this field as a static one, so no OrderDatabase
        // object is needed to reach it.
        val instance = OrderDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as OrderDatabase?)?.close()
        instance.set(null, null)
        RuntimeEnvironment.getApplication().deleteDatabase("customer_orders.db")
    }

    @Test
    fun versionOneDatabaseMigratesAndKeepsItsOrders() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The orders table as version 1 had it, with one booking in it.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("customer_orders.db").apply { parentFile?.mkdirs() }, null).use { db ->
            db.execSQL(
                "CREATE TABLE orders (id TEXT NOT NULL, tripId TEXT NOT NULL, origin TEXT NOT NULL, " +
                    "destination TEXT NOT NULL, companyName TEXT NOT NULL, seatCount INTEGER NOT NULL, " +
                    "status TEXT NOT NULL, createdAt INTEGER NOT NULL, isFake INTEGER NOT NULL, PRIMARY KEY(id))"
            )
            // The seed row has seatCount 2 and isFake 0, so it must survive clearFakeOrders at the
            // end.
            db.execSQL("INSERT INTO orders VALUES ('o1', 't1', 'Tacloban', 'Ormoc', 'Bus Co', 2, 'confirmed', 100, 0)")
            // Marks the file as version 1, so init finds an older schema to migrate rather than a
            // fresh file.
            db.version = 1
        }

        OrderDatabase.init(context)
        val database = OrderDatabase.get()
        database.orderDao().insert(
            OrderEntity("o2", "t2", "Ormoc", "Tacloban", "Bus Co", 1, "pending", 200, isFake = true)
        )
        // The version 1 schema has no location-signal table, so this insert and the count below
        // pass only if the migration created it.
        database.locationSignalDao().insert(LocationSignalEntity(lat = 11.2, lng = 125.0, createdAt = 300))

        val orders = database.orderDao().observeAll().asLocalOrders().first()
        // The order o2 before o1 follows createdAt 200 and 100, newest first.
        assertEquals(listOf("o2", "o1"), orders.map { it.id })
        // orders[1] is the migrated o1 row, whose seatCount of 2 must come through the migration.
        assertEquals(2, orders[1].seatCount)
        assertEquals(1, database.locationSignalDao().count())
        database.orderDao().clearFakeOrders()
        // Only o2 was inserted with isFake true, so one row, o1, is left after clearing.
        assertEquals(1, database.orderDao().count())
    }
}
