/*
 * Builds the body of every navigation destination from one class. Each instance is made with a
 * route number, and when the host invokes it with the animation scope and back stack entry, it
 * takes that route's branch. Each branch calls Page with the shared ctx, the route pattern, a boolean flag, and its content. The content is RootScreenContent for plain routes or
 * DocumentRouteContent for patterns with an argument.
 */
package com.galderel.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Destination body for each route of the navigation host; [id] selects the route. */
class RouteDestination(private val ctx: Ctx, private val id: Int) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // id is fixed at construction, so one instance always renders the same route. Any id
        // outside 0 to 28, including negatives, falls to the else branch and shows reports.
        when (id) {
            0 -> Page(ctx, "welcome", false) { RootScreenContent(ctx, 0)() }
            1 -> Page(ctx, "thread", false) { RootScreenContent(ctx, 1)() }
            2 -> Page(ctx, "replies", true) { RootScreenContent(ctx, 2)() }
            3 -> Page(ctx, "messages", false) { RootScreenContent(ctx, 3)() }
            4 -> Page(ctx, "contacts", true) { RootScreenContent(ctx, 4)() }
            5 -> Page(ctx, "add_contacts", false) { RootScreenContent(ctx, 5)() }
            6 -> Page(ctx, "new_list", false) { RootScreenContent(ctx, 6)() }
            7 -> Page(ctx, "bulk", false) { RootScreenContent(ctx, 7)() }
            8 -> Page(ctx, "activity", true) { RootScreenContent(ctx, 8)() }
            9 -> Page(ctx, "plans", true) { RootScreenContent(ctx, 9)() }
            10 -> Page(ctx, "settings", true) { RootScreenContent(ctx, 10)() }
            // From here the RootScreenContent index stops matching id. Ids 11 to 15 add one, and ids 17
            // to 20 and 22 to 24 match. Id 21 uses 11, and ids 26 to 28 and else subtract one.
            11 -> Page(ctx, "sender_id", false) { RootScreenContent(ctx, 12)() }
            12 -> Page(ctx, "biz1", false) { RootScreenContent(ctx, 13)() }
            13 -> Page(ctx, "biz0", false) { RootScreenContent(ctx, 14)() }
            14 -> Page(ctx, "biz2", false) { RootScreenContent(ctx, 15)() }
            15 -> Page(ctx, "bizproducts", true) { RootScreenContent(ctx, 16)() }
            // Routes with an argument hand the back stack entry to their content.
            16 -> Page(ctx, "know/{type}", false) { DocumentRouteContent(ctx, entry, 0)() }
            17 -> Page(ctx, "biz3", false) { RootScreenContent(ctx, 17)() }
            18 -> Page(ctx, "sims", false) { RootScreenContent(ctx, 18)() }
            19 -> Page(ctx, "social", true) { RootScreenContent(ctx, 19)() }
            20 -> Page(ctx, "channel", true) { RootScreenContent(ctx, 20)() }
            // permissions takes content 11, the index that sender_id passed over.
            21 -> Page(ctx, "permissions", false) { RootScreenContent(ctx, 11)() }
            22 -> Page(ctx, "forgot", false) { RootScreenContent(ctx, 22)() }
            23 -> Page(ctx, "intro", false) { RootScreenContent(ctx, 23)() }
            24 -> Page(ctx, "more", false) { RootScreenContent(ctx, 24)() }
            // Both argument routes read the same entry. Only the last DocumentRouteContent argument
            // differs between them: 0 for know and 1 for web.
            25 -> Page(ctx, "web/{view}", false) { DocumentRouteContent(ctx, entry, 1)() }
            26 -> Page(ctx, "crm", false) { RootScreenContent(ctx, 25)() }
            27 -> Page(ctx, "space", false) { RootScreenContent(ctx, 26)() }
            // This is the last explicit case. A new route needs its own branch before else, or its
            // id would also render reports.
            28 -> Page(ctx, "mailbox", false) { RootScreenContent(ctx, 27)() }
            else -> Page(ctx, "reports", true) { RootScreenContent(ctx, 28)() }
        }
    }
}
