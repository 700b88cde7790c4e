/*
 * Brings a screen's data up to date with storage: each scope names the repositories a screen
 * shows, and sync has them load again if the signed-in user or the current baby changed since
 * their last load.
 */
package com.gallevia.babyschedule.data.repository

object SyncCoordinator {
    enum class SyncScope { HOME, RECORD, SPECIAL, ALBUM }

    fun sync(scope: SyncScope) {
        BabyRepository.refresh()
        when (scope) {
            SyncScope.RECORD -> RecordRepository.refresh()
            SyncScope.SPECIAL -> SpecialRecordRepository.refresh()
            SyncScope.ALBUM -> AlbumRepository.refresh()
            SyncScope.HOME -> {
                RecordRepository.refresh()
                SpecialRecordRepository.refresh()
                AlbumRepository.refresh()
                HabitBankRepository.currentSnapshot()
            }
        }
    }
}
