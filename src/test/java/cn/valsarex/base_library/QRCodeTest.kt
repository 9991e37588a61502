/*
 * Drives the QR code screens under Robolectric with native graphics, so rendered codes are real
 * bitmaps that CodeUtils can parse back. The first test renders my own code, saves it through the
 * content resolver and decodes the saved bytes. The group test writes the rendered group code to a
 * PNG, then follows the started intents from CodeActivity to QRCodeActivity to
 * GeneralGroupEntryActivity, taking each from the started-activity queue. It ends by checking the
 * group's member list on the server. StandInMediaStore is registered as a shadow so the scanner
 * decodes the picked file itself.
 */
package cn.valsarex.base_library

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.list.GeneralGroupList
import cn.valsarex.base_library.utils.CommonUtil
import com.alibaba.fastjson.JSON
import com.king.zxing.util.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.StandInMediaStore
import standin.createGroup
import java.io.File

/** My and a group's QR code (CodeActivity), scanned from an image (QRCodeActivity), and the group joined. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [StandInMediaStore::class])
class QRCodeTest {
    /**
     * JUnit makes a new instance for each test method, so JavaSide.start runs once per test.
     */
    private val server = JavaSide.start()
    /**
     * CommonUtil is reached through getInstance, so QR_PREFIX and currentGeneralGroupList here are
     * the values the activities read.
     */
    private val util = CommonUtil.getInstance()

    /**
     * The code image is filled in after launch, so this polls until the ImageView has a drawable
     * before taking its bitmap.
     */
    private fun codeOf(activity: Activity): Bitmap {
        val img = activity.v<ImageView>(R.id.code_img)
        JavaSide.waitFor { img.drawable != null }
        return (img.drawable as BitmapDrawable).bitmap
    }

    @Test
    fun myCodeNamesMeAndIsSaved() {
        val me = JavaSide.signIn(server, "扫码人", "region" to "杭州")
        val saved = ByteArrayOutputStream()
        // With the insert counter at 0 the save button's first insert gets EXTERNAL_CONTENT_URI/1,
        // the uri registered next, so the saved picture's bytes go into saved.
        shadowOf(JavaSide.app.contentResolver).apply {
            setNextDatabaseIdForInserts(0)
            registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        }
        // The extra type "u" asks for my own code; the group test passes "g".
        ActivityScenario.launch<CodeActivity>(Intent(JavaSide.app, CodeActivity::class.java).putExtra("type", "u")).onActivity {
            assertEquals("扫码人", it.v<TextView>(R.id.name_textview).text)
            // The parsed text must be exactly QR_PREFIX, then /u/, then my id.
            assertEquals("${util.QR_PREFIX}/u/$me", CodeUtils.parseCode(codeOf(it)))
            it.v<Button>(R.id.store_btn).performClick()
            assertTrue(JavaSide.toast()!!, JavaSide.toast()!!.startsWith("图片已保存到：Pictures/IMG_"))
            // Decoding the written bytes shows the saved file holds the same code, not only that a
            // toast appeared.
            assertEquals("${util.QR_PREFIX}/u/$me", CodeUtils.parseCode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())))
        }
    }

    @Test
    fun groupCodeScannedFromAnImageOpensTheGroupAndJoinsIt() {
        val (owner, _) = JavaSide.user(server, "群主")
        val group = server.createGroup(owner, "读书会")
        val me = JavaSide.signIn(server, "新人")
        // The group code screen launches only after the shared group list holds this group, as the
        // server's getGeneralGroupInfo answers it.
        util.currentGeneralGroupList = JSON.parseObject(JavaSide.call("getGeneralGroupInfo", "group_id" to "$group"), GeneralGroupList::class.java)
        val image = File(JavaSide.app.cacheDir, "code.png")
        // ARouter starts once a process and keeps that Application; each test here has a new one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, JavaSide.app)
        var open: Intent? = null
        ActivityScenario.launch<CodeActivity>(Intent(JavaSide.app, CodeActivity::class.java).putExtra("type", "g")).onActivity {
            // PNG at quality 100 is lossless, so the scanner later decodes the same image that was
            // shown.
            image.outputStream().use { out -> codeOf(it).compress(Bitmap.CompressFormat.PNG, 100, out) }
            it.v<Button>(R.id.scan_btn).performClick()
        }
        // The start may be posted, so this polls; nextStartedActivity removes the intent from the
        // queue, and it is kept in open.
        JavaSide.waitFor { shadowOf(JavaSide.app).nextStartedActivity?.also { open = it } != null }
        assertEquals(QRCodeActivity::class.java.name, open!!.component!!.className)

        // The scanner opens (CameraX finds no camera here); its album choice asks the picker, whose image it decodes.
        shadowOf(JavaSide.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Built with Robolectric rather than ActivityScenario so its started activities and
        // results can be driven through shadowOf(scanner).
        val scanner = Robolectric.buildActivity(QRCodeActivity::class.java, open).setup().get()
        scanner.v<View>(R.id.album_layout).performClick()
        val pick = shadowOf(scanner).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Answering RESULT_OK with the PNG's file uri gives the scanner the image written above to
        // decode.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        var entry: Intent? = null
        JavaSide.waitFor { shadowOf(JavaSide.app).nextStartedActivity?.also { entry = it } != null }
        // The scanner finishes once it has handed the group on to the entry screen.
        assertTrue(scanner.isFinishing)
        assertEquals(GeneralGroupEntryActivity::class.java.name, entry!!.component!!.className)

        ActivityScenario.launch<GeneralGroupEntryActivity>(entry!!).onActivity {
            val name = it.v<TextView>(R.id.group_name)
            // The count in brackets is 1 while the owner is the only member.
            JavaSide.waitFor { name.text == "群组：读书会（1）" }
            it.v<Button>(R.id.join_group).performClick()
            JavaSide.waitFor { it.isFinishing }
            assertEquals("已加入群组：读书会", JavaSide.toast())
        }
        // Membership is checked on the server; the list must be the owner first, then me.
        assertEquals(listOf("$owner", "$me"), server.table("generalGroups")[group]!!["members"])
    }
}
