/*
 * Keeps a child's habit check-ins, star ledger, wishes and prepaid course packs in one in-memory
 * Snapshot published through a StateFlow, backed by four JSON strings in MMKVStore. Every public
 * call first runs ensureLoaded, which parses all four lists again whenever the key from
 * LocalJsonStore changes. Each write runs inside SimulatedApiWriter.execute: it builds a new list
 * from the current snapshot, saves it as JSON, then replaces the snapshot with copy. The star
 * balance is never stored; it is summed from ledger entries. Read queries filter records by babyId
 * and also keep records whose babyId is blank.
 */
package com.gallevia.babyschedule.data.repository

import com.google.gson.reflect.TypeToken
import com.gallevia.babyschedule.data.model.CourseConsumeLog
import com.gallevia.babyschedule.data.model.CoursePack
import com.gallevia.babyschedule.data.model.HabitTask
import com.gallevia.babyschedule.data.model.HabitWish
import com.gallevia.babyschedule.data.model.StarLedgerEntry
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.MMKVStore
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 习惯账本数据仓库，整合习惯打卡、星星存取、心愿和兑换、预付课程多维度明细功能，采用局部JSON持久化保存。
 * 实现习惯任务管理、星星余额、账本明细记录、课程包消耗核销、低余额告警统计等完整业务逻辑。
 */
object HabitBankRepository {

    /**
     * Key suffixes for the four lists; each is passed to LocalJsonStore.fullKey with Scope.USER
     * for both reads and writes.
     */
    private const val KEY_TASKS = "habit_tasks"
    private const val KEY_WISHES = "habit_wishes"
    private const val KEY_LEDGER = "habit_star_ledger"
    private const val KEY_COURSES = "prepaid_course_packs"

    /**
     * Immutable holder for all four lists; writers replace a whole list via copy, never change one
     * in place. Two orders are kept: ledger newest first and courses by ascending expireMillis.
     */
    data class Snapshot(
        val tasks: List<HabitTask> = emptyList(),
        val wishes: List<HabitWish> = emptyList(),
        val ledger: List<StarLedgerEntry> = emptyList(),
        val courses: List<CoursePack> = emptyList()
    )

    /**
     * Starts empty; ensureLoaded must run before its value reflects stored data, so readers
     * outside this object should go through currentSnapshot or the query methods.
     */
    private val _snapshot = MutableStateFlow(Snapshot())
    val snapshot: StateFlow<Snapshot> = _snapshot.asStateFlow()

    /**
     * Remembers the key in effect at the last load; null means nothing has been loaded yet.
     */
    private var loadedNamespace: String? = null

