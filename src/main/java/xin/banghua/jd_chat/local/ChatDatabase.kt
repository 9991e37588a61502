/*
 * Provides a Room database over four entity tables as one lazily built, process-wide instance,
 * plus an order-independent key for two users. Because of the destructive-migration fallback,
 * raising the version without a migration recreates the tables and drops cached rows instead of
 * failing.
 */
package xin.banghua.jd_chat.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [ChatMessageEntity::class, ConversationEntity::class, UserInfoEntity::class, SystemNotificationEntity::class],
    version = 11,
    exportSchema = false
)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun conversationDao(): ConversationDao
    abstract fun userInfoDao(): UserInfoDao
    abstract fun systemNotificationDao(): SystemNotificationDao

    companion object {
        private const val DB_NAME = "jd_chat.db"

        @Volatile
        private var instance: ChatDatabase? = null

        fun getInstance(context: Context): ChatDatabase =
            instance ?: synchronized(this) {
                // Checked again under the lock so that a thread which waited for it does not build
                // a second instance.
                instance ?: Room.databaseBuilder(context.applicationContext, ChatDatabase::class.java, DB_NAME)
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }

        /** 两个用户之间的会话 ID，与方向无关：小 ID 在前 */
        fun conversationId(userA: Long, userB: Long): String =
            "${minOf(userA, userB)}_${maxOf(userA, userB)}"
    }
}
