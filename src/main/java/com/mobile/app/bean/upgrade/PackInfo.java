/*
 * Holds a message of eighteen String fields, three of which (ver, bid and pfid) are required, and
 * converts it to and from the same tag-numbered encoding MobileInfo uses. parseFrom and
 * parseDelimitedFrom feed a CodedInputReader into parseFields. Its loop sends each tag to
 * populateBuilderWithField to fill a Builder. build() passes the Builder to the private
 * constructor, which rejects missing required fields and copies the rest. computeSize, writeFields
 * and toString then treat the required fields as always present and the others according to their
 * has flags.
 */
package com.mobile.app.bean.upgrade;

import a.a.a.a.AbstractMessage;
import a.a.a.a.CodedSizes;
import a.a.a.a.RequiredFieldException;
import a.a.a.a.a.CodedInputReader;
import a.a.a.a.a.CodedStreams;
import a.a.a.a.a.LimitedInputStream;
import a.a.a.a.a.a.UnknownTagHandler;
import a.a.a.a.a.a.UnknownTagHandlers;
import a.a.a.a.c.CodedOutput;

import java.io.IOException;
import java.io.InputStream;

public final class PackInfo extends AbstractMessage {
	/**
	 * One handler shared by all PackInfo parses; it is handed to each CodedInputReader when the
	 * reader is constructed, so setUnknownTagHandler affects only readers built after the call.
	 */
	private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();
	/**
	 * Field numbers run 1 to 18 in declaration order; computeSize and writeFields use the same
	 * numbers as literals, so both must change along with these constants.
	 */
	private static final int fieldNumberSn = 1;
	
	/**
	 * Optional fields pair a value with a has flag; when the flag is false the getter returns
	 * null.
	 */
	private final String sn;
	private final boolean hasSn;
	
	public boolean hasSn() {
		return hasSn;
	}

	public String getSn() {
		return sn;
	}

	private static final int fieldNumberFr = 2;
	
	private final String fr;
	private final boolean hasFr;
	
	public boolean hasFr() {
		return hasFr;
	}

	public String getFr() {
		return fr;
	}

	private static final int fieldNumberVer = 3;
	
	/**
	 * A required field with no has flag: the constructor only succeeds once setVer was called, so
	 * presence is implied, though the value itself is null if setVer(null) was used.
	 */
	private final String ver;
	
	public String getVer() {
		return ver;
	}

	private static final int fieldNumberBid = 4;
	
	/**
	 * Required in the same way as ver, and so is pfid below.
	 */
	private final String bid;
	
	public String getBid() {
		return bid;
	}

	private static final int fieldNumberPfid = 5;
	
	private final String pfid;
	
	public String getPfid() {
		return pfid;
	}

	private static final int fieldNumberBseq = 6;
	
	private final String bseq;
	private final boolean hasBseq;
	
	public boolean hasBseq() {
		return hasBseq;
	}

	public String getBseq() {
		return bseq;
	}

	private static final int fieldNumberCh = 7;
	
	private final String ch;
	private final boolean hasCh;
	
	public boolean hasCh() {
		return hasCh;
	}

	public String getCh() {
		return ch;
	}

	private static final int fieldNumberPrd = 8;
	
	private final String prd;
	private final boolean hasPrd;
	
	public boolean hasPrd() {
		return hasPrd;
	}

	public String getPrd() {
		return prd;
	}

	private static final int fieldNumberLang = 9;
	
	private final String lang;
	private final boolean hasLang;
	
	public boolean hasLang() {
		return hasLang;
	}

	public String getLang() {
		return lang;
	}

	private static final int fieldNumberBtype = 10;
	
	private final String btype;
	private final boolean hasBtype;
	
	public boolean hasBtype() {
		return hasBtype;
	}

	public String getBtype() {
		return btype;
	}

	private static final int fieldNumberBmode = 11;
	
	private final String bmode;
	private final boolean hasBmode;
	
	public boolean hasBmode() {
		return hasBmode;
	}

	public String getBmode() {
		return bmode;
	}

	private static final int fieldNumberPver = 12;
	
	private final String pver;
	private final boolean hasPver;
	
	public boolean hasPver() {
		return hasPver;
	}

