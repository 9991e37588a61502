package xin.banghua.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.AdapterView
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
import org.openapitools.client.infrastructure.ApiClient
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.Locale
import kotlin.system.exitProcess
import standin.createGroup
import standin.userInfo

/**
 * The app's start command: runs the app under Robolectric and drives it from command lines.
 * -Dstart=<activity class | compose:pkg.FileKt#Function> (default: the manifest's launcher activity),
 * -Dscript=<file> (default: standard input). Commands: show, click, press, hold, type, submit, scroll, pick, back, wait,
 * shot, allow, peer, as, notify, locate, quit (README's command table).
 * -Duser=<nickname>: sign in as a new user of the stand-in server before starting; -Dextra.NAME=value: a string extra
 * on the -Dstart activity's intent; -Dgroup=<name>: the user owns a general group of that name with the peer in it.
 */
object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("script", args[0])
        // The stand-in server's address is known before the app starts (the App hands it to the crash reporter).
        val port = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("standin.port", port.toString())
        System.setProperty(ApiClient.baseUrlKey, "http://localhost:$port/")
        val result = JUnitCore().run(HostRun::class.java)
        result.failures.forEach { println(it.trace) }
        System.out.flush()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

private class Miss(message: String) : Exception(message)

/** A Compose node (with the view that hosts it) or a View that a command points at. */
private class Target(val view: View, val node: SemanticsNode?)

/** A touch held on [view] at ([x], [y]) in its own coordinates. */
private class Touch(val view: View, val x: Float, val y: Float) {
    private val downTime = SystemClock.uptimeMillis()
    fun send(action: Int): Boolean {
        val e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        return view.dispatchTouchEvent(e).also { e.recycle() }
    }
}

/**
 * Activity.recreate as on a device. Robolectric's gives the new activity window focus right after making it visible,
 * which fails while the host holds frames back (the view root attaches on the next frame): the new activity goes on
 * without it, as the host's activities start. Asked again before it has run (the 身边 tab reloads on each of two
 * location fixes that come at once), the activity is recreated once, where Robolectric's would run the second inside
 * the first.
 */
@org.robolectric.annotation.Implements(Activity::class)
class HostActivity : org.robolectric.shadows.ShadowActivity() {
    private var asked = false

