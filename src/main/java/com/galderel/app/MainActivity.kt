/*
 * Hosts the app's Compose UI in a single fragment activity, drawing the root screen with a splash
 * over it on a fresh start and turning the window background white once the splash is gone. Each
 * incoming intent is passed to DeepLinks.take, both at creation and on later delivery. Every
 * resume asks for contact write access if reading is already allowed, replies to recent missed
 * calls, refreshes the account and may start Play billing. Backup codes are exported through a
 * create-document launcher that reads exportCodes only when the result arrives, so that field must
 * be set before launching.
 */
package com.galderel.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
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
     * Read when the document result arrives; if it is still null then, nothing is written.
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
        enableEdgeToEdge()
        // Runs on every creation, including recreation, deleting each top-level file in filesDir
        // whose name starts with "offline-ai".
        filesDir.listFiles { f -> f.name.startsWith("offline-ai") }.orEmpty().forEach { it.delete() }
        DeepLinks.take(intent)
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
        lifecycleScope.launch(Dispatchers.IO) { CallLogWatcher.replyToNewMissed(this@MainActivity, maxLookback = 15 * 60_000L) }

        // These steps run in order: the refresh finishes before settings are taken from the
        // store's first emitted state, and billing starts on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            AccountSync.refresh(this@MainActivity)
            val s = GalderelStore.get(this@MainActivity).state.first().settings
            if (PlayBilling.use(this@MainActivity, s)) withContext(Dispatchers.Main) { PlayBilling.start(this@MainActivity) }
        }
    }

}
