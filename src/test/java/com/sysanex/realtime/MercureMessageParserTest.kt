/*
 * Checks how MercureMessageParser.parse turns a JSON envelope into a message. The tests cover
 * which fields come from the top level and which from the nested payload, how style, presentation
 * and sound are normalised, and which array the actions come from. Each case passes a raw JSON
 * string through the parse helper and asserts on fields of the result, and no state is shared
 * between cases.
 */
package com.sysanex.realtime

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MercureMessageParserTest {
    /**
     * Wraps the text in a JSONObject so each case can be written as literal JSON; malformed text
     * throws here, before the parser runs.
     */
    private fun parse(json: String) = MercureMessageParser.parse(JSONObject(json))

    @Test
    fun envelopeWinsOverPayloadAndTextFallsBackToShort() {
        // title and tripId appear at both levels with different values, so the asserts show which
        // level wins; passengerId exists only in the payload, so it has to be read from there.
        val m = parse("""{"type":"x","title":"Top","short":"Brief","tripId":"T-1","style":"WARNING",
            "payload":{"title":"Inner","passengerId":"P-9","tripId":"T-2"}}""")
        assertEquals("Top", m.title)
        // The input has no body field, so body and shortText both come from "short".
        assertEquals("Brief", m.body)
        assertEquals("Brief", m.shortText)
        assertEquals("T-1", m.tripId())
        assertEquals("P-9", m.passengerId())
        assertEquals(MercureStyle.Warning, m.style)
        // An unrecognised style such as "neon" gives Default rather than an error.
        assertEquals(MercureStyle.Default, parse("""{"type":"x","style":"neon"}""").style)
    }

    @Test
    fun presentationFollowsTheWireElseTheLegacyRules() {
        assertEquals(MercurePresentation.ModalBlocking, parse("""{"type":"x","presentation":"modal_blocking"}""").presentation)
        // An unknown presentation value is not used; with an actions array present, the expected
        // result is Modal.
        assertEquals(MercurePresentation.Modal, parse("""{"type":"x","presentation":"bogus","actions":[{"id":"a"}]}""").presentation)
        // An explicit false on the envelope beats the payload's true.
        assertEquals(MercurePresentation.Silent,
            parse("""{"type":"position_update","isAppNotification":false,"payload":{"isAppNotification":true}}""").presentation)
        assertEquals(MercurePresentation.Toast, parse("""{"type":"position_update","payload":{"isAppNotification":true}}""").presentation)
        // With no presentation field, approaching_near depends on sound: false gives Silent, while
        // a sound string gives Notification on the next line.
        assertEquals(MercurePresentation.Silent, parse("""{"type":"approaching_near","sound":false}""").presentation)
        assertEquals(MercurePresentation.Notification, parse("""{"type":"approaching_near","sound":"default"}""").presentation)
        // A type with no other hint gives Notification.
        assertEquals(MercurePresentation.Notification, parse("""{"type":"anything"}""").presentation)
    }

    @Test
    fun soundIsNormalisedAndActionsComeFromTheFirstArrayPresent() {
        // The numeric sound 0.5 gives null while 1.5 becomes the string "1.5", and a boolean true
        // read from the payload becomes "true".
        assertNull(parse("""{"type":"x","sound":0.5}""").sound)
        assertEquals("1.5", parse("""{"type":"x","sound":1.5}""").sound)
        assertEquals("true", parse("""{"type":"x","payload":{"sound":true}}""").sound)
        // An empty ui.actions hides the envelope's actions.
        assertEquals(0, parse("""{"type":"x","ui":{"actions":[]},"actions":[{"id":"a"}]}""").actions.size)
        // The first action has neither id nor action and is dropped; the second has no id or
        // label, so "api" fills both; the third keeps id b and label B.
        val actions = parse("""{"type":"x","actions":[{"label":"none"},{"action":"api","url":"/api/x"},{"id":"b","label":"B"}]}""").actions
        assertEquals(listOf("api" to "api", "b" to "B"), actions.map { it.id to it.label })
        // closable is read from the ui object, so a false there turns it off.
        assertEquals(false, parse("""{"type":"x","ui":{"closable":false}}""").closable)
    }
}
