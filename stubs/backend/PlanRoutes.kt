/*
 * Backend stand-in routes for plans, payments and reports (area: plans, reports). Part of the stand-in described in Backend.kt.
 * The report is counted from the account's chats and the SMS it sent; a MoMo payment gets a
 * reference and asks for the network's SMS code, then stays pending: no network can approve it
 * here, so the stand-in never marks a payment paid. Play purchases are refused unless a test has
 * put the purchase token in Acct.playTokens.
 */
package stub.backend

import kotlinx.serialization.json.*

internal fun Backend.planRoutes(): List<Backend.Route> = listOf(
    Backend.Route("GET", Regex("/v1/report")) { c ->
        val a = c.acct()
        val days = c.query["days"]?.toIntOrNull()?.coerceIn(1, 366) ?: 7
        val step = 86_400_000L
        val now = System.currentTimeMillis()
        val start = now - days * step
        val msgs = a.chats.values.flatMap { ch -> ch.messages.map { ch to it } }
        val custom = msgs.filter { it.second.role == "customer" }
        val channels = custom.map { it.second.channel ?: it.first.channel }.distinct().sorted()
        fun series(from: Long) = channels.map { name ->
            List(days) { i -> custom.count { (ch, m) -> (m.channel ?: ch.channel) == name && m.at >= from + i * step && m.at < from + (i + 1) * step } }
        }
        fun inWin(at: Long, from: Long) = at >= from && at < from + days * step
        fun talked(from: Long) = a.chats.values.filter { ch -> ch.messages.any { it.role == "customer" && inWin(it.at, from) } }
        val cur = talked(start); val prev = talked(start - days * step)
        val fresh = { from: Long -> a.chats.values.count { ch -> ch.messages.firstOrNull()?.let { inWin(it.at, from) } == true } }
        val replied = cur.filter { ch -> ch.messages.any { it.role != "customer" && inWin(it.at, start) } }
        val sms = a.outbox.count { inWin(it.at, start) }
        val inWinMsgs = msgs.count { inWin(it.second.at, start) } + sms
        buildJsonObject {
            put("days", days); put("start", start); put("step", step); put("n", days)
            put("channels", JsonArray(channels.map { JsonPrimitive(it) }))
            put("cur", Json.encodeToJsonElement(series(start))); put("prev", Json.encodeToJsonElement(series(start - days * step)))
            put("kpi", buildJsonObject {
                put("chats", cur.size); put("msgs", inWinMsgs)
                put("byCh", JsonObject(channels.associateWith { n -> JsonPrimitive(custom.count { (ch, m) -> (m.channel ?: ch.channel) == n && inWin(m.at, start) }) }))
                put("conversations", Json.encodeToJsonElement(listOf(cur.size, prev.size)))
                put("newCustomers", Json.encodeToJsonElement(listOf(fresh(start), fresh(start - days * step))))
            })
            put("funnel", Json.encodeToJsonElement(listOf(cur.size, replied.size, cur.count { it.phone.isNotBlank() }, 0)))
            // Who answered: the team's replies in the chats (with their average wait after the
            // customer's message, in seconds) and the SMS auto-replies sent from templates.
            val answers = msgs.filter { (_, m) -> m.role == "business" && inWin(m.at, start) }
            val waits = answers.mapNotNull { (ch, m) -> ch.messages.lastOrNull { it.role == "customer" && it.at <= m.at }?.let { (m.at - it.at) / 1000 } }
            put("who", buildJsonObject {
                put("ai", 0); put("template", sms); put("team", answers.size)
                if (waits.isNotEmpty()) put("teamSpeed", waits.average().toInt())
            })
            // Calls reach the account as messages on the "calls" channel; one got a reply when the
            // business answered that caller afterwards, in the chat or by SMS.
            val day = java.text.SimpleDateFormat("EEE d", java.util.Locale.US)
            put("calls", JsonArray(custom.filter { (ch, m) -> (m.channel ?: ch.channel) == "calls" && inWin(m.at, start) }
                .groupBy { ((it.second.at - start) / step).toInt() }.toSortedMap().map { (i, calls) ->
                    val label = day.format(java.util.Date(start + i * step))
                    val answered = calls.count { (ch, m) -> ch.messages.any { it.role != "customer" && it.at >= m.at } || a.outbox.any { it.to == ch.phone && it.at >= m.at } }
                    buildJsonObject { put("type", "day"); put("label", label); put("day", label); put("calls", calls.size); put("missed", calls.size); put("replied", answered) }
                }))
            // Mail, when the account has a mailbox: what came in (this period, the one before) and what went out.
            if (a.mailBoxes.isNotEmpty()) put("email", buildJsonObject {
                val mails = a.mailBoxes.values.flatMap { it.mails }
                put("boxes", a.mailBoxes.size); put("sent", mails.count { it.folder == "sent" && inWin(it.date, start) })
                put("received", Json.encodeToJsonElement(listOf(start, start - days * step).map { from -> mails.count { it.folder == "inbox" && inWin(it.date, from) } }))
            })
        }
    },
    // PayRequest in, PayResponse out. A new payment answers "otp" with its reference; the right
    // code moves it to "pending", a wrong one asks again.
    Backend.Route("POST", Regex("/v1/payments/momo")) { c ->
        val a = c.acct()
        val ref = c.str("reference")
        if (ref != null) {
            val p = a.payments.firstOrNull { it.ref == ref } ?: throw Backend.Fail(404, "No such payment.")
            if (c.str("otp")?.trim() != p.otp) return@Route payJson(p, "otp", "Wrong code. Enter the code your network sent.")
            p.status = "pending"
            return@Route payJson(p, "pending", "")
        }
        val phone = c.need("phone").filter { it.isDigit() }.let { if (it.startsWith("233")) "0" + it.drop(3) else it }
        if (phone.length != 10) throw Backend.Fail(400, "Enter a 10-digit MoMo number.")
        val plan = c.str("plan")?.lowercase()?.takeIf { it.isNotBlank() }
        val months = c.str("months")?.toIntOrNull() ?: 1
        val sms = c.str("smsPack")?.toIntOrNull() ?: 0
        val ai = c.str("aiPack")?.toIntOrNull() ?: 0
        if (plan == null && sms <= 0 && ai <= 0) throw Backend.Fail(400, "Nothing to pay for.")
        if (plan != null && plan !in setOf("basic", "ai", "business", "voice")) throw Backend.Fail(400, "Unknown plan $plan.")
        if (months !in 1..12) throw Backend.Fail(400, "Pay for 1 to 12 months.")
        val p = Payment("momo-" + hex(6), phone, plan, months, sms, ai, "%06d".format((hex(3).toLong(16) % 1_000_000)))
        a.payments += p
        payJson(p, "otp", "Enter the code sent by SMS to $phone")
    },
    Backend.Route("GET", Regex("/v1/payments/([^/]+)")) { c ->
        val p = c.acct().payments.firstOrNull { it.ref == c.match.groupValues[1] } ?: throw Backend.Fail(404, "No such payment.")
        p.checks++
        payJson(p, p.status, "")
    },
    // PlayClaim in, PlayResult out: Google Play can't be asked here, so only a token a test marked passes.
    Backend.Route("POST", Regex("/v1/payments/play")) { c ->
        val a = c.acct()
        val token = c.need("purchaseToken"); val product = c.need("productId")
        a.playClaims += product
        if (token !in a.playTokens) throw Backend.Fail(402, "Google Play hasn't confirmed this purchase.")
        buildJsonObject { put("ok", true); put("message", "Payment received."); put("account", a.json()); put("tier", a.plan) }
    },
)

private fun payJson(p: Payment, status: String, message: String) = buildJsonObject {
    put("ok", true); put("message", message); put("reference", p.ref); put("status", status)
}
