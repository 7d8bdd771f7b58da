/*
 * Checks the upgrade request and reply messages against the protobuf wire format: sizes, exact
 * bytes, parsing from arrays and streams, skipping unknown fields, refusing bad input, and
 * length-prefixed messages read one after another. fullReply fills every UpgRet field, including
 * nested and repeated ones, so a field lost in either direction shows when the toString of the
 * original is compared with that of the parsed copy.
 */
package com.mobile.app.bean.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import a.a.a.a.RequiredFieldException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class MessagesTest {

    /**
     * Builds a ComponentRet with every field set, including a negative err_code; the name also
     * goes into both urls.
     */
    private static ComponentRet crashLibrary(String name) {
        return ComponentRet.newBuilder().setName(name).setVer_code(2).setVer_name("1.5.0.0")
                .setResp_type(1).setErr_code(-3).setUrl("http://cdn.example/" + name)
                .setSec_url("http://cdn2.example/" + name).setSize(123456).setMd5("0123abcd").build();
    }

    /**
     * The message text mixes in non-ASCII characters whose encoded length differs from their char
     * count, and two KeyValues each leave one half unset; Popup and UpgNotice are empty nested
     * messages.
     */
    private static UpgRet fullReply() {
        return UpgRet.newBuilder().setUpd_rst(-1).setUpd_msg("ok \u00e9\u4e2d").setUrl_type(2)
                .setUrl1("u1").setUrl2("u2").setPlus_info(KeyValue.newBuilder().setKey("k").build())
                .setContent("c").setVersion("v").setDescription("d").setUrl3("u3")
                .setFull_apk_size(300000).setAdd_size(128).setReject_log("r").setAccept_log("a")
                .setConfirm_btn("yes").setCancel_btn("no").setMatch_pkname("p").setSilent_install(1)
                .setMatch_type(0).setDisplay_type(3).setUrl4("u4").setPublish_type(5).setMd5("m")
                .addElementKey_val(KeyValue.newBuilder().setKey("a").setValue("1").build())
                .addElementKey_val(KeyValue.newBuilder().setValue("2").build())
                .setPopup(Popup.newBuilder().build()).setNotice(UpgNotice.newBuilder().build())
                .addElementComp_ret(crashLibrary("libcrash_arm64")).addElementComp_ret(crashLibrary("libcrash_x86"))
                .build();
    }

    @Test
    public void replyRoundTripKeepsEveryField() throws IOException {
        UpgRet reply = fullReply();
        byte[] bytes = reply.toByteArray();
        // computeSize must match the bytes actually written, since it is also what a caller writes
        // as a length prefix.
        assertEquals(reply.computeSize(), bytes.length);
        UpgRet parsed = UpgRet.parseFrom(bytes);
        // Messages are compared through toString, which covers every field, nested ones included.
        assertEquals(reply.toString(), parsed.toString());
        assertEquals(2, parsed.getComp_ret().size());
        // The list is read back without a typed element, hence the cast; the second entry checks
        // that repeated order is kept.
        assertEquals(123456, ((ComponentRet) parsed.getComp_ret().get(1)).getSize());
        // Parsing from a stream must give the same message as parsing from an array.
        assertEquals(UpgRet.parseFrom(new ByteArrayInputStream(bytes)).toString(), parsed.toString());
    }

    @Test
    public void requestEncodesNestedAndRepeated() throws IOException {
        UpgParam param = UpgParam.newBuilder()
                .setPack_info(PackInfo.newBuilder().setVer("1.0").setBid("b").setPfid("145").setLang("en").build())
                .setMobile_info(MobileInfo.newBuilder().setImei("imei").setWidth(1080).setHeight(1920).build())
                .setTarget_product("guide").setUdp_type(3)
                .addElementComponents(Component.newBuilder().setName("libcrash").setVer_code(1).setReq_type(1).build())
                .addElementComponents(Component.newBuilder().setName("track").build())
                .addElementKey_val(KeyValue.newBuilder().setKey("cpu_arch").setValue("arm64-v8a").build())
                .build();
        byte[] bytes = param.toByteArray();
        assertEquals(param.computeSize(), bytes.length);
        // The first byte is the tag of the first field set, and the next byte is read as its
        // length.
        assertEquals(0x0A, bytes[0]);
        // Taking bytes[1] as the whole length works only while the PackInfo is under 128 bytes, so
        // that its length fits in one varint byte.
        assertEquals("1.0", PackInfo.parseFrom(Arrays.copyOfRange(bytes, 2, 2 + bytes[1])).getVer());
    }

    @Test
    public void wireBytesAreProtobufs() throws IOException {
        byte[] bytes = Component.newBuilder().setName("a").setVer_code(150).setReq_type(-1).build().toByteArray();
        // The nine 0xFF bytes and the final byte are appended after the fixed prefix, so the whole
        // expectation is one contiguous array compared byte for byte.
        byte[] ff = new byte[9];
        Arrays.fill(ff, (byte) 0xFF);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] {0x0A, 0x01, 'a', 0x10, (byte) 0x96, 0x01, 0x20});
        expected.write(ff);
        expected.write(0x01);
        assertArrayEquals(expected.toByteArray(), bytes);
    }

    @Test
    public void unknownFieldsOfEveryWireTypeAreSkipped() throws IOException {
        byte[] unknown = {
            (byte) 0xF0, 0x01, (byte) 0x85, 0x01,                 // field 30, varint
            (byte) 0xF9, 0x01, 1, 2, 3, 4, 5, 6, 7, 8,            // field 31, 64-bit
            (byte) 0x82, 0x02, 0x02, 'x', 'y',                    // field 32, length-delimited
            (byte) 0x8D, 0x02, 1, 2, 3, 4};                       // field 33, 32-bit
        // Unknown fields are placed both before and after the known ones, so that skipping has to
        // work at the start and again after the last known field.
        UpgRet reply = fullReply();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(unknown);
        bytes.write(reply.toByteArray());
        bytes.write(unknown);
        assertEquals(reply.toString(), UpgRet.parseFrom(bytes.toByteArray()).toString());
    }

    @Test
    public void missingRequiredOrTruncatedIsRefused() throws IOException {
        // Component's fields 1 to 4 read as ComponentRet's name, ver_code, ver_name, resp_type: no url
        byte[] noUrl = Component.newBuilder().setName("n").setVer_code(1).setVer_name("v").setReq_type(1)
                .build().toByteArray();
        assertThrows(RequiredFieldException.class, () -> ComponentRet.parseFrom(noUrl));
        byte[] bytes = fullReply().toByteArray();
        // Dropping the last byte cuts the final field short, so parsing must fail rather than
        // return a partial reply.
        assertThrows(IOException.class, () -> UpgRet.parseFrom(Arrays.copyOf(bytes, bytes.length - 1)));
    }

    @Test
    public void lengthDelimitedMessagesFollowOneAnother() throws IOException {
        char[] longVersion = new char[200];
        Arrays.fill(longVersion, '9');
        PackInfo first = PackInfo.newBuilder().setVer(new String(longVersion)).setBid("b").setPfid("1").build();
        KeyValue second = KeyValue.newBuilder().setKey("k").setValue("v").build();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int size = first.computeSize();
        // The 200-char version pushes the size past 127, so the prefix is written as a two-byte
        // varint: the low seven bits with the continuation bit set, then the rest.
        stream.write(size & 0x7F | 0x80);
        stream.write(size >>> 7);
        stream.write(first.toByteArray());
        // The second message is small, so its size fits in a single prefix byte.
        stream.write(second.computeSize());
        stream.write(second.toByteArray());
        // A trailing byte shows that each parseDelimitedFrom reads only its own message and leaves
        // the rest of the stream unread.
        stream.write(0x7F);
        ByteArrayInputStream input = new ByteArrayInputStream(stream.toByteArray());
        assertEquals(first.toString(), PackInfo.parseDelimitedFrom(input).toString());
        assertEquals(second.toString(), KeyValue.parseDelimitedFrom(input).toString());
        assertEquals(0x7F, input.read());
    }
}
