/*
 * Renders one of three fixed composable bodies, chosen by the classId passed at construction, and
 * uses the shared Ctx for navigation. invoke takes its scope as Any and never reads it, so the
 * same class serves every receiver it is invoked with.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.theme.F

/** Content for the bulk plan card, the products header and the Sender ID card, picked by [classId]. */
class BulkCardLambda(
  private val ctx: Ctx,
  private val classId: Int,
) {
  @Composable
  operator fun invoke(scope: Any) {
    // 0 is the bulk SMS upsell card, 1 is the products header with back navigation, and any other
    // value is the Sender ID notice.
    when (classId) {
      0 -> {
        Text(text = "Bulk SMS needs the Business plan", fontWeight = FontWeight.Bold)
        Text(text = "Bulk messages go out from your own Sender ID.", color =
            F.orangeDark, fontSize = 13.sp)
        NavyButton("See plans", { ctx.openPlans() }, Modifier.padding(top = 10.dp))
      }
      1 -> {
        BackHeader("Products & services", ctx::back)
      }
      else -> {
        Text(text = "Sender ID is part of the Business plan.", color =
            F.orangeDark, fontWeight = FontWeight.SemiBold)
        // Zero content padding removes the button's default inset around its label.
        TextButton(onClick = { ctx.openPlans() }, contentPadding = PaddingValues(0.dp)) {
          Text("See plans")
        }
      }
    }
  }
}
