/*
 * Checks the children screens and the lists reached from the user centre, using the test backend
 * and a signed-in seeded user. The first test adds a child, then edits the seeded one, reloading
 * the list by pausing and resuming its controller after each save. The second creates a collect
 * and a browse record through direct RetrofitService calls, then opens the collect, history,
 * follow and fan screens through OpenHandler from a bare Activity and checks which seeded names
 * each one lists.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.user.ChildrenInfoAddActivity
import com.caldalix.pickhim.ui.user.ChildrenListActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Children info (list, add, edit); collections, follows and fans, browse history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChildrenJobsTest {

    @Test
    fun childAddedThenEditedShowsInTheList() {
        AppHost.startBackend()
        AppHost.signIn()
        // The controller is kept so that pause().resume() can make the list load again after each
        // save.
        val list = Robolectric.buildActivity(ChildrenListActivity::class.java)
        val children = list.setup().get()
        // 小雨 is the seeded child of the signed-in user.
        assertTrue(AppHost.waitFor { AppHost.texts(children).contains("小雨") })
        children.findViewById<View>(R.id.linAdd).performClick()
        val add = AppHost.next(children) as ChildrenInfoAddActivity
        add.findViewById<EditText>(R.id.etName).setText("小雪")
        add.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(!add.isFinishing) // school and grade are required
        add.findViewById<EditText>(R.id.etSchool).setText("学军小学")
        add.findViewById<EditText>(R.id.etNianji).setText("三年级")
        add.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(AppHost.waitFor { add.isFinishing })
        // The new child shows only after this resume, so the test relies on the list reloading
        // when it resumes.
        list.pause().resume()
        assertTrue(AppHost.waitFor { AppHost.texts(children).contains("小雪") })

        AppHost.tap(children, "编辑") // the first row: 小雨
        val edit = AppHost.next(children) as ChildrenInfoAddActivity
        val school = edit.findViewById<EditText>(R.id.etSchool)
        // The edit screen fills its fields asynchronously with the child's saved school.
        assertTrue(AppHost.waitFor { school.text.toString() == "文三路小学" })
        school.setText("求是小学")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(AppHost.waitFor { edit.isFinishing })
        list.pause().resume()
        // Matches on part of the text, as the row text may hold more than the school name.
        assertTrue(AppHost.waitFor { AppHost.texts(children).any { it.contains("求是小学") } })
        AppHost.show(children, "14-children")
    }

    @Test
    fun collectedAndBrowsedStoresFollowsAndFansAreListed() {
        AppHost.startBackend()
        AppHost.signIn()
        // Direct API calls stand for the user's actions on the store pages; these records are what
        // the lists below show.
        RetrofitService.getInstance().collectSave(2, "store").execute() // collected on its detail page
        RetrofitService.getInstance().getStoreForApp(3).execute() // the store detail page opened
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Index 0 opens the collect list and 1 the browse history, from the same launcher.
        OpenHandler.startCollectActivity(home, 0)
        val collect = AppHost.next(home)!!
        assertTrue(AppHost.waitFor { AppHost.texts(collect).contains("童画美术馆") })
        OpenHandler.startCollectActivity(home, 1)
        val history = AppHost.next(home)!!
        assertTrue(AppHost.waitFor { AppHost.texts(history).contains("蓝鲸游泳馆") })

        // Index 0 lists the users the user follows and 1 the fans.
        OpenHandler.openUserAttentionActivity(home, 0)
        val follows = AppHost.next(home)!!
        assertTrue(AppHost.waitFor { AppHost.texts(follows).contains("星光琴行") })
        assertFalse(AppHost.texts(follows).contains("乐乐爸爸")) // a fan the user doesn't follow
        OpenHandler.openUserAttentionActivity(home, 1)
        val fans = AppHost.next(home)!!
        assertTrue(AppHost.waitFor { AppHost.texts(fans).contains("乐乐爸爸") })
        AppHost.show(fans, "14-fans")
    }
}
