package xin.banghua.jd_chat.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import xin.banghua.jd_chat.repository.RoomCreateException
import xin.banghua.jd_chat.repository.RoomCreatePayload
import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.repository.RoomRepository

/**
 * RoomViewModel — 直播间列表页面的状态管理
 *
 * 职责：
 * 1. 管理房间列表数据 [rooms] — 通过 RoomRepository 加载
 * 2. 管理加载状态 [loading]、[hasLoadedOnce]
 * 3. 管理创建房间 [creating]、[createRoom]
 * 4. 管理加入房间 [joiningRoomId]、[verifyAndJoin]
 * 5. 管理 Toast 消息 [toastMessage] — 由 UI 层消费后调用 consumeToast()
 *
 * 数据流：
 *   用户操作 → ViewModel 方法 → RoomRepository → StateFlow 更新
 */
class RoomViewModel(application: Application) : AndroidViewModel(application) {

    // 房间数据仓库 — 负责房间列表的获取/创建/加入
    private val repository = RoomRepository.getInstance(application)

    // ========== 公开状态 ==========

    /** 房间列表 */
    private val _rooms = MutableStateFlow<List<RoomEntry>>(emptyList())
    val rooms: StateFlow<List<RoomEntry>> = _rooms.asStateFlow()

    /** 是否正在加载房间列表 */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /** 加载错误信息 */
    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    /** 一次性 Toast 消息，UI 层消费后调用 consumeToast() 清空 */
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: StateFlow<String?> = _toastMessage.asStateFlow()

    /** 首次加载完成标记 — 之后的加载不再设置 loading */
    private val _hasLoadedOnce = MutableStateFlow(false)
    val hasLoadedOnce: StateFlow<Boolean> = _hasLoadedOnce.asStateFlow()

    /** 是否正在创建房间（防重复提交） */
    private val _creating = MutableStateFlow(false)
    val creating: StateFlow<Boolean> = _creating.asStateFlow()

    /** 创建房间错误信息，UI 层消费后调用 consumeCreateError() 清空 */
    private val _createError = MutableStateFlow<String?>(null)
    val createError: StateFlow<String?> = _createError.asStateFlow()

    /** 正在加入的房间 ID（非 null 时拒绝新的加入请求） */
    private val _joiningRoomId = MutableStateFlow<String?>(null)
    val joiningRoomId: StateFlow<String?> = _joiningRoomId.asStateFlow()

    /** 加入房间错误信息，UI 层消费后调用 consumeJoinError() 清空 */
    private val _joinError = MutableStateFlow<String?>(null)
    val joinError: StateFlow<String?> = _joinError.asStateFlow()

    /** 加入成功事件（一次性），UI 层消费后调用 consumeJoinSuccess() 清空 */
    private val _joinSuccess = MutableStateFlow<JoinSuccessEvent?>(null)
    val joinSuccess: StateFlow<JoinSuccessEvent?> = _joinSuccess.asStateFlow()

    /**
     * 加入成功事件数据类 — 携带已加入房间的 ID 和名称
     * @param roomId 房间 ID
     * @param roomName 房间名称
     */
    data class JoinSuccessEvent(val roomId: String, val roomName: String)

    init {
        // ViewModel 创建时自动请求首次房间列表加载
        loadRooms()
    }

    /** UI 层消费一次性事件后调用，避免重复消费 */
    fun consumeToast() { _toastMessage.value = null }
    /**
     * StateFlow keeps its last value and replays it to new collectors. Without these resets, a
     * recreated screen would show the same error or success again. Equal values are also not
     * re-emitted, so a second identical toast only appears after clearing.
     */
    fun consumeCreateError() { _createError.value = null }
    fun consumeJoinError() { _joinError.value = null }
    fun consumeJoinSuccess() { _joinSuccess.value = null }

    // ========== 公开方法 ==========

    /**
     * 加载房间列表 — 可按类型过滤
     *
     * @param type 类型过滤标签，null 表示加载全部
     */
    fun loadRooms(type: String? = null) {
        viewModelScope.launch {
            // Only the very first load shows loading. Later filtered loads keep the old list
            // visible until the new one replaces it.
            if (!_hasLoadedOnce.value) _loading.value = true
            _loadError.value = null

            val list = repository.fetchRoomList(type)
            // The list is replaced wholesale, so an empty result clears any previous rooms.
            _rooms.value = list
            _hasLoadedOnce.value = true
            _loading.value = false
            // 列表为空不视为错误
            if (list.isEmpty()) {
                _loadError.value = null
            }
        }
    }