	public String getPver() {
		return pver;
	}

	private static final int fieldNumberSver = 13;
	
	private final String sver;
	private final boolean hasSver;
	
	public boolean hasSver() {
		return hasSver;
	}

	public String getSver() {
		return sver;
	}

	private static final int fieldNumberUtdid = 14;
	
	private final String utdid;
	private final boolean hasUtdid;
	
	public boolean hasUtdid() {
		return hasUtdid;
	}

	public String getUtdid() {
		return utdid;
	}

	private static final int fieldNumberAid = 15;
	
	private final String aid;
	private final boolean hasAid;
	
	public boolean hasAid() {
		return hasAid;
	}

	public String getAid() {
		return aid;
	}

	private static final int fieldNumberBids = 16;
	
	private final String bids;
	private final boolean hasBids;
	
	public boolean hasBids() {
		return hasBids;
	}

	public String getBids() {
		return bids;
	}

	private static final int fieldNumberBidf = 17;
	
	private final String bidf;
	private final boolean hasBidf;
	
	public boolean hasBidf() {
		return hasBidf;
	}

	public String getBidf() {
		return bidf;
	}

	private static final int fieldNumberKt = 18;
	
	private final String kt;
	private final boolean hasKt;
	
	public boolean hasKt() {
		return hasKt;
	}

	public String getKt() {
		return kt;
	}

	/**
	 * Always 0; there are no nested message fields to add.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		return size;
	}


	/**
	 * Passes readTag's result straight through; parseFields dispatches on it as a field number.
	 */
	static int getNextFieldNumber(CodedInputReader input) throws IOException {
		return input.readTag();
	}

	/**
	 * The only way to obtain a Builder, since its constructor is private.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Reads the varint length prefix, then reads the fields through a LimitedInputStream given
	 * that length as its limit; a prefix of 40 sets a limit of 40.
	 */
	public static PackInfo parseDelimitedFrom(InputStream input)
		throws IOException {
			int size = CodedStreams.readRawVarint32(input);
			
			return parseFields(new CodedInputReader(new LimitedInputStream(input, size),unknownTagHandler));
		}

	

	/**
	 * Same loop as in the other messages: a field number of zero or below stops reading, unknown
	 * numbers go to input.skipField(), and a repeated field keeps its last value.
	 */
	static PackInfo parseFields(CodedInputReader input)
		throws IOException {
			int i = getNextFieldNumber(input);
			final Builder builder = newBuilder();
			while (i > 0) {
				
				if (!populateBuilderWithField(input, builder, i)) {
					input.skipField();
				}
				i = getNextFieldNumber(input);
			}
			return builder.build();
		}

	/**
	 * No length prefix is read here; fields are read directly from the stream.
	 */
	public static PackInfo parseFrom(InputStream input)
		throws IOException {
			return parseFields(new CodedInputReader(input,unknownTagHandler));
		}

	/**
	 * The same loop over an in-memory array instead of a stream.
	 */
	public static PackInfo parseFrom(byte[] input)
		throws IOException {
			return parseFields(new CodedInputReader(input,unknownTagHandler));
		}

