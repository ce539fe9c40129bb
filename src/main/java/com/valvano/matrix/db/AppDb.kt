package com.valvano.matrix.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room database that exposes KeyDao through one lazily built instance shared by the whole process.
 */
abstract class AppDb : RoomDatabase() {
    abstract fun keyDao(): KeyDao

    companion object {
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {}
        }

        private var db: AppDb? = null

        /**
         * The first call builds the database named "app" from the given context, with main-thread
         * queries allowed. Later calls reuse that instance and ignore their context.
         */
        fun getKeyDao(context: Context): KeyDao {
            if (db == null) {
                db =  Room.databaseBuilder(
                    context,
                    AppDb::class.java,
                    "app"
                ).allowMainThreadQueries().build()
            }
            return db!!.keyDao()
        }
    }
}
