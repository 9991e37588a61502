package xin.banghua.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.reflect.getDeclaredComposableMethod
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import standin.userInfo

/**
 * The app's start command: runs the app under Robolectric and drives it from command lines.
 * -Dstart=<activity class | compose:pkg.FileKt#Function> (default: the manifest's launcher activity),
 * -Dscript=<file> (default: standard input). Commands: show, click, type, back, wait, shot, allow, quit.
 * -Duser=<nickname>: sign in as a new user of the stand-in server before starting.
 */
object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("script", args[0])
        // The stand-in server's address is known before the app starts (the App hands it to the crash reporter).
        val port = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("standin.port", port.toString())
        System.setProperty("org.openapitools.client.baseUrl", "http://localhost:$port/")
        val result = JUnitCore().run(HostRun::class.java)
        result.failures.forEach { println(it.trace) }
        System.out.flush()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

private class Miss(message: String) : Exception(message)

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    private val current: Activity get() = stack.last().first.get()
    private var peer: standin.ChatPeer? = null
    private var me = 0L
    private var peerSeen = 0

    @Test
    fun run() {
        if (System.getProperty("log") == "true") ShadowLog.stream = System.out
        // Frames come as the clock moves (wait/settle), so a screen with an endless animation still goes idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val server = standin.StandInServer.start()
        println("stand-in server at ${server.baseUrl}")
        // The Java layer's start, as the App class does it: its context and the activity tracker
        cn.valsarex.base_library.utils.CommonUtil.getInstance().globalContext = app
        cn.valsarex.base_library.utils.MyActivityManager.getInstance().register(app)
        System.getProperty("user")?.let { nickname ->
            // -Duser=<nickname>: a user made on the stand-in and its session stored, as sign-in stores it (both layers)
            val (id, token) = server.createUser(nickname)
            kotlinx.coroutines.runBlocking {
                xin.banghua.base.common.TokenManager.getInstance(app).saveLoginInfo(id, null, nickname, null, token, null, 86_400_000L)
            }
            cn.valsarex.base_library.utils.SharedHelper.newInstance().apply { saveUserInfoID("$id"); saveAUTHORIZATION(token) }
            cn.valsarex.base_library.utils.CommonUtil.getInstance().setUserInfoList(com.alibaba.fastjson.JSON.parseObject(
                server.json(server.userInfo(id, own = true)), cn.valsarex.base_library.list.UserInfoList::class.java))
            println("signed in as $nickname (id $id)")
            // -Dpeer=<nickname>: a second user, the signed-in user's friend, on the chat socket (command `peer`)
            System.getProperty("peer")?.let { peerName ->
                // -Dfriend=false: the peer is a stranger instead (the stranger-message limit)
                peer = standin.ChatPeer(server, peerName).also { p -> me = id
                    if (System.getProperty("friend") == "false") return@also println("peer $peerName (id ${p.id}) is a stranger")
                    server.nextId().let { k -> server.table("friendApplies")[k] = mutableMapOf("id" to k, "myid" to "${p.id}", "yourid" to "$id", "type" to "好友", "agree" to "1") }
                    println("peer $peerName (id ${p.id}) is your friend") }
            }
        }
        // The user allows what the app asks for (the manifest's permissions: the mic of the voice room, ...).
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val start = System.getProperty("start").orEmpty()
        when {
            start.startsWith("compose:") -> hostComposable(start.removePrefix("compose:"))
            start.isNotEmpty() -> launch(Intent().setClassName(app, if (start.startsWith(".")) app.packageName + start else start))
            else -> launch(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity in the manifest"))
        }
        check(stack.isNotEmpty()) { "could not start ${start.ifEmpty { "the launcher activity" }}" }
        settle(300)
        println("started ${current.javaClass.name}")
        val script = System.getProperty("script").orEmpty()
        val reader = if (script.isEmpty()) System.`in`.bufferedReader() else File(script).bufferedReader()
        while (stack.isNotEmpty()) {
            val line = reader.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            if (script.isNotEmpty()) println("> $line")
            val cmd = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            if (cmd == "quit" || cmd == "exit") break
            try {
                command(cmd, rest)
            } catch (e: Miss) {
                println("error: ${e.message}")
            } catch (e: Throwable) {
                println("error: $e")
                e.stackTrace.take(12).forEach { println("    at $it") }
            }
            System.out.flush()
        }
        println(if (stack.isEmpty()) "app closed" else "bye")
        System.out.flush()
    }

    private fun command(cmd: String, rest: String) {
        when (cmd) {
            "show" -> { println("[${current.javaClass.name}]"); roots().forEach { show(it, 1) } }
            "click" -> { click(unquote(rest)); settle(300) }
            "type" -> {
                val id = if (rest.startsWith("\"")) rest.substring(1).substringBefore('"') else rest.substringBefore(' ')
                val text = (if (rest.startsWith("\"")) rest.substring(id.length + 2) else rest.substringAfter(' ', "")).trim()
                type(id, text); settle(200)
            }
            "back" -> back()
            "wait" -> settle(rest.ifEmpty { "1000" }.toLong())
            "shot" -> shot(File(rest.ifEmpty { "shot.png" }))
            // peer <TYPE> [content]: the peer sends a frame to the signed-in user; `peer` alone: the frames the peer got since
            "peer" -> peer?.let { p -> if (rest.isNotEmpty()) { p.send(me, rest.substringBefore(' '), rest.substringAfter(' ', "")); settle(500) }
                else p.received.drop(peerSeen).also { peerSeen += it.size }.forEach { println("peer got: $it") } } ?: throw Miss("no -Dpeer")
            "allow" -> {
                // The system's permission dialog answered "allow": the permissions last asked for are granted and the result delivered.
                val r = shadowOf(current).lastRequestedPermission ?: throw Miss("no permission was asked for")
                shadowOf(app).grantPermissions(*r.requestedPermissions)
                current.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size))
                settle(300)
            }
            else -> println("commands: show | click <text|id> | type <id|hint|tag> <text> | back | wait <ms> | shot <file.png> | allow | quit")
        }
    }

    // ---- activities ----

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent, compose: (ComponentActivity.() -> Unit)? = null) {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            println("(intent not handled in this app: $intent)"); return
        }
        stack.lastOrNull()?.first?.pause()
        val c = Robolectric.buildActivity(cls as Class<Activity>, intent).create()
        compose?.invoke(c.get() as ComponentActivity)
        c.start().postCreate(null).resume().visible().topActivityResumed(true)
        stack.lastOrNull()?.first?.stop()
        stack.add(c to intent)
        if (stack.size > 1) println("-> ${cls.name}")
    }

    private fun hostComposable(spec: String) {
        val cls = Class.forName(spec.substringBefore('#'))
        val fn = spec.substringAfter('#')
        val raw = cls.declaredMethods.firstOrNull { m -> m.name == fn && m.parameterTypes.any { it.name == "androidx.compose.runtime.Composer" } }
            ?: error("no @Composable $fn in ${cls.name}")
        val params = raw.parameterTypes.takeWhile { it.name != "androidx.compose.runtime.Composer" }
        val method = cls.getDeclaredComposableMethod(fn, *params.toTypedArray())
        launch(Intent(app, ComponentActivity::class.java)) {
            setContent { method.invoke(currentComposer, null) }
        }
    }

    /** Runs the main looper for [ms] of app time, sleeping alongside so real threads (OkHttp) can answer. */
    private fun settle(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, 50)
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(step, 1)))
            follow()
            left -= step
        } while (left > 0)
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    private var toasts = 0
    private var serviceStarts = 0

    /** Moves to activities the app started, and pops finished ones. */
    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            launch(next)
        }
        while (true) {
            // Services the app starts run too (the voice room's foreground service).
            val next = shadowOf(app).nextStartedService ?: break
            val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() } ?: continue
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(cls as Class<android.app.Service>, next).create().startCommand(0, ++serviceStarts)
            println("=> service ${cls.name}")
        }
        while (stack.isNotEmpty() && current.isFinishing) pop()
        stack.filter { it !== stack.last() && it.first.get().isFinishing }.forEach { e ->
            stack.remove(e); e.first.destroy(); println("<- finished ${e.first.get().javaClass.name}")
        }
    }

    private fun pop() {
        val (c, intent) = stack.removeAt(stack.size - 1)
        val done = c.get()
        c.pause().stop().destroy()
        println("<- finished ${done.javaClass.name}")
        val prev = stack.lastOrNull()?.first ?: return
        runCatching { shadowOf(prev.get()).receiveResult(intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
        prev.restart().resume().topActivityResumed(true)
    }

    /** The back key, as a device sends it: down and up, so an activity's onKeyDown sees it first. */
    private fun back() {
        val a = current
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle(200)
    }

    // ---- screen ----

    /** The current activity's window and the windows above it (dialogs, popups). */
    private fun roots(): List<View> {
        val others = stack.dropLast(1).map { it.first.get().window.decorView }.toSet()
        val wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val all = ReflectionHelpers.getField<List<View>>(wmg, "mViews").filter { it !in others && it.isShown }
        val decor = current.window.decorView
        return listOf(decor) + all.filter { it !== decor }
    }

    private fun idName(v: View): String =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) "" else runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("")

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun show(v: View, depth: Int) {
        if (!v.isShown) return
        val pad = "  ".repeat(depth)
        val id = idName(v).let { if (it.isEmpty()) "" else "$it " }
        val line = when {
            v is ViewRootForTest -> { v.measureAndLayoutForTest(); show(v.semanticsOwner.rootSemanticsNode, depth); return }
            v is EditText -> "input ${id}hint=${q(v.hint)} text=${q(v.text)}"
            v is TextView && v.isClickable -> "button $id${q(v.text)}"
            v is TextView && v.text.isNotEmpty() -> "text $id${q(v.text)}"
            v is ImageView && v.isClickable -> "button $id(image) ${q(v.contentDescription)}"
            v !is ViewGroup && v.isClickable -> "button $id(${v.javaClass.simpleName})"
            else -> null
        }
        line?.let { println(pad + it) }
        if (v is ViewGroup) for (i in 0 until v.childCount) show(v.getChildAt(i), if (line != null) depth + 1 else depth)
    }

    private fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    private fun SemanticsNode.tag() = config.getOrNull(SemanticsProperties.TestTag)?.let { "tag=$it " } ?: ""

    private fun show(n: SemanticsNode, depth: Int) {
        val pad = "  ".repeat(depth)
        val c = n.config
        val line = when {
            SemanticsActions.SetText in c -> "field ${n.tag()}label=${q(n.text())} text=${q(c.getOrNull(SemanticsProperties.EditableText))}"
            SemanticsActions.OnClick in c -> "button ${n.tag()}${q(n.text())}"
            n.text().isNotEmpty() || n.tag().isNotEmpty() -> "text ${n.tag()}${q(n.text())}"
            else -> null
        }
        line?.let { println(pad + it) }
        n.children.forEach { show(it, if (line != null) depth + 1 else depth) }
    }

    private fun views(v: View): Sequence<View> = sequence {
        if (!v.isShown) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun nodes(n: SemanticsNode): Sequence<SemanticsNode> = sequence { yield(n); n.children.forEach { yieldAll(nodes(it)) } }

    private fun allViews() = roots().reversed().asSequence().flatMap { views(it) }
    /** Compose's semantics as of a layout pass now (a list's new rows get theirs when laid out). */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun allNodes() = allViews().filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }.flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }

    private fun click(what: String) {
        val matches = listOf<(String) -> Boolean>({ it == what }, { it.contains(what, ignoreCase = true) })
        for (m in matches) {
            allNodes().firstOrNull { n -> m(n.text()) || n.config.getOrNull(SemanticsProperties.TestTag)?.let(m) == true }?.let { n ->
                var p: SemanticsNode? = n
                while (p != null && SemanticsActions.OnClick !in p.config) p = p.parent
                val action = p?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: throw Miss("\"$what\" is not clickable")
                action(); return
            }
            allViews().firstOrNull { v ->
                m(idName(v).removePrefix("#")) || (v is TextView && m(v.text.toString())) || v.contentDescription?.toString()?.let(m) == true
            }?.let { v ->
                var p: View? = v
                while (p != null && !p.isClickable) {
                    val list = p.parent as? android.widget.AdapterView<*>
                    if (list != null) { list.getPositionForView(p).let { list.performItemClick(p, it, list.getItemIdAtPosition(it)) }; return }
                    p = p.parent as? View
                }
                (p ?: v).performClick(); return
            }
        }
        throw Miss("nothing shows \"$what\"")
    }

    private fun type(id: String, text: String) {
        allNodes().firstOrNull { n ->
            SemanticsActions.SetText in n.config && (n.config.getOrNull(SemanticsProperties.TestTag) == id || n.text().contains(id, true))
        }?.let { n -> n.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)); return }
        val v = allViews().filterIsInstance<EditText>().firstOrNull { idName(it) == "#$id" || it.hint?.toString()?.contains(id, true) == true }
            ?: throw Miss("no input \"$id\"")
        v.requestFocus(); v.setText(text)
    }

    private fun unquote(s: String) = s.removeSurrounding("\"")

    private fun q(s: CharSequence?) = "\"" + (s ?: "").toString().replace("\n", "\\n") + "\""

    private fun shot(file: File) {
        val decor = current.window.decorView
        val bmp = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (v in roots()) {
            val at = Rect()
            val lp = v.layoutParams as? WindowManager.LayoutParams
            if (v === decor || lp == null) at.set(0, 0, v.width, v.height)
            else {
                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
                Gravity.apply(lp.gravity, v.width, v.height, Rect(0, 0, bmp.width, bmp.height), lp.x, lp.y, at)
            }
            canvas.save(); canvas.translate(at.left.toFloat(), at.top.toFloat()); v.draw(canvas); canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path} (${bmp.width}x${bmp.height})")
    }
}