    @org.robolectric.annotation.Implementation
    override fun recreate() {
        if (asked) return
        asked = true
        val c = ReflectionHelpers.getField<ActivityController<*>>(this, "controller")
        android.os.Handler(Looper.getMainLooper()).post {
            try { c.recreate() } catch (e: NullPointerException) { c.topActivityResumed(true) }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The device's microphone (a recording leaves a short stand-in audio file), media store (a picked picture is read) and geocoder, as in the tests;
// an activity recreated as on a device.
@Config(shadows = [standin.StandInMediaRecorder::class, standin.StandInMediaStore::class, standin.PlaceGeocoder::class, HostActivity::class])
class HostRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    private val current: Activity get() = stack.last().first.get()
    private var peer: standin.ChatPeer? = null
    private var me = 0L
    private var peerSeen = 0
    private lateinit var server: standin.StandInServer
    /** Each nickname's stand-in session (id, token), for `as`. */
    private val sessions = HashMap<String, Pair<Long, String>>()
    /** The file `pick` chose, and a system picker or camera intent the app started (with its activity), not answered yet. */
    private var picked: File? = null
    private var picker: Pair<Activity, Intent>? = null
    /** Where each user's phone is (`locate`: latitude, longitude, city), by user id; the device reports the signed-in user's. */
    private val places = HashMap<Long, Triple<Double, Double, String?>>()
    private var reported = 0L

    @Test
    fun run() {
        if (System.getProperty("log") == "true") ShadowLog.stream = System.out
        // Frames come as the clock moves (wait/settle), so a screen with an endless animation still goes idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The device's media player knows a recording as long as it was recorded (the microphone's stand-in)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { standin.StandInMediaRecorder.lengths[it]?.let { ms -> org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0) } }
        server = standin.StandInServer.start()
        println("stand-in server at ${server.baseUrl}")
        // The Java layer's start, as the App class does it: its context and the activity tracker
        cn.valsarex.base_library.utils.CommonUtil.getInstance().globalContext = app
        cn.valsarex.base_library.utils.MyActivityManager.getInstance().register(app)
        System.getProperty("user")?.let { nickname ->
            // -Duser=<nickname>: a user made on the stand-in and its session stored, as sign-in stores it (both layers)
            val id = signIn(nickname)
            // -Dpeer=<nickname>: a second user, the signed-in user's friend, on the chat socket (command `peer`)
            System.getProperty("peer")?.let { peerName ->
                // -Dfriend=false: the peer is a stranger instead (the stranger-message limit)
                peer = standin.ChatPeer(server, peerName).also { p -> me = id
                    if (System.getProperty("friend") == "false") return@also println("peer $peerName (id ${p.id}) is a stranger")
                    server.nextId().let { k -> server.table("friendApplies")[k] = mutableMapOf("id" to k, "myid" to "${p.id}", "yourid" to "$id", "type" to "好友", "agree" to "1") }
                    println("peer $peerName (id ${p.id}) is your friend") }
            }
            // -Dgroup=<name>: a general group the user owns, the peer a member, made as the stand-in makes groups
            System.getProperty("group")?.let { name ->
                val g = server.createGroup(id, name)
                peer?.let { p -> @Suppress("UNCHECKED_CAST") (server.table("generalGroups")[g]!!["members"] as MutableList<String>).add("${p.id}") }
                println("group $name (id $g) is yours")
            }
        }
        // The user allows what the app asks for (the manifest's permissions: the mic of the voice room, ...).
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        // Location is on, as on a phone; the fix comes with `locate`.
        for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) shadowOf(locations).setProviderEnabled(p, true)
        // The device's picture store (saving a picture), as the tests set up theirs.
        Robolectric.setupContentProvider(standin.StandInPictures::class.java, MediaStore.AUTHORITY)
        val start = System.getProperty("start").orEmpty()
        when {
            start.startsWith("compose:") -> hostComposable(start.removePrefix("compose:"))
            start.isNotEmpty() -> launch(Intent().setClassName(app, if (start.startsWith(".")) app.packageName + start else start).apply {
                // -Dextra.NAME=value: a string extra, as a route's caller passes it
                System.getProperties().stringPropertyNames().filter { it.startsWith("extra.") }.forEach { putExtra(it.removePrefix("extra."), System.getProperty(it)) }
            })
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

    /** Signs [nickname] in (made on the stand-in if new, with a phone) and stores the session as sign-in stores it (both layers). */
    private fun signIn(nickname: String): Long {
        val (id, token) = sessions.getOrPut(nickname) {
            val known = server.table("users").values.firstOrNull { it["nickname"] == nickname }?.get("id") as Long?
            known?.let { it to "tk-$it-${java.util.UUID.randomUUID().toString().take(8)}".also { t -> server.tokens[t] = it } }
                // made as sign-in makes an account: with a phone number
                ?: server.createUser(nickname, "139%08d".format(server.table("users").size + 1))
        }
        kotlinx.coroutines.runBlocking {
            xin.banghua.base.common.TokenManager.getInstance(app).saveLoginInfo(id, null, nickname, null, token, null, 86_400_000L)
        }
        cn.valsarex.base_library.utils.SharedHelper.newInstance().apply { saveUserInfoID("$id"); saveAUTHORIZATION(token) }
        cn.valsarex.base_library.utils.CommonUtil.getInstance().setUserInfoList(com.alibaba.fastjson.JSON.parseObject(
            server.json(server.userInfo(id, own = true)), cn.valsarex.base_library.list.UserInfoList::class.java))
        println("signed in as $nickname (id $id)")
        me = id
        return id
    }

    /** Splits "<id> <text>" or "\"two words\" <text>". */
    private fun split(rest: String): Pair<String, String> {
        val id = if (rest.startsWith("\"")) rest.substring(1).substringBefore('"') else rest.substringBefore(' ')
        return id to (if (rest.startsWith("\"")) rest.substring(id.length + 2) else rest.substringAfter(' ', "")).trim()
    }

    private fun command(cmd: String, rest: String) {
        when (cmd) {
            "show" -> { println("[${current.javaClass.name}]"); print(screen()) }
            "click" -> { click(unquote(rest)); settle(300) }
            "press" -> { press(find(unquote(rest))); settle(300) }
            "hold" -> { val ms = rest.substringAfterLast(' ').toLongOrNull() ?: throw Miss("hold <text|id> <ms>")
                hold(find(unquote(rest.substringBeforeLast(' ').trim())), ms); settle(300) }
            "type" -> { val (id, text) = split(rest); type(id, text); settle(200) }
            "submit" -> { submit(unquote(rest)); settle(300) }
            "scroll" -> scroll(unquote(rest))
            "pick" -> {
                picked = File(unquote(rest)).absoluteFile.takeIf { it.isFile } ?: throw Miss("no file $rest")
                if (picker != null) answerPicker() else println("(the next picker the app opens gets ${picked!!.name})")
                settle(300)
            }
            // as <nickname>: another phone on the same stand-in: that user signed in, the app started anew at its launcher
            "as" -> {
                if (rest.isEmpty()) throw Miss("as <nickname>")
                stack.reversed().forEachIndexed { i, (c, _) -> c.get().finish(); if (i == 0) c.pause().stop(); c.destroy() }
                stack.clear()
                Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("closeAll", android.os.IBinder::class.java, String::class.java, String::class.java)
                    .invoke(it.getMethod("getInstance").invoke(null), null, "as", "Host") }
                while (shadowOf(app).nextStartedActivity != null) continue
                picker = null
                xin.banghua.jd_chat.JDChatSdk.disconnect()
                // The other phone's chat store: the chat module keeps messages per pair on the device, so each phone starts
                // with an empty one (history comes from the server)
                Thread { xin.banghua.jd_chat.local.ChatDatabase.getInstance(app).clearAllTables() }.apply { start(); join() }
                xin.banghua.jd_chat.network.WebSocketManager._allMessages.value = emptyList()
                signIn(rest)
                place()
                launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                settle(300)
                stack.lastOrNull()?.let { println("started ${current.javaClass.name}") }
            }
            // locate <latitude> <longitude> [city]: the device's location providers report that fix from then on (this user's
            // phone), and its geocoder answers that city (省-市 names the province too) for it
            "locate" -> {
                val words = rest.split(' ').filter { it.isNotEmpty() }
                val at = words.take(2).mapNotNull { it.toDoubleOrNull() }.takeIf { it.size == 2 && words.size <= 3 } ?: throw Miss("locate <latitude> <longitude> [city]")
                places[me] = Triple(at[0], at[1], words.getOrNull(2))
                place(); settle(500)
            }
            // notify [TYPE] <text>: the stand-in sends the user a system notification (TYPE: PURCHASE, EARNING, ...; default PURCHASE)
            "notify" -> {
                val type = rest.substringBefore(' ').takeIf { it.isNotEmpty() && it.all { c -> c in 'A'..'Z' } && ' ' in rest }
                val text = if (type != null) rest.substringAfter(' ').trim() else rest
                standin.RoomRoutes.notify(server, me, type ?: "PURCHASE", text, text); settle(500)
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
            else -> println("commands: show | click <text|id> | press <text|id> | hold <text|id> <ms> | type <id|hint|tag> <text> | submit <id|hint|tag> | " +
                "scroll <text> | pick <file> | back | wait <ms> | shot <file.png> | allow | peer [TYPE text] | as <nickname> | notify [TYPE] <text> | locate <lat> <lng> [city] | quit")
        }
    }

    private val locations get() = app.getSystemService(LocationManager::class.java)

    /** The signed-in user's phone reports its place (as a GPS and a network fix), or no last fix when it has none; its geocoder answers its city. */
    private fun place() {
        val at = places[me]
        standin.PlaceGeocoder.places = listOfNotNull(at?.third?.let { Address(Locale.CHINA).apply { adminArea = it.substringBefore('-'); locality = it.substringAfter('-') } })
        for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            val fix = at?.let { Location(p).apply { latitude = it.first; longitude = it.second; accuracy = 10f; time = System.currentTimeMillis() } }
            shadowOf(locations).setLastKnownLocation(p, fix)
            fix?.let { shadowOf(locations).simulateLocation(it) }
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
            // the phone's fix, once a second
            if (places[me] != null && SystemClock.uptimeMillis() - reported >= 1000) { reported = SystemClock.uptimeMillis(); place() }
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
            if (!isPicker(next)) { launch(next); continue }
            // The system's picker or camera: answered with the file `pick` names
            picker = current to next
            if (picked != null) answerPicker() else println("(system picker ${next.action}: answer it with pick <file>)")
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

    private val pickerActions = setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, Intent.ACTION_OPEN_DOCUMENT,
        MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)

    private fun isPicker(i: Intent): Boolean = i.action in pickerActions ||
        (i.action == Intent.ACTION_CHOOSER && i.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.action in pickerActions)

    /** Answers the waiting picker with the picked file: a camera writes it to the output it was given, a picker hands back its uri. */
    private fun answerPicker() {
        val (activity, intent) = picker ?: return
        val file = picked ?: return
        picker = null; picked = null
        val output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        output?.let { app.contentResolver.openOutputStream(it)!!.use { out -> file.inputStream().use { f -> f.copyTo(out) } } }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, if (output != null) null else Intent().setData(Uri.fromFile(file)))
        println("picked ${file.path}")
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

    /** The back key, as a device sends it: down and up, to the top window (a dialog or popup first), so an activity's onKeyDown sees it first. */
    private fun back() {
        val decor = current.window.decorView
        val above = windows().let { all -> all.drop(all.indexOf(decor) + 1) }.lastOrNull { it.isShown }
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            above?.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) ?: current.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        settle(200)
    }

    // ---- screen ----

    /** The current activity's window and the windows above it (dialogs, popups). */
    private fun roots(): List<View> {
        val others = stack.dropLast(1).map { it.first.get().window.decorView }.toSet()
        val all = windows().filter { it !in others && it.isShown }
        val decor = current.window.decorView
        return listOf(decor) + all.filter { it !== decor }
    }

    /** Every window's root view, in the order they were added. */
    private fun windows(): List<View> = ReflectionHelpers.getField(
        Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null), "mViews")

    /** What `show` prints; the touchable nodes, fields and views with no words (text, description, hint or tag) are numbered `[n]`, for click, press, hold and type. */
    private val screen = StringBuilder()
    private val marks = ArrayList<Target>()

    private fun screen(): String {
        screen.setLength(0); marks.clear()
        roots().forEach { show(it, 1) }
        return screen.toString()
    }

    /** "[n] " for a target with no words (numbered in `show`'s order), else "". */
    private fun mark(t: Target, words: CharSequence?) = if (words.isNullOrEmpty()) { marks += t; "[${marks.size}] " } else ""

    private fun idName(v: View): String =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) "" else runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("")

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun show(v: View, depth: Int) {
        if (!v.isShown) return
        val pad = "  ".repeat(depth)
        val id = idName(v).let { if (it.isEmpty()) "" else "$it " }
        val line = when {
            v is ViewRootForTest -> { v.measureAndLayoutForTest(); show(v.semanticsOwner.rootSemanticsNode, depth, v.view); return }
            v is EditText -> "input ${id}hint=${q(v.hint)} text=${q(v.text)}"
            v is TextView && v.isClickable -> "button $id${q(v.text)}"
            v is TextView && v.text.isNotEmpty() -> "text $id${q(v.text)}"
            v is ImageView && v.isClickable -> "button $id(image) ${q(v.contentDescription)}"
            v is ViewGroup && v.isClickable && !v.contentDescription.isNullOrEmpty() -> "button $id${q(v.contentDescription)}"
            // a touchable group with no words in it (the map)
            v is ViewGroup && v.isClickable && views(v).none { it is TextView && it.text.isNotEmpty() } -> "button $id(${v.javaClass.simpleName})"
            // a widget of the app's own that takes touches (SlideSwitch) is a button too
            v !is ViewGroup && (v.isClickable || !v.javaClass.getMethod("onTouchEvent", MotionEvent::class.java).declaringClass.name.startsWith("android"))
                -> "button $id(${v.javaClass.simpleName})"
            else -> null
        }
        line?.let { screen.appendLine(pad + mark(Target(v, null), if (v is EditText) v.hint else if (v is TextView) v.text else v.contentDescription) + it) }
        if (v is ViewGroup) for (i in 0 until v.childCount) show(v.getChildAt(i), if (line != null) depth + 1 else depth)
    }

