package com.mobile.app.bean.upgrade;

import a.a.a.a.AbstractMessage;
import a.a.a.a.a.CodedInputReader;
import a.a.a.a.c.CodedOutput;

import java.io.IOException;

/**
 * The upgrade reply's popup (UpgRet field 25).
 * <p>
 * Field numbers: none. Nothing in the code sets or reads a field of it (UpgRet only parses,
 * sizes, writes and prints it), so it holds no field: UpgRet's nested parse of it stops at its
 * first field, and it is written as an empty message.
 */
public final class Popup extends AbstractMessage
{
   /**
    * The builder carries nothing to copy.
    */
   private Popup(final Popup.Builder builder)
   {
   }

   public static Popup.Builder newBuilder()
   {
      return new Popup.Builder();
   }

   public static class Builder
   {
      private Builder()
      {
      }

      public Popup build()
      {
         return new Popup(this);
      }

   }

   public int computeSize()
   {
      // Zero because writeFields writes nothing, so UpgRet's header for field 25 carries length 0.
      return 0;
   }

   public void writeFields(final CodedOutput output) throws IOException
   {
   }

   public String toString()
   {
      // Shows no fields since there are none, e.g. "com.mobile.app.bean.upgrade.Popup()".
      return this.getClass().getName() + "()";
   }

   /**
    * Knows no field number, so it returns false for every tag.
    */
   static boolean populateBuilderWithField(final CodedInputReader input,
                                              final Popup.Builder builder, final int tag)
      throws IOException
   {
      return false;
   }

}
