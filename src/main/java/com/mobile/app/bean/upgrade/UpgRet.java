/*
 * Holds an immutable reply message of 27 numbered fields and converts it to and from a tagged
 * binary encoding through the CodedInputReader and CodedOutput helpers. Reading runs from
 * parseFrom or parseDelimitedFrom into parseFields, which pulls one field number at a time, lets
 * populateBuilderWithField fill a Builder, and then calls build. Nested messages are decoded from
 * their byte arrays by the nested types' own populateBuilderWithField. Writing runs the other way:
 * computeSize gives the encoded length and writeFields emits the fields in number order, each
 * optional one only when its presence flag is set. The constructor rejects any Builder that lacks
 * the three required fields 1 to 3, and one static UnknownTagHandler is shared by every reader
 * this class creates.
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
import java.util.Vector;

/**
 * Each optional scalar or nested field is paired with a has flag that decides whether computeSize,
 * writeFields and toString include it; the two Vector fields have no flag and are always passed
 * on.
 */
public final class UpgRet extends AbstractMessage {
	/**
	 * Required fields 1 to 3 carry no presence flag, because the constructor refuses to build
	 * without them.
	 */
	private final int upd_rst;
	private final String upd_msg;
	private final int url_type;
	private final String url1;
	private final boolean hasUrl1;
	private final String url2;
	private final boolean hasUrl2;
	private final KeyValue plus_info;
	private final boolean hasPlus_info;
	private final String content;
	private final boolean hasContent;
	private final String version;
	private final boolean hasVersion;
	private final String description;
	private final boolean hasDescription;
	private final String url3;
	private final boolean hasUrl3;
	private final int full_apk_size;
	private final boolean hasFull_apk_size;
	private final int add_size;
	private final boolean hasAdd_size;
	private final String reject_log;
	private final boolean hasReject_log;
	private final String accept_log;
	private final boolean hasAccept_log;
	private final String confirm_btn;
	private final boolean hasConfirm_btn;
	private final String cancel_btn;
	private final boolean hasCancel_btn;
	private final String match_pkname;
	private final boolean hasMatch_pkname;
	private final int silent_install;
	private final boolean hasSilent_install;
	private final int match_type;
	private final boolean hasMatch_type;
	private final int display_type;
	private final boolean hasDisplay_type;
	private final String url4;
	private final boolean hasUrl4;
	private final int publish_type;
	private final boolean hasPublish_type;
	private final String md5;
	private final boolean hasMd5;
	/**
	 * Vector of KeyValue elements for field 24; it is the builder's own Vector object, not a copy,
	 * and may be empty.
	 */
	private final Vector key_val;
	private final Popup popup;
	private final boolean hasPopup;
	private final UpgNotice notice;
	private final boolean hasNotice;
	/**
	 * Vector of ComponentRet elements for field 27, shared with the builder in the same way as
	 * key_val.
	 */
	private final Vector comp_ret;
	/**
	 * Field numbers matched by the switch in populateBuilderWithField; computeSize and writeFields
	 * repeat most of these numbers as literals, so renumbering a field means changing both places.
	 */
	private static final int fieldNumberAccept_log = 14;
	private static final int fieldNumberAdd_size = 12;
	private static final int fieldNumberCancel_btn = 16;
	private static final int fieldNumberComp_ret = 27;
	private static final int fieldNumberConfirm_btn = 15;
	private static final int fieldNumberContent = 7;
	private static final int fieldNumberDescription = 9;
	private static final int fieldNumberDisplay_type = 20;
	private static final int fieldNumberFull_apk_size = 11;
	private static final int fieldNumberKey_val = 24;
	private static final int fieldNumberMatch_pkname = 17;
	private static final int fieldNumberMatch_type = 19;
	private static final int fieldNumberMd5 = 23;
	private static final int fieldNumberNotice = 26;
	private static final int fieldNumberPlus_info = 6;
	private static final int fieldNumberPopup = 25;
	private static final int fieldNumberPublish_type = 22;
	private static final int fieldNumberReject_log = 13;
	private static final int fieldNumberSilent_install = 18;
	private static final int fieldNumberUpd_msg = 2;
	private static final int fieldNumberUpd_rst = 1;
	private static final int fieldNumberUrl1 = 4;
	private static final int fieldNumberUrl2 = 5;
	private static final int fieldNumberUrl3 = 10;
	private static final int fieldNumberUrl4 = 21;
	private static final int fieldNumberUrl_type = 3;
	private static final int fieldNumberVersion = 8;
	/**
	 * Static, so one handler serves every CodedInputReader built by the parse methods, including
	 * the readers made for nested message bytes.
	 */
	private static UnknownTagHandler unknownTagHandler;
	
