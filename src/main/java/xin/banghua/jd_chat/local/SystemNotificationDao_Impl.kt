/*
 * Implements the system notification DAO on Room's connection API. Each suspend method runs its
 * SQL inside performSuspending. observeAll wraps its query in createFlow, so the list is read
 * again whenever Room reports a change to system_notifications. Writes go through the insert
 * adapter or prepared UPDATE statements, and reads turn rows back into SystemNotificationEntity by
 * looking up each column index by name. Each statement prepared here is closed in a finally block,
 * so a failing step or mapping still releases it, and the passed-in RoomDatabase is the only
 * shared state.
 */
package xin.banghua.jd_chat.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class SystemNotificationDao_Impl(
  __db: RoomDatabase,
) : SystemNotificationDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * INSERT OR REPLACE replaces an existing row with the same id as a whole, so re-inserting a
   * notification overwrites every column, including isRead and localTimestamp, with the new
   * entity's values.
   */
  private val __insertAdapterOfSystemNotificationEntity: EntityInsertAdapter<SystemNotificationEntity> = object : EntityInsertAdapter<SystemNotificationEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `system_notifications` (`id`,`receiverId`,`notificationType`,`notificationTypeLabel`,`title`,`content`,`referenceType`,`referenceId`,`isRead`,`createdAt`,`timeAgo`,`localTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    // Bind positions are 1-based and must follow the column order in createQuery; reordering one
    // without the other writes values into the wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: SystemNotificationEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.receiverId)
      statement.bindText(3, entity.notificationType)
      statement.bindText(4, entity.notificationTypeLabel)
      statement.bindText(5, entity.title)
      statement.bindText(6, entity.content)
      statement.bindText(7, entity.referenceType)
      statement.bindText(8, entity.referenceId)
      // SQLite has no boolean type, so isRead is stored as 1 or 0; observeAll maps it back with !=
      // 0, so any nonzero stored value reads as true.
      val _tmp: Int = if (entity.isRead) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      statement.bindText(10, entity.createdAt)
      statement.bindText(11, entity.timeAgo)
      statement.bindLong(12, entity.localTimestamp)
    }
  }

  /**
   * Runs on a writable connection inside a transaction, so the insert either completes or leaves
   * the table unchanged.
   */
  public override suspend fun insert(notification: SystemNotificationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSystemNotificationEntity.insert(_connection, notification)
  }

  public override fun observeAll(): Flow<List<SystemNotificationEntity>> {
    val _sql: String = "SELECT * FROM system_notifications ORDER BY localTimestamp DESC"
    // The table list tells Room which changes trigger a re-query; any insert or update on
    // system_notifications makes the flow emit a freshly read list.
    return createFlow(__db, false, arrayOf("system_notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved once per query, not per row; getColumnIndexOrThrow throws if the
        // result set lacks a named column, for example after the entity and table diverge.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfReceiverId: Int = getColumnIndexOrThrow(_stmt, "receiverId")
        val _columnIndexOfNotificationType: Int = getColumnIndexOrThrow(_stmt, "notificationType")
        val _columnIndexOfNotificationTypeLabel: Int = getColumnIndexOrThrow(_stmt, "notificationTypeLabel")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfReferenceType: Int = getColumnIndexOrThrow(_stmt, "referenceType")
        val _columnIndexOfReferenceId: Int = getColumnIndexOrThrow(_stmt, "referenceId")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfTimeAgo: Int = getColumnIndexOrThrow(_stmt, "timeAgo")
        val _columnIndexOfLocalTimestamp: Int = getColumnIndexOrThrow(_stmt, "localTimestamp")
        val _result: MutableList<SystemNotificationEntity> = mutableListOf<SystemNotificationEntity>()
        // step() returns false once rows run out, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: SystemNotificationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpReceiverId: Long
          _tmpReceiverId = _stmt.getLong(_columnIndexOfReceiverId)
          val _tmpNotificationType: String
          _tmpNotificationType = _stmt.getText(_columnIndexOfNotificationType)
          val _tmpNotificationTypeLabel: String
          _tmpNotificationTypeLabel = _stmt.getText(_columnIndexOfNotificationTypeLabel)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpReferenceType: String
          _tmpReferenceType = _stmt.getText(_columnIndexOfReferenceType)
          val _tmpReferenceId: String
          _tmpReferenceId = _stmt.getText(_columnIndexOfReferenceId)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpTimeAgo: String
          _tmpTimeAgo = _stmt.getText(_columnIndexOfTimeAgo)
          val _tmpLocalTimestamp: Long
          _tmpLocalTimestamp = _stmt.getLong(_columnIndexOfLocalTimestamp)
          _item = SystemNotificationEntity(_tmpId,_tmpReceiverId,_tmpNotificationType,_tmpNotificationTypeLabel,_tmpTitle,_tmpContent,_tmpReferenceType,_tmpReferenceId,_tmpIsRead,_tmpCreatedAt,_tmpTimeAgo,_tmpLocalTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only and outside a transaction; with 5 rows of which 2 are read, COUNT(*) returns 3 and
   * the Long is narrowed to Int.
   */
  public override suspend fun getUnreadCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM system_notifications WHERE isRead = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      // COUNT(*) yields one row, so the fallback of 0 applies only if step() finds no row at all.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM system_notifications"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The id fills the single placeholder; an id that matches no row updates nothing and raises no
   * error.
   */
  public override suspend fun markAsRead(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE system_notifications SET isRead = 1 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Filtering on isRead = 0 limits the write to rows that are still unread; rows already read are
   * left as they are.
   */
  public override suspend fun markAllAsRead(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE system_notifications SET isRead = 1 WHERE isRead = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns an empty list because every column is a Long, String or Boolean handled directly in
   * the code above, so no type converter is needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