    /**
     * 刷新 — 重新加载全部房间列表
     * 完成后显示 Toast 提示"已刷新"
     * 与 loadRooms() 的区别：刷新始终显示 loading 状态
     */
    fun refresh() {
        viewModelScope.launch {
            // Refresh always shows loading and always fetches without a type filter.
            _loading.value = true
            _loadError.value = null

            val list = repository.fetchRoomList()
            _rooms.value = list
            _loading.value = false
            _toastMessage.value = "已刷新"
        }
    }

    /**
     * 创建房间
     *
     * 业务流程：
     * 1. 防重复提交检查（_creating 标志）
     * 2. 默认值填充
     * 3. 构造 RoomCreatePayload
     * 4. 调用 Repository 创建
     * 5. 成功：触发 onCreated 回调
     * 6. 失败：设置 _createError
     *
     * @param name 房间名称
     * @param cover 封面图，可为 null
     * @param type 房间类型
     * @param password 房间密码，可为空或 null
     * @param onCreated 创建成功回调，参数为新房间 ID
     */
    fun createRoom(
        name: String,
        cover: String?,
        type: String,
        password: String?,
        onCreated: (roomId: String) -> Unit,
    ) {
        // Creating only turns true once the launched coroutine runs, so this check rejects calls
        // that arrive while an earlier create is still in flight.
        if (_creating.value) return  // 防重复提交

        viewModelScope.launch {
            _creating.value = true
            _createError.value = null
            // 创建失败时 Repository 可能抛出 RoomCreateException
            try {
                // Blank inputs fall back to defaults, and a whitespace-only password becomes null,
                // so "  " creates a room without a password.
                val finalName = name.ifBlank { "我的直播间" }
                val finalType = type.ifBlank { "唱歌" }
                val finalPassword = if (password.isNullOrBlank()) null else password

                val payload = RoomCreatePayload(
                    name = finalName,
                    cover = cover,
                    type = finalType,
                    password = finalPassword,
                )

                // 返回新房间 ID，null 表示创建失败
                val serverRoomId = repository.createRoom(payload)
                // Creating is cleared before onCreated runs, so the callback already sees creating
                // as false. On RoomCreateException, the catch block clears it instead.
                _creating.value = false
                if (serverRoomId != null) {
                    onCreated(serverRoomId)
                } else {
                    _createError.value = "创建直播间失败，请稍后重试"
                }
            } catch (e: RoomCreateException) {
                _creating.value = false
                _createError.value = e.message ?: "创建直播间失败"
            }
        }
    }

    /**
     * 验证密码并加入房间
     *
     * 业务流程：
     * 1. 防重复：若 _joiningRoomId 已非 null → 直接返回
     * 2. 设状态：_joiningRoomId = room.roomId
     * 3. 调用 Repository 加入
     * 4. 清除 _joiningRoomId
     * 5. 设 _joinSuccess，或设 _joinError 提示密码错误 / 加入失败
     *
     * @param room 目标房间数据
     * @param password 用户输入的密码（无密码房间可传 null）
     */
    fun verifyAndJoin(room: RoomEntry, password: String?) {
        // 已有房间正在加入 → 忽略重复点击
        if (_joiningRoomId.value != null) return

        viewModelScope.launch {
            // While this is non-null, calls for any room are ignored, not only calls for this one.
            _joiningRoomId.value = room.roomId
            _joinError.value = null

            // 只有有密码的房间才传递密码
            val success = if (room.hasPassword) {
                repository.joinRoom(room.roomId, password)
            } else {
                repository.joinRoom(room.roomId, null)
            }
            // Cleared before success or error is set, so the UI sees the join as finished when it
            // reacts.
            _joiningRoomId.value = null

            if (success) {
                _joinSuccess.value = JoinSuccessEvent(room.roomId, room.roomName)
            } else {
                // Any failed join on a password room is reported as a wrong password.
                val msg = if (room.hasPassword) "密码错误，请重试" else "进入房间失败"
                _joinError.value = msg
            }
        }
    }
}
