/*
 * Hosts the app's Compose UI in a single fragment activity, drawing the root screen with a splash
 * over it on a fresh start and turning the window background white once the splash is gone. Each
 * incoming intent is passed to DeepLinks.take, both at creation and on later delivery. Every
 * resume asks for contact write access if reading is already allowed, replies to recent missed
 * calls, refreshes the account and may start Play billing. Backup codes are exported through a
 * create-document launcher that reads exportCodes only when the result arrives, so that field must
 * be set before launching. It also starts ChatSync, the chat cache's foreground and live syncing.
 *
 * GalderelRoot is the app's frame: the NavHost of every route (RouteDestination and
 * RouteComposables), the bottom bar on the tab routes, and the authenticator gate over them while
 * the session still waits for its authenticator code or its recovery codes.
 */
package com.galderel.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.Sms
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.createGraph
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.isTeam
import com.galderel.app.ui.AppViewModel
import com.galderel.app.ui.AuthenticatorGate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.galderel.app.data.AccountSync
import com.galderel.app.data.ChatSync
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.PlayBilling
import com.galderel.app.service.CallLogWatcher
import com.galderel.app.ui.screens.SplashScreen
import com.galderel.app.ui.theme.F
import com.galderel.app.ui.theme.GalderelTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class MainActivity : FragmentActivity() {
    /**
     * Read when the document result arrives; if it is still null then, nothing is written. Kept
     * across recreation (onSaveInstanceState), as the picker may still be open then.
     */
    var exportCodes: List<String>? = null
    /**
     * Created as a property initializer so the launcher is registered before the activity starts.
     * A null URI means no document was created.
     */
    val saveCodes = registerForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { from ->
        from ?: return@registerForActivityResult
        val codes = exportCodes ?: return@registerForActivityResult
        lifecycleScope.launch {
            // Writes one code per line; any failure while opening or writing counts as not saved.
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    requireNotNull(contentResolver.openOutputStream(from)).bufferedWriter().use {
                        it.write(codes.joinToString("\n"))
                    }
                }.isSuccess
            }
            Toast.makeText(this@MainActivity, if (saved) "Backup codes saved" else "Could not save backup codes", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getStringArrayList("exportCodes")?.let { exportCodes = it }
        enableEdgeToEdge()
        // Runs on every creation, including recreation, deleting each top-level file in filesDir
        // whose name starts with "offline-ai".
        filesDir.listFiles { f -> f.name.startsWith("offline-ai") }.orEmpty().forEach { it.delete() }
        DeepLinks.take(intent)
        ChatSync.start(this)
        setContent {
            GalderelTheme {
                // Starts true only on a fresh launch, because savedInstanceState is non-null after
                // recreation; rememberSaveable keeps a dismissed splash dismissed.
                val showSplash = rememberSaveable { mutableStateOf(savedInstanceState == null) }
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // Composed beneath the splash so it is already in place when the splash is
                    // removed.
                    GalderelRoot(null, showSplash.value)
                    if (showSplash.value) {
                        SplashScreen(onFinished = { showSplash.value = false })
                    }
                }
                if (!showSplash.value) {
                    // Keyed on Unit, so it runs once each time this branch enters composition.
                    LaunchedEffect(Unit) { window.setBackgroundDrawable(ColorDrawable(F.white.toArgb())) }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        exportCodes?.let { outState.putStringArrayList("exportCodes", ArrayList(it)) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DeepLinks.take(intent)
    }

    override fun onResume() {
        super.onResume()
        // WRITE_CONTACTS is requested only when READ_CONTACTS is granted and write access is not.
        val need = arrayOf(Manifest.permission.WRITE_CONTACTS).filter {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (need.isNotEmpty()) requestPermissions(need, 77)
        // Replies to missed calls from the last 15 minutes.
        lifecycleScope.launch(Dispatchers.IO) { CallLogWatcher.replyToNewMissed(this@MainActivity, windowMs = 15 * 60_000L) }

        // These steps run in order: the refresh finishes before settings are taken from the
        // store's first emitted state, and billing starts on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            AccountSync.refresh(this@MainActivity)
            val s = GalderelStore.get(this@MainActivity).state.first().settings
            if (PlayBilling.use(this@MainActivity, s)) withContext(Dispatchers.Main) { PlayBilling.start(this@MainActivity) }
        }
    }

}

/**
 * The app's frame. [preview] stands in for the stored state when given; until the store's first
 * state arrives nothing is drawn. [splash] is true while the splash covers the frame: deep links
 * wait for it to go.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun GalderelRoot(preview: AppState?, splash: Boolean) {
    val vm: AppViewModel = viewModel()
    val stored by vm.state.collectAsState()
    val state = preview ?: stored ?: return
    val s = state.settings
    // The theme's colours follow the stored dark mode.
    LaunchedEffect(s.darkMode) { F.dark = s.darkMode }
    val nav = rememberNavController()
    val ctx = Ctx(state, vm, nav)
    // The destinations read the newest ctx, so the graph is built once and keeps its back stack.
    val current = rememberUpdatedState(ctx)
    val start = remember {
        when {
            s.authToken.isBlank() -> if (s.introSeen) "welcome" else "intro"
            !s.onboarded && !s.isTeam() -> "permissions"
            else -> "home"
        }
    }
    val graph = remember(nav) {
        nav.createGraph(start) {
            rootRoutes.forEachIndexed { id, route ->
                composable(route) { RouteDestination(current.value, id)(this, it) }
            }
            composable("reports") { RouteDestination(current.value, rootRoutes.size)(this, it) }
            pageRoutes.forEachIndexed { id, route ->
                composable(route) { RouteComposables(id, current.value)(this, it) }
            }
        }
    }
    val token = s.authToken
    val appCtx = LocalContext.current.applicationContext
    // Each session: the API carries its token, the account is refreshed, and the mail boxes are
    // loaded (signed out, the mail caches are emptied instead).
    LaunchedEffect(token) {
        GalderelApi.authToken = token
        refreshAccount(state, appCtx)
    }
    LaunchedEffect(token) { loadMailBoxes(state) }
    val link by DeepLinks.open.collectAsState()
    LaunchedEffect(link, token, splash) { if (!splash) openDeepLink(state, mutableStateOf(link), ctx) }
    val entry by nav.currentBackStackEntryAsState()
    val route = entry?.destination?.route.orEmpty()
    Scaffold(
        containerColor = F.surface,
        bottomBar = {
            if (tabs.any { it.route == route } || route == "reports") BottomBar(ctx, route)
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) { NavHost(nav, graph) }
    }
    // The authenticator gate: over everything while the session is the one waiting for its
    // code (mfaTicket) or new recovery codes wait to be saved.
    val recovery = vm.pendingRecovery.value
    if (token.isNotBlank() && (s.mfaTicket == token || recovery != null)) {
        val activity = LocalContext.current as? MainActivity
        // The gate's surface swallows taps, so none reaches the screen beneath it.
        Box(Modifier.fillMaxSize().pointerInput(Unit, TapGestureHandler())) {
            AuthenticatorGate(
                session = token,
                recovery = recovery,
                onRecoverySaved = {
                    // The codes are written where the user picks; the gate closes either way.
                    activity?.exportCodes = recovery?.recoveryCodes
                    runCatching { activity?.saveCodes?.launch("galderel-recovery-codes.txt") }
                    vm.pendingRecovery.value = null
                },
                // What MainActivityLambda2 does (it stays out of the build with MainActivityLambda10):
                // the rotated token replaces this session, and new recovery codes wait to be saved.
                onRotated = { status ->
                    vm.pendingRecovery.value = if (status.recoveryCodes.isEmpty()) null else status
                    vm.update { st -> if (st.settings.authToken == token) st.copy(settings = st.settings.copy(authToken = status.token)) else st }
                },
                onVerified = {
                    vm.pendingRecovery.value = null
                    vm.update(MainActivityLambda11(0, token, it) as (AppState) -> AppState)
                },
                // logout navigates, which only the main thread may do: posted there, wherever the
                // gate's network coroutine calls from.
                onExpired = { Handler(Looper.getMainLooper()).post { ctx.logout() } },
                onReplace = { vm.update(MainActivityLambda11(1, token, it.orEmpty()) as (AppState) -> AppState) },
            )
        }
    }
}

/** Routes of RouteDestination, by id (reports is the last, its else branch). */
private val rootRoutes = listOf(
    "welcome", "thread", "replies", "messages", "contacts", "add_contacts", "new_list", "bulk", "activity",
    "plans", "settings", "sender_id", "biz1", "biz0", "biz2", "bizproducts", "know/{type}", "biz3", "sims",
    "social", "channel", "permissions", "forgot", "intro", "more", "web/{view}", "crm", "space", "mailbox",
)

/** Routes of RouteComposables, by id. */
private val pageRoutes = listOf("home", "verify", "team/crm", "team/mail", "team/team", "team/email", "team/more", "chats")

/** The bottom bar's tabs, in order. */
internal val tabs = listOf(
    Tab("home", "Home", Icons.Outlined.Home, Icons.Filled.Home, "orange"),
    Tab("chats", "Chats", Icons.Outlined.ChatBubbleOutline, Icons.Filled.ChatBubble, "green"),
    Tab("replies", "Replies", Icons.Outlined.Sms, Icons.Filled.Sms, "blue"),
    Tab("contacts", "Contacts", Icons.Outlined.People, Icons.Filled.People, "purple"),
    Tab("more", "More", Icons.Outlined.Apps, Icons.Filled.Apps, "teal"),
)

/** The bottom navigation bar on the tab routes; [route] is the current one. */
@Composable
fun BottomBar(ctx: Ctx, route: String) {
    NavigationBar(containerColor = F.white) { NavigationBarTabs(route, ctx) }
}

/** A tab's icon: filled and tinted in its colour when [selected]. */
@Composable
internal fun TabIcon(selected: Boolean, t: Tab) {
    Icon(
        if (selected) t.filled else t.icon,
        contentDescription = t.label,
        tint = if (selected) NotifyColor.fromName(t.color).color else F.soft,
    )
}

/** The short colour bar above a tab's label. */
@Composable
fun TabBar(color: Color) {
    Box(Modifier.width(18.dp).height(3.dp).clip(RoundedCornerShape(2.dp)).background(color))
}

/** The named colours of tabs (and alerts); an unknown name is orange. */
enum class NotifyColor {
    ORANGE, GREEN, BLUE, PURPLE, TEAL, RED;

    val color: Color
        get() = when (this) {
            ORANGE -> F.Orange
            GREEN -> F.green
            BLUE -> Color(0xFF3B82F6)
            PURPLE -> Color(0xFF7C3AED)
            TEAL -> Color(0xFF0F9488)
            RED -> F.red
        }

    companion object {
        fun fromName(name: String): NotifyColor = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: ORANGE
    }
}
