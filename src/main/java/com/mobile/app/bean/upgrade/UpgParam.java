package com.mobile.app.bean.upgrade;

import a.a.a.a.AbstractMessage;
import a.a.a.a.CodedSizes;
import a.a.a.a.c.CodedOutput;

import java.io.IOException;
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

   /**
    * Meaningful only while hasUdp_type is true; otherwise it stays 0 and is neither counted nor
    * written.
    */
   private final int udp_type;

   private final Vector components;

   private final Vector key_val;

   private UpgParam(final UpgParam.Builder builder)
   {
      // The two lists are shared with the builder, not copied, so elements added to the builder
      // after build() also appear in this message.
      this.pack_info = builder.pack_info;
      // A has-flag is set only by its setter, so an unset field is left out of both size and
      // output, while a set 0 or empty string is still written.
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
         // Elements keep insertion order and are written in that order; duplicates are kept.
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
      // Fields 3 and 4 are counted here and the nested ones below. The sum does not depend on
      // order, so it still matches writeFields, which writes 1 to 6 in order.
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
      // listOfMessages must match the type given to writeList, or the counted size and the written
      // bytes differ.
      result += CodedSizes.computeListSize(5, listOfMessages, components);
      result += CodedSizes.computeListSize(6, listOfMessages, key_val);
      return result;
   }

   public void writeFields(final CodedOutput output) throws IOException
   {
      if (this.hasPack_info)
      {
         // The length goes before the body, so the nested size is computed again here and must
         // equal what the nested writeFields then writes.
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
}