	/**
	 * All 18 fields are Strings read with input.readString(fieldNumber); returns false for any number
	 * outside 1 to 18 so the caller can pass the field on.
	 */
	static boolean populateBuilderWithField(
		final CodedInputReader input, final Builder builder,
		int fieldNumber) throws IOException {
			// A matched case consumes the value through readString before returning true; the
			// default case consumes nothing, leaving input.skipField() in parseFields to step over
			// the field.
			switch (fieldNumber) {
				case fieldNumberSn:
					
					builder.setSn(input.readString(fieldNumber));
					break;
				case fieldNumberFr:
					
					builder.setFr(input.readString(fieldNumber));
					break;
				case fieldNumberVer:
					
					builder.setVer(input.readString(fieldNumber));
					break;
				case fieldNumberBid:
					
					builder.setBid(input.readString(fieldNumber));
					break;
				case fieldNumberPfid:
					
					builder.setPfid(input.readString(fieldNumber));
					break;
				case fieldNumberBseq:
					
					builder.setBseq(input.readString(fieldNumber));
					break;
				case fieldNumberCh:
					
					builder.setCh(input.readString(fieldNumber));
					break;
				case fieldNumberPrd:
					
					builder.setPrd(input.readString(fieldNumber));
					break;
				case fieldNumberLang:
					
					builder.setLang(input.readString(fieldNumber));
					break;
				case fieldNumberBtype:
					
					builder.setBtype(input.readString(fieldNumber));
					break;
				case fieldNumberBmode:
					
					builder.setBmode(input.readString(fieldNumber));
					break;
				case fieldNumberPver:
					
					builder.setPver(input.readString(fieldNumber));
					break;
				case fieldNumberSver:
					
					builder.setSver(input.readString(fieldNumber));
					break;
				case fieldNumberUtdid:
					
					builder.setUtdid(input.readString(fieldNumber));
					break;
				case fieldNumberAid:
					
					builder.setAid(input.readString(fieldNumber));
					break;
				case fieldNumberBids:
					
					builder.setBids(input.readString(fieldNumber));
					break;
				case fieldNumberBidf:
					
					builder.setBidf(input.readString(fieldNumber));
					break;
				case fieldNumberKt:
					
					builder.setKt(input.readString(fieldNumber));
					break;
				default:
					return false;
			}
			return true;
		}

	/**
	 * Replaces the static handler for every later PackInfo parse; MobileInfo keeps its own
	 * separate handler field and is unaffected.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		PackInfo.unknownTagHandler = unknownTagHandler;
	}

	private PackInfo(final Builder builder) {
		// ver, bid and pfid are required: building without any one of them throws
		// RequiredFieldException, and the message lists which were seen, for example " ver:true
		// bid:false pfid:true". A parse that lacks one fails at this point, after all fields were
		// read.
		if (!builder.hasVer || !builder.hasBid || !builder.hasPfid)
			throw new RequiredFieldException(
					"Not all required fields were included (false = not included in message), "
							+ " ver:" + builder.hasVer + " bid:"
							+ builder.hasBid + " pfid:" + builder.hasPfid);
		
		// Copied only after the check above, so no PackInfo exists without ver, bid and pfid
		// having been set; each optional field brings its flag along.
		sn = builder.sn;
		hasSn = builder.hasSn;
		
		fr = builder.fr;
		hasFr = builder.hasFr;
		
		// No has flag is copied for the required fields, because the check has already proven each
		// was set.
		ver = builder.ver;
		
		bid = builder.bid;
		
		pfid = builder.pfid;
		
		bseq = builder.bseq;
		hasBseq = builder.hasBseq;
		
		ch = builder.ch;
		hasCh = builder.hasCh;
		
		prd = builder.prd;
		hasPrd = builder.hasPrd;
		
		lang = builder.lang;
		hasLang = builder.hasLang;
		
		btype = builder.btype;
		hasBtype = builder.hasBtype;
		
		bmode = builder.bmode;
		hasBmode = builder.hasBmode;
		
		pver = builder.pver;
		hasPver = builder.hasPver;
		
		sver = builder.sver;
		hasSver = builder.hasSver;
		
		utdid = builder.utdid;
		hasUtdid = builder.hasUtdid;
		
		aid = builder.aid;
		hasAid = builder.hasAid;
		
		bids = builder.bids;
		hasBids = builder.hasBids;
		
		bidf = builder.bidf;
		hasBidf = builder.hasBidf;
		
		kt = builder.kt;
		hasKt = builder.hasKt;
	}

	/**
	 * For a message with only the required fields set, the total is computeStringSize(3, ver) +
	 * computeStringSize(4, bid) + computeStringSize(5, pfid), plus the zero from
	 * computeNestedMessageSize.
	 */
	@Override
	public int computeSize() {
		int size = 0;
		
		if (hasSn) {
			size += CodedSizes.computeStringSize(1, sn);
		}
		
		if (hasFr) {
			size += CodedSizes.computeStringSize(2, fr);
		}
		
		// No has check here: ver, bid and pfid are always counted, matching writeFields, which
		// always writes them.
		size += CodedSizes.computeStringSize(3, ver);
		
		size += CodedSizes.computeStringSize(4, bid);
		
		size += CodedSizes.computeStringSize(5, pfid);
		
		if (hasBseq) {
			size += CodedSizes.computeStringSize(6, bseq);
		}
		
		if (hasCh) {
			size += CodedSizes.computeStringSize(7, ch);
		}
		
		if (hasPrd) {
			size += CodedSizes.computeStringSize(8, prd);
		}
		
		if (hasLang) {
			size += CodedSizes.computeStringSize(9, lang);
		}
		
		if (hasBtype) {
			size += CodedSizes.computeStringSize(10, btype);
		}
		
		if (hasBmode) {
			size += CodedSizes.computeStringSize(11, bmode);
		}
		
		if (hasPver) {
			size += CodedSizes.computeStringSize(12, pver);
		}
		
		if (hasSver) {
			size += CodedSizes.computeStringSize(13, sver);
		}
		
		if (hasUtdid) {
			size += CodedSizes.computeStringSize(14, utdid);
		}
		
		if (hasAid) {
			size += CodedSizes.computeStringSize(15, aid);
		}
		
		if (hasBids) {
			size += CodedSizes.computeStringSize(16, bids);
		}
		
		if (hasBidf) {
			size += CodedSizes.computeStringSize(17, bidf);
		}
		
		if (hasKt) {
			size += CodedSizes.computeStringSize(18, kt);
		}
		
		size += computeNestedMessageSize();
		return size;
	}
	
