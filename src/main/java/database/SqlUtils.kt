/*
 * Stubs SQL execution: execSql always throws UnsupportedOperationException, and isExecSqlSupported
 * always returns false.
 */
package database

import androidx.sqlite.db.SupportSQLiteDatabase

object SqlUtils {

    @JvmStatic
    fun execSql(database: SupportSQLiteDatabase?, sql: String, bindArgs: Array<out Any?>?) {
        throw UnsupportedOperationException()
    }

    @JvmStatic
    fun isExecSqlSupported(database: SupportSQLiteDatabase?): Boolean {
        return false
    }
}
