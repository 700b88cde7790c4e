/*
 * Storage across runs and users: what one run writes the next reads, and each signed-in user
 * (or the guest) sees only their own data.
 */
package com.gallevia.babyschedule

import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.PrivacyPrefs
import com.gallevia.babyschedule.util.UserPrefs
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * setUp clears each repository's loaded namespace, so every test starts by reading the storage of
 * its own fresh application.
 */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    @Before
    fun setUp() = forgetLoadedData()

    /**
     * Counts the habit-bank ledger entries for the current baby, as read in whichever namespace is
     * loaded now.
     */
    private fun checkIns() = HabitBankRepository.ledgerForBaby().size

    @Test
    fun dataOfOneRunIsReadByTheNext() {
        // The first task of the current snapshot is checked in. getOrThrow makes a failed check-in
        // fail the test here.
        val task = HabitBankRepository.currentSnapshot().tasks.first()
        runBlocking { HabitBankRepository.checkInTask(task).getOrThrow() }
        PrivacyPrefs.markAgreed()

        // A new run: MMKV opens its files again and the repositories load from them.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // After MMKV is opened again, forgetting makes the repository reload from the files. A
        // count of 1 then proves the check-in was written to disk, not only held in memory.
        forgetLoadedData()
        assertEquals(1, checkIns())
        assertTrue(PrivacyPrefs.isAgreed())
    }

    @Test
    fun eachUserSeesOnlyTheirOwnData() {
        val task = HabitBankRepository.currentSnapshot().tasks.first()
        runBlocking { HabitBankRepository.checkInTask(task).getOrThrow() }
        assertEquals(1, checkIns())

        UserPrefs.signIn("u1", "13800000000")
        // Signing in switches to u1's own empty data; signing out brings back the guest's one
        // check-in.
        assertEquals(0, checkIns())
        UserPrefs.signOut()
        assertEquals(1, checkIns())
    }

    @Test
    fun dayKeysAndGroupTitles() {
        val now = System.currentTimeMillis()
        val start = DateUtils.dayStart(now)
        // 86_399_999 ms is the last millisecond of a 24-hour day counted from start, so it shares
        // start's key, while start − 1 falls on the day before.
        assertEquals(DateUtils.dayKey(start), DateUtils.dayKey(start + 86_399_999L))
        assertNotEquals(DateUtils.dayKey(start), DateUtils.dayKey(start - 1))
        assertEquals("今天", DateUtils.groupTitle(now))
        assertEquals("昨天", DateUtils.groupTitle(start - 1))
        // 14 months is shown as 1 year 2 months, while 3 months stays a plain month count.
        assertEquals("1岁2个月", DateUtils.ageText(monthsAgo(14), now))
        assertEquals("3个月", DateUtils.ageText(monthsAgo(3), now))
    }

    /**
     * Uses Calendar month arithmetic in the default time zone, so month lengths and year rollover
     * come from the calendar, not from a fixed number of days.
     */
    private fun monthsAgo(months: Int): Long =
        java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -months) }.timeInMillis
}
