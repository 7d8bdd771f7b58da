/*
 * Holds up to eight optional device fields as an immutable message and converts it to and from the
 * tag-numbered encoding read by CodedInputReader and written by CodedOutput. Reading goes from
 * parseFrom or parseDelimitedFrom into parseFields. That loop hands each tag to
 * populateBuilderWithField to fill a Builder, and build() then copies the Builder into final
 * fields. Writing goes the other way: computeSize and writeFields visit only fields whose has flag
 * is set, in ascending field number. Every parse uses the static unknownTagHandler.
 */
package com.mobile.app.bean.upgrade;

import a.a.a.a.AbstractMessage;
import a.a.a.a.CodedSizes;
import a.a.a.a.a.CodedInputReader;
import a.a.a.a.a.CodedStreams;
import a.a.a.a.a.LimitedInputStream;
import a.a.a.a.a.a.UnknownTagHandler;
import a.a.a.a.a.a.UnknownTagHandlers;
import a.a.a.a.c.CodedOutput;

import java.io.IOException;
import java.io.InputStream;

public final class MobileInfo extends AbstractMessage {
	/**
	 * Shared by every reader this class creates and passed to each CodedInputReader when it is
	 * constructed, so setUnknownTagHandler affects only readers built after the call.
	 */
	private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();
	/**
	 * The switch in populateBuilderWithField uses these constants, but computeSize and writeFields
	 * repeat the numbers 1 to 8 as literals, so renumbering a field means changing all three
	 * places.
	 */
	private static final int fieldNumberImei = 1;
	
	/**
	 * Each value has a paired has flag copied from the Builder; when the flag is false the getter
	 * returns the Builder's default, null for a String and 0 for width or height.
	 */
	private final String imei;
	private final boolean hasImei;
	
	public boolean hasImei() {
		return hasImei;
	}

	public String getImei() {
		return imei;
	}

	private static final int fieldNumberUa = 2;
	
	private final String ua;
	private final boolean hasUa;
	
	public boolean hasUa() {
		return hasUa;
	}

	public String getUa() {
		return ua;
	}

	private static final int fieldNumberWidth = 3;
	
	private final int width;
	private final boolean hasWidth;
	
	public boolean hasWidth() {
		return hasWidth;
	}

	public int getWidth() {
		return width;
	}

	private static final int fieldNumberHeight = 4;
	
	private final int height;
	private final boolean hasHeight;
	
	public boolean hasHeight() {
		return hasHeight;
	}

	public int getHeight() {
		return height;
	}

	private static final int fieldNumberImsi = 5;
	
	private final String imsi;
	private final boolean hasImsi;
	
	public boolean hasImsi() {
		return hasImsi;
	}

	public String getImsi() {
		return imsi;
	}

	private static final int fieldNumberSms_no = 6;
	
	private final String sms_no;
	private final boolean hasSms_no;
	
	public boolean hasSms_no() {
		return hasSms_no;
	}

	public String getSms_no() {
		return sms_no;
	}

	private static final int fieldNumberRms_size = 7;
	
	private final String rms_size;
	private final boolean hasRms_size;
	
	public boolean hasRms_size() {
		return hasRms_size;
	}

	public String getRms_size() {
		return rms_size;
	}

	private static final int fieldNumberMac = 8;
	
	private final String mac;
	private final boolean hasMac;
	
	public boolean hasMac() {
		return hasMac;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * Always 0, so computeSize is just the sum over the present fields.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		return size;
	}


