/*
 * Checks that CrashReporter.init resends a crash log left on disk and deletes it, then reports a
 * fresh uncaught exception with its thread name and app version while still passing it to the
 * handler installed before. The default handler is replaced before init so the reporter wraps it,
 * and the private initialized flag is cleared so init runs again in this process. Both reports
 * land in the emptied server's crashReports table.
 */
package xin.banghua.base

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.TestServer
import xin.banghua.base.crash.CrashReporter
import java.io.File

@RunWith(AndroidJUnit4::class)
class CrashReporterTest {
    @Test
    fun resendsTheStoredLogOnInitThenReportsANewCrash() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val server = TestServer.fresh()
        // The reporter's crash folder sits under the external files directory, or filesDir when
        // there is none.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "crash").apply { mkdirs() }
        val stored = File(dir, "crash_earlier.log").apply {
            writeText("""{"platform":"android","stackTrace":"java.lang.IllegalStateException: earlier","errorClass":"java.lang.IllegalStateException"}""")
        }
        var delegated: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> delegated = e }

        // The App started the reporter already (init runs once a process); this starts it as a new process would.
        CrashReporter::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(CrashReporter, false)
        CrashReporter.init(context, appVersion = "1.0")
        val deadline = System.currentTimeMillis() + 10_000
        // Resending happens off the test thread; the stored log is deleted once sent, so this
        // polls for up to ten seconds.
        while (stored.exists() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue("a stored log is deleted once sent", !stored.exists())
        assertEquals("java.lang.IllegalStateException", server.table("crashReports").values.single()["errorClass"])

        val boom = ArithmeticException("divide by zero")
        // Joining waits for the thread to die, so the uncaught handler has run before the checks.
        Thread({ throw boom }, "worker-7").apply { start(); join(10_000) }
        val report = server.table("crashReports").values.first { it["errorClass"] == "java.lang.ArithmeticException" }
        assertEquals("worker-7", report["threadName"])
        assertEquals("1.0", report["appVersion"])
        assertTrue((report["stackTrace"] as String).contains("divide by zero"))
        assertSame("the app's previous handler still gets the crash", boom, delegated)
        // Once sent, the new crash leaves no .log file behind either.
        assertTrue(dir.listFiles()!!.none { it.name.endsWith(".log") })
    }
}