	static {
		// Starts from the library default so that parsing works before setUnknownTagHandler is
		// ever called.
		unknownTagHandler = UnknownTagHandlers.getDefault();
	}

	/**
	 * Copies every value and flag from the builder, but checks the three required flags first, so
	 * a message with missing required fields is never constructed.
	 */
	private UpgRet(final Builder builder) {
		if (builder.hasUpd_rst && builder.hasUpd_msg && builder.hasUrl_type) {
			this.upd_rst = builder.upd_rst;
			this.upd_msg = builder.upd_msg;
			this.url_type = builder.url_type;
			this.url1 = builder.url1;
			this.hasUrl1 = builder.hasUrl1;
			this.url2 = builder.url2;
			this.hasUrl2 = builder.hasUrl2;
			this.plus_info = builder.plus_info;
			this.hasPlus_info = builder.hasPlus_info;
			this.content = builder.content;
			this.hasContent = builder.hasContent;
			this.version = builder.version;
			this.hasVersion = builder.hasVersion;
			this.description = builder.description;
			this.hasDescription = builder.hasDescription;
			this.url3 = builder.url3;
			this.hasUrl3 = builder.hasUrl3;
			this.full_apk_size = builder.full_apk_size;
			this.hasFull_apk_size = builder.hasFull_apk_size;
			this.add_size = builder.add_size;
			this.hasAdd_size = builder.hasAdd_size;
			this.reject_log = builder.reject_log;
			this.hasReject_log = builder.hasReject_log;
			this.accept_log = builder.accept_log;
			this.hasAccept_log = builder.hasAccept_log;
			this.confirm_btn = builder.confirm_btn;
			this.hasConfirm_btn = builder.hasConfirm_btn;
			this.cancel_btn = builder.cancel_btn;
			this.hasCancel_btn = builder.hasCancel_btn;
			this.match_pkname = builder.match_pkname;
			this.hasMatch_pkname = builder.hasMatch_pkname;
			this.silent_install = builder.silent_install;
			this.hasSilent_install = builder.hasSilent_install;
			this.match_type = builder.match_type;
			this.hasMatch_type = builder.hasMatch_type;
			this.display_type = builder.display_type;
			this.hasDisplay_type = builder.hasDisplay_type;
			this.url4 = builder.url4;
			this.hasUrl4 = builder.hasUrl4;
			this.publish_type = builder.publish_type;
			this.hasPublish_type = builder.hasPublish_type;
			this.md5 = builder.md5;
			this.hasMd5 = builder.hasMd5;
			// Plain reference assignment, so further addElement calls on the same builder also
			// change this message's list; the same holds for comp_ret below.
			this.key_val = builder.key_val;
			this.popup = builder.popup;
			this.hasPopup = builder.hasPopup;
			this.notice = builder.notice;
			this.hasNotice = builder.hasNotice;
			this.comp_ret = builder.comp_ret;
		} else {
			// The text names each required field with its flag; for example, a builder with only
			// upd_rst set reports upd_rst:true upd_msg:false url_type:false.
			throw new RequiredFieldException("Not all required fields were included (false = not included in message),  upd_rst:" + builder.hasUpd_rst + " upd_msg:" + builder.hasUpd_msg + " url_type:" + builder.hasUrl_type);
		}
	}

	// Size of the embedded message and repeated fields (6, 24, 25, 26, 27)
	private int computeNestedMessageSize() {
		int size=0;
		if(hasPlus_info)
			size+=CodedSizes.computeMessageSize(6, plus_info.computeSize());
		// Counted even when the vector is empty; the 8 passed here must match the one writeFields
		// passes to writeList for field 24, or the computed size and the written bytes drift
		// apart.
		size+=CodedSizes.computeListSize(24, 8, this.key_val);
		if(hasPopup)
			size+=CodedSizes.computeMessageSize(25, this.popup.computeSize());
		if(hasNotice)
			size+=CodedSizes.computeMessageSize(26, this.notice.computeSize());
		// Same rule as field 24: the arguments must stay in step with the writeList call for field
		// 27.
		size+=CodedSizes.computeListSize(27, 8, this.comp_ret);
		return size;
	}