	/**
	 * Writes in ascending field number from 1 to 18; fields 3 to 5 are always written and the rest
	 * only when flagged, so the byte count agrees with computeSize.
	 */
	@Override
	public void writeFields(CodedOutput output)
		throws IOException {
			if (hasSn) {
				output.writeString(1, sn);
			}
			if (hasFr) {
				output.writeString(2, fr);
			}
			// Always written, since construction guaranteed that the three required setters were
			// called.
			output.writeString(3, ver);
			output.writeString(4, bid);
			output.writeString(5, pfid);
			if (hasBseq) {
				output.writeString(6, bseq);
			}
			if (hasCh) {
				output.writeString(7, ch);
			}
			if (hasPrd) {
				output.writeString(8, prd);
			}
			if (hasLang) {
				output.writeString(9, lang);
			}
			if (hasBtype) {
				output.writeString(10, btype);
			}
			if (hasBmode) {
				output.writeString(11, bmode);
			}
			if (hasPver) {
				output.writeString(12, pver);
			}
			if (hasSver) {
				output.writeString(13, sver);
			}
			if (hasUtdid) {
				output.writeString(14, utdid);
			}
			if (hasAid) {
				output.writeString(15, aid);
			}
			if (hasBids) {
				output.writeString(16, bids);
			}
			if (hasBidf) {
				output.writeString(17, bidf);
			}
			if (hasKt) {
				output.writeString(18, kt);
			}
		}
	
	/**
	 * Setters record presence even for a null value; build throws RequiredFieldException until setVer, setBid and
	 * setPfid have all been called.
	 */
	public static class Builder {
		/**
		 * Private, so construction goes through newBuilder().
		 */
		private Builder() { }
		/**
		 * Each call constructs a new PackInfo from the current values; the Builder stays usable
		 * and can be built again after more setter calls.
		 */
		public PackInfo build() {
			return new PackInfo(this);
		}
		
		/**
		 * All Builder fields start as null with their flags false, so an optional field that is
		 * never set stays absent after build.
		 */
		private String sn;
		private boolean hasSn = false;
		
		public Builder setSn(String sn) {
			this.sn = sn;
			hasSn = true;
			return this;
		}

		private String fr;
		private boolean hasFr = false;
		
		public Builder setFr(String fr) {
			this.fr = fr;
			hasFr = true;
			return this;
		}

		/**
		 * The has flags for ver, bid and pfid are read only by the PackInfo constructor's check
		 * and are not carried into the message.
		 */
		private String ver;
		private boolean hasVer = false;
		
		public Builder setVer(String ver) {
			this.ver = ver;
			hasVer = true;
			return this;
		}

		private String bid;
		private boolean hasBid = false;
		
		public Builder setBid(String bid) {
			this.bid = bid;
			hasBid = true;
			return this;
		}

