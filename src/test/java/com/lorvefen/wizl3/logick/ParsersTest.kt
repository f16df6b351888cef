/*
 * Feeds hand-written JSON to each parser and checks the models it builds. NetResonseParser,
 * HolidayParser, ImgCardParser, TxtCardParser and AudioParser throw JSONException when a required
 * key is absent. GoogleSearchParser and AddresistParser instead drop entries they cannot use and
 * return the rest. Relative card and holiday paths come back with host in front, while the
 * absolute links in search results and addressee previews stay as given. throwsJson fails the test
 * when the block returns normally and catches only JSONException, so any other exception still
 * fails it.
 */
package com.lorvefen.wizl3.logick

import com.lanvivik.wizl2.logick.parser.AddresistParser
import com.lorvefen.wizl3.logick.parser.AudioParser
import com.lorvefen.wizl3.logick.parser.GoogleSearchParser
import com.lorvefen.wizl3.logick.parser.HolidayParser
import com.lorvefen.wizl3.logick.parser.ImgCardParser
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import com.lorvefen.wizl3.logick.parser.TxtCardParser
import com.lorvefen.wizl3.model.CardModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parsers read the stub server's payloads; links get the photo host in front. */
@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    /**
     * The host the parsers put in front of relative paths, compared literally in the assertions
     * below.
     */
    private val host = "http://127.0.0.1:18765"

    private fun throwsJson(block: () -> Unit) {
        try { block(); fail("no JSONException") } catch (e: JSONException) { }
    }

    @Test fun netResponseKeepsStatusDataAndMessageAndNeedsAllThree() {
        val ok = NetResonseParser.pars(JSONObject("""{"status":200,"data":[{"id":1}],"status_msg":"OK"}"""))
        assertEquals(200, ok.status)
        assertEquals("OK", ok.mes)
        // An array under "data" comes back as a JSONArray.
        assertEquals(1, (ok.data as JSONArray).length())
        // data that is no JSON object or array is kept as it came
        assertEquals("plain", NetResonseParser.pars(JSONObject("""{"status":500,"data":"plain","status_msg":"x"}""")).data)
        // A missing status_msg throws, and so does a missing status.
        throwsJson { NetResonseParser.pars(JSONObject("""{"status":200,"data":[]}""")) }
        throwsJson { NetResonseParser.pars(JSONObject("""{"data":[],"status_msg":"OK"}""")) }
    }

    @Test fun holidayGetsPhotoHostLinkAndZeroBasedMonth() {
        val h = HolidayParser.pars(JSONArray("""[{"element_id":110,"title":"Christmas","url":"/media/h.png","month":12,"day":25}]"""))
        assertEquals(1, h.size)
        assertEquals(110, h[0].id)
        assertEquals("Christmas", h[0].name)
        assertEquals("$host/media/h.png", h[0].icoLink)
        // The JSON month 12 is stored as 11, so months run from 0 to 11.
        assertEquals(11, h[0].month)
        assertEquals(25, h[0].day)
        // A holiday without month and day throws rather than being skipped.
        throwsJson { HolidayParser.pars(JSONArray("""[{"element_id":1,"title":"No date","url":"/a.png"}]""")) }
    }

    @Test fun imageCardsReadVideoInsideImageForSectionsAndBesideItForHolidays() {
        // The section form reads the video link inside "image", and the passed section id -2
        // becomes holidayId.
        val section = ImgCardParser.pars(JSONArray("""[{"id":5,"image":{"url":"/media/a.png","video":"/media/a.png",
            "dimentions":{"width":80,"height":60}}}]"""), -2)[0]
        assertEquals(listOf(5, -2, 80, 60), listOf(section.id, section.holidayId, section.width, section.heigth))
        assertEquals("$host/media/a.png", section.linkImg)
        assertEquals("$host/media/a.png", section.linkVideo)
        val holidayJson = """{"id":7,"video":"/media/b.gif","image":{"url":"/media/b.gif","dimentions":{"width":60,"height":80}}}"""
        // The holiday form reads "video" beside "image", and 107 becomes holidayId.
        val holiday = ImgCardParser.parsForHoliday(JSONArray("[$holidayJson]"), 107)[0]
        assertEquals(listOf(7, 107, 60, 80), listOf(holiday.id, holiday.holidayId, holiday.width, holiday.heigth))
        assertEquals("$host/media/b.gif", holiday.linkVideo)
        // A gif video link gives the card the GIF type.
        assertEquals(CardModel.CardType.GIF, holiday.type)
        // the two forms are not interchangeable
        throwsJson { ImgCardParser.pars(JSONObject(holidayJson), 107) }
    }

    @Test fun textCardsReadTextForSectionsAndQuoteForHolidays() {
        val text = TxtCardParser.pars(JSONArray("""[{"id":1,"text":"Hi"}]"""), -1)[0]
        assertEquals(listOf<Any?>(1, -1, "Hi", CardModel.CardType.TXT), listOf(text.id, text.holidayId, text.text, text.type))
        val quote = TxtCardParser.parsForHoliday(JSONArray("""[{"id":2,"quote":"Joy"}]"""), 101)[0]
        assertEquals(listOf<Any?>(2, 101, "Joy"), listOf(quote.id, quote.holidayId, quote.text))
        // The holiday form needs "quote", so an item with only "text" throws.
        throwsJson { TxtCardParser.parsForHoliday(JSONArray("""[{"id":1,"text":"Hi"}]"""), 101) }
    }

    @Test fun searchItemsBecomeImageCardsAndIncompleteOnesAreDropped() {
        val json = JSONObject("""{"items":[
            {"link":"$host/media/s.png","displayLink":"127.0.0.1:18765","image":{"width":30,"height":40,"thumbnailLink":"t"}},
            {"link":"$host/media/no_size.png","image":{"width":30}},
            {"displayLink":"no link","image":{"width":30,"height":40}},
            {"link":"$host/media/no_image.png"}]}""")
        // Only the first item has a link, an image, a width and a height. The others lack the
        // height, the link or the image, and are dropped without an exception.
        val cards = GoogleSearchParser.parsArr(json, "cat")
        assertEquals(1, cards.size)
        val c = cards[0]
        // displayLink becomes stock and the search word becomes query.
        assertEquals(listOf<Any?>("$host/media/s.png", 30, 40, "127.0.0.1:18765", "cat", CardModel.CardType.IMG),
                listOf(c.linkImg, c.width, c.heigth, c.stock, c.query, c.type))
        // A response with no "items" gives an empty list.
        assertTrue(GoogleSearchParser.parsArr(JSONObject("{}"), "zebra").isEmpty())
    }

    @Test fun audioItemsNeedAllFiveKeys() {
        // The source path is kept as given, with no host added.
        val a = AudioParser.pars(JSONArray("""[{"id":1,"source":"media/t.wav","title":"Tone","artist":"Band","photo":"p.png"}]"""))[0]
        assertEquals(listOf<Any>(1, "media/t.wav", "Tone", "Band", "p.png"), listOf(a.id, a.audioUrl, a.name, a.author, a.photo))
        // Without "photo" the whole parse throws.
        throwsJson { AudioParser.pars(JSONArray("""[{"id":1,"source":"s","title":"t","artist":"a"}]""")) }
    }

    @Test fun addresseesKeepTheSectionIdAndDropBrokenEntries() {
        val list = AddresistParser.pars(JSONArray("""[
            {"id":1,"name":"Friends","preview_image":{"url":"$host/media/f.png","dimentions":{"width":64,"height":32}}},
            {"id":2,"name":"No image"}, null, 5]"""), -2)
        // Only "Friends" is kept: the entry with no preview image, the null and the number 5 are
        // all dropped.
        assertEquals(1, list.size)
        val f = list[0]
        // The preview's dimentions fill width and height, and the passed -2 becomes holidayId.
        assertEquals(listOf<Any>(1, "Friends", "$host/media/f.png", 64, 32, -2), listOf(f.id, f.name, f.linkImg, f.width, f.height, f.holidayId))
        assertTrue(AddresistParser.pars(JSONArray(), -1).isEmpty())
    }
}
