/*
 * Hosts VipPurchaseFragment for the goods id passed in the intent, under a header with a back
 * button and a user name label. Tapping the label while logged out opens the login screen.
 */
package com.galtenor.kxqp.ui.vip2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galtenor.user.account.ActivityLogin
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.galtenor.kxqp.util.UserManager
import com.cyreno.rapid.R

class VipActivity : BaseStorageActivity() {

	companion object {
		@JvmStatic
		fun start(context: Context) {
			val intent = Intent(context, VipActivity::class.java)
			context.startActivity(intent)
		}
	}

	private lateinit var fragment: VipPurchaseFragment
	/**
	 * Stays -1 when the intent has no "goodsId" extra, and is passed to the fragment factory as
	 * is.
	 */
	private var goodsId = -1
	private lateinit var backButton: ImageView
	private lateinit var userNameView: TextView
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_vip)
		goodsId = intent.getIntExtra("goodsId", -1)
		initViews()
		initFragment()
	}

	private fun initViews() {
		backButton = findViewById(R.id.iv_back)
		userNameView = findViewById(R.id.me_user_info_name)
		backButton.setOnClickListener {
			finish()
		}
		userNameView.setOnClickListener {
			if (!UserManager.isLoggedIn()) {
				goToLogin()
			}
		}
		updateUserName()
	}

	private fun initFragment() {
		// Runs on every onCreate, so after recreation this new fragment replaces the one restored
		// into the container.
		fragment = VipPurchaseFragment.factory.newInstance(goodsId)
		supportFragmentManager.beginTransaction()
			.replace(R.id.fragment_container, fragment)
			.commit()
	}

	private fun goToLogin() {
		val intent = Intent(this, ActivityLogin::class.java)
		startActivity(intent)
	}

	private fun updateUserName() {
		val isLoggedIn = UserManager.isLoggedIn()
		if (isLoggedIn) {
			val user = UserManager.getUser()
			// When logged in but no user is returned, the label keeps its current text.
			if (user != null) {
				userNameView.text = user.nickName
			}
		} else {
			userNameView.text = getString(R.string.account_user_login_register)
		}
	}

	/**
	 * Refreshing here makes the nickname appear after returning from the login screen.
	 */
	override fun onResume() {
		super.onResume()
		updateUserName()
	}
}