    private fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    private fun SemanticsNode.tag() = config.getOrNull(SemanticsProperties.TestTag)?.let { "tag=$it " } ?: ""

    private fun show(n: SemanticsNode, depth: Int, host: View) {
        val pad = "  ".repeat(depth)
        val c = n.config
        val line = when {
            SemanticsActions.SetText in c -> "field ${n.tag()}label=${q(n.text())} text=${q(c.getOrNull(SemanticsProperties.EditableText))}"
            SemanticsActions.OnClick in c -> "button ${n.tag()}${q(n.text())}"
            n.text().isNotEmpty() || n.tag().isNotEmpty() -> "text ${n.tag()}${q(n.text())}"
            else -> null
        }
        line?.let { screen.appendLine(pad + mark(Target(host, n), n.text() + n.tag()) + it) }
        n.children.forEach { show(it, if (line != null) depth + 1 else depth, host) }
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

    /** The node or view with that text, id name, test tag or content description (exact first, then contained). */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun find(what: String): Target {
        // [n]: the one `show` numbers n, as the screen is now
        Regex("""\[(\d+)]""").matchEntire(what)?.let { m -> screen(); return marks.getOrNull(m.groupValues[1].toInt() - 1) ?: throw Miss("show numbers no $what") }
        val matches = listOf<(String) -> Boolean>({ it == what }, { it.contains(what, ignoreCase = true) })
        for (m in matches) {
            for (root in allViews().filterIsInstance<ViewRootForTest>()) {
                root.measureAndLayoutForTest()
                nodes(root.semanticsOwner.rootSemanticsNode).firstOrNull { n -> m(n.text()) || n.config.getOrNull(SemanticsProperties.TestTag)?.let(m) == true }
                    ?.let { return Target(root.view, it) }
            }
            allViews().firstOrNull { v ->
                m(idName(v).removePrefix("#")) || (v is TextView && m(v.text.toString())) || v.contentDescription?.toString()?.let(m) == true
            }?.let { return Target(it, null) }
        }
        throw Miss("nothing shows \"$what\"")
    }

    private fun SemanticsNode.up(has: (SemanticsNode) -> Boolean): SemanticsNode? {
        var p: SemanticsNode? = this
        while (p != null && !has(p)) p = p.parent
        return p
    }

    /** A tap: a node's click action, or a touch down and up at the middle of the clickable view (a list's item is clicked as its list does). */
    private fun click(what: String) {
        val t = find(what)
        t.node?.let { n ->
            val p = n.up { SemanticsActions.OnClick in it.config } ?: throw Miss("\"$what\" is not clickable")
            if (SemanticsProperties.Disabled in p.config) throw Miss("\"$what\" is disabled: not clicked")
            p.config[SemanticsActions.OnClick].action?.invoke(); return
        }
        var p: View? = t.view
        while (p != null && !p.isClickable) {
            val list = p.parent as? AdapterView<*>
            if (list != null) { list.getPositionForView(p).let { list.performItemClick(p, it, list.getItemIdAtPosition(it)) }; return }
            p = p.parent as? View
        }
        val v = p ?: t.view
        if (!v.isEnabled) throw Miss("\"$what\" is disabled: not clicked")
        val touch = down(Target(v, null))
        if (touch == null) v.performClick() else touch.send(MotionEvent.ACTION_UP)
    }

    /** Touch down at the middle of [t], handed on as a window does: the innermost view first, then its parents; null when none takes it. */
    private fun down(t: Target): Touch? {
        t.node?.let { n -> val c = n.boundsInRoot.center; return Touch(t.view, c.x, c.y).takeIf { it.send(MotionEvent.ACTION_DOWN) } }
        val at = IntArray(2).also { t.view.getLocationInWindow(it) }
        val x = at[0] + t.view.width / 2f
        val y = at[1] + t.view.height / 2f
        var v: View? = t.view
        while (v != null) {
            v.getLocationInWindow(at)
            Touch(v, x - at[0], y - at[1]).let { if (it.send(MotionEvent.ACTION_DOWN)) return it }
            v = v.parent as? View
        }
        return null
    }

    /** Touch down, [ms] of time, touch up. */
    private fun hold(t: Target, ms: Long) {
        val touch = down(t) ?: throw Miss("nothing there takes a touch")
        settle(ms)
        touch.send(MotionEvent.ACTION_UP)
    }

    /** A long press: a node's or view's long-click (a list's item as its list does), else a touch held past the long-press time. */
    private fun press(t: Target) {
        t.node?.up { SemanticsActions.OnLongClick in it.config }?.let { it.config[SemanticsActions.OnLongClick].action?.invoke(); return }
        var p: View? = t.view.takeIf { t.node == null }
        while (p != null && !p.isLongClickable) {
            val list = p.parent as? AdapterView<*>
            val listener = list?.onItemLongClickListener
            if (listener != null) { list.getPositionForView(p).let { listener.onItemLongClick(list, p, it, list.getItemIdAtPosition(it)) }; return }
            p = p.parent as? View
        }
        if (p != null) p.performLongClick() else hold(t, ViewConfiguration.getLongPressTimeout() + 100L)
    }

    /** A text field: a Compose node with a text action (test tag or label) or an EditText (id name or hint), or the one `show` numbers [n]. */
    private fun input(id: String): Any = if (Regex("""\[\d+]""").matches(id)) find(id).let { t ->
            t.node?.takeIf { SemanticsActions.SetText in it.config } ?: t.view.takeIf { t.node == null && it is EditText } ?: throw Miss("$id is not a field") }
        else allNodes().firstOrNull { n ->
            SemanticsActions.SetText in n.config && (n.config.getOrNull(SemanticsProperties.TestTag) == id || n.text().contains(id, true))
        } ?: allViews().filterIsInstance<EditText>().firstOrNull { idName(it) == "#$id" || it.hint?.toString()?.contains(id, true) == true }
        ?: throw Miss("no input \"$id\"")

    private fun type(id: String, text: String) {
        when (val f = input(id)) {
            is SemanticsNode -> f.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
            is EditText -> { f.requestFocus(); f.setText(text) }
        }
    }

    /** The field's keyboard action (search, send, done). */
    private fun submit(id: String) {
        when (val f = input(id)) {
            is SemanticsNode -> f.config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() ?: throw Miss("\"$id\" has no keyboard action")
            is EditText -> f.onEditorAction((f.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it != EditorInfo.IME_ACTION_UNSPECIFIED } ?: EditorInfo.IME_ACTION_DONE)
        }
    }

    /** Scrolls the top window's list or picker, down then up, until [what] shows on the screen. */
    private fun scroll(what: String) {
        for (dir in intArrayOf(1, -1)) {
            var steps = 0
            while (!shows(what) && steps++ < 50 && scrollStep(dir)) settle(300)
            if (shows(what)) return println("shows \"$what\"")
        }
        throw Miss("no list shows \"$what\"")
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun shows(what: String): Boolean = allNodes().any { n ->
        n.text().contains(what, true) && run {
            // its bounds, cut by every scrolling parent's
            var r = n.boundsInWindow
            var p = n.parent
            while (p != null) { if (scrollRange(p) != null) r = r.intersect(p.boundsInWindow); p = p.parent }
            r.width > 0 && r.height > 0
        }
    } || allViews().any { v -> v is TextView && v.text.toString().contains(what, true) && v.getGlobalVisibleRect(Rect()) }

    private fun scrollRange(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)

    /** One step (most of a screen) of the first list that can scroll that way, top window first. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun scrollStep(dir: Int): Boolean {
        for (root in roots().reversed()) for (v in views(root)) {
            if (v is ViewRootForTest) {
                v.measureAndLayoutForTest()
                nodes(v.semanticsOwner.rootSemanticsNode).firstOrNull { n ->
                    val r = scrollRange(n)
                    SemanticsActions.ScrollBy in n.config && r != null && (r.value() < r.maxValue() && (dir > 0) != r.reverseScrolling || r.value() > 0 && (dir < 0) != r.reverseScrolling)
                }?.let { n -> n.config[SemanticsActions.ScrollBy].action?.invoke(0f, dir * n.boundsInRoot.height * 0.8f); return true }
            } else if (v.canScrollVertically(dir)) {
                val by = (dir * v.height * 0.8f).toInt()
                if (v is AbsListView) v.scrollListBy(by) else v.scrollBy(0, by)
                return true
            }
        }
        return false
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
