/*
 * Implements UserInfoDao over a RoomDatabase by running SQL against the user_info table. Writes go
 * through a single insert adapter built in init whose statement is INSERT OR REPLACE, so a row
 * with an existing userId is overwritten rather than rejected. Reads prepare a SELECT, bind the
 * parameters, look up column positions by name and turn each result row into a UserInfoEntity.
 * Every method runs its work inside performSuspending, with reads flagged read-only and writes run
 * in a transaction.
 */
package xin.banghua.jd_chat.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST", "YIELD_IS_RESERVED", "LOCAL_VARIABLE_EVENT_SINK_ESCAPES", "DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_NULLABLE"])
public class UserInfoDao_Impl(
  __db: RoomDatabase,
) : UserInfoDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by upsert and upsertAll, so both write through the same
   * statement text and binding logic.
   */
  private val __insertAdapterOfUserInfoEntity: EntityInsertAdapter<UserInfoEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfUserInfoEntity = object : EntityInsertAdapter<UserInfoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user_info` (`userId`,`nickname`,`avatar`,`lastFetchTime`) VALUES (?,?,?,?)"

      // Bind positions 1 to 4 must follow the column order in createQuery; avatar is nullable, so
      // a null value is bound as SQL NULL instead of text.
      protected override fun bind(statement: SQLiteStatement, entity: UserInfoEntity) {
        statement.bindLong(1, entity.userId)
        statement.bindText(2, entity.nickname)
        val _tmpAvatar: String? = entity.avatar
        if (_tmpAvatar == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpAvatar)
        }
        statement.bindLong(4, entity.lastFetchTime)
      }
    }
  }

  public override suspend fun upsert(entity: UserInfoEntity): Unit = performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUserInfoEntity.insert(_connection, entity)
  }

  /**
   * The whole list is written within one transaction; a later entity with the same userId replaces
   * the earlier one.
   */
  public override suspend fun upsertAll(entities: List<UserInfoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUserInfoEntity.insert(_connection, entities)
  }

  /**
   * userId is the primary key, so at most one row can match; the method returns null when none
   * does.
   */
  public override suspend fun `get`(userId: Long): UserInfoEntity? = performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM user_info WHERE userId = ? LIMIT 1"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId)
        // Positions are looked up by name because the query uses SELECT *, and a missing column
        // throws instead of reading the wrong field.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfLastFetchTime: Int = getColumnIndexOrThrow(_stmt, "lastFetchTime")
        val _result: UserInfoEntity?
        if (_stmt.step()) {
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpAvatar: String?
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          }
          val _tmpLastFetchTime: Long
          _tmpLastFetchTime = _stmt.getLong(_columnIndexOfLastFetchTime)
          _result = UserInfoEntity(userId = _tmpUserId,
              nickname = _tmpNickname,
              avatar = _tmpAvatar,
              lastFetchTime = _tmpLastFetchTime)
        } else {
          _result = null
        }
        _result
      }
  }

  /**
   * The SQL is built before entering the connection block because the number of placeholders
   * depends on the list size, e.g. three ids give "IN (?,?,?)", bound in list order from index 1.
   */
  public override suspend fun getAll(userIds: List<Long>): List<UserInfoEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM user_info WHERE userId IN (")
    val _inputSize: Int = userIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
        _connection.prepare(_sql).use { _stmt ->
          var _argIndex: Int = 1
          for (_item: Long in userIds) {
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
          }
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
          val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
          val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
          val _columnIndexOfLastFetchTime: Int = getColumnIndexOrThrow(_stmt, "lastFetchTime")
          val _result: MutableList<UserInfoEntity> = mutableListOf()
          // Each matching row appears once even if an id repeats in userIds, ids with no row are
          // simply absent, and with no ORDER BY the result order need not follow the input.
          while (_stmt.step()) {
            val _item_1: UserInfoEntity
            val _tmpUserId: Long
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
            val _tmpNickname: String
            _tmpNickname = _stmt.getText(_columnIndexOfNickname)
            val _tmpAvatar: String?
            if (_stmt.isNull(_columnIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
            }
            val _tmpLastFetchTime: Long
            _tmpLastFetchTime = _stmt.getLong(_columnIndexOfLastFetchTime)
            _item_1 = UserInfoEntity(userId = _tmpUserId,
                nickname = _tmpNickname,
                avatar = _tmpAvatar,
                lastFetchTime = _tmpLastFetchTime)
            _result.add(_item_1)
          }
          _result
        }
    }
  }

  /**
   * The comparison is strict, so with a cutoff of 1000 a row stamped 999 is deleted and one
   * stamped 1000 is kept.
   */
  public override suspend fun deleteExpired(beforeTimestamp: Long): Unit = performSuspending(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM user_info WHERE lastFetchTime < ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, beforeTimestamp)
        // A single step is enough to execute the DELETE; there are no rows to read back.
        _stmt.step()
      }
  }

  public companion object {
    /**
     * All columns are Long or String, so no type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
