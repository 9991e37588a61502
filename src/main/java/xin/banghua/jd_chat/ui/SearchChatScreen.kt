package xin.banghua.jd_chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.SearchChatViewModel
import xin.banghua.jd_chat.viewmodel.TypeFilterOption

/**
 * 聊天记录搜索页：关键词输入、消息类型筛选、结果列表（点按跳到该消息）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchChatScreen(
    onBack: () -> Unit,
    onNavigateToChat: (Long, String) -> Unit,
    viewModel: SearchChatViewModel = viewModel(),
) {
    val keyword by viewModel.keyword.collectAsState()
    val selectedType by viewModel.selectedType.collectAsState()
    val typeOptions by viewModel.typeOptions.collectAsState()
    val results by viewModel.results.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val error by viewModel.error.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = { BackIconButton(onBack) },
                title = {
                    TextField(
                        value = keyword,
                        onValueChange = viewModel::onKeywordChange,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("搜索聊天记录") },
                        leadingIcon = {
                            Icon(Icons.Default.Search, contentDescription = "搜索", tint = JHTheme.Colors.textDisabled)
                        },
                        trailingIcon = {
                            if (keyword.isNotEmpty()) {
                                IconButton(onClick = { viewModel.onKeywordChange(""); viewModel.search() }) {
                                    Icon(Icons.Default.Close, contentDescription = "清除", tint = JHTheme.Colors.textDisabled)
                                }
                            }
                        },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { viewModel.search() })
                    )
                }
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).background(JHTheme.Colors.primaryBackground)) {
            TypeFilterChipRow(typeOptions, selectedType, viewModel::onTypeSelected)
            HorizontalDivider(color = JHTheme.Colors.divider)
            Box(Modifier.fillMaxSize()) {
                when {
                    error != null && results.isEmpty() -> Column(
                        Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(error ?: "", color = JHTheme.Colors.textSecondary)
                        Button(onClick = { viewModel.search() }) { Text("重试") }
                    }
                    isLoading && results.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    results.isEmpty() -> Text(
                        if (keyword.isBlank() && selectedType.isEmpty()) "输入关键词或选择类型搜索" else "没有找到相关记录",
                        color = JHTheme.Colors.textDisabled,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    else -> LazyColumn(Modifier.fillMaxSize()) {
                        items(results, key = { it.message.messageId }) { item ->
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { onNavigateToChat(item.partnerUserId, item.message.messageId) }
                                    .padding(horizontal = 16.dp, vertical = 10.dp)
                            ) {
                                Row {
                                    Text(item.typeLabel, color = JHTheme.Colors.primary, fontSize = 12.sp)
                                    Text("  ${item.formattedTime}", color = JHTheme.Colors.textDisabled, fontSize = 12.sp)
                                }
                                Text(item.messagePreview, color = JHTheme.Colors.textPrimary, fontSize = 15.sp,
                                    maxLines = 2, overflow = TextOverflow.Ellipsis)
                            }
                        }
                        if (hasMore) {
                            item(key = "load_more") {
                                Text(
                                    if (isLoading) "加载中..." else "加载更多",
                                    color = JHTheme.Colors.textSecondary,
                                    modifier = Modifier.fillMaxWidth().clickable { viewModel.loadMore() }.padding(16.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** 消息类型筛选条 */
@Composable
internal fun TypeFilterChipRow(options: List<TypeFilterOption>, selectedType: String, onTypeSelected: (String) -> Unit) {
    val content = TypeFilterChipItemContent(options, selectedType, onTypeSelected)
    LazyRow(
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(
            count = options.size,
            key = TypeFilterChipItemsKey({ (it as TypeFilterOption).label }, options),
            contentType = TypeFilterChipItemsContentType(TypeFilterChipItemsDefaultContentType, options)
        ) { index -> content(this, index) }
    }
}

internal class TypeFilterChipSelectAction(
    private val onTypeSelected: (String) -> Unit,
    private val option: TypeFilterOption
) : () -> Unit {
    override fun invoke() = onTypeSelected(option.typeValue ?: "")
}

@Composable
internal fun TypeFilterChipLabel(option: TypeFilterOption, isSelected: Boolean) {
    Text(option.label, fontSize = 13.sp, color = if (isSelected) JHTheme.Colors.primary else JHTheme.Colors.textSecondary)
}
