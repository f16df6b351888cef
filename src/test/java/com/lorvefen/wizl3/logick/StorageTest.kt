/*
 * Loads holidays and addressee sections from the stub server into SQLite, then reads them back
 * through the same services. await turns a callback call into a return value by storing the
 * callback's argument and polling the main looper until it arrives. The holiday test loads twice
 * to show the rows are stored only once. The addressee test checks that lifestyle and birthday
 * rows are kept apart, that each list starts with its fixed entries, and that the loaded lists
 * stay in memory for lookups by id.
 */
package com.lorvefen.wizl3.logick

import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.services.addressist.AddressistService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.HolidayModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** What the services store in SQLite from the server is what they read back from there. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    @Before fun up() = StubServer.start()
    @After fun down() = StubServer.stop()

    /**
     * result!! relies on the callback passing a non-null value; if it passes null, the poll keeps
     * waiting until it times out and the assertion fails.
     */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        assertTrue(idleUntil { result != null })
        return result!!
    }

    @Test fun holidaysLoadedTwiceAreStoredOnceAndReadBackInOrder() {
        val service = HolidayService.instance
        var loaded: Array<HolidayModel>? = null
        repeat(2) {
            // Reset before each pass, so the wait sees the second load's result and not the first.
            loaded = null
            service.loadToDB { mes, holidays -> assertNull(mes); loaded = holidays }
            assertTrue(idleUntil { loaded != null })
        }
        val stored = await<Array<HolidayModel>> { done -> service.getHolidaysFromDB(done) }
        assertEquals(loaded!!.toList(), stored.toList())
        // Ten holidays, ids 101 to 110, with no duplicates after two loads.
        assertEquals((101..110).toList(), stored.map { it.id })
        // New Year is stored as month 0, day 1, and its icon path has the host in front.
        assertEquals(HolidayModel(101, "New Year", "http://127.0.0.1:18765/media/holiday_101.png", 0, 1), stored[0])
        assertEquals(listOf(11, 25), listOf(stored[9].month, stored[9].day))
        // A positive idDb shows each holiday came back from a stored row.
        assertTrue(stored.all { it.idDb > 0 })
    }

    @Test fun addresseeSectionsAreStoredApartWithTheirFixedEntriesFirst() {
        val service = AddressistService.instance
        // The loaded array is unwrapped with a!!, so a null array there throws inside the
        // callback.
        fun lifestyleToDb() = await<Array<AddresistModel>> { done -> service.lifstyleAddresistsLoadToDB { _, a -> done(a!!) } }
        val lifestyle = lifestyleToDb()
        assertEquals(listOf("New", "Friends", "Family", "Colleagues", "Love"), lifestyle.map { it.name })
        val birthday = await<Array<AddresistModel>> { done -> service.birthdayAddresistsLoadToDB { _, a -> done(a!!) } }
        // The birthday list starts with the fixed ids -2 and -1, followed by the server's 11 to
        // 13.
        assertEquals(listOf(-2, -1, 11, 12, 13), birthday.map { it.id })
        assertEquals(listOf("New", "Popular", "Mom", "Dad", "Best friend"), birthday.map { it.name })
        assertTrue(birthday.all { it.holidayId == -1 && it.idDb > 0 })
        // loading lifestyle again replaces its rows and leaves the birthday rows alone
        lifestyleToDb()
        // Reading back after the second load matches the first load, so the reload replaced the
        // rows rather than adding to them.
        val storedLifestyle = await<Array<AddresistModel>> { done -> service.lifstyleAddresistFromDb(done) }
        assertEquals(lifestyle.toList(), storedLifestyle.toList())
        // Lifestyle rows carry -2 as holidayId; birthday rows carry -1.
        assertTrue(storedLifestyle.all { it.holidayId == -2 })
        assertEquals(birthday.toList(), await<Array<AddresistModel>> { done -> service.birthdayAddresistFromDb(done) }.toList())
        // Index 1 is the first server entry, Friends, whose preview is 64 wide.
        assertEquals(64, storedLifestyle[1].width)
        // the loaded lists are kept for lookups by id
        assertEquals(lifestyle.toList(), service.lifstyleAddresist.toList())
        // Each lookup searches only its own section: id 11 is found among birthday addressees but
        // not among lifestyle ones.
        assertEquals("Mom", service.birthdayAddresist(11)!!.name)
        assertNull(service.lifstyleAddresist(11))
    }
}
