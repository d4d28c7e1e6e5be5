package com.minevel.internal.aideal

/** The clock the behaviour events are stamped with. */
internal class EventBuffer {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
