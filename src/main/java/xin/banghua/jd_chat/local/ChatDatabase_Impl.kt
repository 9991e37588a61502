/*
 * Backs the abstract ChatDatabase with a concrete Room database over four tables: chat_messages,
 * conversations, user_info and system_notifications. When Room opens the file it uses the delegate
 * from createOpenDelegate. That delegate creates the tables on a fresh database, drops them when
 * asked, starts change tracking in onOpen, and in onValidateSchema checks each live table against
 * the columns, keys and indices expected here. createInvalidationTracker and clearAllTables name
 * the same four tables, so observers are told of writes and a clear empties every table. Each DAO
 * accessor returns one instance per database object, built on first use and bound to this
 * database.
 */
package xin.banghua.jd_chat.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("CanBeVal", "CanBeVar", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UnusedImport", "UnusedVariable")
public class ChatDatabase_Impl : ChatDatabase() {
  /**
   * Built only on the first messageDao() call, and the same instance is returned afterwards.
   * Kotlin's default lazy mode is synchronized, so two threads racing on the first call still
   * share one instance. Passing this is fine because the initializer runs only after construction
   * has finished.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  /**
   * Same lazy, one-instance rule as the message DAO, for conversationDao().
   */
  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  /**
   * Same lazy, one-instance rule, for userInfoDao().
   */
  private val _userInfoDao: Lazy<UserInfoDao> = lazy {
    UserInfoDao_Impl(this)
  }

  /**
   * Same lazy, one-instance rule, for systemNotificationDao().
   */
  private val _systemNotificationDao: Lazy<SystemNotificationDao> = lazy {
    SystemNotificationDao_Impl(this)
  }

  /**
   * Supplies the object Room consults when opening the database file: it creates, drops and
   * validates the schema and receives lifecycle callbacks.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 11 is the schema version. The first hash string must equal the value that createAllTables
    // writes into room_master_table. Room compares the stored hash with it on open to detect a
    // schema that differs without a version change.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(11,
        "abc0e7103f19211f2adf9fbea1ca0080", "1221208ae9cdeb2e30f2e9c6c97b82a2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // messageId is the text primary key. Only roomId, pinnedAt and fromUserAvatar may be null,
        // so every JSON payload column must always receive a non-null string or the insert fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`messageId` TEXT NOT NULL, `fromUserId` INTEGER NOT NULL, `toUserId` INTEGER NOT NULL, `roomId` TEXT, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `attachmentsJson` TEXT NOT NULL, `locationJson` TEXT NOT NULL, `callSignalJson` TEXT NOT NULL, `voiceFormatsJson` TEXT NOT NULL, `quoteJson` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER, `fromUserNickname` TEXT NOT NULL, `fromUserAvatar` TEXT, `fromUserEmoji` TEXT NOT NULL, `fromUserColor` TEXT NOT NULL, PRIMARY KEY(`messageId`))")
        // The two-column order lets SQLite use one index both to filter rows by conversationId and
        // to return them ordered by timestamp.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_messages_conversationId_timestamp` ON `chat_messages` (`conversationId`, `timestamp`)")
        // The primary key already makes messageId unique, but this named index must still exist,
        // because onValidateSchema expects it and fails the open without it.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_messages_messageId` ON `chat_messages` (`messageId`)")
        // The id column uses AUTOINCREMENT, so SQLite never reuses an id, even after the row
        // holding it is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerUserId` INTEGER NOT NULL, `partnerUserId` INTEGER NOT NULL, `partnerNickname` TEXT NOT NULL, `partnerAvatar` TEXT, `lastMessageContent` TEXT NOT NULL, `lastMessageType` TEXT NOT NULL, `lastMessageTimestamp` INTEGER NOT NULL, `lastMessageId` TEXT NOT NULL, `lastMessageFromUserId` INTEGER NOT NULL, `lastMessageStatus` TEXT NOT NULL, `lastMessageSequence` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER, `isMuted` INTEGER NOT NULL, `draft` TEXT)")
        // Allows at most one conversation row per (ownerUserId, partnerUserId) pair. A second
        // insert for the same pair breaks the constraint unless the DAO's conflict strategy
        // handles it.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_conversations_ownerUserId_partnerUserId` ON `conversations` (`ownerUserId`, `partnerUserId`)")
        // One cached profile per userId. lastFetchTime is stored as a plain INTEGER with no
        // default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`userId` INTEGER NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT, `lastFetchTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
        // Unlike conversations, id has no AUTOINCREMENT here, so the stored key is whatever id the
        // inserted notification carries.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_notifications` (`id` INTEGER NOT NULL, `receiverId` INTEGER NOT NULL, `notificationType` TEXT NOT NULL, `notificationTypeLabel` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `referenceType` TEXT NOT NULL, `referenceId` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `timeAgo` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's bookkeeping table. It holds only the identity hash of the schema that created the
        // file.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Must run after the tables above exist, so the stored hash only ever describes a complete
        // schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abc0e7103f19211f2adf9fbea1ca0080')")
      }

      // Drops the four entity tables but leaves room_master_table. When Room rebuilds the schema
      // destructively, createAllTables runs again and its INSERT OR REPLACE overwrites the hash
      // row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `user_info`")
        connection.execSQL("DROP TABLE IF EXISTS `system_notifications`")
      }

      // Nothing extra to do after creation; createAllTables has already built everything.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up change tracking on this connection, so observers of the four tables are notified
      // of writes from the first query onward.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before migrations run, so table changes made by
      // a migration do not fire them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No post-migration work; onValidateSchema still runs to check the result.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the four tables in the order chat_messages, conversations, user_info,
      // system_notifications. For each one it builds the expected TableInfo, reads the live one
      // and returns a failure at the first mismatch, so the later tables are not checked. The
      // Column arguments are name, type, not-null flag, position in the primary key (0 means not
      // part of the key), default value and origin.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // true, 1 means NOT NULL and first (here the only) primary key column, matching PRIMARY
        // KEY(`messageId`) in createAllTables.
        _columnsChatMessages.put("messageId", TableInfo.Column("messageId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromUserId", TableInfo.Column("fromUserId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("toUserId", TableInfo.Column("toUserId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // false marks roomId as nullable. It must agree with the CREATE TABLE text, which omits
        // NOT NULL for this column.
        _columnsChatMessages.put("roomId", TableInfo.Column("roomId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("sequence", TableInfo.Column("sequence", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("attachmentsJson", TableInfo.Column("attachmentsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("locationJson", TableInfo.Column("locationJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("callSignalJson", TableInfo.Column("callSignalJson", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("voiceFormatsJson", TableInfo.Column("voiceFormatsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("quoteJson", TableInfo.Column("quoteJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("conversationId", TableInfo.Column("conversationId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("pinnedAt", TableInfo.Column("pinnedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromUserNickname", TableInfo.Column("fromUserNickname", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromUserAvatar", TableInfo.Column("fromUserAvatar", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromUserEmoji", TableInfo.Column("fromUserEmoji", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromUserColor", TableInfo.Column("fromUserColor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The expected set is empty, so a live chat_messages table that has any foreign key fails
        // validation.
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index name, uniqueness, column list and sort orders must all match the live index.
        // Renaming the index in createAllTables without changing it here would fail the open.
        _indicesChatMessages.add(TableInfo.Index("index_chat_messages_conversationId_timestamp",
            false, listOf("conversationId", "timestamp"), listOf("ASC", "ASC")))
        _indicesChatMessages.add(TableInfo.Index("index_chat_messages_messageId", true,
            listOf("messageId"), listOf("ASC")))
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages,
            _foreignKeysChatMessages, _indicesChatMessages)
        // Reads the actual columns, foreign keys and indices of chat_messages from the open
        // connection.
        val _existingChatMessages: TableInfo = read(connection, "chat_messages")
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          // The failure message shows the entity class, then the expected and found table
          // descriptions. trimMargin strips everything up to each leading bar.
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_messages(xin.banghua.jd_chat.local.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessages)
        }
        val _columnsConversations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The autoincrementing id is the sole primary key column, so its position is 1 while every
        // other column has 0.
        _columnsConversations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("ownerUserId", TableInfo.Column("ownerUserId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("partnerUserId", TableInfo.Column("partnerUserId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("partnerNickname", TableInfo.Column("partnerNickname", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("partnerAvatar", TableInfo.Column("partnerAvatar", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageContent", TableInfo.Column("lastMessageContent",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageType", TableInfo.Column("lastMessageType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageTimestamp", TableInfo.Column("lastMessageTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageId", TableInfo.Column("lastMessageId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageFromUserId",
            TableInfo.Column("lastMessageFromUserId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageStatus", TableInfo.Column("lastMessageStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageSequence",
            TableInfo.Column("lastMessageSequence", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("pinnedAt", TableInfo.Column("pinnedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("isMuted", TableInfo.Column("isMuted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("draft", TableInfo.Column("draft", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConversations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConversations: MutableSet<TableInfo.Index> = mutableSetOf()
        // Declared unique here as well, matching the UNIQUE index that createAllTables builds on
        // the same two columns in the same order.
        _indicesConversations.add(TableInfo.Index("index_conversations_ownerUserId_partnerUserId",
            true, listOf("ownerUserId", "partnerUserId"), listOf("ASC", "ASC")))
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations,
            _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableInfo = read(connection, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |conversations(xin.banghua.jd_chat.local.ConversationEntity).
              | Expected:
              |""".trimMargin() + _infoConversations + """
              |
              | Found:
              |""".trimMargin() + _existingConversations)
        }
        val _columnsUserInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // userId is the key, so caching a second profile for the same user targets the same row.
        _columnsUserInfo.put("userId", TableInfo.Column("userId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserInfo.put("nickname", TableInfo.Column("nickname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserInfo.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserInfo.put("lastFetchTime", TableInfo.Column("lastFetchTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // user_info declares no indices, so any extra index found on the live table makes the
        // comparison fail.
        val _indicesUserInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserInfo: TableInfo = TableInfo("user_info", _columnsUserInfo,
            _foreignKeysUserInfo, _indicesUserInfo)
        val _existingUserInfo: TableInfo = read(connection, "user_info")
        if (!_infoUserInfo.equals(_existingUserInfo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_info(xin.banghua.jd_chat.local.UserInfoEntity).
              | Expected:
              |""".trimMargin() + _infoUserInfo + """
              |
              | Found:
              |""".trimMargin() + _existingUserInfo)
        }
        val _columnsSystemNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The notification id is primary key position 1, just as in the CREATE TABLE with PRIMARY
        // KEY(`id`).
        _columnsSystemNotifications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("receiverId", TableInfo.Column("receiverId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("notificationType",
            TableInfo.Column("notificationType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("notificationTypeLabel",
            TableInfo.Column("notificationTypeLabel", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("referenceType", TableInfo.Column("referenceType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("referenceId", TableInfo.Column("referenceId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // createdAt is kept as TEXT, while localTimestamp below is an INTEGER; validation checks
        // each declared type separately.
        _columnsSystemNotifications.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("timeAgo", TableInfo.Column("timeAgo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("localTimestamp", TableInfo.Column("localTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemNotifications: TableInfo = TableInfo("system_notifications",
            _columnsSystemNotifications, _foreignKeysSystemNotifications,
            _indicesSystemNotifications)
        val _existingSystemNotifications: TableInfo = read(connection, "system_notifications")
        if (!_infoSystemNotifications.equals(_existingSystemNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_notifications(xin.banghua.jd_chat.local.SystemNotificationEntity).
              | Expected:
              |""".trimMargin() + _infoSystemNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingSystemNotifications)
        }
        // Reached only when all four live tables match, so Room can continue opening the database.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no shadow (full-text) tables and no views, so both maps stay empty and the tracker
   * watches only the four named tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_messages", "conversations",
        "user_info", "system_notifications")
  }

  /**
   * Empties the four tables, with false for the foreign-key flag; this matches the empty foreign
   * key sets that onValidateSchema expects.
   */
  public override fun clearAllTables() {
    super.performClear(false, "chat_messages", "conversations", "user_info", "system_notifications")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can check
   * before use that each required converter has been supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.requiredConverters)
    _typeConvertersMap.put(ConversationDao::class, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserInfoDao::class, UserInfoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SystemNotificationDao::class,
        SystemNotificationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns an empty list, so Room gets no automatic migrations from this class and the spec
       * map passed in is not read.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single lazily built MessageDao_Impl; the first call constructs it.
   */
  public override fun messageDao(): MessageDao = _messageDao.value

  /**
   * Returns the single lazily built ConversationDao_Impl.
   */
  public override fun conversationDao(): ConversationDao = _conversationDao.value

  /**
   * Returns the single lazily built UserInfoDao_Impl.
   */
  public override fun userInfoDao(): UserInfoDao = _userInfoDao.value

  /**
   * Returns the single lazily built SystemNotificationDao_Impl.
   */
  public override fun systemNotificationDao(): SystemNotificationDao = _systemNotificationDao.value
}
