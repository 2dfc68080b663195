/*
 * Turns a per-item key function into an index-based lookup by reading the item at each index,
 * optionally passing the index too.
 */
package com.galderel.app.ui.screens

internal class CrmItemsLambda(private val items: List<*>, private val key: (Any?) -> Any) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }

internal class CrmItemsIndexedLambda(private val items: List<*>, private val key: (Int, Any?) -> Any) : (Int) -> Any { override fun invoke(index: Int): Any = key(index, items[index]) }
