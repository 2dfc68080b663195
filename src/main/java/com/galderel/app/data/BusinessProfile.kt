package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Profile of a business: its details, opening days and hours, contacts,
 * services, FAQs and tone.
 */
@Serializable
data class BusinessProfile(
    val name: String = "",
    val logo: String = "",
    val slug: String = "",
    val category: String = "beauty",
    val about: String = "",
    val location: String = "",
    val openDays: List<Int> = listOf(1, 2, 3, 4, 5, 6),
    val openHour: Int = 8,
    val closeHour: Int = 19,
    val whatsapp: String = "",
    val momo: String = "",
    val services: List<Service> = emptyList(),
    val faqs: List<Faq> = emptyList(),
    val tone: String = "friendly",
    val photos: Int = 0,
    val bulkGroups: List<String> = emptyList(),  // bulk SMS customer groups
    // Customers come to the business (it has opening hours), or it goes to them or sells online.
    val isOpen: Boolean = true,
)
