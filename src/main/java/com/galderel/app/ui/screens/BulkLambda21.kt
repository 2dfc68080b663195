/*
 * Maps inputs for template filling. classId 0 turns a contact key into a name map. Any other
 * classId looks up a regex match's first group, lowercased, in vars and defaults to an empty
 * string.
 */
package com.galderel.app.ui.screens

class BulkLambda21(
    private val classId: Int,
    private val vars: Map<String, String>,
) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        return when (classId) {
            0 -> {
                // Only the first word of the stored name is used as {{name}}
                val contact = vars[p0 as String]
                // An unknown key yields an empty map.
                if (contact != null) mapOf("name" to contact.substringBefore(' ')) else emptyMap()
            }
            else -> {
                val key = (p0 as MatchResult).groupValues[1].lowercase()
                vars[key] ?: ""
            }
        }
    }
}