	/**
	 * Returns readTag's value unchanged; parseFields dispatches on any value above 0 as a field
	 * number and stops at 0 or below.
	 */
	static int getNextFieldNumber(CodedInputReader input) throws IOException {
		return input.readTag();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Reads a varint length prefix first, then reads the fields through a LimitedInputStream given
	 * that length as its limit; for example, a prefix of 12 sets a limit of 12.
	 */
	public static MobileInfo parseDelimitedFrom(InputStream input)
		throws IOException {
			int size = CodedStreams.readRawVarint32(input);
			
			return parseFields(new CodedInputReader(new LimitedInputStream(input, size),unknownTagHandler));
		}

	

	static MobileInfo parseFields(CodedInputReader input)
		throws IOException {
			int i = getNextFieldNumber(input);
			// A fresh Builder is used per call; if the same field number appears twice, the later
			// setter call overwrites the earlier value.
			final Builder builder = newBuilder();
			while (i > 0) {
				
				// Field numbers the switch does not know are passed to input.skipField() instead of
				// being dropped here, so parsing continues with the next field.
				if (!populateBuilderWithField(input, builder, i)) {
					input.skipField();
				}
				i = getNextFieldNumber(input);
			}
			// Fields never seen keep their has flags false, so an input with no fields yields a
			// message where every has method returns false.
			return builder.build();
		}

	public static MobileInfo parseFrom(InputStream input)
		throws IOException {
			return parseFields(new CodedInputReader(input,unknownTagHandler));
		}

	public static MobileInfo parseFrom(byte[] input)
		throws IOException {
			return parseFields(new CodedInputReader(input,unknownTagHandler));
		}

	/**
	 * Returns true when the number matched one of the eight cases and its value was read into
	 * builder; the default case returns false without touching input.
	 */
	static boolean populateBuilderWithField(
		final CodedInputReader input, final Builder builder,
		int fieldNumber) throws IOException {
			switch (fieldNumber) {
				case fieldNumberImei:
					
					builder.setImei(input.readString(fieldNumber));
					break;
				case fieldNumberUa:
					
					builder.setUa(input.readString(fieldNumber));
					break;
				case fieldNumberWidth:
					
					// Width and height are the only int fields and use input.readInt32(fieldNumber);
					// every other field is a String read with input.readString(fieldNumber).
					builder.setWidth(input.readInt32(fieldNumber));
					break;
				case fieldNumberHeight:
					
					builder.setHeight(input.readInt32(fieldNumber));
					break;
				case fieldNumberImsi:
					
					builder.setImsi(input.readString(fieldNumber));
					break;
				case fieldNumberSms_no:
					
					builder.setSms_no(input.readString(fieldNumber));
					break;
				case fieldNumberRms_size:
					
					builder.setRms_size(input.readString(fieldNumber));
					break;
				case fieldNumberMac:
					
					builder.setMac(input.readString(fieldNumber));
					break;
				default:
					return false;
			}
			return true;
		}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		MobileInfo.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Only reached through Builder.build(); it copies each value and flag, so later setter calls
	 * on the same Builder do not change a message already built.
	 */
	private MobileInfo(final Builder builder) {
		
		imei = builder.imei;
		hasImei = builder.hasImei;
		
		ua = builder.ua;
		hasUa = builder.hasUa;
		
		width = builder.width;
		hasWidth = builder.hasWidth;
		
		height = builder.height;
		hasHeight = builder.hasHeight;
		
		imsi = builder.imsi;
		hasImsi = builder.hasImsi;
		
		sms_no = builder.sms_no;
		hasSms_no = builder.hasSms_no;
		
		rms_size = builder.rms_size;
		hasRms_size = builder.hasRms_size;
		
		mac = builder.mac;
		hasMac = builder.hasMac;
	}

	/**
	 * Adds one encoded size per present field, using the same field numbers as writeFields; with
	 * only width and height set, the result is computeInt32Size(3, width) plus computeInt32Size(4,
	 * height).
	 */
	@Override
	public int computeSize() {
		int size = 0;
		
		if (hasImei) {
			size += CodedSizes.computeStringSize(1, imei);
		}
		
		if (hasUa) {
			size += CodedSizes.computeStringSize(2, ua);
		}
		
		if (hasWidth) {
			size += CodedSizes.computeInt32Size(3, width);
		}
		
		if (hasHeight) {
			size += CodedSizes.computeInt32Size(4, height);
		}
		
		if (hasImsi) {
			size += CodedSizes.computeStringSize(5, imsi);
		}
		
		if (hasSms_no) {
			size += CodedSizes.computeStringSize(6, sms_no);
		}
		
		if (hasRms_size) {
			size += CodedSizes.computeStringSize(7, rms_size);
		}
		
		if (hasMac) {
			size += CodedSizes.computeStringSize(8, mac);
		}
		
		size += computeNestedMessageSize();
		return size;
	}
	
	/**
	 * Absent fields are omitted entirely rather than written as defaults, which keeps the output
	 * in step with computeSize.
	 */
	@Override
	public void writeFields(CodedOutput output)
		throws IOException {
			if (hasImei) {
				output.writeString(1, imei);
			}
			if (hasUa) {
				output.writeString(2, ua);
			}
			if (hasWidth) {
				output.writeInt32(3, width);
			}
			if (hasHeight) {
				output.writeInt32(4, height);
			}
			if (hasImsi) {
				output.writeString(5, imsi);
			}
			if (hasSms_no) {
				output.writeString(6, sms_no);
			}
			if (hasRms_size) {
				output.writeString(7, rms_size);
			}
			if (hasMac) {
				output.writeString(8, mac);
			}
		}
	
	/**
	 * Each setter stores its value and marks it present, and there is no way to clear a field;
	 * build() can be called repeatedly, each time producing a new MobileInfo from the current
	 * values.
	 */
	public static class Builder {
		private Builder() { }
		public MobileInfo build() {
			return new MobileInfo(this);
		}
		
		private String imei;
		private boolean hasImei = false;
		
		public Builder setImei(String imei) {
			this.imei = imei;
			hasImei = true;
			return this;
		}

		private String ua;
		private boolean hasUa = false;
		
		public Builder setUa(String ua) {
			this.ua = ua;
			hasUa = true;
			return this;
		}

		private int width;
		private boolean hasWidth = false;
		
		public Builder setWidth(int width) {
			this.width = width;
			hasWidth = true;
			return this;
		}

		private int height;
		private boolean hasHeight = false;
		
		public Builder setHeight(int height) {
			this.height = height;
			hasHeight = true;
			return this;
		}

		private String imsi;
		private boolean hasImsi = false;
		
		public Builder setImsi(String imsi) {
			this.imsi = imsi;
			hasImsi = true;
			return this;
		}

		private String sms_no;
		private boolean hasSms_no = false;
		
		public Builder setSms_no(String sms_no) {
			this.sms_no = sms_no;
			hasSms_no = true;
			return this;
		}

		private String rms_size;
		private boolean hasRms_size = false;
		
		public Builder setRms_size(String rms_size) {
			this.rms_size = rms_size;
			hasRms_size = true;
			return this;
		}

		private String mac;
		private boolean hasMac = false;
		
		public Builder setMac(String mac) {
			this.mac = mac;
			hasMac = true;
			return this;
		}
	}
	
	/**
	 * Lists only present fields, each followed by three spaces; with width 480 and height 800 set,
	 * it yields the class name followed by "(width = 480   height = 800   )".
	 */
	@Override
	public String toString() {
		String out = getClass().getName() + "(";
		if (hasImei) {
			out += "imei = " + imei + "   ";
		}
		if (hasUa) {
			out += "ua = " + ua + "   ";
		}
		if (hasWidth) {
			out += "width = " + width + "   ";
		}
		if (hasHeight) {
			out += "height = " + height + "   ";
		}
		if (hasImsi) {
			out += "imsi = " + imsi + "   ";
		}
		if (hasSms_no) {
			out += "sms_no = " + sms_no + "   ";
		}
		if (hasRms_size) {
			out += "rms_size = " + rms_size + "   ";
		}
		if (hasMac) {
			out += "mac = " + mac + "   ";
		}
		out += ")";
		return out;
	}
}
