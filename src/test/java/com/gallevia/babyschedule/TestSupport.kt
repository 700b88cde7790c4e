/*
 * Test helpers. Robolectric gives each test a new application and files directory, but the
 * repository objects live on in the JVM: forget() makes each of them load from the new storage.
 * waitUntil runs the main looper until a condition holds, for work that hops through IO threads.
 */
package com.gallevia.babyschedule

import android.os.Looper
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.data.repository.PiggyJarRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import org.robolectric.Shadows.shadowOf

fun forgetLoadedData() {
    listOf(AlbumRepository, BabyRepository, HabitBankRepository, PiggyJarRepository, RecordRepository, SpecialRecordRepository)
        .forEach { repository ->
            repository.javaClass.declaredFields
                .filter { it.name == "loadedNamespace" || it.name == "loadedNs" }
                .forEach { it.isAccessible = true; it.set(repository, null) }
        }
}

fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