    /**
     * 确保快照已从本地存储加载并初始化完毕，避免重复加载。
     */
    private fun ensureLoaded() {
        // The task key from fullKey stands for the current namespace: if it matches the one stored
        // at the last load nothing is read, otherwise all four lists are read again.
        val namespace = LocalJsonStore.fullKey(KEY_TASKS)
        if (loadedNamespace == namespace) return

        val taskJson = MMKVStore.getString(LocalJsonStore.fullKey(KEY_TASKS, LocalJsonStore.Scope.USER))
        // A missing value, a JSON parse failure or a null result all give an empty list, so bad
        // stored data never throws out of a load.
        var tasksList = if (taskJson.isEmpty()) {
            emptyList()
        } else {
            try {
                LocalJsonStore.gson().fromJson<List<HabitTask>>(taskJson, object : TypeToken<List<HabitTask>>() {}.type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
        // An empty task list, whether never stored, unreadable or emptied by deleting every task,
        // is replaced by the presets, which are written back at once so the next load reads them
        // from storage.
        if (tasksList.isEmpty()) {
            tasksList = defaultPresetTasks()
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_TASKS, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(tasksList))
        }

        val wishJson = MMKVStore.getString(LocalJsonStore.fullKey(KEY_WISHES, LocalJsonStore.Scope.USER))
        var wishesList = if (wishJson.isEmpty()) {
            emptyList()
        } else {
            try {
                LocalJsonStore.gson().fromJson<List<HabitWish>>(wishJson, object : TypeToken<List<HabitWish>>() {}.type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
        if (wishesList.isEmpty()) {
            wishesList = defaultPresetWishes()
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_WISHES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(wishesList))
        }

        // The ledger and courses get no defaults; they are only sorted here, newest entry first
        // and soonest expiry first, so the order holds even if the stored JSON was not sorted.
        val ledgerJson = MMKVStore.getString(LocalJsonStore.fullKey(KEY_LEDGER, LocalJsonStore.Scope.USER))
        val ledgerList = if (ledgerJson.isEmpty()) {
            emptyList()
        } else {
            try {
                LocalJsonStore.gson().fromJson<List<StarLedgerEntry>>(ledgerJson, object : TypeToken<List<StarLedgerEntry>>() {}.type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }.sortedByDescending { it.timestamp }

        val courseJson = MMKVStore.getString(LocalJsonStore.fullKey(KEY_COURSES, LocalJsonStore.Scope.USER))
        val coursesList = if (courseJson.isEmpty()) {
            emptyList()
        } else {
            try {
                LocalJsonStore.gson().fromJson<List<CoursePack>>(courseJson, object : TypeToken<List<CoursePack>>() {}.type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }.sortedBy { course -> course.expireMillis }

        // All four lists are set in one assignment, so collectors never see a half-loaded mix;
        // loadedNamespace is set only after this succeeds.
        _snapshot.value = Snapshot(
            tasks = tasksList,
            wishes = wishesList,
            ledger = ledgerList,
            courses = coursesList
        )
        loadedNamespace = namespace
    }

    /**
     * Use this rather than snapshot.value when the data may not yet be loaded.
     */
    fun currentSnapshot(): Snapshot {
        ensureLoaded()
        return _snapshot.value
    }

    /**
     * 计算当前孩子星星账本总余额（累计收入星数减去累计支出星数，保底不为负）。
     */
    fun starBalance(babyId: String = BabyRepository.currentId()): Int {
        // Earned and spent entries both hold positive deltaStars; isEarn sets the sign. For
        // example, earning 2 and 3 then spending 4 gives 5 − 4 = 1.
        val items = ledgerForBaby(babyId)
        val income = items.filter { it.isEarn }.sumOf { it.deltaStars }
        val expense = items.filter { !it.isEarn }.sumOf { it.deltaStars }
        // The floor at zero means a ledger that spent more than it earned reads as 0, not as a
        // negative balance.
        return (income - expense).coerceAtLeast(0)
    }

    /**
     * 计算累计赚星总数。
     */
    fun totalEarned(babyId: String = BabyRepository.currentId()): Int {
        return ledgerForBaby(babyId).filter { it.isEarn }.sumOf { it.deltaStars }
    }

    /**
     * 计算累计兑换/支出心愿星总数。
     */
    fun totalSpent(babyId: String = BabyRepository.currentId()): Int {
        return ledgerForBaby(babyId).filter { !it.isEarn }.sumOf { it.deltaStars }
    }

    /**
     * 统计今日已打卡习惯的总次数。
     */
    fun todayEarnedCount(babyId: String = BabyRepository.currentId()): Int {
        // Days are compared by DateUtils.dayKey, so "today" is the day bucket of the current time,
        // not the last 24 hours.
        val todayDayKey = DateUtils.dayKey(System.currentTimeMillis())
        return ledgerForBaby(babyId).count { it.isEarn && DateUtils.dayKey(it.timestamp) == todayDayKey }
    }

    /**
     * 统计指定习惯在今日已打卡的次数（用于控制单日打卡上限）。
     */
    fun todayTaskCheckCount(taskTitle: String, babyId: String = BabyRepository.currentId()): Int {
        val todayDayKey = DateUtils.dayKey(System.currentTimeMillis())
        // Entries match by title, not task id, so two tasks with the same title share one daily
        // count, and renamed tasks do not carry over earlier counts.
        return ledgerForBaby(babyId).count { it.isEarn && it.title == taskTitle && DateUtils.dayKey(it.timestamp) == todayDayKey }
    }

    /**
     * A blank babyId returns every entry. Otherwise the child's own entries are kept, plus entries
     * with a blank babyId, which count for every child.
     */
    fun ledgerForBaby(babyId: String = BabyRepository.currentId()): List<StarLedgerEntry> {
        ensureLoaded()
        val all = _snapshot.value.ledger
        return if (babyId.isBlank()) all else all.filter { it.babyId == babyId || it.babyId.isBlank() }
    }

    /**
     * Same filter as ledgerForBaby; the list keeps the soonest-expiry-first order.
     */
    fun coursesForBaby(babyId: String = BabyRepository.currentId()): List<CoursePack> {
        ensureLoaded()
        val all = _snapshot.value.courses
        return if (babyId.isBlank()) all else all.filter { it.babyId == babyId || it.babyId.isBlank() }
    }

    fun lowAlertCourseCount(babyId: String = BabyRepository.currentId()): Int {
        val now = System.currentTimeMillis()
        // A pack counts if it has 1 to 5 sessions left, or any sessions left and expiry within 30
        // days (2,592,000,000 ms). For example, 8 left expiring in 10 days counts, and so does a
        // pack already expired with sessions left, since the difference is negative. A pack with 0
        // left never counts.
        return coursesForBaby(babyId).count { pack ->
            (pack.remainingSessions in 1..5) || (pack.remainingSessions > 0 && pack.expireMillis - now <= 30L * DateUtils.DAY_MS)
        }
    }

    /**
     * 执行习惯打卡签到，如果单日达到上限将拒绝并抛出异常。
     */
    suspend fun checkInTask(task: HabitTask, note: String = "", babyId: String = BabyRepository.currentId()): Result<StarLedgerEntry> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // The limit is checked inside the execute block and before anything is written, so a
            // rejected check-in leaves storage and the snapshot unchanged. With dailyLimit 2 and
            // two earning entries today, the third call throws.
            val checkCount = todayTaskCheckCount(task.title, babyId)
            if (checkCount >= task.dailyLimit) {
                throw IllegalStateException("「${task.title}」今日已达上限（${task.dailyLimit} 次）")
            }

            val entry = StarLedgerEntry(
                id = UUID.randomUUID().toString(),
                babyId = babyId,
                title = task.title,
                deltaStars = task.starsPerCheck,
                isEarn = true,
                timestamp = System.currentTimeMillis(),
                note = note
            )

            // Re-sorting after prepending keeps the ledger newest first even if an existing entry
            // has a later timestamp than now.
            val newLedger = (listOf(entry) + _snapshot.value.ledger).sortedByDescending { it.timestamp }
            // Storage is written before the snapshot is updated; if the write throws, the
            // in-memory state stays as it was.
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_LEDGER, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newLedger))
            _snapshot.value = _snapshot.value.copy(ledger = newLedger)
            entry
        }
    }

    /**
     * 添加习惯打卡任务项。
     */
    suspend fun addTask(title: String, stars: Int, dailyLimit: Int, category: String, babyId: String = BabyRepository.currentId()): Result<HabitTask> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // Inputs are clamped, not rejected: stars 50 becomes 20 and a dailyLimit of 0 becomes
            // 1. New tasks go to the end of the list.
            val task = HabitTask(
                id = UUID.randomUUID().toString(),
                babyId = babyId,
                title = title,
                starsPerCheck = stars.coerceIn(1, 20),
                dailyLimit = dailyLimit.coerceIn(1, 5),
                category = category,
                isPreset = false
            )
            val newTasks = _snapshot.value.tasks + task
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_TASKS, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newTasks))
            _snapshot.value = _snapshot.value.copy(tasks = newTasks)
            task
        }
    }

