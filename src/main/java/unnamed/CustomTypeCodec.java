/*
 * Encodes and decodes a fixed set of record and enum types for a ValueCodec stream, deferring
 * every other value to the superclass. writeValue emits one tag byte from 129 to 156, then the
 * enum's code as a long or the record's fields as a list, recursing so nested records and enums
 * get their own tags. readValue reverses this: the same bytes read as signed arrive as -127 to
 * -100, readBody decodes the payload, and each case takes list elements by the position its write
 * case used. Both sides must keep tags and positions in step.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CustomTypeCodec extends ValueCodec {
	@Override
	public final Object readValue(byte typeTag, ByteBuffer buf) {
		Object body;
		switch (typeTag) {
			// Tag -100 is the byte 156 that writeValue emits for TextValue, since 156 - 256 =
			// -100; every case here pairs with the write case whose tag is its value plus 256.
			case -100 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String value;
					return new TextValue(value = (String) _l.get(0));
				}
			}
			case -101 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					boolean value;
					return new BoolValue(value = (boolean) _l.get(0));
				}
			}
			case -102 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					long low;
					long high;
					// The casts to long need the elements to arrive as boxed Long values; a
					// RangeRecord is also read back as element 5 of a DetailRecord.
					return new RangeRecord(low = (long) _l.get(0), high = (long) _l.get(1));
				}
			}
			case -103 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String name;
					String label;
					// The status was written through writeValue under StatusKind's own tag 131, so
					// the cast expects readBody to hand it back as a StatusKind.
					var status = (StatusKind) _l.get(2);
					return new TargetRecord(name = (String) _l.get(0), label = (String) _l.get(1), status);
				}
			}
			case -104 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String title;
					String text;
					var tags = (List<String>) _l.get(2);
					return new NoteRecord(title = (String) _l.get(0), text = (String) _l.get(1), tags);
				}
			}
			case -105 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String title;
					String subtitle;
					String body_;
					List<String> groupA;
					List<Integer> groupB;
					var range = (RangeRecord) _l.get(5);
					return new DetailRecord(title = (String) _l.get(0), subtitle = (String) _l.get(1), body_ = (String) _l.get(2), groupA = (List<String>) _l.get(3), groupB = (List<Integer>) _l.get(4), range);
				}
			}
			case -106 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					TaggedRecord reference;
					List<TaggedRecord> targets;
					return new LinkRecord(reference = (TaggedRecord) _l.get(0), targets = (List<TaggedRecord>) _l.get(1));
				}
			}
			case -107 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					TaggedRecord reference;
					List<TaggedRecord> entries;
					return new RefListRecord(reference = (TaggedRecord) _l.get(0), entries = (List<TaggedRecord>) _l.get(1));
				}
			}
			case -108 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					long from;
					long to;
					String title;
					List<StringPair> entries;
					// Elements 3 to 5 go straight to the constructor; on the write side they are
					// author, source and format.
					return new SummaryRecord(from = (long) _l.get(0), to = (long) _l.get(1), title = (String) _l.get(2), (String) _l.get(3), (String) _l.get(4), (String) _l.get(5), entries = (List<StringPair>) _l.get(6));
				}
			}
			case -109 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					List<TaggedRecord> items;
					String name;
					// The list holds items at 0 and name at 1, matching the write order, while the
					// constructor takes name first.
					return new ListRecord(name = (String) _l.get(1), items = (List<TaggedRecord>) _l.get(0));
				}
			}
			case -110 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String name;
					String title;
					long limit;
					String prefix;
					String suffix;
					List<PriorityKind> options;
					boolean enabled;
					String hint;
					String placeholder;
					boolean required;
					long timeout;
					var priority = (PriorityKind) _l.get(11);
					var pair = (StringPair) _l.get(12);
					// Fourteen elements, with the nested ListRecord at index 13; indices 0 to 13
					// follow ConfigRecord's write order, so a new field has to take the same index
					// on both sides.
					return new ConfigRecord(name = (String) _l.get(0), title = (String) _l.get(1), limit = (long) _l.get(2), prefix = (String) _l.get(3), suffix = (String) _l.get(4), options = (List<PriorityKind>) _l.get(5), enabled = (boolean) _l.get(6), hint = (String) _l.get(7), placeholder = (String) _l.get(8), required = (boolean) _l.get(9), timeout = (long) _l.get(10), priority, pair, (ListRecord) _l.get(13));
				}
			}
			case -111 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					long start;
					RegionKind region;
					long end;
					String unit;
					String label;
					var code = (String) _l.get(5);
					return new MeasureRecord(start = (long) _l.get(0), region = (RegionKind) _l.get(1), end = (long) _l.get(2), unit = (String) _l.get(3), label = (String) _l.get(4), code);
				}
			}
			case -112 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String name;
					ColorKind color;
					String description;
					String contact;
					String phone;
					String address;
					String website;
					return new ProfileRecord(name = (String) _l.get(0), color = (ColorKind) _l.get(1), description = (String) _l.get(2), contact = (String) _l.get(3), phone = (String) _l.get(4), address = (String) _l.get(5), website = (String) _l.get(6));
				}
			}
			case -113 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					var tag = (TaggedRecord) _l.get(0);
					var owner = (String) _l.get(1);
					return new OwnedRecord(tag, owner);
				}
			}
			case -114 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					var tag = (TaggedRecord) _l.get(0);
					var text = (String) _l.get(1);
					return new LabelRecord(tag, text);
				}
			}
			case -115 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					var header = (TaggedRecord) _l.get(0);
					List<TaggedRecord> groupA;
					List<Long> groupB;
					return new GroupRecord(header, groupA = (List<TaggedRecord>) _l.get(1), groupB = (List<Long>) _l.get(2));
				}
			}
			case -116 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String title;
					String description;
					String label;
					var status = (StatusKind) _l.get(3);
					String note;
					TimedRecord timed;
					List<String> listA;
					List<StringPair> listB;
					return new ExtendedRecord(title = (String) _l.get(0), description = (String) _l.get(1), label = (String) _l.get(2), status, note = (String) _l.get(4), timed = (TimedRecord) _l.get(5), listA = (List<String>) _l.get(6), listB = (List<StringPair>) _l.get(7));
				}
			}
			case -117 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					long time;
					String name;
					String detail;
					return new TimedRecord(time = (long) _l.get(0), name = (String) _l.get(1), detail = (String) _l.get(2));
				}
			}
			case -118 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					var shape = (ShapeKind) _l.get(0);
					String name;
					long id;
					return new TaggedRecord(shape, name = (String) _l.get(1), id = (long) _l.get(2));
				}
			}
			case -119 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String first;
					String second;
					return new StringPair(first = (String) _l.get(0), second = (String) _l.get(1));
				}
			}
			case -120 -> {
				body = readBody(buf);
				if (body instanceof List _l) {
					String name = (String) _l.get(0);
					var status = (StatusKind) _l.get(1);
					return new NamedRef(name, status);
				}
			}
			case -121 -> {
				// Enum payloads are a single Long rather than a list; a null payload or a code
				// with no matching constant leaves the switch and returns null.
				var raw = (Long) readBody(buf);
				if (raw != null) {
					// Narrowing keeps the low 32 bits, so 4294967297 (2^32 + 1) would match code
					// 1; codes written by writeValue start as ints and fit.
					int code = (int) raw.longValue();
					for (var v : RegionKind.values()) {
						// Linear scan over the constants; the first one with an equal code wins.
						if (v.code == code) return v;
					}
				}
			}
			case -122 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : PriorityKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			case -123 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : ModeKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			case -124 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : LevelKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			case -125 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : StatusKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			case -126 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : ColorKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			case -127 -> {
				var raw = (Long) readBody(buf);
				if (raw != null) {
					int code = (int) raw.longValue();
					for (var v : ShapeKind.values()) {
						if (v.code == code) return v;
					}
				}
			}
			// Tags outside -127 to -100 are decoded by the superclass.
			default -> {
				return super.readValue(typeTag, buf);
			}
		}
		// Reached only by a record case whose payload was not a List, or an enum case with a null
		// or unmatched code.
		return null;
	}

	@Override
	public final void writeValue(ValueWriter writer, Object val) {
		switch (val) {
			case ShapeKind _v_ -> {
				// 129 is read back as the signed byte -127, the ShapeKind case in readValue.
				writer.write(129);
				// Widening the int code to long makes the payload a Long, the type the read side
				// casts to.
				writeValue(writer, (long) _v_.code);
			}
			case ColorKind _v_ -> {
				writer.write(130);
				writeValue(writer, (long) _v_.code);
			}
			case StatusKind _v_ -> {
				writer.write(131);
				writeValue(writer, (long) _v_.code);
			}
			case LevelKind _v_ -> {
				writer.write(132);
				writeValue(writer, (long) _v_.code);
			}
			case ModeKind _v_ -> {
				writer.write(133);
				writeValue(writer, (long) _v_.code);
			}
			case PriorityKind _v_ -> {
				writer.write(134);
				writeValue(writer, (long) _v_.code);
			}
			case RegionKind _v_ -> {
				writer.write(135);
				writeValue(writer, (long) _v_.code);
			}
			case NamedRef _v_ -> {
				writer.write(136);
				// Fields go into a Kotlin list in a fixed order that readValue relies on, here
				// name at 0 and status at 1.
				writeValue(writer, CollectionsKt.listOf(_v_.name, _v_.status));
			}
			case StringPair _v_ -> {
				writer.write(137);
				writeValue(writer, CollectionsKt.listOf(_v_.first, _v_.second));
			}
			case TaggedRecord _v_ -> {
				writer.write(138);
				writeValue(writer, CollectionsKt.listOf(_v_.shape, _v_.name, _v_.id));
			}
			case TimedRecord _v_ -> {
				writer.write(139);
				writeValue(writer, CollectionsKt.listOf(_v_.time, _v_.name, _v_.detail));
			}
			case ExtendedRecord _v_ -> {
				writer.write(140);
				writeValue(writer, CollectionsKt.listOf(_v_.title, _v_.description, _v_.label, _v_.status, _v_.note, _v_.timed, _v_.listA, _v_.listB));
			}
			case GroupRecord _v_ -> {
				writer.write(141);
				writeValue(writer, CollectionsKt.listOf(_v_.header, _v_.listA, _v_.listB));
			}
			case LabelRecord _v_ -> {
				writer.write(142);
				writeValue(writer, CollectionsKt.listOf(_v_.tag, _v_.text));
			}
			case OwnedRecord _v_ -> {
				writer.write(143);
				writeValue(writer, CollectionsKt.listOf(_v_.tag, _v_.owner));
			}
			case ProfileRecord _v_ -> {
				writer.write(144);
				writeValue(writer, CollectionsKt.listOf(_v_.name, _v_.color, _v_.description, _v_.contact, _v_.phone, _v_.address, _v_.website));
			}
			case MeasureRecord _v_ -> {
				writer.write(145);
				writeValue(writer, CollectionsKt.listOf(_v_.start, _v_.region, _v_.end, _v_.unit, _v_.label, _v_.code));
			}
			case ConfigRecord _v_ -> {
				writer.write(146);
				// The last element is the nested ListRecord, which this method writes under tag
				// 147 inside the list.
				writeValue(writer, CollectionsKt.listOf(_v_.name, _v_.title, _v_.limit, _v_.prefix, _v_.suffix, _v_.options, _v_.enabled, _v_.hint, _v_.placeholder, _v_.required, _v_.timeout, _v_.priority, _v_.pair, _v_.list));
			}
			case ListRecord _v_ -> {
				writer.write(147);
				// Items precede name here, the reverse of the ListRecord constructor's order on
				// the read side.
				writeValue(writer, CollectionsKt.listOf(_v_.items, _v_.name));
			}
			case SummaryRecord _v_ -> {
				writer.write(148);
				writeValue(writer, CollectionsKt.listOf(_v_.from, _v_.to, _v_.title, _v_.author, _v_.source, _v_.format, _v_.entries));
			}
			case RefListRecord _v_ -> {
				writer.write(149);
				writeValue(writer, CollectionsKt.listOf(_v_.reference, _v_.entries));
			}
			case LinkRecord _v_ -> {
				writer.write(150);
				writeValue(writer, CollectionsKt.listOf(_v_.reference, _v_.targets));
			}
			case DetailRecord _v_ -> {
				writer.write(151);
				writeValue(writer, CollectionsKt.listOf(_v_.title, _v_.subtitle, _v_.body, _v_.listA, _v_.listB, _v_.range));
			}
			case NoteRecord _v_ -> {
				writer.write(152);
				writeValue(writer, CollectionsKt.listOf(_v_.title, _v_.text, _v_.tags));
			}
			case TargetRecord _v_ -> {
				writer.write(153);
				writeValue(writer, CollectionsKt.listOf(_v_.name, _v_.label, _v_.status));
			}
			case RangeRecord _v_ -> {
				writer.write(154);
				writeValue(writer, CollectionsKt.listOf(_v_.low, _v_.high));
			}
			case BoolValue _v_ -> {
				writer.write(155);
				// Even a single field is wrapped in a one-element list, because the read case
				// expects a List and takes element 0.
				writeValue(writer, CollectionsKt.listOf(_v_.value));
			}
			case TextValue _v_ -> {
				writer.write(156);
				writeValue(writer, CollectionsKt.listOf(_v_.value));
			}
			// Null and every other type, including the Long enum payloads written above, go to the
			// superclass.
			case null, default -> super.writeValue(writer, val);
		}
	}
}
