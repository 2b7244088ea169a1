package com.selvazo.dating.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.selvazo.dating.R
import com.selvazo.dating.adapter.TabsPagerAdapter
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.fragment.LogoutDialog
import com.selvazo.dating.screen.chat_v2.online.OnlineFragment
import com.selvazo.dating.screen.mailbox_v2.MailBoxFragment
import com.selvazo.dating.screen.profile.MyProfileFragment
import com.selvazo.dating.ui.login.LoginActivity
import com.selvazo.dating.ui.pages.HomeFragment
import com.selvazo.dating.ui.pages.PageItem
import com.selvazo.dating.ui.pages.SearchFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier

/**
 * The home screen: five tab pages (home, search, chat, mail, my profile) over a bottom tab bar.
 * It owns the chat socket scope that both chat screens share.
 */
class MainActivity : AppCompatActivity(), LogoutDialog.LogoutDialogListener {
    /**
     * The fixed id lets a recreated activity find the same scope; it is closed only in onDestroy
     * when the configuration is not changing.
     */
    private val socketScope = getKoin().getOrCreateScope("socketScope", TypeQualifier(MainActivity::class))
    /**
     * The view model outlives rotation and gets the scope by id, so both must use the same scope.
     */
    private val viewModel: MainActivityViewModel by viewModel { parametersOf(socketScope.id) }
    private val prefs: Prefs by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Creating the view model starts the chat socket.
        viewModel

        val adapter = TabsPagerAdapter(this, supportFragmentManager, mainTabs, listOf(
            HomeFragment.newInstance(), SearchFragment.newInstance(), OnlineFragment.newInstance(),
            MailBoxFragment.newInstance(), MyProfileFragment.newInstance()))
        mainPager.adapter = adapter
        // Keeping all five pages alive means none is destroyed on a swipe.
        mainPager.offscreenPageLimit = adapter.count
        mainTabs.setupWithViewPager(mainPager)
        adapter.setupTabIcons()
        val pageChange = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                adapter.setSelectionOnTab(position)
                // The mainPager's own instance, which after a recreation is not the one in the list.
                (adapter.instantiateItem(mainPager, position) as? PageItem)?.onPageSelected()
            }
        }
        mainPager.addOnPageChangeListener(pageChange)
        // The listener only hears later changes, so the tab of the current page is marked here.
        adapter.setSelectionOnTab(mainPager.currentItem)
        // The pager reports no selection of its first page, and each page sets the title as its view is made: once
        // all are made, the shown page takes the title back.
        mainPager.post { pageChange.onPageSelected(mainPager.currentItem) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAbout -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.menuTerms -> startActivity(Intent(this, TermsActivity::class.java))
            R.id.menuLogout -> LogoutDialog.newInstance().show(supportFragmentManager, LogoutDialog::class.java.simpleName)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * finish() then leads to onDestroy with no configuration change, which closes the socket
     * scope.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        viewModel.logout()
        prefs.clearUserLoginInformation()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    /**
     * On rotation the view model and its socket live on and the new activity takes the scope back
     * by id; closing it then would leave the surviving view model on a closed scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) {
            socketScope.close()
        }
    }
}
