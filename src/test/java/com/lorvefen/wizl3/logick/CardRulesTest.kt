/*
 * Checks CardModel and the pages CardService builds, with the stub server started before each test
 * and stopped after it. The first two tests stay local: how a card's type follows from its ids and
 * links, and that each field survives a Parcel round trip. The others call CardService.load
 * through load, which waits for the callback and returns its message and cards. They check which
 * cards a page holds and in what order post cards and texts alternate.
 */
package com.lorvefen.wizl3.logick

import android.os.Parcel
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.services.CardService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.CardModel.CardType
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

/** A card's kind, its trip through a Parcel, and how CardService asks for and orders a page. */
@RunWith(RobolectricTestRunner::class)
class CardRulesTest {
    @Before fun up() = StubServer.start()
    @After fun down() = StubServer.stop()

    /**
     * The callback comes after a round trip to the server, so answer is polled on the main looper;
     * if it never fires, the assertion fails after idleUntil's ten seconds.
     */
    private fun load(holiday: HolidayModel, addressee: AddresistModel?, page: Int): Pair<String?, Array<CardModel>?> {
        var answer: Pair<String?, Array<CardModel>?>? = null
        CardService.instance.load(holiday, addressee, page) { mes, cards -> answer = Pair(mes, cards) }
        assertTrue(idleUntil { answer != null })
        return answer!!
    }

    @Test fun typeIsGifBeforeImageThenAdWhenEmptyElseText() {
        // A .gif link in the second field makes a GIF. A gif link with a query, or with nothing in
        // the second field, is an image. The -11 ids with no content make an ad. Text alone, or a
        // non-gif second link, makes a text card.
        assertEquals(CardType.GIF, CardModel(1, 0, "http://h/a.gif", "http://h/a.gif", null).type)
        assertEquals(CardType.IMG, CardModel(1, 0, "http://h/a.png", null, null).type)
        assertEquals(CardType.IMG, CardModel(1, 0, "http://h/a.gif?size=2", null, null).type)
        assertEquals(CardType.AD, CardModel(-11, -11, null, null, null).type)
        assertEquals(CardType.TXT, CardModel(1, 0, "Hello").type)
        assertEquals(CardType.TXT, CardModel(1, 0, null, "http://h/v.mp4", null).type)
    }

    @Test fun parcelKeepsEveryField() {
        val card = CardModel(7, 101, "http://h/a.gif", null, "Joy").apply {
            idDb = 3; width = 80; heigth = 60; customText = "mine"; stock = "h"; query = "cat"
        }
        val p = Parcel.obtain()
        p.writeParcelable(card, 0)
        // Rewinding is needed before reading; otherwise the read starts past the written data.
        p.setDataPosition(0)
        // The class loader lets the Parcel find CardModel's creator.
        val back = p.readParcelable<CardModel>(CardModel::class.java.classLoader)!!
        p.recycle()
        assertEquals(listOf<Any?>(7, 101, "http://h/a.gif", null, "Joy", 3, 80, 60, "mine", "h", "cat"),
                listOf(back.id, back.holidayId, back.linkImg, back.linkVideo, back.text, back.idDb,
                        back.width, back.heigth, back.customText, back.stock, back.query))
    }

    @Test fun aLifestyleAddresseePageHoldsOnlyItsCardsPostCardFirstThenAlternating() {
        // Page 0 of the lifestyle section for the addressee with id 2, "Family".
        val (mes, cards) = load(HolidayService.holidayLifestyle, AddresistModel(2, "Family"), 0)
        assertNull(mes)
        // Family (addresist_id=2) owns post cards 1011-1015 and texts 1111-1115; a page is 4 + 4
        assertEquals(8, cards!!.size)
        // Even positions hold post cards and odd positions hold texts, and each card carries the
        // section's -2 as holidayId rather than the addressee's id.
        cards.forEachIndexed { i, c ->
            if (i % 2 == 0) assertTrue(c.type != CardType.TXT && c.id in 1011..1015)
            else assertTrue(c.type == CardType.TXT && c.id in 1111..1115)
            assertEquals(-2, c.holidayId)
        }
    }

    @Test fun birthdayNewIsNewestFirstAndTheLongerListFinishesThePage() {
        // New (-2) sends order_by=new and no addressee: page 2 of all birthday cards holds 3 post cards, 4 texts
        val (_, cards) = load(HolidayService.holidayBirthday, AddresistModel(-2), 2)
        // Newest first means descending ids: the three post cards 2003..2001 pair with texts
        // 2104..2102, and the extra text 2101 ends the page.
        assertEquals(listOf(2003, 2104, 2002, 2103, 2001, 2102, 2101), cards!!.map { it.id })
        // Position 2 is post card 2002, the gif one.
        assertEquals(CardType.GIF, cards[2].type)
    }

    @Test fun aHolidayInterleavesPostCardsAndQuotes() {
        val (_, cards) = load(HolidayModel(107, "Friendship Day"), null, 0)
        // Two post cards and two quotes alternate, starting with a post card.
        assertEquals(listOf(false, true, false, true), cards!!.map { it.type == CardType.TXT })
        assertEquals(setOf(3017, 3018), setOf(cards[0].id, cards[2].id))
        assertEquals(setOf(3117, 3118), setOf(cards[1].id, cards[3].id))
        // Exactly one of the two post cards is a gif.
        assertEquals(1, cards.count { it.type == CardType.GIF })
    }

    @Test fun anUnknownHolidayOrNoServerGivesTheNoInternetMessage() {
        val noInternet = App.instance.getString(R.string.dialog_txt_no_inet)
        // The server has no holiday 999; stopping the server then gives the same message with no
        // cards.
        assertEquals(Pair<String?, Array<CardModel>?>(noInternet, null), load(HolidayModel(999, "Unknown"), null, 0))
        StubServer.stop()
        assertEquals(Pair<String?, Array<CardModel>?>(noInternet, null), load(HolidayService.holidayLifestyle, null, 0))
    }
}
