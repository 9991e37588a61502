/*
 * Implements MessageDao over the chat_messages table using Room's connection API. Each method
 * builds its SQL, prepares it on a connection that performSuspending or createFlow supplies, binds
 * arguments by 1-based position, steps the statement and closes it in finally or use. Reads run on
 * a read-only connection outside a transaction. Inserts, updates and deletes run on a writable
 * connection inside one. Full-row readers resolve column indexes by name once and map each row to
 * a ChatMessageEntity, turning SQL NULL into null for roomId, pinnedAt and fromUserAvatar, and the
 * integer isPinned into a Boolean. The FTS methods run caller-built queries through a more lenient
 * row converter.
 */
package xin.banghua.jd_chat.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery.Companion.copyFrom
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Receives the RoomDatabase whose connections every query and write below runs on. Apart from it
 * and the two entity adapters, an instance keeps no state between calls.
 */
class MessageDao_Impl(
  `__db`: RoomDatabase,
) : MessageDao {
  /**
   * Assigned once in init and never reassigned. performSuspending and createFlow take it to obtain
   * a connection for each call.
   */
  private val __db: RoomDatabase

  /**
   * The constructor parameter has the same name as the property, so the backticked parameter is
   * copied in explicitly.
   */
  init {
    this.__db = `__db`
  }

  /**
   * Built once per DAO instance and reused by each insert call. Only the statement it prepares is
   * per call. The adapter is MessageDaoImplInsertAdapter.
   */
  private val __insertAdapterOfChatMessageEntity: EntityInsertAdapter<ChatMessageEntity> =
      MessageDaoImplInsertAdapter()

  /**
   * Built once per DAO instance and reused by each update call, like the insert adapter above.
   */
  private val __updateAdapterOfChatMessageEntity: EntityDeleteOrUpdateAdapter<ChatMessageEntity> =
      MessageDaoImplUpdateAdapter()

  /**
   * Hands the entity to the insert adapter on a writable connection inside a transaction. The
   * adapter, not this method, holds the INSERT statement and its conflict behaviour on a duplicate
   * messageId.
   */
  public override suspend fun insert(message: ChatMessageEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, message)
  }

  /**
   * Runs the update adapter in a writable transaction. The Int that handle returns is discarded,
   * so a caller cannot tell from this method whether any row changed.
   */
  public override suspend fun update(message: ChatMessageEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfChatMessageEntity.handle(_connection, message)
  }

  /**
   * Loads one page of a conversation older than before, newest first, leaving out RECALL_MESSAGE
   * rows. Rows are ranked by sequence, with NULL taken as 0, then by timestamp, so a message with
   * a positive sequence sorts ahead of unsequenced ones whatever its time. Example: before = 5000
   * and limit = 3 over rows (seq 7, ts 4000), (seq null, ts 4900) and (seq 6, ts 4100) returns seq
   * 7, then seq 6, then the null one, even though the null row is newest.
   */
  public override suspend fun getHistory(
    convId: String,
    before: Long,
    limit: Int,
  ): List<ChatMessageEntity> {
    // RECALL_MESSAGE is compared as a literal string. Rows of that type never appear in a page,
    // although getOldestTimestamp and count still include them.
    val _sql: String =
        "SELECT * FROM chat_messages WHERE conversationId = ? AND timestamp < ? AND type != 'RECALL_MESSAGE' ORDER BY COALESCE(sequence, 0) DESC, timestamp DESC LIMIT ?"
    // The arguments are read-only and not in a transaction. A single SELECT is atomic in SQLite,
    // so it needs no wrapping.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so a failure while binding or mapping still releases
      // it before the connection goes back.
      try {
        // Parameters are bound in the order their ? marks appear: conversationId, then the
        // timestamp bound, then LIMIT.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, convId)
        _argIndex = 2
        // before is exclusive. With before = 1000, rows at 999 and earlier qualify, but a row at
        // exactly 1000 does not.
        _stmt.bindLong(_argIndex, before)
        _argIndex = 3
        // limit is widened to Long for binding. SQLite reads a negative LIMIT as no limit, so a
        // negative value returns the whole older history.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Each index is found by column name once, before stepping. getColumnIndexOrThrow fails at
        // once if a column is absent, and looking up by name makes the mapping independent of the
        // column order that SELECT * produces.
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        // Rows are appended in the order SQLite returns them, so the list keeps the ORDER BY
        // order.
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one. An empty page therefore
        // yields an empty list, never null.
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          // Only roomId, pinnedAt and fromUserAvatar are checked for SQL NULL. Every other column
          // is read straight into a non-null Kotlin type.
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          // SQLite returns 0 from an integer read of NULL, so a NULL sequence reads as 0, matching
          // the COALESCE in the ORDER BY. toInt() keeps the low 32 bits of the 64-bit value.
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          // isPinned is stored as an integer. Any nonzero value maps to true, so 1 gives true and
          // 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpPinnedAt: Long?
          if (_stmt.isNull(_columnIndexOfPinnedAt)) {
            _tmpPinnedAt = null
          } else {
            _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          }
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          // The arguments are positional, so their order must track the entity constructor's
          // parameter order. A reorder there would silently swap fields of the same type, such as
          // fromUserId and toUserId.
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        // The list is the block's last expression, so performSuspending returns it after finally
        // has closed the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every non-recalled message of one conversation, oldest first, breaking ties on
   * timestamp by sequence with NULL as 0. ASC is written on the second key only, but the first key
   * is ascending by default, so both run ascending. There is no LIMIT, so the whole conversation
   * is loaded into memory in one list.
   */
  public override suspend fun getAllByConversation(convId: String): List<ChatMessageEntity> {
    val _sql: String =
        "SELECT * FROM chat_messages WHERE conversationId = ? AND type != 'RECALL_MESSAGE' ORDER BY timestamp, COALESCE(sequence, 0) ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The conversation id is the only parameter. The column mapping that follows matches
        // getHistory column for column.
        _stmt.bindText(_argIndex, convId)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the earliest timestamp in a conversation. There is no type filter, so recalled messages
   * count too. MIN over zero rows gives NULL, and COALESCE turns it into 0, so an unknown
   * conversation returns 0.
   */
  public override suspend fun getOldestTimestamp(convId: String): Long {
    val _sql: String =
        "SELECT COALESCE(MIN(timestamp), 0) FROM chat_messages WHERE conversationId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, convId)
        val _result: Long
        // An aggregate without GROUP BY yields exactly one row. The else branch therefore matters
        // only if step returns false, and it gives the same 0 as the COALESCE.
        if (_stmt.step()) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks the row with the smallest positive sequence, breaking ties by the earliest timestamp,
   * and returns both values as a cursor. The filter sequence > 0 drops rows with a 0 sequence and
   * rows with a NULL one, because NULL > 0 is not true in SQL. Example: sequences 0, 3 and 5 give
   * the cursor of the row with 3. If no row qualifies, the result is null rather than a zero
   * cursor.
   */
  public override suspend fun getOldestCursor(convId: String): OldestCursor? {
    val _sql: String =
        "SELECT sequence, timestamp FROM chat_messages WHERE conversationId = ? AND sequence > 0 ORDER BY sequence, timestamp LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, convId)
        val _result: OldestCursor?
        if (_stmt.step()) {
          val _tmpSequence: Int?
          if (_stmt.isNull(0)) {
            _tmpSequence = null
          } else {
            _tmpSequence = _stmt.getLong(0).toInt()
          }
          val _tmpTimestamp: Long
          // Columns are read at the fixed positions 0 and 1 because the SELECT lists sequence,
          // then timestamp. Reordering that list means changing these reads too.
          _tmpTimestamp = _stmt.getLong(1)
          _result = OldestCursor(_tmpSequence,_tmpTimestamp)
        } else {
          // No row with a positive sequence exists for this conversation, including the case where
          // the conversation has no rows at all.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the query when collected, and again after each change to
   * chat_messages, emitting the full ordered list every time. Unlike the suspend readers it has no
   * RECALL_MESSAGE filter, so recalled rows appear in the emitted lists. The order is oldest
   * first, with ties broken by sequence and NULL taken as 0.
   */
  public override fun observeConversation(convId: String): Flow<List<ChatMessageEntity>> {
    val _sql: String =
        "SELECT * FROM chat_messages WHERE conversationId = ? ORDER BY timestamp, COALESCE(sequence, 0) ASC"
    // The table list decides when the query reruns: writes to other tables cause no new emission.
    // The false argument means each run is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, convId)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        // A new list is built on every run, so an emitted list is not changed by later emissions.
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row of a conversation, recalled messages included. For the same conversation it
   * can therefore exceed the size of the list that getAllByConversation returns.
   */
  public override suspend fun count(convId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE conversationId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, convId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT is read as a Long and narrowed to Int. The 0 in the else branch is reached only
          // if step returns false, since COUNT(*) yields one row even for zero matches.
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
   * Feeds a list of conversations. The subquery finds, per conversation, the newest timestamp
   * among non-recalled messages, and the join fetches the rows with that timestamp. The outer type
   * filter is needed because a recalled message sharing that exact timestamp would otherwise join
   * in. If two non-recalled messages tie on the newest timestamp, both come back, so a
   * conversation can appear twice. A conversation whose messages are all recalled is absent. The
   * newest conversation comes first.
   */
  public override suspend fun getLatestMessagesPerConversation(): List<ChatMessageEntity> {
    // trimMargin strips each line up to and including its | marker and drops the blank first and
    // last lines, so only the SQL text reaches prepare.
    val _sql: String = """
        |
        |        SELECT m.* FROM chat_messages m
        |        INNER JOIN (
        |            SELECT conversationId, MAX(timestamp) AS maxTs
        |            FROM chat_messages
        |            WHERE type != 'RECALL_MESSAGE'
        |            GROUP BY conversationId
        |        ) g ON m.conversationId = g.conversationId AND m.timestamp = g.maxTs
        |        WHERE m.type != 'RECALL_MESSAGE'
        |        ORDER BY m.timestamp DESC
        |    
        """.trimMargin()
    // No parameters are bound; the query spans every conversation in the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Groups pinned rows by conversation. The WHERE keeps only rows with isPinned = 1, so
   * MAX(isPinned) is 1 in every returned group and isPinned comes back true. MAX(pinnedAt) skips
   * NULLs and gives the latest pin time. It is NULL only when no pinned row in that conversation
   * has one. Example: pinned rows with pinnedAt 100, NULL and 250 give 250.
   */
  public override suspend fun getPinnedConversations(): List<PinnedConversationInfo> {
    val _sql: String = """
        |
        |        SELECT conversationId, MAX(isPinned) AS isPinned, MAX(pinnedAt) AS pinnedAt
        |        FROM chat_messages
        |        WHERE isPinned = 1
        |        GROUP BY conversationId
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<PinnedConversationInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: PinnedConversationInfo
          val _tmpConversationId: String
          // Columns are read by position 0, 1 and 2, matching the SELECT order conversationId,
          // isPinned, pinnedAt.
          _tmpConversationId = _stmt.getText(0)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(1).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpPinnedAt: Long?
          if (_stmt.isNull(2)) {
            _tmpPinnedAt = null
          } else {
            _tmpPinnedAt = _stmt.getLong(2)
          }
          _item = PinnedConversationInfo(_tmpConversationId,_tmpIsPinned,_tmpPinnedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DISTINCT yields each conversation once, including conversations whose messages are all
   * recalled. There is no ORDER BY, so the order is whatever SQLite produces.
   */
  public override suspend fun getAllConversationIds(): List<String> {
    val _sql: String = "SELECT DISTINCT conversationId FROM chat_messages"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The IN list is built per call because its length depends on ids. appendPlaceholders writes one
   * ? per id, separated by commas, so three ids give IN (?,?,?). An empty list gives IN (), which
   * SQLite accepts and which matches nothing, so the result is empty. Rows come back in SQLite's
   * order, not the order of ids. An id listed twice still matches its row once, and ids with no
   * row are simply absent.
   */
  public override suspend fun getByIds(ids: List<String>): List<ChatMessageEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM chat_messages WHERE messageId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The binding walks ids in the same order the placeholders were written, starting at index
        // 1, so the i-th id fills the i-th ?.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          // Named _item_1 because _item is already the loop variable of the binding loop above. It
          // plays the same role as _item in the other readers.
          val _item_1: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item_1 = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row with this messageId, or null when none matches. LIMIT 1 stops SQLite after the
   * first match.
   */
  public override suspend fun getById(id: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _result = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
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
   * Searches message content for a substring, in one conversation or in all of them, newest first,
   * leaving out recalled messages. The keyword is placed between % wildcards, so "hi" becomes the
   * pattern %hi%. Any % or _ inside the keyword also acts as a wildcard. SQLite's LIKE ignores
   * case for ASCII letters by default. An empty keyword gives %%, which matches every non-null
   * content.
   */
  public override suspend fun searchByKeyword(
    keyword: String,
    convId: String?,
    limit: Int,
    offset: Int,
  ): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE content LIKE '%' || ? || '%' AND type != 'RECALL_MESSAGE'
        |          AND (? IS NULL OR conversationId = ?)
        |        ORDER BY timestamp DESC
        |        LIMIT ? OFFSET ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The keyword is bound as a value rather than written into the SQL text, so quote
        // characters in it are compared as ordinary text.
        _stmt.bindText(_argIndex, keyword)
        _argIndex = 2
        // convId fills two slots. Slot 2 is tested with IS NULL and slot 3 is compared with
        // conversationId. A null convId makes the first test true and switches the filter off. A
        // non-null one makes it false, so conversationId = convId decides alone. Both slots must
        // receive the same value.
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 3
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 4
        // limit and offset page through the newest-first list. For example, limit 20 with offset
        // 40 returns rows 41 to 60.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Pages through messages of one exact type, with the same optional conversation filter and
   * newest-first order as searchByKeyword. There is no RECALL_MESSAGE filter, so passing that type
   * returns recalled messages. With SQLite's default BINARY collation the = comparison is
   * case-sensitive.
   */
  public override suspend fun searchByType(
    type: String,
    convId: String?,
    limit: Int,
    offset: Int,
  ): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE type = ?
        |          AND (? IS NULL OR conversationId = ?)
        |        ORDER BY timestamp DESC
        |        LIMIT ? OFFSET ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Slot 1 holds the type. Slots 2 and 3 both carry convId, for the IS NULL test and for the
        // equality.
        _stmt.bindText(_argIndex, type)
        _argIndex = 2
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 3
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 4
        // limit goes in slot 4 and offset in slot 5, one position later than a search without the
        // duplicated convId would use.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Requires both a content substring and an exact type. The six slots run keyword, type, convId,
   * convId, limit, offset. There is no separate recall filter, so recalled rows appear only when
   * type is RECALL_MESSAGE and their content matches.
   */
  public override suspend fun searchByKeywordAndType(
    keyword: String,
    type: String,
    convId: String?,
    limit: Int,
    offset: Int,
  ): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE content LIKE '%' || ? || '%' AND type = ?
        |          AND (? IS NULL OR conversationId = ?)
        |        ORDER BY timestamp DESC
        |        LIMIT ? OFFSET ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyword)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        // convId goes in slots 3 and 4, one position later than in searchByKeyword, because type
        // takes slot 2.
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 4
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 5
        // Slot 5 holds limit and slot 6 holds offset. Limit 10 with offset 0 is the first page and
        // offset 10 the second.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfFromUserId: Int = getColumnIndexOrThrow(_stmt, "fromUserId")
        val _columnIndexOfToUserId: Int = getColumnIndexOrThrow(_stmt, "toUserId")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfAttachmentsJson: Int = getColumnIndexOrThrow(_stmt, "attachmentsJson")
        val _columnIndexOfLocationJson: Int = getColumnIndexOrThrow(_stmt, "locationJson")
        val _columnIndexOfCallSignalJson: Int = getColumnIndexOrThrow(_stmt, "callSignalJson")
        val _columnIndexOfVoiceFormatsJson: Int = getColumnIndexOrThrow(_stmt, "voiceFormatsJson")
        val _columnIndexOfQuoteJson: Int = getColumnIndexOrThrow(_stmt, "quoteJson")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _columnIndexOfFromUserNickname: Int = getColumnIndexOrThrow(_stmt, "fromUserNickname")
        val _columnIndexOfFromUserAvatar: Int = getColumnIndexOrThrow(_stmt, "fromUserAvatar")
        val _columnIndexOfFromUserEmoji: Int = getColumnIndexOrThrow(_stmt, "fromUserEmoji")
        val _columnIndexOfFromUserColor: Int = getColumnIndexOrThrow(_stmt, "fromUserColor")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpFromUserId: Long
          _tmpFromUserId = _stmt.getLong(_columnIndexOfFromUserId)
          val _tmpToUserId: Long
          _tmpToUserId = _stmt.getLong(_columnIndexOfToUserId)
          val _tmpRoomId: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmpRoomId = null
          } else {
            _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpAttachmentsJson: String
          _tmpAttachmentsJson = _stmt.getText(_columnIndexOfAttachmentsJson)
          val _tmpLocationJson: String
          _tmpLocationJson = _stmt.getText(_columnIndexOfLocationJson)
          val _tmpCallSignalJson: String
          _tmpCallSignalJson = _stmt.getText(_columnIndexOfCallSignalJson)
          val _tmpVoiceFormatsJson: String
          _tmpVoiceFormatsJson = _stmt.getText(_columnIndexOfVoiceFormatsJson)
          val _tmpQuoteJson: String
          _tmpQuoteJson = _stmt.getText(_columnIndexOfQuoteJson)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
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
          val _tmpFromUserNickname: String
          _tmpFromUserNickname = _stmt.getText(_columnIndexOfFromUserNickname)
          val _tmpFromUserAvatar: String?
          if (_stmt.isNull(_columnIndexOfFromUserAvatar)) {
            _tmpFromUserAvatar = null
          } else {
            _tmpFromUserAvatar = _stmt.getText(_columnIndexOfFromUserAvatar)
          }
          val _tmpFromUserEmoji: String
          _tmpFromUserEmoji = _stmt.getText(_columnIndexOfFromUserEmoji)
          val _tmpFromUserColor: String
          _tmpFromUserColor = _stmt.getText(_columnIndexOfFromUserColor)
          _item = ChatMessageEntity(_tmpMessageId,_tmpFromUserId,_tmpToUserId,_tmpRoomId,_tmpContent,_tmpType,_tmpTimestamp,_tmpStatus,_tmpSequence,_tmpAttachmentsJson,_tmpLocationJson,_tmpCallSignalJson,_tmpVoiceFormatsJson,_tmpQuoteJson,_tmpConversationId,_tmpIsPinned,_tmpPinnedAt,_tmpFromUserNickname,_tmpFromUserAvatar,_tmpFromUserEmoji,_tmpFromUserColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countByKeyword(keyword: String, convId: String?): Int {
    // RECALL_MESSAGE rows are left out, as in searchByKeyword. A null convId counts
    // across all conversations.
    val _sql: String =
        "SELECT COUNT(*) FROM chat_messages WHERE content LIKE '%' || ? || '%' AND type != 'RECALL_MESSAGE' AND (? IS NULL OR conversationId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The bindings mirror searchByKeyword without limit and offset. For the same keyword and
        // convId, this count equals the number of rows that paging through searchByKeyword can
        // return.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyword)
        _argIndex = 2
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 3
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, so 0 normally comes from that read
        // rather than from the else branch.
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
  }

  /**
   * Counts rows of one exact type, including recalled rows when type is RECALL_MESSAGE. Its filter
   * matches searchByType, so it gives that method's total. Example: 45 matches with limit 20 make
   * three pages, the last holding 5.
   */
  public override suspend fun countByType(type: String, convId: String?): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM chat_messages WHERE type = ? AND (? IS NULL OR conversationId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        _argIndex = 2
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 3
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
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
  }

  /**
   * Gives the total for searchByKeywordAndType with the same keyword, type and convId. The bind
   * order is keyword, type, convId, convId.
   */
  public override suspend fun countByKeywordAndType(
    keyword: String,
    type: String,
    convId: String?,
  ): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM chat_messages WHERE content LIKE '%' || ? || '%' AND type = ? AND (? IS NULL OR conversationId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Slots 1 and 2 are the LIKE keyword and the type, in the order they appear in the WHERE
        // clause.
        _stmt.bindText(_argIndex, keyword)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
        _argIndex = 4
        if (convId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, convId)
        }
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
  }

  /**
   * Lists each distinct type once, most frequent first, counting recalled rows too. Example: types
   * A with 50 rows, B with 12 and C with 3 come back as A, B, C. Types with equal counts have no
   * fixed order among themselves.
   */
  public override suspend fun getAllMessageTypes(): List<String> {
    val _sql: String = """
        |
        |        SELECT type FROM chat_messages
        |        GROUP BY type
        |        ORDER BY COUNT(*) DESC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // type is read as non-null text at position 0, the only selected column.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the conversation, recalled and pinned ones included, in a writable
   * transaction. use closes the statement whether step succeeds or throws. An unknown conversation
   * id changes nothing and raises no error.
   */
  public override suspend fun deleteByConversation(convId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE conversationId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, convId)
      // step runs the DELETE. Its Boolean result is ignored because a DELETE produces no rows.
      _stmt.step()
    }
  }

  /**
   * Keeps the keepCount newest messages of a conversation by timestamp and deletes the rest. The
   * subquery picks the ids to keep, and the outer DELETE removes each row of that conversation
   * whose id is not among them. Example: 120 rows with keepCount 100 deletes the 20 oldest.
   * keepCount 0 makes the subquery empty, so the whole conversation is deleted. A negative
   * keepCount means no limit in SQLite, so nothing is deleted.
   */
  public override suspend fun trimMessages(convId: String, keepCount: Int): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = """
        |
        |        DELETE FROM chat_messages
        |        WHERE conversationId = ? AND messageId NOT IN (
        |            SELECT messageId FROM chat_messages
        |            WHERE conversationId = ?
        |            ORDER BY timestamp DESC LIMIT ?
        |        )
        |    
        """.trimMargin()
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // convId is bound twice: once to choose the rows to delete and once in the subquery that
      // chooses the rows to keep. Both must be the same id, or rows of another conversation would
      // decide what survives.
      _stmt.bindText(_argIndex, convId)
      _argIndex = 2
      _stmt.bindText(_argIndex, convId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, keepCount.toLong())
      // step executes the delete. Nothing reads its changed-row count, unlike markReadForPair.
      _stmt.step()
    }
  }

  /**
   * Unpins every message exchanged between two users, in either direction, by setting isPinned to
   * 0 and pinnedAt to NULL. Pinned rows of other pairs are untouched. After this call
   * getPinnedConversations no longer sees these rows, because it keeps only isPinned = 1.
   */
  public override suspend fun clearPinStatusForPair(
    userId: Long,
    partnerId: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE chat_messages SET isPinned = 0, pinnedAt = NULL
        |        WHERE (fromUserId = ? AND toUserId = ?)
        |           OR (fromUserId = ? AND toUserId = ?)
        |    
        """.trimMargin()
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The slots go userId, partnerId, partnerId, userId, so the two bracketed tests cover the
      // messages each side sent. The condition is symmetric, so swapping the two arguments gives
      // the same result.
      _stmt.bindLong(_argIndex, userId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, partnerId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, partnerId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, userId)
      _stmt.step()
    }
  }

  /**
   * Deletes the row with this messageId inside a writable transaction. An unknown id deletes
   * nothing.
   */
  public override suspend fun deleteByMessageId(messageId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE messageId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, messageId)
      _stmt.step()
    }
  }

  /**
   * Marks messages sent by fromUserId to toUserId as READ, in that direction only; messages going
   * the other way are untouched. Only SENT and DELIVERED rows change, so rows already READ, or in
   * any other status, keep their status. Returns the number of rows changed. Example: 3 SENT, 2
   * DELIVERED and 1 READ give 5.
   */
  public override suspend fun markReadForPair(fromUserId: Long, toUserId: Long): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE chat_messages SET status = 'READ' WHERE fromUserId = ? AND toUserId = ? AND status IN ('SENT','DELIVERED')"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, fromUserId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, toUserId)
      _stmt.step()
      // getTotalChangedRows reads the change count of the statement that just ran on this
      // connection, so it must come after step and on the same connection. As the block's last
      // expression, it becomes the method's return value.
      getTotalChangedRows(_connection)
    }
  }

  /**
   * Replaces the content text of one message and leaves type, status and every other column as
   * they were. An unknown id changes nothing.
   */
  public override suspend fun updateContent(messageId: String, content: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE chat_messages SET content = ? WHERE messageId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // content takes slot 1 and messageId slot 2, matching SET before WHERE in the SQL.
      _stmt.bindText(_argIndex, content)
      _argIndex = 2
      _stmt.bindText(_argIndex, messageId)
      _stmt.step()
    }
  }

  /**
   * Runs a query built by the caller and maps each row to an entity. copyFrom copies the SQL and
   * its bound arguments out of the SupportSQLiteQuery. toRoomRawQuery turns them into SQL text
   * plus a function that binds the same values onto a statement. Rows go through
   * entityStatementConverter, so the query may leave out some numeric or nullable columns but must
   * return every non-null text column.
   */
  public override suspend fun searchByKeywordFts(query: SupportSQLiteQuery): List<ChatMessageEntity> {
    // The caller's query is copied before a connection is taken, so later changes to that object
    // do not affect this run.
    val __query: RoomRawQuery = copyFrom(query).toRoomRawQuery()
    val _sql: String = __query.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The copied arguments are bound before the first step. A ? mark left unbound would read
        // as NULL in SQLite.
        __query.getBindingFunction().invoke(_stmt)
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          // entityStatementConverter looks up the column indexes again for each row, since it
          // receives only the statement.
          _result.add(entityStatementConverter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads column 0 of the first row as the count, whatever name the caller's query gives it. An
   * empty result gives 0.
   */
  public override suspend fun countByKeywordFts(query: SupportSQLiteQuery): Int {
    val __query: RoomRawQuery = copyFrom(query).toRoomRawQuery()
    val _sql: String = __query.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __query.getBindingFunction().invoke(_stmt)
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
  }

  /**
   * Follows the same flow as searchByKeywordFts. The keyword, the type and any paging live in the
   * caller's SQL and bindings, not in this method.
   */
  public override suspend fun searchByKeywordAndTypeFts(query: SupportSQLiteQuery):
      List<ChatMessageEntity> {
    val __query: RoomRawQuery = copyFrom(query).toRoomRawQuery()
    val _sql: String = __query.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __query.getBindingFunction().invoke(_stmt)
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(entityStatementConverter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the count the same way as countByKeywordFts: column 0 of the first row narrowed from
   * Long to Int, or 0 when no row comes back.
   */
  public override suspend fun countByKeywordAndTypeFts(query: SupportSQLiteQuery): Int {
    val __query: RoomRawQuery = copyFrom(query).toRoomRawQuery()
    val _sql: String = __query.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __query.getBindingFunction().invoke(_stmt)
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
  }

  // Maps a row of a raw query; columns missing from the result fall back to defaults or fail.
  private fun entityStatementConverter(statement: SQLiteStatement): ChatMessageEntity {
    // getColumnIndex returns -1 for a column absent from the result, unlike getColumnIndexOrThrow
    // in the fixed queries. This lets a raw projection leave some columns out.
    val _columnIndexOfMessageId: Int = getColumnIndex(statement, "messageId")
    val _columnIndexOfFromUserId: Int = getColumnIndex(statement, "fromUserId")
    val _columnIndexOfToUserId: Int = getColumnIndex(statement, "toUserId")
    val _columnIndexOfRoomId: Int = getColumnIndex(statement, "roomId")
    val _columnIndexOfContent: Int = getColumnIndex(statement, "content")
    val _columnIndexOfType: Int = getColumnIndex(statement, "type")
    val _columnIndexOfTimestamp: Int = getColumnIndex(statement, "timestamp")
    val _columnIndexOfStatus: Int = getColumnIndex(statement, "status")
    val _columnIndexOfSequence: Int = getColumnIndex(statement, "sequence")
    val _columnIndexOfAttachmentsJson: Int = getColumnIndex(statement, "attachmentsJson")
    val _columnIndexOfLocationJson: Int = getColumnIndex(statement, "locationJson")
    val _columnIndexOfCallSignalJson: Int = getColumnIndex(statement, "callSignalJson")
    val _columnIndexOfVoiceFormatsJson: Int = getColumnIndex(statement, "voiceFormatsJson")
    val _columnIndexOfQuoteJson: Int = getColumnIndex(statement, "quoteJson")
    val _columnIndexOfConversationId: Int = getColumnIndex(statement, "conversationId")
    val _columnIndexOfIsPinned: Int = getColumnIndex(statement, "isPinned")
    val _columnIndexOfPinnedAt: Int = getColumnIndex(statement, "pinnedAt")
    val _columnIndexOfFromUserNickname: Int = getColumnIndex(statement, "fromUserNickname")
    val _columnIndexOfFromUserAvatar: Int = getColumnIndex(statement, "fromUserAvatar")
    val _columnIndexOfFromUserEmoji: Int = getColumnIndex(statement, "fromUserEmoji")
    val _columnIndexOfFromUserColor: Int = getColumnIndex(statement, "fromUserColor")
    // Non-null text columns have no default. If messageId, content, type, status, any of the JSON
    // columns, conversationId, fromUserNickname, fromUserEmoji or fromUserColor is absent, error()
    // throws an IllegalStateException.
    if (_columnIndexOfMessageId == -1) {
      error("Missing value for a NON-NULL column 'messageId', found NULL value instead.")
    }
    val _tmpMessageId: String
    _tmpMessageId = statement.getText(_columnIndexOfMessageId)
    val _tmpFromUserId: Long
    // Integer columns fall back to zero when absent. fromUserId, toUserId, timestamp and sequence
    // each become 0.
    if (_columnIndexOfFromUserId == -1) {
      _tmpFromUserId = 0L
    } else {
      _tmpFromUserId = statement.getLong(_columnIndexOfFromUserId)
    }
    val _tmpToUserId: Long
    if (_columnIndexOfToUserId == -1) {
      _tmpToUserId = 0L
    } else {
      _tmpToUserId = statement.getLong(_columnIndexOfToUserId)
    }
    val _tmpRoomId: String?
    if (_columnIndexOfRoomId == -1) {
      _tmpRoomId = null
    } else {
      if (statement.isNull(_columnIndexOfRoomId)) {
        _tmpRoomId = null
      } else {
        _tmpRoomId = statement.getText(_columnIndexOfRoomId)
      }
    }
    if (_columnIndexOfContent == -1) {
      error("Missing value for a NON-NULL column 'content', found NULL value instead.")
    }
    val _tmpContent: String
    _tmpContent = statement.getText(_columnIndexOfContent)
    if (_columnIndexOfType == -1) {
      error("Missing value for a NON-NULL column 'type', found NULL value instead.")
    }
    val _tmpType: String
    _tmpType = statement.getText(_columnIndexOfType)
    val _tmpTimestamp: Long
    if (_columnIndexOfTimestamp == -1) {
      _tmpTimestamp = 0L
    } else {
      _tmpTimestamp = statement.getLong(_columnIndexOfTimestamp)
    }
    if (_columnIndexOfStatus == -1) {
      error("Missing value for a NON-NULL column 'status', found NULL value instead.")
    }
    val _tmpStatus: String
    _tmpStatus = statement.getText(_columnIndexOfStatus)
    val _tmpSequence: Int
    if (_columnIndexOfSequence == -1) {
      _tmpSequence = 0
    } else {
      _tmpSequence = statement.getLong(_columnIndexOfSequence).toInt()
    }
    if (_columnIndexOfAttachmentsJson == -1) {
      error("Missing value for a NON-NULL column 'attachmentsJson', found NULL value instead.")
    }
    val _tmpAttachmentsJson: String
    _tmpAttachmentsJson = statement.getText(_columnIndexOfAttachmentsJson)
    if (_columnIndexOfLocationJson == -1) {
      error("Missing value for a NON-NULL column 'locationJson', found NULL value instead.")
    }
    val _tmpLocationJson: String
    _tmpLocationJson = statement.getText(_columnIndexOfLocationJson)
    if (_columnIndexOfCallSignalJson == -1) {
      error("Missing value for a NON-NULL column 'callSignalJson', found NULL value instead.")
    }
    val _tmpCallSignalJson: String
    _tmpCallSignalJson = statement.getText(_columnIndexOfCallSignalJson)
    if (_columnIndexOfVoiceFormatsJson == -1) {
      error("Missing value for a NON-NULL column 'voiceFormatsJson', found NULL value instead.")
    }
    val _tmpVoiceFormatsJson: String
    _tmpVoiceFormatsJson = statement.getText(_columnIndexOfVoiceFormatsJson)
    if (_columnIndexOfQuoteJson == -1) {
      error("Missing value for a NON-NULL column 'quoteJson', found NULL value instead.")
    }
    val _tmpQuoteJson: String
    _tmpQuoteJson = statement.getText(_columnIndexOfQuoteJson)
    if (_columnIndexOfConversationId == -1) {
      error("Missing value for a NON-NULL column 'conversationId', found NULL value instead.")
    }
    val _tmpConversationId: String
    _tmpConversationId = statement.getText(_columnIndexOfConversationId)
    val _tmpIsPinned: Boolean
    // An absent isPinned column reads as false, the same value a stored 0 would give.
    if (_columnIndexOfIsPinned == -1) {
      _tmpIsPinned = false
    } else {
      val _tmp: Int
      _tmp = statement.getLong(_columnIndexOfIsPinned).toInt()
      _tmpIsPinned = _tmp != 0
    }
    val _tmpPinnedAt: Long?
    if (_columnIndexOfPinnedAt == -1) {
      _tmpPinnedAt = null
    } else {
      if (statement.isNull(_columnIndexOfPinnedAt)) {
        _tmpPinnedAt = null
      } else {
        _tmpPinnedAt = statement.getLong(_columnIndexOfPinnedAt)
      }
    }
    if (_columnIndexOfFromUserNickname == -1) {
      error("Missing value for a NON-NULL column 'fromUserNickname', found NULL value instead.")
    }
    val _tmpFromUserNickname: String
    _tmpFromUserNickname = statement.getText(_columnIndexOfFromUserNickname)
    val _tmpFromUserAvatar: String?
    if (_columnIndexOfFromUserAvatar == -1) {
      _tmpFromUserAvatar = null
    } else {
      if (statement.isNull(_columnIndexOfFromUserAvatar)) {
        _tmpFromUserAvatar = null
      } else {
        _tmpFromUserAvatar = statement.getText(_columnIndexOfFromUserAvatar)
      }
    }
    if (_columnIndexOfFromUserEmoji == -1) {
      error("Missing value for a NON-NULL column 'fromUserEmoji', found NULL value instead.")
    }
    val _tmpFromUserEmoji: String
    _tmpFromUserEmoji = statement.getText(_columnIndexOfFromUserEmoji)
    if (_columnIndexOfFromUserColor == -1) {
      error("Missing value for a NON-NULL column 'fromUserColor', found NULL value instead.")
    }
    val _tmpFromUserColor: String
    _tmpFromUserColor = statement.getText(_columnIndexOfFromUserColor)
    // Named arguments are used here, unlike the positional ones in the other readers, so this call
    // does not depend on the constructor's parameter order.
    return ChatMessageEntity(
      messageId = _tmpMessageId,
      fromUserId = _tmpFromUserId,
      toUserId = _tmpToUserId,
      roomId = _tmpRoomId,
      content = _tmpContent,
      type = _tmpType,
      timestamp = _tmpTimestamp,
      status = _tmpStatus,
      sequence = _tmpSequence,
      attachmentsJson = _tmpAttachmentsJson,
      locationJson = _tmpLocationJson,
      callSignalJson = _tmpCallSignalJson,
      voiceFormatsJson = _tmpVoiceFormatsJson,
      quoteJson = _tmpQuoteJson,
      conversationId = _tmpConversationId,
      isPinned = _tmpIsPinned,
      pinnedAt = _tmpPinnedAt,
      fromUserNickname = _tmpFromUserNickname,
      fromUserAvatar = _tmpFromUserAvatar,
      fromUserEmoji = _tmpFromUserEmoji,
      fromUserColor = _tmpFromUserColor,
    )
  }

  /**
   * requiredConverters is empty: every column here is read with built-in text or integer getters,
   * so this DAO needs no type converter instances.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
