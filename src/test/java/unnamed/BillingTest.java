/*
 * Robolectric tests of the billing message path. The codec shared through PurchaseApi must write
 * every record type and read it back byte for byte, decode unknown enum codes as null, and reject
 * unsupported values and tags. The callback handler must answer billing results with the right
 * records, and a user-choice event must reach the Dart channel as one NoteRecord. ReplyWrapper
 * must turn Dart replies into success, error or channel-error. Answers are collected in order by
 * ChannelJobsTest.Reply, whose list the assertions index.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The Lazy is static, so every test instance gets the same codec, which is cast to
     * CustomTypeCodec.
     */
    final CustomTypeCodec codec = (CustomTypeCodec) PurchaseApi.codec.getValue();

    byte[] bytes(Object message) {
        ByteBuffer buffer = codec.encodeMessage(message);
        // Copies only the bytes between position and limit, which are exactly the encoded message.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    @Test
    public void everyRecordIsReadBackAsItWasWritten() {
        TaggedRecord tagged = new TaggedRecord(ShapeKind.OK, "fine", 300L);
        StringPair pair = new StringPair("a", null);
        TimedRecord timed = new TimedRecord(5L, "t", "d");
        ListRecord listRecord = new ListRecord("list", List.of(tagged));
        List<Object> records = Arrays.asList(new TextValue("x".repeat(300)), new BoolValue(true), new RangeRecord(-1, Long.MAX_VALUE),
                new NoteRecord(null, "token", List.of(new TargetRecord("id", "tok", StatusKind.SUBS))),
                new DetailRecord("t", "s", "b", List.of("x"), List.of(1, 2), new RangeRecord(3, 4)), new LinkRecord(tagged, List.of(tagged)),
                new RefListRecord(tagged, List.of()), new SummaryRecord(1, 2, "t", "a", "s", "f", List.of(pair)), listRecord,
                new ConfigRecord("n", "t", 3, "p", "s", List.of(), true, "h", "ph", false, 9, null, pair, listRecord),
                new MeasureRecord(1, null, 2, "u", "l", "c"), new ProfileRecord("n", null, "d", "c", "p", "a", "w"), new OwnedRecord(tagged, "o"),
                new LabelRecord(tagged, ""), new GroupRecord(tagged, List.of(tagged), List.of(7L)),
                new ExtendedRecord("t", "d", "l", StatusKind.INAPP, null, timed, List.of("x"), List.of(pair)), timed, tagged, pair,
                new NamedRef("n", StatusKind.SUBS), null);
        byte[] written = bytes(records);
        List<?> read = (List<?>) codec.decodeMessage(ByteBuffer.wrap(written));
        // Encoding the decoded list again must give identical bytes, which checks every record's
        // fields and their order in one assertion.
        assertArrayEquals(written, bytes(read));
        // Index 8 is listRecord in the list above, and index 19 is the NamedRef.
        ListRecord readList = (ListRecord) read.get(8);
        assertEquals("list", readList.name);
        assertEquals(300L, readList.items.get(0).id);
        assertEquals(StatusKind.SUBS, ((NamedRef) read.get(19)).status);
    }

    @Test
    public void unknownCodesReadAsNullAndOtherTagsGoToTheStandardCodec() {
        // Tag 129 (ShapeKind) with the code 99, tag 130 (ColorKind) with 0, then a plain Integer.
        byte[] message = {12, 3, (byte) 129, 4, 99, 0, 0, 0, 0, 0, 0, 0, (byte) 130, 4, 0, 0, 0, 0, 0, 0, 0, 0, 3, 5, 0, 0, 0};
        // Each enum is its tag followed by a standard Long, tag 4 plus eight little-endian bytes;
        // both codes are expected to decode as null, while tag 3 Integer 5 passes through.
        assertEquals(Arrays.asList(null, null, 5), codec.decodeMessage(ByteBuffer.wrap(message)));
        // A plain Object matches no type, so encoding must throw, and so must decoding the lone
        // unknown tag 99.
        assertThrows(IllegalArgumentException.class, () -> codec.encodeMessage(new Object()));
        assertThrows(IllegalArgumentException.class, () -> codec.decodeMessage(ByteBuffer.wrap(new byte[] {99})));
    }

    @Test
    public void billingCallbacksAnswerWithTheirRecords() {
        ChannelJobsTest.Reply reply = new ChannelJobsTest.Reply();
        // Every answer passes through PurchaseCallbackHolder to reply, so answers fill indexes 0
        // to 3 in call order.
        AppMethodCallHandler callbacks = new AppMethodCallHandler(0, new PurchaseCallbackHolder(0, reply));
        // The raw response 7 is expected as ITEM_ALREADY_OWNED, whose own code is 10, so raw and
        // ShapeKind codes differ.
        callbacks.consumeAsync(new PurchaseRequest(7, "owned"));
        callbacks.acknowledgeAsync(new PurchaseRequest(0, "ok"));
        // An unmapped raw code 99 is expected as ERROR, with 99 kept in id.
        callbacks.queryAsync(new PurchaseRequest(99, "odd"));
        // The raw code -1 is expected as SERVICE_DISCONNECTED.
        callbacks.queryDetailsAsync(new PurchaseRequest(0, ""), List.of(new PurchaseRequest(-1, "gone")));
        TaggedRecord consumed = (TaggedRecord) reply.answers.get(0);
        assertEquals(ShapeKind.ITEM_ALREADY_OWNED, consumed.shape);
        assertEquals("owned", consumed.name);
        LabelRecord acknowledged = (LabelRecord) reply.answers.get(1);
        assertEquals(ShapeKind.OK, acknowledged.tag.shape);
        assertEquals("", acknowledged.text);
        OwnedRecord queried = (OwnedRecord) reply.answers.get(2);
        assertEquals(ShapeKind.ERROR, queried.tag.shape);
        assertEquals(99L, queried.tag.id);
        assertEquals("", queried.owner);
        assertEquals(ShapeKind.SERVICE_DISCONNECTED, ((LinkRecord) reply.answers.get(3)).targets.get(0).shape);
    }

    @Test
    public void userChoiceGoesToDartAsOneNoteRecord() throws Exception {
        List<Object> sent = new ArrayList<>();
        // The messenger records each channel and decoded message, then replies at once with an
        // encoded empty list.
        PurchaseApi api = new PurchaseApi((channel, message, reply) -> {
            sent.add(channel);
            sent.add(codec.decodeMessage(message));
            reply.onKeyEventReply(codec.encodeMessage(List.of()));
        });
        // "subs" and "inapp" map to SUBS and INAPP, and the unknown "other" is expected to fall
        // back to INAPP.
        ArrayList<PurchaseItem> products = new ArrayList<>(List.of(new PurchaseItem("p1", "t1", "subs"), new PurchaseItem("p2", "t2", "inapp"), new PurchaseItem("p3", "t3", "other")));
        new AppMethodCallHandler(0, api).onUserSelectedAlternativeBilling(new MethodInvocation(products, new JSONObject("{\"externalTransactionToken\":\"ext\"}")));
        assertEquals("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling", sent.get(0));
        NoteRecord note = (NoteRecord) ((List<?>) sent.get(1)).get(0);
        assertNull(note.title);
        assertEquals("ext", note.text);
        List<StatusKind> kinds = new ArrayList<>();
        for (Object product : note.tags) {
            kinds.add(((TargetRecord) product).status);
        }
        assertEquals(List.of(StatusKind.SUBS, StatusKind.INAPP, StatusKind.INAPP), kinds);
        assertEquals("t1", ((TargetRecord) note.tags.get(0)).label);
    }

    @Test
    public void dartRepliesBecomeSuccessErrorOrChannelError() {
        ChannelJobsTest.Reply reply = new ChannelJobsTest.Reply();
        ReplyWrapper wrapper = new ReplyWrapper(new PurchaseCallbackHolder(9, reply), "billing", 2);
        wrapper.onKeyEventReply(List.of());
        wrapper.onKeyEventReply(Arrays.asList("E1", "went wrong", null));
        wrapper.onKeyEventReply(null);
        // An empty list answers success with null, a list of at least two answers an error built
        // from its elements, and null answers channel-error naming the channel.
        assertEquals(Arrays.asList(null, "error E1: went wrong", "error channel-error: Unable to establish connection on channel: 'billing'."), reply.answers);
    }
}
