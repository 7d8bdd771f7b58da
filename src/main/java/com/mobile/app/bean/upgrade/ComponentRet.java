/*
 * Immutable message of nine fields where five (name, ver_code, ver_name, resp_type, url) must be
 * present and four (err_code, sec_url, size, md5) are optional with has flags. Builder records
 * every field with a flag, and the constructor refuses to build unless all five required flags are
 * set, throwing RequiredFieldException that lists which were present. Because of that check,
 * computeSize, writeFields and toString emit the required fields unconditionally and the optional
 * ones only when flagged. parseFields reads tags in a loop into a Builder, skips unknown tags, and
 * builds at the end, so a message missing a required field fails at parse time.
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

public final class ComponentRet extends AbstractMessage
{
   /**
    * Field numbers 1 to 9 matched by populateBuilderWithField; computeSize and writeFields repeat
    * them as literals, so keep all three in step.
    */
   private static final int fieldNumberName = 1;

   private static final int fieldNumberVer_code = 2;

   private static final int fieldNumberVer_name = 3;

   private static final int fieldNumberResp_type = 4;

   private static final int fieldNumberErr_code = 5;

   private static final int fieldNumberUrl = 6;

   private static final int fieldNumberSec_url = 7;

   private static final int fieldNumberSize = 8;

   private static final int fieldNumberMd5 = 9;

   /**
    * Required fields carry no has flag: the constructor guarantees they were set, so there is
    * nothing to report.
    */
   private final String name;

   private final int ver_code;

   private final String ver_name;

   private final int resp_type;

   /**
    * Optional fields keep a flag so a missing value is distinguishable from the getter's default
    * of 0 or null.
    */
   private final boolean hasErr_code;

   private final int err_code;

   private final String url;

   private final boolean hasSec_url;

   private final String sec_url;

   private final boolean hasSize;

   private final int size;

   private final boolean hasMd5;

   private final String md5;

   public String getName()
   {
      return name;
   }

   public int getVer_code()
   {
      return ver_code;
   }

   public String getVer_name()
   {
      return ver_name;
   }

   public int getResp_type()
   {
      return resp_type;
   }

   public int getErr_code()
   {
      return err_code;
   }

   public boolean hasErr_code()
   {
      return hasErr_code;
   }

   public String getUrl()
   {
      return url;
   }

   public String getSec_url()
   {
      return sec_url;
   }

   public boolean hasSec_url()
   {
      return hasSec_url;
   }

   public int getSize()
   {
      return size;
   }

   public boolean hasSize()
   {
      return hasSize;
   }

   public String getMd5()
   {
      return md5;
   }

   public boolean hasMd5()
   {
      return hasMd5;
   }

   /**
    * Checks the five required flags before copying anything; e.g. input carrying fields 1 to 5 but
    * not 6 throws with url:false in the message, and no instance is created.
    */
   private ComponentRet(final ComponentRet.Builder builder)
   {
      if (!builder.hasName || !builder.hasVer_code || !builder.hasVer_name
         || !builder.hasResp_type || !builder.hasUrl)
      {
         throw new RequiredFieldException("Not all required fields were included (false = not included in message), "
            + " name:" + builder.hasName + " ver_code:" + builder.hasVer_code + " ver_name:"
            + builder.hasVer_name + " resp_type:" + builder.hasResp_type + " url:" + builder.hasUrl);
      }
      this.name = builder.name;
      this.ver_code = builder.ver_code;
      this.ver_name = builder.ver_name;
      this.resp_type = builder.resp_type;
      this.err_code = builder.err_code;
      this.hasErr_code = builder.hasErr_code;
      this.url = builder.url;
      this.sec_url = builder.sec_url;
      this.hasSec_url = builder.hasSec_url;
      this.size = builder.size;
      this.hasSize = builder.hasSize;
      this.md5 = builder.md5;
      this.hasMd5 = builder.hasMd5;
   }

   public static ComponentRet.Builder newBuilder()
   {
      return new ComponentRet.Builder();
   }

   /**
    * Unlike the message, the builder tracks a flag for every field, required ones included, so the
    * constructor can check presence.
    */
   public static class Builder
   {
      private boolean hasName = false;

      private String name;

      private boolean hasVer_code = false;

      private int ver_code;

      private boolean hasVer_name = false;

      private String ver_name;

      private boolean hasResp_type = false;

      private int resp_type;

      private boolean hasErr_code = false;

      private int err_code;

      private boolean hasUrl = false;

      private String url;

      private boolean hasSec_url = false;

      private String sec_url;

      private boolean hasSize = false;

      private int size;

      private boolean hasMd5 = false;

      private String md5;

      private Builder()
      {
      }

      public ComponentRet build()
      {
         return new ComponentRet(this);
      }

      /**
       * Setters overwrite on repeat calls, so a field appearing twice in parsed input keeps its
       * last value.
       */
      public ComponentRet.Builder setName(final String name)
      {
         this.name = name;
         this.hasName = true;
         return this;
      }

      public ComponentRet.Builder setVer_code(final int ver_code)
      {
         this.ver_code = ver_code;
         this.hasVer_code = true;
         return this;
      }

      public ComponentRet.Builder setVer_name(final String ver_name)
      {
         this.ver_name = ver_name;
         this.hasVer_name = true;
         return this;
      }

      public ComponentRet.Builder setResp_type(final int resp_type)
      {
         this.resp_type = resp_type;
         this.hasResp_type = true;
         return this;
      }

      public ComponentRet.Builder setErr_code(final int err_code)
      {
         this.err_code = err_code;
         this.hasErr_code = true;
         return this;
      }

      public ComponentRet.Builder setUrl(final String url)
      {
         this.url = url;
         this.hasUrl = true;
         return this;
      }

      public ComponentRet.Builder setSec_url(final String sec_url)
      {
         this.sec_url = sec_url;
         this.hasSec_url = true;
         return this;
      }

      public ComponentRet.Builder setSize(final int size)
      {
         this.size = size;
         this.hasSize = true;
         return this;
      }

      public ComponentRet.Builder setMd5(final String md5)
      {
         this.md5 = md5;
         this.hasMd5 = true;
         return this;
      }

   }

   /**
    * Required fields are always counted, optional ones only when flagged; the set of fields must
    * match writeFields so the result equals the bytes written.
    */
   public int computeSize()
   {
      int result = 0;
      result += CodedSizes.computeStringSize(1, name);
      result += CodedSizes.computeInt32Size(2, ver_code);
      result += CodedSizes.computeStringSize(3, ver_name);
      result += CodedSizes.computeInt32Size(4, resp_type);
      if (this.hasErr_code)
         result += CodedSizes.computeInt32Size(5, err_code);
      result += CodedSizes.computeStringSize(6, url);
      if (this.hasSec_url)
         result += CodedSizes.computeStringSize(7, sec_url);
      if (this.hasSize)
         result += CodedSizes.computeInt32Size(8, size);
      if (this.hasMd5)
         result += CodedSizes.computeStringSize(9, md5);
      result += computeNestedMessageSize();
      return result;
   }

   private int computeNestedMessageSize()
   {
      final int result = 0;
      return result;
   }

   /**
    * Writes fields in ascending field number, optional ones only when their flag is set.
    */
   public void writeFields(final CodedOutput output) throws IOException
   {
      output.writeString(1, name);
      output.writeInt32(2, ver_code);
      output.writeString(3, ver_name);
      output.writeInt32(4, resp_type);
      if (this.hasErr_code)
         output.writeInt32(5, err_code);
      output.writeString(6, url);
      if (this.hasSec_url)
         output.writeString(7, sec_url);
      if (this.hasSize)
         output.writeInt32(8, size);
      if (this.hasMd5)
         output.writeString(9, md5);
   }

   /**
    * Static handler shared by all later parseFrom and parseDelimitedFrom calls of this class;
    * setUnknownTagHandler swaps it for readers built afterwards.
    */
   private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();

   public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler)
   {
      ComponentRet.unknownTagHandler = unknownTagHandler;
   }

   /**
    * Always prints the five required fields, then optional ones only when set, each followed by
    * three spaces.
    */
   public String toString()
   {
      String result = this.getClass().getName() + "(";
      result += "name = " + name + "   ";
      result += "ver_code = " + ver_code + "   ";
      result += "ver_name = " + ver_name + "   ";
      result += "resp_type = " + resp_type + "   ";
      if (this.hasErr_code)
         result += "err_code = " + err_code + "   ";
      result += "url = " + url + "   ";
      if (this.hasSec_url)
         result += "sec_url = " + sec_url + "   ";
      if (this.hasSize)
         result += "size = " + size + "   ";
      if (this.hasMd5)
         result += "md5 = " + md5 + "   ";
      result += ")";
      return result;
   }

   public static ComponentRet parseFrom(final byte[] byteArray) throws IOException
   {
      return parseFields(new CodedInputReader(byteArray, unknownTagHandler));
   }

   public static ComponentRet parseFrom(final InputStream input) throws IOException
   {
      return parseFields(new CodedInputReader(input, unknownTagHandler));
   }

   /**
    * Reads a varint length prefix, then wraps the stream in a LimitedInputStream of that size so
    * parsing stops at this message's end.
    */
   public static ComponentRet parseDelimitedFrom(final InputStream input) throws IOException
   {
      final int size = CodedStreams.readRawVarint32(input);
      return parseFields(new CodedInputReader(new LimitedInputStream(input, size), unknownTagHandler));
   }

   /**
    * Every parse path ends here, so a RequiredFieldException from build reaches the caller of
    * parseFrom or parseDelimitedFrom just as an IOException does.
    */
   static ComponentRet parseFields(final CodedInputReader input) throws IOException
   {
      int tag = ComponentRet.getNextFieldNumber(input);
      final ComponentRet.Builder builder = ComponentRet.newBuilder();
      // Stops on the first tag that is not positive; each known tag's value is read by
      // populateBuilderWithField, while unknown ones must be skipped so the next readTag starts at
      // a field boundary.
      while (tag > 0)
      {
         if (!populateBuilderWithField(input, builder, tag))
         {
            // parse unknown tag
            input.skipField();
         }
         tag = ComponentRet.getNextFieldNumber(input);
      }
      return builder.build();
   }

   static int getNextFieldNumber(final CodedInputReader input) throws IOException
   {
      return input.readTag();
   }

   /**
    * Returns false for a tag outside 1 to 9 without reading its value, leaving the skip to
    * parseFields.
    */
   static boolean populateBuilderWithField(final CodedInputReader input,
                                              final ComponentRet.Builder builder, final int tag)
      throws IOException
   {

      switch (tag)
      {
      case fieldNumberName:
         builder.setName(input.readString(tag));
         break;
      case fieldNumberVer_code:
         builder.setVer_code(input.readInt32(tag));
         break;
      case fieldNumberVer_name:
         builder.setVer_name(input.readString(tag));
         break;
      case fieldNumberResp_type:
         builder.setResp_type(input.readInt32(tag));
         break;
      case fieldNumberErr_code:
         builder.setErr_code(input.readInt32(tag));
         break;
      case fieldNumberUrl:
         builder.setUrl(input.readString(tag));
         break;
      case fieldNumberSec_url:
         builder.setSec_url(input.readString(tag));
         break;
      case fieldNumberSize:
         builder.setSize(input.readInt32(tag));
         break;
      case fieldNumberMd5:
         builder.setMd5(input.readString(tag));
         break;
      default:
         return false;
      }
      return true;
   }

}
