/*
 * Builds the body of every navigation destination from one class. Each instance is made with a
 * route number, and when the host invokes it with the animation scope, back stack entry and
 * composer, it takes that route's branch. Each branch calls Page with the shared ctx, the route
 * pattern, a boolean flag, and content remembered through rememberComposableLambda. The content is
 * RouteContent for plain routes or RouteArgContent for patterns with an argument.
 */
package com.galderel.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.navigation.NavBackStackEntry

/** Destination body for each route of the navigation host; [id] selects the route. */
class RouteDestination(private val ctx: Ctx, private val id: Int) :
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * The composer passed in goes unchanged to both rememberComposableLambda and Page.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // id is fixed at construction, so one instance always renders the same route. Any id
        // outside 0 to 28, including negatives, falls to the else branch and shows reports.
        when (id) {
            // Each branch passes rememberComposableLambda its own key, and no two branches share
            // one. The trailing integers always pair with the boolean: false comes with 3120 and
            // 4, true with 3504 and 0.
            0 -> Page(ctx, "welcome", false, rememberComposableLambda(844069770, RouteContent(ctx, 0), composer), composer, 3120, 4)
            1 -> Page(ctx, "thread", false, rememberComposableLambda(834890057, RouteContent(ctx, 1), composer), composer, 3120, 4)
            2 -> Page(ctx, "replies", true, rememberComposableLambda(1962936151, RouteContent(ctx, 2), composer), composer, 3504, 0)
            3 -> Page(ctx, "messages", false, rememberComposableLambda(922644312, RouteContent(ctx, 3), composer), composer, 3120, 4)
            4 -> Page(ctx, "contacts", true, rememberComposableLambda(-117647527, RouteContent(ctx, 4), composer), composer, 3504, 0)
            5 -> Page(ctx, "add_contacts", false, rememberComposableLambda(-1157939366, RouteContent(ctx, 5), composer), composer, 3120, 4)
            6 -> Page(ctx, "new_list", false, rememberComposableLambda(2096736091, RouteContent(ctx, 6), composer), composer, 3120, 4)
            7 -> Page(ctx, "bulk", false, rememberComposableLambda(1056444252, RouteContent(ctx, 7), composer), composer, 3120, 4)
            8 -> Page(ctx, "activity", true, rememberComposableLambda(16152413, RouteContent(ctx, 8), composer), composer, 3504, 0)
            9 -> Page(ctx, "plans", true, rememberComposableLambda(-1024139426, RouteContent(ctx, 9), composer), composer, 3504, 0)
            10 -> Page(ctx, "settings", true, rememberComposableLambda(-2064431265, RouteContent(ctx, 10), composer), composer, 3504, 0)
            // From here the RouteContent index stops matching id. Ids 11 to 15 add one, and ids 17
            // to 20 and 22 to 24 match. Id 21 uses 11, and ids 26 to 28 and else subtract one.
            11 -> Page(ctx, "sender_id", false, rememberComposableLambda(1190244192, RouteContent(ctx, 12), composer), composer, 3120, 4)
            12 -> Page(ctx, "biz1", false, rememberComposableLambda(-221339786, RouteContent(ctx, 13), composer), composer, 3120, 4)
            13 -> Page(ctx, "biz0", false, rememberComposableLambda(-1261631625, RouteContent(ctx, 14), composer), composer, 3120, 4)
            14 -> Page(ctx, "biz2", false, rememberComposableLambda(1993043832, RouteContent(ctx, 15), composer), composer, 3120, 4)
            15 -> Page(ctx, "bizproducts", true, rememberComposableLambda(952751993, RouteContent(ctx, 16), composer), composer, 3504, 0)
            // Routes with an argument hand the back stack entry to their content.
            16 -> Page(ctx, "know/{type}", false, rememberComposableLambda(-87539846, RouteArgContent(ctx, entry, 0), composer), composer, 3120, 4)
            17 -> Page(ctx, "biz3", false, rememberComposableLambda(-1127831685, RouteContent(ctx, 17), composer), composer, 3120, 4)
            18 -> Page(ctx, "sims", false, rememberComposableLambda(2126843772, RouteContent(ctx, 18), composer), composer, 3120, 4)
            19 -> Page(ctx, "social", true, rememberComposableLambda(1086551933, RouteContent(ctx, 19), composer), composer, 3504, 0)
            20 -> Page(ctx, "channel", true, rememberComposableLambda(46260094, RouteContent(ctx, 20), composer), composer, 3504, 0)
            // permissions takes content 11, the index that sender_id passed over.
            21 -> Page(ctx, "permissions", false, rememberComposableLambda(567290177, RouteContent(ctx, 11), composer), composer, 3120, 4)
            22 -> Page(ctx, "forgot", false, rememberComposableLambda(-994031745, RouteContent(ctx, 22), composer), composer, 3120, 4)
            23 -> Page(ctx, "intro", false, rememberComposableLambda(1889351573, RouteContent(ctx, 23), composer), composer, 3120, 4)
            24 -> Page(ctx, "more", false, rememberComposableLambda(849059734, RouteContent(ctx, 24), composer), composer, 3120, 4)
            // Both argument routes read the same entry. Only the last RouteArgContent argument
            // differs between them: 0 for know and 1 for web.
            25 -> Page(ctx, "web/{view}", false, rememberComposableLambda(-191232105, RouteArgContent(ctx, entry, 1), composer), composer, 3120, 4)
            26 -> Page(ctx, "crm", false, rememberComposableLambda(-1231523944, RouteContent(ctx, 25), composer), composer, 3120, 4)
            27 -> Page(ctx, "space", false, rememberComposableLambda(2023151513, RouteContent(ctx, 26), composer), composer, 3120, 4)
            // This is the last explicit case. A new route needs its own branch before else, or its
            // id would also render reports.
            28 -> Page(ctx, "mailbox", false, rememberComposableLambda(982859674, RouteContent(ctx, 27), composer), composer, 3120, 4)
            else -> Page(ctx, "reports", true, rememberComposableLambda(-57432165, RouteContent(ctx, 28), composer), composer, 3504, 0)
        }
    }
}
