// TEMPORARY integration shim: deleted at merge
/*
 * Empty stand-ins for the screens and symbols of other areas that the start needs and that are not
 * in this branch's build yet; each is replaced by the real one at merge.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.galderel.app.Ctx

val Teal = Color(0xFF0F9488)
class Slide(val title: String, val body: String, val art: @Composable () -> Unit)

@Composable fun WelcomeScreen(ctx: Ctx) {}
@Composable fun ThreadScreen(ctx: Ctx) {}
@Composable fun RepliesScreen(ctx: Ctx) {}
@Composable fun MessagesScreen(ctx: Ctx) {}
@Composable fun ContactsScreen(ctx: Ctx) {}
@Composable fun AddFromPhoneScreen(ctx: Ctx) {}
@Composable fun NewListScreen(ctx: Ctx) {}
@Composable fun BulkScreen(ctx: Ctx) {}
@Composable fun ActivityScreen(ctx: Ctx) {}
@Composable fun PlansScreen(ctx: Ctx) {}
@Composable fun SettingsScreen(c: Ctx) {}
@Composable fun PermissionsScreen(ctx: Ctx) {}
@Composable fun SenderIdScreen(c: Ctx) {}
@Composable fun BizProfileScreen(ctx: Ctx) {}
@Composable fun BizIntroScreen(ctx: Ctx) {}
@Composable fun BizDataScreen(ctx: Ctx) {}
@Composable fun BizProductsScreen(ctx: Ctx) {}
@Composable fun BizServicesScreen(ctx: Ctx) {}
@Composable fun SimScreen(ctx: Ctx, testSims: List<Any>? = null) {}
@Composable fun ChannelScreen(ctx: Ctx) {}
@Composable fun HomeScreen(ctx: Ctx) {}
@Composable fun ForgotScreen(ctx: Ctx) {}
@Composable fun IntroScreen(ctx: Ctx) {}
@Composable fun MoreScreen(ctx: Ctx) {}
@Composable fun CrmScreen(ctx: Ctx, team: Boolean = false) {}
@Composable fun SpaceScreen(ctx: Ctx) {}
@Composable fun MailScreen(ctx: Ctx, team: Boolean = false) {}
@Composable fun ReportsScreen(ctx: Ctx) {}
@Composable fun VerifyScreen(ctx: Ctx) {}
@Composable fun ChatsScreen(ctx: Ctx) {}
@Composable fun KnowledgeScreen(ctx: Ctx, type: String) {}
@Composable fun WebPageScreen(ctx: Ctx, slug: String, embedded: Boolean = false) {}
class SpaceApp  // ui/screens/Space.kt (EF)
@Composable fun SpaceWebList(ctx: Ctx, title: String, app: SpaceApp, items: ArrayList<Triple<String, String, String>>, emptyTitle: String, emptyBody: String, onClose: () -> Unit) {}
@Composable fun AcctRow(title: String, sub: String, problem: Boolean = false, trailing: @Composable () -> Unit) {}
@Composable fun ArtGrowth() {}  // ui/screens/IntroKt.kt
@Composable fun ArtReplies() {}
@Composable fun ArtRobot() {}
val MsInk = Color(0xFF0B1B3F)  // defined nowhere yet (Mail area)
