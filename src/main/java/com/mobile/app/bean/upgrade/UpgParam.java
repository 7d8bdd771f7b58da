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
import java.util.Vector;

/**
 * The upgrade platform's request: which package and device ask (pack_info, mobile_info), for
 * which product and update type, and the components and key-values asked about.
 * <p>
 * Field numbers (the upgrade server's schema is not in the repo; these are this project's, and
 * whatever reads the request must use the same): 1 pack_info (PackInfo), 2 mobile_info
 * (MobileInfo), 3 target_product (string), 4 udp_type (int32), 5 components (repeated Component),
 * 6 key_val (repeated KeyValue). No field is required.
 */
public final class UpgParam extends AbstractMessage
{
   private static final int fieldNumberPack_info = 1;

   private static final int fieldNumberMobile_info = 2;

   private static final int fieldNumberTarget_product = 3;

   private static final int fieldNumberUdp_type = 4;

   private static final int fieldNumberComponents = 5;

   private static final int fieldNumberKey_val = 6;

   /**
    * The element type CodedSizes and CodedOutput take for a list of nested messages.
    */
   private static final int listOfMessages = 8;

   private final boolean hasPack_info;

   private final PackInfo pack_info;

   private final boolean hasMobile_info;

   private final MobileInfo mobile_info;

   private final boolean hasTarget_product;

   private final String target_product;

   private final boolean hasUdp_type;

   private final int udp_type;

   private final Vector components;

   private final Vector key_val;

   public PackInfo getPack_info()
   {
      return pack_info;
   }

   public boolean hasPack_info()
   {
      return hasPack_info;
   }

   public MobileInfo getMobile_info()
   {
      return mobile_info;
   }

   public boolean hasMobile_info()
   {
      return hasMobile_info;
   }

   public String getTarget_product()
   {
      return target_product;
   }

   public boolean hasTarget_product()
   {
      return hasTarget_product;
   }

   public int getUdp_type()
   {
      return udp_type;
   }

   public boolean hasUdp_type()
   {
      return hasUdp_type;
   }

   public Vector getComponents()
   {
      return components;
   }

   public Vector getKey_val()
   {
      return key_val;
   }

   private UpgParam(final UpgParam.Builder builder)
   {
      this.pack_info = builder.pack_info;
      this.hasPack_info = builder.hasPack_info;
      this.mobile_info = builder.mobile_info;
      this.hasMobile_info = builder.hasMobile_info;
      this.target_product = builder.target_product;
      this.hasTarget_product = builder.hasTarget_product;
      this.udp_type = builder.udp_type;
      this.hasUdp_type = builder.hasUdp_type;
      this.components = builder.components;
      this.key_val = builder.key_val;
   }

   public static UpgParam.Builder newBuilder()
   {
      return new UpgParam.Builder();
   }

   public static class Builder
   {
      private boolean hasPack_info = false;

      private PackInfo pack_info;

      private boolean hasMobile_info = false;

      private MobileInfo mobile_info;

      private boolean hasTarget_product = false;

      private String target_product;

      private boolean hasUdp_type = false;

      private int udp_type;

      private Vector components = new Vector();

      private Vector key_val = new Vector();

      private Builder()
      {
      }

      public UpgParam build()
      {
         return new UpgParam(this);
      }

      public UpgParam.Builder setPack_info(final PackInfo pack_info)
      {
         this.pack_info = pack_info;
         this.hasPack_info = true;
         return this;
      }

      public UpgParam.Builder setMobile_info(final MobileInfo mobile_info)
      {
         this.mobile_info = mobile_info;
         this.hasMobile_info = true;
         return this;
      }

      public UpgParam.Builder setTarget_product(final String target_product)
      {
         this.target_product = target_product;
         this.hasTarget_product = true;
         return this;
      }

      public UpgParam.Builder setUdp_type(final int udp_type)
      {
         this.udp_type = udp_type;
         this.hasUdp_type = true;
         return this;
      }

      public UpgParam.Builder addElementComponents(final Component component)
      {
         this.components.addElement(component);
         return this;
      }

      public UpgParam.Builder addElementKey_val(final KeyValue keyValue)
      {
         this.key_val.addElement(keyValue);
         return this;
      }

   }

   /**
    * Must count exactly what writeFields writes; a nested message counts its tag, its length and
    * its own computeSize.
    */
   public int computeSize()
   {
      int result = 0;
      if (this.hasTarget_product)
         result += CodedSizes.computeStringSize(3, target_product);
      if (this.hasUdp_type)
         result += CodedSizes.computeInt32Size(4, udp_type);
      result += computeNestedMessageSize();
      return result;
   }

