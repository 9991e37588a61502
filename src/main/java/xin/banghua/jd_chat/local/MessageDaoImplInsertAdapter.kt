package xin.banghua.jd_chat.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Room insert adapter that writes a ChatMessageEntity into chat_messages with INSERT OR REPLACE,
 * so a row with a conflicting key is removed and the new row is written. bind fills placeholders 1
 * to 21 in the column order listed in createQuery. Adding or reordering a column means changing
 * both together.
 */
public class MessageDaoImplInsertAdapter() : EntityInsertAdapter<ChatMessageEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `chat_messages` (`messageId`,`fromUserId`,`toUserId`,`roomId`,`content`,`type`,`timestamp`,`status`,`sequence`,`attachmentsJson`,`locationJson`,`callSignalJson`,`voiceFormatsJson`,`quoteJson`,`conversationId`,`isPinned`,`pinnedAt`,`fromUserNickname`,`fromUserAvatar`,`fromUserEmoji`,`fromUserColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
    statement.bindText(1, entity.messageId)
    statement.bindLong(2, entity.fromUserId)
    statement.bindLong(3, entity.toUserId)
    // Nullable fields are bound with bindNull when absent, because bindText and bindLong take
    // non-null values.
    val roomId: String? = entity.roomId
    if (roomId == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, roomId)
    }
    statement.bindText(5, entity.content)
    statement.bindText(6, entity.type)
    statement.bindLong(7, entity.timestamp)
    statement.bindText(8, entity.status)
    // The Int sequence is widened because the statement binds integers only as Long.
    statement.bindLong(9, entity.sequence.toLong())
    statement.bindText(10, entity.attachmentsJson)
    statement.bindText(11, entity.locationJson)
    statement.bindText(12, entity.callSignalJson)
    statement.bindText(13, entity.voiceFormatsJson)
    statement.bindText(14, entity.quoteJson)
    statement.bindText(15, entity.conversationId)
    // SQLite has no boolean type, so the flag is stored as 1 or 0.
    statement.bindLong(16, if (entity.isPinned) 1L else 0L)
    val pinnedAt: Long? = entity.pinnedAt
    if (pinnedAt == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, pinnedAt)
    }
    statement.bindText(18, entity.fromUserNickname)
    val fromUserAvatar: String? = entity.fromUserAvatar
    if (fromUserAvatar == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, fromUserAvatar)
    }
    statement.bindText(20, entity.fromUserEmoji)
    statement.bindText(21, entity.fromUserColor)
  }
}
