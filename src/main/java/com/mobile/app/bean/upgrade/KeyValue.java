/*
 * Immutable message holding an optional string key and optional string value, each with a flag
 * telling whether it was set. Values arrive through Builder, whose setters store and flag them;
 * build never fails since neither field is required. computeSize and writeFields cover only
 * flagged fields, under field numbers 1 and 2, and parseFields reads tags in a loop, fills the
 * builder for the two known numbers and skips the rest.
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

public final class KeyValue extends AbstractMessage
{
   private static final int fieldNumberKey = 1;

   private static final int fieldNumberValue = 2;

   /**
    * hasKey and hasValue separate an absent field from one set explicitly, even when it was set to
    * null or an empty string.
    */
   private final boolean hasKey;

   private final String key;

   private final boolean hasValue;

   private final String value;

   public String getKey()
   {
      return key;
   }

   public boolean hasKey()
   {
      return hasKey;
   }

   public String getValue()
   {
      return value;
   }

   public boolean hasValue()
   {
      return hasValue;
   }

   private KeyValue(final KeyValue.Builder builder)
   {
      this.key = builder.key;
      this.hasKey = builder.hasKey;
      this.value = builder.value;
      this.hasValue = builder.hasValue;
   }

   public static KeyValue.Builder newBuilder()
   {
      return new KeyValue.Builder();
   }

   public static class Builder
   {
      private boolean hasKey = false;

      private String key;

      private boolean hasValue = false;

      private String value;

      private Builder()
      {
      }

      public KeyValue build()
      {
         return new KeyValue(this);
      }

      /**
       * Setting twice keeps the last value, which is how a duplicated key field in parsed input
       * resolves.
       */
      public KeyValue.Builder setKey(final String key)
      {
         this.key = key;
         this.hasKey = true;
         return this;
      }

      public KeyValue.Builder setValue(final String value)
      {
         this.value = value;
         this.hasValue = true;
         return this;
      }

   }

   /**
    * Counts only flagged fields with the same conditions as writeFields; with neither set the size
    * is 0.
    */
   public int computeSize()
   {
      int result = 0;
      if (this.hasKey)
         result += CodedSizes.computeStringSize(1, key);
      if (this.hasValue)
         result += CodedSizes.computeStringSize(2, value);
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
      if (this.hasKey)
         output.writeString(1, key);
      if (this.hasValue)
         output.writeString(2, value);
   }

   /**
    * Static: setUnknownTagHandler changes the handler for every reader this class creates
    * afterwards.
    */
   private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();

   public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler)
   {
      KeyValue.unknownTagHandler = unknownTagHandler;
   }

   /**
    * With only key "a" set this yields com.mobile.app.bean.upgrade.KeyValue(key = a   ).
    */
   public String toString()
   {
      String result = this.getClass().getName() + "(";
      if (this.hasKey)
         result += "key = " + key + "   ";
      if (this.hasValue)
         result += "value = " + value + "   ";
      result += ")";
      return result;
   }

   public static KeyValue parseFrom(final byte[] byteArray) throws IOException
   {
      return parseFields(new CodedInputReader(byteArray, unknownTagHandler));
   }

   public static KeyValue parseFrom(final InputStream input) throws IOException
   {
      return parseFields(new CodedInputReader(input, unknownTagHandler));
   }

   /**
    * Reads the varint length prefix, then limits the stream to that many bytes so the field loop
    * reads no further than this message.
    */
   public static KeyValue parseDelimitedFrom(final InputStream input) throws IOException
   {
      final int size = CodedStreams.readRawVarint32(input);
      return parseFields(new CodedInputReader(new LimitedInputStream(input, size), unknownTagHandler));
   }

   /**
    * Loops while tags are positive, delegating known ones to populateBuilderWithField and skipping
    * unknown ones so the reader moves to the next field.
    */
   static KeyValue parseFields(final CodedInputReader input) throws IOException
   {
      int tag = KeyValue.getNextFieldNumber(input);
      final KeyValue.Builder builder = KeyValue.newBuilder();
      while (tag > 0)
      {
         if (!populateBuilderWithField(input, builder, tag))
         {
            // parse unknown tag
            input.skipField();
         }
         tag = KeyValue.getNextFieldNumber(input);
      }
      return builder.build();
   }

   static int getNextFieldNumber(final CodedInputReader input) throws IOException
   {
      return input.readTag();
   }

   /**
    * Returns false for tags other than 1 and 2 without consuming the value; the caller then skips
    * it.
    */
   static boolean populateBuilderWithField(final CodedInputReader input,
                                              final KeyValue.Builder builder, final int tag)
      throws IOException
   {

      switch (tag)
      {
      case fieldNumberKey:
         builder.setKey(input.readString(tag));
         break;
      case fieldNumberValue:
         builder.setValue(input.readString(tag));
         break;
      default:
         return false;
      }
      return true;
   }

}
