/*
 * Renders a form for creating a chat room with a name, a type, an optional cover and an optional
 * numeric password, and hands the entries to RoomViewModel.createRoom. The model's creating flow
 * disables the button and shows a spinner while a request runs. Its createError flow feeds a
 * snackbar, and so does the local bufferingInfo message used for input checks. On success, the
 * room id from the model's callback goes straight to onCreated.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.RoomViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateRoomScreen(
        id: Long,
        name: String = "",
        coverUrl: String? = null,
        onBack: () -> Unit = {},
        onCreated: (roomId: String) -> Unit = {},
        model: RoomViewModel = viewModel(),
) {
  // remember has no key, so the name only seeds the field on first composition; a later change to
  // name does not reset what the user typed.
  var roomName by remember { mutableStateOf(name) }
  // Never reassigned, so the cover is fixed for the life of the screen; a null coverUrl becomes an
  // empty string, which the submit step turns back into null.
  val roomCover by remember { mutableStateOf(coverUrl ?: "") }
  var roomType by remember { mutableStateOf("唱歌") }
  var roomPassword by remember { mutableStateOf("") }
  // Holds a one-shot local message; setting it to a new text re-runs the effect below, which shows
  // the text and then resets it.
  var bufferingInfo by remember { mutableStateOf<String?>(null) }

  val isLoading by model.creating.collectAsState()
  val createError by model.createError.collectAsState()
  val roomTypes = listOf("唱歌", "交友", "陪聊", "游戏", "其他")
  val snackbarHostState = remember { SnackbarHostState() }
  // 本地 bufferingInfo -> snackbar
  LaunchedEffect(bufferingInfo) {
    // showSnackbar suspends until the snackbar is dismissed, so the reset to null only happens
    // afterwards. Because of the reset, setting the same message again still changes the key and
    // shows it again.
    bufferingInfo?.let {
      snackbarHostState.showSnackbar(it)
      bufferingInfo = null
    }
  }
  // 服务端错误 createError -> snackbar，展示后消费
  LaunchedEffect(createError) {
    // Same pattern for errors from the model: consumeCreateError is called only after the snackbar
    // is dismissed, and the effect runs again only when createError changes.
    createError?.let {
      snackbarHostState.showSnackbar(it)
      model.consumeCreateError()
    }
  }

  Scaffold(
          topBar = {
            TopAppBar(
                    title = { Text("创建房间") },
                    navigationIcon = {
                      IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                      }
                    }
            )
          },
          snackbarHost = { SnackbarHost(snackbarHostState) }
  ) { inner ->
    Column(
            modifier =
                    Modifier.fillMaxSize()
                            .padding(inner)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp)
    ) {
      Spacer(modifier = Modifier.height(20.dp))
      // 房间标题输入框
      Text(
              text = "直播间名称",
              color = JHTheme.Colors.textPrimary,
              fontWeight = FontWeight.SemiBold
      )
      Spacer(modifier = Modifier.height(8.dp))
      OutlinedTextField(
              value = roomName,
              onValueChange = { roomName = it },
              modifier = Modifier.fillMaxWidth(),
              label = { Text("请输入房间名称") },
              supportingText = { Text("该名称来自创建前填写") },
              singleLine = true
      )
      Spacer(modifier = Modifier.height(20.dp))
      // 房间类型选择
      Text(
              text = "房间类型",
              color = JHTheme.Colors.textPrimary,
              fontWeight = FontWeight.SemiBold
      )
      Spacer(modifier = Modifier.height(8.dp))
      // Each chip selects its type by string equality with roomType, which starts at the first
      // entry of roomTypes.
      Row(
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalAlignment = Alignment.Top
      ) {
        for (type in roomTypes) {
          val isSelected = type == roomType
          // clickable comes before padding in the modifier chain, so the whole padded chip
          // responds to taps, not just the text.
          Text(
                  text = type,
                  modifier =
                          Modifier.background(
                                          color =
                                                  if (isSelected) JHTheme.Colors.primary
                                                  else JHTheme.Colors.cardSurface,
                                          shape = RoundedCornerShape(8.dp)
                                  )
                                  .clickable { roomType = type }
                                  .padding(horizontal = 14.dp, vertical = 8.dp),
                  color = if (isSelected) Color.White else JHTheme.Colors.textPrimary,
                  fontSize = 14.sp
          )
        }
      }
      Spacer(modifier = Modifier.height(20.dp))
      Text(
              text = "房间密码（选填）",
              color = JHTheme.Colors.textPrimary,
              fontWeight = FontWeight.SemiBold
      )
      Spacer(modifier = Modifier.height(8.dp))
      OutlinedTextField(
              value = roomPassword,
              onValueChange = {
                // 只允许数字，最多6位
                if (it.all { c -> c.isDigit() } && it.length <= 6) {
                  // The filter keeps only inputs that are all digits and at most 6 long; an empty
                  // string passes, so the field can be cleared. For example, "12a" and "1234567"
                  // are rejected and the old value stays.
                  roomPassword = it
                }
              },
              modifier = Modifier.fillMaxWidth(),
              label = { Text("输入4~6位数字密码（可选）") },
              visualTransformation = PasswordVisualTransformation(),
              keyboardOptions =
                      KeyboardOptions(
                              keyboardType = KeyboardType.NumberPassword
                      ),
              singleLine = true
      )
      Spacer(modifier = Modifier.height(32.dp))
      // 创建按钮，触发 ViewModel 创建逻辑
      Button(
              onClick = {
                if (roomPassword.isNotBlank() && (roomPassword.length < 4 || roomPassword.length > 6)) {
                  bufferingInfo = "密码长度须为4~6位"
                } else {
                  // Reached for a blank password or one of 4 to 6 digits. For example, "123"
                  // instead sets bufferingInfo and never calls the model. Blank cover and password
                  // values are sent as null.
                  model.createRoom(
                      roomName,
                      roomCover.takeIf { it.isNotBlank() },
                      roomType,
                      roomPassword.takeIf { it.isNotBlank() }
                  ) { roomId ->
                    onCreated(roomId)
                  }
                }
              },
              modifier = Modifier.fillMaxWidth().height(48.dp),
              enabled = !isLoading
      ) {
        // isLoading also sets enabled to false on the button, so no second createRoom call can
        // start while one is still running.
        if (isLoading) {
          CircularProgressIndicator(
                  modifier = Modifier.size(20.dp),
                  color = Color.White,
                  strokeWidth = 2.dp
          )
        } else {
          Text("创建直播间", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
      }
    }
  }
}
