// Stand-in for androidx.sqlite:sqlite-bundled-jvm, which is not served: Room's driver over sqlite-jdbc.
package stubs

import androidx.sqlite.*
import java.sql.*

class JdbcSQLiteDriver : SQLiteDriver {
    override fun open(fileName: String): SQLiteConnection = Connection(DriverManager.getConnection("jdbc:sqlite:$fileName"))

    /** Autocommit stays on: Room sends BEGIN, END, ROLLBACK and SAVEPOINT itself. */
    private class Connection(val jdbc: java.sql.Connection) : SQLiteConnection {
        var inTransaction = false
        override fun inTransaction() = inTransaction
        override fun prepare(sql: String): SQLiteStatement = sqliteErrors { Statement(this, sql) }
        override fun close() = jdbc.close()
    }

    private class Statement(val connection: Connection, val sql: String) : SQLiteStatement {
        val statement = connection.jdbc.prepareStatement(sql)!!
        // Read at prepare: closing a result set wipes them.
        val columns = runCatching { statement.metaData.run { List(columnCount) { getColumnName(it + 1) } } }.getOrDefault(listOf())
        var rows: ResultSet? = null
        var executed = false

        override fun bindBlob(index: Int, value: ByteArray) = statement.setBytes(index, value)
        override fun bindDouble(index: Int, value: Double) = statement.setDouble(index, value)
        override fun bindLong(index: Int, value: Long) = statement.setLong(index, value)
        override fun bindText(index: Int, value: String) = statement.setString(index, value)
        override fun bindNull(index: Int) = statement.setNull(index, Types.NULL)
        override fun getBlob(index: Int): ByteArray = rows!!.getBytes(index + 1)
        override fun getDouble(index: Int) = rows!!.getDouble(index + 1)
        override fun getLong(index: Int) = rows!!.getLong(index + 1)
        override fun getText(index: Int): String = rows!!.getString(index + 1)
        override fun isNull(index: Int) = rows!!.getObject(index + 1) == null
        override fun getColumnCount() = columns.size
        override fun getColumnName(index: Int): String = columns[index]
        override fun getColumnType(index: Int) = when (rows!!.getObject(index + 1)) {
            null -> SQLITE_DATA_NULL
            is Int, is Long -> SQLITE_DATA_INTEGER
            is Number -> SQLITE_DATA_FLOAT
            is String -> SQLITE_DATA_TEXT
            else -> SQLITE_DATA_BLOB
        }

        override fun step() = sqliteErrors {
            if (!executed) {
                executed = true
                rows = if (statement.execute()) statement.resultSet else null
                val command = sql.trimStart().uppercase()
                // Unlike the bundled driver, which asks SQLite itself whether a transaction is
                // open, this stub guesses from the statement text. BEGIN sets the flag, and END,
                // COMMIT or a ROLLBACK without TO clears it, so a transaction opened or closed by
                // any other text goes unnoticed.
                if (command.startsWith("BEGIN")) connection.inTransaction = true
                if (command.startsWith("END") || command.startsWith("COMMIT") ||
                    command.startsWith("ROLLBACK") && " TO " !in command) connection.inTransaction = false
            }
            rows?.next() ?: false
        }

        override fun reset() {
            rows?.close()
            rows = null
            executed = false
        }

        override fun clearBindings() = statement.clearParameters()
        override fun close() = statement.close()
    }
}

private fun <T> sqliteErrors(block: () -> T) = try {
    block()
} catch (e: SQLException) {
    throw SQLiteException("Error code ${e.errorCode}: ${e.message}")
}