    /**
     * 移除任务项。
     */
    suspend fun deleteTask(taskId: String): Result<Unit> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // An unknown id leaves the list unchanged but still rewrites it. Ledger entries from
            // the removed task stay and still count toward the balance.
            val newTasks = _snapshot.value.tasks.filter { it.id != taskId }
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_TASKS, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newTasks))
            _snapshot.value = _snapshot.value.copy(tasks = newTasks)
        }
    }

    /**
     * 使用星星兑换心愿项，会自动扣除星星并写入支出流水。
     */
    suspend fun redeemWish(wish: HabitWish, babyId: String = BabyRepository.currentId()): Result<StarLedgerEntry> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // For example, a wish costing 15 with a balance of 9 throws "short 6 stars" and writes
            // nothing.
            val balance = starBalance(babyId)
            if (balance < wish.costStars) {
                throw IllegalStateException("星星不足，还差 ${wish.costStars - balance} 颗星")
            }

            val now = System.currentTimeMillis()
            val entry = StarLedgerEntry(
                id = UUID.randomUUID().toString(),
                babyId = babyId,
                title = "兑换心愿：${wish.title}",
                deltaStars = wish.costStars,
                isEarn = false,
                timestamp = now,
                note = "心愿达成核销"
            )

            val newLedger = (listOf(entry) + _snapshot.value.ledger).sortedByDescending { it.timestamp }
            // If no stored wish has this id, the spend entry is still recorded and the wishes list
            // is saved unchanged.
            val newWishes = _snapshot.value.wishes.map {
                if (it.id == wish.id) it.copy(redeemedCount = it.redeemedCount + 1, lastRedeemedMillis = now) else it
            }

            // The ledger and the wishes are saved as two separate writes, then both are set in one
            // snapshot update.
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_LEDGER, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newLedger))
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_WISHES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newWishes))
            _snapshot.value = _snapshot.value.copy(wishes = newWishes, ledger = newLedger)
            entry
        }
    }

    /**
     * 添加心愿兑换项。
     */
    suspend fun addWish(title: String, costStars: Int, babyId: String = BabyRepository.currentId()): Result<HabitWish> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // The cost is clamped to 1 to 500, so 0 becomes 1 and 1000 becomes 500.
            val wish = HabitWish(
                id = UUID.randomUUID().toString(),
                babyId = babyId,
                title = title,
                costStars = costStars.coerceIn(1, 500)
            )
            val newWishes = _snapshot.value.wishes + wish
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_WISHES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newWishes))
            _snapshot.value = _snapshot.value.copy(wishes = newWishes)
            wish
        }
    }

    /**
     * 添加预付课程包。
     */
    suspend fun addCoursePack(
        courseName: String,
        totalSessions: Int,
        singlePrice: Float,
        validDays: Int,
        babyId: String = BabyRepository.currentId()
    ): Result<CoursePack> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            val now = System.currentTimeMillis()
            // validDays is at least 1 and is multiplied by the Long DAY_MS, so the product is a Long
            // and cannot overflow Int; 30 days adds 2,592,000,000 ms to now.
            val expire = now + validDays.coerceAtLeast(1) * DateUtils.DAY_MS
            val pack = CoursePack(
                id = UUID.randomUUID().toString(),
                babyId = babyId,
                courseName = courseName,
                totalSessions = totalSessions.coerceAtLeast(1),
                usedSessions = 0,
                singlePrice = singlePrice.coerceAtLeast(0f),
                expireMillis = expire
            )
            // Sorted by expiry to keep the list in the same order that ensureLoaded produces.
            val newCourses = (_snapshot.value.courses + pack).sortedBy { it.expireMillis }
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_COURSES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newCourses))
            _snapshot.value = _snapshot.value.copy(courses = newCourses)
            pack
        }
    }

    /**
     * 核销上课一次。
     */
    suspend fun consumeOneSession(packId: String, note: String): Result<CoursePack> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // Both failures throw before anything is built, so nothing is saved; an expired pack
            // that still has sessions can still be used.
            val pack = _snapshot.value.courses.firstOrNull { it.id == packId } ?: throw IllegalStateException("课程包不存在")
            if (pack.remainingSessions <= 0) {
                throw IllegalStateException("该课程包已全部核销完毕")
            }

            // A blank note is replaced by the default text; the new log is put first, so a pack's
            // logs stay newest first.
            val newLog = CourseConsumeLog(
                id = UUID.randomUUID().toString(),
                timestamp = System.currentTimeMillis(),
                note = note.ifBlank { "常规签到上课" }
            )

            val updatedPack = pack.copy(
                usedSessions = pack.usedSessions + 1,
                logs = listOf(newLog) + pack.logs
            )

            // Replaced in place by id, so the expiry order is kept without sorting again.
            val newCourses = _snapshot.value.courses.map { if (it.id == packId) updatedPack else it }
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_COURSES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newCourses))
            _snapshot.value = _snapshot.value.copy(courses = newCourses)
            updatedPack
        }
    }

    /**
     * 删除预付课程包记录。
     */
    suspend fun deleteCoursePack(packId: String): Result<Unit> {
        return SimulatedApiWriter.execute {
            ensureLoaded()
            // An unknown id rewrites the unchanged list; the pack's usage logs go with it, since
            // they live inside the pack.
            val newCourses = _snapshot.value.courses.filter { it.id != packId }
            MMKVStore.putString(LocalJsonStore.fullKey(KEY_COURSES, LocalJsonStore.Scope.USER), LocalJsonStore.gson().toJson(newCourses))
            _snapshot.value = _snapshot.value.copy(courses = newCourses)
        }
    }

    /**
     * 生成默认系统预设任务列表。
     */
    private fun defaultPresetTasks(): List<HabitTask> {
        // Presets use fixed string ids, unlike user-added tasks, which get random UUIDs, and are
        // written with an empty second argument.
        return listOf(
            HabitTask("preset_brush", "", "独立刷牙", 2, 2, "自理习惯", true),
            HabitTask("preset_nap", "", "按时午睡", 3, 1, "作息规律", true),
            HabitTask("preset_meal", "", "光盘吃饭", 2, 2, "饮食习惯", true),
            HabitTask("preset_toys", "", "收拾绘本玩具", 2, 2, "秩序养成", true),
            HabitTask("preset_socks", "", "自己穿衣穿袜", 2, 1, "自理习惯", true),
            HabitTask("preset_polite", "", "礼貌问好道谢", 1, 3, "社交礼仪", true)
        )
    }

    /**
     * 生成默认系统预设心愿列表。
     */
    private fun defaultPresetWishes(): List<HabitWish> {
        // Default wishes are built the same way as the preset tasks, with fixed ids and an empty
        // second argument, and are saved by ensureLoaded only when the stored wish list is empty.
        return listOf(
            HabitWish("wish_sticker", "", "卡通贴纸小礼包", 10),
            HabitWish("wish_story", "", "睡前绘本加读 15 分钟", 15),
            HabitWish("wish_zoo", "", "周末去动物园看长颈鹿", 35)
        )
    }
}
