package com.galderel.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Selects or deselects [key] in [list]; variant 0 keeps at most that one entry. */
class BulkToggleAction private constructor(
    val variant: Int,
    val list: SnapshotStateList<String>,
    val selected: Boolean,
    val key: String,
) : Function0<Any?> {

    constructor(list: SnapshotStateList<String>, selected: Boolean, key: String) : this(0, list, selected, key)

    constructor(selected: Boolean, list: SnapshotStateList<String>, key: String, variant: Int) :
        this(variant, list, selected, key)

    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                list.clear()
                if (!selected) {
                    list.add(key)
                }
                return unit
            }
            1 -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
            2 -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
            else -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
        }
    }
}
