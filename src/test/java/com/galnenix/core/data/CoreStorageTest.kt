/*
 * Exercises the storage layer under Robolectric by building each repository over a real Room
 * database and an object client whose answer is a swappable lambda. A test first lets a refresh
 * succeed to fill the cache, then makes it throw to check what comes back. The USGS, fish-count
 * and engine-report paths are checked for caching, cached fallback with an appended reason and
 * diagnostic, failure when nothing is cached, and cancellation passing through. Other tests cover
 * offline trip cards, the two app DataStores, a schema migration and a single failing regulation
 * page. The database singleton is closed and cleared around every test, so each test starts from
 * new files.
 */
package com.galnenix.core.data

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.galnenix.core.database.GalneNixDatabase
import com.galnenix.core.database.RoomEngineReportCache
import com.galnenix.core.database.RoomFishCountConditionCache
import com.galnenix.core.database.RoomUsgsConditionCache
import com.galnenix.core.model.AdfgFishCountObservation
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.FishSpecies
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.SourceErrorType
import com.galnenix.core.model.SourceFailureMode
import com.galnenix.core.model.UsgsGaugeMeasurement
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsParseIssue
import com.galnenix.core.model.UsgsParseResult
import com.galnenix.core.network.AdfgFishCountClient
import com.galnenix.core.network.AdfgFishCountRequest
import com.galnenix.core.network.AdfgRegulationHttpException
import com.galnenix.core.network.AdfgSportFishingRegulationClient
import com.galnenix.core.network.EngineReportRemote
import com.galnenix.core.network.UsgsInstantaneousValuesClient
import com.galnenix.core.network.UsgsInstantaneousValuesRequest
import com.galnenix.proAlertPreferencesDataStore
import com.galnenix.watchedAccessDataStore
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreStorageTest {
    /**
     * A getter rather than a stored value, so it is re-read for the application of the running
     * test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Each use calls getInstance again. After resetDatabase clears the singleton, the first call
     * in a test builds a new database and later calls in that test share it.
     */
    private val database get() = GalneNixDatabase.getInstance(context)
    /**
     * One instant serves as both observed and retrieved time in the fixtures, so rows read back
     * from the cache can be compared for equality with the originals.
     */
    private val at = Instant.ofEpochMilli(1_721_000_000_000)

    /**
     * Each answer lambda throws by default, so a test that never sets it sees a network-style
     * failure. fetch reads the var on every call, so reassigning it changes what an already-built
     * client returns.
     */
    private var usgsAnswer: () -> UsgsParseResult = { throw IOException("USGS offline") }
    private val usgsClient = object : UsgsInstantaneousValuesClient {
        override suspend fun fetch(request: UsgsInstantaneousValuesRequest) = usgsAnswer()
    }
    private var fishAnswer: () -> AdfgFishCountResult = { throw IOException("ADF&G offline") }
    private val fishClient = object : AdfgFishCountClient {
        override suspend fun fetch(request: AdfgFishCountRequest) = fishAnswer()
    }
    /**
     * The engine remote hands back raw JSON text, so the repository's own parsing runs; the
     * cached-report test reads overallScore 55 back out of that text.
     */
    private var reportAnswer: () -> String = { throw IOException("engine offline") }
    private val reportClient = object : EngineReportRemote {
        override suspend fun latestReportJson() = reportAnswer()
    }

    /**
     * Repositories are rebuilt on every call, so anything that survives from one call to the next
     * has to come from the Room cache, not from a field of a repository object.
     */
    private fun usgsRepository() = CachedUsgsGaugeRepository(DefaultUsgsGaugeRepository(usgsClient), RoomUsgsConditionCache(database))
    private fun fishRepository() = CachedFishCountRepository(DefaultFishCountRepository(fishClient), RoomFishCountConditionCache(database))
    /**
     * history here is the getter below, so each repository gets a new history object over the
     * current database's DAO.
     */
    private fun intelligenceRepository() = DefaultFishingIntelligenceRepository(reportClient, RoomEngineReportCache(database), history)
    private val history get() = RoomConditionChangeHistoryRepository(database.conditionChangeHistoryDao())

    /**
     * One measurement plus one parse issue; the fallback test expects this issue's message back
     * from the cache ahead of the added fallback line.
     */
    private val usgsResult = UsgsParseResult(
        measurements = listOf(
            UsgsGaugeMeasurement(
                "USGS", null, "15266300", "USGS", "Kenai R at Soldotna", UsgsMeasurementParameter.DISCHARGE, "00060",
                "Discharge", "ft3/s", 12_400.0, "12400", at, at, null, listOf("P"), mapOf("P" to "Provisional"),
            ),
        ),
        issues = listOf(UsgsParseIssue("15266300", "00010", "Ice", "Water temperature is ice affected")),
    )
    /**
     * One observation and one plain-string issue, so the expected fallback issues are this list
     * with a single line appended.
     */
    private val fishResult = AdfgFishCountResult(
        observations = listOf(
            AdfgFishCountObservation("ADF&G", "https://counts.example/kenai", "Kenai River", FishSpecies.SOCKEYE, LocalDate.of(2024, 7, 15), 41_000, 610_000, at, "Preliminary"),
        ),
        issues = listOf("Count for 2024-07-16 is missing"),
    )

    /**
     * Only overall_score varies and the single location stays identical. Two reports therefore
     * differ in the overall scope only, which is why the test expects a second overall entry but
     * still one location entry.
     */
    private fun reportJson(overallScore: Int) =
        """{"schema_version":"1.0","engine_version":"e1","generated_by":"test","report_date":"2024-07-15",
        "generated_at":"2024-07-15T08:00:00Z","river":"Kenai","overall_score":$overallScore,"overall_status":"good",
        "confidence":0.8,"confidence_band":"high","summary":"Steady flows","source_health":[],
        "locations":[{"id":"soldotna","name":"Soldotna","segment":"middle","condition_score":70,"status":"good",
        "score":70,"confidence":0.8,"recommended_user_action":"Fish the seams"}]}"""

    /**
     * Runs both before and after each test, so no test sees a database another test left open, and
     * the files are released when it ends.
     */
    @Before
    @After
    fun resetDatabase() {
        // getInstance keeps one database per process, while each Robolectric test has new files.
        val field = GalneNixDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as GalneNixDatabase?)?.close()
        // Nulling the field makes the next getInstance call build a fresh database over this
        // test's files.
        field.set(null, null)
    }

    @Test
    fun usgsReadingsAreCachedAndAFailedRefreshReturnsThemWithTheReason() = runBlocking {
        usgsAnswer = { usgsResult }
        // The successful refresh returns the client result unchanged while writing it to the
        // cache.
        assertEquals(usgsResult, usgsRepository().latestKenaiReadings())

        usgsAnswer = { throw IOException("USGS offline") }
        // A new repository over the same database with a throwing client must answer from what the
        // first call stored.
        val fallback = usgsRepository().latestKenaiReadings()

        assertEquals(usgsResult.measurements, fallback.measurements)
        // Expected order: the cached parse issues first, then one fallback line that ends with the
        // exception message after a colon.
        assertEquals(
            usgsResult.issues.map { it.message } + "Showing cached USGS readings because refresh failed: USGS offline",
            fallback.issues.map { it.message },
        )
        // The last diagnostic describes the fallback, and an IOException is expected to be classed
        // as NETWORK.
        val diagnostic = fallback.diagnostics.last()
        assertEquals(SourceFailureMode.CACHE_FALLBACK, diagnostic.failureMode)
        assertEquals(SourceErrorType.NETWORK, diagnostic.errorType)
    }

    @Test
    fun fishCountsAreCachedAndAFailedRefreshReturnsThemWithTheReason() = runBlocking {
        fishAnswer = { fishResult }
        // The result is ignored; this call only fills the cache.
        fishRepository().latestKenaiCounts()

        fishAnswer = { throw IOException("ADF&G offline") }
        val fallback = fishRepository().latestKenaiCounts()

        assertEquals(fishResult.observations, fallback.observations)
        // Fish-count issues are plain strings, so the whole list is compared directly rather than
        // mapped to messages.
        assertEquals(fishResult.issues + "Showing cached ADF&G fish counts because refresh failed: ADF&G offline", fallback.issues)
        assertEquals(SourceFailureMode.CACHE_FALLBACK, fallback.diagnostics.last().failureMode)
    }

    @Test
    fun engineReportIsCachedAndItsChangesAreRecordedOnce() = runBlocking {
        reportAnswer = { reportJson(72) }
        assertTrue(intelligenceRepository().latestKenaiReport() is FishingIntelligenceResult.Fresh)
        // Same JSON again. Only one overall entry is expected afterwards, so an unchanged report
        // must add nothing to the history.
        intelligenceRepository().latestKenaiReport()
        assertEquals(1, history.entriesForScope("overall", 10).size)
        // Location entries are scoped by "location:" plus the location id, and they keep the
        // recommended action.
        assertEquals("Fish the seams", history.entriesForScope("location:soldotna", 10).single().recommendedAction)

        reportAnswer = { reportJson(55) }
        intelligenceRepository().latestKenaiReport()
        // Entries come back newest first: the new score 55 ahead of the earlier 72.
        assertEquals(listOf(55, 72), history.entriesForScope("overall", 10).map { it.score })
        // The location's score and action are the same in both reports, so no second location
        // entry is written.
        assertEquals(1, history.entriesForScope("location:soldotna", 10).size)

        reportAnswer = { throw IOException("engine offline") }
        // If the result is not Cached, the cast throws and the test fails.
        val cached = intelligenceRepository().latestKenaiReport() as FishingIntelligenceResult.Cached
        // The fallback is the last report that was stored (55), not the first one fetched.
        assertEquals(55, cached.report.overallScore)
        // The reason is the bare exception message, without the prefix the USGS and fish-count
        // fallback lines carry.
        assertEquals("engine offline", cached.reason)
        assertEquals(SourceFailureMode.CACHE_FALLBACK, cached.diagnostic?.failureMode)
    }

    @Test
    fun offlineTripCardIsSavedObservedAndDeleted() = runBlocking {
        val repository = RoomOfflineTripCardRepository(database.offlineTripCardDao())
        // The expected card carries the unpadded id.
        val card = OfflineTripCardSnapshot("centennial", "Centennial Park", "Go", "72", "Fresh", "High", null, "Fish the seams", "USGS", "Live", at)

        // Saved with spaces around the id. The expected map below has the trimmed key and an equal
        // card, so the repository trims accessPointId before storing.
        repository.save(card.copy(accessPointId = " centennial "))
        assertEquals(mapOf("centennial" to card), repository.observeSnapshots().first())

        repository.delete("centennial")
        // Deleting by the trimmed id leaves the observed map empty.
        assertEquals(emptyMap<String, OfflineTripCardSnapshot>(), repository.observeSnapshots().first())
    }

    @Test
    fun watchedIdAndAlertPreferencePersistInTheAppDataStores() = runBlocking {
        // Writes and reads go through separate repository instances over the same DataStore, so
        // the values must be persisted in the store rather than held by an object.
        DataStoreWatchedAccessRepository(context.watchedAccessDataStore).setWatched("centennial", true)
        DataStoreProAlertPreferencesRepository(context.proAlertPreferencesDataStore)
            .setTriggerEnabled("centennial", ProAlertTrigger.USE_CAUTION, true)

        assertEquals(setOf("centennial"), DataStoreWatchedAccessRepository(context.watchedAccessDataStore).observeWatchedAccessIds().first())
        // Enabling one trigger is expected to give an enabled preference that holds just that
        // trigger.
        assertEquals(
            ProAlertPreference("centennial", true, setOf(ProAlertTrigger.USE_CAUTION)),
            DataStoreProAlertPreferencesRepository(context.proAlertPreferencesDataStore).observePreferences().first()["centennial"],
        )
    }

    @Test
    fun versionFourDatabaseWithARowOpensAtFiveThroughTheKeptMigrations() = runBlocking {
        // Hand-builds a version-4 file under the name the test then expects GalneNixDatabase to
        // open.
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name("kenai-pulse.db").callback(
                object : SupportSQLiteOpenHelper.Callback(4) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // These CREATE statements lay down the tables that migration2To3 starts
                        // from. Running migration2To3 and migration3To4 on top then gives the
                        // version-4 schema the callback declares.
                        db.execSQL("CREATE TABLE `usgs_gauge_measurements` (`cacheKey` TEXT NOT NULL, `sourceName` TEXT NOT NULL, `sourceUrl` TEXT, `siteId` TEXT NOT NULL, `agencyCode` TEXT, `siteName` TEXT NOT NULL, `parameter` TEXT NOT NULL, `parameterCode` TEXT NOT NULL, `parameterName` TEXT NOT NULL, `unit` TEXT, `value` REAL, `rawValue` TEXT NOT NULL, `observedAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `usgsRequestTimeEpochMillis` INTEGER, `qualifierCodesJson` TEXT NOT NULL, `qualifierDescriptionsJson` TEXT NOT NULL, PRIMARY KEY(`siteId`, `parameterCode`))")
                        db.execSQL("CREATE TABLE `adfg_fish_count_observations` (`cacheKey` TEXT NOT NULL, `sourceName` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `locationName` TEXT NOT NULL, `species` TEXT NOT NULL, `observedDateIso` TEXT NOT NULL, `dailyCount` INTEGER NOT NULL, `cumulativeCount` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `notes` TEXT, PRIMARY KEY(`locationName`, `species`, `observedDateIso`))")
                        db.execSQL("CREATE TABLE `cached_condition_issues` (`sourceKey` TEXT NOT NULL, `ordinal` INTEGER NOT NULL, `siteId` TEXT, `parameterCode` TEXT, `rawValue` TEXT, `message` TEXT NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`sourceKey`, `ordinal`))")
                        db.execSQL("CREATE TABLE `engine_reports` (`cacheKey` TEXT NOT NULL, `reportJson` TEXT NOT NULL, `schemaVersion` TEXT NOT NULL, `engineVersion` TEXT NOT NULL, `reportStatus` TEXT NOT NULL, `generatedAtEpochMillis` INTEGER NOT NULL, `expiresAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
                        GalneNixDatabase.migration2To3.migrate(db)
                        GalneNixDatabase.migration3To4.migrate(db)
                        // The row is inserted after both migrations, in the version-4 columns,
                        // with no error type and no failure time.
                        db.execSQL("INSERT INTO cached_condition_issues (sourceKey, ordinal, message, retrievedAtEpochMillis) VALUES ('usgs:kenai', 0, 'Ice affected', 5000)")
                    }

                    // Nothing to upgrade, because the file is new and is created directly at
                    // version 4.
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                },
            ).build(),
        )
        // Opening the writable database runs onCreate. Closing it afterwards releases the file so
        // Room can open it next.
        helper.writableDatabase
        helper.close()

        // The first use of database opens this file and must carry it to version 5 through the
        // migrations GalneNixDatabase keeps.
        val migrated = database.conditionIssueDao().issuesFor("usgs:kenai").single()

        assertEquals("Ice affected", migrated.message)
        // The old retrievedAtEpochMillis value 5000 is expected to reappear as
        // failureAtEpochMillis, and the missing error type is filled with "UNKNOWN".
        assertEquals(5000L, migrated.failureAtEpochMillis)
        assertEquals("UNKNOWN", migrated.errorType)
    }

    @Test
    fun withNothingCachedAFailedRefreshGivesTheFailure() = runBlocking {
        val failure = IOException("USGS offline")
        usgsAnswer = { throw failure }
        // assertThrows returns the exception it caught, and assertSame checks that the very same
        // instance is rethrown, not a wrapped one. The inner runBlocking is needed because
        // assertThrows takes a non-suspending lambda.
        assertSame(failure, assertThrows(IOException::class.java) { runBlocking { usgsRepository().latestKenaiReadings() } })

        // The engine repository does not throw here; with the default reportAnswer and an empty
        // cache it returns Unavailable.
        val unavailable = intelligenceRepository().latestKenaiReport() as FishingIntelligenceResult.Unavailable
        assertEquals("engine offline", unavailable.reason)
        // FAILED rather than CACHE_FALLBACK, because nothing was cached to fall back on.
        assertEquals(SourceFailureMode.FAILED, unavailable.diagnostic?.failureMode)
    }

    @Test
    fun cancellationPassesThroughEveryFallback() = runBlocking {
        usgsAnswer = { usgsResult }
        // Both caches are filled first, so a fallback exists; cancellation must still escape
        // instead of being turned into a cached result.
        usgsRepository().latestKenaiReadings()
        reportAnswer = { reportJson(72) }
        intelligenceRepository().latestKenaiReport()
        val cancelled = CancellationException("left the screen")
        usgsAnswer = { throw cancelled }
        reportAnswer = { throw cancelled }
        // All three regulation calls throw the same cancellation.
        val regulationClient = object : AdfgSportFishingRegulationClient {
            override suspend fun fetchNorthernKenaiEmergencyOrderList(): String = throw cancelled
            override suspend fun fetchAnnualRegulationReference(): String = throw cancelled
            override suspend fun fetchEmergencyOrderDetail(url: String): String = throw cancelled
        }

        assertThrows(CancellationException::class.java) { runBlocking { usgsRepository().latestKenaiReadings() } }
        assertThrows(CancellationException::class.java) { runBlocking { intelligenceRepository().latestKenaiReport() } }
        assertThrows(CancellationException::class.java) { runBlocking { LiveAdfgRegulationRepository(regulationClient).latestKenaiRegulations() } }
        // Makes runBlocking's result Unit, so the test method returns void as JUnit requires,
        // instead of the exception returned by the last assertThrows.
        Unit
    }

    @Test
    fun aFailedRegulationPageBecomesAnIssueAndTheOtherPagesStillLoad() = runBlocking {
        val client = object : AdfgSportFishingRegulationClient {
            // The list page holds two order links. The detail fetch for NRID=12 fails with HTTP
            // 503, while the other returns a page with a heading.
            override suspend fun fetchNorthernKenaiEmergencyOrderList() =
                """<table><tr><th>Order</th></tr><tr><td><a href="/sf/EONR/index.cfm?ADFG=region.NR&NRID=11">EO 2-RS-1-05-24</a></td></tr>
                <tr><td><a href="/sf/EONR/index.cfm?ADFG=region.NR&NRID=12">EO 2-RS-1-06-24</a></td></tr></table>"""
            override suspend fun fetchEmergencyOrderDetail(url: String) =
                if (url.endsWith("NRID=12")) throw AdfgRegulationHttpException(503)
                else "<h2>Kenai River sockeye bag limit increased</h2><p>Emergency Order 2-RS-1-05-24</p>"
            override suspend fun fetchAnnualRegulationReference() = "<h1>Southcentral sport fishing regulations</h1>"
        }

        val result = LiveAdfgRegulationRepository(client).latestKenaiRegulations()

        // Expected notices are the working order's h2 title and the annual reference's h1 title;
        // the failed order adds no notice.
        assertEquals(
            listOf("Kenai River sockeye bag limit increased", "Southcentral sport fishing regulations"),
            result.notices.map { it.title },
        )
        val issue = result.issues.single()
        // The issue text is also passed as the assertion message, so a failure prints what was
        // actually produced.
        assertTrue(issue, issue.contains("refresh failed") && issue.contains("HTTP 503") && issue.contains(" Check the official source: "))
    }
}