	/**
	 * The result goes straight into the switch on field numbers, so it is used as a field number;
	 * a value of zero or less stops the loop in parseFields.
	 */
	static int getNextFieldNumber(CodedInputReader in) throws IOException {
		return in.readTag();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Expects a varint byte count in front of the message; the LimitedInputStream keeps the reader
	 * from running past that count into whatever follows in the stream.
	 */
	public static UpgRet parseDelimitedFrom(InputStream in) throws IOException {
		int len= CodedStreams.readRawVarint32(in);
		return parseFields(new CodedInputReader(new LimitedInputStream(in,len), unknownTagHandler));
	}

	/**
	 * Reads until getNextFieldNumber gives zero or less, then build applies the required field
	 * check, so input missing any of fields 1 to 3 fails with RequiredFieldException instead of
	 * returning a partial message. A field seen twice calls its setter twice, and the later value
	 * wins.
	 */
	static UpgRet parseFields(CodedInputReader in) throws IOException {
		int fieldNumber = getNextFieldNumber(in);
		Builder builder = newBuilder();
		while (fieldNumber > 0) {
			// Numbers the switch does not handle are passed to in.skipField() instead of ending the
			// loop.
			if (!populateBuilderWithField(in, builder, fieldNumber))
				in.skipField();

			fieldNumber = getNextFieldNumber(in);
		}

		return builder.build();
	}

	/**
	 * Treats the whole stream as one message; no length prefix is read, unlike parseDelimitedFrom.
	 */
	public static UpgRet parseFrom(InputStream in) throws IOException {
		return parseFields(new CodedInputReader(in, unknownTagHandler));
	}

	/**
	 * Same parsing over an in-memory byte array.
	 */
	public static UpgRet parseFrom(byte[] buffer) throws IOException {
		return parseFields(new CodedInputReader(buffer, unknownTagHandler));
	}

	/**
	 * Returns true when the number belongs to this message and its value has been read into the
	 * builder. Returns false for any other number, leaving the value unread so the caller decides
	 * how to move past it.
	 */
	static boolean populateBuilderWithField(CodedInputReader in, Builder builder, int fieldNumber) throws IOException {
		switch (fieldNumber) {
		case fieldNumberUpd_rst:
			builder.setUpd_rst(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberUpd_msg:
			builder.setUpd_msg(in.readString(fieldNumber));
			break;
			
		case fieldNumberUrl_type:
			builder.setUrl_type(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberUrl1:
			builder.setUrl1(in.readString(fieldNumber));
			break;
			
		case fieldNumberUrl2:
			builder.setUrl2(in.readString(fieldNumber));
			break;
			
		// readMessages yields each nested body as a byte array; each one is decoded with a fresh
		// KeyValue builder and its own reader, which uses the shared unknownTagHandler.
		case fieldNumberPlus_info: {
			Vector messages = in.readMessages(fieldNumber);
			for (int index = 0; index < messages.size(); index++)
			{
				byte[] bytes=(byte[])messages.elementAt(index);
				KeyValue.Builder localBuilder = KeyValue.newBuilder();
				// Reads nested fields until the nested populateBuilderWithField returns false.
				// Unlike parseFields, nothing is handed to skipField() here, so the first number it
				// does not handle ends the nested message and anything after it is not read.
				for (CodedInputReader nestedInput = new CodedInputReader(bytes,unknownTagHandler);KeyValue.populateBuilderWithField(nestedInput, localBuilder,getNextFieldNumber(nestedInput));)
					;
				// setPlus_info replaces any earlier value, so if the vector holds two elements
				// only the second is kept.
				builder.setPlus_info(localBuilder.build());
			}
			break;
		}
		case fieldNumberContent:
			builder.setContent(in.readString(fieldNumber));
			break;
			
		case fieldNumberVersion:
			builder.setVersion(in.readString(fieldNumber));
			break;
			
		case fieldNumberDescription:
			builder.setDescription(in.readString(fieldNumber));
			break;
			
		case fieldNumberUrl3:
			builder.setUrl3(in.readString(fieldNumber));
			break;
			
		case fieldNumberFull_apk_size:
			builder.setFull_apk_size(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberAdd_size:
			builder.setAdd_size(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberReject_log:
			builder.setReject_log(in.readString(fieldNumber));
			break;
			
		case fieldNumberAccept_log:
			builder.setAccept_log(in.readString(fieldNumber));
			break;
			
		case fieldNumberConfirm_btn:
			builder.setConfirm_btn(in.readString(fieldNumber));
			break;
			
		case fieldNumberCancel_btn:
			builder.setCancel_btn(in.readString(fieldNumber));
			break;
			
		case fieldNumberMatch_pkname:
			builder.setMatch_pkname(in.readString(fieldNumber));
			break;
			
		case fieldNumberSilent_install:
			builder.setSilent_install(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberMatch_type:
			builder.setMatch_type(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberDisplay_type:
			builder.setDisplay_type(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberUrl4:
			builder.setUrl4(in.readString(fieldNumber));
			break;
			
		case fieldNumberPublish_type:
			builder.setPublish_type(in.readInt32(fieldNumber));
			break;
			
		case fieldNumberMd5:
			builder.setMd5(in.readString(fieldNumber));
			break;
			
		// Repeated field: every decoded element is appended in order, so a vector of two elements
		// adds two entries to key_val.
		case fieldNumberKey_val: {
			Vector messages = in.readMessages(fieldNumber);
			for (int index = 0; index < messages.size(); index++)
			{
				byte[] bytes=(byte[])messages.elementAt(index);
				KeyValue.Builder localBuilder = KeyValue.newBuilder();
				for (CodedInputReader nestedInput = new CodedInputReader(bytes,unknownTagHandler);KeyValue.populateBuilderWithField(nestedInput, localBuilder,getNextFieldNumber(nestedInput));)
					;
				builder.addElementKey_val(localBuilder.build());
			}
			break;
		}
		// Decoded the same way as plus_info, and later elements replace earlier ones through
		// setPopup.
		case fieldNumberPopup: {
			Vector messages = in.readMessages(fieldNumber);
			for (int index = 0; index < messages.size(); index++)
			{
				byte[] bytes=(byte[])messages.elementAt(index);
				Popup.Builder localBuilder = Popup.newBuilder();
				for (CodedInputReader nestedInput = new CodedInputReader(bytes,unknownTagHandler);Popup.populateBuilderWithField(nestedInput, localBuilder,getNextFieldNumber(nestedInput));)
					;
				builder.setPopup(localBuilder.build());
			}
			break;
		}
		// Same single-value pattern for the notice message: the last decoded element is the one
		// kept.
		case fieldNumberNotice: {
			Vector messages = in.readMessages(fieldNumber);
			for (int index = 0; index < messages.size(); index++)
			{
				byte[] bytes=(byte[])messages.elementAt(index);
				UpgNotice.Builder localBuilder = UpgNotice.newBuilder();
				for (CodedInputReader nestedInput = new CodedInputReader(bytes,unknownTagHandler);UpgNotice.populateBuilderWithField(nestedInput, localBuilder,getNextFieldNumber(nestedInput));)
					;
				builder.setNotice(localBuilder.build());
			}
			break;
		}
		// Appended like key_val, once per element, keeping the order in which they were read.
		case fieldNumberComp_ret: {
			Vector messages = in.readMessages(fieldNumber);
			for (int index = 0; index < messages.size(); index++)
			{
				byte[] bytes=(byte[])messages.elementAt(index);
				ComponentRet.Builder localBuilder = ComponentRet.newBuilder();
				for (CodedInputReader nestedInput = new CodedInputReader(bytes,unknownTagHandler);ComponentRet.populateBuilderWithField(nestedInput, localBuilder,getNextFieldNumber(nestedInput));)
					;
				builder.addElementComp_ret(localBuilder.build());
			}
			break;
		}
		// parseFields then calls in.skipField() for this number.
		default:
			return false;
		}
		// Reached only after a matched case has consumed its value from the reader.
		return true;
	}

	/**
	 * Replaces the shared handler for readers created after this call; a parse already running
	 * keeps the reader and handler it started with.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		unknownTagHandler = handler;
	}

	/**
	 * Adds up the encoded size of each field under the same conditions writeFields uses: required
	 * fields always, optional ones only when flagged, then the nested and list fields. When a
	 * message is embedded in another, the parent writes this total as the length in front of the
	 * body, as done here for plus_info, popup and notice, so it must equal what writeFields emits.
	 */
	@Override
	public int computeSize() {
		int size = 0;
		size += CodedSizes.computeInt32Size(1, upd_rst);
		size += CodedSizes.computeStringSize(2, upd_msg);
		size += CodedSizes.computeInt32Size(3, url_type);
		if(hasUrl1)
			size += CodedSizes.computeStringSize(4, url1);
		if(hasUrl2)
			size += CodedSizes.computeStringSize(5, url2);
		if(hasContent)
			size += CodedSizes.computeStringSize(7, content);
		if(hasVersion)
			size += CodedSizes.computeStringSize(8, version);
		if(hasDescription)
			size += CodedSizes.computeStringSize(9, description);
		if(hasUrl3)
			size += CodedSizes.computeStringSize(10, url3);
		if(hasFull_apk_size)
			size += CodedSizes.computeInt32Size(11, full_apk_size);
		if(hasAdd_size)
			size += CodedSizes.computeInt32Size(12, add_size);
		if(hasReject_log)
			size += CodedSizes.computeStringSize(13, reject_log);
		if(hasAccept_log)
			size += CodedSizes.computeStringSize(14, accept_log);
		if(hasConfirm_btn)
			size += CodedSizes.computeStringSize(15, confirm_btn);
		if(hasCancel_btn)
			size += CodedSizes.computeStringSize(16, cancel_btn);
		if(hasMatch_pkname)
			size += CodedSizes.computeStringSize(17, match_pkname);
		if(hasSilent_install)
			size += CodedSizes.computeInt32Size(18, silent_install);
		if(hasMatch_type)
			size += CodedSizes.computeInt32Size(19, match_type);
		if(hasDisplay_type)
			size += CodedSizes.computeInt32Size(20, display_type);
		if(hasUrl4)
			size += CodedSizes.computeStringSize(21, url4);
		if(hasPublish_type)
			size += CodedSizes.computeInt32Size(22, publish_type);
		if(hasMd5)
			size += CodedSizes.computeStringSize(23, md5);
		// Field 6 is counted here at the end, although writeFields emits it between fields 5 and
		// 7; the order does not change the sum.
		size+=computeNestedMessageSize();
		return size;
	}

	/**
	 * Returns null when field 14 was never set; use hasAccept_log to tell absence apart from a set
	 * value.
	 */
	public String getAccept_log() {
		return this.accept_log;
	}

	/**
	 * Returns 0 when unset, the builder's default, which cannot be told apart from a real 0
	 * without hasAdd_size.
	 */
	public int getAdd_size() {
		return this.add_size;
	}

	public String getCancel_btn() {
		return this.cancel_btn;
	}

	/**
	 * Returns the stored Vector itself. It is empty if no element was added and setComp_ret was
	 * never called.
	 */
	public Vector getComp_ret() {
		return this.comp_ret;
	}

	public String getConfirm_btn() {
		return this.confirm_btn;
	}

	public String getContent() {
		return this.content;
	}

	public String getDescription() {
		return this.description;
	}

	public int getDisplay_type() {
		return this.display_type;
	}

	public int getFull_apk_size() {
		return this.full_apk_size;
	}

	public Vector getKey_val() {
		return this.key_val;
	}

	public String getMatch_pkname() {
		return this.match_pkname;
	}

	public int getMatch_type() {
		return this.match_type;
	}

	public String getMd5() {
		return this.md5;
	}

	/**
	 * Returns null when field 26 was absent, since the builder starts notice at null.
	 */
	public UpgNotice getNotice() {
		return this.notice;
	}

	public KeyValue getPlus_info() {
		return this.plus_info;
	}

	public Popup getPopup() {
		return this.popup;
	}

	public int getPublish_type() {
		return this.publish_type;
	}

	public String getReject_log() {
		return this.reject_log;
	}

	public int getSilent_install() {
		return this.silent_install;
	}

	/**
	 * Required field, set through setUpd_msg before build could succeed; for that reason no
	 * hasUpd_msg exists.
	 */
	public String getUpd_msg() {
		return this.upd_msg;
	}

	public int getUpd_rst() {
		return this.upd_rst;
	}

	public String getUrl1() {
		return this.url1;
	}

	public String getUrl2() {
		return this.url2;
	}

	public String getUrl3() {
		return this.url3;
	}

	public String getUrl4() {
		return this.url4;
	}

	public int getUrl_type() {
		return this.url_type;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * Presence flags exist only for optional fields; the required fields 1 to 3 and the two lists
	 * have none.
	 */
	public boolean hasAccept_log() {
		return this.hasAccept_log;
	}

	public boolean hasAdd_size() {
		return this.hasAdd_size;
	}

	public boolean hasCancel_btn() {
		return this.hasCancel_btn;
	}

	public boolean hasConfirm_btn() {
		return this.hasConfirm_btn;
	}

	public boolean hasContent() {
		return this.hasContent;
	}

	public boolean hasDescription() {
		return this.hasDescription;
	}

	public boolean hasDisplay_type() {
		return this.hasDisplay_type;
	}

	public boolean hasFull_apk_size() {
		return this.hasFull_apk_size;
	}

	public boolean hasMatch_pkname() {
		return this.hasMatch_pkname;
	}

	public boolean hasMatch_type() {
		return this.hasMatch_type;
	}

	public boolean hasMd5() {
		return this.hasMd5;
	}

	public boolean hasNotice() {
		return this.hasNotice;
	}

	public boolean hasPlus_info() {
		return this.hasPlus_info;
	}

	public boolean hasPopup() {
		return this.hasPopup;
	}

	public boolean hasPublish_type() {
		return this.hasPublish_type;
	}

	public boolean hasReject_log() {
		return this.hasReject_log;
	}

	public boolean hasSilent_install() {
		return this.hasSilent_install;
	}

	public boolean hasUrl1() {
		return this.hasUrl1;
	}

	public boolean hasUrl2() {
		return this.hasUrl2;
	}

	public boolean hasUrl3() {
		return this.hasUrl3;
	}

	public boolean hasUrl4() {
		return this.hasUrl4;
	}

	public boolean hasVersion() {
		return this.hasVersion;
	}

	/**
	 * Lists the required fields and both vectors every time, and each optional field only when its
	 * flag is set, separating entries with three spaces. Nested messages and vectors print through
	 * their own toString.
	 */
	@Override
	public String toString() {
	      String str = getClass().getName() + "(";
	      str = str + "upd_rst = " + this.upd_rst + "   ";
	      str = str + "upd_msg = " + this.upd_msg + "   ";
	      str = str + "url_type = " + this.url_type + "   ";
	      if (this.hasUrl1)
	        str = str + "url1 = " + this.url1 + "   ";
	      if (this.hasUrl2)
	        str = str + "url2 = " + this.url2 + "   ";
	      if (this.hasPlus_info)
	        str = str + "plus_info = " + this.plus_info + "   ";
	      if (this.hasContent)
	        str = str + "content = " + this.content + "   ";
	      if (this.hasVersion)
	        str = str + "version = " + this.version + "   ";
	      if (this.hasDescription)
	        str = str + "description = " + this.description + "   ";
	      if (this.hasUrl3)
	        str = str + "url3 = " + this.url3 + "   ";
	      if (this.hasFull_apk_size)
	        str = str + "full_apk_size = " + this.full_apk_size + "   ";
	      if (this.hasAdd_size)
	        str = str + "add_size = " + this.add_size + "   ";
	      if (this.hasReject_log)
	        str = str + "reject_log = " + this.reject_log + "   ";
	      if (this.hasAccept_log)
	        str = str + "accept_log = " + this.accept_log + "   ";
	      if (this.hasConfirm_btn)
	        str = str + "confirm_btn = " + this.confirm_btn + "   ";
	      if (this.hasCancel_btn)
	        str = str + "cancel_btn = " + this.cancel_btn + "   ";
	      if (this.hasMatch_pkname)
	        str = str + "match_pkname = " + this.match_pkname + "   ";
	      if (this.hasSilent_install)
	        str = str + "silent_install = " + this.silent_install + "   ";
	      if (this.hasMatch_type)
	        str = str + "match_type = " + this.match_type + "   ";
	      if (this.hasDisplay_type)
	        str = str + "display_type = " + this.display_type + "   ";
	      if (this.hasUrl4)
	        str = str + "url4 = " + this.url4 + "   ";
	      if (this.hasPublish_type)
	        str = str + "publish_type = " + this.publish_type + "   ";
	      if (this.hasMd5)
	        str = str + "md5 = " + this.md5 + "   ";
	      str = str + "key_val = " + this.key_val + "   ";
	      if (this.hasPopup)
	        str = str + "popup = " + this.popup + "   ";
	      if (this.hasNotice)
	        str = str + "notice = " + this.notice + "   ";
	      str = str + "comp_ret = " + this.comp_ret + "   ";
	      return str + ")";
	}

	/**
	 * Emits fields in ascending number order, with the required fields written unconditionally.
	 * Each nested message gets a header carrying its computeSize result, then its own writeFields,
	 * so the body must follow the header directly.
	 */
	@Override
	public void writeFields(CodedOutput output) throws IOException {
		output.writeInt32(1, this.upd_rst);
		output.writeString(2, this.upd_msg);
		output.writeInt32(3, this.url_type);
		if(hasUrl1)
			output.writeString(4, this.url1);
		if(hasUrl2)
			output.writeString(5, this.url2);
		if(hasPlus_info){
			output.writeMessageHeader(6, this.plus_info.computeSize());
			this.plus_info.writeFields(output);
		}
		if(hasContent)
			output.writeString(7, this.content);
		if(hasVersion)
			output.writeString(8, this.version);
		if(hasDescription)
			output.writeString(9, this.description);
		if(hasUrl3)
			output.writeString(10, this.url3);
		if(hasFull_apk_size)
			output.writeInt32(11, this.full_apk_size);
		if(hasAdd_size)
			output.writeInt32(12, this.add_size);
		if(hasReject_log)
			output.writeString(13, this.reject_log);
		if(hasAccept_log)
			output.writeString(14, this.accept_log);
		if(hasConfirm_btn)
			output.writeString(15, this.confirm_btn);
		if(hasCancel_btn)
			output.writeString(16, this.cancel_btn);
		if(hasMatch_pkname)
			output.writeString(17, this.match_pkname);
		if(hasSilent_install)
			output.writeInt32(18, this.silent_install);
		if(hasMatch_type)
			output.writeInt32(19, this.match_type);
		if(hasDisplay_type)
			output.writeInt32(20, this.display_type);
		if(hasUrl4)
			output.writeString(21, this.url4);
		if(hasPublish_type)
			output.writeInt32(22, this.publish_type);
		if(hasMd5)
			output.writeString(23, this.md5);
		// Written even when empty; this line uses the named constant where other lines use
		// literals, and its 8 must match the one in computeNestedMessageSize.
		output.writeList(fieldNumberKey_val, 8, this.key_val);
		if(hasPopup){
			output.writeMessageHeader(25, this.popup.computeSize());
			this.popup.writeFields(output);
		}
		if(hasNotice){
			output.writeMessageHeader(26, this.notice.computeSize());
			this.notice.writeFields(output);
		}
		// Field 27 is last, matching the order in which computeNestedMessageSize counts it.
		output.writeList(fieldNumberComp_ret, 8, this.comp_ret);
	}

	/**
	 * Mutable collector used both by callers and by the parser. Each setter stores the value,
	 * marks it present and returns the builder for chaining; nothing is validated until build.
	 */
	public static class Builder {
		 private String accept_log;
		  /**
		   * Numeric defaults of 0 and string defaults of null are what a built message reports for
		   * fields that were never set.
		   */
		  private int add_size = 0;
		  private String cancel_btn;
		  private String confirm_btn;
		  private String content;
		  private String description;
		  private int display_type = 0;
		  private int full_apk_size = 0;
		  private String match_pkname;
		  private int match_type = 0;
		  private String md5;
		  private UpgNotice notice = null;
		  private KeyValue plus_info = null;
		  private Popup popup = null;
		  private int publish_type = 0;
		  private String reject_log;
		  private int silent_install = 0;
		  private String upd_msg;
		  private int upd_rst = 0;
		  private String url1;
		  private String url2;
		  private String url3;
		  private String url4;
		  private int url_type = 0;
		  private String version;
		  private boolean hasUpd_rst = false;
		  private boolean hasUpd_msg = false;
		  private boolean hasUrl_type = false;
		  private boolean hasUrl1 = false;
		  private boolean hasUrl2 = false;
		  private boolean hasPlus_info = false;
		  private boolean hasContent = false;
		  private boolean hasVersion = false;
		  private boolean hasDescription = false;
		  private boolean hasUrl3 = false;
		  private boolean hasFull_apk_size = false;
		  private boolean hasAdd_size = false;
		  private boolean hasReject_log = false;
		  private boolean hasAccept_log = false;
		  private boolean hasConfirm_btn = false;
		  private boolean hasCancel_btn = false;
		  private boolean hasMatch_pkname = false;
		  private boolean hasSilent_install = false;
		  private boolean hasMatch_type = false;
		  private boolean hasDisplay_type = false;
		  private boolean hasUrl4 = false;
		  private boolean hasPublish_type = false;
		  private boolean hasMd5 = false;
		  /**
		   * Starts as an empty Vector, so a message built without any key_val element still has a
		   * non-null list.
		   */
		  private Vector key_val = new Vector();
		  /**
		   * Set by addElementKey_val and setKey_val, but the UpgRet constructor reads only the
		   * vector, not this flag.
		   */
		  private boolean hasKey_val = false;
		  private boolean hasPopup = false;
		  private boolean hasNotice = false;
		  private Vector comp_ret = new Vector();
		  private boolean hasComp_ret = false;

		  private Builder() {
		  }

		  /**
		   * Appends to the builder's current vector, which after setComp_ret is the caller's own
		   * Vector object.
		   */
		  public Builder addElementComp_ret(ComponentRet value) {
		    if (!this.hasComp_ret)
		      this.hasComp_ret = true;
		    this.comp_ret.addElement(value);
		    return this;
		  }

		  public Builder addElementKey_val(KeyValue value) {
		    if (!this.hasKey_val)
		      this.hasKey_val = true;
		    this.key_val.addElement(value);
		    return this;
		  }

		  /**
		   * May be called more than once; each result shares this builder's two Vector objects.
		   */
		  public UpgRet build() {
		    return new UpgRet(this);
		  }

		  public Builder setAccept_log(String value) {
		    this.accept_log = value;
		    this.hasAccept_log = true;
		    return this;
		  }

		  public Builder setAdd_size(int value) {
		    this.add_size = value;
		    this.hasAdd_size = true;
		    return this;
		  }

		  public Builder setCancel_btn(String value) {
		    this.cancel_btn = value;
		    this.hasCancel_btn = true;
		    return this;
		  }

		  /**
		   * Replaces the whole list with the given Vector, keeping that object rather than copying
		   * it; elements added before this call are dropped from the builder.
		   */
		  public Builder setComp_ret(Vector value) {
		    this.hasComp_ret = true;
		    this.comp_ret = value;
		    return this;
		  }

		  public Builder setConfirm_btn(String value) {
		    this.confirm_btn = value;
		    this.hasConfirm_btn = true;
		    return this;
		  }

		  public Builder setContent(String value) {
		    this.content = value;
		    this.hasContent = true;
		    return this;
		  }

		  public Builder setDescription(String value) {
		    this.description = value;
		    this.hasDescription = true;
		    return this;
		  }

		  public Builder setDisplay_type(int value) {
		    this.display_type = value;
		    this.hasDisplay_type = true;
		    return this;
		  }

		  public Builder setFull_apk_size(int value) {
		    this.full_apk_size = value;
		    this.hasFull_apk_size = true;
		    return this;
		  }

		  /**
		   * Like setComp_ret: the given Vector becomes the list, and earlier added elements are no
		   * longer held by the builder.
		   */
		  public Builder setKey_val(Vector value) {
		    if (!this.hasKey_val)
		      this.hasKey_val = true;
		    this.key_val = value;
		    return this;
		  }

		  public Builder setMatch_pkname(String value) {
		    this.match_pkname = value;
		    this.hasMatch_pkname = true;
		    return this;
		  }

		  public Builder setMatch_type(int value) {
		    this.match_type = value;
		    this.hasMatch_type = true;
		    return this;
		  }

		  public Builder setMd5(String value) {
		    this.md5 = value;
		    this.hasMd5 = true;
		    return this;
		  }

		  /**
		   * Marks field 26 present; a second call replaces the first value, which is how the
		   * parser ends up keeping the last decoded notice.
		   */
		  public Builder setNotice(UpgNotice value) {
		    this.notice = value;
		    this.hasNotice = true;
		    return this;
		  }

		  public Builder setPlus_info(KeyValue value) {
		    this.plus_info = value;
		    this.hasPlus_info = true;
		    return this;
		  }

		  public Builder setPopup(Popup value) {
		    this.popup = value;
		    this.hasPopup = true;
		    return this;
		  }

		  public Builder setPublish_type(int value) {
		    this.publish_type = value;
		    this.hasPublish_type = true;
		    return this;
		  }

		  public Builder setReject_log(String value) {
		    this.reject_log = value;
		    this.hasReject_log = true;
		    return this;
		  }

		  public Builder setSilent_install(int value) {
		    this.silent_install = value;
		    this.hasSilent_install = true;
		    return this;
		  }

		  /**
		   * Setting any of the three required fields flips a flag that the UpgRet constructor
		   * checks; the other two are setUpd_rst and setUrl_type.
		   */
		  public Builder setUpd_msg(String value) {
		    this.upd_msg = value;
		    this.hasUpd_msg = true;
		    return this;
		  }

		  public Builder setUpd_rst(int value) {
		    this.upd_rst = value;
		    this.hasUpd_rst = true;
		    return this;
		  }

		  public Builder setUrl1(String value) {
		    this.url1 = value;
		    this.hasUrl1 = true;
		    return this;
		  }

		  public Builder setUrl2(String value) {
		    this.url2 = value;
		    this.hasUrl2 = true;
		    return this;
		  }

		  public Builder setUrl3(String value) {
		    this.url3 = value;
		    this.hasUrl3 = true;
		    return this;
		  }

		  public Builder setUrl4(String value) {
		    this.url4 = value;
		    this.hasUrl4 = true;
		    return this;
		  }

		  public Builder setUrl_type(int value) {
		    this.url_type = value;
		    this.hasUrl_type = true;
		    return this;
		  }

		  public Builder setVersion(String value) {
		    this.version = value;
		    this.hasVersion = true;
		    return this;
		  }
	}

}
