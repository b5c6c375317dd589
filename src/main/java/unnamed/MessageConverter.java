package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Builds the billing plugin's messages from the billing library's values. */
public final class MessageConverter {
    private MessageConverter() {
    }

    /** A billing result as a TaggedRecord: its mapped response, its message and its raw code. */
    public static TaggedRecord encode(PurchaseRequest purchaseRequest) {
        // Codes with no case, such as 6, map to ERROR. The raw code is kept in the record, so it
        // is not lost.
        ShapeKind shape = switch (purchaseRequest.responseCode) {
            case -3 -> ShapeKind.SERVICE_TIMEOUT;
            case -2 -> ShapeKind.FEATURE_NOT_SUPPORTED;
            case -1 -> ShapeKind.SERVICE_DISCONNECTED;
            case 0 -> ShapeKind.OK;
            case 1 -> ShapeKind.USER_CANCELED;
            case 2 -> ShapeKind.SERVICE_UNAVAILABLE;
            case 3 -> ShapeKind.BILLING_UNAVAILABLE;
            case 4 -> ShapeKind.ITEM_UNAVAILABLE;
            case 5 -> ShapeKind.DEVELOPER_ERROR;
            case 7 -> ShapeKind.ITEM_ALREADY_OWNED;
            case 8 -> ShapeKind.ITEM_NOT_OWNED;
            case 12 -> ShapeKind.NETWORK_ERROR;
            default -> ShapeKind.ERROR;
        };
        return new TaggedRecord(shape, purchaseRequest.debugMessage, purchaseRequest.responseCode);
    }

    public static List<TaggedRecord> encodeList(List list) {
        List<TaggedRecord> records = new ArrayList<>(list.size());
        for (Object element : list) {
            // Every element must be a PurchaseRequest or the cast throws. Order is kept.
            records.add(encode((PurchaseRequest) element));
        }
        return records;
    }

    /** The message that tells the Dart side of the user's choice: a list holding the details. */
    public static List<Object> encodeUserChoice(NoteRecord noteRecord) {
        // List.of gives an immutable one-element list and throws on a null record.
        return List.of(noteRecord);
    }
}
