/*
 * Immutable message with four optional fields (two strings, two ints), each paired with a flag
 * that records whether it was set. Values reach an instance only through Builder, whose setters
 * store the value and raise the flag; build copies both into the final fields. Serialising goes
 * through computeSize and writeFields, which emit only flagged fields, tagged with field numbers 1
 * to 4. Parsing reads tags in a loop, hands each to populateBuilderWithField, skips any tag it
 * does not know, and builds once the tags run out.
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

public final class Component extends AbstractMessage
{
   /**
    * Field numbers the parser matches tags against; writeFields and computeSize repeat the same
    * values as literals, so a change here must be made there too.
    */
   private static final int fieldNumberName = 1;

   private static final int fieldNumberVer_code = 2;

   private static final int fieldNumberVer_name = 3;

   private static final int fieldNumberReq_type = 4;

   /**
    * Each has flag stays false when its field was never set or parsed, letting callers tell an
    * absent field from a getter's default of null or 0.
    */
   private final boolean hasName;

   private final String name;

   private final boolean hasVer_code;

   private final int ver_code;

   private final boolean hasVer_name;

   private final String ver_name;

   private final boolean hasReq_type;

   private final int req_type;

   public String getName()
   {
      return name;
   }

   public boolean hasName()
   {
      return hasName;
   }

   public int getVer_code()
   {
      return ver_code;
   }

   public boolean hasVer_code()
   {
      return hasVer_code;
   }

   public String getVer_name()
   {
      return ver_name;
   }

   public boolean hasVer_name()
   {
      return hasVer_name;
   }

   public int getReq_type()
   {
      return req_type;
   }

   public boolean hasReq_type()
   {
      return hasReq_type;
   }

   private Component(final Component.Builder builder)
   {
      this.name = builder.name;
      this.hasName = builder.hasName;
      this.ver_code = builder.ver_code;
      this.hasVer_code = builder.hasVer_code;
      this.ver_name = builder.ver_name;
      this.hasVer_name = builder.hasVer_name;
      this.req_type = builder.req_type;
      this.hasReq_type = builder.hasReq_type;
   }

   public static Component.Builder newBuilder()
   {
      return new Component.Builder();
   }

   /**
    * Every field may stay unset, so build never fails for this message.
    */
   public static class Builder
   {
      private boolean hasName = false;

      private String name;

      private boolean hasVer_code = false;

      private int ver_code;

      private boolean hasVer_name = false;

      private String ver_name;

      private boolean hasReq_type = false;

      private int req_type;

      private Builder()
      {
      }

      public Component build()
      {
         return new Component(this);
      }

      /**
       * Calling a setter again overwrites the earlier value, so when parsing meets the same field
       * twice the last one wins.
       */
      public Component.Builder setName(final String name)
      {
         this.name = name;
         this.hasName = true;
         return this;
      }

      public Component.Builder setVer_code(final int ver_code)
      {
         this.ver_code = ver_code;
         this.hasVer_code = true;
         return this;
      }

      public Component.Builder setVer_name(final String ver_name)
      {
         this.ver_name = ver_name;
         this.hasVer_name = true;
         return this;
      }

      public Component.Builder setReq_type(final int req_type)
      {
         this.req_type = req_type;
         this.hasReq_type = true;
         return this;
      }

   }

   /**
    * Sums the encoded size of each flagged field; the conditions must match writeFields so the
    * size equals the bytes actually written, and an instance with no field set gives 0.
    */
   public int computeSize()
   {
      int result = 0;
      if (this.hasName)
         result += CodedSizes.computeStringSize(1, name);
      if (this.hasVer_code)
         result += CodedSizes.computeInt32Size(2, ver_code);
      if (this.hasVer_name)
         result += CodedSizes.computeStringSize(3, ver_name);
      if (this.hasReq_type)
         result += CodedSizes.computeInt32Size(4, req_type);
      result += computeNestedMessageSize();
      return result;
   }

   private int computeNestedMessageSize()
   {
      final int result = 0;
      return result;
   }

   public void writeFields(final CodedOutput output) throws IOException
   {
      if (this.hasName)
         output.writeString(1, name);
      if (this.hasVer_code)
         output.writeInt32(2, ver_code);
      if (this.hasVer_name)
         output.writeString(3, ver_name);
      if (this.hasReq_type)
         output.writeInt32(4, req_type);
   }

   /**
    * Static, so setUnknownTagHandler changes it for every later parseFrom and parseDelimitedFrom
    * call of this class, not for readers already built.
    */
   private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();

   public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler)
   {
      Component.unknownTagHandler = unknownTagHandler;
   }

   /**
    * Lists only set fields, e.g. name "core" and ver_code 3 give
    * com.mobile.app.bean.upgrade.Component(name = core   ver_code = 3   ).
    */
   public String toString()
   {
      String result = this.getClass().getName() + "(";
      if (this.hasName)
         result += "name = " + name + "   ";
      if (this.hasVer_code)
         result += "ver_code = " + ver_code + "   ";
      if (this.hasVer_name)
         result += "ver_name = " + ver_name + "   ";
      if (this.hasReq_type)
         result += "req_type = " + req_type + "   ";
      result += ")";
      return result;
   }

   public static Component parseFrom(final byte[] byteArray) throws IOException
   {
      return parseFields(new CodedInputReader(byteArray, unknownTagHandler));
   }

   public static Component parseFrom(final InputStream input) throws IOException
   {
      return parseFields(new CodedInputReader(input, unknownTagHandler));
   }

   /**
    * Reads a varint length first, then bounds the stream to that many bytes so the field loop
    * stops at the end of this message rather than consuming what follows.
    */
   public static Component parseDelimitedFrom(final InputStream input) throws IOException
   {
      final int size = CodedStreams.readRawVarint32(input);
      return parseFields(new CodedInputReader(new LimitedInputStream(input, size), unknownTagHandler));
   }

   /**
    * Loops while the tag is positive; known tags fill the builder, unknown ones are skipped by the
    * reader so parsing can move past them, and the builder is built only after the loop ends.
    */
   static Component parseFields(final CodedInputReader input) throws IOException
   {
      int tag = Component.getNextFieldNumber(input);
      final Component.Builder builder = Component.newBuilder();
      while (tag > 0)
      {
         if (!populateBuilderWithField(input, builder, tag))
         {
            // parse unknown tag
            input.skipField();
         }
         tag = Component.getNextFieldNumber(input);
      }
      return builder.build();
   }

   static int getNextFieldNumber(final CodedInputReader input) throws IOException
   {
      return input.readTag();
   }

   /**
    * Returns true when the tag is one of the four field numbers and its value was read into the
    * builder; false leaves the value unread, so the caller must skip it.
    */
   static boolean populateBuilderWithField(final CodedInputReader input,
                                              final Component.Builder builder, final int tag)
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
      case fieldNumberReq_type:
         builder.setReq_type(input.readInt32(tag));
         break;
      default:
         return false;
      }
      return true;
   }

}