   private int computeNestedMessageSize()
   {
      int result = 0;
      if (this.hasPack_info)
         result += CodedSizes.computeMessageSize(1, pack_info.computeSize());
      if (this.hasMobile_info)
         result += CodedSizes.computeMessageSize(2, mobile_info.computeSize());
      result += CodedSizes.computeListSize(5, listOfMessages, components);
      result += CodedSizes.computeListSize(6, listOfMessages, key_val);
      return result;
   }

   public void writeFields(final CodedOutput output) throws IOException
   {
      if (this.hasPack_info)
      {
         output.writeMessageHeader(1, pack_info.computeSize());
         pack_info.writeFields(output);
      }
      if (this.hasMobile_info)
      {
         output.writeMessageHeader(2, mobile_info.computeSize());
         mobile_info.writeFields(output);
      }
      if (this.hasTarget_product)
         output.writeString(3, target_product);
      if (this.hasUdp_type)
         output.writeInt32(4, udp_type);
      output.writeList(5, listOfMessages, components);
      output.writeList(6, listOfMessages, key_val);
   }

   /**
    * Shared by every parse of this class and of the messages nested in it.
    */
   private static UnknownTagHandler unknownTagHandler = UnknownTagHandlers.getDefault();

   public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler)
   {
      UpgParam.unknownTagHandler = unknownTagHandler;
   }

   public String toString()
   {
      String result = this.getClass().getName() + "(";
      if (this.hasPack_info)
         result += "pack_info = " + pack_info + "   ";
      if (this.hasMobile_info)
         result += "mobile_info = " + mobile_info + "   ";
      if (this.hasTarget_product)
         result += "target_product = " + target_product + "   ";
      if (this.hasUdp_type)
         result += "udp_type = " + udp_type + "   ";
      result += "components = " + components + "   ";
      result += "key_val = " + key_val + "   ";
      result += ")";
      return result;
   }

   public static UpgParam parseFrom(final byte[] byteArray) throws IOException
   {
      return parseFields(new CodedInputReader(byteArray, unknownTagHandler));
   }

   public static UpgParam parseFrom(final InputStream input) throws IOException
   {
      return parseFields(new CodedInputReader(input, unknownTagHandler));
   }

   public static UpgParam parseDelimitedFrom(final InputStream input) throws IOException
   {
      final int size = CodedStreams.readRawVarint32(input);
      return parseFields(new CodedInputReader(new LimitedInputStream(input, size), unknownTagHandler));
   }

   /**
    * Reads tags until readTag returns zero or less; unknown tags are skipped, a repeated single
    * field keeps the last value, and the repeated fields collect every element.
    */
   static UpgParam parseFields(final CodedInputReader input) throws IOException
   {
      int tag = UpgParam.getNextFieldNumber(input);
      final UpgParam.Builder builder = UpgParam.newBuilder();
      while (tag > 0)
      {
         if (!populateBuilderWithField(input, builder, tag))
         {
            // parse unknown tag
            input.skipField();
         }
         tag = UpgParam.getNextFieldNumber(input);
      }
      return builder.build();
   }

   static int getNextFieldNumber(final CodedInputReader input) throws IOException
   {
      return input.readTag();
   }

   /**
    * Each nested message is parsed by its own class, so its unknown fields are skipped and its
    * required fields checked.
    */
   static boolean populateBuilderWithField(final CodedInputReader input,
                                              final UpgParam.Builder builder, final int tag)
      throws IOException
   {
      switch (tag)
      {
      case fieldNumberPack_info:
         for (final Object bytes : input.readMessages(tag))
            builder.setPack_info(PackInfo.parseFields(new CodedInputReader((byte[]) bytes, unknownTagHandler)));
         break;
      case fieldNumberMobile_info:
         for (final Object bytes : input.readMessages(tag))
            builder.setMobile_info(MobileInfo.parseFields(new CodedInputReader((byte[]) bytes, unknownTagHandler)));
         break;
      case fieldNumberTarget_product:
         builder.setTarget_product(input.readString(tag));
         break;
      case fieldNumberUdp_type:
         builder.setUdp_type(input.readInt32(tag));
         break;
      case fieldNumberComponents:
         for (final Object bytes : input.readMessages(tag))
            builder.addElementComponents(Component.parseFields(new CodedInputReader((byte[]) bytes, unknownTagHandler)));
         break;
      case fieldNumberKey_val:
         for (final Object bytes : input.readMessages(tag))
            builder.addElementKey_val(KeyValue.parseFields(new CodedInputReader((byte[]) bytes, unknownTagHandler)));
         break;
      default:
         return false;
      }
      return true;
   }

}
