/*
 * Hosts a sign-in screen that offers guest play, Facebook, Google, username login and
 * registration, and passes each choice to the Library object as a token or credentials. Clicks go
 * through onClick, which either starts a sign-in or asks the view model to change screen.
 * registerObservers collects the view model's screen stream and shows the main, login or register
 * panel, and onBackPressed reads the same view model to step back. Facebook and Google results
 * arrive through onActivityResult. A local broadcast receiver, registered only between onResume
 * and onPause, closes the activity when a close or success event arrives.
 */
package com.belrito.zsdk.gui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.belrito.zsdk.Library
import com.belrito.zsdk.R
import com.belrito.zsdk.component.GameConfigManager
import com.belrito.zsdk.databinding.ActivityMainAuthBinding
import com.belrito.zsdk.model.Game
import com.belrito.zsdk.utils.KtExtension
import com.belrito.zsdk.utils.Preference
import com.belrito.zsdk.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainAuthActivity : AppCompatActivity(), View.OnClickListener {
    private val viewModel: MainAuthActivityViewModel by viewModels()
    lateinit var binding: ActivityMainAuthBinding
    lateinit var librarySDK : Library
    lateinit var callbackManager: CallbackManager
    /**
     * Finishes the activity only when the category extra equals dashboard_close or login_success,
     * ignoring case. A missing extra gives null, which matches neither, so the broadcast is
     * ignored. The receiver is registered only while resumed, so an event sent while paused is not
     * seen here.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val category = intent.getStringExtra("category")
                if ("dashboard_close".equals(category, ignoreCase = true) || "login_success".equals(
                        category,
                        ignoreCase = true
                    )
                ) {
                    finish()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
    /**
     * The binding is inflated before setContentView, and setupBackground runs after it because its
     * findViewById calls need the layout attached. The callback manager is created before
     * configLoginFB registers the Facebook callback on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        librarySDK = Library.instance

        callbackManager = CallbackManager.Factory.create()

        binding.gotoLogin.setOnClickListener(this)
        binding.btnPlayNow.setOnClickListener(this)
        binding.gotoRegister.setOnClickListener(this)
        binding.btnSingInWithGoogle.setOnClickListener(this)
        binding.btnPolicy.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)

        binding.viewLogin.btnLogin.setOnClickListener(this)
        binding.viewRegister.btnRegister.setOnClickListener(this)

        // The policy label is built from two differently coloured strings joined by a space;
        // append adds to the existing text instead of replacing it.
        binding.tvPolicy.text = Utils.getColoredString(
            getString(R.string.lbl_policy1), ContextCompat.getColor(
                this, R.color.color_black
            )
        )
        binding.tvPolicy.append(" ")

        binding.tvPolicy.append(
            Utils.getColoredString(
                getString(R.string.lbl_policy2),
                ContextCompat.getColor(this, R.color.color_orange_light)
            )
        )

        // The config can be null, and setupBackground then skips the image loads and keeps the
        // layout's defaults.
        val game = GameConfigManager.getInstance().gameConfig
        setupBackground(game)
        configLoginFB()
        registerObservers()
        // Saves the Firebase app instance ID under app_instance_id once the task completes. A
        // failed task is skipped without logging, so the preference may stay unset.
        FirebaseAnalytics.getInstance(this).appInstanceId
            .addOnCompleteListener { task ->
                if(task.isSuccessful){
                    val uid = task.result.toString()
                    Preference.save(this, "app_instance_id", uid)
                }
            }
    }

    /**
     * Asks for public_profile and email. On success, only the access token string is passed to
     * loginFBSDK; cancel and error are only logged. These callbacks run only if onActivityResult
     * forwards results to callbackManager.
     */
    private fun configLoginFB() {
        binding.btnLoginFB.setReadPermissions(listOf("public_profile", "email"))
        binding.btnLoginFB.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val accessTokenString = loginResult.accessToken.token
                Log.e("LoginManager onSuccess", "access token received")
                librarySDK.loginFBSDK(accessTokenString)
            }
            override fun onCancel() {
                Log.e("LoginManager", "Cancel")
            }
            override fun onError(exception: FacebookException) {
                Log.e("LoginManager", "onError " + exception.message)
            }
        })
    }
    /**
     * repeatOnLifecycle(STARTED) stops collecting when the activity stops and restarts when it
     * starts again, so the panels are set again from the current screen value after returning. The
     * else branch covers MAIN_DEFAULT and any other value: it shows the main panel, hides both
     * forms and hides the back button.
     */
    private fun registerObservers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiScreen.collect { screen ->
                    Log.e("registerObservers", screen.name)
                    when (screen) {
                        TYPE_SCREEN.LOGIN_SCREEN -> {
                            binding.btnBack.visibility = View.VISIBLE
                            KtExtension.transitionSlideView(binding.viewLogin.root)
                            binding.viewMainLogin.visibility = View.GONE
                            binding.viewRegister.root.visibility = View.GONE
                        }

                        TYPE_SCREEN.REGISTER_SCREEN -> {
                            binding.btnBack.visibility = View.VISIBLE
                            KtExtension.transitionSlideView(binding.viewRegister.root)
                            binding.viewMainLogin.visibility = View.GONE
                            binding.viewLogin.root.visibility = View.GONE
                        }

                        else -> {
                            binding.btnBack.visibility = View.GONE
                            binding.viewMainLogin.visibility = View.VISIBLE
                            binding.viewLogin.root.visibility = View.GONE
                            binding.viewRegister.root.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the policy link from the game config at click time and opens it through
     * KtExtension.openWebPage.
     */
    private fun openLink() {
        val link = GameConfigManager.getInstance().gameConfig.policy
        KtExtension.openWebPage(this, link)
    }

    /**
     * The logo is loaded straight into its ImageView. The background goes through a CustomTarget
     * because a ConstraintLayout is not an image target, so the drawable is set as the view's
     * background when ready. onLoadCleared is empty, so the last background stays in place.
     */
    private fun setupBackground(game: Game?) {
        val bgView = findViewById<ConstraintLayout>(R.id.bgView)
        val imageLogo = findViewById<ImageView>(R.id.imageLogo)
        if (game != null) {
            Glide.with(this)
                .load(game.logo)
                .into(imageLogo)

            Glide.with(this)
                .load(game.background)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Set drawable as background of ConstraintLayout
                        bgView.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

    }

    /**
     * Dispatches by view id, including the inner login and register buttons. The Facebook button
     * is not listed because it starts its own login through the callback registered in
     * configLoginFB.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> viewModel.updateScreen(TYPE_SCREEN.MAIN_DEFAULT)
            R.id.gotoLogin -> viewModel.updateScreen(TYPE_SCREEN.LOGIN_SCREEN)
            R.id.btn_login -> handleManualLogin()
            R.id.btn_play_now -> librarySDK.loginGuest(this)
            R.id.gotoRegister -> viewModel.updateScreen(TYPE_SCREEN.REGISTER_SCREEN)
            R.id.btn_register -> handleRegister()
            R.id.btnSingInWithGoogle -> signInGoogle()
            R.id.btnPolicy -> openLink()
        }
    }

    //Handle Login Google
    private fun signInGoogle() {
        // If a Google account is already signed in, its stored ID token is reused without showing
        // any UI; if that token is null, nothing happens. Otherwise an ID token for
        // default_web_client_id and the email are requested, and the sign-in intent is launched
        // with RC_SIGN_IN.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            val idToken = account.idToken
            if (idToken != null) {
                loginGG(idToken)
            }
        } else {
            val gso =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            // Signing the client out first clears its remembered account, so the account chooser
            // is shown instead of the previous choice being reused.
            mGoogleSignInClient.signOut()
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult checks to send the result to handleSignInResult.
         */
        private const val RC_SIGN_IN = 9001
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; the exception is only
     * logged, so the user gets no message. An account with no ID token is also dropped without a
     * message.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(
                ApiException::class.java
            )
            val idToken = account.idToken
            if (idToken != null) loginGG(idToken)
        } catch (e: ApiException) {
            Log.e("loginGoogle", e.message.toString())
        }
    }

    //Google login API
    private fun loginGG(idToken: String) {
        librarySDK.loginGoogle(idToken)
    }

    /**
     * Both fields are trimmed before checking, so "  bob " is sent as "bob" and a field of only
     * spaces counts as empty. The username is checked first, and each failed check shows a toast
     * and returns. Spaces at the ends of the password are removed too.
     */
    private fun handleManualLogin() {
        val username = binding.viewLogin.edtUsername.text?.trim()
        val pass = binding.viewLogin.edtPass.text?.trim()
        if (username.isNullOrEmpty()) {
            Toast.makeText(this, "Vui lòng nhập tài khoản", Toast.LENGTH_SHORT).show()
            return
        }
        if (pass.isNullOrEmpty()) {
            Toast.makeText(this, "Vui lòng nhập mật khẩu", Toast.LENGTH_SHORT).show()
            return
        }
        librarySDK.loginByUserName(this, username.toString(), pass.toString())
    }

    /**
     * Runs the same checks as login, then compares the trimmed password with the trimmed re-entry
     * as strings. "abc " and "abc" therefore match, while "abc" and "abd" show a toast and stop
     * before registerUserName is called.
     */
    private fun handleRegister() {
        val username = binding.viewRegister.edtUsername.text?.trim()
        val pass = binding.viewRegister.edtPass.text?.trim()
        val rePass = binding.viewRegister.edtRePass.text?.trim()
        if (username.isNullOrEmpty()) {
            Toast.makeText(this, "Vui lòng nhập tài khoản", Toast.LENGTH_SHORT).show()
            return
        }
        if (pass.isNullOrEmpty()) {
            Toast.makeText(this, "Vui lòng nhập mật khẩu", Toast.LENGTH_SHORT).show()
            return
        }
        if (pass.toString() != rePass.toString()) {
            Toast.makeText(this, "Mật khẩu không khớp", Toast.LENGTH_SHORT).show()
            return
        }
        librarySDK.registerUserName(this, username.toString(), pass.toString())
    }


    /**
     * Registering here and unregistering in onPause means the receiver is active only while the
     * activity is in the foreground. Any failure is printed and the screen keeps working.
     */
    override fun onResume() {
        super.onResume()
        try {
            val filter = IntentFilter("com.belrito.zsdk.broadcast")
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }


    /**
     * Sets the immersive sticky fullscreen flags again on every focus change, for example after
     * the Google chooser or a toast window has taken focus and the system bars have come back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Every result goes to the Facebook callbackManager first, which handles only its own request
     * codes. After that, a result with RC_SIGN_IN is parsed as a Google sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // fb login
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * From the login or register panel, Back returns to MAIN_DEFAULT instead of leaving. From the
     * main panel, the dispatcher's normal back handling runs, which can close the activity.
     */
    override fun onBackPressed() {
        when(viewModel.typeScreen){
            TYPE_SCREEN.LOGIN_SCREEN -> {
                viewModel.updateScreen(TYPE_SCREEN.MAIN_DEFAULT)
            }
            TYPE_SCREEN.REGISTER_SCREEN -> {
                viewModel.updateScreen(TYPE_SCREEN.MAIN_DEFAULT)
            }
            else -> onBackPressedDispatcher.onBackPressed()
        }
    }
}
