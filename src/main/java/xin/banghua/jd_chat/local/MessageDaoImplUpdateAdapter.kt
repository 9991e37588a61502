package xin.banghua.jd_chat.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Room update adapter that rewrites every column of a chat_messages row from a ChatMessageEntity,
 * using UPDATE OR ABORT so a constraint conflict stops the statement. Placeholders 1 to 21 follow
 * the SET column order in createQuery, and placeholder 22 is the WHERE key. When no row has the
 * entity's messageId, nothing changes.
 */
public class MessageDaoImplUpdateAdapter() : EntityDeleteOrUpdateAdapter<ChatMessageEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `chat_messages` SET `messageId` = ?,`fromUserId` = ?,`toUserId` = ?,`roomId` = ?,`content` = ?,`type` = ?,`timestamp` = ?,`status` = ?,`sequence` = ?,`attachmentsJson` = ?,`locationJson` = ?,`callSignalJson` = ?,`voiceFormatsJson` = ?,`quoteJson` = ?,`conversationId` = ?,`isPinned` = ?,`pinnedAt` = ?,`fromUserNickname` = ?,`fromUserAvatar` = ?,`fromUserEmoji` = ?,`fromUserColor` = ? WHERE `messageId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
    statement.bindText(1, entity.messageId)
    statement.bindLong(2, entity.fromUserId)
    statement.bindLong(3, entity.toUserId)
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
    statement.bindLong(9, entity.sequence.toLong())
    statement.bindText(10, entity.attachmentsJson)
    statement.bindText(11, entity.locationJson)
    statement.bindText(12, entity.callSignalJson)
    statement.bindText(13, entity.voiceFormatsJson)
    statement.bindText(14, entity.quoteJson)
    statement.bindText(15, entity.conversationId)
    // The pin flag is stored as 1 or 0, as in the insert adapter.
    statement.bindLong(16, if (entity.isPinned) 1L else 0L)
    val pinnedAt: Long? = entity.pinnedAt
    // A null pinnedAt writes NULL, which clears any earlier pin time.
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
    // The row is found by the entity's own messageId, and SET writes the same value back, so this
    // update cannot change a message's id.
    statement.bindText(22, entity.messageId)
  }
}
