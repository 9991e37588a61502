/*
 * Keeps the chat conversation rows of the SQLite table `conversations` and reads them back through
 * a RoomDatabase. Whole-entity writes go through three adapters built once in init:
 * insert-or-replace, delete by id and update by id. The other methods prepare a statement on each
 * call, bind arguments in placeholder order, step it and close it in a finally block. Each call
 * runs through performSuspending, with reads marked read-only and writes run in a transaction,
 * except observeAll, which hands its query to createFlow so it runs again whenever `conversations`
 * changes. The three readers map columns to ConversationEntity the same way, turning stored
 * integers into booleans and SQL NULL into null.
 */
package xin.banghua.jd_chat.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  /**
   * The single database that every adapter call, performSuspending block and createFlow query in
   * this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by upsert and upsertAll, so the INSERT text is created only once
   * per DAO instance.
   */
  private val __insertAdapterOfConversationEntity: EntityInsertAdapter<ConversationEntity>
  private val __deleteAdapterOfConversationEntity: EntityDeleteOrUpdateAdapter<ConversationEntity>
  private val __updateAdapterOfConversationEntity: EntityDeleteOrUpdateAdapter<ConversationEntity>
  init {
    this.__db = __db
    // `nullif(?, 0)` turns an entity id of 0 into NULL, so the row is stored without a
    // caller-chosen id; for an INTEGER PRIMARY KEY SQLite then picks a new one. Any other id, such
    // as 42, is written as is, and OR REPLACE removes a row that conflicts with it before
    // inserting.
    this.__insertAdapterOfConversationEntity = object : EntityInsertAdapter<ConversationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `conversations` (`id`,`ownerUserId`,`partnerUserId`,`partnerNickname`,`partnerAvatar`,`lastMessageContent`,`lastMessageType`,`lastMessageTimestamp`,`lastMessageId`,`lastMessageFromUserId`,`lastMessageStatus`,`lastMessageSequence`,`unreadCount`,`isPinned`,`pinnedAt`,`isMuted`,`draft`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 17 must follow the column list of the INSERT exactly. Adding or reordering
      // a column means changing both the SQL text and these indexes, or values land in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.ownerUserId)
        statement.bindLong(3, entity.partnerUserId)
        statement.bindText(4, entity.partnerNickname)
        // The value is copied to a local so the null check and the bind read the same value. Null
        // is written as SQL NULL, never as the text "null".
        val _tmpPartnerAvatar: String? = entity.partnerAvatar
        if (_tmpPartnerAvatar == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPartnerAvatar)
        }
        statement.bindText(6, entity.lastMessageContent)
        statement.bindText(7, entity.lastMessageType)
        statement.bindLong(8, entity.lastMessageTimestamp)
        statement.bindText(9, entity.lastMessageId)
        statement.bindLong(10, entity.lastMessageFromUserId)
        statement.bindText(11, entity.lastMessageStatus)
        // The Int fields are widened to Long because the statement binds integers only as Long.
        statement.bindLong(12, entity.lastMessageSequence.toLong())
        statement.bindLong(13, entity.unreadCount.toLong())
        // Booleans are stored as 1 or 0. The readers treat any nonzero value as true, so both
        // directions agree.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        // A null pinnedAt is stored as NULL, which is the same state unpinConversation leaves
        // behind.
        val _tmpPinnedAt: Long? = entity.pinnedAt
        if (_tmpPinnedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpPinnedAt)
        }
        val _tmp_1: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        val _tmpDraft: String? = entity.draft
        if (_tmpDraft == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpDraft)
        }
      }
    }
    // Only the id is matched, so the other fields of the passed entity do not affect which row is
    // removed. An id with no row deletes nothing and does not throw.
    this.__deleteAdapterOfConversationEntity = object : EntityDeleteOrUpdateAdapter<ConversationEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `conversations` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    // Every column, including id, is rewritten from the entity. The WHERE key is the same
    // entity.id, so the row's id never changes. If no row has that id, nothing is written. OR
    // ABORT makes a constraint violation fail the statement instead of replacing other rows.
    this.__updateAdapterOfConversationEntity = object : EntityDeleteOrUpdateAdapter<ConversationEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `conversations` SET `id` = ?,`ownerUserId` = ?,`partnerUserId` = ?,`partnerNickname` = ?,`partnerAvatar` = ?,`lastMessageContent` = ?,`lastMessageType` = ?,`lastMessageTimestamp` = ?,`lastMessageId` = ?,`lastMessageFromUserId` = ?,`lastMessageStatus` = ?,`lastMessageSequence` = ?,`unreadCount` = ?,`isPinned` = ?,`pinnedAt` = ?,`isMuted` = ?,`draft` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.ownerUserId)
        statement.bindLong(3, entity.partnerUserId)
        statement.bindText(4, entity.partnerNickname)
        val _tmpPartnerAvatar: String? = entity.partnerAvatar
        if (_tmpPartnerAvatar == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPartnerAvatar)
        }
        statement.bindText(6, entity.lastMessageContent)
        statement.bindText(7, entity.lastMessageType)
        statement.bindLong(8, entity.lastMessageTimestamp)
        statement.bindText(9, entity.lastMessageId)
        statement.bindLong(10, entity.lastMessageFromUserId)
        statement.bindText(11, entity.lastMessageStatus)
        statement.bindLong(12, entity.lastMessageSequence.toLong())
        statement.bindLong(13, entity.unreadCount.toLong())
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        val _tmpPinnedAt: Long? = entity.pinnedAt
        if (_tmpPinnedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpPinnedAt)
        }
        val _tmp_1: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        val _tmpDraft: String? = entity.draft
        if (_tmpDraft == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpDraft)
        }
        // The 18th placeholder is the WHERE key and comes after the 17 SET values. It repeats
        // entity.id so that the update targets the row being rewritten.
        statement.bindLong(18, entity.id)
      }
    }
  }

  /**
   * Replaces the whole row, so every field comes from the entity passed in. For example, an entity
   * with draft = null overwrites a stored draft with NULL. Use the targeted UPDATE methods to
   * change a single flag.
   */
  public override suspend fun upsert(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insert(_connection, conversation)
  }

  /**
   * All entities are written inside the one transaction that this performSuspending call opens. An
   * empty list writes nothing.
   */
  public override suspend fun upsertAll(conversations: List<ConversationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insert(_connection, conversations)
  }

  /**
   * Removes by primary key only. deleteByPartnerUserId removes by the owner and partner pair
   * instead.
   */
  public override suspend fun delete(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfConversationEntity.handle(_connection, conversation)
  }

  /**
   * Unlike upsert, this never creates a row. An entity whose id is absent from the table leaves
   * the table unchanged.
   */
  public override suspend fun update(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfConversationEntity.handle(_connection, conversation)
  }

  /**
   * Pinned rows come first, newest pin first; DESC puts NULL pinnedAt last. The rest are ordered
   * by sequence, then timestamp. Example: A(pinned, 200), B(pinned, 100), C(unpinned, seq 7),
   * D(unpinned, seq 3, ts 900) gives A, B, C, D. A NULL sequence is treated as 0.
   */
  public override suspend fun getAll(ownerUserId: Long): List<ConversationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE ownerUserId = ?
        |        ORDER BY isPinned DESC, pinnedAt DESC, COALESCE(lastMessageSequence, 0) DESC, lastMessageTimestamp DESC
        |    
        """.trimMargin()
    // Read-only and without a transaction, because it only runs a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        // SELECT * does not fix column positions in code, so each index is looked up by name once
        // before the loop. A renamed or missing column throws here rather than reading the wrong
        // data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfPartnerUserId: Int = getColumnIndexOrThrow(_stmt, "partnerUserId")
        val _columnIndexOfPartnerNickname: Int = getColumnIndexOrThrow(_stmt, "partnerNickname")
        val _columnIndexOfPartnerAvatar: Int = getColumnIndexOrThrow(_stmt, "partnerAvatar")
        val _columnIndexOfLastMessageContent: Int = getColumnIndexOrThrow(_stmt, "lastMessageContent")
        val _columnIndexOfLastMessageType: Int = getColumnIndexOrThrow(_stmt, "lastMessageType")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _columnIndexOfLastMessageFromUserId: Int = getColumnIndexOrThrow(_stmt, "lastMessageFromUserId")
        val _columnIndexOfLastMessageStatus: Int = getColumnIndexOrThrow(_stmt, "lastMessageStatus")
        val _columnIndexOfLastMessageSequence: Int = getColumnIndexOrThrow(_stmt, "lastMessageSequence")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfDraft: Int = getColumnIndexOrThrow(_stmt, "draft")
        // Stays empty when the owner has no conversations, so callers get an empty list, never
        // null.
        val _result: MutableList<ConversationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConversationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOwnerUserId: Long
          _tmpOwnerUserId = _stmt.getLong(_columnIndexOfOwnerUserId)
          val _tmpPartnerUserId: Long
          _tmpPartnerUserId = _stmt.getLong(_columnIndexOfPartnerUserId)
          val _tmpPartnerNickname: String
          _tmpPartnerNickname = _stmt.getText(_columnIndexOfPartnerNickname)
          val _tmpPartnerAvatar: String?
          if (_stmt.isNull(_columnIndexOfPartnerAvatar)) {
            _tmpPartnerAvatar = null
          } else {
            _tmpPartnerAvatar = _stmt.getText(_columnIndexOfPartnerAvatar)
          }
          val _tmpLastMessageContent: String
          _tmpLastMessageContent = _stmt.getText(_columnIndexOfLastMessageContent)
          val _tmpLastMessageType: String
          _tmpLastMessageType = _stmt.getText(_columnIndexOfLastMessageType)
          val _tmpLastMessageTimestamp: Long
          _tmpLastMessageTimestamp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          val _tmpLastMessageId: String
          _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          val _tmpLastMessageFromUserId: Long
          _tmpLastMessageFromUserId = _stmt.getLong(_columnIndexOfLastMessageFromUserId)
          val _tmpLastMessageStatus: String
          _tmpLastMessageStatus = _stmt.getText(_columnIndexOfLastMessageStatus)
          val _tmpLastMessageSequence: Int
          // The column is read as Long and narrowed with toInt, which keeps only the low 32 bits
          // of values outside the Int range.
          _tmpLastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence).toInt()
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          // Any nonzero stored value counts as true, not only 1.
          _tmpIsPinned = _tmp != 0
          val _tmpPinnedAt: Long?
          if (_stmt.isNull(_columnIndexOfPinnedAt)) {
            _tmpPinnedAt = null
          } else {
            _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          }
          val _tmpIsMuted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp_1 != 0
          val _tmpDraft: String?
          if (_stmt.isNull(_columnIndexOfDraft)) {
            _tmpDraft = null
          } else {
            _tmpDraft = _stmt.getText(_columnIndexOfDraft)
          }
          // The arguments are positional and must match the constructor's parameter order.
          // Reordering ConversationEntity's properties without changing this call would silently
          // swap fields of the same type.
          _item =
              ConversationEntity(_tmpId,_tmpOwnerUserId,_tmpPartnerUserId,_tmpPartnerNickname,_tmpPartnerAvatar,_tmpLastMessageContent,_tmpLastMessageType,_tmpLastMessageTimestamp,_tmpLastMessageId,_tmpLastMessageFromUserId,_tmpLastMessageStatus,_tmpLastMessageSequence,_tmpUnreadCount,_tmpIsPinned,_tmpPinnedAt,
                  _tmpIsMuted,_tmpDraft)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a column lookup or read throws, so the prepared statement is never left
        // open.
        _stmt.close()
      }
    }
  }

  /**
   * Not suspend. It returns a Flow, and the query runs only when the Flow is collected. The query
   * and its ordering are identical to getAll, so both give the same list for the same data.
   */
  public override fun observeAll(ownerUserId: Long): Flow<List<ConversationEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE ownerUserId = ?
        |        ORDER BY isPinned DESC, pinnedAt DESC, COALESCE(lastMessageSequence, 0) DESC, lastMessageTimestamp DESC
        |    
        """.trimMargin()
    // The table list tells createFlow to run the block again after any write to `conversations`,
    // including every write method in this class. The false means the query does not run inside a
    // transaction.
    return createFlow(__db, false, arrayOf("conversations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfPartnerUserId: Int = getColumnIndexOrThrow(_stmt, "partnerUserId")
        val _columnIndexOfPartnerNickname: Int = getColumnIndexOrThrow(_stmt, "partnerNickname")
        val _columnIndexOfPartnerAvatar: Int = getColumnIndexOrThrow(_stmt, "partnerAvatar")
        val _columnIndexOfLastMessageContent: Int = getColumnIndexOrThrow(_stmt, "lastMessageContent")
        val _columnIndexOfLastMessageType: Int = getColumnIndexOrThrow(_stmt, "lastMessageType")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _columnIndexOfLastMessageFromUserId: Int = getColumnIndexOrThrow(_stmt, "lastMessageFromUserId")
        val _columnIndexOfLastMessageStatus: Int = getColumnIndexOrThrow(_stmt, "lastMessageStatus")
        val _columnIndexOfLastMessageSequence: Int = getColumnIndexOrThrow(_stmt, "lastMessageSequence")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfDraft: Int = getColumnIndexOrThrow(_stmt, "draft")
        val _result: MutableList<ConversationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConversationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOwnerUserId: Long
          _tmpOwnerUserId = _stmt.getLong(_columnIndexOfOwnerUserId)
          val _tmpPartnerUserId: Long
          _tmpPartnerUserId = _stmt.getLong(_columnIndexOfPartnerUserId)
          val _tmpPartnerNickname: String
          _tmpPartnerNickname = _stmt.getText(_columnIndexOfPartnerNickname)
          val _tmpPartnerAvatar: String?
          if (_stmt.isNull(_columnIndexOfPartnerAvatar)) {
            _tmpPartnerAvatar = null
          } else {
            _tmpPartnerAvatar = _stmt.getText(_columnIndexOfPartnerAvatar)
          }
          val _tmpLastMessageContent: String
          _tmpLastMessageContent = _stmt.getText(_columnIndexOfLastMessageContent)
          val _tmpLastMessageType: String
          _tmpLastMessageType = _stmt.getText(_columnIndexOfLastMessageType)
          val _tmpLastMessageTimestamp: Long
          _tmpLastMessageTimestamp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          val _tmpLastMessageId: String
          _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          val _tmpLastMessageFromUserId: Long
          _tmpLastMessageFromUserId = _stmt.getLong(_columnIndexOfLastMessageFromUserId)
          val _tmpLastMessageStatus: String
          _tmpLastMessageStatus = _stmt.getText(_columnIndexOfLastMessageStatus)
          val _tmpLastMessageSequence: Int
          _tmpLastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence).toInt()
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpPinnedAt: Long?
          if (_stmt.isNull(_columnIndexOfPinnedAt)) {
            _tmpPinnedAt = null
          } else {
            _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          }
          val _tmpIsMuted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp_1 != 0
          val _tmpDraft: String?
          if (_stmt.isNull(_columnIndexOfDraft)) {
            _tmpDraft = null
          } else {
            _tmpDraft = _stmt.getText(_columnIndexOfDraft)
          }
          _item =
              ConversationEntity(_tmpId,_tmpOwnerUserId,_tmpPartnerUserId,_tmpPartnerNickname,_tmpPartnerAvatar,_tmpLastMessageContent,_tmpLastMessageType,_tmpLastMessageTimestamp,_tmpLastMessageId,_tmpLastMessageFromUserId,_tmpLastMessageStatus,_tmpLastMessageSequence,_tmpUnreadCount,_tmpIsPinned,_tmpPinnedAt,
                  _tmpIsMuted,_tmpDraft)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row matches. With LIMIT 1 and no ORDER BY, if several rows share the same
   * owner and partner pair, the query does not fix which one is returned.
   */
  public override suspend fun getByPartnerUserId(ownerUserId: Long, partnerUserId: Long):
      ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE ownerUserId = ? AND partnerUserId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfPartnerUserId: Int = getColumnIndexOrThrow(_stmt, "partnerUserId")
        val _columnIndexOfPartnerNickname: Int = getColumnIndexOrThrow(_stmt, "partnerNickname")
        val _columnIndexOfPartnerAvatar: Int = getColumnIndexOrThrow(_stmt, "partnerAvatar")
        val _columnIndexOfLastMessageContent: Int = getColumnIndexOrThrow(_stmt, "lastMessageContent")
        val _columnIndexOfLastMessageType: Int = getColumnIndexOrThrow(_stmt, "lastMessageType")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _columnIndexOfLastMessageFromUserId: Int = getColumnIndexOrThrow(_stmt, "lastMessageFromUserId")
        val _columnIndexOfLastMessageStatus: Int = getColumnIndexOrThrow(_stmt, "lastMessageStatus")
        val _columnIndexOfLastMessageSequence: Int = getColumnIndexOrThrow(_stmt, "lastMessageSequence")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfDraft: Int = getColumnIndexOrThrow(_stmt, "draft")
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOwnerUserId: Long
          _tmpOwnerUserId = _stmt.getLong(_columnIndexOfOwnerUserId)
          val _tmpPartnerUserId: Long
          _tmpPartnerUserId = _stmt.getLong(_columnIndexOfPartnerUserId)
          val _tmpPartnerNickname: String
          _tmpPartnerNickname = _stmt.getText(_columnIndexOfPartnerNickname)
          val _tmpPartnerAvatar: String?
          if (_stmt.isNull(_columnIndexOfPartnerAvatar)) {
            _tmpPartnerAvatar = null
          } else {
            _tmpPartnerAvatar = _stmt.getText(_columnIndexOfPartnerAvatar)
          }
          val _tmpLastMessageContent: String
          _tmpLastMessageContent = _stmt.getText(_columnIndexOfLastMessageContent)
          val _tmpLastMessageType: String
          _tmpLastMessageType = _stmt.getText(_columnIndexOfLastMessageType)
          val _tmpLastMessageTimestamp: Long
          _tmpLastMessageTimestamp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          val _tmpLastMessageId: String
          _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          val _tmpLastMessageFromUserId: Long
          _tmpLastMessageFromUserId = _stmt.getLong(_columnIndexOfLastMessageFromUserId)
          val _tmpLastMessageStatus: String
          _tmpLastMessageStatus = _stmt.getText(_columnIndexOfLastMessageStatus)
          val _tmpLastMessageSequence: Int
          _tmpLastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence).toInt()
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpPinnedAt: Long?
          if (_stmt.isNull(_columnIndexOfPinnedAt)) {
            _tmpPinnedAt = null
          } else {
            _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          }
          val _tmpIsMuted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp_1 != 0
          val _tmpDraft: String?
          if (_stmt.isNull(_columnIndexOfDraft)) {
            _tmpDraft = null
          } else {
            _tmpDraft = _stmt.getText(_columnIndexOfDraft)
          }
          _result =
              ConversationEntity(_tmpId,_tmpOwnerUserId,_tmpPartnerUserId,_tmpPartnerNickname,_tmpPartnerAvatar,_tmpLastMessageContent,_tmpLastMessageType,_tmpLastMessageTimestamp,_tmpLastMessageId,_tmpLastMessageFromUserId,_tmpLastMessageStatus,_tmpLastMessageSequence,_tmpUnreadCount,_tmpIsPinned,_tmpPinnedAt,
                  _tmpIsMuted,_tmpDraft)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows for the owner, with no other filter, so pinned and muted conversations are
   * included.
   */
  public override suspend fun count(ownerUserId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM conversations WHERE ownerUserId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only result column, the unnamed COUNT(*), so no name lookup is needed.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Used only if the statement yields no row. For a COUNT(*) query SQLite returns a row
          // even when nothing matches.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * SUM over no rows gives NULL, and COALESCE turns that into 0. For example, unread counts of 3
   * and 4 give 7, and an owner with no conversations gives 0. Muted conversations are included in
   * the sum.
   */
  public override suspend fun getTotalUnreadCount(ownerUserId: Long): Int {
    val _sql: String = "SELECT COALESCE(SUM(unreadCount), 0) FROM conversations WHERE ownerUserId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The sum is read as Long and narrowed with toInt, like the per-row counts.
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
  }

  /**
   * Deletes every row matching the pair, not only one. A pair with no row deletes nothing.
   */
  public override suspend fun deleteByPartnerUserId(ownerUserId: Long, partnerUserId: Long) {
    val _sql: String = "DELETE FROM conversations WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        // step runs the DELETE. Its Boolean result is ignored, because a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the count to 0 rather than subtracting, so calling it again has no further effect.
   */
  public override suspend fun clearUnread(ownerUserId: Long, partnerUserId: Long) {
    val _sql: String = "UPDATE conversations SET unreadCount = 0 WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the counts of all the owner's conversations in one statement. The whole-owner sum in
   * getTotalUnreadCount becomes 0 afterwards.
   */
  public override suspend fun clearAllUnread(ownerUserId: Long) {
    val _sql: String = "UPDATE conversations SET unreadCount = 0 WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The addition happens inside SQL, so the read and the write form one statement; for example, a
   * count of 2 becomes 3. A pair with no row is not created and the call does nothing.
   */
  public override suspend fun incrementUnread(ownerUserId: Long, partnerUserId: Long) {
    val _sql: String = "UPDATE conversations SET unreadCount = unreadCount + 1 WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * pinnedAt decides the order among pinned rows in getAll and observeAll, with the larger value
   * first.
   */
  public override suspend fun pinConversation(
    ownerUserId: Long,
    partnerUserId: Long,
    pinnedAt: Long,
  ) {
    val _sql: String = "UPDATE conversations SET isPinned = 1, pinnedAt = ? WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // pinnedAt is bound first because its placeholder in SET comes before the two in WHERE.
        // The order of the bind indexes must follow the order of the placeholders in the SQL text.
        _stmt.bindLong(_argIndex, pinnedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun unpinConversation(ownerUserId: Long, partnerUserId: Long) {
    // Setting pinnedAt to NULL as well as isPinned to 0 keeps an old pin time from affecting the
    // ordering.
    val _sql: String = "UPDATE conversations SET isPinned = 0, pinnedAt = NULL WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the flag changes. Unread counts keep being changed by incrementUnread, and they still
   * count in getTotalUnreadCount.
   */
  public override suspend fun muteConversation(ownerUserId: Long, partnerUserId: Long) {
    val _sql: String = "UPDATE conversations SET isMuted = 1 WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reverses muteConversation and touches no other column.
   */
  public override suspend fun unmuteConversation(ownerUserId: Long, partnerUserId: Long) {
    val _sql: String = "UPDATE conversations SET isMuted = 0 WHERE ownerUserId = ? AND partnerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, partnerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates the sender's own copy of the conversation with the reader, and only if the sender
   * wrote the last message. Example: senderId 10 and readerId 20 update the row with owner 10,
   * partner 20 and lastMessageFromUserId 10. If the last message came from 20, nothing changes.
   */
  public override suspend fun markLastMessageRead(senderId: Long, readerId: Long): Int {
    val _sql: String = """
        |
        |        UPDATE conversations
        |        SET lastMessageStatus = 'READ'
        |        WHERE ownerUserId = ?
        |          AND partnerUserId = ?
        |          AND lastMessageFromUserId = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // senderId is bound twice, as ownerUserId at position 1 and as lastMessageFromUserId at
        // position 3. readerId fills the partner slot at position 2.
        _stmt.bindLong(_argIndex, senderId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, readerId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, senderId)
        _stmt.step()
        // Gives the number of rows this UPDATE changed, read on the same connection right after
        // step. Rows that were already 'READ' still count, because the SET is applied regardless
        // of the old value.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All columns map directly to Long, Int, String or Boolean, so this DAO lists no type
   * converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