		private String pfid;
		private boolean hasPfid = false;
		
		public Builder setPfid(String pfid) {
			this.pfid = pfid;
			hasPfid = true;
			return this;
		}

		private String bseq;
		private boolean hasBseq = false;
		
		public Builder setBseq(String bseq) {
			this.bseq = bseq;
			hasBseq = true;
			return this;
		}

		private String ch;
		private boolean hasCh = false;
		
		public Builder setCh(String ch) {
			this.ch = ch;
			hasCh = true;
			return this;
		}

		private String prd;
		private boolean hasPrd = false;
		
		public Builder setPrd(String prd) {
			this.prd = prd;
			hasPrd = true;
			return this;
		}

		private String lang;
		private boolean hasLang = false;
		
		public Builder setLang(String lang) {
			this.lang = lang;
			hasLang = true;
			return this;
		}

		private String btype;
		private boolean hasBtype = false;
		
		public Builder setBtype(String btype) {
			this.btype = btype;
			hasBtype = true;
			return this;
		}

		private String bmode;
		private boolean hasBmode = false;
		
		public Builder setBmode(String bmode) {
			this.bmode = bmode;
			hasBmode = true;
			return this;
		}

		private String pver;
		private boolean hasPver = false;
		
		public Builder setPver(String pver) {
			this.pver = pver;
			hasPver = true;
			return this;
		}

		private String sver;
		private boolean hasSver = false;
		
		public Builder setSver(String sver) {
			this.sver = sver;
			hasSver = true;
			return this;
		}

		private String utdid;
		private boolean hasUtdid = false;
		
		public Builder setUtdid(String utdid) {
			this.utdid = utdid;
			hasUtdid = true;
			return this;
		}

		private String aid;
		private boolean hasAid = false;
		
		public Builder setAid(String aid) {
			this.aid = aid;
			hasAid = true;
			return this;
		}

		private String bids;
		private boolean hasBids = false;
		
		public Builder setBids(String bids) {
			this.bids = bids;
			hasBids = true;
			return this;
		}

		private String bidf;
		private boolean hasBidf = false;
		
		public Builder setBidf(String bidf) {
			this.bidf = bidf;
			hasBidf = true;
			return this;
		}

		private String kt;
		private boolean hasKt = false;
		
		public Builder setKt(String kt) {
			this.kt = kt;
			hasKt = true;
			return this;
		}
	}
	
	/**
	 * Prints optional fields only when present but always prints ver, bid and pfid, so a required
	 * field set to null shows as "ver = null"; each entry ends in three spaces.
	 */
	@Override
	public String toString() {
		// With only the required fields set to "1", "2" and "3", the result is the class name
		// followed by "(ver = 1   bid = 2   pfid = 3   )".
		String out = getClass().getName() + "(";
		if (hasSn) {
			out += "sn = " + sn + "   ";
		}
		if (hasFr) {
			out += "fr = " + fr + "   ";
		}
		out += "ver = " + ver + "   ";
		out += "bid = " + bid + "   ";
		out += "pfid = " + pfid + "   ";
		if (hasBseq) {
			out += "bseq = " + bseq + "   ";
		}
		if (hasCh) {
			out += "ch = " + ch + "   ";
		}
		if (hasPrd) {
			out += "prd = " + prd + "   ";
		}
		if (hasLang) {
			out += "lang = " + lang + "   ";
		}
		if (hasBtype) {
			out += "btype = " + btype + "   ";
		}
		if (hasBmode) {
			out += "bmode = " + bmode + "   ";
		}
		if (hasPver) {
			out += "pver = " + pver + "   ";
		}
		if (hasSver) {
			out += "sver = " + sver + "   ";
		}
		if (hasUtdid) {
			out += "utdid = " + utdid + "   ";
		}
		if (hasAid) {
			out += "aid = " + aid + "   ";
		}
		if (hasBids) {
			out += "bids = " + bids + "   ";
		}
		if (hasBidf) {
			out += "bidf = " + bidf + "   ";
		}
		if (hasKt) {
			out += "kt = " + kt + "   ";
		}
		out += ")";
		return out;
	}
}
